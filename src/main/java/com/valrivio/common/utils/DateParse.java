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
     * @param type 0: yyyy-MM-dd HH:mm:ss；1: yyyy-MM-dd HH:mm；2: yyyy-MM-dd；其余: MM-dd HH:mm
     */
    public static String getDateString(long time, int type) {
        String pattern;
        switch (type) {
            case 0:
                pattern = "yyyy-MM-dd HH:mm:ss";
                break;
            case 1:
                pattern = "yyyy-MM-dd HH:mm";
                break;
            case 2:
                pattern = "yyyy-MM-dd";
                break;
            default:
                pattern = "MM-dd HH:mm";
                break;
        }
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }
}
