/*
 * Shows a paged, pull-to-refresh list of activities and opens one when it is tapped. onCreate
 * wires the DragListView to an ActivityAdapter and asks for page 1; pulling down resets to page 1
 * and pulling up asks for the next page. Each reply is parsed into News objects and appended to
 * allNews, the one list the adapter reads for its count, items and rows. Each row shows the
 * entry's first picture, its times and its sign-up counts, and tapping a row opens
 * ActivityMessageActivity with that entry's id. The identity of newsAdapter marks which load a
 * reply belongs to, so a refresh must swap it before sending.
 */
package com.galtevio.network.toshare.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.appsdk.advancedimageview.AdvancedImageView;
import com.valrivio.uiparts.listview.DragListView;
import com.galtevio.network.toshare.bean.News;
import com.galtevio.network.toshare.bean.Picture;
import com.galtevio.network.toshare.util.MyIAsynTask;
import com.galtevio.network.toshare.util.Util;
import com.galtevio.network.toshare.web.SendRequest;
import com.galtevio.network.toshare.web.Web;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

@ContentView(R.layout.activity_news_list)
public class ActivityListActivity extends Activity implements DragListView.IDragListViewListener {
	
	@ViewInject(R.id.mListView)
	private DragListView dragListView;
    @ViewInject(R.id.mLoadingIconLayout)
    private RelativeLayout mLoadingIconLayout;
	@ViewInject(R.id.top_title)
	private TextView title;

	/**
	 * Replaced on every refresh; searchNewsByType captures the current instance so it can tell
	 * replies meant for an older one.
	 */
	private ActivityAdapter newsAdapter;
	/**
	 * 1-based page number sent with each request; reset to 1 on refresh and raised by one on
	 * load-more.
	 */
	private int nowpage = 1;
	/**
	 * Rows requested per page.
	 */
	private int pagesize = 15;
	/**
	 * Backing list for ActivityAdapter; pages are appended in the order their replies arrive, and
	 * it is cleared only on refresh.
	 */
	private List<News> allNews = new ArrayList<News>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		title.setText("活动");
		newsAdapter = new ActivityAdapter();
		dragListView.setPullLoadEnable(true);
		dragListView.setPullRefreshEnable(true);
		dragListView.setListener(this);
		dragListView.setAdapter(newsAdapter);
		// First load; its onFinish hides the loading layout.
		searchNewsByType();
	}

	@OnClick({ R.id.top_back })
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
		// The list is cleared and a fresh adapter installed before sending, so a reply still in
		// flight fails the identity check in updateUI and cannot append stale rows.
		allNews.clear();
		newsAdapter = new ActivityAdapter();
		dragListView.setAdapter(newsAdapter);
		searchNewsByType();
		
	}

	@Override
	public void onLoadMore() {
		// The page is advanced before the request and rolled back when it fails, so the next
		// load-more asks for that page again.
		nowpage++;
		searchNewsByType();
	}
	
	//获取活动列表（类型 4），按页追加
    public void searchNewsByType() {
    	
		// Type "4" selects activities; the other filters are passed empty. Results arrive in
		// updateUI, and onFinish always ends the spinner and both pull states. A reply to a request
		// sent before the last refresh is dropped.
		final ActivityAdapter adapter = newsAdapter;
		SendRequest.searchNewsByType(getActivity(), "", "", "4", "", nowpage, pagesize,new MyIAsynTask() {

			@Override
			public void updateUI(Map<String, String> map) {
				if (adapter != newsAdapter) {
					return;
				}
				if (map != null) {
					if (Util.success(map)) {
						// The "list" entry is a JSON array of News; for example, a full page adds
						// 15 rows to allNews.
						List<News> news = JSONArray.parseArray(map.get("list"), News.class);
						allNews.addAll(news);
						newsAdapter.notifyDataSetChanged();
					}else {
						Util.Toast(getActivity(), map.get("msg"));
					}
				}else {
					Util.toastNetError(getActivity());
					nowpage--;
				}
				
			}

			@Override
			public void onFinish() {
				mLoadingIconLayout.setVisibility(View.GONE);
				dragListView.stopLoadMore();
				dragListView.stopRefresh();
			}

			@Override
			public void error(Throwable ex) {
				
			}
		});
	
    }
 
   
    
    /**
     * Reads allNews directly, so it shows whatever has been appended, and notifyDataSetChanged
     * must follow any change to that list.
     */
    class ActivityAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return allNews.size();
		}

		@Override
		public Object getItem(int position) {
			return allNews.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as the id.
			return position;
		}

		@Override
		public View getView(int position, View contentView, ViewGroup arg2) {
			Holder holder = null;
			// Rows are recycled: a view is inflated and its Holder filled only once, and later
			// calls reuse the Holder stored in the view's tag.
			if (null == contentView) {
				holder = new Holder();
				contentView = LayoutInflater.from(getActivity()).inflate(R.layout.new_activity_list_item, null);
				ViewUtils.inject(holder, contentView);
				contentView.setTag(holder);
			} else {
				holder = (Holder) contentView.getTag();
			}
			
			final News obj = allNews.get(position);
			List<Picture> pictures = obj.getPictures();
			String purl="";
			if (pictures!=null&&pictures.size()>0) {
				// The pictures are sorted by pictureid in place on the News object, so the image
				// shown is the one with the smallest id; with no pictures, only the bare image
				// base URL is loaded.
				Collections.sort(pictures, new Comparator<Picture>() {
					@Override
					public int compare(Picture picture, Picture picture2) {
						return picture.getPictureid().compareTo(picture2.getPictureid());
					}
				});
				purl =Web.imageUrl+pictures.get(0).getPurl();
			}else {
				purl =Web.imageUrl;
			}

			Log.v("activity", purl);
			// The image is sized to the full screen width by half that width; for example, a
			// 1080-pixel-wide screen gives 1080 by 540.
			Util.changeViewWidthAndHeight(3, holder.logo, Util.getWidth(ActivityListActivity.this),  Util.getWidth(ActivityListActivity.this)/2);
			Util.ImageLoadler(holder.logo,purl ,Util.getDisplayImageOptions());
			holder.title.setText(obj.getNewsName());
			holder.time.setText("活动时间："+obj.getStartTime()+"-"+obj.getEndTime());
			// With no current sign-up count, the row shows the quota label and the sign-up limit;
			// otherwise it shows the participant label and the current count.
			if (TextUtils.isEmpty(obj.getNowSginCount())) {
				holder.canyu_renshu.setText("限名额");
				holder.cj_count.setText(obj.getSignUpCount());
			}else {
				holder.canyu_renshu.setText("参与人数");
				holder.cj_count.setText(obj.getNowSginCount());
			}
			
			
			contentView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ActivityListActivity.this, ActivityMessageActivity.class);
					// The id is sent as a string, and ActivityMessageActivity reads it with
					// getStringExtra("id").
					intent.putExtra("id", obj.getNewsid()+"");
					startActivity(intent);
				}
			});
			return contentView;
		}

    	/**
    	 * ViewUtils.inject fills these fields from the id on each annotation when the row is first
    	 * inflated.
    	 */
    	class Holder {
    		@ViewInject(R.id.campaign_logo_imageview)
    		public AdvancedImageView logo;
    		@ViewInject(R.id.ac_title)
    		public TextView title;
    		@ViewInject(R.id.ac_time)
    		private TextView time;
    		@ViewInject(R.id.cj_lin)
    		private LinearLayout cj_lin;
    		@ViewInject(R.id.canyu_renshu)
    		private TextView canyu_renshu;
    		@ViewInject(R.id.cj_count)
    		public TextView cj_count;
    	}
    }
    

    /**
     * Returns this activity as the Context for the request and toast helpers.
     */
    public Context getActivity() {
		return this;
	}
}
