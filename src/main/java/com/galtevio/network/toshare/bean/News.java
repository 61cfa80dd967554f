/*
 * Serializable record for one news or activity post. It holds content, pictures, activity and
 * sign-up time windows, sign-up counts, contact details, counters, vote settings, a category and
 * the publishing user. The accessors only store and return values: none compares times, checks
 * sign-ups against their limit or validates the coded vote fields. The pictures list starts empty
 * and selectState starts at 1, so a new object shows as unselected without any setter call.
 */
package com.galtevio.network.toshare.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @className:News
 * @classDescription: 资讯表
 */
public class News implements Serializable {
    /* 资讯编号 */
    private Integer newsid;
    /* 标题 */
    private String newsName;
    /* 内容（html） */
    private String newsContent;
    /* 文字内容（投票时为选项的json） */
    private String textContent;
    /* 图片 */
    private List<Picture> pictures = new ArrayList<Picture>();
    /* 活动开始时间 */
    private String startTime;
    /* 活动结束时间 */
    private String endTime;
    /* 报名开始时间 */
    private String signStartTime;
    /* 报名结束时间 */
    private String signEndTime;
    /* 已报名人数 */
    private String nowSginCount;
    /* 报名人数上限 */
    private String signUpCount;
    /* 地址 */
    private String address;
    /* 联系人 */
    private String linkman;
    /* 联系电话 */
    private String linkNumber;
    /* 发布时间 */
    private String time;
    /* 阅读数 */
    private Integer integral;
    /* 爱心接力（分享数） */
    private Integer favour;
    /* 投票方式：0 记名，1 匿名 */
    private Integer interfralState;
    /* 投票选择：1 单选，2 双选，3 多选 */
    private Integer oppose;
    /* 分类 */
    private Newsclassification newsclassification;
    /* 发布用户 */
    private UserTable userTable;
    /* 管理列表中是否选中：1 未选，2 选中（仅客户端） */
    private int selectState = 1;

    public Integer getNewsid() {
        return newsid;
    }

    public void setNewsid(Integer newsid) {
        this.newsid = newsid;
    }

    public String getNewsName() {
        return newsName;
    }

    public void setNewsName(String newsName) {
        this.newsName = newsName;
    }

    public String getNewsContent() {
        return newsContent;
    }

    public void setNewsContent(String newsContent) {
        this.newsContent = newsContent;
    }

    public String getTextContent() {
        return textContent;
    }

    public void setTextContent(String textContent) {
        this.textContent = textContent;
    }

    public List<Picture> getPictures() {
        return pictures;
    }

    /**
     * Stores the passed list itself, so passing null makes getPictures return null instead of the
     * initial empty list.
     */
    public void setPictures(List<Picture> pictures) {
        this.pictures = pictures;
    }

    /**
     * All four time fields are plain Strings, so ordering checks happen outside this class, such
     * as start before end or sign-up closing before the activity.
     */
    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getSignStartTime() {
        return signStartTime;
    }

    public void setSignStartTime(String signStartTime) {
        this.signStartTime = signStartTime;
    }

    public String getSignEndTime() {
        return signEndTime;
    }

    public void setSignEndTime(String signEndTime) {
        this.signEndTime = signEndTime;
    }

    /**
     * Both sign-up counts are Strings. To test whether an activity is full, for example 20 signed
     * against a limit of 20, a caller must parse nowSginCount and signUpCount.
     */
    public String getNowSginCount() {
        return nowSginCount;
    }

    public void setNowSginCount(String nowSginCount) {
        this.nowSginCount = nowSginCount;
    }

    public String getSignUpCount() {
        return signUpCount;
    }

    public void setSignUpCount(String signUpCount) {
        this.signUpCount = signUpCount;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLinkman() {
        return linkman;
    }

    public void setLinkman(String linkman) {
        this.linkman = linkman;
    }

    public String getLinkNumber() {
        return linkNumber;
    }

    public void setLinkNumber(String linkNumber) {
        this.linkNumber = linkNumber;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * This is a boxed Integer, so a post whose counter was never set returns null here rather than
     * 0.
     */
    public Integer getIntegral() {
        return integral;
    }

    public void setIntegral(Integer integral) {
        this.integral = integral;
    }

    public Integer getFavour() {
        return favour;
    }

    public void setFavour(Integer favour) {
        this.favour = favour;
    }

    /**
     * Returns the raw code with no range check. A value other than the listed 0 and 1 passes
     * through unchanged, and null is possible because the field is boxed.
     */
    public Integer getInterfralState() {
        return interfralState;
    }

    public void setInterfralState(Integer interfralState) {
        this.interfralState = interfralState;
    }

    /**
     * As with interfralState, the 1, 2 or 3 choice code is not checked here, and the boxed field
     * can be null.
     */
    public Integer getOppose() {
        return oppose;
    }

    public void setOppose(Integer oppose) {
        this.oppose = oppose;
    }

    public Newsclassification getNewsclassification() {
        return newsclassification;
    }

    public void setNewsclassification(Newsclassification newsclassification) {
        this.newsclassification = newsclassification;
    }

    public UserTable getUserTable() {
        return userTable;
    }

    public void setUserTable(UserTable userTable) {
        this.userTable = userTable;
    }

    /**
     * This is a primitive int, so unlike the boxed fields it is never null, and it is 1 on a new
     * object.
     */
    public int getSelectState() {
        return selectState;
    }

    /**
     * Any int is accepted, though only 1 and 2 have a stated meaning.
     */
    public void setSelectState(int selectState) {
        this.selectState = selectState;
    }
}
