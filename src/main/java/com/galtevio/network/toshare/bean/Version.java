/*
 * Serializable app version record with a name, a code, release notes and a download address, all
 * held as Strings. Comparing it with the installed version needs the caller to parse the relevant
 * value.
 */
package com.galtevio.network.toshare.bean;

import java.io.Serializable;

/**
 * @className:Version
 * @classDescription: 版本表
 */
public class Version implements Serializable {
    /* 版本号（versionCode） */
    private String name;
    /* 版本名 */
    private String code;
    /* 更新说明 */
    private String message;
    /* 下载地址 */
    private String url;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getUrl() {
        return url;
    }

    /**
     * The address is stored as given, with no URL syntax check.
     */
    public void setUrl(String url) {
        this.url = url;
    }
}
