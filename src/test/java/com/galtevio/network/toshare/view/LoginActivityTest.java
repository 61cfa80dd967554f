/*
 * Tests login by phone and password, and by the WeChat button, against TestServer. setUp clears
 * both the in-memory user in Util and the "user" shared preferences, so every test starts logged
 * out. A finishing LoginActivity marks a successful login, while a failed login leaves the
 * activity open with the server's message in a toast. The restart test drops the in-memory user
 * and relies on what login saved to restore it.
 */
package com.galtevio.network.toshare.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.galtevio.network.toshare.TestServer;
import com.galtevio.network.toshare.util.Util;
import com.galtevio.network.toshare.view.service.LocationService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * 登录：用户名密码、微信；重启后仍是登录状态
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Before
    public void setUp() {
        TestServer.server();
        TestServer.reset();
        Util.setUser(null);
        // commit writes synchronously, so the cleared preferences are in place before any activity
        // reads them.
        RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE).edit().clear().commit();
    }

    @Test
    public void wrongPasswordShowsServerMessageAndStays() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The password is wrong for the seed phone, so a toast appears, the screen stays open and
        // no user is set.
        submit(login, "13800138000", "000000");
        TestServer.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertNull(Util.getUser());
    }

    @Test
    public void passwordLoginFromMyTabShowsUser() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Opens the personal tab and idles so its fragment is attached before the login entry is
        // tapped.
        main.get().findViewById(R.id.main_my).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.get().findViewById(R.id.login_user).performClick();
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

        // Pausing the main screen now and resuming it after login mirrors returning from the login
        // screen, so the user panel is read after onResume.
        main.pause();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        submit(login, "13800138000", "123456");
        TestServer.waitUntil(login::isFinishing);
        main.resume();

        // After login, the user panel replaces the login entry and shows the phone number and the
        // city.
        assertEquals(View.VISIBLE, main.get().findViewById(R.id.user_login_lin).getVisibility());
        assertEquals(View.GONE, main.get().findViewById(R.id.login_user).getVisibility());
        assertEquals("13800138000", ((TextView) main.get().findViewById(R.id.user_login)).getText().toString());
        assertEquals("深圳市", ((TextView) main.get().findViewById(R.id.user_city)).getText().toString());
    }

    @Test
    public void staysLoggedInAfterRestart() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        submit(login, "13800138000", "123456");
        TestServer.waitUntil(login::isFinishing);

        // Only what login saved remains, so building MainActivity must restore the user from it.
        Util.setUser(null); // 进程重启，内存里的用户没了
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals("13800138000", Util.getUser().getUserlogin());
    }

    @Test
    public void weChatLoginCreatesAccountOnceThenFindsIt() {
        Robolectric.buildService(LocationService.class).create();
        TestServer.waitUntil(() -> LocationService.getLocation() != null);
        JSONArray users = TestServer.server().table("users");
        // Records the users table size so the test can check that exactly one account is created.
        int before = users.size();

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.mLoginWeiChatWBLogon).performClick();
        TestServer.waitUntil(() -> Util.getUser() != null);
        // The first WeChat login creates one user whose login name is the openid.
        assertEquals("wx_openid_stub_0001", Util.getUser().getUserlogin());
        assertEquals(before + 1, users.size());
        int userid = Util.getUser().getUserid();

        // After clearing the user, a second login must find the same account with the same userid
        // and an unchanged table size, and must store it under userMessage.
        Util.setUser(null);
        login.findViewById(R.id.mLoginWeiChatWBLogon).performClick();
        TestServer.waitUntil(() -> Util.getUser() != null);
        assertEquals(userid, (int) Util.getUser().getUserid());
        assertEquals(before + 1, users.size());
        assertTrue(login.getSharedPreferences("user", Context.MODE_PRIVATE).getString("userMessage", "").contains("wx_openid_stub_0001"));
    }

    /**
     * Fills in the phone and password and taps submit; the result arrives asynchronously.
     */
    private static void submit(LoginActivity login, String name, String password) {
        ((EditText) login.findViewById(R.id.edit_user_phone)).setText(name);
        ((EditText) login.findViewById(R.id.user_password)).setText(password);
        login.findViewById(R.id.login_submit).performClick();
    }
}
