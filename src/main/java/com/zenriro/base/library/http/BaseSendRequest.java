/*
 * Builds RequestParams from parallel arrays of keys and values. The toStringsArray helpers turn
 * mixed values into the string array it expects.
 */
package com.zenriro.base.library.http;

import com.loopj.android.http.RequestParams;

/**
 * @描述：拼接请求参数
 */
public class BaseSendRequest {

    /**
     * 按顺序把参数名和参数值放进请求参数（值为null的不放）
     */
    public static RequestParams appendParams(String[] keys, String[] values) {
        RequestParams params = new RequestParams();
        // The loop is bounded by keys.length, so values must be at least as long; any extra values
        // are ignored.
        for (int i = 0; i < keys.length; i++) {
            params.put(keys[i], values[i]);
        }
        return params;
    }

    /**
     * A String[] argument selects this overload over the varargs one, and the same array is
     * returned unchanged.
     */
    public static String[] toStringsArray(String[] strings) {
        return strings;
    }

    /**
     * 把各种类型的值转成字符串数组（null保持null）
     */
    public static String[] toStringsArray(Object... objects) {
        String[] strings = new String[objects.length];
        for (int i = 0; i < objects.length; i++) {
            // A null entry stays null instead of becoming the text "null".
            strings[i] = objects[i] == null ? null : String.valueOf(objects[i]);
        }
        return strings;
    }
}
