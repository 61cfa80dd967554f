package com.galtevio.network.toshare.view;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.valrivio.common.webview.WebViewController;
import com.galtevio.network.toshare.bean.News;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * Summary screen: it shows the News passed as a JSON extra, with the body rendered as HTML.
 */
@ContentView(R.layout.activity_activity_message_dital)
public class ActivityMessageDitalActivity extends Activity {
	
	@ViewInject(R.id.top_title)
	private TextView title;
    @ViewInject(R.id.mNewsdetailWebview)
    private WebView mNewsdetailWebview;
    @ViewInject(R.id.mCampaigndetailTimeTextView)
    private TextView mCampaigndetailTimeTextView;
    @ViewInject(R.id.mCampaigndetailAddressTextView)
    private TextView mCampaigndetailAddressTextView;
    
    private News newsObj;
    private WebViewController webViewController;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		// The "news" extra is required; without it newsObj is null and the calls below throw.
		newsObj = JSONObject.parseObject(getIntent().getStringExtra("news"),News.class);
		initWebView();
		title.setText(newsObj.getNewsName());
        mCampaigndetailTimeTextView.setText(newsObj.getStartTime()+"-"+newsObj.getEndTime());
        mCampaigndetailAddressTextView.setText(newsObj.getAddress());
		// loadDataWithBaseURL takes the content as it is (a '%' or '#' is not read as URL encoding);
		// the UTF-8 given here overrides the gbk default set in initWebView.
		mNewsdetailWebview.loadDataWithBaseURL(null, newsObj.getNewsContent(), "text/html", "UTF-8", null);
	}
	private void initWebView() {
        mNewsdetailWebview.getSettings().setJavaScriptEnabled(false);
        mNewsdetailWebview.getSettings().setAllowFileAccess(false);
        mNewsdetailWebview.getSettings().setDefaultTextEncodingName("gbk"); 
        mNewsdetailWebview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // 拦截所有链接跳转，页面内不打开新地址
        mNewsdetailWebview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {  
                // Returning true cancels every navigation, so links inside the content never open.
                return true;
            }
        });
    }
}
