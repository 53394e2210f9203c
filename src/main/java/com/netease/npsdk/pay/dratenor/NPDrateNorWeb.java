/*
 * Hosts the redirect page for payment type 1003 in a WebView, loading the URL passed in the "url"
 * intent extra. The page gets JavaScript, DOM storage and the NPDrateNorJSAPI bridge under the
 * name "sfpapi", through which it closes this activity and reports the result. The back button and
 * the hardware back key step back through page history before finishing, and the close button
 * finishes at once. SSL certificate errors are put to the user in a dialog that either proceeds or
 * cancels the load.
 */
package com.netease.npsdk.pay.dratenor;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.netease.npsdk.sh.customview.BaseActivity;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.ResourceUtils;

public class NPDrateNorWeb extends BaseActivity {

    private WebView mWebview = null;
    private ImageView imBack;
    private ImageView imClose;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Views are looked up by name through ResourceUtils, so this layout must define
        // ne_sh_webview, bt_back and bt_close.
        setContentView(ResourceUtils.getLayoutId(this,"ne_sh_webview_layout"));
        setFullScreen(true);

        initViews();

        // Settings and the JavaScript bridge must be in place before loadUrl, or the first page
        // loads without them.
        doSetWebView();

        // Set by NPDrateNor when it opens this activity for payment type 1003.
        String url = getIntent().getStringExtra("url");
        LogHelper.log(url);
        mWebview.loadUrl(url);
    }

    private void initViews(){
        mWebview = (WebView) findViewById(ResourceUtils.getResourceId(this,"ne_sh_webview"));
        imBack = (ImageView) findViewById(ResourceUtils.getResourceId(this,"bt_back"));
        // The activity is the click listener for both buttons, and onNoDoubleClick below tells
        // them apart by id.
        imBack.setOnClickListener(this);
        imClose = (ImageView) findViewById(ResourceUtils.getResourceId(this,"bt_close"));
        imClose.setOnClickListener(this);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void doSetWebView(){
        WebSettings settings = mWebview.getSettings();
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setAllowFileAccess(true);
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setUseWideViewPort(true);
        settings.setLightTouchEnabled(true);
        settings.setSavePassword(true);
        settings.setDomStorageEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSaveFormData(false);
        settings.setGeolocationEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        mWebview.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

        // Page scripts call finish or notify on window.sfpapi; each closes this activity and
        // reports success only for code 0.
        mWebview.addJavascriptInterface(new NPDrateNorJSAPI(this), "sfpapi");
        mWebview.setWebViewClient(new CustomWebViewClient());
        mWebview.setWebChromeClient(new CustomWebChromeClient());
    }

    /**
     * Alert handling is left to the default WebChromeClient behavior.
     */
    class CustomWebChromeClient extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message,
                                 final JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }
    }

    class CustomWebViewClient extends WebViewClient {

        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            AlertDialog.Builder builder = new AlertDialog.Builder(NPDrateNorWeb.this);
            builder.setMessage("ssl证书验证失败");
            builder.setPositiveButton("继续", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    handler.proceed();
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    handler.cancel();
                }
            });
            builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Acts only on key release, so one back press cancels once.
                    if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                        handler.cancel();
                        dialog.dismiss();
                        return true;
                    }
                    return false;
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Releases the WebView as the activity is torn down; the field is then null, so nothing
        // may use mWebview after this.
        mWebview.removeAllViews();
        mWebview.destroy();
        mWebview = null;
    }

    @Override
    public void onNoDoubleClick(View v) {
        int id = v.getId();

        // Ids are resolved by name at click time, matching the names used in initViews.
        if (id == ResourceUtils.getResourceId(this,"bt_back")) {
            // The back button walks page history first and closes the activity only at the first
            // page.
            if (mWebview.canGoBack()) {
                mWebview.goBack();
            } else {
                finish();
            }
        } else if (id == ResourceUtils.getResourceId(this,"bt_close")) {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        // Hardware back mirrors the back button; other keys, and back at the first page, go to the
        // superclass handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebview.canGoBack() == true) {
            mWebview.goBack();
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }
}
