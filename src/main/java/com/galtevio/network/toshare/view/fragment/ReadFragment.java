/*
 * Shows a news feed whose first page is split between an image carousel header and a paged
 * pull-to-refresh list. onCreateView builds the carousel, adds it as the list header and fires the
 * first request; onRefresh and onLoadMore change nowpage and call searchNewsByType again. On page
 * 1 the callback puts the first five items into mArticles, which feeds the carousel slides and
 * caption, and the rest into allNews for the list; later pages are appended to allNews. A refresh
 * swaps in a new adapter, and each callback compares against it to drop replies from before that
 * swap.
 */
package com.galtevio.network.toshare.view.fragment;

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

public class ReadFragment extends Fragment implements DragListView.IDragListViewListener{

	@ViewInject(R.id.mLoadingIconLayout)
	private RelativeLayout mLoadingIconLayout;
	@ViewInject(R.id.mListView)
	private DragListView dragListView;
	private NewsAdapter newsAdapter;
	private AdvancedImageCarousel mImageCarousel = null;
	/**
	 * One-based page number sent with each request; onRefresh resets it to 1 and onLoadMore raises
	 * it before asking.
	 */
	private int nowpage = 1;
	private int pagesize = 15;
	
	
	private RelativeLayout mImageCarouselBottomView = null;
	private ImageView  mImageCarouselBottomViewIcon = null;
	private TextView mImageCarouselBottomViewTitle = null;
	/**
	 * Headline items for the carousel, at most five, at the same positions as their slides.
	 */
	private List<News>  mArticles = new ArrayList<News>();
	
	/**
	 * Items shown in the list: page 1 from index 5 onward plus each later page.
	 */
	private List<News>  allNews = new ArrayList<News>();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragmant_country, container, false);
		ViewUtils.inject(this,view);
		
		newsAdapter = new NewsAdapter(getActivity());
		
		dragListView.setPullLoadEnable(true);
		dragListView.setPullRefreshEnable(true);
		// This fragment receives the list's onRefresh and onLoadMore calls.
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
		
		
		// The caption view holds the icon and title that setCarouselBottomViewContent updates on
		// each slide switch.
		mImageCarouselBottomView = (RelativeLayout)inflater.inflate(R.layout.layout_carousel_bottomview, null);
		mImageCarouselBottomViewIcon = (ImageView)mImageCarouselBottomView.findViewById(R.id.icon);
		mImageCarouselBottomViewTitle = (TextView)mImageCarouselBottomView.findViewById(R.id.title);
		mImageCarouselBottomViewTitle.invalidate();
		mImageCarousel.addBottomView(mImageCarouselBottomView);
		mImageCarousel.setViewLocation(
				RelativeLayout.ALIGN_PARENT_BOTTOM,
				RelativeLayout.ALIGN_PARENT_RIGHT);
		// The bottom margin is 20 dp converted to pixels for the device, so the dot row sits at
		// the same physical offset on any screen density.
		mImageCarousel.setDotViewMargin(0, 0, 50, ScaleConversion.dip2px(getActivity(), 20));
		
		dragListView.addHeaderView(mImageCarousel);
		
		dragListView.setAdapter(newsAdapter);
		
		searchNewsByType();
		return view;
	}
	@Override
	public void onRefresh() {
		nowpage=1;
		// The new adapter makes the adapter captured by older in-flight callbacks stale, so their
		// replies are ignored; nowpage must already be 1 when the request reads it.
		newsAdapter =new NewsAdapter(getActivity());
		dragListView.setAdapter(newsAdapter);
		searchNewsByType();
	}
	@Override
	public void onLoadMore() {
		// Raised before the request so it reads the next page; a null reply lowers it again.
		nowpage++;
		searchNewsByType();
		
	}
	
	
	private void setNetImageBanner()
	{
		
		// Does nothing while mArticles is empty, so the current slides stay as they are.
		if(mImageCarousel != null && mArticles.size() > 0)
		{
			// remove all views
			mImageCarousel.removeAllCarouselView();
			
			// j becomes the smaller of 6 and mArticles.size(); since the callback stores at most
			// five headline items, 5 items give 5 slides and 3 give 3.
			int j = 6;
			
			if(mArticles.size() >=  j)
				j = 6;
			else 
				j = mArticles.size();
			
			// load images 
			for(int i = 0;i < j;i++)
			{
				try
				{
					News article = mArticles.get(i);
					
					String host = Web.imageUrl;
					List<Picture> purls = article.getPictures();
					if(purls!=null && purls.size()>0)
					{
						// Sorting the list returned by getPictures by picture id makes the lowest
						// id by compareTo the slide image; an article without pictures gets
						// Web.imageUrl alone.
						Collections.sort(purls, new Comparator<Picture>() {

							@Override
							public int compare(Picture lhs, Picture rhs) {
								return lhs.getPictureid().compareTo(rhs.getPictureid());
							}
						});
						host+=purls.get(0).getPurl();
					}
					
					
					mImageCarousel.addCarouselViewByUrl(host);
				}
				catch(Exception e)
				{
					e.printStackTrace();
					// the slide is still added, so later slides keep their places
					mImageCarousel.addCarouselViewByUrl(Web.imageUrl);
				}
				
			}
			
			// set image click listener
			mImageCarousel.setOnCarouselClickListener(
					new AdvancedImageCarouselClickListener(){

						@Override
						public void onImageClick(int position) {

						}
							
					});
			// when the image is switched , bottom view will change it contents
			mImageCarousel.setOnCarouselSwitchListener(
					new AdvancedImageCarouselSwitchListener(){

						@Override
						public void onImageSwitch(int position) {
							setCarouselBottomViewContent(position);
						}});
			mImageCarousel.refreshLayout();
			
			mImageCarousel.setVisibility(View.VISIBLE);
			
			// Fills the caption at once for the current position instead of waiting for a switch
			// event.
			setCarouselBottomViewContent(mImageCarousel.getPosition());
			
		}
		
	}
	
	
	
	
	private void setCarouselBottomViewContent(int position)
	{
		// Positions outside mArticles are ignored, leaving the previous caption in place.
		if(position >= 0 && position < mArticles.size())
		{
			try
			{
				News article = mArticles.get(position);
				
				String title= article.getNewsName();
				
	
				mImageCarouselBottomViewTitle.setText(title);
				
				mImageCarouselBottomViewIcon.setVisibility(View.GONE);
				
				
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	}
	

   public void searchNewsByType()
   {
	    
	   // A reply to a request sent before the last refresh is dropped.
	   final NewsAdapter adapter = newsAdapter;
	   SendRequest.searchNewsByType(getActivity(), "", "", "1", "", nowpage, pagesize, new MyIAsynTask() {
		
		@Override
		public void updateUI(Map<String, String> json) {
			if(adapter != newsAdapter)
				return;
			if(json !=null)
			{
				if(Util.success(json))
				{
					List<News> news = JSONArray.parseArray(json.get("list"), News.class);
					Log.v("Coutry----", news.size()+"------");
					// Page 1 rebuilds both lists: with 15 items, indices 0 to 4 go to mArticles
					// and 5 to 14 to allNews, giving 5 slides and 10 list rows.
					if(nowpage==1)
					{
						allNews.clear();
						mArticles.clear();
						for(int i=0; i<news.size();i++)
						{
							if(i<5)
								mArticles.add(news.get(i));
    						else
    							allNews.add(news.get(i));
						}
						setNetImageBanner();
						// The list receives only the items not used as headlines.
						newsAdapter.setList(allNews);
					}else
					{
						allNews.addAll(news);
						// allNews keeps the running total while the adapter is handed only this
						// page's items.
						newsAdapter.setList(news);
					}
					Log.v("Coutry----",newsAdapter.getCount()+"");
				}
					
				else
					Util.Toast(getActivity(), json.get("msg"));
			}else
			{
				Util.toastNetError(getActivity());
				// Undoes the increment from onLoadMore so the next load asks for the same page
				// again; a reply that fails Util.success leaves nowpage unchanged.
				nowpage--;
			}
			
		}
		
		@Override
		public void onFinish() {
			// Stops both the load-more and refresh indicators, since either gesture may have
			// started this request, and hides the first-load spinner; unlike updateUI it has no
			// stale-reply check.
			mLoadingIconLayout.setVisibility(View.GONE);
			dragListView.stopLoadMore();
			dragListView.stopRefresh();
			
		}
		
		@Override
		public void error(Throwable e) {
			
			
		}
	});
	   
   }
	
	
}
