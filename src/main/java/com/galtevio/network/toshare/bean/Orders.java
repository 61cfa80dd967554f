/*
 * Serializable order record: order number, point total, order time, a state code and its line
 * items as GoodsForOrder entries. The total is a String and is not derived from the items here, so
 * it can differ from any sum a caller computes.
 */
package com.galtevio.network.toshare.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @className:Orders
 * @classDescription: 订单表
 */
public class Orders implements Serializable {
    /* 订单号 */
    private String orderid;
    /* 总价（积分） */
    private String tmonet;
    /* 下单时间 */
    private String addTime;
    /* 状态：2 已支付待发货，3 已发货，4 交易成功 */
    private Integer state;
    /* 订单商品 */
    private List<GoodsForOrder> goodsForOrders = new ArrayList<GoodsForOrder>();

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public String getTmonet() {
        return tmonet;
    }

    public void setTmonet(String tmonet) {
        this.tmonet = tmonet;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public Integer getState() {
        return state;
    }

    /**
     * Accepts any Integer, including null and codes other than 2, 3 and 4.
     */
    public void setState(Integer state) {
        this.state = state;
    }

    public List<GoodsForOrder> getGoodsForOrders() {
        return goodsForOrders;
    }

    public void setGoodsForOrders(List<GoodsForOrder> goodsForOrders) {
        this.goodsForOrders = goodsForOrders;
    }
}
