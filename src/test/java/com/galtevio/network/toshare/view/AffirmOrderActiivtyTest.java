/*
 * Robolectric tests of the points-redemption order confirmation screen against the local backend.
 * orderScreen opens a goods item from the goods list and optionally picks one option per spec
 * group. It then presses redeem and builds the confirmation activity from the started intent. pay
 * types a trade password and presses redeem there. Each test logs in its own user, because setUp
 * only resets the backend. Results are judged by backend table sizes before and after, and by rows
 * looked up by id with row, which returns null when no row matches.
 */
package com.galtevio.network.toshare.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galtevio.network.toshare.TestServer;
import com.galtevio.network.toshare.util.Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;


/**
 * 确认订单：数量、合计、交易密码、积分余额、下单
 */
@RunWith(RobolectricTestRunner.class)
public class AffirmOrderActiivtyTest {

    @Before
    public void setUp() {
        TestServer.server();
        TestServer.reset();
    }

    /** 从商品列表进入第 position 个商品，每组依次选第 picks[i] 个规格，点兑换进入确认订单 */
    private static AffirmOrderActiivty orderScreen(int position, int... picks) {
        GoodsMessageActivity goods = GoodsMessageActivityTest.openGoods(position);
        if (picks.length > 0) {
            GoodsMessageActivityTest.chooseSpecs(goods, picks);
        }
        goods.findViewById(R.id.to_duihuan).performClick();
        Intent intent = shadowOf(goods).getNextStartedActivity();
        // Built from the intent the goods screen started, so the order screen gets exactly what
        // the goods screen chose.
        return Robolectric.buildActivity(AffirmOrderActiivty.class, intent).setup().get();
    }

    private static void pay(AffirmOrderActiivty order, String password) {
        ((EditText) order.findViewById(R.id.pay_password)).setText(password);
        order.findViewById(R.id.to_duihuan).performClick();
    }

    private static JSONObject row(String table, String key, int id) {
        JSONArray rows = TestServer.server().table(table);
        for (int i = 0; i < rows.size(); i++) {
            // Returns the first matching row; getIntValue reads a missing key as 0.
            if (rows.getJSONObject(i).getIntValue(key) == id) {
                return rows.getJSONObject(i);
            }
        }
        return null;
    }

    @Test
    public void redeemingTwoMakesAnOrderAndLowersStockAndBalance() {
        TestServer.loginSeedUser();
        int orders = TestServer.server().table("orders").size();
        int ledger = TestServer.server().table("myaccounts").size();
        // Goods at list position 0, with the first option of the first spec group and the second
        // option of the second, shown below as red and 500ml.
        AffirmOrderActiivty order = orderScreen(0, 0, 1);
        assertEquals("颜色:红色容量:500ml", GoodsMessageActivityTest.text(order, R.id.good_buy_type));
        // One unit shows as 200分. After the quantity changes the total is shown from a double,
        // hence 400.0分 for two.
        assertEquals("200分", GoodsMessageActivityTest.text(order, R.id.all_price));
        order.findViewById(R.id.jia).performClick();
        assertEquals("2", GoodsMessageActivityTest.text(order, R.id.goods_count));
        assertEquals("400.0分", GoodsMessageActivityTest.text(order, R.id.all_price));

        pay(order, "123456");
        TestServer.waitUntil(() -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(orders + 1, TestServer.server().table("orders").size());
        // Stock drops by the 2 redeemed, so goods 1 started at 10.
        assertEquals(8, row("goods", "goodsid", 1).getIntValue("stock"));
        // A balance of 500 minus 400 spent leaves 100, both in the users table and in the user
        // cached by Util.
        assertEquals(100.0, row("users", "userid", 1).getDoubleValue("integralCount"), 0.001);
        assertEquals(100.0, Double.parseDouble(Util.getUser().getIntegralCount()), 0.001);
        // Index ledger is the first row added by this order, because ledger was the table size
        // before it.
        JSONObject spent = TestServer.server().table("myaccounts").getJSONObject(ledger);
        assertEquals(2, spent.getIntValue("state"));
        assertEquals(400.0, spent.getDoubleValue("integral"), 0.001);

        GoodsMessageActivity reopened = GoodsMessageActivityTest.openGoods(0);
        // The reopened goods page shows the lowered stock from the backend.
        assertEquals("2人兑换\t库存  8", GoodsMessageActivityTest.text(reopened, R.id.good_buy_count));
    }

    @Test
    public void wrongPayPasswordIsRefused() {
        TestServer.loginSeedUser();
        int orders = TestServer.server().table("orders").size();
        AffirmOrderActiivty order = orderScreen(3);
        pay(order, "000000");
        // Checked with no wait, and no order row is added.
        assertEquals("交易密码不正确，请重新输入", ShadowToast.getTextOfLatestToast());
        assertEquals(orders, TestServer.server().table("orders").size());
    }

    @Test
    public void quantityStaysWithinStockAndTotalAboveBalanceIsRefused() {
        TestServer.loginSeedUser();
        int orders = TestServer.server().table("orders").size();
        AffirmOrderActiivty order = orderScreen(3);
        for (int i = 0; i < 3; i++) {
            order.findViewById(R.id.jia).performClick();
        }
        // Three clicks starting from 1 stop at 3, so this item's stock caps the count at 3.
        assertEquals("3", GoodsMessageActivityTest.text(order, R.id.goods_count));
        order.findViewById(R.id.jian).performClick();
        // After one decrement the count is 2, so 600.0分 means 300 points each, more than the seed
        // user's 500.
        assertEquals("600.0分", GoodsMessageActivityTest.text(order, R.id.all_price));
        pay(order, "123456");
        assertEquals("您的积分不足！", ShadowToast.getTextOfLatestToast());
        assertEquals(orders, TestServer.server().table("orders").size());
    }

    @Test
    public void withoutPayPasswordOpensSettingIt() {
        // This account, unlike the seed user, is sent to the set-pay-password screen when
        // redeeming.
        TestServer.login("13900139000", "654321");
        AffirmOrderActiivty order = orderScreen(3);
        // Pressed with the password field left empty.
        order.findViewById(R.id.to_duihuan).performClick();
        assertEquals(UpdatePayPasswordActivity.class.getName(),
                shadowOf(order).getNextStartedActivity().getComponent().getClassName());
    }
}
