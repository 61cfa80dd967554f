/*
 * Shared HTTP and response helpers. postAsynTask posts through one static client and turns a
 * JSON-object reply into a string map for a MyIAsynTask. verify then reads the success, list and
 * msg keys of that map to pick a callback or show a toast.
 */
package com.zenriro.base.library.utility;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.loopj.android.http.TextHttpResponseHandler;
import com.zenriro.base.library.http.MyIAsynTask;
import com.zenriro.base.library.inter.BaseVerifyCallBack;

import java.util.HashMap;
import java.util.Map;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.client.methods.HttpUriRequest;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.protocol.BasicHttpContext;
import cz.msebera.android.httpclient.protocol.HttpContext;

/**
 * @描述：基础工具（请求、返回数据验证、取控件）
 */
public class BaseUtility {

    /**
     * Static, so every postAsynTask call shares this one client and its settings.
     */
    private static AsyncHttpClient client = new AsyncHttpClient() {
        /** 每个请求用自己的 HttpContext（读不到的值仍取共用的）：共用时同时发出的请求会取到别人的连接 */
        @Override
        protected RequestHandle sendRequest(DefaultHttpClient client, HttpContext httpContext, HttpUriRequest uriRequest,
                                            String contentType, ResponseHandlerInterface responseHandler, Context context) {
            return super.sendRequest(client, new BasicHttpContext(httpContext), uriRequest, contentType, responseHandler, context);
        }
    };

    /**
     * POST请求：返回的json对象解析成Map（每个值取其json文本）交给updateUI；
     * 请求或解析失败时updateUI(null)；最后总是onFinish()
     */
    public static void postAsynTask(String url, RequestParams params, final MyIAsynTask task) {
        // The response body is decoded as UTF-8.
        client.post(url, params, new TextHttpResponseHandler("UTF-8") {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Map<String, String> map;
                try {
                    // Text that is not a JSON object either throws here or yields null and fails
                    // at keySet. Both cases go through fail, just like a network error.
                    JSONObject object = JSONObject.parseObject(responseString);
                    map = new HashMap<String, String>();
                    for (String key : object.keySet()) {
                        map.put(key, object.getString(key));
                    }
                } catch (Exception e) {
                    // Returning here stops updateUI and onFinish from being called a second time
                    // after fail.
                    fail(e);
                    return;
                }
                try {
                    // onFinish still runs if updateUI throws, but the exception itself is not
                    // caught.
                    task.updateUI(map);
                } finally {
                    task.onFinish();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                fail(throwable);
            }

            private void fail(Throwable throwable) {
                try {
                    // updateUI(null) comes first, so a screen that passes the map to verify shows
                    // the network toast. error follows.
                    task.updateUI(null);
                    task.error(throwable);
                } finally {
                    task.onFinish();
                }
            }
        });
    }

    /**
     * 验证返回的数据：null 提示网络错误；成功有list时callBack(list)，没有时callBack()；失败提示msg
     */
    public static void verify(Context context, Map<String, String> map, BaseVerifyCallBack callBack) {
        if (map == null) {
            Toast.makeText(context, "网络连接失败，请检查网络", Toast.LENGTH_SHORT).show();
        } else if ("true".equals(map.get("success"))) {
            // Any list value that is present goes to callBack(String) as its JSON text, even an
            // empty array.
            if (map.get("list") != null) {
                callBack.callBack(map.get("list"));
            } else {
                callBack.callBack();
            }
        } else {
            Toast.makeText(context, map.get("msg"), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 取控件
     */
    public static View bingView(View view, int id) {
        return view.findViewById(id);
    }
}
