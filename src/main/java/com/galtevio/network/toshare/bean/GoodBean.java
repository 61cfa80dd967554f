/*
 * Serializable pairing of a Goods object with a count held as a String. Callers must parse the
 * count themselves, and the accessors store and return references unchanged.
 */
package com.galtevio.network.toshare.bean;

import java.io.Serializable;

/**
 * @className:GoodBean
 * @classDescription: 商品列表项（商品和兑换人数）
 */
public class GoodBean implements Serializable {
    /* 商品 */
    private Goods good;
    /* 兑换人数 */
    private String count;

    public Goods getGood() {
        return good;
    }

    public void setGood(Goods good) {
        this.good = good;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }
}
