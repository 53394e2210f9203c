package com.netease.e2e;

import static com.netease.e2e.NpsdkGame.click;
import static com.netease.e2e.NpsdkGame.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Fragment;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.TextView;

import com.netease.npsdk.helper.NPPayInfo;
import com.netease.npsdk.helper.NPSDKHelper;
import com.netease.npsdk.pay.NPPayListener;
import com.netease.npsdk.pay.channel.webpay.APaymentJSAPI;
import com.netease.npsdk.pay.channel.webpay.PaymentUIWindow;
import com.netease.npsdk.sh.pay.NeDrateNorActivity;
import com.netease.npsdk.usercenter.widget.LoadingDialog;
import com.netease.npsdk.utils.IUtils;
import com.netease.testsupport.StandIn;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** NPSDKHelper.pay after a login: the pay screen and where each of its pay types leads. */
@RunWith(RobolectricTestRunner.class)
public class NpsdkPayScreenTest {
    private NpsdkGame game;
    private final List<String> results = new ArrayList<>();

    @After
    public void tearDown() {
        if (game != null) game.destroy();
    }

    /** Logs in, calls pay for a 6.00 item and returns the pay screen. */
    private Fragment payScreen() throws Exception {
        game = new NpsdkGame();
        game.loginAsGuest();
        NPPayInfo item = new NPPayInfo();
        item.setProductName("60钻石");
        item.setProductId("diamond60");
        item.setMoney(600);
        item.setOrderId("CP" + System.nanoTime());
        NPSDKHelper.pay(game.activity, item, new NPPayListener() {
            @Override public void paySuccess(String msg) { results.add("success " + msg); }
            @Override public void payFail(int code, String msg) { results.add(code + " " + msg); }
        });
        return game.screen("NePayFragment");
    }

    /** Selects the n-th pay type and pays. */
    private static void payWith(Fragment pay, int n) {
        ((ViewGroup) view(pay, "sdk_pay_button")).getChildAt(n).performClick();
        click(pay, "ok");
    }

    @Test
    public void payScreenListsTheServersPayTypesAndCancelFailsThePay() throws Exception {
        Fragment pay = payScreen();
        assertEquals("6.00", ((TextView) view(pay, "pay_amount")).getText().toString());
        assertEquals("60钻石", ((TextView) view(pay, "product_name")).getText().toString());
        List<String> names = new ArrayList<>();
        ViewGroup rows = view(pay, "sdk_pay_button");
        for (int i = 0; i < rows.getChildCount(); i++) {
            ViewGroup label = (ViewGroup) ((ViewGroup) rows.getChildAt(i)).getChildAt(1);
            names.add(((TextView) label.getChildAt(1)).getText().toString());
        }
        // APP_CONFIG's pay types 5, 2, 1001, 1002, 1003
        assertEquals(List.of("微信支付", "支付宝", "支付宝", "微信支付", "银联支付"), names);
        click(pay, "cancle");
        assertEquals(List.of("2 pay canceled."), results);
        assertTrue(game.noScreens());
    }

    @Test
    public void webAlipayOpensThePayPageInTheWebView() throws Exception {
        payWith(payScreen(), 1);
        StandIn.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof PaymentUIWindow);
        Dialog window = ShadowDialog.getLatestDialog();
        assertTrue(window.isShowing());
        WebView web = window.findViewById(0x12345689);
        StandIn.waitUntil(() -> shadowOf(web).getLastLoadedUrl() != null);
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl()
                .startsWith(IUtils.getMetaDataString(game.activity, "com.netease.npsdk.SERVER_URL") + "/pay/1/q/"));
        assertTrue(results.isEmpty());
    }

    @Test
    public void weChatWithoutTheWeChatAppSaysItIsNotInstalled() throws Exception {
        Fragment pay = payScreen();
        payWith(pay, 0);
        StandIn.waitUntil(() -> "请先安装微信，再支付！".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(results.isEmpty());
        assertSame(pay, game.screen("NePayFragment"));                 // another pay type can be chosen
    }

    @Test
    public void drateNorAlipayEndsUnpaidThroughTheBillingStandIn() throws Exception {
        Fragment pay = payScreen();
        payWith(pay, 2);
        NeDrateNorActivity drateNor = NpsdkGame.started(NeDrateNorActivity.class);
        StandIn.waitUntil(drateNor::isFinishing);                     // Alipay answered: cancelled, unpaid
        StandIn.waitUntil(() -> ShadowDialog.getShownDialogs().stream()
                .noneMatch(d -> d instanceof LoadingDialog && d.isShowing()));
        assertTrue(results.isEmpty());                                 // no success; no refused order (payFail 3)
        assertSame(pay, game.screen("NePayFragment"));                 // back on the pay screen: choose again or cancel
    }

    /** The pay page asks for the game's icon as appic.jpg: it is answered with the app's launcher icon. */
    @Test
    public void thePayPagesAppIconIsTheLauncherIcon() throws Exception {
        payWith(payScreen(), 1);
        StandIn.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof PaymentUIWindow);
        WebView web = ShadowDialog.getLatestDialog().findViewById(0x12345689);
        WebResourceResponse icon = shadowOf(web).getWebViewClient().shouldInterceptRequest(web,
                IUtils.getMetaDataString(game.activity, "com.netease.npsdk.SERVER_URL") + "/appic.jpg");
        assertNotNull(icon);
        assertTrue(icon.getData().available() > 0);
    }

    /** The web pay page: a link into the Alipay app, which is not installed, then its retry from the bridge thread. */
    @Test
    public void webPayPageLinkToAMissingAppThenRetryFromTheBridgeThread() throws Exception {
        Fragment pay = payScreen();
        payWith(pay, 1);
        StandIn.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof PaymentUIWindow);
        WebView web = ShadowDialog.getLatestDialog().findViewById(0x12345689);
        StandIn.waitUntil(() -> shadowOf(web).getLastLoadedUrl() != null);
        String first = shadowOf(web).getLastLoadedUrl();
        shadowOf(game.activity.getApplication()).checkActivities(true);
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                "intent://platformapi/startapp#Intent;scheme=alipays;package=com.eg.android.AlipayGphone;end"));
        Thread bridge = new Thread(((APaymentJSAPI) shadowOf(web).getJavascriptInterface("sfpapi"))::retry);
        bridge.start();
        bridge.join();
        // a few tasks, not idle(): the page's endless loading spinner keeps the main looper busy
        for (int i = 0; i < 10 && first.equals(shadowOf(web).getLastLoadedUrl()); i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertNotEquals(first, shadowOf(web).getLastLoadedUrl());                 // the pay page again
    }
}
