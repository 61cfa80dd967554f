/*
 * A callback contract with a plain notification and a variant that carries a key-value map.
 */
package com.zenriro.upload.library.image.utils;

import java.util.Map;

public interface CustomCallBcak {
    public void customCallBack();

    public void customCallBack(Map<String,Object> map);
}
