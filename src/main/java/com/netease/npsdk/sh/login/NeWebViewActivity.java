/*
 * Opens a web page in a WebView for login, binding or help flows, and reports an unfinished
 * real-name step to the pay listener when the user leaves. onCreate reads the "url", "type" and
 * "bind" extras, builds the final address from them plus the app id and the real-name flag, and
 * only then calls doSetWebView, because the auth cookie is set for that finished address.
 * doSetWebView enables JavaScript, exposes a script bridge named "btjsapi", clears all cookies and
 * may attach an auth cookie. It shares state with other screens through static NPConst flags:
 * LOGIN_TYPE_DEFAULT is written here, IS_EMAIL_LOGIN is consumed here, and IS_USER_CENTER decides
 * whether leaving reports a pay failure.
 */
package com.netease.npsdk.sh.login;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.netease.npsdk.base.NPConst;
import com.netease.npsdk.helper.NPResultData;
import com.netease.npsdk.pay.NPPayCenter;
import com.netease.npsdk.sh.customview.BaseActivity;
import com.netease.npsdk.sh.login.bean.LoginInfo;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.ResourceUtils;

public class NeWebViewActivity extends BaseActivity {

	private String mUrl;
	private String mType;
	private WebView mWebview = null;
	private ImageView imBack;
	private ImageView imClose;
	/**
	 * Set from the "bind" extra; when true, "&bind=1" is added to the query.
	 */
	private boolean isBind = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtils.getLayoutId(this, "ne_sh_webview_layout"));
		initViews();

		String url = getIntent().getStringExtra("url");
		mType = getIntent().getStringExtra("type");
		isBind = getIntent().getBooleanExtra("bind", false);
		
		// A non-empty type also replaces the global default login type, so it outlives this
		// screen.
		if (!TextUtils.isEmpty(mType)) {
			NPConst.LOGIN_TYPE_DEFAULT = mType;
		}

		// Example: url "P", appid "A", type "t", bind true gives
		// "P?appid=A&type=t&bind=1&realname=" followed by whatever LoginInfo.isRealNameAuth prints
		// as; with an empty type the "&type=" part is dropped.
		mUrl = url + "?appid=" + IUtils.getMiddleAppid()
				+ (!TextUtils.isEmpty(mType) ? "&type=" + mType : "");
		if (isBind) {
			mUrl += "&bind=1";
		}
		mUrl += "&realname=" + LoginInfo.isRealNameAuth;

		LogHelper.log(mUrl);
		doSetWebView();
		mWebview.loadUrl(mUrl);

	}

	private void initViews() {
		mWebview = (WebView) findViewById(ResourceUtils.getResourceId(this,
				"ne_sh_webview"));
		imBack = (ImageView) findViewById(ResourceUtils.getResourceId(this,
				"bt_back"));
		imBack.setOnClickListener(this);
		imClose = (ImageView) findViewById(ResourceUtils.getResourceId(this,
				"bt_close"));
		imClose.setOnClickListener(this);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void doSetWebView() {
		WebSettings webSettings = mWebview.getSettings();
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		webSettings.setAllowFileAccess(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(false);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLightTouchEnabled(true);
		webSettings.setSavePassword(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setSaveFormData(false);
		webSettings.setGeolocationEnabled(true);
		webSettings.setUserAgentString(webSettings.getUserAgentString() + " boltrend-npsdk-android-" + IUtils.getMiddleAppid() + " v" + NPConst.NPSDK_VERSION);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		LogHelper.log(webSettings.getUserAgentString());

		mWebview.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		mWebview.addJavascriptInterface(new BoltrendJSAPI(this), "btjsapi");


		CookieManager cookieManager = CookieManager.getInstance();
		// Clearing every cookie first means only the auth cookie set below, if any, is present
		// when the page loads.
		cookieManager.removeAllCookie();
		cookieManager.setAcceptCookie(true);

		LogHelper.setDebug(true);
		LogHelper.log("cookie+1+++++" + NPConst.IS_EMAIL_LOGIN);

		// IS_EMAIL_LOGIN works as a one-shot switch: callers reset it to false before opening this
		// screen, the first setup flips it to true and attaches the cookie, and later setups skip
		// the cookie while it stays true.
		if (!NPConst.IS_EMAIL_LOGIN) {
			NPConst.IS_EMAIL_LOGIN = true;
			if (!TextUtils.isEmpty(String.valueOf(UserInfo.getUserId()))) {
				if (!TextUtils.isEmpty(String.valueOf(UserInfo.getTicket()))) {
					LogHelper.log("cookie++++++");
					// The cookie is bound to mUrl, e.g. user id 42 with ticket T gives
					// "auth=42|T".
					cookieManager.setCookie(mUrl,
							"auth=" + UserInfo.getUserId() + "|" + UserInfo.getTicket());
				}
			}
		}

		// Before API 21, cookies set through CookieManager reach the WebView's store only after a
		// CookieSyncManager sync.
		if (Build.VERSION.SDK_INT < 21) {
			CookieSyncManager cookieSyncManager = CookieSyncManager
					.createInstance(getApplicationContext());

			cookieSyncManager.sync();
		}

		mWebview.setWebViewClient(new CustomWebViewClient());
		mWebview.setWebChromeClient(new CustomWebChromeClient());

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// After destroy the field is nulled, so no handler may touch mWebview once this has run.
		mWebview.removeAllViews();
		mWebview.destroy();
		mWebview = null;
	}

	@Override
	public void finish() {
		super.finish();
	}

	class CustomWebViewClient extends WebViewClient {

		@Override
		public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
			AlertDialog.Builder builder = new AlertDialog.Builder(NeWebViewActivity.this);
			builder.setMessage("ssl证书验证失败");
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					handler.cancel();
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
					if(event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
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

	class CustomWebChromeClient extends WebChromeClient {

		@Override
		public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
			return super.onJsAlert(view, url, message, result);
		}

	}

	@Override
	public void onNoDoubleClick(View v) {
		int id = v.getId();

		// The on-screen back button first steps back through web history and leaves the screen
		// only when no history remains.
		if (id == ResourceUtils.getResourceId(this, "bt_back")) {
			if (mWebview.canGoBack()) {
				mWebview.goBack();

			} else {
				// Outside the user centre, leaving is reported to a registered pay listener as a
				// real-name-not-verified failure.
				if (!NPConst.IS_USER_CENTER) {
					if (NPPayCenter.instance().getPayListener() != null) {
						NPPayCenter.instance().getPayListener().payFail(NPResultData.REALNAME_NOT_VERIFIED, "Fail");
					}
				}
				finish();
			}

		} else if (id == ResourceUtils.getResourceId(this, "bt_close")) {
			finish();
			if (!NPConst.IS_USER_CENTER) {
				if (NPPayCenter.instance().getPayListener() != null) {
					NPPayCenter.instance().getPayListener().payFail(NPResultData.REALNAME_NOT_VERIFIED, "Fail");
				}
			}
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key also steps through web history first, and otherwise falls to
		// default handling without calling the pay listener.
		if (keyCode == KeyEvent.KEYCODE_BACK && mWebview.canGoBack()) {
			mWebview.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
