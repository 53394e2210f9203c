/*
 * Singleton bridge between the game and a channel adapter: public entry points log their arguments
 * and then either post a Runnable task to the activity's UI thread or call straight into adapter
 * objects. Those objects are built by reflection: a static method on a fixed factory class returns
 * a class name, that class is loaded through the context's class loader and instantiated, and the
 * result is cached in a field. The bridge also acts as the adapter's login listener, forwarding
 * results to the game's listener. A successful login starts a background order request. Tasks in
 * this package read the package-private handler, logTag and getAdapterFactory.
 */
package com.netease.nusdk.dispatch;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.netease.nusdk.base.IActivityStub;
import com.netease.nusdk.base.IAdapterFactory;
import com.netease.nusdk.base.IExpand;
import com.netease.nusdk.base.IInitListener;
import com.netease.nusdk.base.IPayExtend;
import com.netease.nusdk.base.IPayResultExpand;
import com.netease.nusdk.base.IUtils;
import com.netease.nusdk.base.LoginInfo;
import com.netease.nusdk.base.PayExtendInfo;
import com.netease.nusdk.base.PayInfo;
import com.netease.nusdk.helper.NEOnlineExitListener;
import com.netease.nusdk.helper.NEOnlineInitListener;
import com.netease.nusdk.helper.NEOnlineLoginListener;
import com.netease.nusdk.helper.NEOnlinePayResultListener;
import com.netease.nusdk.helper.NEOnlineUser;
import com.netease.nusdk.helper.NEPayResultExtendListener;
import com.netease.nusdk.utils.Constants;

import java.lang.reflect.InvocationTargetException;
import java.util.Map;

/**
 * Implements the login listener so the adapter can report login, logout and failure to the bridge,
 * which relays them to the game-supplied listener.
 */
public final class SdkBridge implements NEOnlineLoginListener {

    /**
     * Created lazily under the class lock in getInstance and kept for the life of the process.
     */
    private static SdkBridge sInstance;
    /**
     * Shared with DelayedLoginTask, which creates it on the first login and posts the delayed
     * login step on it.
     */
    Handler handler = null;
    /**
     * Tag for every Log.w call made by the bridge and its tasks.
     */
    String logTag = "sfwarning";
    /**
     * Set only after a successful reflective lookup. It stays null when the lookup throws, so the
     * next call tries again.
     */
    private IAdapterFactory adapterFactory;
    /**
     * Game-supplied receiver of login callbacks; while it is null the callbacks are only logged.
     */
    private NEOnlineLoginListener loginListener;
    /**
     * Each of these is found by the same reflective lookup as adapterFactory, using a different
     * static method name, and cached once it loads.
     */
    private IPayExtend payExtend;
    private IInitListener initListener;
    private IExpand expander;
    private IPayResultExpand payResultExpander;

    /**
     * Synchronized so that concurrent first calls still create a single instance.
     */
    public static synchronized SdkBridge getInstance() {
        if (sInstance == null) {
            sInstance = new SdkBridge();
        }
        return sInstance;
    }

    /**
     * Used by SetupTask and isStubEnabled to reach the factory's activity stub.
     */
    IActivityStub getActivityStub(Context context) {
        return getAdapterFactory(context).activityStub();
    }

    /**
     * Each lifecycle method wraps the activity in a task and posts it with runOnUiThread. That
     * call runs the task at once when already on the UI thread and queues it otherwise. SetupTask
     * also registers this bridge as the user manager's listener.
     */
    public final void onCreate(Activity activity) {
        activity.runOnUiThread(new SetupTask(this, activity));
    }

    public final void onStop(Activity activity) {
        activity.runOnUiThread(new StopTask(this, activity));
    }

    public final void onResume(Activity activity) {
        activity.runOnUiThread(new ResumeTask(this, activity));
    }

    public final void onPause(Activity activity) {
        activity.runOnUiThread(new PauseTask(this, activity));
    }

    public final void onRestart(Activity activity) {
        activity.runOnUiThread(new RestartTask(this, activity));
    }

    public final void onDestroy(Activity activity) {
        activity.runOnUiThread(new DestroyTask(this, activity));
    }

    public final void exit(Activity activity, NEOnlineExitListener listener) {
        activity.runOnUiThread(new ExitTask(this, activity, listener));
    }

    /**
     * Builds a PayInfo from the item name, price and count and posts a ChargeTask. Nulls in the
     * log read as the text null.
     */
    public final void payByCount(Context context, String itemName, int price, int count, String callbackInfo,
            String callbackUrl, NEOnlinePayResultListener listener) {
        Log.w(this.logTag, IUtils.bytesToString(Constants.PAY_BY_COUNT_TAG) + " itemName = "
                + (itemName != null ? itemName : "null") + " price = " + price + " count = " + count);
        Log.w(this.logTag, IUtils.bytesToString(Constants.PAY_BY_COUNT_TAG) + " callBackInfo = "
                + (callbackInfo != null ? callbackInfo : "null") + " callBackUrl = "
                + (callbackUrl != null ? callbackUrl : "null"));
        PayInfo payInfo = new PayInfo(itemName, price, count, callbackUrl, callbackInfo, listener);
        ((Activity) context).runOnUiThread(new ChargeTask(this, context, payInfo));
    }

    /**
     * Uses the longer PayInfo constructor, which also carries unitId and unitInfo, and posts a
     * PayByUnitTask. It is also the fallback of payExtendByUnit.
     */
    public final void payByUnit(Context context, int price, String unitId, String unitInfo, String unitName, int count,
            String callbackInfo, String callbackUrl, NEOnlinePayResultListener listener) {
        Log.w(this.logTag, IUtils.bytesToString(Constants.PAY_TAG) + " price =" + price + " unitName = "
                + (unitName != null ? unitName : "null") + " count = " + count);
        Log.w(this.logTag, IUtils.bytesToString(Constants.PAY_TAG) + " callBackInfo = "
                + (callbackInfo != null ? callbackInfo : "null") + " callBackUrl = "
                + (callbackUrl != null ? callbackUrl : "null"));
        PayInfo payInfo = new PayInfo(unitName, unitId, unitInfo, price, count, callbackUrl,
                callbackInfo, listener);
        ((Activity) context).runOnUiThread(new PayByUnitTask(this, payInfo, context));
    }

    /**
     * Builds the same six-field PayInfo as payByCount, with unitName in the slot PayTask later
     * logs as itemName, but posts a PayTask instead of a ChargeTask.
     */
    public final void payByPrice(Context context, int price, String unitName, int count, String callbackInfo,
            String callbackUrl, NEOnlinePayResultListener listener) {
        Log.w(this.logTag, IUtils.bytesToString(Constants.PAY_TAG) + " price =" + price + " unitName = "
                + (unitName != null ? unitName : "null") + " count = " + count);
        Log.w(this.logTag, IUtils.bytesToString(Constants.PAY_TAG) + " callBackInfo = "
                + (callbackInfo != null ? callbackInfo : "null") + " callBackUrl = "
                + (callbackUrl != null ? callbackUrl : "null"));
        PayInfo payInfo = new PayInfo(unitName, price, count, callbackUrl, callbackInfo, listener);
        ((Activity) context).runOnUiThread(new PayTask(this, payInfo, context));
    }

    // The factory class name is returned by a static lookup method; the created instance is cached.
    IAdapterFactory getAdapterFactory(Context ctx) {
        // Every call after the first success takes this early return and skips reflection.
        if (this.adapterFactory != null) {
            return this.adapterFactory;
        }
        try {
            ClassLoader classLoader = ctx.getClassLoader();
            // invoke(null) works because the looked-up method is static. Any reflection failure
            // lands in the catch below.
            String className = (String) classLoader.loadClass(IUtils.bytesToString(Constants.FACTORY_CLASS_NAME))
                    .getMethod(IUtils.bytesToString(Constants.ADAPTER_FACTORY_METHOD)).invoke(null);
            Log.w(this.logTag, IUtils.bytesToString(Constants.PAY_TAG) + ": classname = " + className);
            String checkName = IUtils.bytesToString(Constants.CLASS_NAME_CHECK);
            // the result of this comparison is not used
            className.equalsIgnoreCase(checkName);
            // Class.newInstance needs an accessible no-argument constructor. A failed construction
            // or a failed cast to IAdapterFactory is caught below.
            Object instance = classLoader.loadClass(className).newInstance();
            this.adapterFactory = (IAdapterFactory) instance;
            return this.adapterFactory;
        } catch (Exception e) {
            // On any failure the method returns null and leaves the cache empty, so the next
            // caller repeats the whole lookup.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Login is asynchronous: DelayedLoginTask waits 200 milliseconds before LoginTask calls the
     * user manager, and this method returns at once.
     */
    public final void login(Activity activity, Object extra) {
        activity.runOnUiThread(new DelayedLoginTask(this, activity, extra));
    }

    /**
     * Unlike login, logout is posted without a delay.
     */
    public final void logout(Activity pActivity, Object pObj) {
        pActivity.runOnUiThread(new LogoutTask(this, pActivity, pObj));
    }

    /**
     * Replaces any earlier listener; passing null makes the three login callbacks log only.
     */
    public final void setLoginListener(NEOnlineLoginListener listener) {
        this.loginListener = listener;
        Log.w(this.logTag, IUtils.bytesToString(Constants.SET_LOGIN_LISTENER_TAG) + " lis = "
                + (listener == null ? "null" : listener));
    }

    /**
     * Forwards to the game listener when one is set. Otherwise it logs the tag with the
     * no-listener suffix.
     */
    @Override
    public final void onLogout(Object extra) {
        if (this.loginListener != null) {
            Log.w(this.logTag, IUtils.bytesToString(Constants.LOGOUT_CALLBACK_TAG));
            this.loginListener.onLogout(extra);
            return;
        }
        Log.w(this.logTag, IUtils.bytesToString(Constants.LOGOUT_CALLBACK_TAG) + IUtils.bytesToString(Constants.NO_LISTENER_SUFFIX));
    }

    /**
     * Unlike the other callbacks, this one continues after forwarding. The user must be non-null
     * because its getters are called even when no listener is set.
     */
    @Override
    public final void onLoginSuccess(NEOnlineUser user, Object extra) {
        if (this.loginListener != null) {
            Log.w(this.logTag, IUtils.bytesToString(Constants.LOGIN_SUCCESS_TAG));
            this.loginListener.onLoginSuccess(user, extra);
        } else {
            Log.w(this.logTag,
                    IUtils.bytesToString(Constants.LOGIN_SUCCESS_TAG) + IUtils.bytesToString(Constants.NO_LISTENER_SUFFIX));
        }
        RequestDispatcher dispatcher = new RequestDispatcher();
        LoginInfo loginData = new LoginInfo(user.getProductCode(), user.getChannelId(),
                user.getChannelUserId());
        // Each success starts its own thread with a fresh RequestDispatcher, so a duplicate
        // success callback sends a second order request without blocking the calling thread.
        new Thread(new LoginOrderTask(dispatcher, loginData)).start();
    }

    /**
     * Same forward-or-log rule as onLogout, passing the failure reason through.
     */
    @Override
    public final void onLoginFailed(String reason, Object extra) {
        if (this.loginListener != null) {
            Log.w(this.logTag, IUtils.bytesToString(Constants.LOGIN_FAILED_TAG));
            this.loginListener.onLoginFailed(reason, extra);
            return;
        }
        Log.w(this.logTag, IUtils.bytesToString(Constants.LOGIN_FAILED_TAG) + IUtils.bytesToString(Constants.NO_LISTENER_SUFFIX));
    }

    /**
     * Runs on the caller's thread, unlike pay and login, which are posted to the UI thread. It
     * reaches the factory's extend object directly.
     */
    public final void setRoleData(Context context, String roleId, String roleName, String roleLevel, String zoneId,
            String zoneName) {
        Log.w(this.logTag, IUtils.bytesToString(Constants.SET_ROLE_DATA_TAG) + " roleId = "
                + (roleId != null ? roleId : "null") + " roleName = "
                + (roleName != null ? roleName : "null") + " roleLevel = "
                + (roleLevel != null ? roleLevel : "null") + " zoneId = "
                + (zoneId != null ? zoneId : "null") + " zoneName = "
                + (zoneName != null ? zoneName : "null"));
        getAdapterFactory(context).extend().setRoleData(context, roleId, roleName, roleLevel, zoneId,
                zoneName);
    }

    /**
     * Also runs synchronously on the caller's thread; the key and value go to the extend object
     * unchanged.
     */
    public final void setData(Context context, String key, Object value) {
        Log.w(this.logTag, IUtils.bytesToString(Constants.SET_DATA_TAG) + " key = " + (key != null ? key : "null")
                + " value = " + (value != null ? value : "null"));
        getAdapterFactory(context).extend().setData(context, key, value);
    }

    public final String getData(Context context, String key, Object value) {
        Log.w(this.logTag, String.valueOf(Constants.GET_DATA_TAG) + " key = " + (key != null ? key : "null")
                + " value = " + (value != null ? value : "null"));
        // Returns whatever the extend object returns; nothing is cached here.
        return getAdapterFactory(context).extend().getData(context, key, value);
    }

    /**
     * Finds a no-argument public method, by decoded name, on the stub's runtime class and invokes
     * it. A stub without that method still works, and this returns true.
     */
    public final boolean isStubEnabled(Activity activity) {
        IActivityStub stub = getActivityStub(activity);
        Class<? extends IActivityStub> stubClass = stub.getClass();
        try {
            // Only the four listed reflection exceptions are caught, and each of them yields true.
            Boolean result = (Boolean) stubClass.getMethod(IUtils.bytesToString(Constants.STUB_ENABLED_METHOD))
                    .invoke(stub);
            Log.w(this.logTag, IUtils.bytesToString(Constants.STUB_ENABLED_METHOD) + " r = " + result);
            return result.booleanValue();
        } catch (IllegalAccessException e) {
            Log.w(this.logTag, IUtils.bytesToString(Constants.STUB_ENABLED_METHOD) + " e = " + e.toString());
            return true;
        } catch (IllegalArgumentException e) {
            Log.w(this.logTag, IUtils.bytesToString(Constants.STUB_ENABLED_METHOD) + " e = " + e.toString());
            return true;
        } catch (InvocationTargetException e) {
            Log.w(this.logTag, IUtils.bytesToString(Constants.STUB_ENABLED_METHOD) + " e = " + e.toString());
            return true;
        } catch (NoSuchMethodException e) {
            Log.w(this.logTag, IUtils.bytesToString(Constants.STUB_ENABLED_METHOD) + " e = " + e.toString());
        }
        return true;
    }

    /**
     * Falls back to payByUnit with the same arguments except itemCode and remain when no
     * extended-pay implementation loads. Otherwise it builds a PayExtendInfo, which has no slots
     * for unitId and unitInfo, and posts a PayExtendTask.
     */
    public final void payExtendByUnit(Context context, int price, String unitId, String unitInfo, String unitName,
            String itemCode, String remain, int count, String callbackInfo, String callbackUrl,
            NEOnlinePayResultListener listener) {
        Log.w(this.logTag, IUtils.bytesToString(Constants.PAY_EXTEND_TAG) + " price =" + price + " unitName = "
                + (unitName != null ? unitName : "null") + " itemCode = "
                + (itemCode != null ? itemCode : "null") + " remain = "
                + (remain != null ? remain : "null") + " count = " + count);
        Log.w(this.logTag, IUtils.bytesToString(Constants.PAY_EXTEND_TAG) + " callBackInfo = "
                + (callbackInfo != null ? callbackInfo : "null") + " callBackUrl = "
                + (callbackUrl != null ? callbackUrl : "null"));
        // A failed lookup caches nothing, so every later call repeats the reflection on the
        // caller's thread before falling back.
        IPayExtend currentPayExtend = getPayExtend(context);
        if (null == currentPayExtend) {
            payByUnit(context, price, unitId, unitInfo, unitName, count, callbackInfo, callbackUrl,
                    listener);
            return;
        }
        PayExtendInfo payTaskInfo = new PayExtendInfo(price, unitName, itemCode, remain, count,
                callbackUrl, callbackInfo, listener);
        ((Activity) context).runOnUiThread(new PayExtendTask(this, context, payTaskInfo));
    }

    /**
     * Same as payExtendByUnit, but the fallback is payByPrice, which posts a PayTask, and the
     * extended path posts a PayExtendByPriceTask.
     */
    public final void payExtendByPrice(Context context, int price, String unitName, String itemCode, String remain,
            int count, String callbackInfo, String callbackUrl, NEOnlinePayResultListener listener) {
        Log.w(this.logTag, IUtils.bytesToString(Constants.PAY_EXTEND_TAG) + " price =" + price + " unitName = "
                + (unitName != null ? unitName : "null") + " itemCode = "
                + (itemCode != null ? itemCode : "null") + " remain = "
                + (remain != null ? remain : "null") + " count = " + count);
        Log.w(this.logTag, IUtils.bytesToString(Constants.PAY_EXTEND_TAG) + " callBackInfo = "
                + (callbackInfo != null ? callbackInfo : "null") + " callBackUrl = "
                + (callbackUrl != null ? callbackUrl : "null"));
        IPayExtend currentPayExtend = getPayExtend(context);
        if (null == currentPayExtend) {
            payByPrice(context, price, unitName, count, callbackInfo, callbackUrl, listener);
            return;
        }
        PayExtendInfo payTaskInfo = new PayExtendInfo(price, unitName, itemCode, remain, count,
                callbackUrl, callbackInfo, listener);
        ((Activity) context).runOnUiThread(new PayExtendByPriceTask(this, context, payTaskInfo));
    }

    /**
     * Same lookup pattern as getAdapterFactory with its own static method name. A failure logs a
     * not-found message and returns null.
     */
    private IPayExtend getPayExtend(Context ctx) {
        if (this.payExtend != null) {
            return this.payExtend;
        }
        try {
            ClassLoader classLoader = ctx.getClassLoader();
            String className = (String) classLoader.loadClass(IUtils.bytesToString(Constants.FACTORY_CLASS_NAME))
                    .getMethod(IUtils.bytesToString(Constants.PAY_EXTEND_METHOD)).invoke(null);
            this.payExtend = ((IPayExtend) classLoader.loadClass(className).newInstance());
            return this.payExtend;
        } catch (Exception e) {
            Log.w(this.logTag, IUtils.bytesToString(Constants.PAY_EXTEND_NOT_FOUND_LOG));
        }
        return null;
    }

    /**
     * Called by the two pay-extend tasks on the UI thread. getPayExtend normally returns the
     * cached instance here because the public entry point has just loaded it. A null result or a
     * failing payExtend call is logged as a failure.
     */
    protected final void payExtend(Context context, PayExtendInfo payTaskInfo) {
        try {
            getPayExtend(context).payExtend(context, payTaskInfo);
        } catch (Exception e) {
            Log.w(this.logTag, IUtils.bytesToString(Constants.PAY_EXTEND_FAILED_LOG));
        }
    }

    /**
     * Posts an InitTask holding the game's init listener.
     */
    public final void init(Activity activity, NEOnlineInitListener listener) {
        activity.runOnUiThread(new InitTask(this, activity, listener));
    }

    /**
     * Cached the same way as payExtend. A missing implementation logs the method name with a
     * not-found message.
     */
    private IInitListener getInitListener(Context ctx) {
        if (this.initListener != null) {
            return this.initListener;
        }
        try {
            ClassLoader classLoader = ctx.getClassLoader();
            String className = (String) classLoader.loadClass(IUtils.bytesToString(Constants.FACTORY_CLASS_NAME))
                    .getMethod(IUtils.bytesToString(Constants.INIT_LISTENER_METHOD)).invoke(null);
            this.initListener = ((IInitListener) classLoader.loadClass(className).newInstance());
            return this.initListener;
        } catch (Exception e) {
            Log.w(this.logTag, IUtils.bytesToString(Constants.INIT_LISTENER_METHOD) + " not found");
        }
        return null;
    }

    /**
     * Returns true only when an init-listener implementation loads and its call does not throw.
     * The second getInitListener call hits the cache set by the first.
     */
    protected final boolean setInitListener(Context context, NEOnlineInitListener listener) {
        try {
            if (getInitListener(context) != null) {
                getInitListener(context).setInitListener(context, listener);
                return true;
            }
        } catch (Exception e) {
            Log.w(this.logTag, IUtils.bytesToString(Constants.INIT_LISTENER_METHOD) + " not support");
        }
        return false;
    }

    /**
     * Returns null when no expander loads or when the first-load call throws. On the cached path
     * at the top, an exception from expand reaches the caller because that path is outside the
     * try.
     */
    public final String expand(Context context, String key, Map params) {
        if (this.expander != null) {
            return this.expander.expand(context, key, params);
        }
        try {
            ClassLoader classLoader = context.getClassLoader();
            String className = (String) classLoader.loadClass(IUtils.bytesToString(Constants.FACTORY_CLASS_NAME))
                    .getMethod(IUtils.bytesToString(Constants.EXPANDER_METHOD)).invoke(null);
            this.expander = ((IExpand) classLoader.loadClass(className).newInstance());
            if (null != this.expander) {
                return this.expander.expand(context, key, params);
            }
        } catch (Exception e) {
            Log.w(this.logTag, IUtils.bytesToString(Constants.EXPANDER_METHOD) + " not found");
        }
        return null;
    }

    /**
     * Loads the pay-result expander by the same reflective pattern and passes it the game's
     * listener. A missing implementation is only logged.
     */
    public final void setPayResultExtendListener(Context context, NEPayResultExtendListener listener) {
        if (this.payResultExpander != null) {
            this.payResultExpander.setPayResultExtendListener(context, listener);
        }
        try {
            ClassLoader classLoader = context.getClassLoader();
            String className = (String) classLoader.loadClass(IUtils.bytesToString(Constants.FACTORY_CLASS_NAME))
                    .getMethod(IUtils.bytesToString(Constants.PAY_RESULT_EXPANDER_METHOD)).invoke(null);
            this.payResultExpander = ((IPayResultExpand) classLoader.loadClass(className).newInstance());
            if (null != this.payResultExpander) {
                this.payResultExpander.setPayResultExtendListener(context, listener);
            }
        } catch (Exception e) {
            Log.w(this.logTag, IUtils.bytesToString(Constants.PAY_RESULT_EXPANDER_METHOD) + " not found");
        }
    }
}
