/*
 * Robolectric test for the "my" tab of MainActivity with the seed user logged in. openUserCentre
 * builds MainActivity, clicks the tab and drains the main looper. The test then reads the header's
 * account, city and avatar, and clicks the collection and order entries. The helpers nextStarted,
 * open and text are package-visible so other view tests can reuse them. nextStarted takes one
 * recorded intent per call, so each click is checked before the next one.
 */
package com.galtevio.network.toshare.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtevio.network.toshare.TestServer;
import com.galtevio.network.toshare.view.user.MyCollectListActivity;
import com.galtevio.network.toshare.view.user.MyOrderListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * 我的：登录后显示头像、账号和城市，进入收藏和兑换。
 */
@RunWith(RobolectricTestRunner.class)
public class MainUserCenterFragmentTest {

    @Before
    public void setUp() {
        // The order matters: server(), then reset(), then loginSeedUser(), so the login runs
        // against freshly reset data.
        TestServer.server();
        TestServer.reset();
        TestServer.loginSeedUser();
    }

    @Test
    public void showsTheUserAndOpensCollectionsAndOrders() {
        MainActivity main = openUserCentre(Robolectric.buildActivity(MainActivity.class));
        View header = main.findViewById(R.id.user_message_lin);
        assertEquals("13800138000", text(header, R.id.user_login));
        assertEquals("深圳市", text(header, R.id.user_city));
        // With a user logged in, the login_user view is expected to be hidden.
        assertEquals(View.GONE, header.findViewById(R.id.login_user).getVisibility());
        // 头像从替代服务载入（种子头像 48x48，默认图 72x72）
        ImageView logo = (ImageView) header.findViewById(R.id.user_logo);
        // The avatar loads asynchronously, so the test waits. Bitmap width tells the seed avatar
        // (48) apart from the default image (72). A drawable that is not a bitmap gives -1, so the
        // wait keeps going.
        TestServer.waitUntil(() -> width(logo.getDrawable()) == 48);

        main.findViewById(R.id.my_collect).performClick();
        assertEquals(MyCollectListActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        // Collections are checked before this click, because nextStarted would otherwise return
        // the collection intent here.
        main.findViewById(R.id.my_recourd).performClick();
        assertEquals(MyOrderListActivity.class.getName(), nextStarted(main).getComponent().getClassName());
    }

    /** 打开首页并点底部的“我的” */
    static MainActivity openUserCentre(ActivityController<MainActivity> controller) {
        // setup() runs create, start and resume. The looper is idled after the tab click so that
        // posted fragment work has finished before any view is looked up.
        MainActivity main = controller.setup().get();
        main.findViewById(R.id.main_my).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** 从 from 启动的下一个界面，按 Android 的方式建起来 */
    static <T extends Activity> T open(Activity from, Class<T> cls) {
        Intent intent = nextStarted(from);
        // The target class is asserted first. The activity is then built from the same intent, so
        // its extras reach the new screen.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    static Intent nextStarted(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // A null intent fails here with a readable message, instead of a NullPointerException from
        // getComponent in the caller.
        assertTrue("no activity started", intent != null);
        return intent;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static int width(Drawable drawable) {
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap().getWidth() : -1;
    }
}
