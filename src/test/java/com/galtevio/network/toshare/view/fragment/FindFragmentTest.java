/*
 * Hosts FindFragment and checks its time, city and type filters, that a vote row opens
 * VoteMessageActivity and other rows NewsMessageActivity, and that a second filter chosen mid-load
 * wins. setUp records the unfiltered row count in all, which the filter tests compare against.
 * choose opens a filter's popup, picks the option with the given label and waits for the reload to
 * end. Filters chosen within one test add up.
 */
package com.galtevio.network.toshare.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galtevio.network.toshare.TestServer;
import com.galtevio.network.toshare.bean.News;
import com.galtevio.network.toshare.util.Util;
import com.galtevio.network.toshare.view.NewsListActivityTest;
import com.galtevio.network.toshare.view.NewsMessageActivity;
import com.galtevio.network.toshare.view.R;
import com.galtevio.network.toshare.view.VoteMessageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * 发现：按时间、城市、分类筛选信息，点击行打开信息或投票页。
 */
@RunWith(RobolectricTestRunner.class)
public class FindFragmentTest {

    private FragmentActivity activity;
    /**
     * Rows shown by the first, unfiltered load; a filter must leave fewer than this to show it
     * narrowed anything.
     */
    private int all;

    @Before
    public void setUp() {
        TestServer.server();
        TestServer.reset();
        // Util.nowCity is static, so it is emptied before the fragment starts the first load that
        // all is counted from.
        Util.nowCity = "";
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new FindFragment()).commit();
        TestServer.waitUntil(() -> activity.findViewById(R.id.mLoadingIconLayout) != null
                && activity.findViewById(R.id.mLoadingIconLayout).getVisibility() == View.GONE);
        all = rows().size();
        assertTrue(all > 0);
    }

    @Test
    public void typeShowsOnlyThatClassification() {
        choose(R.id.select_type, "寻求帮助");

        assertEquals("寻求帮助", ((TextView) activity.findViewById(R.id.select_type)).getText().toString());
        assertFalse(rows().isEmpty());
        for (News news : rows()) {
            assertEquals(1, (int) news.getNewsclassification().getNcid());
        }
    }

    @Test
    public void cityShowsOnlyThatCitysPosts() {
        choose(R.id.select_city, "广州市");

        assertFalse(rows().isEmpty());
        // Fewer rows than all proves that posts from other cities were dropped, not merely that
        // every post happened to come from that city.
        assertTrue(rows().size() < all);
        for (News news : rows()) {
            assertEquals("广州市", news.getUserTable().getCity());
        }
    }

    @Test
    public void timeRangeLimitsThePosts() {
        choose(R.id.select_time, Util.allTime[1]);

        // Times are compared as strings: a time "D 10:00:00" sorts after the bare date "D", so
        // posts on the first day of the range pass.
        String from = Util.getTimeDistanceNow("yyyy-MM-dd", 1);
        assertFalse(rows().isEmpty());
        assertTrue(rows().size() < all);
        for (News news : rows()) {
            assertTrue(news.getTime(), news.getTime().compareTo(from) >= 0);
        }
    }

    @Test
    public void noMatchShowsAnEmptyListWithoutError() {
        choose(R.id.select_type, "投票");
        choose(R.id.select_city, "北京市");

        // No vote post comes from that city, so the list empties, and zero toasts shows that the
        // empty result is not reported as a failure.
        assertTrue(rows().isEmpty());
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void voteRowOpensVoteScreenOtherRowsThePostScreen() {
        // getNextStartedActivity takes the started intent off the queue, so the second assertion
        // sees only the vote row's launch.
        tapRow(firstRow(false));
        assertEquals(NewsMessageActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        choose(R.id.select_type, "投票");
        tapRow(firstRow(true));
        assertEquals(VoteMessageActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aFilterChosenWhileTheLastLoadRunsShowsOnlyItsRows() {
        // 先选“全部时间”，结果回来之前又选最近一天
        for (int position : new int[]{0, 1}) {
            // Both picks go in without waiting between them, so the second request starts while
            // the first may still be running.
            activity.findViewById(R.id.select_time).performClick();
            ((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                    .findViewById(R.id.listView)).performItemClick(null, position, position);
        }
        TestServer.waitUntil(() -> !rows().isEmpty());
        // The extra time lets a late answer to the first pick arrive; if that stale reply replaced
        // the rows, the check below would fail.
        TestServer.settle(500);

        String from = Util.getTimeDistanceNow("yyyy-MM-dd", 1);
        for (News news : rows()) {
            assertTrue(news.getTime(), news.getTime().compareTo(from) >= 0);
        }
    }

    /** 点开筛选，在弹出框里选一项，等列表重新载入 */
    private void choose(int filter, String label) {
        // Kept so the wait can tell the popup this click opens from one left by an earlier choose.
        PopupWindow before = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        activity.findViewById(filter).performClick();
        TestServer.waitUntil(() -> {
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return popup != null && popup != before && popup.isShowing()
                    && popup.getContentView().findViewById(R.id.listView) != null;
        });
        ListView options = (ListView) shadowOf(RuntimeEnvironment.getApplication())
                .getLatestPopupWindow().getContentView().findViewById(R.id.listView);
        // The last option whose label matches is used; -1 means none matched, and the assertion
        // then fails naming the label.
        int position = -1;
        for (int i = 0; i < options.getAdapter().getCount(); i++) {
            if (label.equals(options.getAdapter().getItem(i))) {
                position = i;
            }
        }
        assertTrue(label, position >= 0);
        // 载入结束时（onFinish）遮罩会隐藏
        View loading = activity.findViewById(R.id.mLoadingIconLayout);
        // Forced visible so that the wait below ends only when this reload finishes, not at once
        // because the previous load had already hidden it.
        loading.setVisibility(View.VISIBLE);
        options.performItemClick(options.getAdapter().getView(position, null, options), position, position);
        TestServer.waitUntil(() -> loading.getVisibility() == View.GONE);
    }

    private ListView list() {
        return (ListView) activity.findViewById(R.id.mListView);
    }

    private List<News> rows() {
        return NewsListActivityTest.rows(list());
    }

    private int firstRow(boolean vote) {
        ListAdapter adapter = list().getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Only News items count, so header and footer positions are skipped; classification id
            // 8 marks a vote post.
            if (adapter.getItem(i) instanceof News
                    && (((News) adapter.getItem(i)).getNewsclassification().getNcid() == 8) == vote) {
                return i;
            }
        }
        throw new AssertionError("no row");
    }

    private void tapRow(int position) {
        list().getAdapter().getView(position, null, list()).performClick();
    }
}
