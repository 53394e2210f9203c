/*
 * Exposed to the payment web page (as "sfpapi" by NPDrateNorWeb) so the page can close the
 * activity and report a result code to the listener held by NePayFragment.
 */
package com.netease.npsdk.pay.dratenor;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.netease.npsdk.sh.pay.NePayFragment;
import com.netease.npsdk.utils.LogHelper;

public class NPDrateNorJSAPI {

    private Activity mActivity;
    private NPDrateNorListener s2pListener;

    public NPDrateNorJSAPI(Activity activity) {
        mActivity = activity;
        // Read once at construction, so later changes in NePayFragment are not seen here.
        s2pListener = NePayFragment.getNPS2PListener();
    }


    /**
     * Callable from page JavaScript: it closes the activity first, then maps code 0 to onSuccess
     * and any other code to onFail with that code.
     */
    @JavascriptInterface
    public void finish(String msg,int code) {
        LogHelper.log("NPDrateNorJSAPI finish: msg = " + msg + " code = " + code);
        mActivity.finish();

        if (code == 0) {
            s2pListener.onSuccess(code, "NPDrateNor UnionPay Succeed.");
        }else{
            s2pListener.onFail(code, "NPDrateNor UnionPay Failed.");
        }
    }

    /**
     * Behaves exactly like finish.
     */
    @JavascriptInterface
    public void notify(String msg,int code) {
        LogHelper.log("NPDrateNorJSAPI notify: msg = " + msg + " code = " + code);
        mActivity.finish();

        if (code == 0) {
            s2pListener.onSuccess(code, "NPDrateNor UnionPay Succeed.");
        }else{
            s2pListener.onFail(code, "NPDrateNor UnionPay Failed.");
        }
    }

}
