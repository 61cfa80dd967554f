/*
 * Lists the news of one type, given by the "type" intent extra, under the title from the "title"
 * extra, with pull-to-refresh and paged load-more. searchNewsByType requests the page held in
 * nowpage and passes the new rows to the current NewsAdapter. onRefresh resets the page and
 * installs a fresh adapter before it calls the request. Replies to requests sent before that swap
 * are dropped.
 */
package com.galtevio.network.toshare.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.valrivio.uiparts.listview.DragListView;
import com.galtevio.network.toshare.bean.News;
import com.galtevio.network.toshare.util.MyIAsynTask;
import com.galtevio.network.toshare.util.Util;
import com.galtevio.network.toshare.view.adapter.NewsAdapter;
import com.galtevio.network.toshare.web.SendRequest;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@ContentView(R.layout.activity_news_list)
public class NewsListActivity extends Activity implements DragListView.IDragListViewListener {

    @ViewInject(R.id.top_title)
    private TextView title;
    @ViewInject(R.id.mLoadingIconLayout)
    private RelativeLayout mLoadingIconLayout;
    @ViewInject(R.id.mListView)
    private DragListView dragListView;
    private NewsAdapter newsAdapter;
    private int nowpage = 1;
    private int pagesize = 15;
    /**
     * Every page received is appended here.
     */
    private List<News> allNews = new ArrayList<News>();
    private String typeid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        title.setText(getIntent().getStringExtra("title"));
        typeid = getIntent().getStringExtra("type");
        newsAdapter = new NewsAdapter(this);
        dragListView.setPullLoadEnable(true);
        dragListView.setPullRefreshEnable(true);
        dragListView.setListener(this);
        dragListView.setAdapter(newsAdapter);
        searchNewsByType();
    }

    @OnClick(R.id.top_back)
    public void onclick(View v) {
        switch (v.getId()) {
            case R.id.top_back:
                finish();
                break;
        }
    }

    @Override
    public void onRefresh() {
        nowpage = 1;
        // Swapping in a fresh adapter marks replies to earlier requests as stale.
        newsAdapter = new NewsAdapter(this);
        dragListView.setAdapter(newsAdapter);
        searchNewsByType();
    }

    @Override
    public void onLoadMore() {
        nowpage++;
        searchNewsByType();
    }

    public void searchNewsByType() {
        // A reply to a request sent before the last refresh is dropped, so a late page stays out
        // of the adapter that the refresh put in.
        final NewsAdapter adapter = newsAdapter;
        // The type is the only filter given; the other string arguments are empty.
        SendRequest.searchNewsByType(getActivity(), "", "", typeid, "", nowpage, pagesize, new MyIAsynTask() {
            @Override
            public void updateUI(Map<String, String> map) {
                if (adapter != newsAdapter) {
                    return;
                }
                // A failed load-more page is asked for again by the next load-more.
                if ((map == null || !Util.success(map)) && nowpage > 1) {
                    // Page 1 stays at 1 on failure; a failed page 2 drops back to 1, so the next
                    // load-more asks for 2 again.
                    nowpage--;
                }
                if (map != null) {
                    if (Util.success(map)) {
                        List<News> listTemp1 = JSONArray.parseArray(map.get("list"),
                                News.class);
                        allNews.addAll(listTemp1);
                        // The adapter receives only this page's rows, not allNews.
                        newsAdapter.setList(listTemp1);
                    } else {
                        Util.Toast(getActivity(), map.get("msg"));
                    }
                } else {
                    Util.toastNetError(getActivity());
                }
            }

            @Override
            public void onFinish() {
                // Hides the first-load overlay and stops whichever pull indicator started the
                // request.
                mLoadingIconLayout.setVisibility(View.GONE);
                dragListView.stopLoadMore();
                dragListView.stopRefresh();
            }

            @Override
            public void error(Throwable throwable) {
            }
        });
    }

    /**
     * Returns this activity as the Context for the anonymous callback.
     */
    public Context getActivity() {
        return this;
    }
}
