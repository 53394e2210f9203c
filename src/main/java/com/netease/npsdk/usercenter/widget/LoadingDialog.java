/*
 * Loading dialog with no title that inflates its layout on first show. It ignores outside touches
 * and the first back press, and it is opened and closed only through the inherited Dialog methods.
 */
package com.netease.npsdk.usercenter.widget;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import com.netease.npsdk.utils.ResourceUtils;

public class LoadingDialog extends Dialog {

    public LoadingDialog (Activity context) {
        super(context, ResourceUtils.getThemeId(context, "ne_dialog_style"));
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        // Has to run before setContentView, which happens later in onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = View.inflate(getContext(), ResourceUtils.getLayoutId(getContext(), "ne_sh_loading_dialog"), null);
        setContentView(view);
    }



    protected int getResourceId(String resource) {
        return ResourceUtils.getResourceId(getContext(), resource);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {


        // Consumes only the initial back press; repeats from a held key reach Dialog's default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }
}
