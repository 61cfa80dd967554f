/*
 * Shows the signed-in user's points ledger as a paged, pull-to-refresh list, split into an income
 * tab and an expenditure tab. Each tab sets a comma-separated set of record states, shows a
 * progress dialog and refreshes from page 1. getMyaccountsByUser fetches a page for that filter
 * and appends the parsed Myaccount records to the shared list that MyAccountAdapter renders.
 * Replacing the adapter on refresh lets stale replies be recognised and ignored.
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
import com.valrivio.uiparts.listview.DragListView;
import com.valrivio.uiparts.listview.DragListView.IDragListViewListener;
import com.galtevio.network.toshare.bean.Myaccount;
import com.galtevio.network.toshare.util.LoadingProgress;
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

@SuppressLint("InflateParams") @ContentView(R.layout.activity_my_account_list)
public class MyaccountsListActivity extends Activity implements 
IDragListViewListener{
	@ViewInject(R.id.top_title)
	private TextView title;						//标题
	@ViewInject(R.id.top_right)
	private TextView right;				// 右按钮
	/**
	 * Income tab; together with my_zhichu it forms a two-state toggle, and exactly one of the two
	 * is styled as selected after each click.
	 */
	@ViewInject(R.id.my_shouru)
	private TextView my_shouru;			// 收入
	@ViewInject(R.id.my_zhichu)
	private TextView my_zhichu;			// 支出
	@ViewInject(R.id.mListView)
	private DragListView dragListView;
	/**
	 * One-based page index: reset by onRefresh, raised by onLoadMore, lowered after a null reply.
	 */
	private int nowpage = 1;
	private int pagesize = 15;
	/**
	 * Record states requested from the server: "1,7" for income and "2,3,4,5,8" for expenditure;
	 * the adapter signs amounts by the same grouping.
	 */
	private String acountState = "1,7";			
	/**
	 * Shared with the adapter; only appended in getMyaccountsByUser and only cleared in onRefresh.
	 */
	private List<Myaccount> myaccounts = new ArrayList<Myaccount>();		//账户集合
	private MyAccountAdapter myAccountAdapter;	//账户适配
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		// The right button gets its label but stays hidden, so it takes no clicks on this screen.
		right.setText("申请提现");  //申请提现
		right.setVisibility(View.GONE);
		title.setText("我的账户");		//标题
		myAccountAdapter = new MyAccountAdapter();
		dragListView.setPullLoadEnable(true);
		dragListView.setPullRefreshEnable(true);
		dragListView.setListener(this);
		dragListView.setAdapter(myAccountAdapter);
		// The first load shows no progress dialog; only tab clicks show one.
		getMyaccountsByUser();
	}
	@OnClick({R.id.top_back,R.id.my_shouru,R.id.my_zhichu})
	public void onclick(View v){
		switch (v.getId()) {
		case R.id.top_back:
			finish();
			break;
		case R.id.my_shouru:		//收入
			my_shouru.setTextColor(getResources().getColor(R.color.white));
			my_shouru.setBackgroundResource(R.drawable.my_account1);
			my_zhichu.setTextColor(getResources().getColor(R.color.new_bottom_zi2));
			my_zhichu.setBackgroundResource(R.drawable.my_account2);
			acountState = "1,7";
			// The dialog is shown before the refresh and hidden in the request's onFinish.
			LoadingProgress.showProgressDialog(this, "加载中……");
			onRefresh();
			break;
		case R.id.my_zhichu:
			my_zhichu.setTextColor(getResources().getColor(R.color.white));
			my_zhichu.setBackgroundResource(R.drawable.my_account12);
			my_shouru.setTextColor(getResources().getColor(R.color.new_bottom_zi2));
			my_shouru.setBackgroundResource(R.drawable.my_account22);
			acountState = "2,3,4,5,8";
			LoadingProgress.showProgressDialog(this, "加载中……");
			onRefresh();
			break;
		default:
			break;
		}
	}

	
	/**
	 * 根据用户查看钱包
	 */
	public void getMyaccountsByUser(){
		// Results are appended to the list; a null map is treated as a network error and a failed
		// result shows the server's msg. A reply to a request sent before the last refresh is
		// dropped.
		final MyAccountAdapter adapter = myAccountAdapter;
		// Sends the user id as a String, the current state filter, and the page and size, e.g.
		// page 3 with size 15 for the third block.
		SendRequest.getMyaccountsByUser(this, Util.getUser().getUserid()+"", acountState,	nowpage, pagesize, new MyIAsynTask() {
			@SuppressWarnings("unchecked")
			public void updateUI(Map<String, String> data) {
				// A mismatch means onRefresh has installed a newer adapter since this request was
				// sent.
				if (adapter != myAccountAdapter) {
					return;
				}
				if (data != null) {
					if (Util.success(data)) {
						// The "list" JSON array is parsed into Myaccount records and appended
						// after the rows already loaded.
						myaccounts.addAll(JSONArray.parseArray(data.get("list"), Myaccount.class));		//账户记录
						myAccountAdapter.notifyDataSetChanged();
					} else {
						Util.Toast(MyaccountsListActivity.this, data.get("msg"));
					}
				} else {
					Util.toastNetError(MyaccountsListActivity.this);
					nowpage--;
				}
			}@SuppressWarnings("deprecation")		
			public void onFinish() {
				// onFinish hides the dialog and stops both pull indicators for every request,
				// including load-more and the initial load.
				LoadingProgress.hideProgressDialog();
				dragListView.stopLoadMore();
				dragListView.stopRefresh();
			}
			@Override
			public void error(Throwable ex) {
			}
		});
	}


	@Override
	public void onRefresh() {
		// Clearing, resetting the page and installing a fresh adapter must all happen before the
		// request, so a late reply for the old tab fails the identity check.
		myaccounts.clear();
		nowpage = 1;
		myAccountAdapter = new MyAccountAdapter();
		dragListView.setAdapter(myAccountAdapter);
		getMyaccountsByUser();
	}

	@Override
	public void onLoadMore() {
		// Advances the page even when the previous page was short or empty; a failed request rolls
		// it back.
		nowpage++;
		getMyaccountsByUser();
	}

	/**
	 * 积分账户适配器
	 *
	 */
	class MyAccountAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			// Row count follows the shared list, so notifyDataSetChanged after addAll reveals the
			// new rows.
			return myaccounts.size();
		}@Override
		public Object getItem(int position) {
			return myaccounts.get(position);
		}@Override
		public long getItemId(int position) {
			return position;
		}@Override
		public View getView(int position, View view, ViewGroup parent) {
			Holder holder;
			if(view==null){
				view = LayoutInflater.from(MyaccountsListActivity.this).inflate(R.layout.item_my_account, null);
				holder = new Holder();
				ViewUtils.inject(holder, view);
				view.setTag(holder);
			}else{
				holder = (Holder) view.getTag();
			}
			// Keeps only the text before the first space, e.g. a value of the form "<date> <time>"
			// shows just the date part; a value with no space is shown whole.
			holder.time.setText(myaccounts.get(position).getTime().split(" ")[0]);
			// Income states 1 and 7 show the amount as is, and states 2, 3, 4, 5 and 8 prefix "-",
			// e.g. a state 2 record with amount 30 shows "-30". Any other state sets neither view,
			// so a recycled row keeps the previous row's texts.
			switch (myaccounts.get(position).getState()) {
			case 1:
				holder.jf_from.setText("浏览资讯");
				holder.jf_count.setText(myaccounts.get(position).getIntegral());
				break;
			case 2:
				holder.jf_from.setText("兑换商品");
				holder.jf_count.setText("-"+myaccounts.get(position).getIntegral());
				break;
			case 3:
				holder.jf_from.setText("提现");
				holder.jf_count.setText("-"+myaccounts.get(position).getIntegral());
				break;
			case 4:
				holder.jf_from.setText("捐赠");
				holder.jf_count.setText("-"+myaccounts.get(position).getIntegral());
				break;
			case 5:
				holder.jf_from.setText("资讯扣除");
				holder.jf_count.setText("-"+myaccounts.get(position).getIntegral());
				break;
			case 7:
				holder.jf_from.setText("徒弟贡献");
				holder.jf_count.setText(myaccounts.get(position).getIntegral());
				break;
			case 8:
				holder.jf_from.setText("佣金");
				holder.jf_count.setText("-"+myaccounts.get(position).getIntegral());
				break;
			}
			return view;
		}
		/**
		 * Filled by ViewUtils.inject(holder, view) from the ids in item_my_account and kept as the
		 * row's tag.
		 */
		class Holder {
			@ViewInject(R.id.time)
			private TextView time;					//时间
			@ViewInject(R.id.jf_from)
			private TextView jf_from;            	//积分来自哪里
			@ViewInject(R.id.jf_count)
			private TextView jf_count;           	//积分多少
		}

	}

}
