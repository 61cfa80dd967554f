/*
 * Describes one extended attribute by exAtId, exName and addTime. It also carries two lists: the
 * GoodsExtendedAttributes links that attach it to goods, and the AttributeValue entries under it.
 * Both lists start empty rather than null, so a new object can be iterated at once.
 */
package com.galtevio.network.toshare.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @className:ExtendedAttributes
 * @classDescription: 扩展属性表
 */
public class ExtendedAttributes implements Serializable {
    /* 扩展属性编号 */
    private Integer exAtId;
    /* 扩展属性名 */
    private String exName;
    /* 添加时间 */
    private String addTime;

    /* 商品扩展属性集合 */
    private List<GoodsExtendedAttributes> goodsExtendedAttributeses = new ArrayList<GoodsExtendedAttributes>();
    /* 扩展属性值集合 */
    private List<AttributeValue> attributeValues = new ArrayList<AttributeValue>();

    public Integer getExAtId() {
        return exAtId;
    }

    public void setExAtId(Integer exAtId) {
        this.exAtId = exAtId;
    }

    public String getExName() {
        return exName;
    }

    public void setExName(String exName) {
        this.exName = exName;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    /**
     * Returns the list itself, not a copy, so a caller that adds to it changes this object.
     */
    public List<GoodsExtendedAttributes> getGoodsExtendedAttributeses() {
        return goodsExtendedAttributeses;
    }

    /**
     * Replaces the whole list reference; passing null makes the getter return null instead of the
     * empty list the field started with.
     */
    public void setGoodsExtendedAttributeses(
            List<GoodsExtendedAttributes> goodsExtendedAttributeses) {
        this.goodsExtendedAttributeses = goodsExtendedAttributeses;
    }

    public List<AttributeValue> getAttributeValues() {
        return attributeValues;
    }

    /**
     * The same applies here: a null argument replaces the initial empty list with null.
     */
    public void setAttributeValues(List<AttributeValue> attributeValues) {
        this.attributeValues = attributeValues;
    }

}
