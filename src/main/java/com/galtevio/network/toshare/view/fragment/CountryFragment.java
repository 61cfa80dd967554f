/*
 * Shows a paged news list with a rotating image carousel as its header. Creating the view, pulling
 * to refresh and pulling to load more all call searchNewsByType, which fetches the page in
 * nowpage. When page one arrives, its first five items go into mArticles for the carousel and the
 * rest go into allNews for the list. Later pages are appended to allNews. The current newsAdapter
 * also acts as a token: a reply that arrives after onRefresh has swapped the adapter is ignored.
 */
package com.galtevio.network.toshare.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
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
import com.galtevio.network.toshare.view.adapter.NewsAdapter;
import com.galtevio.network.toshare.web.SendRequest;
import com.galtevio.network.toshare.web.Web;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class CountryFragment extends Fragment implements DragListView.IDragListViewListener{
	/**
	 * Replaced on every refresh; searchNewsByType compares against it to recognise replies to
	 * stale requests.
	 */
	private NewsAdapter newsAdapter;
	@ViewInject(R.id.mListView)
	private DragListView dragListView;
	@ViewInject(R.id.mLoadingIconLayout)
	private RelativeLayout mLoadingIconLayout;
	/**
	 * One-based page index. Refresh resets it to 1 and load-more increments it before the request
	 * is sent; a failed request rolls it back.
	 */
	private int nowpage=1;
	private int pagesize=15;
	private AdvancedImageCarousel mImageCarousel;
	private RelativeLayout mImageCarouselBottomView = null;  
    private ImageView mImageCarouselBottomViewIcon = null;  
    private TextView mImageCarouselBottomViewTitle = null;  
	/**
	 * Carousel items from page one, at most five; slide i, its click and its title all use index i
	 * of this list.
	 */
	private List<News> mArticles=new ArrayList<>();
	/**
	 * Items of page one from index 5 on, plus every item of each later page.
	 */
	private List<News> allNews=new ArrayList<>();
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragmant_country, container, false);
		ViewUtils.inject(this, view);
		newsAdapter = new NewsAdapter(getActivity());
		dragListView.setPullLoadEnable(true);
		dragListView.setPullRefreshEnable(true);
		dragListView.setListener(this);
		mImageCarousel = new AdvancedImageCarousel(getActivity());
		mImageCarousel.setDefaultImage(R.drawable.default_thumbnail_photoalbum);
		mImageCarousel.setLoadingImage(R.drawable.default_thumbnail_photoalbum);
		mImageCarousel.setErrorImage(R.drawable.default_thumbnail_photoalbum);
		mImageCarousel.setAspectRatio(2);
		mImageCarousel.setScaleType(ImageView.ScaleType.CENTER_CROP);
		mImageCarousel.setIntervalTime(3000);
		mImageCarousel.setDotFocus(R.drawable.dot_focused);
		mImageCarousel.setDotNormal(R.drawable.dot_normal);

		// Inflated without a parent; it is attached to the carousel through addBottomView below.
		mImageCarouselBottomView = (RelativeLayout)inflater.inflate(R.layout.layout_carousel_bottomview, null);  
	     mImageCarouselBottomViewIcon = (ImageView)mImageCarouselBottomView.findViewById(R.id.icon);  
	     mImageCarouselBottomViewTitle = (TextView)mImageCarouselBottomView.findViewById(R.id.title);  
	     
	     mImageCarouselBottomViewTitle.invalidate(); 
	    
	     mImageCarousel.addBottomView(mImageCarouselBottomView);  
	     mImageCarousel.setViewLocation(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.ALIGN_PARENT_RIGHT);  
	     // Only the last margin is converted from dp to pixels; the other values are passed as
	     // they are.
	     mImageCarousel.setDotViewMargin(0, 0, 50, ScaleConversion.dip2px(getActivity(),20));
	    
		dragListView.addHeaderView(mImageCarousel);
		dragListView.setAdapter(newsAdapter);
		// The first page is requested at once; the loading layout stays visible until that
		// request's onFinish.
		searchNewsByType();
		return view;
	}
	
	@Override
	public void onRefresh() {
		// Going back to page one and installing a new adapter means that any reply still pending
		// for the old adapter will be ignored.
		nowpage=1;
		newsAdapter = new NewsAdapter(getActivity());
		dragListView.setAdapter(newsAdapter);
		searchNewsByType();
	}
	@Override
	public void onLoadMore() {
		// The page is advanced before the request is sent; updateUI moves it back if the request
		// fails.
		nowpage++;
		searchNewsByType();
	}
	
	/**
	 * Rebuilds the slides from mArticles. If mArticles is empty, nothing happens and any old
	 * slides stay.
	 */
	private void setNetImageBanner() {
        if (mImageCarousel == null) {  
            return;  
        }      
        if(mArticles.size()>0){
        	mImageCarousel.removeAllCarouselView(); 
        	// Caps the slide count at six, but searchNewsByType never puts more than five items in
        	// mArticles, so five articles give five slides.
        	int count = mArticles.size() < 7 ? mArticles.size() : 6;
        	for(int i=0;i<count;i++){
				// An item that throws gets a slide with the bare server base, so later slides keep
				// their places.
				try {
					News obj=mArticles.get(i);
					String image;
					List<Picture> pictures=obj.getPictures();
					if(pictures!=null&&pictures.size()>0){
						// Sorts the picture list by picture id, so the lowest id becomes the cover
						// image.
						Collections.sort(pictures, new Comparator<Picture>() {
							public int compare(Picture lhs, Picture rhs) {
								return lhs.getPictureid().compareTo(rhs.getPictureid());
							}
						});
						image=Web.imageUrl+pictures.get(0).getPurl();
					}else{
						image=Web.imageUrl;
					}
					mImageCarousel.addCarouselViewByUrl(image);
				} catch (Exception e) {
					e.printStackTrace();
					mImageCarousel.addCarouselViewByUrl(Web.imageUrl);
				}
				
			} 
     		mImageCarousel.setOnCarouselClickListener(new AdvancedImageCarouselClickListener() {
				
				@Override
				public void onImageClick(int position) {
					Intent i=new Intent(getActivity(),NewsMessageActivity.class);
					// The position indexes mArticles, because the slides were added in that same
					// order.
					i.putExtra("newsid", ""+mArticles.get(position).getNewsid());
					startActivity(i);
					
				}
			});
     		mImageCarousel.setOnCarouselSwitchListener(new AdvancedImageCarouselSwitchListener() {  
     			
                @Override  
                public void onImageSwitch(int position) {  
                	setCarouselBottomViewContent(position);  
                }  
            });  
     		mImageCarousel.refreshLayout();  
     		mImageCarousel.setVisibility(View.VISIBLE); 
     		// The switch listener fills in titles when the slide changes; this call sets the title
     		// for the slide shown now.
     		setCarouselBottomViewContent(mImageCarousel.getPosition());  
        }
		
		
	}
	
	/**
	 * Ignores positions that mArticles doesn't cover and hides the icon, so the bottom view shows
	 * the title alone.
	 */
	private void setCarouselBottomViewContent(int position) {  
		if(position<0||position>=mArticles.size())
			return ;       
        try {  
        	News obj=mArticles.get(position);
        	String title=obj.getNewsName();
        	mImageCarouselBottomViewTitle.setText(title); 
        	mImageCarouselBottomViewIcon.setVisibility(View.GONE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public void searchNewsByType() {
		// A reply to a request sent before the last refresh is dropped.
		final NewsAdapter adapter = newsAdapter;
		SendRequest.searchNewsByType(getActivity(), "", "", "", "2", nowpage, pagesize, new MyIAsynTask() {
			
			@Override
			public void updateUI(Map<String, String> map) {
				if (adapter != newsAdapter)
					return;
				if (map != null) {
					if(Util.success(map)){
					List<News> list=JSONArray.parseArray(map.get("list"), News.class);
					Log.v("Coutry----",list.size()+"------");
					// Page one replaces both lists. For example, 15 items give 5 carousel slides
					// and 10 list rows.
					if(nowpage==1){
						allNews.clear();
						mArticles.clear();
						// first five items feed the carousel, the rest go to the list
						for(int i=0;i<list.size();i++){
							if(i<5)
							  mArticles.add(list.get(i));
							else
								allNews.add(list.get(i));
						}
						
						setNetImageBanner();
						// Page one gives the adapter allNews; later pages give it only the new
						// page's items.
						newsAdapter.setList(allNews);
					}else{
						allNews.addAll(list);
						newsAdapter.setList(list);
					}
					Log.v("Coutry----",newsAdapter.getCount()+"");
					}else{
						Util.Toast(getActivity(), map.get("msg"));
						// A failure reported by the server undoes the increment, so the next
						// load-more asks for the same page again. For example, a load-more moves
						// the page from 2 to 3, the request fails, and the page returns to 2.
						nowpage--;
					}
				} else {
					Util.toastNetError(getActivity());
					// A missing reply is treated as a network error and also rolls the page back.
					nowpage--;
				}
			}
			
			@Override
			public void onFinish() {
				// Stops both the refresh indicator and the load-more indicator, because either
				// gesture may have started this request.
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
