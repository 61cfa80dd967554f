/*
 * Callback contract for an asynchronous request: result map, completion and error.
 */
package com.zenriro.base.library.http;

import java.util.Map;

/**
 * @描述：请求接口的方法
 */
public interface MyIAsynTask {

    void updateUI(Map<String, String> map);

    void onFinish();  //隐藏等待框的方法

    void error(Throwable throwable);

}
