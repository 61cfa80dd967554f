/*
 * Serializable data holder for an article with a numeric id, a title, HTML content and a time
 * string. Each field has a plain getter and setter pair, and nothing is validated or derived.
 */
package com.galtevio.network.toshare.bean;

import java.io.Serializable;

/**
 * @className:Article
 * @classDescription: 文章表
 */
public class Article implements Serializable {
    /* 文章编号 */
    private Integer articleid;
    /* 标题 */
    private String articleTitle;
    /* 内容（html） */
    private String articleContent;
    /* 时间 */
    private String time;

    public Integer getArticleid() {
        return articleid;
    }

    public void setArticleid(Integer articleid) {
        this.articleid = articleid;
    }

    public String getArticleTitle() {
        return articleTitle;
    }

    public void setArticleTitle(String articleTitle) {
        this.articleTitle = articleTitle;
    }

    public String getArticleContent() {
        return articleContent;
    }

    public void setArticleContent(String articleContent) {
        this.articleContent = articleContent;
    }

    public String getTime() {
        return time;
    }

    /**
     * The time is kept as a plain String and is never parsed here, so callers decide its format.
     */
    public void setTime(String time) {
        this.time = time;
    }
}
