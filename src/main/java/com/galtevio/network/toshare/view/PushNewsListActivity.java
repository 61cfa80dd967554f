/*
 * Lists, page by page, the news entries tied to the logged-in user for type "1", in a DragListView
 * with pull-to-refresh and load-more. onResume and pull-down both call onRefresh, which starts
 * again at page 1 with a new list and adapter; pull-up calls onLoadMore, which moves on to the
 * next page. Both go through getClickNewsByUser, which appends each returned page to the list
 * captured for that request and notifies the adapter. Tapping a row opens NewsMessageActivity with
 * that entry's news id.
 */
package com.galtevio.network.toshare.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.appsdk.advancedimageview.AdvancedImageView;
import com.valrivio.uiparts.listview.DragListView;
import com.galtevio.network.toshare.view.R;
import com.galtevio.network.toshare.bean.ClickNews;
import com.galtevio.network.toshare.bean.News;
import com.galtevio.network.toshare.bean.Picture;
import com.galtevio.network.toshare.util.MyIAsynTask;
import com.galtevio.network.toshare.util.Util;
import com.galtevio.network.toshare.web.SendRequest;
import com.galtevio.network.toshare.web.Web;
import com.zenriro.base.library.inter.BaseVerifyCallBack;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

@ContentView(R.layout.activity_push_news_list)
public class PushNewsListActivity extends Activity implements DragListView.IDragListViewListener {

	@ViewInject(R.id.top_title)
	private TextView top_title;

	@ViewInject(R.id.mLoadingIconLayout)
	private RelativeLayout mLoadingIconLayout;

	@ViewInject(R.id.mListView)
	private DragListView dragListView;

	private PushNewsAdapter pushNewsAdapter;

	/**
	 * Pages count from 1; onRefresh resets this value and onLoadMore raises it before each
	 * request.
	 */
	private int nowpage = 1;
	private int pagesize = 15;

	/**
	 * Replaced with a new list, not cleared, in onRefresh; the adapter always reads the current
	 * field.
	 */
	private List<ClickNews> clickNews = new ArrayList<ClickNews>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);

		top_title.setText("信息");

		dragListView.setPullLoadEnable(true);
		dragListView.setPullRefreshEnable(true);
		// This activity receives the onRefresh and onLoadMore calls for pull-down and pull-up.
		dragListView.setListener(this);

		// Hidden by the request's onFinish, or at once when there is no user.
		mLoadingIconLayout.setVisibility(View.VISIBLE);

		pushNewsAdapter = new PushNewsAdapter();
		dragListView.setAdapter(pushNewsAdapter);
	}

	@OnClick(value = { R.id.top_back })
	public void onclick(View v) {
		switch (v.getId()) {
		case R.id.top_back:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * Sent unchanged with every page request.
	 */
	private String type = "1";

	/**
	 * Runs each time the screen shows and starts over at page 1, so coming back from a post does
	 * not append the same rows again.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		onRefresh();
	}

	@Override
	public void onRefresh() {
		// E.g. after two load-mores nowpage is 3; this sets it back to 1 before the request.
		nowpage = 1;
		clickNews = new ArrayList<ClickNews>();
		pushNewsAdapter = new PushNewsAdapter();
		dragListView.setAdapter(pushNewsAdapter);
		getClickNewsByUser();
	}

	@Override
	public void onLoadMore() {
		// Raised before the request; updateUI lowers it again if the page fails.
		nowpage++;
		getClickNewsByUser();
	}

	/**
	 * With no user it opens login instead of making a request, and ends the loading states.
	 */
	public void getClickNewsByUser() {
		if (Util.getUser() == null) {
			Util.ToIntent(PushNewsListActivity.this, LoginActivity.class);
			dragListView.stopLoadMore();
			dragListView.stopRefresh();
			mLoadingIconLayout.setVisibility(View.GONE);
		} else {
			// Rows go to the list they were asked for, so a refresh's new list gets no late page.
			final List<ClickNews> list = clickNews;

			// The user id is sent as a string; nowpage and pagesize choose the slice, e.g. page 2
			// asks for entries 16 to 30.
			SendRequest.getClickNewsByUser(PushNewsListActivity.this, type, Util.getUser().getUserid() + "", nowpage,
					pagesize, new MyIAsynTask() {

						@Override
						public void updateUI(Map<String, String> datas) {
							// A failed load-more page is asked for again by the next load-more.
							if ((datas == null || !Util.success(datas)) && nowpage > 1) {
								nowpage--;
							}
							// Util.verify calls the data callback with the page JSON only for a
							// successful reply.
							Util.verify(PushNewsListActivity.this, datas, new BaseVerifyCallBack() {

								@Override
								public void callBack(String values) {

									// New rows are appended; the list is only replaced in
									// onRefresh.
									list.addAll(JSONArray.parseArray(values, ClickNews.class));
									pushNewsAdapter.notifyDataSetChanged();

								}

								@Override
								public void callBack() {

								}
							});

						}

						@Override
						public void onFinish() {
							// Both indicators are stopped whatever the result, so the list never
							// stays stuck in a loading state.
							dragListView.stopLoadMore();
							dragListView.stopRefresh();
							mLoadingIconLayout.setVisibility(View.GONE);
						}

						@Override
						public void error(Throwable error) {
						}
					});
		}
	}

	/**
	 * Rows show each ClickNews entry's News; a null News leaves the row empty, and tapping it opens
	 * nothing.
	 */
	class PushNewsAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return clickNews.size();
		}

		@Override
		public Object getItem(int position) {
			return clickNews.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			Holder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(PushNewsListActivity.this).inflate(R.layout.item_push_news, null);
				holder = new Holder();
				ViewUtils.inject(holder, convertView);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			// An entry may have no News; that case is handled in the else branch below.
			News obj = clickNews.get(position).getNews();

			// The icon is a third of the screen wide with a 1.5:1 ratio, e.g. width 1080 gives 360
			// by 240.
			Util.changeViewWidthAndHeight(1, holder.country_item_icon,
					Util.getWidth(PushNewsListActivity.this) / 3,
					(int) (Util.getWidth(PushNewsListActivity.this) / 3 / 1.5));

			if (obj != null) {

				List<Picture> urls = obj.getPictures();
				// With no pictures, only the bare image base URL is loaded.
				String image = Web.imageUrl;
				if (urls != null && urls.size() > 0) {

					// Sorts the pictures in place by id so the lowest id is used as the thumbnail.
					Collections.sort(urls, new Comparator<Picture>() {

						@Override
						public int compare(Picture lhs, Picture rhs) {
							return lhs.getPictureid().compareTo(rhs.getPictureid());
						}

					});
					image = Web.imageUrl + urls.get(0).getPurl();
				}

				Util.ImageLoadler(holder.country_item_icon, image, Util.getDisplayImageOptions());
				holder.country_item_title.setText(obj.getNewsName());
				holder.country_item_abstract.setText(obj.getNewsContent());
				holder.country_item_user.setText("发布者：" + obj.getUserTable().getNickname());
				holder.country_item_time.setText(obj.getTime());

				// Set on every bind because rows are recycled; the id is read from clickNews at
				// click time by position.
				convertView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(PushNewsListActivity.this, NewsMessageActivity.class);
						intent.putExtra("newsid", "" + clickNews.get(position).getNews().getNewsid());
						startActivity(intent);
					}
				});
			} else {
				// Clears text, image and click left over from the recycled view's previous row.
				Util.ImageLoadler(holder.country_item_icon, null, Util.getDisplayImageOptions());
				holder.country_item_title.setText("");
				holder.country_item_abstract.setText("");
				holder.country_item_user.setText("");
				holder.country_item_time.setText("");
				convertView.setOnClickListener(null);
			}

			return convertView;
		}

		class Holder {

			@ViewInject(R.id.country_item_icon)
			private AdvancedImageView country_item_icon;

			@ViewInject(R.id.country_item_title)
			private TextView country_item_title;

			@ViewInject(R.id.country_item_abstract)
			private TextView country_item_abstract;

			@ViewInject(R.id.country_item_user)
			private TextView country_item_user;

			@ViewInject(R.id.country_item_time)
			private TextView country_item_time;

			@ViewInject(R.id.select_news)
			private ImageView select_news;

		}
	}

}
