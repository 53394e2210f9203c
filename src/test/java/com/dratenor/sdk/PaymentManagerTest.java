package com.dratenor.sdk;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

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

    /** Pays with the given provider from a pay screen that listens for the result. */
    private static Payment pay(PayScreen screen, int id, Payment.PaymentProvider type, String instructions) {
        Payment payment = new Payment();
        payment.setId(id);
        payment.setType(type);
        payment.setInstructions(instructions);
        payment.setActivity(screen);
        new PaymentManager().pay(payment);
        return payment;
    }

    /** An Alipay payment that Alipay answers unpaid (the billing stand-in) ends in onPaymentFailure. */
    @Test
    public void unpaidAlipayEndsInFailure() throws Exception {
        PayScreen screen = Robolectric.buildActivity(PayScreen.class).setup().get();
        Payment payment = pay(screen, 1001, Payment.PaymentProvider.ALIPAY,
                "app_id=2021000000000000&biz_content=%7B%7D&sign=x");
        StandIn.waitUntil(() -> screen.failed != null);
        assertSame(payment, screen.failed);
        assertNull(screen.succeeded);
    }

    /** WeChat's result, broadcast inside the app (by the host's wxapi activity), reaches the payment's receiver. */
    @Test
    public void weChatResultBroadcastInsideTheAppEndsThePayment() {
        PayScreen screen = Robolectric.buildActivity(PayScreen.class).setup().get();
        Payment payment = pay(screen, 1002, Payment.PaymentProvider.WECHAT,
                "appid=wx00000000standin&partnerid=1900000000&prepayid=wx1&package=Sign%3DWXPay");
        screen.sendBroadcast(new Intent("com.dratenor.sdk.wechat_broadcast_message").putExtra("error_code", "-2"));
        shadowOf(screen.getMainLooper()).idle();
        assertSame(payment, screen.failed);
        assertNull(screen.succeeded);
    }

    /** A pay screen that notes a result that came off its main thread (where it could not touch its views). */
    public static class ViewsPayScreen extends PayScreen {
        volatile boolean offMainThread;

        @Override
        public void onPaymentFailure(Payment payment) {
            offMainThread |= Looper.myLooper() != Looper.getMainLooper();
            super.onPaymentFailure(payment);
        }
    }

    /** Unpaid Alipay, and WeChat whose request cannot be sent (no WeChat app): each ends on the main thread. */
    @Test
    public void failedPaymentsEndOnThePayScreensMainThread() throws Exception {
        String[][] cases = {{"ALIPAY", "app_id=2021000000000000&biz_content=%7B%7D&sign=x"},
                {"WECHAT", "appid=wx00000000standin&partnerid=1900000000&prepayid=wx1&package=Sign%3DWXPay"}};
        for (String[] c : cases) {
            ViewsPayScreen screen = Robolectric.buildActivity(ViewsPayScreen.class).setup().get();
            Payment payment = pay(screen, 1, Payment.PaymentProvider.valueOf(c[0]), c[1]);
            StandIn.waitUntil(() -> screen.failed != null);
            assertSame(payment, screen.failed);
            assertFalse(c[0], screen.offMainThread);
        }
    }
}
