package com.galtevio.network.toshare.util;

/**
 * The first value means no user is logged in.
 */
public enum LoginMode {
    Logout,
    /// 自定义账号登录
    Login_Customer,
    /// 新浪微博登录
    Login_SinaWB,
    /// 腾讯微博登录
    Login_TencentWB,
    /// QQ登录
    Login_QQ,
    /// 微信登录
    Login_WeiXin
}
