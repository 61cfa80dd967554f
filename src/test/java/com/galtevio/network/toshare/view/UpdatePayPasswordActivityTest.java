/*
 * Covers the pay-password screen in its two modes: a user without one sets a first password with a
 * confirmation, and the seed user changes theirs after the old one is checked. Each test logs in,
 * builds the activity and fills its three fields through submit. After a failed attempt the test
 * checks the toast. After a successful one it compares the MD5 of the expected password with the
 * server's users table and the in-memory user from Util.getUser. For a first password it also
 * checks the userMessage JSON saved in the user preferences.
 */
package com.galtevio.network.toshare.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.galtevio.network.toshare.TestServer;
import com.galtevio.network.toshare.bean.UserTable;
import com.galtevio.network.toshare.util.MD5;
import com.galtevio.network.toshare.util.Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;


/**
 * 交易密码：第一次设置、修改
 */
@RunWith(RobolectricTestRunner.class)
public class UpdatePayPasswordActivityTest {

    @Before
    public void setUp() {
        TestServer.server();
        TestServer.reset();
    }

    /**
     * Scans the users table for the given userid and returns its payPassword. It returns null when
     * no row matches, and the first test accepts null or empty as not yet set.
     */
    private static String serverPayPassword(int userid) {
        JSONArray users = TestServer.server().table("users");
        for (int i = 0; i < users.size(); i++) {
            if (users.getJSONObject(i).getIntValue("userid") == userid) {
                return users.getJSONObject(i).getString("payPassword");
            }
        }
        return null;
    }

    /**
     * Arguments go in the order old, new, confirmation. In first-time mode the new-password row is
     * hidden, so callers pass an empty string for it.
     */
    private static void submit(UpdatePayPasswordActivity screen, String old, String changed, String confirm) {
        ((EditText) screen.findViewById(R.id.edit_pay_password)).setText(old);
        ((EditText) screen.findViewById(R.id.edit_pay_password_new)).setText(changed);
        ((EditText) screen.findViewById(R.id.qr_mima)).setText(confirm);
        screen.findViewById(R.id.yanzheng_submit).performClick();
    }

    @Test
    public void firstPayPasswordNeedsAMatchingConfirmation() {
        TestServer.login("13900139000", "654321");
        UpdatePayPasswordActivity screen = Robolectric.buildActivity(UpdatePayPasswordActivity.class).setup().get();
        assertEquals("完善交易密码", GoodsMessageActivityTest.text(screen, R.id.top_title));
        // User 2 has no pay password yet, so the screen titles itself for completing one and hides
        // the new-password row.
        assertEquals(View.GONE, screen.findViewById(R.id.lin_new_mima).getVisibility());

        submit(screen, "111111", "", "222222");
        assertEquals("交易密码与确认密码不一致，请重新输入", ShadowToast.getTextOfLatestToast());
        assertTrue(serverPayPassword(2) == null || serverPayPassword(2).isEmpty());

        submit(screen, "111111", "", "111111");
        // Waits for the success toast before reading the server, memory and preference copies,
        // because they are only expected to hold the new hash after that point.
        TestServer.waitUntil(() -> "完善成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(MD5.Md5("111111"), serverPayPassword(2));
        assertEquals(MD5.Md5("111111"), Util.getUser().getPayPassword());
        String saved = screen.getSharedPreferences("user", Context.MODE_PRIVATE).getString("userMessage", "");
        assertEquals(MD5.Md5("111111"), JSON.parseObject(saved, UserTable.class).getPayPassword());
    }

    @Test
    public void changingChecksTheOldPayPassword() {
        TestServer.loginSeedUser();
        UpdatePayPasswordActivity screen = Robolectric.buildActivity(UpdatePayPasswordActivity.class).setup().get();
        assertEquals("修改交易密码", GoodsMessageActivityTest.text(screen, R.id.top_title));

        // A wrong old password is rejected first, then a mismatched confirmation. After both
        // failures the server must still hold MD5 of 123456.
        submit(screen, "000000", "222222", "222222");
        assertEquals("旧交易密码错误，请重新输入", ShadowToast.getTextOfLatestToast());
        submit(screen, "123456", "222222", "333333");
        assertEquals("新密码与确认密码不一致，请重新输入", ShadowToast.getTextOfLatestToast());
        assertEquals(MD5.Md5("123456"), serverPayPassword(1));

        submit(screen, "123456", "222222", "222222");
        TestServer.waitUntil(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(MD5.Md5("222222"), serverPayPassword(1));
        assertEquals(MD5.Md5("222222"), Util.getUser().getPayPassword());
    }
}
