/*
 * Opens MainActivity and checks the home list: four carousel slides changing every 3 seconds, page
 * 2 loaded from the footer, a failed page-2 load asked for again, a carousel tap while a
 * pull-to-refresh is pending, and a refresh that finds no posts. openHome returns once the 11 list
 * rows of page 1 are in. rows keeps only the adapter's News items.
 */
package com.galtevio.network.toshare.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.galtevio.network.toshare.TestServer;
import com.galtevio.network.toshare.bean.News;
import com.galtevio.network.toshare.ui.AdvancedImageCarousel;
import com.galtevio.network.toshare.view.MainActivity;
import com.galtevio.network.toshare.view.NewsMessageActivity;
import com.galtevio.network.toshare.view.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 首页：第1页前4条进轮播，其余进列表；上拉加载第2页。
 */
@RunWith(RobolectricTestRunner.class)
public class MainHomeFragmentTest {

    @Before
    public void setUp() {
        TestServer.server();
        TestServer.reset();
    }

    @Test
    public void homeShowsFourCarouselTitlesAndTheRestOfPage1ThenLoadsPage2() {
        // 已发布的信息20条，按时间倒序：第1页15条 = 轮播4条 + 列表11条
        ListView list = openHome();
        // The first list row is the fifth newest post, just after the four in the carousel.
        assertEquals("小区周末活动投票", rows(list).get(0).getNewsName());

        // Adapter position 1 holds the carousel in this list.
        AdvancedImageCarousel carousel = (AdvancedImageCarousel) list.getAdapter().getView(1, null, list);
        TextView caption = (TextView) carousel.findViewById(R.id.title);
        List<String> titles = new ArrayList<String>();
        // Each title is read before the main looper advances 3000 ms, so the four reads see slides
        // 1 to 4 in order.
        for (int i = 0; i < 4; i++) {
            titles.add(caption.getText().toString());
            // 轮播每3秒切换一张
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        }
        assertEquals(Arrays.asList("求助：老人走失需要志愿者帮忙寻找", "寻找失散多年的妹妹", "在地铁遗失黑色钱包",
                "周末海滩清洁志愿活动"), titles);

        // 上拉（列表底部）加载第2页的5条
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
        // 11 rows plus the 5 of page 2 give 16, and index 15 is the last post of page 2.
        TestServer.waitUntil(() -> rows(list).size() == 16);
        assertEquals("社区义诊活动", rows(list).get(15).getNewsName());
    }

    @Test
    public void aFailedLoadMoreIsAskedForAgain() {
        ListView list = openHome();
        // 服务器对第2页答错（500）
        TestServer.server().failNext("news-searchNewsByType", 1);
        // Because the next searchNewsByType request fails, this tap's page-2 load fails, and only
        // the toast shows it.
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
        TestServer.waitUntil(() -> "网络连接失败，请检查网络".equals(ShadowToast.getTextOfLatestToast()));

        // 再上拉，仍然载入第2页
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
        // The same 16 rows and the same last title as a first-time success show that the retry
        // asked for page 2 again, not page 3.
        TestServer.waitUntil(() -> rows(list).size() == 16);
        assertEquals("社区义诊活动", rows(list).get(15).getNewsName());
    }

    @Test
    public void carouselTapDuringRefreshOpensTheShownPost() {
        ListView list = openHome();
        // The carousel's first child holds one view per slide; only the visible one is the slide
        // on screen.
        ViewGroup images = (ViewGroup) ((AdvancedImageCarousel) list.getAdapter().getView(1, null, list)).getChildAt(0);

        // 下拉刷新，结果还没回来时点轮播图
        pullDown(list);
        // The list is already empty while the refresh is pending, and that is when the slide is
        // tapped.
        assertEquals(0, rows(list).size());
        for (int i = 0; i < images.getChildCount(); i++) {
            if (images.getChildAt(i).getVisibility() == View.VISIBLE) {
                images.getChildAt(i).performClick();
            }
        }
        // A post still opens from the slide even though the rows are gone.
        assertEquals(NewsMessageActivity.class.getName(),
                shadowOf((Activity) list.getContext()).getNextStartedActivity().getComponent().getClassName());
        TestServer.waitUntil(() -> rows(list).size() == 11);
    }

    @Test
    public void aRefreshThatFindsNoPostsLeavesNoSlides() {
        ListView list = openHome();
        ViewGroup images = (ViewGroup) ((AdvancedImageCarousel) list.getAdapter().getView(1, null, list)).getChildAt(0);

        TestServer.server().table("news").clear();
        pullDown(list);
        // With the news table cleared, the refresh must remove every slide view from the carousel.
        TestServer.waitUntil(() -> images.getChildCount() == 0);
    }

    /** 打开首页，等第1页载入 */
    private static ListView openHome() {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.mListView);
        TestServer.waitUntil(() -> rows(list).size() == 11);
        return list;
    }

    private static void pullDown(ListView list) {
        // One drag at x 100 from y 10 to y 1060: eleven moves at 60, 160 … 1060, each timed y ms
        // after the down, then the up at 1100 ms.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 60; y <= 1060; y += 100) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1100, MotionEvent.ACTION_UP, 100, 1060, 0));
    }

    static List<News> rows(ListView list) {
        List<News> rows = new ArrayList<News>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof News) {
                rows.add((News) list.getAdapter().getItem(i));
            }
        }
        return rows;
    }
}
