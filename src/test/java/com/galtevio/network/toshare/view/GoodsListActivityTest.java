/*
 * Tests the points-mall goods grid against TestServer: the four seeded goods load into a
 * one-column grid, a toggle switches between one and two columns, and a pull gesture reloads the
 * list. Column counts are read through columns(), which lets the main looper run the layout pass
 * first. Clicks on grid items are checked through the intents Robolectric records, which carry the
 * goods id and the item as JSON.
 */
package com.galtevio.network.toshare.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.galtevio.network.toshare.TestServer;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * 积分商城：商品列表一列/两列切换、下拉刷新、打开商品
 */
@RunWith(RobolectricTestRunner.class)
public class GoodsListActivityTest {

    @Before
    public void setUp() {
        TestServer.server();
        TestServer.reset();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** 列数在布局之后才生效 */
    private static int columns(GridView grid) {
        // Runs pending main-thread work, including layout, so getNumColumns reflects the latest
        // setNumColumns call.
        shadowOf(Looper.getMainLooper()).idle();
        return grid.getNumColumns();
    }

    @Test
    public void showsGoodsSwitchesColumnsAndOpensOne() {
        GoodsListActivity activity = Robolectric.buildActivity(GoodsListActivity.class).setup().get();
        PullToRefreshGridView pull = activity.findViewById(R.id.pull_refresh_grid);
        GridView grid = pull.getRefreshableView();
        // Four goods are seeded; once all four are in the adapter, the loading layout must be
        // gone.
        TestServer.waitUntil(() -> grid.getAdapter().getCount() == 4);
        assertEquals(View.GONE, activity.findViewById(R.id.mLoadingIconLayout).getVisibility());
        // The grid starts with one column, and row 0 is the first seeded item, with its price and
        // exchange count shown with their suffixes.
        assertEquals(1, columns(grid));
        View row = grid.getAdapter().getView(0, null, grid);
        assertEquals("不锈钢保温杯", text(row, R.id.good_item_title));
        assertEquals("200分", text(row, R.id.good_price));
        assertEquals("1人兑换", text(row, R.id.good_buy_count));

        View showType = activity.findViewById(R.id.goods_show_type);
        // One tap switches to two columns without reloading: the count stays at 4, item 1 is the
        // second goods item, and the toggle icon becomes good_grid.
        showType.performClick();
        assertEquals(2, columns(grid));
        assertEquals(4, grid.getAdapter().getCount());
        assertEquals("环保帆布袋", text(grid.getAdapter().getView(1, null, grid), R.id.good_item_title));
        assertEquals(R.drawable.good_grid, shadowOf(((android.widget.ImageView) showType).getDrawable()).getCreatedFromResId());
        grid.getAdapter().getView(1, null, grid).performClick();
        // A click in two-column mode still passes the clicked item's goodsid, here "2".
        assertEquals("2", shadowOf(activity).getNextStartedActivity().getStringExtra("goodsid"));

        // A second tap returns to one column; row 0 then passes goodsid "1" and the whole item as
        // JSON in "message".
        showType.performClick();
        assertEquals(1, columns(grid));
        grid.getAdapter().getView(0, null, grid).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(GoodsMessageActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("1", intent.getStringExtra("goodsid"));
        assertEquals("不锈钢保温杯", JSON.parseObject(intent.getStringExtra("message")).getString("description"));
    }

    @Test
    public void pullDownReloadsTheList() {
        GoodsListActivity activity = Robolectric.buildActivity(GoodsListActivity.class).setup().get();
        PullToRefreshGridView pull = activity.findViewById(R.id.pull_refresh_grid);
        GridView grid = pull.getRefreshableView();
        TestServer.waitUntil(() -> grid.getAdapter().getCount() == 4);
        // A fifth goods item is added to the server table after the first load, so only a reload
        // can make it appear.
        TestServer.server().table("goods").add(JSON.parseObject(
                "{\"goodsid\":5,\"description\":\"新到的水杯\",\"price\":\"60\",\"stock\":7}"));

        // The pull gesture goes down at y=10, moves 100 dp (100 * density pixels) lower, then
        // lifts, all with down time t; the reload must raise the count from 4 to 5.
        long t = SystemClock.uptimeMillis();
        float density = activity.getResources().getDisplayMetrics().density;
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 10 + 100 * density, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 10 + 100 * density, 0));
        TestServer.waitUntil(() -> grid.getAdapter().getCount() == 5);
    }
}
