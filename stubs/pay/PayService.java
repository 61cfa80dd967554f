/*
 * Plain stand-in for a payment service (the Alipay / UnionPay checkout that top-up pays through).
 * It takes no money and answers every payment "unpaid".
 */
package pay;

import android.app.Activity;

public class PayService {

	/** 支付方式：支付宝 */
	public static final String ALIPAY = "alipay";
	/** 支付方式：银联 */
	public static final String UPPAY = "uppay";

	/** 支付结果 */
	public interface PayCallBack {
		void onResult(boolean paid);
	}

	/** 支付 amount（元），way 为支付方式；结果（未支付）交给 callBack。 */
	public static void pay(Activity activity, String way, String amount, PayCallBack callBack) {
		callBack.onResult(false);
	}
}
