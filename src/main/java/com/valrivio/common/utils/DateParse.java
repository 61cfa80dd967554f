package com.valrivio.common.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式化
 */
public class DateParse {

    /**
     * 按格式类型把毫秒时间转成字符串
     *
     * @param time 毫秒
     * @param type 1: yyyy-MM-dd HH:mm；其它: yyyy-MM-dd HH:mm:ss
     */
    public static String getDateString(long time, int type) {
        String pattern = type == 1 ? "yyyy-MM-dd HH:mm" : "yyyy-MM-dd HH:mm:ss";
        // A new formatter on every call, since SimpleDateFormat is not thread-safe. The device's
        // default time zone applies.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }
}
