/*
 * Records one earnings entry for a user against a News item: the time, the integral earned, a
 * review state, and the account, bank and time of a withdrawal. Every field is an independent
 * nullable value with a plain getter and setter.
 */
package com.galtevio.network.toshare.bean;

import java.io.Serializable;

/**
 * @className:Myaccount
 * @classDescription: 我的账户
 */
public class Myaccount implements Serializable{
    /*账户编号*/
    private  Integer maid;
    /*公告编号*/
    private News news;
    /*用户编号*/
    private UserTable userTable;
    /*挖矿时间*/
    private String time;
    /*获得收益*/
    private String integral;
    /*审核状态   0：未通过  1。待审核 2。已通过*/
    private Integer state;
    /*用户提现账号*/
    private String txAccount;
    /*用户提现银行*/
    private String bankName;
    /*用户提现时间*/
    private String txTime;

    public Integer getMaid() {
        return maid;
    }

    public void setMaid(Integer maid) {
        this.maid = maid;
    }

    public News getNews() {
        return news;
    }

    public void setNews(News news) {
        this.news = news;
    }

    public UserTable getUserTable() {
        return userTable;
    }

    public void setUserTable(UserTable userTable) {
        this.userTable = userTable;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getIntegral() {
        return integral;
    }

    /**
     * integral is a String, so any arithmetic on it needs parsing first; the setter accepts any
     * text, including non-numeric text or null.
     */
    public void setIntegral(String integral) {
        this.integral = integral;
    }

    public Integer getState() {
        return state;
    }

    /**
     * There is no range check here: the field comment gives 0 not passed, 1 pending and 2 passed,
     * but any Integer, including null, is stored.
     */
    public void setState(Integer state) {
        this.state = state;
    }

    public String getTxAccount() {
        return txAccount;
    }

    public void setTxAccount(String txAccount) {
        this.txAccount = txAccount;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getTxTime() {
        return txTime;
    }

    /**
     * txTime, like time, is a plain string with no format enforced.
     */
    public void setTxTime(String txTime) {
        this.txTime = txTime;
    }
}
