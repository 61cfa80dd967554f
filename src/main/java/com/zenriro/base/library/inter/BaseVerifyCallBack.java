/*
 * Callback with a plain form and one taking a string.
 */
package com.zenriro.base.library.inter;

/**
 * @描述：跳转界面级别验证
 */
public interface BaseVerifyCallBack {

    void callBack();

    void callBack(String list);
}
