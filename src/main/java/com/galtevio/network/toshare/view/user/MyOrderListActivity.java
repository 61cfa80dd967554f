/*
 * Shows the signed-in user's exchange orders as a paged list with pull-to-refresh and
 * pull-to-load-more, filtered by one of four status tabs. A tab click sets the status filter and
 * calls onRefresh, which resets paging and the list. getOrdersByUser then sends the user id,
 * filter, page and page size to the server and appends the parsed Orders to the shared list that
 * OrderAdapter renders. Swapping in a new adapter on each refresh lets the callback recognise and
 * drop replies to requests made before that refresh.
 */
package com.galtevio.network.toshare.view.user;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.appsdk.advancedimageview.AdvancedImageView;
import com.valrivio.uiparts.listview.DragListView;
import com.valrivio.uiparts.listview.DragListView.IDragListViewListener;
import com.galtevio.network.toshare.bean.Orders;
import com.galtevio.network.toshare.util.MyIAsynTask;
import com.galtevio.network.toshare.util.Util;
import com.galtevio.network.toshare.view.R;
import com.galtevio.network.toshare.web.SendRequest;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@SuppressLint("InflateParams") @ContentView(R.layout.activity_my_order_list)
public class MyOrderListActivity extends Activity implements 
IDragListViewListener{
	@ViewInject(R.id.top_title)
	private TextView title;
	@ViewInject(R.id.my_quanbu)
	private TextView my_quanbu;
	@ViewInject(R.id.my_daifahuo)
	private TextView my_daifahuo;
	@ViewInject(R.id.my_daishouhuo)
	private TextView my_daishouhuo;
	@ViewInject(R.id.my_daipingjia)
	private TextView my_daipingjia;
	@ViewInject(R.id.mListView)
	private DragListView dragListView;
	/**
	 * One-based page index sent with each request: onRefresh resets it to 1, onLoadMore adds 1,
	 * and a null reply takes 1 off.
	 */
	private int nowpage = 1;
	private int pagesize = 15;
	/**
	 * Comma-separated status codes sent as the server filter; the default and the first tab
	 * request all of 2 to 5, so state 5 rows appear only under that tab.
	 */
	private String state = "2,3,4,5";				//订单状态
	/**
	 * Shared with OrderAdapter, which reads it directly; only getOrdersByUser appends to it and
	 * only onRefresh clears it.
	 */
	private List<Orders> orders = new ArrayList<Orders>();			//订单集合
	/**
	 * Replaced on every refresh, and its identity serves as the token each request callback checks
	 * before touching the list.
	 */
	private OrderAdapter orderAdapter;		//订单适配
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		title.setText("我的兑换");		//标题
		orderAdapter = new OrderAdapter();
		dragListView.setPullLoadEnable(true);
		dragListView.setPullRefreshEnable(true);
		// Pull-down then calls onRefresh and pull-up calls onLoadMore on this activity.
		dragListView.setListener(this);
		dragListView.setAdapter(orderAdapter);
		// First load uses the defaults: page 1 with all of states 2 to 5.
		getOrdersByUser();
	}
	@OnClick({R.id.top_back,R.id.my_quanbu,R.id.my_daifahuo
		,R.id.my_daishouhuo,R.id.my_daipingjia})
	public void onclick(View v){
		// Each tab case makes its own tab white on its selected drawable and gives the other three
		// the unselected colour and drawable. The two end tabs each have their own pair
		// (my_account1/my_account22 and my_account12/my_account2), while the middle tabs share
		// my_account3/my_account31. Each case then sets the filter and refreshes from page 1.
		switch (v.getId()) {
		case R.id.top_back:
			finish();
			break;
		case R.id.my_quanbu:		//全部
			my_quanbu.setTextColor(getResources().getColor(R.color.white));
			my_quanbu.setBackgroundResource(R.drawable.my_account1);
			my_daifahuo.setTextColor(getResources().getColor(R.color.new_bottom_zi2));
			my_daifahuo.setBackgroundResource(R.drawable.my_account31);
			my_daishouhuo.setTextColor(getResources().getColor(R.color.new_bottom_zi2));
			my_daishouhuo.setBackgroundResource(R.drawable.my_account31);
			my_daipingjia.setTextColor(getResources().getColor(R.color.new_bottom_zi2));
			my_daipingjia.setBackgroundResource(R.drawable.my_account2);
			state = "2,3,4,5";
			onRefresh();
			break;
		case R.id.my_daifahuo:				//待发货
			my_quanbu.setTextColor(getResources().getColor(R.color.new_bottom_zi2));
			my_quanbu.setBackgroundResource(R.drawable.my_account22);
			my_daifahuo.setTextColor(getResources().getColor(R.color.white));
			my_daifahuo.setBackgroundResource(R.drawable.my_account3);
			my_daishouhuo.setTextColor(getResources().getColor(R.color.new_bottom_zi2));
			my_daishouhuo.setBackgroundResource(R.drawable.my_account31);
			my_daipingjia.setTextColor(getResources().getColor(R.color.new_bottom_zi2));
			my_daipingjia.setBackgroundResource(R.drawable.my_account2);
			state = "2";
			onRefresh();
			break;
		case R.id.my_daishouhuo:		// 待收货
			my_quanbu.setTextColor(getResources().getColor(R.color.new_bottom_zi2));
			my_quanbu.setBackgroundResource(R.drawable.my_account22);
			my_daifahuo.setTextColor(getResources().getColor(R.color.new_bottom_zi2));
			my_daifahuo.setBackgroundResource(R.drawable.my_account31);
			my_daishouhuo.setTextColor(getResources().getColor(R.color.white));
			my_daishouhuo.setBackgroundResource(R.drawable.my_account3);
			my_daipingjia.setTextColor(getResources().getColor(R.color.new_bottom_zi2));
			my_daipingjia.setBackgroundResource(R.drawable.my_account2);
			state = "3";
			onRefresh();
			break;
		case R.id.my_daipingjia:			//待评价
			my_quanbu.setTextColor(getResources().getColor(R.color.new_bottom_zi2));
			my_quanbu.setBackgroundResource(R.drawable.my_account22);
			my_daifahuo.setTextColor(getResources().getColor(R.color.new_bottom_zi2));
			my_daifahuo.setBackgroundResource(R.drawable.my_account31);
			my_daishouhuo.setTextColor(getResources().getColor(R.color.new_bottom_zi2));
			my_daishouhuo.setBackgroundResource(R.drawable.my_account31);
			my_daipingjia.setTextColor(getResources().getColor(R.color.white));
			my_daipingjia.setBackgroundResource(R.drawable.my_account12);
			state = "4";
			onRefresh();
			break;
		default:
			break;
		}
	}
	@Override
	public void onRefresh() {
		// The list is cleared and a new adapter set before the request goes out. A page still
		// pending for the old filter, such as page 2 of "2,3,4,5" when the user taps the "3" tab,
		// then fails the adapter identity check and cannot mix into the new list.
		nowpage = 1;
		orders.clear();
		orderAdapter = new OrderAdapter();
		dragListView.setAdapter(orderAdapter);
		getOrdersByUser();
	}
	@Override
	public void onLoadMore() {
		// The page is bumped before the request whether or not the previous page returned
		// anything, so each pull-up asks for the next 15, e.g. page 3 covers rows 31 to 45. A
		// failed request rolls it back.
		nowpage++;
		getOrdersByUser();
	}
	
 

	/**
	 * 根据用户查看订单
	 */
	public void getOrdersByUser(){
		// Results are always appended, never replaced; onRefresh is the only place the list is
		// cleared. A null map is shown as a network error, a failed result shows the server's msg.
		// A reply to a request sent before the last refresh is dropped.
		final OrderAdapter adapter = orderAdapter;
		// The numeric user id is turned into a String by concatenation. Page and size give the
		// block, e.g. nowpage 2 with pagesize 15 asks for the second block of 15.
		SendRequest.getOrdersByUser(this, Util.getUser().getUserid()+"", state,	nowpage, pagesize, new MyIAsynTask() {
			@SuppressWarnings("unchecked")
			public void updateUI(Map<String, String> data) {
				// The captured adapter differs from the field only if onRefresh ran after this
				// request was sent.
				if (adapter != orderAdapter) {
					return;
				}
				if (data != null) {
					if (Util.success(data)) {
						// The "list" entry is parsed as a JSON array of Orders and appended at the
						// end, so load-more pages stack in request order.
						orders.addAll(JSONArray.parseArray(data.get("list"), Orders.class));		//订单
						orderAdapter.notifyDataSetChanged();
					} else {
						Util.Toast(MyOrderListActivity.this, data.get("msg"));
					}
				} else {
					Util.toastNetError(MyOrderListActivity.this);
					// Rolled back only when no map came back at all. For example, if a pull-up
					// from page 1 to 2 fails, the page returns to 1, so the next pull-up asks for
					// page 2 again. A server-side failure keeps the advanced page.
					nowpage--;
				}
			}@SuppressWarnings("deprecation")		
			public void onFinish() {
				// Both indicators are stopped because the callback does not know whether a refresh
				// or a load-more started the request.
				dragListView.stopRefresh();
				dragListView.stopLoadMore();
			}
			@Override
			public void error(Throwable ex) {
				
			}
		});
	}

	
	/**
	 * 订单适配器
	 *
	 */
	class OrderAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			// The count follows the shared list, so notifyDataSetChanged after addAll is enough to
			// show new rows.
			return orders.size();
		}
		@Override
		public Object getItem(int position) {
			return orders.get(position);
		}
		@Override
		public long getItemId(int position) {
			// The position doubles as the id, because the rows carry no stable key of their own.
			return position;
		}
		@Override
		public View getView(int position, View view, ViewGroup arg2) {
			Holder holder;
			// A fresh row is inflated and its Holder injected once, then stored as the tag;
			// recycled rows reuse that Holder and every field is set again below.
			if(view==null){
				view = LayoutInflater.from(MyOrderListActivity.this).inflate(R.layout.item_order, null);
				holder = new Holder();
				ViewUtils.inject(holder, view);
				view.setTag(holder);
			}else{
				holder = (Holder) view.getTag();
			}
			Orders order = orders.get(position);		//某个订单
			holder.order_number.setText("订单编号："+order.getOrderid());		//订单编号
			holder.order_time.setText(order.getAddTime());		//订单时间
			// The switch has no case for states other than 2 to 5, so such a recycled row keeps the
			// previous row's state text and button visibility.
			switch (order.getState()) 
			{
				case 2:				//已付款
					holder.order_state.setText("支付成功，等待发货");
					holder.delete_order.setVisibility(View.GONE);
					holder.queren_shouhuo.setVisibility(View.GONE);
					holder.find_wuliu.setVisibility(View.GONE);
					holder.to_comment.setVisibility(View.GONE);
					break;
				case 3:				//已发货								
					holder.order_state.setText("已发货");
					holder.delete_order.setVisibility(View.GONE);
					holder.queren_shouhuo.setVisibility(View.VISIBLE);
					holder.find_wuliu.setVisibility(View.VISIBLE);
					holder.to_comment.setVisibility(View.GONE);
					break;
				case 4:				//交易成功  
					holder.order_state.setText("交易成功");
					holder.delete_order.setVisibility(View.VISIBLE);
					holder.queren_shouhuo.setVisibility(View.GONE);
					holder.find_wuliu.setVisibility(View.GONE);
					holder.to_comment.setVisibility(View.VISIBLE);
					break;
				case 5:				//已评价
					holder.order_state.setText("交易成功");
					holder.delete_order.setVisibility(View.VISIBLE);
					holder.queren_shouhuo.setVisibility(View.GONE);
					holder.find_wuliu.setVisibility(View.GONE);
					holder.to_comment.setVisibility(View.GONE);
					break;
			}
			// Only the first goods entry of an order is shown. If that entry cannot be read, for
			// example because an empty goods list makes get(0) throw, the exception is swallowed.
			// The views set before the throw keep their new text, and the rest keep the recycled
			// row's text.
			try {
				holder.good_buy_type.setText(order.getGoodsForOrders().get(0).getAttributeMessage());		//商品属性
				// The total and unit price are shown as the raw number followed by the unit 分.
				holder.all_price.setText(order.getTmonet()+"分");			//价格
				holder.good_item_title.setText(order.getGoodsForOrders().get(0).getGoods().getDescription());
				holder.good_price.setText(order.getGoodsForOrders().get(0).getGoods().getPrice()+"分");
				// The item count comes from the first goods entry's amount, not from a sum over
				// all entries.
				holder.order_count.setText("共"+order.getGoodsForOrders().get(0).getAmount()+"件商品 合计：");	//	订单数量
			} catch (Exception e) {
			}
			return view;
		}
		/**
		 * Filled by ViewUtils.inject(holder, view) from the ids in item_order, one Holder per
		 * inflated row.
		 */
		class Holder {
			@ViewInject(R.id.order_number)
			private TextView order_number;			//订单编号
			@ViewInject(R.id.order_time)
			private TextView order_time;            //订单时间
			@ViewInject(R.id.order_state)
			private TextView order_state;           //订单状态
			@ViewInject(R.id.good_buy_type)
			private TextView good_buy_type;         //商品属性
			@ViewInject(R.id.all_price)
			private TextView all_price;             //订单总价钱
			@ViewInject(R.id.good_item_title)
			private TextView good_item_title;       //商品名
			@ViewInject(R.id.good_price)
			private TextView good_price;            //商品单价
			@ViewInject(R.id.order_count)
			private TextView order_count;           //订单数量
			@ViewInject(R.id.good_item_icon)
			private AdvancedImageView good_item_icon;	//商品小图
			@ViewInject(R.id.delete_order)
			private TextView delete_order;      //删除订单
			@ViewInject(R.id.find_wuliu)
			private TextView find_wuliu;        //查看物流
			@ViewInject(R.id.queren_shouhuo)
			private TextView queren_shouhuo;	//确认收货
			@ViewInject(R.id.to_comment)
			private TextView to_comment;        //评价
		}
	}
	

}
