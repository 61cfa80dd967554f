/*
 * Puts a pending share in ShareControl, starts WXEntryActivity with an ERR_OK result, then waits
 * until the favour of post 1 in the server table becomes ShareControl.count.
 */
package com.galtevio.network.toshare.view.wxapi;

import com.alibaba.fastjson.JSONObject;
import com.galtevio.network.toshare.TestServer;
import com.galtevio.network.toshare.util.ShareControl;
import com.galtevio.network.toshare.util.Util;
import com.tencent.mm.sdk.modelbase.BaseResp;

import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * 微信分享的回调：成功时把信息的分享数更新为 ShareControl.count。
 */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    @Before
    public void setUp() {
        TestServer.server();
        TestServer.reset();
    }

    @Test
    public void aSuccessfulWeChatShareUpdatesTheShareCount() {
        // 详情页打开信息1（爱心接力3）时记下的分享信息
        ShareControl.newsid = 1;
        ShareControl.count = 4;
        Util.showWeiXinToast = true;

        // The result code travels as the BaseResp.EXTRA_ERR_CODE extra of the starting intent.
        Intent intent = new Intent().putExtra(BaseResp.EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
        Robolectric.buildActivity(WXEntryActivity.class, intent).setup();
        TestServer.waitUntil(() -> favour(1) == 4);
    }

    /**
     * Scans the news table for the row with this newsid; it returns -1 when none matches, which no
     * awaited count equals.
     */
    static int favour(int newsid) {
        for (Object o : TestServer.server().table("news")) {
            if (((JSONObject) o).getIntValue("newsid") == newsid) {
                return ((JSONObject) o).getIntValue("favour");
            }
        }
        return -1;
    }
}
