/*
 * Serializable holder for one comment. It links a UserTable and an Orders object by reference
 * rather than by id, next to a message string and an add-time string, and its accessors do no
 * checking.
 */
package com.galtevio.network.toshare.bean;

import java.io.Serializable;

/**
 * @className:Comments
 * @classDescription: 评论表
 */
public class Comments implements Serializable {
    /* 评论用户 */
    private UserTable userTable;
    /* 订单（商品评价） */
    private Orders orders;
    /* 内容（投票时为选择的json） */
    private String message;
    /* 时间 */
    private String addtime;

    public UserTable getUserTable() {
        return userTable;
    }

    public void setUserTable(UserTable userTable) {
        this.userTable = userTable;
    }

    public Orders getOrders() {
        return orders;
    }

    public void setOrders(Orders orders) {
        this.orders = orders;
    }

    public String getMessage() {
        return message;
    }

    /**
     * The message is stored exactly as given; whether it is plain text or vote JSON is up to the
     * caller.
     */
    public void setMessage(String message) {
        this.message = message;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }
}
