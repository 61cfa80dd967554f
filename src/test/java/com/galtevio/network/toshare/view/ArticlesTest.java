/*
 * Robolectric tests of the article section: the realize tab on the main screen, a category's paged
 * article list, and the article detail page. All data comes from the local backend reset in setUp.
 * The tests wait on row counts or title text because it arrives asynchronously. rows counts
 * adapter items minus header and footer views. shownList picks the visible mListView, because each
 * main-screen page has its own list with that id.
 */
package com.galtevio.network.toshare.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.galtevio.network.toshare.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * 了解：栏目快捷入口、文章列表、文章详情
 */
@RunWith(RobolectricTestRunner.class)
public class ArticlesTest {

    @Before
    public void setUp() {
        TestServer.server();
        TestServer.reset();
    }

    private static int rows(ListView list) {
        // For example, a list with 1 header, 10 data rows and 1 footer has getCount 12 and rows
        // 10.
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** 主界面各页都有 mListView，取正在显示的那个 */
    private static ListView shownList(View view) {
        // isShown also checks every ancestor, so lists on hidden pages are skipped; the first
        // shown match in depth-first order wins.
        if (view.getId() == R.id.mListView && view.isShown()) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = shownList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void realizeTabShowsArticlesAndOpensCategories() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Index 3 is the realize tab; idling lets the switch finish before the list is searched.
        activity.setCurrentFragment(3);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ListView list = shownList(activity.getWindow().getDecorView());
        // The first load holds 10 articles.
        TestServer.waitUntil(() -> rows(list) == 10);

        TextView industry = activity.findViewById(R.id.industry);
        industry.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ArticleListActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("行业资讯", intent.getStringExtra("title"));
        // Category ids travel as strings in the intent extras.
        assertEquals("1", intent.getStringExtra("caid"));

        // The finance entry opens a single article page for category 4 instead of a list.
        activity.findViewById(R.id.text_finance).performClick();
        intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ArticleMessageActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("4", intent.getStringExtra("caid"));
    }

    @Test
    public void categoryListPagesAndOpensAnArticle() {
        Intent start = new Intent().putExtra("title", "行业资讯").putExtra("caid", "1");
        ArticleListActivity activity = Robolectric.buildActivity(ArticleListActivity.class, start).setup().get();
        ListView list = activity.findViewById(R.id.mListView);
        // The first page of category 1 holds 15 articles.
        TestServer.waitUntil(() -> rows(list) == 15);
        assertEquals("行业资讯", ((TextView) activity.findViewById(R.id.top_title)).getText().toString());

        // Clicks the last adapter position to load more. Going from 15 to 18 rows means the next
        // page held 3.
        list.getAdapter().getView(list.getCount() - 1, null, list).performClick();
        TestServer.waitUntil(() -> rows(list) == 18);

        // Adapter positions include headers, so the first data row sits at the header count.
        int first = list.getHeaderViewsCount();
        list.getAdapter().getView(first, null, list).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ArticleMessageActivity.class.getName(), intent.getComponent().getClassName());
        // The first row of category 1 is article 1.
        assertEquals("1", intent.getStringExtra("arid"));
    }

    @Test
    public void emptyCategoryShowsAnEmptyList() {
        Intent start = new Intent().putExtra("title", "空").putExtra("caid", "99");
        ArticleListActivity activity = Robolectric.buildActivity(ArticleListActivity.class, start).setup().get();
        // The loading layout hiding is the only completion signal here, because the row count is 0
        // both before and after an empty load.
        TestServer.waitUntil(() -> activity.findViewById(R.id.mLoadingIconLayout).getVisibility() != View.VISIBLE);
        // Category 99 has no articles.
        assertEquals(0, rows(activity.findViewById(R.id.mListView)));
    }

    @Test
    public void articleBodyWithPercentAndHashIsShownWhole() {
        String content = "<p>善款的 100% 用于#1 号项目。</p>";
        ((JSONObject) TestServer.server().table("articles").get(2)).put("articleContent", content);
        ArticleMessageActivity activity = Robolectric.buildActivity(ArticleMessageActivity.class,
                new Intent().putExtra("arid", "3")).setup().get();
        TextView title = activity.findViewById(R.id.news_title);
        TestServer.waitUntil(() -> title.getText().length() > 0);
        WebView body = activity.findViewById(R.id.mNewsdetailWebview);
        // Exact equality shows the percent and hash characters reach the WebView data unchanged
        // and nothing after them is cut off.
        assertEquals(content, shadowOf(body).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void articlePageShowsTitleTimeAndBody() {
        ArticleMessageActivity activity = Robolectric.buildActivity(ArticleMessageActivity.class,
                new Intent().putExtra("arid", "3")).setup().get();
        TextView title = activity.findViewById(R.id.news_title);
        // The title is set only once the article has arrived, so a non-empty title marks the load
        // as done.
        TestServer.waitUntil(() -> title.getText().length() > 0);
        assertEquals("积分兑换如何运作", title.getText().toString());
        assertTrue(((TextView) activity.findViewById(R.id.news_time)).getText().length() > 0);
        WebView body = activity.findViewById(R.id.mNewsdetailWebview);
        // Only a fragment of the seed body is checked, so any wrapping markup around it is
        // allowed.
        assertTrue(shadowOf(body).getLastLoadDataWithBaseURL().data.contains("浏览和分享可以获得积分"));

        // 只带栏目时显示该栏目的第一篇
        ArticleMessageActivity byCategory = Robolectric.buildActivity(ArticleMessageActivity.class,
                new Intent().putExtra("caid", "4")).setup().get();
        TextView title2 = byCategory.findViewById(R.id.news_title);
        TestServer.waitUntil(() -> title2.getText().length() > 0);
        // With only caid 4, the page shows that category's first article, whose title differs from
        // article 3.
        assertEquals("如何安全地捐款", title2.getText().toString());
    }
}
