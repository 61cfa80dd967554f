/*
 * Robolectric test for NewsListActivity showing one classification (type "1") page by page. It
 * pads the server's news table and opens the list, then checks the first page and the title. Next
 * it makes one load-more request fail, and retries it to fetch the remaining rows. rows keeps only
 * News items from the adapter, so the load-more footer is never counted.
 */
package com.galtevio.network.toshare.view;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galtevio.network.toshare.TestServer;
import com.galtevio.network.toshare.bean.News;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * 某一分类的信息列表：分页，加载更多。
 */
@RunWith(RobolectricTestRunner.class)
public class NewsListActivityTest {

    @Before
    public void setUp() {
        TestServer.server();
        TestServer.reset();
    }

    @Test
    public void listsOneClassificationAndLoadsTheNextPage() {
        // 种子里有4条寻求帮助，再加16条，凑成两页（每页15条）
        JSONArray news = TestServer.server().table("news");
        // Each clone copies the first seed row, keeping its classification. Only the id and the
        // title change; ids start at 1000 to stay clear of seed ids.
        JSONObject help = news.getJSONObject(0);
        for (int i = 0; i < 16; i++) {
            JSONObject more = (JSONObject) help.clone();
            more.put("newsid", 1000 + i);
            more.put("newsName", "求助 " + i);
            news.add(more);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsListActivity.class);
        intent.putExtra("title", "寻求帮助");
        intent.putExtra("type", "1");
        NewsListActivity activity = Robolectric.buildActivity(NewsListActivity.class, intent).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.mListView);
        // 4 seed rows plus 16 clones give 20 matching rows. At 15 per page, the first page shows
        // 15 rows and the second page the remaining 5.
        TestServer.waitUntil(() -> rows(list).size() == 15);
        assertEquals("寻求帮助", ((TextView) activity.findViewById(R.id.top_title)).getText().toString());

        // 加载更多失败（服务器出错）后，再点仍取第2页
        TestServer.server().failNext("news-searchNewsByType", 1);
        // The last adapter position is the load-more footer. getView builds it and clicking it
        // requests the next page.
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
        TestServer.waitUntil(() -> "网络连接失败，请检查网络".equals(ShadowToast.getTextOfLatestToast()));

        // 点底部加载更多
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
        // Exactly 20 rows shows that the failed attempt neither lost nor repeated a page.
        TestServer.waitUntil(() -> rows(list).size() == 20);
        for (News row : rows(list)) {
            // getNcid is unboxed by the cast so the int overload of assertEquals is used.
            assertEquals(1, (int) row.getNewsclassification().getNcid());
        }
    }

    public static List<News> rows(ListView list) {
        List<News> rows = new ArrayList<News>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof News) {
                rows.add((News) adapter.getItem(i));
            }
        }
        return rows;
    }
}
