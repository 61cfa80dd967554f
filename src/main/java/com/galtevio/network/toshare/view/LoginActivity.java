/*
 * Signs a user in, either with the typed name and password or through a third-party platform
 * handled by UserLogin. A name login posts through SendRequest.loginByName. On success the
 * returned list JSON becomes the shared UserTable in Util and is written, together with the name,
 * the password and a timestamp, to the user SharedPreferences before the screen closes. A failure
 * shows the server msg or a network error and leaves the screen open.
 */
package com.galtevio.network.toshare.view;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.galtevio.network.toshare.bean.UserTable;
import com.galtevio.network.toshare.util.MyIAsynTask;
import com.galtevio.network.toshare.util.Util;
import com.galtevio.network.toshare.web.SendRequest;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Date;
import java.util.Map;

/**
 * 登录页面：用户名密码登录，或第三方登录（UserLogin）
 */
@ContentView(R.layout.activity_login)
public class LoginActivity extends Activity {

    @ViewInject(R.id.edit_user_phone)
    private EditText edit_user_phone;
    @ViewInject(R.id.user_password)
    private EditText user_password;

    private UserLogin userLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        // Created here, so it exists before any social button can be tapped.
        userLogin = new UserLogin(this);
    }

    @OnClick(R.id.login_submit)
    public void login(View view) {
        // The name is trimmed but the password is sent as typed, so spaces at its ends count.
        final String username = edit_user_phone.getText().toString().trim();
        final String password = user_password.getText().toString();
        SendRequest.loginByName(this, username, password, new MyIAsynTask() {
            @Override
            public void updateUI(Map<String, String> map) {
                if (map != null) {
                    if (Util.success(map)) {
                        Util.Toast(LoginActivity.this, "登录成功");
                        // list holds the user JSON; it is parsed for Util and also stored as raw
                        // text under userMessage.
                        Util.setUser(JSONObject.parseObject(map.get("list"), UserTable.class));
                        // 保存登录信息，设置页面注销时清除
                        SharedPreferences sp = getSharedPreferences("user", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putString("username", username);
                        editor.putString("password", password);
                        editor.putString("userMessage", map.get("list"));
                        // The time is stored as milliseconds since the epoch, written as a decimal
                        // string.
                        editor.putString("time", new Date().getTime() + "");
                        // commit writes synchronously, so the preferences are saved before finish.
                        editor.commit();
                        finish(); // 退出登录页面
                    } else {
                        Util.Toast(LoginActivity.this, map.get("msg"));
                    }
                } else {
                    Util.toastNetError(LoginActivity.this);
                }
            }

            // No progress dialog is opened for this request, so onFinish has nothing to close.
            @Override
            public void onFinish() {
            }

            @Override
            public void error(Throwable error) {
            }
        });
    }

    @OnClick({R.id.mLoginWeiChatWBLogon, R.id.mLoginQQLogon, R.id.mLoginSinaWBLogon, R.id.mLoginTencentWeiBo})
    public void socialLogin(View view) {
        switch (view.getId()) {
            case R.id.mLoginWeiChatWBLogon:
                // The first button calls userLogin.login, while the other three call
                // socialdoOauthVerify with QQ, SINA or TENCENT.
                userLogin.login();
                break;
            case R.id.mLoginQQLogon:
                userLogin.socialdoOauthVerify(SHARE_MEDIA.QQ);
                break;
            case R.id.mLoginSinaWBLogon:
                userLogin.socialdoOauthVerify(SHARE_MEDIA.SINA);
                break;
            case R.id.mLoginTencentWeiBo:
                userLogin.socialdoOauthVerify(SHARE_MEDIA.TENCENT);
                break;
        }
    }
}
