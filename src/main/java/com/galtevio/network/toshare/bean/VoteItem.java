/*
 * Serializable vote option holding a label and a primitive int selection flag. The flag starts at
 * 0, so a new option counts as unselected without any setter call.
 */
package com.galtevio.network.toshare.bean;

import java.io.Serializable;

/**
 * @className:VoteItem
 * @classDescription: 投票选项
 */
public class VoteItem implements Serializable {
    /* 选项 */
    private String name;
    /* 是否选中：0 否，1 是 */
    private int state = 0;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
