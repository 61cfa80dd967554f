/*
 * Hosts ReadFragment with CountryFragmentTest.host after adding three older help posts to the news
 * table. It then checks the carousel caption and that every list row has classification 1.
 */
package com.galtevio.network.toshare.view.fragment;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galtevio.network.toshare.TestServer;
import com.galtevio.network.toshare.bean.News;
import com.galtevio.network.toshare.view.NewsListActivityTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * 放在容器里的阅读页：寻求帮助类信息，前5条进轮播，其余进列表。
 */
@RunWith(RobolectricTestRunner.class)
public class ReadFragmentTest {

    @Before
    public void setUp() {
        TestServer.server();
        TestServer.reset();
    }

    @Test
    public void showsHelpPostsInCarouselAndList() {
        // 种子里有4条寻求帮助，再加3条较早的：轮播5条，列表2条
        JSONArray news = TestServer.server().table("news");
        JSONObject help = news.getJSONObject(0);
        for (int i = 0; i < 3; i++) {
            // Each copy keeps all of row 0's other fields, its classification included, and gets
            // only a new id, name and time.
            JSONObject more = (JSONObject) help.clone();
            more.put("newsid", 1000 + i);
            more.put("newsName", "求助 " + i);
            more.put("time", "2020-01-0" + (i + 1) + " 10:00:00");
            news.add(more);
        }

        ListView list = CountryFragmentTest.host(new ReadFragment());
        // 4 seeded plus 3 added make 7 help posts: 5 go to the carousel and 2 to the list.
        TestServer.waitUntil(() -> NewsListActivityTest.rows(list).size() == 2);

        assertEquals("待审核的求助", CountryFragmentTest.caption(list));
        for (News row : NewsListActivityTest.rows(list)) {
            assertEquals(1, (int) row.getNewsclassification().getNcid());
        }
    }
}
