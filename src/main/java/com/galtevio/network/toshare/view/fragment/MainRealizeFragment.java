/*
 * Shows a list of articles fetched once when the view is built, and turns taps on category labels
 * into screen launches. onCreateView injects the annotated views, switches off both pull gestures
 * on the list, attaches the adapter and then issues the request, whose callback hands the parsed
 * articles to that adapter. The two click handlers read the label's text and tag, so each bound
 * view must be a TextView carrying a tag.
 */
package com.galtevio.network.toshare.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.valrivio.uiparts.listview.DragListView;
import com.galtevio.network.toshare.bean.Article;
import com.galtevio.network.toshare.util.MyIAsynTask;
import com.galtevio.network.toshare.util.Util;
import com.galtevio.network.toshare.view.ArticleListActivity;
import com.galtevio.network.toshare.view.ArticleMessageActivity;
import com.galtevio.network.toshare.view.R;
import com.galtevio.network.toshare.view.adapter.ArtileAdapter;
import com.galtevio.network.toshare.web.SendRequest;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MainRealizeFragment extends Fragment {
	
	@ViewInject(R.id.mListView)
	private DragListView dragListView;	
	private ArtileAdapter adapter;
	private List<Article>  articles=new ArrayList<Article>();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.main_realize_fragment, container, false);	
		ViewUtils.inject(this, view);
		
		// Both pull gestures are off, so the list never refreshes or pages; the single request
		// below is its only content.
		dragListView.setPullLoadEnable(false);
		dragListView.setPullRefreshEnable(false);	
		adapter= new ArtileAdapter(getActivity());
		dragListView.setAdapter(adapter);

		// Issued after setAdapter so the adapter field is already set when the callback reaches
		// it.
		getArticlesByCategoryId();
		return view;
	}
	@OnClick({R.id.industry,R.id.business,R.id.hardwear})
	public void onclickList(View v)
	{
		TextView tv = (TextView)v;
		Intent intent = new Intent(getActivity(),ArticleListActivity.class);
		intent.putExtra("title", tv.getText().toString().trim());
		// The tag carries the category id passed on as caid; a view without a tag would fail on
		// toString.
		intent.putExtra("caid", tv.getTag().toString().trim());
		startActivity(intent);
	}
	@OnClick({R.id.text_industry,R.id.text_business,R.id.text_hardwear,R.id.text_finance})
	public void onclickMessage(View v)
	{
		TextView tv = (TextView)v;
		Intent intent = new Intent(getActivity(),ArticleMessageActivity.class);
		intent.putExtra("caid", tv.getTag().toString().trim());
		startActivity(intent);
	}
	
	

	/**
	 *获取栏目下的所有文章
	 */
   public void getArticlesByCategoryId()
   {
	   // Asks for page 1 with 10 items and an empty category argument.
	   SendRequest.getArticlesByCategoryId(getActivity(), "", 1, 10, new MyIAsynTask() {
		
		@Override
		public void updateUI(Map<String, String> json) {
			// A null map is treated as a network failure; a non-null map that fails Util.success
			// shows the server's msg field instead.
			if(json !=null)
			{
				if(Util.success(json))
				{
					// The parsed list replaces the field rather than being appended, so the
					// adapter shows only this one page.
					articles = JSONArray.parseArray(json.get("list"), Article.class);
					adapter.setList(articles);
				}else
				{
					Util.Toast(getActivity(), json.get("msg"));
				}
			}else
			{
				Util.toastNetError(getActivity());
			}
			
		}
		
		@Override
		public void onFinish() {
			
			
		}
		
		@Override
		public void error(Throwable e) {
			
			
		}
	});
	   
   }
	
	
	
	
}
