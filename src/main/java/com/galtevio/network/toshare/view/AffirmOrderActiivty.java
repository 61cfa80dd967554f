/*
 * Shows one goods item passed in as JSON, lets the user pick a quantity, and places an order paid
 * with integral points after checking the pay password. The total is kept as text in all_price
 * with a 分 suffix and the quantity in goods_count. Both onclick and addNewOrder read these labels
 * back and strip the suffix, so the labels hold the state. A successful order lowers the locally
 * held user balance and goods stock, so a second purchase on the same screen is checked against
 * the new values.
 */
package com.galtevio.network.toshare.view;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.appsdk.advancedimageview.AdvancedImageView;
import com.galtevio.network.toshare.bean.Goods;
import com.galtevio.network.toshare.bean.Picture;
import com.galtevio.network.toshare.util.LoadingProgress;
import com.galtevio.network.toshare.util.MD5;
import com.galtevio.network.toshare.util.MyIAsynTask;
import com.galtevio.network.toshare.util.Util;
import com.galtevio.network.toshare.web.SendRequest;
import com.galtevio.network.toshare.web.Web;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 确认订单
 */
@ContentView(R.layout.activity_affirm_order)
public class AffirmOrderActiivty extends Activity {
	@ViewInject(R.id.top_title)
	private TextView title;
	@ViewInject(R.id.good_buy_type)
	private TextView good_buy_type;
	@ViewInject(R.id.good_item_icon)
	private AdvancedImageView good_item_icon;
	@ViewInject(R.id.good_item_title)
	private TextView good_item_title;
	@ViewInject(R.id.good_price)
	private TextView good_price;
	@ViewInject(R.id.goods_count)
	private TextView goods_count;
	@ViewInject(R.id.all_price)
	private TextView all_price;
	@ViewInject(R.id.pay_password)
	private EditText pay_password;

	/**
	 * Used only to start login when no user is cached.
	 */
	private UserLogin userLogin;
	/**
	 * Purchase-type text from the intent; it is shown on screen and sent with the order.
	 */
	private String message;
	private Goods goods;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		title.setText("确认订单");
		userLogin = new UserLogin(this);
		message = getIntent().getStringExtra("message");
		goods = JSONObject.parseObject(getIntent().getStringExtra("goods"), Goods.class);
		good_buy_type.setText(message);
		// The icon is made square, a quarter of the screen width on each side.
		Util.changeViewWidthAndHeight(1, good_item_icon, Util.getWidth(this) / 4, Util.getWidth(this) / 4);
		String imgurl = Web.imageUrl;
		List<Picture> pictures = goods.getPictures();
		if (pictures != null && pictures.size() > 0) {
			// Pictures are sorted by pictureid and the loop breaks after one, so only the
			// lowest-id picture's purl is appended to the image base URL. With no pictures, the
			// bare base URL is loaded.
			Collections.sort(pictures, new Comparator<Picture>() {
				/*
				 * int compare(Picture o1, Picture o2) 返回一个基本类型的整型， 返回负数表示：o1 小于o2，
				 * 返回0 表示：o1和o2相等， 返回正数表示：o1大于o2。
				 */
				public int compare(Picture o1, Picture o2) {
					return o1.getPictureid().compareTo(o2.getPictureid());
				}
			});
			for (Picture picture : pictures) {
				imgurl += picture.getPurl();
				break;
			}
		}
		Util.ImageLoadler(good_item_icon, imgurl, Util.getDisplayImageOptions());
		good_item_title.setText(goods.getDescription());
		good_price.setText(goods.getPrice() + "分");
		all_price.setText(goods.getPrice() + "分");
	}

	@OnClick({ R.id.jian, R.id.jia, R.id.top_back, R.id.to_duihuan })
	public void onclick(View v) {
		// The quantity is parsed from the label on each tap, so the label must always hold a plain
		// integer.
		int nowCount = Integer.parseInt(goods_count.getText().toString().trim());
		switch (v.getId()) {
		case R.id.jian:
			// The quantity is kept between 1 and the stock. The total is price times count as a
			// double: price "5" with count 3 gives "15.0分".
			if (nowCount > 1) {
				nowCount--;
				goods_count.setText(nowCount + "");
				all_price.setText((Double.parseDouble(goods.getPrice()) * nowCount) + "分");
			}
			break;
		case R.id.jia:
			if (nowCount < goods.getStock().intValue()) {
				nowCount++;
				goods_count.setText(nowCount + "");
				all_price.setText((Double.parseDouble(goods.getPrice()) * nowCount) + "分");
			}
			break;
		case R.id.to_duihuan:
			// Checks run in this order: user logged in; pay password set, otherwise the setup
			// screen opens; password entered; its MD5 equal to the stored hash; balance at least
			// the total. The order is placed only when all of them pass.
			if (Util.getUser() == null) {
				userLogin.login();
			} else if (TextUtils.isEmpty(Util.getUser().getPayPassword())) {
				Util.ToIntent(this, UpdatePayPasswordActivity.class);
			} else if (TextUtils.isEmpty(pay_password.getText().toString().trim())) {
				Util.Toast(this, "请输入交易密码");
			} else if (!Util.getUser().getPayPassword().equals(MD5.Md5(pay_password.getText().toString().trim()))) {
				Util.Toast(this, "交易密码不正确，请重新输入");
			} else if (Double.parseDouble(Util.getUser().getIntegralCount()) < Double
					.parseDouble(all_price.getText().toString().trim().replace("分", ""))) {
				Util.Toast(this, "您的积分不足！");
			} else {
				LoadingProgress.showProgressDialog(this, "支付中……");
				addNewOrder();
			}
			break;
		case R.id.top_back:
			finish();
			break;
		default:
			break;
		}
	}

	public void addNewOrder() {
		// One Date feeds both formats, so the order number (DD plus a timestamp to the
		// millisecond) matches the order time that is sent.
		final Date date = new Date();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		SimpleDateFormat dformatter = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		// The new stock (stock minus quantity) and the remaining balance (balance minus total) are
		// computed here and sent with the order.
		SendRequest.addNewOrder(this, Util.getUser().getUserid(), goods.getGoodsid(), all_price.getText().toString().trim().replace("分", ""),
				message, goods_count.getText().toString().trim(), goods.getStock() - Integer.parseInt(goods_count.getText().toString().trim()),
				Double.parseDouble(Util.getUser().getIntegralCount()) - Double.parseDouble(all_price.getText().toString().trim().replace("分", "")),
				"DD" + dformatter.format(date), formatter.format(date), new MyIAsynTask() {
					@Override
					public void updateUI(final Map<String, String> map) {
						if (map != null) {
							if (Util.success(map)) {
								Util.Toast(AffirmOrderActiivty.this, "支付成功");
								// 本地的积分余额和库存跟着扣减，再次兑换时按新值检查和提交
								Util.getUser().setIntegralCount((Double.parseDouble(Util.getUser().getIntegralCount()) - Double.parseDouble(all_price.getText().toString().trim().replace("分", ""))) + "");
								goods.setStock(goods.getStock() - Integer.parseInt(goods_count.getText().toString().trim()));
							} else {
								Util.Toast(AffirmOrderActiivty.this, map.get("msg"));
							}
						} else {
							Util.toastNetError(AffirmOrderActiivty.this);
						}
					}

					@Override
					public void onFinish() {
						// Hides the dialog opened before addNewOrder, after success or failure.
						LoadingProgress.hideProgressDialog();
					}

					@Override
					public void error(Throwable ex) {
					}
				});
	}
}
