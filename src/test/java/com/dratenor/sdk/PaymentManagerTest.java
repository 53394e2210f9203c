package com.dratenor.sdk;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;

import com.dratenor.sdk.models.Payment;
import com.netease.testsupport.StandIn;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PaymentManagerTest {
    public static class PayScreen extends Activity implements PaymentManager.PaymentManagerEventListener {
        volatile Payment failed;
        volatile Payment succeeded;

        @Override
        public void onPaymentSuccess(Payment payment, HashMap<String, Object> body) {
            succeeded = payment;
        }

        @Override
        public void onPaymentFailure(Payment payment) {
            failed = payment;
        }
    }

    /** An Alipay payment that Alipay answers unpaid (the billing stand-in) ends in onPaymentFailure. */
    @Test
    public void unpaidAlipayEndsInFailure() throws Exception {
        PayScreen screen = Robolectric.buildActivity(PayScreen.class).setup().get();
        Payment payment = new Payment();
        payment.setId(1001);
        payment.setType(Payment.PaymentProvider.ALIPAY);
        payment.setInstructions("app_id=2021000000000000&biz_content=%7B%7D&sign=x");
        payment.setActivity(screen);

        new PaymentManager().pay(payment);
        StandIn.waitUntil(() -> screen.failed != null);
        assertSame(payment, screen.failed);
        assertNull(screen.succeeded);
    }
}
