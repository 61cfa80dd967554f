/*
 * Hosts CountryFragment in a plain FragmentActivity, then checks the carousel caption, the page-1
 * list rows and the rows added when the last item is tapped. host returns the list only after the
 * loading mask hides, and ReadFragmentTest reuses both host and caption.
 */
package com.galtevio.network.toshare.view.fragment;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galtevio.network.toshare.TestServer;
import com.galtevio.network.toshare.ui.AdvancedImageCarousel;
import com.galtevio.network.toshare.view.NewsListActivityTest;
import com.galtevio.network.toshare.view.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * 放在容器里的信息页：前5条进轮播，其余进列表，分页。
 */
@RunWith(RobolectricTestRunner.class)
public class CountryFragmentTest {

    @Before
    public void setUp() {
        TestServer.server();
        TestServer.reset();
    }

    @Test
    public void carouselTakesTheFirstPostsAndTheListPages() {
        ListView list = host(new CountryFragment());
        // 种子里已发布（state 2）的信息有20条：第1页15条 = 轮播5条 + 列表10条
        TestServer.waitUntil(() -> NewsListActivityTest.rows(list).size() == 10);
        assertEquals("求助：老人走失需要志愿者帮忙寻找", caption(list));

        // The last adapter position is the footer, and tapping it loads page 2: 10 rows plus the 5
        // remaining published posts (20 − 15) make the 15 awaited.
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
        TestServer.waitUntil(() -> NewsListActivityTest.rows(list).size() == 15);
    }

    /** 把Fragment放进一个普通FragmentActivity的容器里，返回它的列表 */
    static ListView host(Fragment fragment) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        // The mask is null until the fragment's view is inflated, hence the null check before
        // reading its visibility.
        TestServer.waitUntil(() -> activity.findViewById(R.id.mLoadingIconLayout) != null
                && activity.findViewById(R.id.mLoadingIconLayout).getVisibility() == View.GONE);
        return (ListView) activity.findViewById(R.id.mListView);
    }

    /** 轮播下方显示的当前标题 */
    static String caption(ListView list) {
        // Headers fill the first getHeaderViewsCount() adapter positions, and getView hands back
        // the header view itself; the result is null if no header is a carousel.
        for (int i = 0; i < list.getHeaderViewsCount(); i++) {
            View header = list.getAdapter().getView(i, null, list);
            if (header instanceof AdvancedImageCarousel) {
                return ((TextView) header.findViewById(R.id.title)).getText().toString();
            }
        }
        return null;
    }
}
