/*
 * Relays payment and exit requests from a Unity caller to NEOnlineHelper and sends each result
 * back with UnityPlayer.UnitySendMessage as a JSON string with keys result and data. Each request
 * method first stores the target game object and method name, which the listener callbacks read
 * later. The single shared instance keeps one target, so a new request replaces the target for all
 * later callbacks. Result keys are "0" for success, "1" for failure and "2" for an order number.
 */
package com.netease.nusdk.dispatch;

import android.app.Activity;
import android.content.Context;

import com.netease.nusdk.helper.NEOnlineHelper;
import com.netease.nusdk.helper.NEOnlinePayResultListener;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;

public final class PayResultBridge implements NEOnlinePayResultListener {
    private static PayResultBridge instance;
    private String gameObject;
    private String methodName;

    /**
     * Creates the shared instance on the first call and returns that same instance afterwards.
     */
    public static PayResultBridge getInstance() {
        if (PayResultBridge.instance == null) {
            PayResultBridge.instance = new PayResultBridge();
        }

        return PayResultBridge.instance;
    }

    /**
     * Exit results go to a separate ExitResultListener built with the same target, not to this
     * object's pay callbacks.
     */
    public final void exitGame(Activity activity, String gameObject, String methodName) {
        this.gameObject = gameObject;
        this.methodName = methodName;
        NEOnlineHelper.exit(activity, new ExitResultListener(gameObject, methodName));
    }

    public final void charge(Context context, String gameObject, String name, int price, int count, String url, String info, String methodName) {
        this.gameObject = gameObject;
        this.methodName = methodName;
        NEOnlineHelper.charge(context, name, price, count, url, info, this);
    }

    /**
     * The helper receives description before name, the reverse of this method's parameter order.
     */
    public final void pay(Context context, String gameObject, int price, String name, String productId, String description, int count, String url, String info, String methodName) {
        this.gameObject = gameObject;
        this.methodName = methodName;
        NEOnlineHelper.pay(context, price, description, name, productId, count, url, info, this);
    }

    public final void pay(Context context, String gameObject, int price, String name, int count, String url, String info, String methodName) {
        this.gameObject = gameObject;
        this.methodName = methodName;
        NEOnlineHelper.pay(context, price, name, count, url, info, this);
    }

    public final void payExtend(Context context, String gameObject, int price, String name, String productId, String description, String extra, String extraInfo, int count, String url, String info, String methodName) {
        this.gameObject = gameObject;
        this.methodName = methodName;
        NEOnlineHelper.payExtend(context, price, name, productId, description, extra, extraInfo, count, url, info, this);
    }

    /**
     * This calls the shorter payExtend overload, which takes no extra or extraInfo values.
     */
    public final void payCompact(Context context, String gameObject, int price, String name, String productId, String description, int count, String url, String info, String methodName) {
        this.gameObject = gameObject;
        this.methodName = methodName;
        NEOnlineHelper.payExtend(context, price, name, productId, description, count, url, info, this);
    }

    @Override  // com.netease.nusdk.helper.NEOnlinePayResultListener
    public final void onFailed(String message) {
        String s = PayResultBridge.buildResult("1", message);
        UnityPlayer.UnitySendMessage(this.gameObject, this.methodName, s);
    }

    @Override  // com.netease.nusdk.helper.NEOnlinePayResultListener
    public final void onSuccess(String message) {
        String s = PayResultBridge.buildResult("0", message);
        UnityPlayer.UnitySendMessage(this.gameObject, this.methodName, s);
    }

    @Override  // com.netease.nusdk.helper.NEOnlinePayResultListener
    public final void onOderNo(String orderNo) {
        String s = PayResultBridge.buildResult("2", orderNo);
        UnityPlayer.UnitySendMessage(this.gameObject, this.methodName, s);
    }

    /**
     * Builds a JSON string; for example ("0", "true") gives {"result":"0","data":"true"}. A null
     * data value leaves the data key out, because JSONObject.put with a null value removes the
     * mapping.
     */
    public static String buildResult(String key, String data) {
        JSONObject result = new JSONObject();

        try {
            result.put("result", key);
            result.put("data", data);
        } catch(Exception e) {
            e.printStackTrace();
        }

        return result.toString();
    }
}
