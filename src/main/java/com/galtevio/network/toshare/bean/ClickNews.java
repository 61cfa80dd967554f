/*
 * Records one view of a News item by a UserTable user, with the time and location kept as plain
 * strings rather than date types. Every field is nullable and each setter stores what it is given,
 * so nothing here parses or checks addtime or loaction.
 */
package com.galtevio.network.toshare.bean;

import java.io.Serializable;

public class ClickNews implements Serializable {
    /* 浏览编号 */
    private Integer cnid;
    /* 公告编号 */
    private News news;
    /* 浏览用户编号 */
    private UserTable userTable;
    /* 时间 */
    private String addtime;
    /* 位置 */
    private String loaction;
    /**
     * cnIp and cnType carry no field comment; both are free-form strings that the setters store
     * without any check.
     */
    private String cnIp;
    private String cnType;

    public Integer getCnid() {
        return cnid;
    }

    public void setCnid(Integer cnid) {
        this.cnid = cnid;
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

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public String getLoaction() {
        return loaction;
    }

    public void setLoaction(String loaction) {
        this.loaction = loaction;
    }

    public String getCnIp() {
        return cnIp;
    }

    public void setCnIp(String cnIp) {
        this.cnIp = cnIp;
    }

    public String getCnType() {
        return cnType;
    }

    public void setCnType(String cnType) {
        this.cnType = cnType;
    }
}
