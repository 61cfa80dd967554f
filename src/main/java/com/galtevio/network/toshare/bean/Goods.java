/*
 * Serializable holder for one goods item: id, name, point price, stock, HTML detail, and lists of
 * pictures and extended attributes. Both lists start as empty ArrayLists, so their getters return
 * an empty list rather than null until a setter replaces them.
 */
package com.galtevio.network.toshare.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @className:Goods
 * @classDescription: 商品表
 */
public class Goods implements Serializable {
    /* 商品编号 */
    private Integer goodsid;
    /* 名称 */
    private String description;
    /* 价格（积分） */
    private String price;
    /* 库存 */
    private Integer stock;
    /* 详情（html） */
    private String message;
    /* 图片 */
    private List<Picture> pictures = new ArrayList<Picture>();
    /* 扩展属性 */
    private List<GoodsExtendedAttributes> goodsExtendedAttributeses = new ArrayList<GoodsExtendedAttributes>();

    public Integer getGoodsid() {
        return goodsid;
    }

    public void setGoodsid(Integer goodsid) {
        this.goodsid = goodsid;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPrice() {
        return price;
    }

    /**
     * The price is a String, unlike the Integer stock, so any arithmetic on it needs parsing by
     * the caller.
     */
    public void setPrice(String price) {
        this.price = price;
    }

    public Integer getStock() {
        return stock;
    }

    public void setStock(Integer stock) {
        this.stock = stock;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<Picture> getPictures() {
        return pictures;
    }

    /**
     * Replaces the list reference instead of copying the items, so later changes to the passed
     * list show through this object.
     */
    public void setPictures(List<Picture> pictures) {
        this.pictures = pictures;
    }

    public List<GoodsExtendedAttributes> getGoodsExtendedAttributeses() {
        return goodsExtendedAttributeses;
    }

    public void setGoodsExtendedAttributeses(List<GoodsExtendedAttributes> goodsExtendedAttributeses) {
        this.goodsExtendedAttributeses = goodsExtendedAttributeses;
    }
}
