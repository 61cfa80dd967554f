/*
 * Serializable user profile carrying identity, login, payment, display, location, third-party and
 * contact fields. Every accessor is a plain store or return with no validation or conversion.
 * Coded values such as state and sex are boxed Integers and may be null. Number-like values such
 * as integralCount, longitude and latitude are held as Strings.
 */
package com.galtevio.network.toshare.bean;

import java.io.Serializable;

/**
 * @className:UserTable
 * @classDescription: 用户表
 */
public class UserTable implements Serializable {
    /* 用户编号 */
    private Integer userid;
    /* 登录名（手机号或第三方uid） */
    private String userlogin;
    /* 支付密码（MD5） */
    private String payPassword;
    /* 头像 */
    private String userimage;
    /* 昵称 */
    private String nickname;
    /* 性别 */
    private Integer sex;
    /* 注册方式：1 手机，3 新浪，4 腾讯微博，5 QQ，6 微信 */
    private Integer state;
    /* 城市 */
    private String city;
    /* 经度 */
    private String longitude;
    /* 纬度 */
    private String latitude;
    /* 第三方登录编号 */
    private String weChatAppId;
    /* 积分余额 */
    private String integralCount;
    /* QQ */
    private String qq;
    /* 邮箱 */
    private String email;

    public Integer getUserid() {
        return userid;
    }

    public void setUserid(Integer userid) {
        this.userid = userid;
    }

    public String getUserlogin() {
        return userlogin;
    }

    public void setUserlogin(String userlogin) {
        this.userlogin = userlogin;
    }

    public String getPayPassword() {
        return payPassword;
    }

    /**
     * Stores whatever String it is given; no hashing happens in this setter, so the caller must
     * pass the value already in its stored form.
     */
    public void setPayPassword(String payPassword) {
        this.payPassword = payPassword;
    }

    public String getUserimage() {
        return userimage;
    }

    public void setUserimage(String userimage) {
        this.userimage = userimage;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /**
     * The field is boxed, so an unset sex returns null.
     */
    public Integer getSex() {
        return sex;
    }

    public void setSex(Integer sex) {
        this.sex = sex;
    }

    public Integer getState() {
        return state;
    }

    /**
     * Any Integer is accepted, including codes outside the listed registration methods.
     */
    public void setState(Integer state) {
        this.state = state;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    /**
     * The coordinates are Strings, so a caller must parse a value such as "116.40" before doing
     * any distance math.
     */
    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getWeChatAppId() {
        return weChatAppId;
    }

    public void setWeChatAppId(String weChatAppId) {
        this.weChatAppId = weChatAppId;
    }

    public String getIntegralCount() {
        return integralCount;
    }

    /**
     * The point balance is a String. Deducting an order total means parsing both values and
     * writing the result back through this setter.
     */
    public void setIntegralCount(String integralCount) {
        this.integralCount = integralCount;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
