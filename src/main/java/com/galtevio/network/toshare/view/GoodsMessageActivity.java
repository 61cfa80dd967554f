/*
 * Shows one goods item on an Android screen and leads the user to order it. onCreate takes a Goods
 * parsed from the "message" extra plus the "goodsid" extra, then sends three requests keyed by
 * goodsid. The detail request replaces goods and calls init, which fills the title, price, HTML
 * description and picture carousel; the other two fill the comment list and the comment count.
 * collectId holds the collect state that onResume loads and the collect button toggles. A popup
 * lists each extended attribute with a grid of its values; grid clicks write select flags into
 * goods, and both order paths read those flags.
 */
package com.galtevio.network.toshare.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.appsdk.advancedimageview.listener.AdvancedImageCarouselClickListener;
import com.appsdk.advancedimageview.listener.AdvancedImageCarouselSwitchListener;
import com.valrivio.common.utils.DateParse;
import com.valrivio.common.utils.ScaleConversion;
import com.galtevio.network.toshare.bean.AttributeValue;
import com.galtevio.network.toshare.bean.Comments;
import com.galtevio.network.toshare.bean.Goods;
import com.galtevio.network.toshare.bean.GoodsExtendedAttributes;
import com.galtevio.network.toshare.bean.GoodsForOrder;
import com.galtevio.network.toshare.bean.Picture;
import com.galtevio.network.toshare.ui.AdvancedImageCarousel;
import com.galtevio.network.toshare.ui.MyGridView;
import com.galtevio.network.toshare.ui.MyListView;
import com.galtevio.network.toshare.ui.RoundImageView;
import com.galtevio.network.toshare.util.LoadingProgress;
import com.galtevio.network.toshare.util.MyIAsynTask;
import com.galtevio.network.toshare.util.Util;
import com.galtevio.network.toshare.web.JsonUtil;
import com.galtevio.network.toshare.web.SendRequest;
import com.galtevio.network.toshare.web.Web;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * 商品信息页面
 * 
 */
@ContentView(R.layout.activity_goods_message)
public class GoodsMessageActivity extends Activity {
	@ViewInject(R.id.goods_message)
	private WebView mNewsdetailWebview;
	@ViewInject(R.id.imagecarousel)
	private AdvancedImageCarousel mImageCarousel;
	@ViewInject(R.id.good_item_title)
	private TextView good_item_title;
	@ViewInject(R.id.commednt_count)
	private TextView commednt_count;
	@ViewInject(R.id.good_price)
	private TextView good_price;
	@ViewInject(R.id.good_buy_count)
	private TextView good_buy_count;
	@ViewInject(R.id.select_types)
	private TextView select_types;
	@ViewInject(R.id.goods_collect)
	private ImageView goods_collect;
	@ViewInject(R.id.show_more_comment)
	private TextView show_more_comment;
	@ViewInject(R.id.comment_list)
	private MyListView comment_list;
	/**
	 * Rebuilt each time the comment list arrives, because it reads commenList directly and does
	 * not hold its own copy.
	 */
	private GoodsCommentAdapter goodsCommentAdapter;
	/** 商品编号 */
	private String goodsid;
	/**
	 * Starts as the Goods from the intent and is swapped for the server's Goods once the detail
	 * request succeeds. The popup adapters and the order check read whichever object is current.
	 */
	private Goods goods;
	/** 用户登录类 */
	private UserLogin userLogin;
	/**
	 * Starts empty so an adapter sees zero rows before the comment request answers.
	 */
	private List<Comments> commenList = new ArrayList<Comments>();
	/**
	 * Empty means the user has not collected this goods. Otherwise it holds the server's collect
	 * id, which deleteCollect sends and onclick checks to choose between adding and deleting.
	 */
	private String collectId = "";
	// popupwindow
	private PopupWindow distancePopup = null;
	/**
	 * Inflated once and reused by every popup, so the list and button lookups happen only on the
	 * first showing.
	 */
	private View pview;
	private MyListView myListView;
	private SelectGoodsTypeAdapter selectGoodsTypeAdapter;
	private TextView sele_text;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run first: it applies the @ContentView layout and fills the injected views that
		// initWebView and the carousel setup use next.
		ViewUtils.inject(this);
		initWebView();
		userLogin = new UserLogin(GoodsMessageActivity.this);
		// Gives an early stock figure before the detail request returns; the popup and order
		// button also work on this object until it is replaced.
		goods = JSONObject.parseObject(getIntent().getStringExtra("message"), Goods.class);
		goodsid = getIntent().getStringExtra("goodsid");
		mImageCarousel.setDefaultImage(R.drawable.default_thumbnail_photoalbum);
		mImageCarousel.setLoadingImage(R.drawable.default_thumbnail_photoalbum);
		mImageCarousel.setErrorImage(R.drawable.default_thumbnail_photoalbum);
		//宽高的比例
		mImageCarousel.setAspectRatio(2f);
		//显示的图片从中间向四边放大
		mImageCarousel.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// Interval passed in milliseconds, so the carousel switches pictures every three seconds.
		mImageCarousel.setIntervalTime(3000);
		// 设置显示dot点的背景为选中状态
		mImageCarousel.setDotFocus(R.drawable.dot_focused);
		// 设置显示dot点的背景为未选中状态
		mImageCarousel.setDotNormal(R.drawable.dot_normal);
		// 设置dot点显示的位置
		mImageCarousel.setViewLocation(RelativeLayout.ALIGN_PARENT_BOTTOM,
				RelativeLayout.ALIGN_PARENT_RIGHT);
		mImageCarousel.setDotViewMargin(0, 0, 50,
				ScaleConversion.dip2px(this, 20));
		
		// Later overwritten by the detail response, which puts the exchange count in front of the
		// stock.
		good_buy_count.setText("库存  "+goods.getStock()+"");
		getGoodsMessage();//获取商品信息
		getNewsCommentsBuGoodsId();//获取商品评论
		getGoodsCommentCount();//商品评论总数
	}
	/**
	 * 获取数据
	 */
	public void init() {
		good_item_title.setText(goods.getDescription());
		// The price is shown as the raw number followed by the unit 分, with no conversion.
		good_price.setText(goods.getPrice()+"分");
		// loadDataWithBaseURL takes the HTML as it is, so a '%' or '#' in it is not read as
		// URL encoding.
		if(!TextUtils.isEmpty(goods.getMessage())){
			mNewsdetailWebview.loadDataWithBaseURL(null, goods.getMessage(), "text/html", "UTF-8", null);
		}
		setNetImageBanner(goods.getPictures());
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the collect icon is refreshed after the user comes back from
		// logging in. It is skipped while no user exists, since getUserCollectsByGoods reads the
		// user id.
		if(Util.getUser()!=null){
			getUserCollectsByGoods();
		}
		
	}
	 
	/**
	 * One handler for three ids; each branch checks for a user or goods before doing anything.
	 */
	@OnClick({R.id.goods_collect,R.id.select_types,R.id.to_duihuan})
	public void onclick(View v){
		switch (v.getId()) {
		case R.id.to_duihuan:
			if(Util.getUser()==null){
				userLogin.login();
			}else{
				if(goods !=null){
					//选择商品后进入下单页面
					int count =0;
					String jieguo= "";
					// Walks every value of every attribute, counting the values whose select flag
					// is 1 and joining "name:value" pairs with no separator. For example, Color
					// set to Red and Size set to L give count 2 and "Color:RedSize:L".
					for(int i=0;i<goods.getGoodsExtendedAttributeses().size();i++){
						for(int j=0;j<goods.getGoodsExtendedAttributeses().get(i).getExtendedAttributes().getAttributeValues().size();j++){
							if(goods.getGoodsExtendedAttributeses().get(i).getExtendedAttributes().getAttributeValues().get(j).getSelect()==1){
								count++;
								jieguo = jieguo + goods.getGoodsExtendedAttributeses().get(i).getExtendedAttributes().getExName()+":"+goods.getGoodsExtendedAttributeses().get(i).getExtendedAttributes().getAttributeValues().get(j).getAtvName();
							}
						}
					}
					// The count matching the number of attributes stands for one choice per
					// attribute, since a grid click clears the other values of its attribute.
					// Otherwise the popup opens so the user can finish choosing.
					if(count==goods.getGoodsExtendedAttributeses().size()){
						Intent intent = new Intent(GoodsMessageActivity.this, AffirmOrderActiivty.class);
						intent.putExtra("message", jieguo);
						intent.putExtra("goods", JSONObject.toJSONString(goods));
						startActivity(intent);
					}else{
						closePopupWindow();
						startPopupWindow();
						// The popup is anchored below the collect icon.
						distancePopup.showAsDropDown(goods_collect);
					}
				}else{
					Util.Toast(this, "暂未获取到商品信息");
				}
				
			}
			break;
		case R.id.goods_collect://商品收藏
			if(Util.getUser()==null){
				userLogin.login();
			}else{
				// An empty collectId sends an add request and a non-empty one a delete request.
				// The progress dialog shown here is hidden in each request's onFinish.
				if(TextUtils.isEmpty(collectId)){
					addCollect();
					LoadingProgress.showProgressDialog(GoodsMessageActivity.this, "正在收藏……");
				}else{
					LoadingProgress.showProgressDialog(GoodsMessageActivity.this, "正在取消收藏……");
					deleteCollect();
				}
			}
			break;
		case R.id.select_types://展示选择
			if(goods !=null){
				closePopupWindow();
				startPopupWindow();
				distancePopup.showAsDropDown(goods_collect);
			}else{
				Util.Toast(this, "暂未获取到商品信息");
			}
			break;
		}
	}
	/**
	   * 获取商品的评论
	   */
	 private void getNewsCommentsBuGoodsId(){
		 // The outcome only matters on success: a failed or null response leaves the list empty,
		 // with no message.
		 SendRequest.getNewsCommentsBuGoodsId(GoodsMessageActivity.this, goodsid, 1,3, new MyIAsynTask() {
				
				@Override
				public void updateUI(Map<String, String> map) {
					if(map!=null&&Util.success(map)){
						// Replaces the list object, and then a new adapter is set so the ListView
						// reads the new list.
						commenList = JSONArray.parseArray(map.get("list"), Comments.class);
						goodsCommentAdapter = new GoodsCommentAdapter();
						comment_list.setAdapter(goodsCommentAdapter);
					}
				}
				
				@Override
				public void onFinish() {
					
				}
				
				@Override
				public void error(Throwable throwable) {
				}
			});
	 }
	 /**
	  * 获取商品评论数
	  */
	 private void getGoodsCommentCount(){
		 SendRequest.getGoodsCommentCount(GoodsMessageActivity.this, goodsid, new MyIAsynTask() {
			 
			 @Override
			 public void updateUI(Map<String, String> map) {
				 if(map!=null&&Util.success(map)){
					 // Reads the total from the "list" key of the response.
					 commednt_count.setText("商品评价("+map.get("list")+")");
				 }
			 }
			 
			 @Override
			 public void onFinish() {
				 
			 }
			 
			 @Override
			 public void error(Throwable throwable) {
			 }
		 });
	 }
	/**
	 * 获取商品信息
	 */
	private void getGoodsMessage(){
		SendRequest.getGoodsMessage(GoodsMessageActivity.this, goodsid, new MyIAsynTask() {
			
			@Override
			public void updateUI(Map<String, String> map) {
				if (map == null) {
					Util.toastNetError(GoodsMessageActivity.this);
				} else if (Util.success(map)) {
					// From here on goods is the server copy, so any earlier select flags on the
					// intent copy are dropped.
					goods = JSONObject.parseObject(map.get("list"), Goods.class);
					good_buy_count.setText(map.get("count")+"人兑换"
							+ "\t"+"库存  "+goods.getStock());
					// Builds the prompt from the attribute names, e.g. names A and B give "选择：AB".
					// Each step trims the current text and appends the next name.
					for(int i=0;i<goods.getGoodsExtendedAttributeses().size();i++){
						if(i==0){
							select_types.setText("选择："+goods.getGoodsExtendedAttributeses().get(i).getExtendedAttributes().getExName());
						}else{
							select_types.setText(select_types.getText().toString().trim()+goods.getGoodsExtendedAttributeses().get(i).getExtendedAttributes().getExName());
						}
					}
					// Runs only after a successful response, so the description and carousel
					// always show server data.
					init();
				}
			}
			
			@Override
			public void onFinish() {
				
			}
			
			@Override
			public void error(Throwable throwable) {
			}
		});;
	}
	  
	/**
	 * 将图片url设置到轮播图中
	 * 
	 * @param pictures
	 */
	private void setNetImageBanner(List<Picture> pictures) {
		// pictures must not be null, since size() is called on it. With an empty list the
		// carousel keeps its default state and stays unchanged.
		if ((mImageCarousel != null) && (pictures.size() > 0)) {
			mImageCarousel.removeAllCarouselView();
			// Sorts the given list in place by pictureid, so the carousel order follows the ids
			// and not the response order.
			Collections.sort(pictures, new Comparator<Picture>() {
				@Override
				public int compare(Picture lhs, Picture rhs) {
					return lhs.getPictureid().compareTo(rhs.getPictureid());
				}
			});
			for (int i = 0; i < pictures.size(); i++) {
				// A failure on one picture is printed and skipped, so the others are still added.
				try {
					// Each URL is the Web.imageUrl prefix followed by the picture's relative path.
					String image = Web.imageUrl+ pictures.get(i).getPurl();
					mImageCarousel.addCarouselViewByUrl(image);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// 设置轮播图你点击事件
			mImageCarousel
					.setOnCarouselClickListener(new AdvancedImageCarouselClickListener() {
						public void onImageClick(int currentItem) {
						}
					});
			// 设置轮播图切换图片监听事件
			mImageCarousel
					.setOnCarouselSwitchListener(new AdvancedImageCarouselSwitchListener() {

						@Override
						public void onImageSwitch(int currentItem) {
						}
					});
			// 加载布局
			mImageCarousel.refreshLayout();
			mImageCarousel.setVisibility(View.VISIBLE);
		}
	}

	private void initWebView() {
		// JavaScript is turned on for the description HTML loaded in init.
		mNewsdetailWebview.getSettings().setJavaScriptEnabled(true);
		mNewsdetailWebview.getSettings().setDefaultTextEncodingName("gbk");
		mNewsdetailWebview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		mNewsdetailWebview.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true tells the WebView the app handles the URL; nothing is done here,
				// so links in the description do not navigate.
				return true;
			}
		});
	}
	/**
     * 获取是否收藏商品
     */
   public void getUserCollectsByGoods(){
	   // Integer.parseInt throws NumberFormatException if goodsid is null or not a plain integer.
	   SendRequest.getUserCollectsByGoods(GoodsMessageActivity.this, Integer.parseInt(goodsid), Util.getUser().getUserid(), new MyIAsynTask() {
			
			@Override
			public void updateUI(Map<String, String> map) {
				// A null response changes nothing here and, unlike the other requests, shows no
				// error toast.
				if (map == null) {
				} else if (Util.success(map)) {
					Map<String,String> jieguo;
					try {
						// A parse error falls into the catch and shows the not-collected icon.
						jieguo = JsonUtil.getJosn(map.get("list"));
						collectId = jieguo.get("collectId");
						goods_collect.setImageResource(R.drawable.new_collect1);
					} catch (Exception e) {
						goods_collect.setImageResource(R.drawable.new_collect);
						e.printStackTrace();
					}
				} else {
					goods_collect.setImageResource(R.drawable.new_collect);
				}
			}

			@Override
			public void onFinish() {
				
			}

			@Override
			public void error(Throwable throwable) {
				
			}
	   });
   }
	/**
	 * 商品收藏
	 */
	public void addCollect(){
		SendRequest.addCollect(GoodsMessageActivity.this,"" ,Util.getUser().getUserid(), goodsid, new MyIAsynTask() {
			@Override
			public void updateUI(Map<String, String> map) {
				if (map == null) {
					Util.toastNetError(GoodsMessageActivity.this);
				} else if (Util.success(map)) {
					Map<String,String> jieguo;
					try {
						// The success toast shows before the id is parsed, so it still appears if
						// parsing fails in the try block.
						Util.Toast(GoodsMessageActivity.this,"收藏成功");
						jieguo = JsonUtil.getJosn(map.get("list"));
						// Storing the new id makes the next click on the icon delete this collect.
						collectId = jieguo.get("collectId");
						goods_collect.setImageResource(R.drawable.new_collect1);
					} catch (Exception e) {
					}
				} else {
					Util.Toast(GoodsMessageActivity.this,map.get("msg"));
				}
			}

			

			@Override
			public void onFinish() {
				
				// Hides the dialog shown by onclick before addCollect was called.
				LoadingProgress.hideProgressDialog();
			}

			@Override
			public void error(Throwable throwable) {
				
			}
		});;
	}
	/**
	 * 删除商品收藏
	 */
	public void deleteCollect(){
		SendRequest.deleteCollect(GoodsMessageActivity.this, collectId, new MyIAsynTask() {
			
			@Override
			public void updateUI(Map<String, String> map) {
				if (map == null) {
					Util.toastNetError(GoodsMessageActivity.this);
				} else if (Util.success(map)) {
					try {
						// Clearing the id makes the next click add the collect again.
						collectId = "";
						Util.Toast(GoodsMessageActivity.this,"取消收藏成功");
						goods_collect.setImageResource(R.drawable.new_collect);
					} catch (Exception e) {
					}
				} else {
					Util.Toast(GoodsMessageActivity.this,map.get("msg"));
				}
			}
			
			
			
			@Override
			public void onFinish() {
				
				// Hides the dialog shown by onclick just before deleteCollect was called.
				LoadingProgress.hideProgressDialog();
			}
			
			@Override
			public void error(Throwable throwable) {
				
			}
		});;
	}
	/**
	 * 显示popwindow
	 */
	private void  startPopupWindow(){
			if (pview == null) {
				pview = getLayoutInflater().inflate(R.layout.popup_select_goods_type, null, false);
				sele_text = pview.findViewById(R.id.text);
				myListView  = pview.findViewById(R.id.type_list);
			}
			// A fresh adapter is made each time so the list reflects the current goods object and
			// its select flags.
			selectGoodsTypeAdapter = new SelectGoodsTypeAdapter();
			// The popup header repeats the attribute prompt built from the detail response.
			sele_text.setText(select_types.getText().toString().trim());
			myListView.setAdapter(selectGoodsTypeAdapter);
			// The listener is set again on each showing; it runs the same count check as the order
			// button but, if a choice is missing, shows a toast naming the attributes instead of
			// reopening the popup.
			pview.findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(Util.getUser()!=null){
						int count =0;
						String jieguo= "";
						for(int i=0;i<goods.getGoodsExtendedAttributeses().size();i++){
							for(int j=0;j<goods.getGoodsExtendedAttributeses().get(i).getExtendedAttributes().getAttributeValues().size();j++){
								if(goods.getGoodsExtendedAttributeses().get(i).getExtendedAttributes().getAttributeValues().get(j).getSelect()==1){
									count++;
									jieguo = jieguo + goods.getGoodsExtendedAttributeses().get(i).getExtendedAttributes().getExName()+":"+goods.getGoodsExtendedAttributeses().get(i).getExtendedAttributes().getAttributeValues().get(j).getAtvName();
								}
							}
						}
						if(count==goods.getGoodsExtendedAttributeses().size()){
							Intent intent = new Intent(GoodsMessageActivity.this, AffirmOrderActiivty.class);
							intent.putExtra("message", jieguo);
							intent.putExtra("goods", JSONObject.toJSONString(goods));
							startActivity(intent);
						}else{
							Util.Toast(GoodsMessageActivity.this, "请选择"+select_types.getText().toString().trim());
					}
					}else{
						userLogin.login();
					}
				}
			});
			// Builds a new PopupWindow around the reused view on each call; closePopupWindow is
			// called first by onclick so the previous one is dismissed.
			initpoputwindow(pview);
	}
	/**
	 * 关闭PopupWindow
	 */
	private void closePopupWindow() {
		// Safe to call before any popup exists, since a null window is skipped.
		if (null != distancePopup && distancePopup.isShowing()) {
			distancePopup.dismiss();
		}
	}
	/**
	 * 初始化PopupWindow
	 * @param view
	 */
	private void initpoputwindow(View view) {
			   // Fills the screen in both directions and takes focus, so touches and keys go to
			   // the popup while it shows.
			   distancePopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT, true);
			   // 触摸点不是窗口区域,窗口消失。默认是false
			   distancePopup.setOutsideTouchable(true);
			   // 要为popWindow设置一个背景才有效,设置popWindow弹出窗体可点击,这句话必须添加，并且是true
			   distancePopup.setFocusable(true);
			   // 设置了这个，就可以响应返回键了
			    distancePopup.setBackgroundDrawable(new BitmapDrawable());
   }
	/**
	 * Lists the comments from commenList, reusing row views through a Holder stored in the row's
	 * tag.
	 */
	class GoodsCommentAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return commenList.size();
		}

		@Override
		public Object getItem(int position) {
			return commenList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			if(convertView ==null){
				convertView = LayoutInflater.from(GoodsMessageActivity.this).inflate(R.layout.item_goods_comment, null);
				holder = new Holder();
				ViewUtils.inject(holder, convertView);
				convertView.setTag(holder);
			}else{
				holder=(Holder) convertView.getTag();
			}
			Comments obj = commenList.get(position);
			// Sets the avatar to a square one-ninth of the screen width, e.g. 120 px on a 1080 px
			// wide screen.
			Util.changeViewWidthAndHeight(1, holder.user_image, Util.getWidth(GoodsMessageActivity.this)/9, Util.getWidth(GoodsMessageActivity.this)/9);
			Util.ImageLoadler(holder.user_image, Web.imageUrl + obj.getUserTable().getUserimage(), Util.getDisplayImageOptions(R.drawable.person_home_login_icon));
			holder.message.setText(obj.getMessage());
			holder.user_name.setText(obj.getUserTable().getUserlogin());
			SimpleDateFormat   sdf   =   new   SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			try {
				// The add time must match the yyyy-MM-dd HH:mm:ss pattern; on a ParseException the
				// time line is left as it was. The text joins the formatted time, a tab, and the
				// attribute text of the comment's first ordered goods.
				holder.add_time.setText(DateParse.getDateString(sdf.parse(obj.getAddtime()).getTime(),1)+"\t"+obj.getOrders().getGoodsForOrders().get(0).getAttributeMessage());
			} catch (ParseException e) {
			}
			return convertView;
		}
		/**
		 * Fields are filled by ViewUtils.inject from the row layout using the annotated ids.
		 */
		class Holder{
			@ViewInject(R.id.user_image)
			private RoundImageView user_image;
			@ViewInject(R.id.number)
			private TextView number;
			@ViewInject(R.id.message)
			private TextView message;
			@ViewInject(R.id.add_time)
			private TextView add_time;
			@ViewInject(R.id.user_name)
			private TextView user_name;
		}
	}
	/**
	 * One row per extended attribute of goods, each holding a grid of that attribute's values.
	 */
	class SelectGoodsTypeAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return goods.getGoodsExtendedAttributeses().size();
		}

		@Override
		public Object getItem(int position) {
			return goods.getGoodsExtendedAttributeses().get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(GoodsMessageActivity.this).inflate(R.layout.item_goods_type, null);
			}
			TextView type_text = convertView.findViewById(R.id.type_text);
			MyGridView myGridView = convertView.findViewById(R.id.type_griView);
			GoodsExtendedAttributes obj = goods.getGoodsExtendedAttributeses().get(position);
			type_text.setText(obj.getExtendedAttributes().getExName());
			// A new grid adapter is made on every bind, so after notifyDataSetChanged the grids
			// read the updated select flags.
			myGridView.setAdapter(new TypeNameAdapter(obj.getExtendedAttributes().getAttributeValues()));
			myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int positi,
						long id) {
					// Clears every value of the tapped row's attribute and then marks the tapped
					// value, so each attribute keeps only one selected value after a tap. position
					// is the row (attribute) and positi is the cell (value).
					for(int i=0;i<goods.getGoodsExtendedAttributeses().get(position).getExtendedAttributes().getAttributeValues().size();i++){
						goods.getGoodsExtendedAttributeses().get(position).getExtendedAttributes().getAttributeValues().get(i).setSelect(0);
					}
					goods.getGoodsExtendedAttributeses().get(position).getExtendedAttributes().getAttributeValues().get(positi).setSelect(1);
					// Refreshes the outer list, which rebuilds every row's grid and its highlight
					// colors.
					selectGoodsTypeAdapter.notifyDataSetChanged();
				}
			});
			return convertView;
		}
		
	}
	/**
	 * Shows the values of one attribute. The list is the same object held by goods, so select
	 * flags set by the grid click are seen here.
	 */
	class TypeNameAdapter extends BaseAdapter{
		private List<AttributeValue> list;
		
		public TypeNameAdapter(List<AttributeValue> list) {
			this.list = list;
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

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView==null){
				convertView= LayoutInflater.from(GoodsMessageActivity.this).inflate(R.layout.item_select_price_star, null);
			}
			TextView name = convertView.findViewById(R.id.name);
			name.setText(list.get(position).getAtvName());
			// A flag of 0 gives the normal colors and 1 the highlight colors; any other value
			// changes no color and keeps those of the recycled view.
			switch (list.get(position).getSelect()) {
				case 0:
					name.setTextColor(getResources().getColor(R.color.home_title_zi));
					name.setBackgroundColor(getResources().getColor(R.color.white));
					break;
				case 1:
					name.setTextColor(getResources().getColor(R.color.white));
					name.setBackgroundColor(getResources().getColor(R.color.goods_select_color));
					break;
			}
			return convertView;
		}
		
	}
}
