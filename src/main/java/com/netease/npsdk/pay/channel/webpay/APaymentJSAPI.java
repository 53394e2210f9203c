/*
 * Bridges calls from a web page's JavaScript to the Webpay service passed in at construction.
 * notify and retry post their work to the main looper. finish runs on the calling thread. notify
 * and finish both check the page's key with verifyWebPayKey, close and clear wappayUIWindow if it
 * is open, then report one result code through invokeCallback. retry restarts the web payment
 * instead.
 */
package com.netease.npsdk.pay.channel.webpay;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import com.netease.npsdk.pay.channel.Webpay;
import com.netease.npsdk.utils.LogHelper;

public class APaymentJSAPI {
    /**
     * Every bridge call goes through this service, so it must be non-null before the page calls
     * in.
     */
    private Webpay svc = null;

    public APaymentJSAPI(Webpay _svc){
        svc = _svc;
    }
    /**
     * The status argument is not read: the result is 0 only when the key is non-null and verifies,
     * and any other case, including a null key, reports 3.
     */
    @JavascriptInterface
    public void notify(final String encodedKey, final int status) {
        LogHelper.log("APaymentJSAPI notify: #encodedKey=" + encodedKey);
        // JavascriptInterface methods run off the UI thread, so the dismiss and callback are
        // posted to the main looper; the method returns before that work runs.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (encodedKey != null && svc.verifyWebPayKey(encodedKey)) {
                    // Setting the field to null after the dismiss makes any later call skip it, so
                    // the window is dismissed at most once.
                    if (svc.wappayUIWindow != null) {
                        svc.wappayUIWindow.dismiss();
                        svc.wappayUIWindow = null;
                    }
                    svc.invokeCallback(0);
                } else {
                    if (svc.wappayUIWindow != null) {
                        svc.wappayUIWindow.dismiss();
                        svc.wappayUIWindow = null;
                    }
                    svc.invokeCallback(3);
                }
            }
        });
    }

    public void settings() {
    }

    @JavascriptInterface
    public void retry() {
        // Posted to the main looper like notify, so startWebPay runs on the UI thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                svc.startWebPay(1000);
            }
        });
    }

    @JavascriptInterface
    public void finish(final String encodedKey, final int status) {
        LogHelper.log("APaymentJSAPI finish: #encodedKey=" + encodedKey + " #status=" + status);

        // Unlike notify, the dismiss happens directly on the thread the page called from.
        if (svc.wappayUIWindow != null) {
            svc.wappayUIWindow.dismiss();
            svc.wappayUIWindow = null;
        }

        // map the page's status to the callback result code
        int ret = 3;
        // The key must be non-null, non-empty and verify, or ret stays 3. Status 0 maps to 0, 1 to
        // 2, 2 to 3 and 3 to 1, and any other status keeps 3; for example, status 1 with a valid
        // key calls invokeCallback(2).
        if (encodedKey != null && !encodedKey.isEmpty() && svc.verifyWebPayKey(encodedKey)) {
            switch (status){
                case 0:
                    ret = 0;
                    break;
                case 1:
                    ret = 2;
                    break;
                case 2:
                    ret = 3;
                    break;
                case 3:
                    ret = 1;
                    break;
            }
        }
        svc.invokeCallback(ret);
    }
}
