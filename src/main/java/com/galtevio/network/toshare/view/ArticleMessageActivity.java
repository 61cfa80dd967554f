/*
 * Shows one article's title, time and HTML body. It is opened with an article id (arid), a
 * category id (caid), or both. With arid, the article is fetched directly. With caid, the
 * category's first article is looked up with a one-item page and then fetched by its id. When both
 * are set, both requests run and the views show whichever article reply arrives last.
 */
package com.galtevio.network.toshare.view;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.valrivio.common.webview.WebViewController;
import com.galtevio.network.toshare.bean.Article;
import com.galtevio.network.toshare.util.MyIAsynTask;
import com.galtevio.network.toshare.util.Util;
import com.galtevio.network.toshare.web.SendRequest;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;
import java.util.Map;

/**
 * 文章详情
 */
@ContentView(R.layout.activity_article_message)
public class ArticleMessageActivity extends Activity {
	private String arid;
	@ViewInject(R.id.mLoadingIconLayout)
	private RelativeLayout mLoadingIconLayout;
	@ViewInject(R.id.mNewsdetailWebview)
	private WebView mNewsdetailWebview;
	@ViewInject(R.id.news_title)
	private TextView news_title;
	@ViewInject(R.id.news_time)
	private TextView news_time;
	private WebViewController webViewController;
	private String caid;
	private Article article;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		// The spinner shows until the article reply finishes; the caid lookup does not hide it.
		mLoadingIconLayout.setVisibility(View.VISIBLE);
		initWebView();
		arid = getIntent().getStringExtra("arid");
		caid = getIntent().getStringExtra("caid");
		if (!TextUtils.isEmpty(arid)) {
			getArticleMessage();
		}
		if (!TextUtils.isEmpty(caid)) {
			getArticlesByCategoryId();
		}
	}

	private void initWebView() {
		mNewsdetailWebview.getSettings().setJavaScriptEnabled(true);
		mNewsdetailWebview.getSettings().setDefaultTextEncodingName("gbk");
		// Single-column layout reflows the body to fit the screen width.
		mNewsdetailWebview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		mNewsdetailWebview.setWebViewClient(new WebViewClient() {
			// 拦截页面内的所有链接跳转
			@Override
			public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
				// Returning true without loading anything means a tapped link does nothing.
				return true;
			}
		});
	}

	public void getArticleMessage() {
		SendRequest.getArticleMessage(this, arid, new MyIAsynTask() {
			@Override
			public void updateUI(Map<String, String> map) {
				if (map != null) {
					if (Util.success(map)) {
						// For this call the list field holds a single Article object, not an
						// array. A non-success reply leaves the views unchanged.
						article = JSONObject.parseObject(map.get("list"), Article.class);
						news_title.setText(article.getArticleTitle());
						news_time.setText(article.getTime());
						// The HTML body is loaded directly, with a null base URL.
						mNewsdetailWebview.loadDataWithBaseURL(null, article.getArticleContent(), "text/html", "UTF-8", null);
					}
				} else {
					Util.toastNetError(ArticleMessageActivity.this);
				}
			}

			@Override
			public void onFinish() {
				mLoadingIconLayout.setVisibility(View.GONE);
			}

			@Override
			public void error(Throwable ex) {
			}
		});
	}

	public void getArticlesByCategoryId() {
		// Page 1 with size 1, because only the category's first article is needed.
		SendRequest.getArticlesByCategoryId(this, caid, 1, 1, new MyIAsynTask() {
			@SuppressWarnings("unchecked")
			@Override
			public void updateUI(Map<String, String> map) {
				if (map != null) {
					if (Util.success(map)) {
						List<Article> lArticles = JSONArray.parseArray(map.get("list"), Article.class);
						if (lArticles != null && !lArticles.isEmpty()) {
							// The found id replaces arid, then the normal detail request runs.
							arid = lArticles.get(0).getArticleid() + "";
							getArticleMessage();
						}
					} else {
						Util.Toast(ArticleMessageActivity.this, map.get("msg"));
					}
				} else {
					Util.toastNetError(ArticleMessageActivity.this);
				}
			}

			@Override
			public void onFinish() {
			}

			@Override
			public void error(Throwable ex) {
			}
		});
	}
}
