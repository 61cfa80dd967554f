package com.zenriro.custom.ui.library.view;

import java.util.Map;

/**
 * @描述：选择框的回调，map 里是选中的 name 和 position
 */
public interface CustomCallBcak {
    public void customCallBack();

    /**
     * Receives the chosen item: "name" holds the String and "position" the Integer index into the
     * options array.
     */
    public void customCallBack(Map<String, Object> map);
}
