/*
 * Tests the goods detail screen, reaching it the way a user does: openGoods builds the goods list,
 * clicks an item, builds GoodsMessageActivity from the recorded intent, and waits until the price
 * ends with the points suffix. chooseSpecs opens the spec popup through select_types, picks one
 * value per group by position, and returns the popup so that callers can press submit. The tests
 * cover the shown fields and comments, the spec check before ordering, raw HTML reaching the
 * WebView, collect toggling against the server's collects table, and redeeming while logged out.
 */
package com.galtevio.network.toshare.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galtevio.network.toshare.TestServer;
import com.galtevio.network.toshare.util.Util;
import com.galtevio.network.toshare.view.user.MyCollectListActivity;
import com.galtevio.network.toshare.view.service.LocationService;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * 商品详情：价格、库存、规格选择、收藏、未登录时兑换先登录
 */
@RunWith(RobolectricTestRunner.class)
public class GoodsMessageActivityTest {

    @Before
    public void setUp() {
        TestServer.server();
        TestServer.reset();
    }

    /** 从商品列表点开第 position 个商品，等详情从服务器取回 */
    static GoodsMessageActivity openGoods(int position) {
        GoodsListActivity list = Robolectric.buildActivity(GoodsListActivity.class).setup().get();
        GridView grid = ((PullToRefreshGridView) list.findViewById(R.id.pull_refresh_grid)).getRefreshableView();
        // Waits for all four seeded goods, so that positions 0 to 3 refer to loaded items.
        TestServer.waitUntil(() -> grid.getAdapter().getCount() == 4);
        grid.getAdapter().getView(position, null, grid).performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        GoodsMessageActivity goods = Robolectric.buildActivity(GoodsMessageActivity.class, intent).setup().get();
        // A price ending in "分" marks that the detail reply has been bound.
        TestServer.waitUntil(() -> text(goods, R.id.good_price).endsWith("分"));
        return goods;
    }

    /** 在规格弹窗里每组依次选第 picks[i] 个值 */
    static View chooseSpecs(GoodsMessageActivity goods, int... picks) {
        goods.findViewById(R.id.select_types).performClick();
        // The popup is taken as the latest PopupWindow recorded on the application shadow.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ListView groups = popup.findViewById(R.id.type_list);
        for (int i = 0; i < picks.length; i++) {
            // Group i is row i of type_list, and each row holds a GridView of values;
            // performItemClick with position and id picks[i] selects that value. picks may be
            // shorter than the group count, which leaves later groups unchosen.
            GridView values = groups.getAdapter().getView(i, null, groups).findViewById(R.id.type_griView);
            values.performItemClick(null, picks[i], picks[i]);
        }
        return popup;
    }

    static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsPriceStockCommentsAndChosenSpecs() {
        TestServer.loginSeedUser();
        GoodsMessageActivity goods = openGoods(0);
        assertEquals("不锈钢保温杯", text(goods, R.id.good_item_title));
        assertEquals("200分", text(goods, R.id.good_price));
        // The buy count and the stock share one TextView, separated by a tab.
        assertEquals("1人兑换\t库存  10", text(goods, R.id.good_buy_count));
        // With nothing chosen, select_types shows the prompt followed by the group names.
        assertEquals("选择：颜色容量", text(goods, R.id.select_types));
        // The comment count and the comment list fill in separately from the detail, so each one
        // is waited on.
        TestServer.waitUntil(() -> text(goods, R.id.commednt_count).equals("商品评价(1)"));
        ListView comments = goods.findViewById(R.id.comment_list);
        TestServer.waitUntil(() -> comments.getAdapter() != null && comments.getAdapter().getCount() == 1);
        View comment = comments.getAdapter().getView(0, null, comments);
        // Each comment's time line ends with the spec that was bought, written as name:value for
        // each group.
        assertTrue(((TextView) comment.findViewById(R.id.add_time)).getText().toString().endsWith("颜色:红色容量:350ml"));

        // 只选一组时提示还要选择；每组各选一个后进入确认订单
        View popup = chooseSpecs(goods, 1);
        popup.findViewById(R.id.submit).performClick();
        assertEquals("请选择选择：颜色容量", ShadowToast.getTextOfLatestToast());
        // A fresh popup picks index 1 in the first group and 0 in the second; the chosen value in
        // the first group is drawn in white.
        popup = chooseSpecs(goods, 1, 0);
        ListView groups = popup.findViewById(R.id.type_list);
        GridView colours = groups.getAdapter().getView(0, null, groups).findViewById(R.id.type_griView);
        TextView blue = colours.getAdapter().getView(1, null, colours).findViewById(R.id.name);
        assertEquals(goods.getResources().getColor(R.color.white), blue.getCurrentTextColor());
        // With every group chosen, submit starts order confirmation with the chosen spec in
        // "message" and the goods JSON in "goods".
        popup.findViewById(R.id.submit).performClick();
        Intent intent = shadowOf(goods).getNextStartedActivity();
        assertEquals(AffirmOrderActiivty.class.getName(), intent.getComponent().getClassName());
        assertEquals("颜色:蓝色容量:350ml", intent.getStringExtra("message"));
        assertEquals(1, (int) JSONObject.parseObject(intent.getStringExtra("goods")).getInteger("goodsid"));
    }

    @Test
    public void descriptionWithPercentSignReachesThePageAsItIs() {
        // The description contains % and # characters, which must reach loadDataWithBaseURL
        // unchanged; it is put on the server's first goods item before the screen opens.
        String html = "<p style=\"width:100%\">100%纯棉 #1</p>";
        TestServer.server().table("goods").getJSONObject(0).put("message", html);
        GoodsMessageActivity goods = openGoods(0);
        WebView page = goods.findViewById(R.id.goods_message);
        assertEquals(html, shadowOf(page).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void collectTogglesAndShowsInCollections() {
        TestServer.loginSeedUser();
        GoodsMessageActivity goods = openGoods(0);
        ImageView collect = goods.findViewById(R.id.goods_collect);
        // Goods item 1 starts uncollected for the seed user, shown by new_collect.
        TestServer.waitUntil(() -> shadowOf(collect.getDrawable()).getCreatedFromResId() == R.drawable.new_collect);

        collect.performClick();
        // Collecting swaps the icon to new_collect1, shows a success toast and adds a collects row
        // for userid 1 and goodsid 1; the whole table serves as the failure message.
        TestServer.waitUntil(() -> shadowOf(collect.getDrawable()).getCreatedFromResId() == R.drawable.new_collect1);
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        JSONArray collects = TestServer.server().table("collects");
        assertTrue(collects.toJSONString(), collects.stream().anyMatch(c ->
                ((JSONObject) c).getIntValue("userid") == 1 && ((JSONObject) c).getIntValue("goodsid") == 1));
        MyCollectListActivity mine = Robolectric.buildActivity(MyCollectListActivity.class).setup().get();
        // The my_zhichu tab of the collection list must then list two items, the first being this
        // goods item.
        mine.findViewById(R.id.my_zhichu).performClick();
        ListView list = mine.findViewById(R.id.mListView);
        TestServer.waitUntil(() -> list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 2);
        assertEquals("不锈钢保温杯", ((TextView) list.getAdapter().getView(list.getHeaderViewsCount(), null, list)
                .findViewById(R.id.good_item_title)).getText().toString());

        // A second tap undoes the collection: the icon reverts, a toast confirms, and no collects
        // row for goodsid 1 is left.
        collect.performClick();
        TestServer.waitUntil(() -> shadowOf(collect.getDrawable()).getCreatedFromResId() == R.drawable.new_collect);
        assertEquals("取消收藏成功", ShadowToast.getTextOfLatestToast());
        assertTrue(collects.stream().noneMatch(c -> ((JSONObject) c).getIntValue("goodsid") == 1));
    }

    @Test
    public void redeemWhileLoggedOutLogsInFirst() {
        // Starts the location service and waits for a location before redeeming.
        Robolectric.buildService(LocationService.class).create();
        TestServer.waitUntil(() -> LocationService.getLocation() != null);
        // Item 3 has no specs; with no user set, redeeming logs in and sets Util's user instead of
        // ordering.
        GoodsMessageActivity goods = openGoods(3);
        goods.findViewById(R.id.to_duihuan).performClick();
        TestServer.waitUntil(() -> Util.getUser() != null);
        assertEquals("wx_openid_stub_0001", Util.getUser().getUserlogin());

        // 登录后，没有规格的商品直接进入确认订单
        goods.findViewById(R.id.to_duihuan).performClick();
        Intent intent = shadowOf(goods).getNextStartedActivity();
        assertEquals(AffirmOrderActiivty.class.getName(), intent.getComponent().getClassName());
        assertEquals("", intent.getStringExtra("message"));
    }
}
