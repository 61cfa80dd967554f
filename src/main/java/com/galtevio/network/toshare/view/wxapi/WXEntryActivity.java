/*
 * Receives WeChat's response to a share. onCreate builds and registers the API object, then passes
 * the launching intent to it so that it calls back onResp on this activity. onResp turns the error
 * code into a success or failure message and flips a static flag shared through Util. On success
 * it sends a share-count update for the news item held in ShareControl, then closes the activity.
 */
package com.galtevio.network.toshare.view.wxapi;

import android.os.Bundle;
import android.widget.Toast;

import com.galtevio.network.toshare.util.MyIAsynTask;
import com.galtevio.network.toshare.util.ShareControl;
import com.galtevio.network.toshare.util.Util;
import com.galtevio.network.toshare.web.SendRequest;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.socialize.weixin.view.WXCallbackActivity;

import java.util.Map;

/**
 * 微信回调界面
 */
public class WXEntryActivity extends WXCallbackActivity implements IWXAPIEventHandler {



    private IWXAPI api;

    private String TAG = "WXEntryActivity";

    private String APP_ID = "YOUR_WEIXIN_APP_ID";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        api = WXAPIFactory.createWXAPI(this, APP_ID, false);
        // 将该app注册到微信
        api.registerApp(APP_ID);
        // The API parses the intent and, with this activity as handler, delivers the result to
        // onResp.
        api.handleIntent(getIntent(), this);
    }

    @Override
    public void onResp(BaseResp resp) {
        String result;

            // Only ERR_OK gives the success text. Denied, cancelled and every other code give the
            // failure text.
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    result = "分享失败";
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    result = "分享失败";
                    break;
                case BaseResp.ErrCode.ERR_OK:
                    result = "分享成功";
                    break;
                default:
                    result = "分享失败";
                    break;
            }

            // Each call inverts the flag unless other code changes it, so of two back-to-back
            // responses only one shows a toast and may send an update.
            if (Util.showWeiXinToast) {

                Toast.makeText(WXEntryActivity.this, result, Toast.LENGTH_LONG).show();

                Util.showWeiXinToast = false;

                //分享成功
                if (result.equals("分享成功")) {

                    //请求网络更新新闻的分享个数
                    SendRequest.updateNewsfShareCount(this, ShareControl.count, ShareControl.newsid, new MyIAsynTask() {
                        // These callbacks are empty, so the update's result and any error are
                        // ignored.
                        @Override
                        public void updateUI(Map<String, String> params) {

                        }

                        @Override
                        public void onFinish() {

                        }
                        @Override
                        public void error(Throwable t) {}
                    });


                }

            }else{

                Util.showWeiXinToast = true;
            }


        // The activity closes on every path, success or failure.
        this.finish();
    }

}
