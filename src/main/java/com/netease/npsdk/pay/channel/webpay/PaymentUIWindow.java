/*
 * Builds a dialog on the platform's base Theme with no title bar that pans rather than resizes
 * when the soft keyboard opens, and that also hides the status bar when fullscreen is true.
 */
package com.netease.npsdk.pay.channel.webpay;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

public class PaymentUIWindow extends Dialog {
    public PaymentUIWindow(Context context, boolean fullscreen) {
        super(context, android.R.style.Theme);
        // The owner activity is set only when the context is an Activity; any other context leaves
        // it unset.
        if (context instanceof Activity) {
            setOwnerActivity((Activity) context);
        }
        // requestWindowFeature must be called before content is added, which is why it is called
        // in the constructor.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        if (fullscreen) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
