/*
 * Robolectric tests for SettingActivity. They cover the storage figures, the no-picture switch
 * kept in the "tupian" preferences, clearing the cache folder, the version check result and
 * dialog, and logout as seen on MainActivity's my tab. setUp resets the server and clears Util's
 * static user and image state. It also empties the "user" and "tupian" preference files, since
 * static and stored state outlive a single activity. logIn signs in through LoginActivity and
 * waits for it to finish.
 */
package com.galtevio.network.toshare.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtevio.network.toshare.TestServer;
import com.galtevio.network.toshare.util.Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 设置：存储空间、无图模式、清除缓存、版本检查、注销
 */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Before
    public void setUp() {
        TestServer.server();
        TestServer.reset();
        // The user and loadingImageState are static, so a value left by an earlier test would leak
        // into this one without this reset.
        Util.setUser(null);
        Util.loadingImageState = 0;
        // commit() writes at once, so the cleared files are in place before any activity is built.
        RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE).edit().clear().commit();
        RuntimeEnvironment.getApplication().getSharedPreferences("tupian", Context.MODE_PRIVATE).edit().clear().commit();
    }

    @Test
    public void showsStorageFigures() {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        String text = ((TextView) setting.findViewById(R.id.lixian_address)).getText().toString();
        // Two sizes separated by a slash, each a number with unit B, KB, MB or GB, for example
        // "1.5 GB/32 GB"; the text is the failure message.
        assertTrue(text, text.matches("[\\d.]+ (B|KB|MB|GB)/[\\d.]+ (B|KB|MB|GB)"));
    }

    @Test
    public void noPictureSwitchIsStoredAndReadAtStart() {
        logIn();
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        View noPicture = setting.findViewById(R.id.lixin_switch);
        // One click turns no-picture mode on: 1 is stored under "tupian" and copied into
        // Util.loadingImageState.
        noPicture.performClick();
        SharedPreferences tupian = setting.getSharedPreferences("tupian", Context.MODE_PRIVATE);
        // The default of 0 ensures the 1 really was stored.
        assertEquals(1, tupian.getInt("tupian", 0));
        assertEquals(1, Util.loadingImageState);

        // 重启后读回；我的页面的头像只显示默认图
        Util.loadingImageState = 0;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(1, Util.loadingImageState);
        main.findViewById(R.id.main_my).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ImageView logo = (ImageView) main.findViewById(R.id.user_logo);
        // In no-picture mode the avatar keeps the default resource image.
        assertEquals(R.drawable.person_home_login_icon, shadowOf(logo.getDrawable()).getCreatedFromResId());

        noPicture.performClick();
        // The default of 1 ensures a 0 really was written when the switch went off.
        assertEquals(0, tupian.getInt("tupian", 1));
        assertEquals(0, Util.loadingImageState);
    }

    @Test
    public void clearCacheEmptiesTheCacheFolder() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory() + "/cashmere/Cache");
        dir.mkdirs();
        File cached = new File(dir, "picture.jpg");
        // An empty file is enough to see whether the folder gets emptied.
        new FileOutputStream(cached).close();

        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.mSettingsClear).performClick();
        assertFalse(cached.exists());
        assertEquals("清除缓存完毕！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void versionCheckOffersOnlyNewerVersion() {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        TextView result = (TextView) setting.findViewById(R.id.version_jg);
        // The version result appears only after the server replies.
        TestServer.waitUntil(() -> result.getText().length() > 0);
        assertEquals("已是最新版", result.getText().toString());
        setting.findViewById(R.id.version_check).performClick();
        // When already up to date, the check click opens no dialog.
        assertNull(ShadowDialog.getLatestDialog());

        // Renaming the server's version to "2" makes a newly built SettingActivity report a newer
        // version.
        TestServer.server().table("versions").getJSONObject(0).put("name", "2");
        setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        TextView newer = (TextView) setting.findViewById(R.id.version_jg);
        TestServer.waitUntil(() -> newer.getText().length() > 0);
        assertEquals("有更新", newer.getText().toString());
        setting.findViewById(R.id.version_check).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void logoutReturnsMyTabToLoggedOutHeader() {
        logIn();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.main_my).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Logged in, the header with user details is shown.
        assertEquals(View.VISIBLE, main.get().findViewById(R.id.user_login_lin).getVisibility());
        main.get().findViewById(R.id.setting).performClick();
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), next.getComponent().getClassName());

        // main is paused while SettingActivity runs and resumed after logout, so its resume path
        // must switch the header to logged out.
        main.pause();
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, next).setup().get();
        setting.findViewById(R.id.tuichu_login).performClick();
        assertEquals("注销成功", ShadowToast.getTextOfLatestToast());
        assertNull(Util.getUser());
        // Logout also removes userMessage from the "user" preferences.
        assertNull(setting.getSharedPreferences("user", Context.MODE_PRIVATE).getString("userMessage", null));
        main.resume();

        assertEquals(View.GONE, main.get().findViewById(R.id.user_login_lin).getVisibility());
        assertEquals(View.VISIBLE, main.get().findViewById(R.id.login_user).getVisibility());
    }

    /** 通过登录页面登录种子用户 */
    private static void logIn() {
        // The seed user's account and password are typed into the login screen, and the submit
        // button is clicked.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edit_user_phone)).setText("13800138000");
        ((EditText) login.findViewById(R.id.user_password)).setText("123456");
        login.findViewById(R.id.login_submit).performClick();
        // The login screen finishing signals that the login succeeded.
        TestServer.waitUntil(login::isFinishing);
    }
}
