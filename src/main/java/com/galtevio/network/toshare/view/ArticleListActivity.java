/*
 * Lists the articles of the category id passed in the intent, 15 per page, in a list that supports
 * pull-to-refresh and load-more. Refresh resets to page 1 with an empty list and a new adapter
 * before fetching. Load-more advances the page and fetches again. Each reply is parsed and handed
 * to the adapter.
 */
package com.galtevio.network.toshare.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.valrivio.uiparts.listview.DragListView;
import com.galtevio.network.toshare.bean.Article;
import com.galtevio.network.toshare.util.MyIAsynTask;
import com.galtevio.network.toshare.util.Util;
import com.galtevio.network.toshare.view.adapter.ArtileAdapter;
import com.galtevio.network.toshare.web.SendRequest;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 文章列表
 */
@ContentView(R.layout.activity_article_list)
public class ArticleListActivity extends Activity implements DragListView.IDragListViewListener {
	@ViewInject(R.id.top_title)
	private TextView title;
	@ViewInject(R.id.mListView)
	private DragListView dragListView;
	private ArtileAdapter adapter;
	/**
	 * 1-based page number sent with each request; only onRefresh resets it.
	 */
	private int nowpage = 1;
	private int pagesize = 15;
	private List<Article> articles = new ArrayList<Article>();
	@ViewInject(R.id.mLoadingIconLayout)
	private RelativeLayout mLoadingIconLayout;
	private String caid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		title.setText(getIntent().getStringExtra("title"));
		caid = getIntent().getStringExtra("caid");
		dragListView.setPullLoadEnable(true);
		dragListView.setPullRefreshEnable(true);
		dragListView.setListener(this);
		adapter = new ArtileAdapter(this);
		dragListView.setAdapter(adapter);
		getArticlesByCategoryId();
	}

	@Override
	public void onRefresh() {
		nowpage = 1;
		articles.clear();
		// A new adapter is set so rows from earlier pages are dropped before page 1 is requested
		// again.
		adapter = new ArtileAdapter(this);
		dragListView.setAdapter(adapter);
		getArticlesByCategoryId();
	}

	@Override
	public void onLoadMore() {
		// The page is advanced before the request, whether or not the last page was full.
		nowpage++;
		getArticlesByCategoryId();
	}

	@OnClick(R.id.top_back)
	public void onclick(View v) {
		switch (v.getId()) {
		case R.id.top_back:
			finish();
			break;
		default:
			break;
		}
	}

	public void getArticlesByCategoryId() {
		SendRequest.getArticlesByCategoryId(this, caid, nowpage, pagesize, new MyIAsynTask() {
			@SuppressWarnings("unchecked")
			@Override
			public void updateUI(Map<String, String> map) {
				if (map != null) {
					if (Util.success(map)) {
						// The list field of the reply is a JSON array of Article. The page is
						// added to articles and passed to the adapter.
						List<Article> lArticles = JSONArray.parseArray(map.get("list"), Article.class);
						articles.addAll(lArticles);
						adapter.setList(lArticles);
					} else {
						Util.Toast(ArticleListActivity.this, map.get("msg"));
					}
				} else {
					Util.toastNetError(ArticleListActivity.this);
				}
			}

			@Override
			public void onFinish() {
				// Both indicators are stopped on every reply, since either gesture may have
				// started this request, and the first-load spinner is hidden.
				dragListView.stopLoadMore();
				dragListView.stopRefresh();
				mLoadingIconLayout.setVisibility(View.GONE);
			}

			@Override
			public void error(Throwable ex) {
			}
		});
	}
}
