/*
 * Shows the home news feed as a pull-to-refresh list whose header is an auto-rotating image
 * carousel. Each request fetches one page of news. On page 1 the first four items become carousel
 * slides and the rest become list rows, while later pages only add list rows. Refresh sets the
 * page back to 1 and swaps in a new adapter, load-more raises the page, and both then call the
 * same request. The carousel's current slide decides the caption shown beneath it.
 */
package com.galtevio.network.toshare.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.appsdk.advancedimageview.listener.AdvancedImageCarouselClickListener;
import com.appsdk.advancedimageview.listener.AdvancedImageCarouselSwitchListener;
import com.valrivio.common.utils.ScaleConversion;
import com.valrivio.uiparts.listview.DragListView;
import com.galtevio.network.toshare.bean.News;
import com.galtevio.network.toshare.bean.Picture;
import com.galtevio.network.toshare.ui.AdvancedImageCarousel;
import com.galtevio.network.toshare.util.MyIAsynTask;
import com.galtevio.network.toshare.util.Util;
import com.galtevio.network.toshare.view.NewsMessageActivity;
import com.galtevio.network.toshare.view.R;
import com.galtevio.network.toshare.view.adapter.NewsPubshAdapter;
import com.galtevio.network.toshare.web.SendRequest;
import com.galtevio.network.toshare.web.Web;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * 首页
 * 
 * **/
public class MainHomeFragment extends Fragment implements DragListView.IDragListViewListener {

	/**
	 * Filled by ViewUtils.inject in onCreateView, so these stay null until the view is created.
	 */
	@ViewInject(R.id.mListView)
	private DragListView mListView;// 新闻

	@ViewInject(R.id.mLoadingIconLayout)
	private RelativeLayout mLoadingIconLayout;

	private AdvancedImageCarousel mImageCarousel;// 广告图片
	private RelativeLayout mImageCarouselBottomView = null;// 广告图片下方的文字栏
	private ImageView mImageCarouselBottomViewIcon = null;
	private TextView mImageCarouselBottomViewTitle = null;

	private NewsPubshAdapter newsAdapter;

	/**
	 * Only page 1 fills this, so it holds at most four items; carousel click and switch positions
	 * index straight into it.
	 */
	private List<News> mArticles = new ArrayList<News>();// 轮播新闻（前4条）

	/**
	 * Keeps rows across pages so later pages append to earlier ones; it is emptied only by
	 * onRefresh.
	 */
	private List<News> allNews = new ArrayList<News>();// 列表新闻

	/**
	 * One-based page number: load-more raises it before sending, refresh sets it back to 1, and a
	 * failed reply lowers it again.
	 */
	private int nowpage = 1;// 当前页
	private int pagesize = 15;// 每页大小

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.main_home_fragment, container,
				false);
		// Must run before any injected view below is touched, or mListView and mLoadingIconLayout
		// are still null.
		ViewUtils.inject(this, view);

		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		mListView.setListener(this);
		mImageCarousel = new AdvancedImageCarousel(getActivity());
		mImageCarousel.setDefaultImage(R.drawable.default_thumbnail_photoalbum); // 设置默认图
		mImageCarousel.setLoadingImage(R.drawable.default_thumbnail_photoalbum); // 设置加载图
		mImageCarousel.setErrorImage(R.drawable.default_thumbnail_photoalbum); // 设置错误图
		mImageCarousel.setAspectRatio(2.0F); // 设置图片长宽比
		mImageCarousel.setScaleType(ImageView.ScaleType.CENTER_CROP); // 设置图片ScaleType
		mImageCarousel.setIntervalTime(3000); // 设置轮播间隔时间 ms 为单位
		mImageCarousel.setDotFocus(R.drawable.dot_focused); // 设置点的焦点图
		mImageCarousel.setDotNormal(R.drawable.dot_normal); // 设置点的正常图
		// The caption bar is inflated without a parent because the carousel adds it itself; its
		// title and icon are rewritten by setCarouselBottomViewContent as slides change.
		mImageCarouselBottomView = (RelativeLayout) inflater.inflate(
				R.layout.layout_carousel_bottomview, null);
		mImageCarouselBottomViewIcon = mImageCarouselBottomView
				.findViewById(R.id.icon);
		mImageCarouselBottomViewTitle = mImageCarouselBottomView
				.findViewById(R.id.title);
		mImageCarouselBottomViewTitle.invalidate();
		mImageCarousel.addBottomView(mImageCarouselBottomView); // 添加view到指定位置
		mImageCarousel.setViewLocation(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.ALIGN_PARENT_RIGHT); // 设置接下来添加的view位置
		mImageCarousel.setDotViewMargin(0, 0, 50,
				ScaleConversion.dip2px(getActivity(), 20.0F)); // 设置点的边距

		// The carousel sits in the list as its first row, so it scrolls away with the news.
		mListView.addHeaderView(mImageCarousel);
		
		newsAdapter = new NewsPubshAdapter(getActivity());
		
		mListView.setAdapter(newsAdapter);

		// Initial load, using page 1.
		searchNewsByType();

		return view;
	}

	public void searchNewsByType() {
		// A reply to a request sent before the last refresh is dropped.
		final NewsPubshAdapter adapter = newsAdapter;
		// nowpage and pagesize are read when the request is sent, so a later change to nowpage
		// does not alter a request already in flight.
		SendRequest.searchNewsByType(getActivity(), "", "", "", "", "2", nowpage,
				pagesize, new MyIAsynTask() {

					@Override
					public void updateUI(Map<String, String> map) {
						if (adapter != newsAdapter)
							return;
						if (map != null) {
							if (Util.success(map)) {
								List<News> list = JSONArray.parseArray(
										map.get("list"), News.class);

								// Page 1 splits the reply: with 15 items, indices 0 to 3 become
								// carousel articles and 4 to 14 (11 items) are appended to
								// allNews.
								if (nowpage == 1) {
									mArticles.clear();
									mImageCarousel.removeAllCarouselView();
									for (int i = 0; i < list.size(); i++) {
										if (i < 4) {
											mArticles.add(list.get(i));
										} else {
											allNews.add(list.get(i));
										}
									}
									
									setNetImageBanner();
									
									// With four or fewer items nothing is left for the list, so
									// the adapter is not handed allNews.
									if (list.size() > 4) {
										newsAdapter.setList(allNews);
									}
								} else {
									// Later pages go only to the list: allNews grows by the whole
									// page, and the adapter is given just this page's items.
									allNews.addAll(list);
									newsAdapter.setList(list);
								}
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
					public void error(Throwable throwable) {

					}

					@Override
					public void onFinish() {
						// Hides the first-load spinner and ends whichever pull gesture, refresh or
						// load-more, started this request.
						mLoadingIconLayout.setVisibility(View.GONE);

						mListView.stopLoadMore();
						mListView.stopRefresh();
					}
				});
	}

	/**
	 * Update network image ads data
	 */
	private void setNetImageBanner() {
		// With no articles the carousel keeps its current slides.
		if (mImageCarousel == null || mArticles.size() <= 0)
			return;

		mImageCarousel.removeAllCarouselView();
		// The count is capped at six, but mArticles holds at most four here, so every article gets
		// a slide.
		int newsSize = mArticles.size()>6?6:mArticles.size();
		for (int i = 0; i < newsSize; i++) {
			// Each item gets its own try, so one bad entry doesn't stop the remaining images from
			// being added; it still gets a view with just the base URL, so positions stay aligned.
			try {
				String pictureUrl;
				News news = mArticles.get(i);
				
				List<Picture> pictures = news.getPictures();
				
				if(pictures != null && pictures.size() >0){
					// The lowest picture id wins: with ids 7, 3 and 5 the picture with id 3
					// supplies the slide URL.
					Collections.sort(pictures, new Comparator<Picture>() {
						@Override
						public int compare(Picture lhs, Picture rhs) {
							return lhs.getPictureid().compareTo(rhs.getPictureid());
						}
					});
					
					// The picture's relative path is appended to the shared image base URL.
					pictureUrl = Web.imageUrl+pictures.get(0).getPurl();
				}else{
					pictureUrl = Web.imageUrl;
				}
				
				
				mImageCarousel.addCarouselViewByUrl(pictureUrl);
			} catch (Exception e) {
				e.printStackTrace();
				mImageCarousel.addCarouselViewByUrl(Web.imageUrl);
			}
		}

		mImageCarousel
				.setOnCarouselClickListener(new AdvancedImageCarouselClickListener() {

					@Override
					public void onImageClick(int position) {
						// Slides were added in mArticles order, so the clicked position is the
						// matching article's index.
						Intent mIntent = new Intent(getActivity(),
								NewsMessageActivity.class);
						mIntent.putExtra("newsid", ""
								+ mArticles.get(position).getNewsid());
						startActivity(mIntent);
					}
				});

		mImageCarousel
				.setOnCarouselSwitchListener(new AdvancedImageCarouselSwitchListener() {

					@Override
					public void onImageSwitch(int position) {
						setCarouselBottomViewContent(position);
					}
				});

		mImageCarousel.refreshLayout();
		mImageCarousel.setVisibility(View.VISIBLE);
		// Fills the caption for the slide showing now, rather than leaving it blank until the
		// first switch.
		setCarouselBottomViewContent(mImageCarousel.getPosition());
	}

	private void setCarouselBottomViewContent(int position) {
		// Out-of-range positions leave the previous caption in place.
		if (position < 0 || position >= mArticles.size())
			return;
		try {
			News article = mArticles.get(position);
			String title = article.getNewsName();
			mImageCarouselBottomViewTitle.setText(title);
			mImageCarouselBottomViewIcon.setVisibility(View.GONE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onRefresh() {
		// Refresh empties the list and restarts at page 1, so the carousel and list are rebuilt
		// from scratch. The carousel items are replaced only when page 1 arrives, so the slides
		// shown until then still open their articles.
		allNews.clear();
		nowpage = 1;
		
		newsAdapter = new NewsPubshAdapter(getActivity());
		
		mListView.setAdapter(newsAdapter);
		
		searchNewsByType();
	}

	@Override
	public void onLoadMore() {
		// The page is raised before sending; updateUI lowers it again if the reply is null.
		nowpage++;
		searchNewsByType();
	}

}
