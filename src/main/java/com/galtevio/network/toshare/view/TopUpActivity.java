/*
 * Tops up the user's balance. onCreate shows the integral count of the locally cached user, and
 * the two payment radio buttons are kept exclusive by hand. Submit passes the trimmed amount and
 * the chosen way to PayService.pay. Only a paid result calls refreshBalance, which reloads the
 * user from the server, replaces the cached user, shows the new count and clears the amount. An
 * unpaid result only shows a toast.
 */
package com.galtevio.network.toshare.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.galtevio.network.toshare.bean.UserTable;
import com.galtevio.network.toshare.util.LoadingProgress;
import com.galtevio.network.toshare.util.MyIAsynTask;
import com.galtevio.network.toshare.util.Util;
import com.galtevio.network.toshare.web.SendRequest;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zenriro.base.library.inter.BaseVerifyCallBack;

import java.util.Map;

import pay.PayService;

/**
 * 充值：显示余额，输入金额、选择支付方式后支付；未支付不入账
 */
@ContentView(R.layout.activity_top_up)
public class TopUpActivity extends Activity {
	@ViewInject(R.id.top_title)
	private TextView top_title;
	/** 当前余额 */
	@ViewInject(R.id.now_yue)
	private TextView now_yue;
	/** 充值金额 */
	@ViewInject(R.id.chongz_jine)
	private EditText chongz_jine;
	@ViewInject(R.id.pay_item_ali_radio)
	private RadioButton pay_item_ali_radio;
	@ViewInject(R.id.pay_item_uppay_radio)
	private RadioButton pay_item_uppay_radio;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		top_title.setText("充值");
		// This is the cached user's value, not a fresh server read.
		now_yue.setText(Util.getUser().getIntegralCount());
	}

	@OnClick({ R.id.top_back, R.id.pay_item_ali_radio, R.id.pay_item_uppay_radio, R.id.to_submit })
	public void onclick(View view) {
		switch (view.getId()) {
		case R.id.top_back:
			finish();
			break;
		// 支付方式二选一
		case R.id.pay_item_ali_radio:
			// The radio buttons share no group, so each click unchecks the other one explicitly.
			pay_item_uppay_radio.setChecked(false);
			break;
		case R.id.pay_item_uppay_radio:
			pay_item_ali_radio.setChecked(false);
			break;
		case R.id.to_submit:
			String jine = chongz_jine.getText().toString().trim();
			// Util.isNull is the only check on the amount; any other text goes to PayService
			// unchanged.
			if (Util.isNull(jine)) {
				Util.Toast(this, "请输入充值金额");
				return;
			}
			// If neither button is checked, the way falls back to UPPAY.
			String way = pay_item_ali_radio.isChecked() ? PayService.ALIPAY : PayService.UPPAY;
			PayService.pay(this, way, jine, new PayService.PayCallBack() {
				@Override
				public void onResult(boolean paid) {
					if (paid) {
						Util.Toast(TopUpActivity.this, "支付成功");
						refreshBalance();
					} else {
						Util.Toast(TopUpActivity.this, "支付未完成，余额未变");
					}
				}
			});
			break;
		default:
			break;
		}
	}

	/**
	 * 支付成功后由支付方通知后台入账，这里重新读取用户的余额
	 */
	private void refreshBalance() {
		LoadingProgress.showProgressDialog(this, "刷新余额……");
		// The reply goes through Util.verify. Only its callBack(String) branch changes the screen:
		// msg is parsed as a UserTable and cached before the count is read back from the cache.
		// error is empty, so a failed request leaves the old balance shown.
		SendRequest.getUserTableMessage(this, Util.getUser().getUserid(), new MyIAsynTask() {
			@Override
			public void updateUI(Map<String, String> map) {
				Util.verify(TopUpActivity.this, map, new BaseVerifyCallBack() {
					@Override
					public void callBack() {
					}

					@Override
					public void callBack(String msg) {
						Util.setUser(JSONObject.parseObject(msg, UserTable.class));
						now_yue.setText(Util.getUser().getIntegralCount());
						chongz_jine.setText("");
					}
				});
			}

			@Override
			public void onFinish() {
				// Closes the progress dialog opened at the start of refreshBalance.
				LoadingProgress.hideProgressDialog();
			}

			@Override
			public void error(Throwable ex) {
			}
		});
	}
}
