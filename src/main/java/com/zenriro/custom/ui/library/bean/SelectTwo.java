/*
 * Holds one entry of a two-level linked choice: a first-level name plus the second-level strings
 * under it, which start as an empty mutable list.
 */
package com.zenriro.custom.ui.library.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * @描述：二级联动的一项（一级名称和它的二级列表）
 */
public class SelectTwo {

    private String name;

    private List<String> secondLevels = new ArrayList<String>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<String> getSecondLevels() {
        return secondLevels;
    }

    public void setSecondLevels(List<String> secondLevels) {
        this.secondLevels = secondLevels;
    }
}
