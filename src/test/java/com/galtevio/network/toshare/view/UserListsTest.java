/*
 * Exercises the lists under the user centre: the points ledger and its expense tab, the message
 * list and its paging, collections, orders by state, and managing one's own posts with a confirmed
 * delete. Each test seeds or edits server tables where needed, builds one activity and polls with
 * TestServer.waitUntil until the list reaches an expected row count. The rows, row and texts
 * helpers skip header and footer views, so counts and indexes refer to data rows only. row asks
 * the adapter for a freshly built view rather than reading what is on screen.
 */
package com.galtevio.network.toshare.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galtevio.network.toshare.TestServer;
import com.galtevio.network.toshare.view.fragment.MainMenageFragment;
import com.galtevio.network.toshare.view.user.MyCollectListActivity;
import com.galtevio.network.toshare.view.user.MyOrderListActivity;
import com.galtevio.network.toshare.view.user.MyaccountsListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的：积分账户、信息、收藏、兑换、管理自己的信息
 */
@RunWith(RobolectricTestRunner.class)
public class UserListsTest {

    @Before
    public void setUp() {
        TestServer.server();
        TestServer.reset();
        TestServer.loginSeedUser();
    }

    /**
     * Counts data rows only: 20 adapter items with one header and one footer give 18.
     */
    private static int rows(ListView list) {
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static View row(ListView list, int index) {
        // Passing null as convertView makes the adapter build a new row, so clicks on it rely on
        // the row's own listeners.
        return list.getAdapter().getView(list.getHeaderViewsCount() + index, null, list);
    }

    private static List<String> texts(ListView list, int id) {
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < rows(list); i++) {
            texts.add(((TextView) row(list, i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    @Test
    public void ledgerShowsIncomeThenExpenseWithMinus() {
        Activity activity = Robolectric.buildActivity(MyaccountsListActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.mListView);
        // The ledger opens on income, with two entries and no amount starting with a minus sign.
        TestServer.waitUntil(() -> rows(list) == 2);
        assertTrue(texts(list, R.id.jf_from).containsAll(List.of("浏览资讯", "徒弟贡献")));
        assertFalse(texts(list, R.id.jf_count).stream().anyMatch(t -> t.startsWith("-")));

        // my_zhichu switches to the expense side, which must hold five entries, each shown with a
        // leading minus.
        activity.findViewById(R.id.my_zhichu).performClick();
        TestServer.waitUntil(() -> rows(list) == 5);
        assertTrue(texts(list, R.id.jf_count).stream().allMatch(t -> t.startsWith("-")));
        assertTrue(texts(list, R.id.jf_from).contains("兑换商品"));
    }

    @Test
    public void messagesListTheUsersRecordsOnceAfterReturning() {
        ActivityController<PushNewsListActivity> controller = Robolectric.buildActivity(PushNewsListActivity.class).setup();
        ListView list = controller.get().findViewById(R.id.mListView);
        TestServer.waitUntil(() -> rows(list) == 3);

        // The first row opens the message detail with one of the seed user's news ids 2, 7 or 9.
        // Which one depends on the list order, so it is not fixed.
        row(list, 0).performClick();
        Intent intent = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(NewsMessageActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(List.of("2", "7", "9").contains(intent.getStringExtra("newsid")));

        // 从详情返回后不重复显示
        controller.pause().resume();
        // After the resume, any reload has time to land. The count must stay 3, so a reload that
        // appended instead of replacing would show 6.
        TestServer.settle(1500);
        assertEquals(3, rows(list));
    }

    @Test
    public void messagesAskForAPageAgainAfterItFailedToLoad() {
        JSONArray clicks = TestServer.server().table("clickNews");
        // Fifteen extra click records for user 1, plus the seed user's three, make 18. The first
        // page shows 15, and the remaining 3 arrive with page 2.
        for (int i = 0; i < 15; i++) {
            clicks.add(JSONObject.parseObject("{\"cnid\":" + (100 + i)
                    + ",\"newsid\":1,\"userid\":1,\"cnType\":\"1\",\"addtime\":\"2000-01-01 00:00:00\"}"));
        }
        Activity activity = Robolectric.buildActivity(PushNewsListActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.mListView);
        TestServer.waitUntil(() -> rows(list) == 15);

        // 加载更多失败（服务器出错）后，再点仍取第2页
        TestServer.server().failNext("news-getClickNewsByUser", 1);
        // The first load-more request fails through failNext. The second click must still ask for
        // page 2, taking the rows from 15 to 18 rather than skipping ahead.
        list.getAdapter().getView(list.getCount() - 1, null, list).performClick();
        TestServer.waitUntil(() -> "网络连接失败，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
        list.getAdapter().getView(list.getCount() - 1, null, list).performClick();
        TestServer.waitUntil(() -> rows(list) == 18);
    }

    @Test
    public void aMessageWhosePostIsGoneShowsNothingOfAReusedRow() {
        // newsid 999 has no post behind it, so this record becomes a fourth row with no post to
        // show.
        TestServer.server().table("clickNews").add(JSONObject.parseObject(
                "{\"cnid\":100,\"newsid\":999,\"userid\":1,\"cnType\":\"1\",\"addtime\":\"2000-01-01 00:00:00\"}"));
        Activity activity = Robolectric.buildActivity(PushNewsListActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.mListView);
        TestServer.waitUntil(() -> rows(list) == 4);

        View reused = row(list, 0);
        // Rebinds the first row's view for the fourth position. The old title must be cleared to
        // empty, and clicking must start no activity.
        list.getAdapter().getView(list.getHeaderViewsCount() + 3, reused, list);
        assertEquals("", ((TextView) reused.findViewById(R.id.country_item_title)).getText().toString());
        reused.performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void collectionsShowPostsAndGoodsUnderTheirTabs() {
        Activity activity = Robolectric.buildActivity(MyCollectListActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.mListView);
        TestServer.waitUntil(() -> rows(list) == 1);

        // The same my_zhichu id switches to the goods tab here. The wait also requires
        // good_item_title, so it cannot pass on the old post row.
        activity.findViewById(R.id.my_zhichu).performClick();
        TestServer.waitUntil(() -> rows(list) == 1 && row(list, 0).findViewById(R.id.good_item_title) != null);
        assertEquals("环保帆布袋", ((TextView) row(list, 0).findViewById(R.id.good_item_title)).getText().toString());
        row(list, 0).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(GoodsMessageActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("2", intent.getStringExtra("goodsid"));
        assertEquals("环保帆布袋", JSONObject.parseObject(intent.getStringExtra("message")).getString("description"));
    }

    @Test
    public void ordersAreListedByState() {
        Activity activity = Robolectric.buildActivity(MyOrderListActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.mListView);
        TestServer.waitUntil(() -> rows(list) == 1);
        assertEquals("支付成功，等待发货", ((TextView) row(list, 0).findViewById(R.id.order_state)).getText().toString());

        // The first tab click keeps the one seed order, and the second shows none, so each tab
        // filters by order state.
        activity.findViewById(R.id.my_daifahuo).performClick();
        TestServer.waitUntil(() -> rows(list) == 1);
        activity.findViewById(R.id.my_daishouhuo).performClick();
        TestServer.waitUntil(() -> rows(list) == 0);
    }

    @Test
    public void commentedOrderShowsItsOwnStateInARecycledRow() {
        // Adds a second order for user 1 in state 5, so the list holds two rows in different
        // states.
        TestServer.server().table("orders").add(JSONObject.parseObject("{\"oid\": 3, \"orderid\": \"DD2020010110000000\","
                + " \"userid\": 1, \"tmonet\": \"150\", \"state\": 5, \"addTime\": \"2020-01-01 10:00:00\"}"));
        Activity activity = Robolectric.buildActivity(MyOrderListActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.mListView);
        TestServer.waitUntil(() -> rows(list) == 2);
        // Binds position 1 into the view built for position 0. The state text must read 交易成功 for
        // state 5, not the first order's text.
        View row = list.getAdapter().getView(list.getHeaderViewsCount() + 1, row(list, 0), list);
        assertEquals("交易成功", ((TextView) row.findViewById(R.id.order_state)).getText().toString());
    }

    @Test
    public void manageScreenOpenedAsActivityListsTheUsersPosts() {
        // MainMenageFragment is built as an activity here, and only has to list more than two of
        // the seed user's posts.
        Activity activity = Robolectric.buildActivity(MainMenageFragment.class).setup().get();
        ListView list = activity.findViewById(R.id.mListView);
        TestServer.waitUntil(() -> rows(list) > 2);
    }

    @Test
    public void manageDeletesTheSelectedPostsOnlyWhenConfirmed() {
        Activity activity = Robolectric.buildActivity(MainMenageActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.mListView);
        TestServer.waitUntil(() -> rows(list) > 2);
        int before = rows(list);
        String first = ((TextView) row(list, 0).findViewById(R.id.country_item_title)).getText().toString();
        row(list, 0).findViewById(R.id.select_news).performClick();
        row(list, 1).findViewById(R.id.select_news).performClick();
        // Selecting two rows updates the delete button label to show the count in parentheses.
        assertEquals("删除(2)", ((TextView) activity.findViewById(R.id.delete_select)).getText().toString());

        activity.findViewById(R.id.delete_select).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.quxiao).performClick();
        // The main looper is drained after cancelling so that any pending work runs before the
        // count is compared.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(before, rows(list));

        activity.findViewById(R.id.delete_select).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.queding).performClick();
        // Confirming removes both selected posts. The count drops by exactly two, and the first
        // title disappears from the list and from the server's news table.
        TestServer.waitUntil(() -> rows(list) == before - 2);
        assertFalse(texts(list, R.id.country_item_title).contains(first));
        assertFalse(TestServer.server().table("news").stream()
                .anyMatch(n -> first.equals(((JSONObject) n).getString("newsName"))));
    }
}
