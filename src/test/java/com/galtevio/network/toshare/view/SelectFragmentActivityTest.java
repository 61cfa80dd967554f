/*
 * Robolectric tests for SelectFragmentActivity, the area picker. It steps through three levels
 * held in FragmentFactory.fragments: select_pro, select_city and select_zone. Each tap loads the
 * next level. A tap on the last level, or on the nationwide entry, finishes the activity with
 * result code 120 and the chosen name and id as String extras. setUp sets Util.nowCity, builds the
 * activity and waits for the four top entries, so every test starts at the first level. level
 * returns null until the fragment and its view exist, and names turns null into an empty list, so
 * the waits can poll early.
 */
package com.galtevio.network.toshare.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.TextView;

import com.galtevio.network.toshare.TestServer;
import com.galtevio.network.toshare.util.FragmentFactory;
import com.galtevio.network.toshare.util.Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 选择地区：省 → 市 → 区（直辖市：区 → 街道），以结果码120返回所选地区。
 */
@RunWith(RobolectricTestRunner.class)
public class SelectFragmentActivityTest {

    private SelectFragmentActivity activity;

    @Before
    public void setUp() {
        TestServer.server();
        TestServer.reset();
        // nowCity is static and is set before the build so that now_diqu shows it.
        Util.nowCity = "深圳市";
        activity = Robolectric.buildActivity(SelectFragmentActivity.class).setup().get();
        TestServer.waitUntil(() -> names(level(FragmentFactory.select_pro)).size() == 4);
    }

    @Test
    public void provinceCityZoneReturnsTheZone() {
        assertEquals("深圳市", ((TextView) activity.findViewById(R.id.now_diqu)).getText().toString());
        assertEquals(Arrays.asList("全国", "北京市", "上海市", "广东省"), names(level(FragmentFactory.select_pro)));

        // Position 3 is the fourth entry in the list above; tapping it loads that province's
        // cities.
        tap(level(FragmentFactory.select_pro), 3);
        TestServer.waitUntil(() -> names(level(FragmentFactory.select_city)).size() == 2);
        assertEquals(Arrays.asList("广州市", "深圳市"), names(level(FragmentFactory.select_city)));

        tap(level(FragmentFactory.select_city), 1);
        TestServer.waitUntil(() -> names(level(FragmentFactory.select_zone)).size() == 3);
        assertEquals(Arrays.asList("罗湖区", "福田区", "南山区"), names(level(FragmentFactory.select_zone)));

        // Tapping the last level finishes at once, so no wait is needed.
        tap(level(FragmentFactory.select_zone), 2);
        assertTrue(activity.isFinishing());
        assertEquals(120, shadowOf(activity).getResultCode());
        assertEquals("南山区", shadowOf(activity).getResultIntent().getStringExtra("name"));
        // The chosen id comes back as the String "10" for this zone.
        assertEquals("10", shadowOf(activity).getResultIntent().getStringExtra("id"));
    }

    @Test
    public void municipalityDistrictStreetReturnsTheStreet() {
        // For a municipality the same three fragments hold districts and then streets, and the
        // street is returned.
        tap(level(FragmentFactory.select_pro), 1);
        TestServer.waitUntil(() -> names(level(FragmentFactory.select_city)).size() == 2);
        assertEquals(Arrays.asList("东城区", "朝阳区"), names(level(FragmentFactory.select_city)));

        tap(level(FragmentFactory.select_city), 0);
        TestServer.waitUntil(() -> names(level(FragmentFactory.select_zone)).size() == 2);
        assertEquals(Arrays.asList("东华门街道", "景山街道"), names(level(FragmentFactory.select_zone)));

        tap(level(FragmentFactory.select_zone), 1);
        assertEquals(120, shadowOf(activity).getResultCode());
        assertEquals("景山街道", shadowOf(activity).getResultIntent().getStringExtra("name"));
        assertEquals("17", shadowOf(activity).getResultIntent().getStringExtra("id"));
    }

    @Test
    public void backFromCitiesShowsTheProvincesAgain() {
        tap(level(FragmentFactory.select_pro), 3);
        TestServer.waitUntil(() -> names(level(FragmentFactory.select_city)).size() == 2);

        // Back from the second level must return to the first level and keep the activity open.
        activity.onBackPressed();
        // Idling completes the fragment change before the visibility checks.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertFalse(activity.isFinishing());
        assertFalse(FragmentFactory.fragments.get(FragmentFactory.select_city).isVisible());
        assertTrue(FragmentFactory.fragments.get(FragmentFactory.select_pro).isVisible());
        assertEquals(Arrays.asList("全国", "北京市", "上海市", "广东省"), names(level(FragmentFactory.select_pro)));
    }

    @Test
    public void nationwideReturnsIdZero() {
        // Position 0, the nationwide entry, finishes straight away with id "0" and no further
        // level.
        tap(level(FragmentFactory.select_pro), 0);

        assertTrue(activity.isFinishing());
        assertEquals(120, shadowOf(activity).getResultCode());
        assertEquals("全国", shadowOf(activity).getResultIntent().getStringExtra("name"));
        assertEquals("0", shadowOf(activity).getResultIntent().getStringExtra("id"));
    }

    private static ListView level(int postion) {
        // Returns null when the level has not been created yet or has no view.
        if (FragmentFactory.fragments.get(postion) == null
                || FragmentFactory.fragments.get(postion).getView() == null) {
            return null;
        }
        return (ListView) FragmentFactory.fragments.get(postion).getView().findViewById(R.id.listView);
    }

    /** 列表各行显示的地区名 */
    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<String>();
        if (list == null || list.getAdapter() == null) {
            return names;
        }
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Text is read from each row's name view, so the test checks what is shown, not the
            // adapter items.
            TextView name = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.name);
            names.add(name.getText().toString());
        }
        return names;
    }

    private static void tap(ListView list, int position) {
        // The same position is passed as both position and id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }
}
