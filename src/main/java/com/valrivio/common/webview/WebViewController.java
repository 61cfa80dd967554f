package com.valrivio.common.webview;

/**
 * WebView 控制器。界面只把它声明为字段，自己配置 WebView 并加载内容，
 * 所以这里没有任何成员。
 */
public class WebViewController {
}
