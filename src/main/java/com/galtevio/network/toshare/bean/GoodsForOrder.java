/*
 * Serializable line of an order: a Goods reference, the chosen specification text and the
 * quantity. The quantity is a String, so a value such as "3" must be parsed before it is used in
 * arithmetic.
 */
package com.galtevio.network.toshare.bean;

import java.io.Serializable;

/**
 * @className:GoodsForOrder
 * @classDescription: 订单商品表
 */
public class GoodsForOrder implements Serializable {
    /* 商品 */
    private Goods goods;
    /* 规格 */
    private String attributeMessage;
    /* 数量 */
    private String amount;

    public Goods getGoods() {
        return goods;
    }

    public void setGoods(Goods goods) {
        this.goods = goods;
    }

    public String getAttributeMessage() {
        return attributeMessage;
    }

    public void setAttributeMessage(String attributeMessage) {
        this.attributeMessage = attributeMessage;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }
}
