package com.galtevio.network.toshare.bean;

import java.io.Serializable;

/**
 * @className:Comments
 * @classDescription: 评论表（state 1 评论，5 投票）
 */
public class Comments implements Serializable {
    /* 评论编号 */
    private Integer commentid;
    /* 资讯 */
    private News news;
    /* 商品 */
    private Goods goods;
    /* 评论用户 */
    private UserTable userTable;
    /* 订单（商品评价） */
    private Orders orders;
    /* 内容（投票时为选择的json） */
    private String message;
    /* 时间 */
    private String addtime;
    /* 类型 */
    private Integer state;

    public Integer getCommentid() {
        return commentid;
    }

    public void setCommentid(Integer commentid) {
        this.commentid = commentid;
    }

    public News getNews() {
        return news;
    }

    public void setNews(News news) {
        this.news = news;
    }

    public Goods getGoods() {
        return goods;
    }

    public void setGoods(Goods goods) {
        this.goods = goods;
    }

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

    public void setMessage(String message) {
        this.message = message;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }
}
