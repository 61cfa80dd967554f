/*
 * Lets the logged-in user page through their own posted news, tick items and delete the ticked
 * ones in a single server call. It is an Activity, and getActivity returns the activity itself so
 * shared helpers can take it as a Context. Each News carries a select state: 1 means unticked and
 * 2 means ticked. The adapter reads that state to draw the checkbox, and the delete button reads
 * it to collect ids. The select-all label's tag records which action its next tap performs, and a
 * successful delete reloads from page 1 through onRefresh.
 */
package com.galtevio.network.toshare.view.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.appsdk.advancedimageview.AdvancedImageView;
import com.valrivio.uiparts.listview.DragListView;
import com.galtevio.network.toshare.bean.News;
import com.galtevio.network.toshare.bean.Picture;
import com.galtevio.network.toshare.util.LoadingProgress;
import com.galtevio.network.toshare.util.MyIAsynTask;
import com.galtevio.network.toshare.util.Util;
import com.galtevio.network.toshare.view.NewsMessageActivity;
import com.galtevio.network.toshare.view.R;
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

/**
 * 管理页面
 * 
 * **/
@ContentView(R.layout.main_manage_fragment)
public class MainMenageFragment extends Activity implements
		DragListView.IDragListViewListener {

	@ViewInject(R.id.select_all)
	private TextView select_all;// 全选

	@ViewInject(R.id.delete_select)
	private TextView delete_select;// 删除选中

	@ViewInject(R.id.mListView)
	private DragListView dragListView;// 新闻列表

	@ViewInject(R.id.mLoadingIconLayout)
	private RelativeLayout mLoadingIconLayout;

	private int nowpage = 1;
	private int pagesize = 15;

	/**
	 * Shared by the activity and the inner adapter. Pages are appended in arrival order, and
	 * refresh empties it.
	 */
	private List<News> list = new ArrayList<News>();

	private SelectNewsAdapter selectNewsAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Sets the content view and fills the injected fields, so it must come before any of them
		// is used.
		ViewUtils.inject(this);

		selectNewsAdapter = new SelectNewsAdapter(getActivity());

		dragListView.setPullLoadEnable(true);
		dragListView.setPullRefreshEnable(true);
		dragListView.setListener(this);

		dragListView.setAdapter(selectNewsAdapter);

		getNewsByUser();
	}

	public Context getActivity() {
		return this;
	}

	@OnClick({ R.id.select_all, R.id.delete_select })
	public void onclick(View v) {
		switch (v.getId()) {
		case R.id.select_all:
			// The tag is compared as text. The Integer tags set below turn into "1" or "2" through
			// toString, so they match these cases. A tag of 1 means the next tap selects all, and
			// 2 means it clears all.
			switch (select_all.getTag().toString()) {
			case "1":
				select_all.setText("全部取消");
				select_all.setTag(2);

				for (int i = 0; i < list.size(); i++) {
					list.get(i).setSelectState(2);
				}
				
				// After select-all the count is the full list size, so 15 loaded rows show 删除(15).
				delete_select.setText("删除(" + list.size() + ")");

				selectNewsAdapter.notifyDataSetChanged();
				break;
			case "2":
				select_all.setText("全部选定");
				select_all.setTag(1);

				for (int i = 0; i < list.size(); i++) {
					list.get(i).setSelectState(1);
				}
				
				delete_select.setText("删除(" + 0 + ")");
				
				selectNewsAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
			break;
		case R.id.delete_select:
			// Joins the ticked ids in list order with commas, so ticked ids 12 and 30 give
			// "12,30". An empty result means nothing is ticked.
			String newsIds ="";
			for (int i = 0; i < list.size(); i++) {
				if(list.get(i).getSelectState()==2){
					if(TextUtils.isEmpty(newsIds)){
						newsIds += "" + list.get(i).getNewsid();
					}else{
						newsIds += ("," + list.get(i).getNewsid());
					}
					
				}
			}
			
			if(TextUtils.isEmpty(newsIds)){
				Util.Toast(getActivity(), "没有选择的资讯");
			}else{
				showDeleteDialog(newsIds);
			}
			
			break;

		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		// Resets select-all so its next tap selects everything in the reloaded list.
		nowpage = 1;
		list.clear();
		select_all.setText("全部选定");
		select_all.setTag(1);
		selectNewsAdapter = new SelectNewsAdapter(getActivity());

		dragListView.setAdapter(selectNewsAdapter);

		getNewsByUser();
	}

	@Override
	public void onLoadMore() {
		nowpage++;
		getNewsByUser();
	}

	public void getNewsByUser() {
		// With no stored user no request is sent.
		if (Util.getUser() != null) {
			// A reply to a request sent before the last refresh is dropped, so it cannot land in
			// the reloaded list.
			final SelectNewsAdapter adapter = selectNewsAdapter;
			SendRequest.getNewsByUser(getActivity(), Util.getUser().getUserid(),
					nowpage, pagesize, new MyIAsynTask() {

						@Override
						public void updateUI(Map<String, String> map) {
							if (adapter != selectNewsAdapter) {
								return;
							}
							if (map != null) {
								if (Util.success(map)) {
									// Each page is appended to the shared list, and the adapter
									// reads that list directly, so notifying is enough to show it.
									list.addAll(JSONArray.parseArray(
											map.get("list"),
											News.class));
									selectNewsAdapter.notifyDataSetChanged();
								} else {
									Util.Toast(getActivity(),
											map.get("msg"));
								}
							} else {
								Util.toastNetError(getActivity());
								// The failed page is asked for again by the next load-more.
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
						public void error(Throwable throwable) {

						}
					});
		}
	}

	/**
	 * newsId may hold several comma-separated ids, as built by the delete button.
	 */
	public void deleteNews(String newsId) {
		SendRequest.deleteNews(getActivity(), newsId, new MyIAsynTask() {

			@Override
			public void updateUI(Map<String, String> map) {
				if (map != null) {
					if (Util.success(map)) {
						// Reloads so the deleted rows disappear; this also resets select-all and
						// replaces the adapter.
						onRefresh();
						
						Util.Toast(getActivity(), "删除成功");
						
						// The counter is cleared here because onRefresh does not touch the delete
						// label.
						delete_select.setText("删除(" + 0 + ")");
					} else {
						Util.Toast(getActivity(), map.get("msg"));
					}
				} else {
					Util.toastNetError(getActivity());
				}
			}

			@Override
			public void onFinish() {
				// Closes the progress dialog opened by the confirm button in showDeleteDialog.
				LoadingProgress.hideProgressDialog();
			}

			@Override
			public void error(Throwable throwable) {

			}
		});
	}

	private void showDeleteDialog(final String ids) {
		LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(
				getActivity()).inflate(R.layout.dialog_delete_news, null);

		final Dialog dialog = new AlertDialog.Builder(getActivity()).create();// 定义一个弹出框对象

		// 获得屏幕大小
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) getActivity()).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		int screenWidth = dm.widthPixels;

		// The window is sized and given its layout only after show(), because an AlertDialog
		// builds its own content when first shown and would replace one set earlier.
		dialog.show();// 让弹出框显示

		WindowManager.LayoutParams params = dialog.getWindow().getAttributes(); // 获取对话框当前的参数值
		// Four fifths of the screen width, e.g. 1080 px gives 864 px.
		params.width = screenWidth * 4 / 5;
		dialog.getWindow().setAttributes(params);

		dialog.getWindow().setContentView(linearLayout);// 此处设置布局文件

		// 给控件添加侦听器
		linearLayout.findViewById(R.id.quxiao).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						dialog.dismiss();
					}
				});

		linearLayout.findViewById(R.id.queding).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						// Closes the dialog and shows progress; deleteNews's onFinish hides that
						// progress when the request ends.
						dialog.dismiss();
						LoadingProgress.showProgressDialog(getActivity(), "删除中……");
						deleteNews(ids);
					}
				});

		dialog.setCanceledOnTouchOutside(false);// 设置点击周围不退出
	}

	/**
	 * An inner class, so it reads the activity's list and delete label directly; the context it
	 * gets is the activity itself.
	 */
	class SelectNewsAdapter extends BaseAdapter {

		private Context context;

		public SelectNewsAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		class Holder {
			@ViewInject(R.id.country_item_icon)
			private AdvancedImageView country_item_icon;

			@ViewInject(R.id.country_item_title)
			private TextView country_item_title;

			@ViewInject(R.id.country_item_abstract)
			private TextView country_item_abstract;

			@ViewInject(R.id.select_news)
			private ImageView select_news;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			Holder holder;
			// Rows are recycled: inflation and injection happen only when no old view is passed
			// in, and the holder rides on the view's tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_manage_news, null);

				holder = new Holder();

				ViewUtils.inject(holder, convertView);

				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}

			final News obj = list.get(position);

			// A state other than 1 or 2 leaves whatever image the recycled row last showed.
			switch (obj.getSelectState()) {
			case 1:
				holder.select_news.setImageResource(R.drawable.select_news_no);
				break;
			case 2:
				holder.select_news.setImageResource(R.drawable.select_news);
				break;

			default:
				break;
			}

			holder.select_news.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Flips the tick, then recounts over the whole list so the label stays right
					// even after select-all.
					switch (obj.getSelectState()) {
					case 1:
						list.get(position).setSelectState(2);
						break;
					case 2:
						list.get(position).setSelectState(1);
						break;
					default:
						break;
					}

					int selelctCount = 0;
					for (int i = 0; i < list.size(); i++) {
						if(list.get(i).getSelectState() == 2){
							selelctCount++;
						}
					}
					
					delete_select.setText("删除(" + selelctCount + ")");
					
					selectNewsAdapter.notifyDataSetChanged();
				}
			});

			
			String pictureUrl;
			List<Picture> pictures = obj.getPictures();
			
			// Same rule as the home carousel: the picture with the lowest id is used, and with no
			// pictures only the bare base URL remains.
			if(pictures != null && pictures.size() >0){
				Collections.sort(pictures, new Comparator<Picture>() {
					@Override
					public int compare(Picture lhs, Picture rhs) {
						return lhs.getPictureid().compareTo(rhs.getPictureid());
					}
				});
				
				pictureUrl = Web.imageUrl+pictures.get(0).getPurl();
			}else{
				pictureUrl = Web.imageUrl;
			}

			// The thumbnail is a third of the screen width and two thirds of that tall, e.g. 1080
			// px wide gives 360 by 240.
			Util.changeViewWidthAndHeight(
					1,
					holder.country_item_icon,
					Util.getWidth((Activity) context) / 3,
					(int) (Util.getWidth((Activity) context) / 3 / 1.5));

			Util.ImageLoadler(holder.country_item_icon,
					pictureUrl, Util.getDisplayImageOptions());

			holder.country_item_title.setText(obj.getNewsName());
			holder.country_item_abstract.setText(obj.getTextContent());

			// Tapping the row outside the checkbox opens the article by its id.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, NewsMessageActivity.class);
					intent.putExtra("newsid", "" + list.get(position).getNewsid());
					context.startActivity(intent);
				}
			});
			
			return convertView;
		}

	}
}
