/*
 * Runs a third-party social login through the social SDK, then registers or signs in the resulting
 * account with the app server. The constructor registers the QQ and WeChat handlers. login()
 * records the current city and location in userTable and starts OAuth for WeChat. When
 * authorization returns a uid, socialLogin sets a platform state code and fetches the profile by
 * one of three routes. Each route fills userTable and calls isSocialUserExist, which sends it all
 * through registerOrLogin. One userTable instance carries values across these callbacks, and
 * context must be an Activity because addSocialSupport casts it.
 */
package com.galtevio.network.toshare.view;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.galtevio.network.toshare.bean.UserTable;
import com.galtevio.network.toshare.util.LoginMode;
import com.galtevio.network.toshare.util.MyIAsynTask;
import com.galtevio.network.toshare.util.Util;
import com.galtevio.network.toshare.view.service.LocationService;
import com.galtevio.network.toshare.web.SendRequest;
import com.umeng.socialize.bean.Gender;
import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.bean.SocializeUser;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

import java.util.Date;
import java.util.Map;

/**
 * 用户登录类
 */
public class UserLogin {

    private Context context;
    /**
     * One SDK service instance is shared by every auth, profile and login call in this class.
     */
    final UMSocialService mUmSocialService = UMServiceFactory
            .getUMSocialService("com.umeng.login", RequestType.SOCIAL);

    /**
     * Records the platform of the current attempt; login() and socialLogin both overwrite it.
     */
    private LoginMode mLoginMode = LoginMode.Logout;
    /**
     * Created once per UserLogin and filled step by step: location in login(), state in
     * socialLogin, and account fields in the profile callbacks. registerOrLogin sends whatever it
     * holds at that point.
     */
    private UserTable userTable;

    /**
     * addSocialSupport runs here, so the platform handlers are registered before login() can start
     * authorization.
     */
    public UserLogin(Context context) {
        this.context = context;
        userTable = new UserTable();
        addSocialSupport();
    }

    /**
     * Builds the QQ handler from context cast to Activity, with an app id and key, and the WeChat
     * handler from the application context, with an id and secret. Each is added to the SDK so the
     * service can authenticate on that platform.
     */
    public void addSocialSupport() {
        // 添加QQ支持, 并且设置QQ分享内容的target url
        UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(
                (Activity) this.context, "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        qqSsoHandler.setTargetUrl("http://www.umeng.com");
        qqSsoHandler.addToSocialSDK();

        // 添加微信平台
        UMWXHandler wxHandler = new UMWXHandler(
                context.getApplicationContext(), "YOUR_WEIXIN_APP_ID",
                "YOUR_WEIXIN_APP_SECRET");
        wxHandler.addToSocialSDK();
    }

    /**
     * Latitude and longitude come from LocationService.getLocation() and are turned into text by
     * string concatenation; for example, 31.2 becomes "31.2".
     */
    public void login() {
        userTable.setCity(Util.nowCity);
        userTable.setLatitude(LocationService.getLocation().getLatitude() + "");
        userTable.setLongitude(LocationService.getLocation().getLongitude() + "");
        mLoginMode = LoginMode.Login_WeiXin;
        socialdoOauthVerify(SHARE_MEDIA.WEIXIN);
    }

    /**
     * Shows a waiting toast, then starts OAuth on the given platform. Only onComplete continues
     * the flow; onError just shows a toast, and onStart and onCancel do nothing.
     */
    public void socialdoOauthVerify(SHARE_MEDIA platforms) {
        Toast.makeText(context, "正在启动登陆页面，请稍等...", Toast.LENGTH_SHORT).show();
        mUmSocialService.getConfig().setSsoHandler(new SinaSsoHandler());
        mUmSocialService.doOauthVerify(context, platforms,
                new SocializeListeners.UMAuthListener() {
                    @Override
                    public void onStart(SHARE_MEDIA arg0) {

                    }

                    @Override
                    public void onError(SocializeException arg0, SHARE_MEDIA arg1) {
                        Toast.makeText(context, "登录出错，请稍后重试",
                                Toast.LENGTH_SHORT).show();

                    }

                    @Override
                    public void onComplete(Bundle value, SHARE_MEDIA platform) {

                        // The uid is read null-safely. A missing Bundle or an empty uid counts as
                        // failure, and socialLogin is not reached.
                        String uid = value != null ? value.getString("uid") : null;
                        if (value != null && !TextUtils.isEmpty(uid)) {
                            socialLogin(platform);
                        } else {
                            Toast.makeText(context, "登录失败！", Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA arg0) {

                    }

                });
    }

    /**
     * Each of the four listed platforms gets a numeric state code, sent later with the profile,
     * plus its LoginMode; any other platform keeps the current state and mode.
     */
    public void socialLogin(SHARE_MEDIA platform) {
        Toast.makeText(context, "登录中...", Toast.LENGTH_SHORT).show();

        switch (platform) {
        case QQ:
            userTable.setState(5);
            mLoginMode = LoginMode.Login_QQ;
            break;
        case WEIXIN:
            userTable.setState(6);
            mLoginMode = LoginMode.Login_WeiXin;
            break;
        case TENCENT:
            userTable.setState(4);
            mLoginMode = LoginMode.Login_TencentWB;
            break;
        case SINA:
            userTable.setState(3);
            mLoginMode = LoginMode.Login_SinaWB;
            break;
        default:
            break;
        }
        // QQ reads the profile directly, WeChat runs a second OAuth before reading it, and any
        // other platform logs in through the SDK and fetches the user afterwards.
        if (platform == SHARE_MEDIA.QQ) {
            mUmSocialService.getPlatformInfo(context, platform,
                    new SocializeListeners.UMDataListener() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onComplete(int status,
                                Map<String, Object> info) {

                            // A missing uid, profile_image_url or gender key makes toString throw,
                            // and the catch turns that into the same failure toast as a null info
                            // map.
                            try {
                                if (info != null) {
                                    userTable.setUserlogin(info.get("uid")
                                            .toString());
                                    userTable
                                            .setUserimage(info.get(
                                                    "profile_image_url")
                                                    .toString());
                                    // Sex is 1 when the gender text equals "男" and 2 for any other
                                    // value; for example, "女" gives 2.
                                    userTable
                                            .setSex(info.get("gender")
                                                    .toString()
                                                    .equalsIgnoreCase("男") ? 1
                                                    : 2);
                                    // The raw gender text is shown as a toast before registration.
                                    Util.Toast(context,
                                            info.get("gender").toString());
                                    isSocialUserExist();
                                } else {
                                    Toast.makeText(context, "登陆失败，请尝试其它登陆方式",
                                            Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                Toast.makeText(context, "登陆失败，请尝试其它登陆方式",
                                        Toast.LENGTH_SHORT).show();
                            }

                        }
                    });
        } else if (platform == SHARE_MEDIA.WEIXIN) {
            // A fresh authorization is made here. Only its onComplete goes on to fetch the WeChat
            // profile; start, error and cancel only show toasts.
            mUmSocialService.doOauthVerify(context, SHARE_MEDIA.WEIXIN,
                    new SocializeListeners.UMAuthListener() {

                        @Override
                        public void onStart(SHARE_MEDIA platform) {
                            Toast.makeText(context, "授权开始",
                                    Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onError(SocializeException e,
                                SHARE_MEDIA platform) {
                            Toast.makeText(context, "授权错误",
                                    Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onComplete(Bundle value,
                                SHARE_MEDIA platform) {
                            Toast.makeText(context, "授权完成",
                                    Toast.LENGTH_SHORT).show();
                            // 获取微信用户信息
                            mUmSocialService.getPlatformInfo(context,
                                    SHARE_MEDIA.WEIXIN, new SocializeListeners.UMDataListener() {
                                        @Override
                                        public void onStart() {
                                            Toast.makeText(context, "获取平台数据开始...",
                                                    Toast.LENGTH_SHORT).show();
                                        }

                                        @Override
                                        public void onComplete(int status,
                                                Map<String, Object> info) {
                                            // Fields are copied only for status 200 with data. Any
                                            // other status is only logged, so no registration
                                            // request is made.
                                            if (status == 200 && info != null) {
                                                userTable.setUserlogin(info.get(
                                                        "openid").toString());
                                                userTable.setUserimage(info
                                                        .get("headimgurl")
                                                        .toString());
                                                // WeChat's sex value is used as the integer it
                                                // parses to, e.g. "1" gives 1, unlike the text
                                                // mapping used for QQ.
                                                userTable.setSex(Integer
                                                        .parseInt(info.get(
                                                                "sex")
                                                                .toString()));
                                                userTable
                                                        .setNickname(info.get(
                                                                "nickname")
                                                                .toString());
                                                isSocialUserExist();
                                            } else {
                                                Log.d("TestData", "发生错误："
                                                        + status);
                                            }
                                        }
                                    });
                        }

                        @Override
                        public void onCancel(SHARE_MEDIA platform) {
                            Toast.makeText(context, "授权取消",
                                    Toast.LENGTH_SHORT).show();
                        }
                    });
        } else {
            // Platforms other than QQ and WeChat log in through the SDK. Completion calls
            // socialLogonGetUserInfo whatever the status, and that method decides success from the
            // account data.
            mUmSocialService.login(context, platform,
                    new SocializeListeners.SocializeClientListener() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onComplete(int status, SocializeEntity arg1) {
                            socialLogonGetUserInfo();
                        }
                    });
        }
    }

    /**
     * Calls registerOrLogin with no further step; every profile route ends up here.
     */
    public void isSocialUserExist() {
        registerOrLogin();
    }

    public void registerOrLogin() {// 提交注册信息
        // Sends login id, city, coordinates, sex, state, image and nickname from userTable. Fields
        // that no route filled are sent as they are.
        SendRequest.getUserByUserIdAndState(context, userTable.getUserlogin(),
                userTable.getCity(), userTable.getLongitude(),
                userTable.getLatitude(), userTable.getSex(),
                userTable.getState(), userTable.getUserimage(),
                userTable.getNickname(), new MyIAsynTask() {
                    @Override
                    public void updateUI(final Map<String, String> map) {
                        if (map != null) {
                            if (Util.success(map)) {
                                Util.Toast(context, "登录成功");
                                // On success, the "list" JSON becomes the current user. It is also
                                // saved to the private "user" preferences under userMessage,
                                // together with the current time in milliseconds under time.
                                Util.setUser(JSONObject.parseObject(
                                        map.get("list"), UserTable.class));
                                SharedPreferences sp = context
                                        .getSharedPreferences("user",
                                                Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = sp.edit();
                                editor.putString("userMessage", map.get("list"));
                                Date date = new Date();
                                editor.putString("time", date.getTime() + "");
                                // commit writes synchronously, so the saved user is stored by the
                                // time updateUI returns.
                                editor.commit();
                            } else {
                                // If showing the server's msg throws, the generic network error
                                // toast is shown instead; a null map goes straight to that toast.
                                try {
                                    Util.Toast(context, map.get("msg"));
                                } catch (Exception e) {
                                    Util.toastNetError(context);
                                }
                            }
                        } else {
                            Util.toastNetError(context);
                        }
                    }

                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void error(Throwable error) {
                    }
                });
    }

    /**
     * 通过第三方平台登陆
     */
    public void socialLogonGetUserInfo() {
        // Reads the account bound by the SDK login. Success requires a login account with a
        // non-empty icon URL; otherwise the failure toast is shown.
        mUmSocialService.getUserInfo(context, new SocializeListeners.FetchUserListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(int status, SocializeUser user) {
                if (user != null && user.mLoginAccount != null
                        && !TextUtils.isEmpty(user.mLoginAccount
                                .getAccountIconUrl())) {

                    userTable.setUserlogin(user.mLoginAccount.getUsid());
                    userTable.setUserimage(user.mLoginAccount
                            .getAccountIconUrl());
                    // MALE maps to 1 and every other gender to 2, the same codes the QQ route
                    // produces.
                    userTable.setSex(user.mLoginAccount.getGender() == Gender.MALE ? 1
                            : 2);
                    Util.Toast(context, user.mLoginAccount.getGender()
                            .toString());
                    isSocialUserExist();
                } else {
                    Toast.makeText(context, "登陆失败，请尝试其它登陆方式",
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
