/*
 * Shows a news list that can be filtered by time, city and type, with pull-to-refresh and
 * load-more paging. Each selector stores its filter in time, city or type and then calls
 * onRefresh. onRefresh resets the page and swaps the adapter before searchNewsByType sends all
 * three filters. The city and type choices are fetched the first time their selector is tapped;
 * the fetch then opens the popup itself, and later taps reuse the cached arrays. In every popup,
 * position 0 means no filter, and the filter is stored as an empty string.
 */
package com.galtevio.network.toshare.view.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.valrivio.uiparts.listview.DragListView;
import com.galtevio.network.toshare.bean.News;
import com.galtevio.network.toshare.bean.Newsclassification;
import com.galtevio.network.toshare.bean.TbProvCityAreaStreet;
import com.galtevio.network.toshare.util.LoadingProgress;
import com.galtevio.network.toshare.util.MyIAsynTask;
import com.galtevio.network.toshare.util.Util;
import com.galtevio.network.toshare.view.R;
import com.galtevio.network.toshare.view.adapter.NewsAdapter;
import com.galtevio.network.toshare.web.SendRequest;
import com.zenriro.base.library.inter.BaseVerifyCallBack;
import com.zenriro.base.library.utility.BaseUtility;
import com.zenriro.custom.ui.library.view.CustomCallBcak;
import com.zenriro.custom.ui.library.view.CustomPopupSelectString;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FindFragment extends Fragment implements DragListView.IDragListViewListener{
	
	@ViewInject(R.id.select_time)
	private TextView select_time;
	@ViewInject(R.id.select_city)
	private TextView select_city;
	@ViewInject(R.id.select_type)
	private TextView select_type;
	@ViewInject(R.id.lin1)
	private LinearLayout top_lin;
	private NewsAdapter newsAdapter;
	@ViewInject(R.id.mListView)
	private DragListView dragListView;
	@ViewInject(R.id.mLoadingIconLayout)
	private RelativeLayout mLoadingIconLayout;
	private int nowpage=1;
	private int pagesize=15;
	private List<News> mArticles=new ArrayList<>();
	private List<News> allNews=new ArrayList<>();
	/**
	 * Holds the classification's ncid as a string; an empty string means all types.
	 */
	private String type="";
	/**
	 * Holds a date range as two yyyy-MM-dd dates joined by a comma, or an empty string for no time
	 * limit.
	 */
	private String time="";
	/**
	 * Holds the city name, not an id; an empty string means nationwide.
	 */
	private String city="";
	/**
	 * Empty until the first fetch. The entry at index n backs popup position n+1.
	 */
	private List<Newsclassification> newsclassifications=new ArrayList<>();
	private List<TbProvCityAreaStreet> areaStreets=new ArrayList<>();
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_find, container, false);
		ViewUtils.inject(this, view);
		newsAdapter = new NewsAdapter(getActivity());
		dragListView.setPullLoadEnable(true);
		dragListView.setPullRefreshEnable(true);
		dragListView.setListener(this);
		mLoadingIconLayout.setVisibility(View.VISIBLE);
		dragListView.setAdapter(newsAdapter);
		// When Util.isNull reports no current city, the search starts nationwide and the label
		// keeps its layout text.
		if (Util.isNull(Util.nowCity)) {
			city="";
		} else {
			city=Util.nowCity;
			select_city.setText(city);
		}
		searchNewsByType();
		return view;
	}
	
	@OnClick({R.id.select_type,R.id.select_city,R.id.select_time})
    public void onclick(View v){
		switch (v.getId()) {
		case R.id.select_city:
			// A non-empty areaStreets means cityStrings has already been built. Otherwise the
			// fetch runs and opens the popup when it finishes.
			if (areaStreets!=null&&areaStreets.size()>0) {
				CustomPopupSelectString.showProgressDialog(getActivity(),
						cityStrings, new CustomCallBcak() {
					
					@Override
					public void customCallBack(Map<String, Object> map) {
						select_city.setText(map.get("name").toString());
						// Position 0 is the "all" entry, so position p maps to
						// areaStreets.get(p-1); position 3, for example, picks areaStreets.get(2).
						if (map.get("position").toString().equals("0")) {
							city="";
						}else {
							city=areaStreets.get(Integer.parseInt(map.get("position").toString())-1).getName()+"";
						}
						onRefresh();
					}
					
					@Override
					public void customCallBack() {
					}
				}, select_city, 1, select_city.getText().toString().trim(), "选择城市",1);
			}else {
				// The progress dialog is hidden in the onFinish of getCityAreaStreets.
				LoadingProgress.showProgressDialog(getActivity(), "加载中……");
				getCityAreaStreets();
			}
			
			break;
		case R.id.select_type:
			if (newsclassifications!=null&&newsclassifications.size()>0) {
				CustomPopupSelectString.showProgressDialog(getActivity(),
						ficStrings, new CustomCallBcak() {
					
					@Override
					public void customCallBack(Map<String, Object> map) {
						select_type.setText(map.get("name").toString());
						if (map.get("position").toString().equals("0")) {
							type="";
						}else {
							// Type filters on the classification's ncid, whereas city filters on
							// the name.
							type=newsclassifications.get(Integer.parseInt(map.get("position").toString())-1)
									.getNcid()+"";
						}
						onRefresh();
					}
					
					@Override
					public void customCallBack() {
					}
				}, select_type, 1, select_type.getText().toString().trim(), "选择类型",1);
			}else {
				LoadingProgress.showProgressDialog(getActivity(), "加载中……");
				getAppAllNewsclassifications();
			}
			break;
		case R.id.select_time:
			CustomPopupSelectString.showProgressDialog(getActivity(),
					Util.allTime, new CustomCallBcak() {
				
				@Override
				public void customCallBack(Map<String, Object> map) {
					select_time.setText(map.get("name").toString());
					// Position 1 to 4 picks the start of the range by passing 1, 7, 30 or 90 as
					// the distance, and the range always ends at distance 0. For position 2 the
					// result is the date for distance 7, a comma, then the date for distance 0. An
					// unknown position keeps the previous range but still refreshes.
					switch (map.get("position").toString()) {
					case "0":
						time="";
						break;
					case "1":
						time=Util.getTimeDistanceNow("yyyy-MM-dd", 1) + ","
								+ Util.getTimeDistanceNow("yyyy-MM-dd", 0);
						break;
					case "2":
						time=Util.getTimeDistanceNow("yyyy-MM-dd", 7) + ","
								+ Util.getTimeDistanceNow("yyyy-MM-dd", 0);
						break;
					case "3":
						time=Util.getTimeDistanceNow("yyyy-MM-dd", 30) + ","
								+ Util.getTimeDistanceNow("yyyy-MM-dd", 0);
						break;
					case "4":
						time=Util.getTimeDistanceNow("yyyy-MM-dd", 90) + ","
								+ Util.getTimeDistanceNow("yyyy-MM-dd", 0);
						break;
					default:
						break;
					}
					onRefresh();
				}
				
				@Override
				public void customCallBack() {
				}
			}, v, 1, select_time.getText().toString().trim(), "选择时间",2);
			break;
		}
		
	}
	

	@Override
	public void onRefresh() {
		// Every filter change comes through here, so any change restarts at page one with an empty
		// adapter.
		nowpage = 1;
		newsAdapter = new NewsAdapter(getActivity());
		dragListView.setAdapter(newsAdapter);
		searchNewsByType();
	}
	@Override
	public void onLoadMore() {
		nowpage++;
		searchNewsByType();
	}
	
	
	public void searchNewsByType() {
		// A reply to a request sent before the last filter change or refresh is dropped, so its
		// rows never mix into the new list.
		final NewsAdapter adapter = newsAdapter;
		// Sends the current city, type and time filters together with the page.
		SendRequest.searchNewsByType(getActivity(), "", city, type, "", "",
				nowpage, pagesize, time, new MyIAsynTask() {
					
					@Override
					public void updateUI(Map<String, String> map) {
						// Checked first, so a reply to an older request neither adds rows nor
						// changes the page.
						if (adapter != newsAdapter) {
							return;
						}
						if (map != null) {
							if(Util.success(map)){
								List<News> list = JSONArray.parseArray(map.get("list"),
										News.class);
								Log.v("Coutry----", list.size() + "------");
								allNews.addAll(list);
								// Every page, including page one, goes through setList on the
								// adapter the request was sent for; onRefresh swaps in an empty one.
								newsAdapter.setList(list);
								Log.v("Coutry----", newsAdapter.getCount() + "");
							} else {
								Util.Toast(getActivity(), map.get("msg"));
							}
						} else {
							Util.toastNetError(getActivity());
							// Only a missing reply rolls the page back; a failure reported by the
							// server keeps the page that was sent.
							nowpage--;
						}
					}
					
					@Override
					public void onFinish() {
						// Stops both the refresh indicator and the load-more indicator, because
						// either gesture may have started the request.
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
	 * Popup labels, with the "all" entry at index 0, followed by one label per cached item in the
	 * same order.
	 */
	private String[] ficStrings;
	private String[] cityStrings;
	/**
	 * Fetches the classifications. BaseUtility.verify passes the payload string to
	 * callBack(String), which parses it, builds ficStrings and opens the type popup straight away,
	 * so the tap that started the fetch still gets its choice.
	 */
	public void getAppAllNewsclassifications(){
		SendRequest.getAppAllNewsclassifications(getActivity(), new MyIAsynTask() {
			@Override
			public void updateUI(Map<String, String> map) {
				BaseUtility.verify(getActivity(), map, new BaseVerifyCallBack() {
					
					@Override
					public void callBack(String str) {
						newsclassifications=JSONArray.parseArray(str, Newsclassification.class);
						// One slot more than the list, for the "all" entry; four classifications
						// give five labels.
						ficStrings=new String[newsclassifications.size()+1];
						ficStrings[0]="全部分类";
						for (int i = 0; i < newsclassifications.size(); i++) {
							ficStrings[i+1]=newsclassifications.get(i).getNcName();
						}
						CustomPopupSelectString.showProgressDialog(getActivity(),
								ficStrings, new CustomCallBcak() {
									
									@Override
									public void customCallBack(Map<String, Object> map) {
										select_type.setText(map.get("name").toString());
										if (map.get("position").toString().equals("0")) {
											type="";
										}else {
											type=newsclassifications.get(Integer.parseInt(map.get("position").toString())-1)
													.getNcid()+"";
										}
										onRefresh();
									}
									
									@Override
									public void customCallBack() {
									}
								}, select_type, 1, select_type.getText().toString().trim(), "选择类型",1);
					}
					
					@Override
					public void callBack() {
					}
				});
			}
			
			@Override
			public void onFinish() {
				// Hides the dialog that onclick showed before starting this fetch.
				LoadingProgress.hideProgressDialog();
			}
			
			@Override
			public void error(Throwable throwable) {
			}
		});
	}
	
	/**
	 * Works like getAppAllNewsclassifications, but for the city list and the city popup.
	 */
	public void getCityAreaStreets(){
		SendRequest.getCityAreaStreets(getActivity(), new MyIAsynTask() {
			@Override
			public void updateUI(Map<String, String> map) {
				BaseUtility.verify(getActivity(), map, new BaseVerifyCallBack() {
					
					@Override
					public void callBack(String str) {
						// Once this list is non-empty, the next city tap skips the fetch and opens
						// the popup from cityStrings.
						areaStreets=JSONArray.parseArray(str, TbProvCityAreaStreet.class);
						cityStrings=new String[areaStreets.size()+1];
						cityStrings[0]="全国";
						for (int i = 0; i < areaStreets.size(); i++) {
							cityStrings[i+1]=areaStreets.get(i).getName();
						}
						CustomPopupSelectString.showProgressDialog(getActivity(),
								cityStrings, new CustomCallBcak() {
									
									@Override
									public void customCallBack(Map<String, Object> map) {
										select_city.setText(map.get("name").toString());
										if (map.get("position").toString().equals("0")) {
											city="";
										}else {
											city=areaStreets.get(Integer.parseInt(map.get("position").toString())-1)
													.getName()+"";
										}
										onRefresh();
									}
									
									@Override
									public void customCallBack() {
									}
								}, select_city, 1, select_city.getText().toString().trim(), "选择城市",1);
					}
					
					@Override
					public void callBack() {
					}
				});
			}
			
			@Override
			public void onFinish() {
				LoadingProgress.hideProgressDialog();
			}
			
			@Override
			public void error(Throwable throwable) {
			}
		});
	}
}
