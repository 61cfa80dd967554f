/*
 * Tests MainActivity's four bottom tabs and its start-up work against TestServer. Tab taps go
 * through tap(), which idles the main looper so fragment transactions have run before checks.
 * assertShown reads the activity's private map of tab fragments by reflection and requires exactly
 * one added, visible fragment of the expected type; assertOnlySelected compares each tab's text
 * colour with the selected colour. The start-up tests check that an upgrade dialog appears when
 * the server lists a newer version and not otherwise, and that the started LocationService stores
 * its fix in the "city" preferences and Util.nowCity.
 */
package com.galtevio.network.toshare.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galtevio.network.toshare.TestServer;
import com.galtevio.network.toshare.util.MyIAsynTask;
import com.galtevio.network.toshare.util.Util;
import com.galtevio.network.toshare.view.fragment.FindFragment;
import com.galtevio.network.toshare.view.fragment.MainHomeFragment;
import com.galtevio.network.toshare.view.fragment.MainPublishFragment;
import com.galtevio.network.toshare.view.fragment.MainUserCenterFragment;
import com.galtevio.network.toshare.view.service.LocationService;
import com.galtevio.network.toshare.web.SendRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * 主页面：底部四个标签切换；启动时的版本检查和定位
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() {
        TestServer.server();
        TestServer.reset();
        // Clears the user so the tabs open in their logged-out state.
        Util.setUser(null);
    }

    @Test
    public void tabsSwitchScreenTitleAndHighlight() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView title = (TextView) activity.findViewById(R.id.head_title);
        assertEquals("首页", title.getText().toString());
        assertShown(activity, MainHomeFragment.class);

        tap(activity, R.id.main_publish);
        assertEquals("发布", title.getText().toString());
        assertShown(activity, MainPublishFragment.class);
        assertOnlySelected(activity, R.id.main_publish);
        // The head menu is hidden on the publish tab and shown on the find tab.
        assertEquals(View.GONE, activity.findViewById(R.id.head_menu).getVisibility());

        tap(activity, R.id.main_manage);
        assertEquals("发现", title.getText().toString());
        assertShown(activity, FindFragment.class);
        assertOnlySelected(activity, R.id.main_manage);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.head_menu).getVisibility());

        tap(activity, R.id.main_my);
        assertEquals("个人中心", title.getText().toString());
        assertShown(activity, MainUserCenterFragment.class);
        assertOnlySelected(activity, R.id.main_my);

        tap(activity, R.id.main_home);
        assertEquals("首页", title.getText().toString());
        assertShown(activity, MainHomeFragment.class);
        assertOnlySelected(activity, R.id.main_home);
    }

    @Test
    public void recreatedScreenShowsOneTab() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        tap(controller.get(), R.id.main_manage);
        // After recreation, exactly one child of content_fragment may be visible, so fragments
        // left from the old instance must not show alongside the new ones, and the title returns
        // to the home tab.
        controller.recreate();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ViewGroup content = controller.get().findViewById(R.id.content_fragment);
        int shown = 0;
        for (int i = 0; i < content.getChildCount(); i++) {
            shown += content.getChildAt(i).getVisibility() == View.VISIBLE ? 1 : 0;
        }
        assertEquals(1, shown);
        assertEquals("首页", ((TextView) controller.get().findViewById(R.id.head_title)).getText().toString());
    }

    @Test
    public void startOffersNewerVersionAndStoresLocationFix() {
        // Setting the first version entry's name to "2" makes the server report a newer version,
        // so an upgrade dialog containing shengji must appear.
        TestServer.server().table("versions").getJSONObject(0).put("name", "2");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestServer.waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(dialog.findViewById(R.id.shengji));

        // 启动时开启了定位服务，定位结果存到 city 设置
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(LocationService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(LocationService.class, started).create().startCommand(0, 1);
        SharedPreferences city = activity.getSharedPreferences("city", Context.MODE_PRIVATE);
        TestServer.waitUntil(() -> city.getString("city", null) != null);
        // The fix is stored as strings for the city, latitude and longitude, and the city is also
        // copied to Util.nowCity.
        assertEquals("深圳市", city.getString("city", null));
        assertEquals("22.54", city.getString("lat", null));
        assertEquals("113.94", city.getString("lng", null));
        assertEquals("深圳市", Util.nowCity);
    }

    @Test
    public void startOffersNothingWhenVersionIsCurrent() {
        Robolectric.buildActivity(MainActivity.class).setup();
        // 启动时的请求先发出；等本测试自己的同一请求返回后再看
        final boolean[] answered = {false};
        // Sends the same version request as start-up; because this one went out later, its
        // onFinish is taken to mean the start-up reply has also arrived.
        SendRequest.getNewVersions(RuntimeEnvironment.getApplication(), new MyIAsynTask() {
            @Override
            public void updateUI(Map<String, String> map) {
            }

            @Override
            public void error(Throwable error) {
            }

            @Override
            public void onFinish() {
                answered[0] = true;
            }
        });
        TestServer.waitUntil(() -> answered[0]);
        // Waits a further 300 ms of wall time for any dialog the start-up reply might open, then
        // asserts that none appeared.
        long end = System.currentTimeMillis() + 300;
        TestServer.waitUntil(() -> System.currentTimeMillis() > end);
        assertNull(ShadowDialog.getLatestDialog());
    }

    private static void tap(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling runs the fragment transaction posted by the tap.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @SuppressWarnings("unchecked")
    private static void assertShown(MainActivity activity, Class<? extends Fragment> type) {
        // 主页面把加过的标签页都记在 map 里（support-v4 r7 没有 getFragments）
        Map<Integer, Fragment> added;
        // Reads the private map field by reflection; a missing field becomes an AssertionError, so
        // the test fails instead of erroring.
        try {
            Field field = MainActivity.class.getDeclaredField("map");
            field.setAccessible(true);
            added = (Map<Integer, Fragment>) field.get(activity);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        int shown = 0;
        // Counts fragments that are added and not hidden; each one must be of the expected type,
        // and there must be exactly one.
        for (Fragment f : added.values()) {
            if (f.isAdded() && !f.isHidden()) {
                assertTrue(type.isInstance(f));
                shown++;
            }
        }
        assertEquals(1, shown);
    }

    private static void assertOnlySelected(MainActivity activity, int selectedId) {
        // A tab counts as selected when its text colour equals new_bottom_zi2; every other tab
        // must use a different colour.
        int selected = activity.getResources().getColor(R.color.new_bottom_zi2);
        for (int id : new int[]{R.id.main_home, R.id.main_publish, R.id.main_manage, R.id.main_my}) {
            TextView tab = (TextView) activity.findViewById(id);
            assertEquals(id == selectedId, tab.getCurrentTextColor() == selected);
        }
    }
}
