/*
 * Serializable category record pairing a numeric id with a display name. The accessors store and
 * return values with no checks, so either value may be null.
 */
package com.galtevio.network.toshare.bean;

import java.io.Serializable;

/**
 * @className:Newsclassification
 * @classDescription: 资讯分类表
 */
public class Newsclassification implements Serializable {
    /* 分类编号 */
    private Integer ncid;
    /* 分类名 */
    private String ncName;

    public Integer getNcid() {
        return ncid;
    }

    public void setNcid(Integer ncid) {
        this.ncid = ncid;
    }

    public String getNcName() {
        return ncName;
    }

    public void setNcName(String ncName) {
        this.ncName = ncName;
    }
}
