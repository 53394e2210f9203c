/*
 * Re-declares each public method of APaymentJSAPI with @JavascriptInterface and forwards the call
 * unchanged to the parent, so settings also becomes reachable from the page.
 */
package com.netease.npsdk.pay.channel.webpay;

import android.webkit.JavascriptInterface;

import com.netease.npsdk.pay.channel.Webpay;

public class APaymentJSAPIBeanMR1 extends  APaymentJSAPI {
    public APaymentJSAPIBeanMR1(Webpay _svc) {
        super(_svc);
    }
    @Override
    @JavascriptInterface
    public void notify(String encodedKey, int status) {
        super.notify(encodedKey, status);
    }
    @Override
    @JavascriptInterface
    public void settings() {
        super.settings();
    }
    @Override
    @JavascriptInterface
    public void retry() {
        super.retry();
    }
    @Override
    @JavascriptInterface
    public void finish(String encodedKey, int status) {
        super.finish(encodedKey, status);
    }
}
