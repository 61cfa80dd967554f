/*
 * Turns the text of a JSON object into a flat map of strings. Nested objects and arrays are kept
 * as their JSON text.
 */
package com.galtevio.network.toshare.web;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * @描述：json对象转Map
 */
public class JsonUtil {

    /**
     * 把json对象解析成Map，每个值取其json文本
     *
     * @param json json对象字符串
     * @return 键值
     * @throws Exception 不是json对象时
     */
    public static Map<String, String> getJosn(String json) throws Exception {
        JSONObject object = JSONObject.parseObject(json);
        // A null parse result becomes an exception, so callers never receive an empty map in its
        // place.
        if (object == null) {
            throw new Exception("not a json object: " + json);
        }
        Map<String, String> map = new HashMap<String, String>();
        for (String key : object.keySet()) {
            map.put(key, object.getString(key));
        }
        return map;
    }
}
