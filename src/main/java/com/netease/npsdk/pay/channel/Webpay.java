package com.netease.npsdk.pay.channel;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.netease.npsdk.base.NPConst;
import com.netease.npsdk.base.NPLooper;
import com.netease.npsdk.helper.NPResultData;
import com.netease.npsdk.pay.NPPayListener;
import com.netease.npsdk.pay.channel.webpay.APaymentJSAPI;
import com.netease.npsdk.pay.channel.webpay.PayParameters;
import com.netease.npsdk.pay.channel.webpay.PaymentUIWindow;
import com.netease.npsdk.pay.channel.webpay.SuccessParameters;
import com.netease.npsdk.utils.BitmapUtils;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.ResourceUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.Random;

@SuppressLint("SetJavaScriptEnabled")
public class Webpay {

    /**
     * Set on the WebView in prepareWebView so getWebView can find it again through the window's
     * findViewById.
     */
    public static final int WEBVIEW_ID = 0x12345689;
    public PaymentUIWindow wappayUIWindow;
    private Handler mHandler;
    private WebView webView;
    public Context context;
    private NPPayListener callback;
    public static final int PaySubType3rdAlipay = 1;
    public static final int PaySubType3rdWeixin = 2;
    /**
     * Tracks whether the spinner is shown, so showLoading only acts when the requested state
     * differs.
     */
    private boolean mShowLoading = false;
    /**
     * True after an external payment app is launched, which makes the back key close the window
     * instead of going back in WebView history.
     */
    private boolean mShowPayApp = false;
    /**
     * Set in loadweb, embedded in the pay URL, and compared in verifyWebPayKey to match the
     * returned key to this request.
     */
    private long payTimestamp;
    private Random random = new Random();
    /**
     * Shorter screen side divided by UI_Design; for a 1080x1920 screen it is 1080 / 720 = 1.5.
     */
    private float UI_Scale = 1.0f;
    private final float UI_Design = 720.0f;
    /**
     * Orientation requested before prepareWebView locks it, restored when the window is dismissed.
     */
    private int mBackOrientation;
    private ImageView mLoading;
    private Animation mLoadingAnim;
    /**
     * Static, so the host prefix worked out by the first preparePayURL call is shared by every
     * later instance.
     */
    public static  String webHost=null;


    @SuppressLint("HandlerLeak")
    public Webpay(Context context, NPPayListener eventHandler,int payMode) {
        // Created with no Looper argument, so it binds to the constructing thread's Looper and
        // results arrive on that thread.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    if (callback != null) {
                        callback.paySuccess("");
                    }
                } else if (msg.what == 2) {
                    if (callback != null) {
                        callback.payFail(NPResultData.PAY_CANCEL, "\u652f\u4ed8\u53d6\u6d88");
                    }
                } else {
                    if (callback != null) {
                        callback.payFail(NPResultData.PAY_FAIL, "\u652f\u4ed8\u5931\u8d25");
                    }
                }
            }
        };

        this.context = context;
        this.callback = eventHandler;
        // Prepares NPLooper when hitTest() is false; invokeCallback later calls quit() on it and
        // checkLoop schedules work on it.
        if (!NPLooper.instance().hitTest()) {
            NPLooper.instance().prepare(null);
        }

        // Any error while building the window or starting the load is reported as code 3, which
        // the handler treats as failure.
        if (!usedWebPay(payMode)) {
            invokeCallback(3);
        }
    }

    /**
     * Catching Throwable turns every setup error, such as a context that is not an Activity, into
     * a false result instead of an exception from the constructor.
     */
    private boolean usedWebPay(int paymode) {
        boolean ret = false;
        try {
            prepareWebView();
            startWebPay(paymode);
            ret = true;
        } catch (Throwable e) {
            LogHelper.log("usedWebPay Throwable: " + e.getMessage());
            ret = false;
        }

        return ret;
    }

    /**
     * Needs prepareWebView to have run first, since getWebView and wappayUIWindow depend on the
     * window it creates.
     */
    public void startWebPay(int paymode) {
        loadweb(getWebView(),paymode);
        wappayUIWindow.show();
    }

    /**
     * Returns null until prepareWebView has created the window, or after the window reference is
     * cleared.
     */
    public WebView getWebView() {
        return wappayUIWindow == null ? null : (WebView) wappayUIWindow.findViewById(WEBVIEW_ID);
    }

    private void loadweb(final WebView webView,final int paymode) {
        // Stamped before the UI-thread post, so the same value goes into the URL and into the
        // later verifyWebPayKey check.
        payTimestamp = System.currentTimeMillis();
        ((Activity) (context)).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String url = preparePayURL(0, payTimestamp,paymode);
                LogHelper.log("loadweb: " + url);
                webView.loadUrl(url);
            }
        });
    }

    /**
     * The result is webHost + "/pay/1/q/" + token + "/"; loadweb always passes payId 0, which
     * verifyWebPayKey expects.
     */
    public String preparePayURL(int payId, long ts,int paymode) {
        PayParameters p = new PayParameters();
        String appName = "";
        try {
            // On NameNotFoundException appName stays an empty string and is passed to generate
            // unchanged.
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
            appName = (String) packageManager.getApplicationLabel(applicationInfo);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        String aString = p.generate(payId, ts, random,paymode, appName);
        // Precondition: REQUEST_SERVER_URL must contain "/fs/service", since indexOf returns -1
        // otherwise and substring(0, -1) throws; for "X/fs/service/y" webHost becomes "X".
        if(webHost==null){
            int index = NPConst.REQUEST_SERVER_URL.indexOf("/fs/service");
            webHost=NPConst.REQUEST_SERVER_URL.substring(0,index);
        }
        return  webHost + "/pay/1/q/" + aString + "/";
    }


    public void prepareWebView() {
        final Activity act = (Activity) (context);
        // The theme is applied to the activity before the window is built from it.
        act.setTheme(android.R.style.Theme_Light_NoTitleBar);
        wappayUIWindow = new PaymentUIWindow(act, false);
        WindowManager wm = (WindowManager) (act).getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int sw = wm.getDefaultDisplay().getWidth();
        int sh = wm.getDefaultDisplay().getHeight();

        // Using the shorter side keeps the scale the same in both orientations: 720x1280 and
        // 1280x720 both give 1.0.
        if (sw < sh) {
            UI_Scale = sw / UI_Design;
        } else {
            UI_Scale = sh / UI_Design;
        }

        mBackOrientation = act.getRequestedOrientation();
        // From API 18 LOCKED keeps the current orientation; older versions choose portrait or
        // landscape from the current width and height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        } else {
            if (sw < sh)
                act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            else
                act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        // On dismiss the saved orientation is restored and reset() clears context, handler and
        // window references.
        wappayUIWindow.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface arg0) {
                act.setRequestedOrientation(mBackOrientation);
                reset();
            }
        });

        // Returns true for every key, so the dialog never handles keys itself; only back on
        // ACTION_DOWN does anything.
        wappayUIWindow.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                LogHelper.log("Webpay onKey keyCode=" + keyCode);
                if (keyCode == KeyEvent.KEYCODE_BACK)
                {
                    switch (event.getAction()) {
                        case KeyEvent.ACTION_DOWN:

                            if (mShowLoading)
                                showLoading(false);

                            if (webView.getVisibility() == View.VISIBLE) {
                                // Goes back in history while the page has some and no external app
                                // was launched; otherwise closes the window and reports cancel
                                // (2).
                                if (webView.canGoBack() && !mShowPayApp) {
                                    webView.goBack();
                                } else {
                                    wappayUIWindow.dismiss();
                                    wappayUIWindow = null;
                                    invokeCallback(2);
                                }
                            } else {
                                // When the WebView is hidden, only the window reference is
                                // dropped, with no dismiss and no callback.
                                LogHelper.log("Webpay webView.getVisibility() != View.VISIBLE");
                                wappayUIWindow = null;
                            }
                            break;
                    }
                }
                return true;
            }
        });

        webView = new WebView(act);
        webView.setId(WEBVIEW_ID);
        webView.requestFocus();
        WebSettings set = webView.getSettings();
        set.setJavaScriptEnabled(true);
        // HTTP caching is off, while a separate 8 MB application cache is kept in the app's cache
        // directory.
        set.setCacheMode(WebSettings.LOAD_NO_CACHE);
        set.setDomStorageEnabled(true);
        set.setAppCacheMaxSize(1024*1024*8);
        String appCachePath = webView.getContext().getCacheDir().getAbsolutePath();
        set.setAppCachePath(appCachePath);
        set.setAllowFileAccess(true);
        set.setAppCacheEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        // Exposes an APaymentJSAPI bound to this instance to page scripts under the name "sfpapi".
        webView.addJavascriptInterface(new APaymentJSAPI(this), "sfpapi");

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String wurl) {
                LogHelper.log("Webpay onPageFinished url=" + wurl);
                super.onPageFinished(webView, wurl);
                // Same host-prefix derivation as preparePayURL, recomputed on each finished page.
                int index = NPConst.REQUEST_SERVER_URL.indexOf("/fs/service");
                String webReq = NPConst.REQUEST_SERVER_URL.substring(0,index);
                //SDK服务器以外的页面加载完毕后才关闭loading 动画
                if (!wurl.startsWith(webReq)) {
                    showLoading(false);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                LogHelper.log("Webpay onReceivedError errorCode=" + errorCode);
                LogHelper.log("Webpay onReceivedError description=" + description);
                LogHelper.log("Webpay onReceivedError failingUrl=" + failingUrl);
                Toast.makeText(act, ResourceUtils.getString(context, "toastmsg_network_error"), Toast.LENGTH_SHORT).show();
                showLoading(false);
                if (wappayUIWindow != null) {
                    wappayUIWindow.dismiss();
                }
                wappayUIWindow = null;
                invokeCallback(3);
            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogHelper.log("Webpay shouldOverrideUrlLoading url=" + url);
                boolean ret = true;
                if (url.startsWith("alipays://")) {
                    mShowPayApp = true;
                    try {
                        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                        view.getContext().startActivity(intent);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                } else if (url.startsWith("weixin://")) {
                    mShowPayApp = true;
                    try {
                        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                        view.getContext().startActivity(intent);
                        // The top activity is recorded right after the launch; checkLoop first
                        // runs 2000 ms later, then every 1000 ms until the top activity matches.
                        activityName = getTopActivityName();
                        NPLooper.instance().invoke(checkLoop, 2000);
                    } catch (Throwable e) {
                        LogHelper.log("Webpay shouldOverrideUrlLoading Throwable:" + e.getMessage());
                        Toast.makeText(view.getContext(), ResourceUtils.getString(context, "toastmsg_wechatpay_notinstalled"), Toast.LENGTH_SHORT).show();
                    }

                } else if (url.startsWith("intent:")) {
                    Intent intent = null;
                    try {
                        // Category BROWSABLE is added and component and selector are cleared, so
                        // the target comes from normal intent resolution and not from a component
                        // named in the URI.
                        intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        intent.addCategory("android.intent.category.BROWSABLE");
                        intent.setComponent(null);
                        intent.setSelector(null);
                        act.startActivity(intent);
                    } catch (URISyntaxException | ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                } else {
                    ret = false;
                    mShowPayApp = false;
                }

                return ret;
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                LogHelper.log("Webpay shouldInterceptRequest request=" + url);
                WebResourceResponse response = null;

                // Requests ending in "appic.jpg" get the app's icon as PNG bytes, with the MIME
                // type passed as given; every other request uses the default handling.
                if (url.endsWith("appic.jpg") && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)) {
                    ByteArrayOutputStream baos = null;
                    ByteArrayInputStream bis = null;
                    try {
                        baos = new ByteArrayOutputStream();
                        Bitmap b = BitmapUtils.getBitmapByPackageName(context.getPackageName());
                        // A null bitmap throws here, the Throwable is caught and response stays
                        // null, so the request falls through to the default.
                        b.compress(Bitmap.CompressFormat.PNG, 100, baos);
                        bis = new ByteArrayInputStream(baos.toByteArray());
                        response = new WebResourceResponse("text/html", "utf-8", bis);
                    } catch (Throwable e1) {
                        e1.printStackTrace();
                    }
                    finally {
                        if (baos != null){
                            try {
                                baos.close();
                            } catch (IOException e) {
                            }
                        }

                        if (bis != null){
                            try {
                                bis.close();
                            } catch (IOException e) {
                            }
                        }
                    }
                }
                // 图标生成失败或其他请求交给默认处理
                if (response == null) {
                    response = super.shouldInterceptRequest(view, url);
                }
                return response;
            }
        });

        // The WebView fills the frame and the spinner sits centered above it.
        FrameLayout mRootLayout = new FrameLayout(context);
        mRootLayout.addView(webView);


        mLoading = new ImageView(context);
        mLoadingAnim = initAnimation();
        mLoading.setImageDrawable(ResourceUtils.getDrawable(context, "sf_load_icon"));
        // A 120-unit design size, so on a 1.5 scale the spinner is 180 px square.
        FrameLayout.LayoutParams lpLoading = new FrameLayout.LayoutParams(
                getScreenScaleValue(120), getScreenScaleValue(120));

        lpLoading.gravity = Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL;
        mRootLayout.addView(mLoading, lpLoading);
        // mShowLoading starts false, so this call starts the spinner before the first page loads.
        showLoading(true);
        wappayUIWindow.setContentView(mRootLayout);
        wappayUIWindow.show();
    }

    // ret: 0 success, 2 cancel, other values failed.
    public void invokeCallback(int ret) {
        // Quits NPLooper before posting, then delivers the result asynchronously; nothing is sent
        // while mHandler is null, as it is after reset().
        LogHelper.log("Webpay invokeCallback: #ret=" + ret);
        NPLooper.instance().quit();

        Message msg = new Message();
        msg.what = ret;
        if (mHandler != null) {
            mHandler.sendMessage(msg);
        }
    }

    /**
     * 重置所有数据
     */
    private void reset() {
        // Afterwards context and wappayUIWindow are null, so preparePayURL and getWebView no
        // longer have a window or context to work with on this instance.
        mShowLoading = false;
        mHandler = null;
        context=null;
        wappayUIWindow=null;
    }

    /**
     * Accepts the key only if parseWithSign succeeds, payId is 0 and the timestamp equals the one
     * from the last loadweb; any thrown error yields false.
     */
    public boolean verifyWebPayKey(String skeyw) {
        boolean ret = false;
        try {
            SuccessParameters p = new SuccessParameters();
            if (p.parseWithSign(skeyw, null)) {
                if (p.payId == 0 && p.timestamp == payTimestamp) {
                    ret = true;
                }
            }
        } catch (Throwable e1) {
            e1.printStackTrace();
            LogHelper.log("Webpay verifyWebPayKey Throwable: " + e1.getMessage());
        }
        return ret;
    }

    public void showLoading(boolean onoff) {
        // Repeated calls with the same state do nothing, so the key listener and WebViewClient
        // callbacks can call this freely.
        if (mShowLoading != onoff) {
            mShowLoading = onoff;
            if (onoff) {
                // 开始动画
                mLoading.setVisibility(View.VISIBLE);
                mLoading.startAnimation(mLoadingAnim);
            } else {
                // 清除动画
                mLoading.setVisibility(View.GONE);
                // Clearing the animation stops the infinite spin of the hidden view.
                mLoading.setAnimation(null);
            }
        }
    }

    public static AnimationSet initAnimation() {

        // One full counter-clockwise turn (0 to -360 degrees) about the view's center, every 1000
        // ms, repeated without end (-1).
        RotateAnimation animation_rotate = new RotateAnimation(0,
                -360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        animation_rotate.setRepeatCount(-1);
        animation_rotate.setDuration(1000);

        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(animation_rotate);

        LinearInterpolator lin = new LinearInterpolator();
        // A linear interpolator gives the spinner a constant speed instead of easing at each turn.
        animationSet.setInterpolator(lin);

        return animationSet;
    }

    /**
     * Written in shouldOverrideUrlLoading and read by checkLoop when it runs on NPLooper.
     */
    String activityName = "";
    final Runnable checkLoop = new Runnable() {
        @Override
        public void run() {
            LogHelper.log("Webpay checkLoop topactivity=" + getTopActivityName());
            // Reschedules itself every 1000 ms while the top activity differs from the recorded
            // name; on a match it asks the page to query the order.
            if (!activityName.equals(getTopActivityName())) {
                NPLooper.instance().invoke(checkLoop, 1000);
            } else {
                // Posted to the WebView because loadUrl must run on the WebView's thread, not on
                // NPLooper's.
                webView.post(
                        new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    LogHelper.log("Webpay queryOrder");
                                    webView.loadUrl("javascript:queryOrder()");

                                } catch (Throwable e) {
                                    Toast.makeText(context, "javascript:queryOrder() fail!", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
            }
        }
    };

    private String getTopActivityName() {
        // Reads the top activity of the first task from getRunningTasks(1); needs the window,
        // since the context comes from getWebView().
        ComponentName cn = ((ActivityManager) getWebView().getContext().getSystemService(Context.ACTIVITY_SERVICE))
                .getRunningTasks(1).get(0).topActivity;
        return cn.getClassName();
    }

    public int getScreenScaleValue(int value) {
        // Truncates toward zero: 120 at a 0.75 scale gives 90.
        return (int) (value * UI_Scale);
    }
}
