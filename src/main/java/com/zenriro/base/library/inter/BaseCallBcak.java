/*
 * Callback with a plain form and one that carries a map of values.
 */
package com.zenriro.base.library.inter;

import java.util.Map;

public interface BaseCallBcak {
    void callBack();

    void callBack(Map<String, Object> values);
}
