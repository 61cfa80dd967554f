/*
 * Serializable region entry with an internal id, a region code string and a name. Because the code
 * is a String, leading zeros in it are kept, and the accessors do no checking.
 */
package com.galtevio.network.toshare.bean;

import java.io.Serializable;

/**
 * @className:TbProvCityAreaStreet
 * @classDescription: 省市区街道表
 */
public class TbProvCityAreaStreet implements Serializable {
    /* 编号 */
    private Integer id;
    /* 行政区划代码 */
    private String code;
    /* 名称 */
    private String name;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
