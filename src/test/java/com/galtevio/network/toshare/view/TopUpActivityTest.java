/*
 * Walks from the user centre into the top-up screen and pays 100 by one payment option, expecting
 * the payment to come back unpaid. It then checks that the balance of 500 is unchanged both on
 * screen and in user 1's integralCount on the server. Opening screens and reading text go through
 * helpers of other tests in this package. Setup calls TestServer.server, reset and loginSeedUser
 * in that order before each test.
 */
package com.galtevio.network.toshare.view;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.galtevio.network.toshare.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * 充值：支付替身回答未支付，余额不变。
 */
@RunWith(RobolectricTestRunner.class)
public class TopUpActivityTest {

    @Before
    public void setUp() {
        TestServer.server();
        TestServer.reset();
        TestServer.loginSeedUser();
    }

    @Test
    public void unpaidTopUpLeavesTheBalance() {
        MainActivity main = MainUserCenterFragmentTest.openUserCentre(Robolectric.buildActivity(MainActivity.class));
        main.findViewById(R.id.to_chongzhi).performClick();
        TopUpActivity topUp = MainUserCenterFragmentTest.open(main, TopUpActivity.class);
        // The starting balance read here must match both values read after the failed payment.
        assertEquals("500", MainUserCenterFragmentTest.text(topUp.getWindow().getDecorView(), R.id.now_yue));

        ((EditText) topUp.findViewById(R.id.chongz_jine)).setText("100");
        topUp.findViewById(R.id.pay_item_uppay_radio).performClick();
        topUp.findViewById(R.id.to_submit).performClick();

        assertEquals("支付未完成，余额未变", ShadowToast.getTextOfLatestToast());
        assertEquals("500", MainUserCenterFragmentTest.text(topUp.getWindow().getDecorView(), R.id.now_yue));
        assertEquals("500", UpdateUserMessageActivityTest.user(1).getString("integralCount"));
    }
}
