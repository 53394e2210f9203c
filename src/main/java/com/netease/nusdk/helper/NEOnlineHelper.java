/*
 * Static facade for the game. Every method forwards its arguments to the SdkBridge singleton from
 * SdkBridge.getInstance() and returns whatever that call returns, so this class holds no state of
 * its own. Lifecycle hooks, SDK init, login, exit, the five payment overloads, key-value data,
 * role data and the free-form extend call all take this same path. Whatever ordering, threading
 * and callback timing rules apply, this class enforces none of them.
 */
package com.netease.nusdk.helper;

import android.app.Activity;
import android.content.Context;

import com.netease.nusdk.base.NEConst;
import com.netease.nusdk.dispatch.SdkBridge;

import java.util.Map;

public class NEOnlineHelper {
    /**
     * sdk版本号
     */
    public static String getSdkVersion() {
        return NEConst.NUSDK_VERSION;
    }

    /**
     * activity生命周期
     */
    public static void onCreate(Activity activity) {
        // Plain lifecycle forward. Unlike the two-argument onCreate, it does not initialise the
        // SDK.
        SdkBridge.getInstance().onCreate(activity);
    }

    public static void onStop(Activity activity) {
        SdkBridge.getInstance().onStop(activity);
    }

    public static void onResume(Activity activity) {
        SdkBridge.getInstance().onResume(activity);
    }

    public static void onPause(Activity activity) {
        SdkBridge.getInstance().onPause(activity);
    }

    public static void onRestart(Activity activity) {
        SdkBridge.getInstance().onRestart(activity);
    }

    public static void onDestroy(Activity activity) {
        SdkBridge.getInstance().onDestroy(activity);
    }

    /**
     * 退出游戏
     */
    public static void exit(Activity activity, final NEOnlineExitListener exitListener) {
        SdkBridge.getInstance().exit(activity, exitListener);
    }

    /**
     * 登录
     */
    public static void login(Activity activity, Object data) {
        SdkBridge.getInstance().login(activity, data);
    }

    /**
     * 退出登录
     */
    public static void logout(Activity activity, Object data) {
        SdkBridge.getInstance().logout(activity, data);
    }

    /**
     * 设置登录监听类
     */
    public static void setLoginListener(Activity activity, NEOnlineLoginListener listener) {
        // The activity argument is not passed on; only the listener reaches SdkBridge.
        SdkBridge.getInstance().setLoginListener(listener);
    }

    /**
     * 调用SDK 初始化
     */
    public static void onCreate(Activity activity, NEOnlineInitListener listener) {
        // This onCreate overload calls SdkBridge.init, not the lifecycle onCreate, so a caller
        // that needs both must call both overloads.
        SdkBridge.getInstance().init(activity, listener);
    }

    /**
     * 查询是否开启音/视频 true表示开启
     */
    public static boolean isMusicEnabled(Activity activity) {
        // The result comes straight from SdkBridge.isStubEnabled; no audio or video state is read
        // here.
        return SdkBridge.getInstance().isStubEnabled(activity);
    }

    /**
     * 按数量计费
     *
     * @param activity 上下文
     * @param count    计费数量
     */
    public static void charge(
            Context activity,
            String itemName,
            int unitPrice,
            int count,
            String callBackInfo,
            String callBackUrl,
            NEOnlinePayResultListener payResultListener) {
        // Arguments keep their order. The outcome reaches the caller through the listener, not
        // through a return value.
        SdkBridge.getInstance().payByCount(
                activity, itemName, unitPrice, count,
                callBackInfo, callBackUrl, payResultListener);
    }

    /**
     * 计费
     */
    public static void pay(
            Context activity,
            int unitPrice,
            String itemName,
            String productId,
            String currencyType,
            int count,
            String callBackInfo,
            String callBackUrl,
            NEOnlinePayResultListener payResultListener) {
        // The argument order changes on the way through: itemName moves from second place to after
        // currencyType for payByUnit, so an edit to either signature must keep this mapping.
        SdkBridge.getInstance().payByUnit(
                activity, unitPrice, productId,
                currencyType, itemName, count, callBackInfo,
                callBackUrl, payResultListener);
    }

    /**
     * 计费
     */
    public static void pay(
            Context activity,
            int unitPrice, String itemName,
            int count,
            String callBackInfo,
            String callBackUrl,
            NEOnlinePayResultListener payResultListener) {
        // This seven-argument pay overload has no product id or currency type and goes to
        // payByPrice, with the order kept. Java picks between the two pay overloads by argument
        // count.
        SdkBridge.getInstance().payByPrice(activity, unitPrice,
                itemName, count, callBackInfo, callBackUrl,
                payResultListener);
    }

    /**
     * 高级计费
     */
    public static void payExtend(
            Context activity,
            int unitPrice,
            String productId,
            String currencyType,
            String itemName,
            String itemCode,
            String remain,
            int count,
            String callBackInfo,
            String callBackUrl,
            NEOnlinePayResultListener payResultListener) {
        // The order is unchanged for payExtendByUnit. Here itemName comes after currencyType,
        // whereas the nine-argument pay takes it before productId.
        SdkBridge.getInstance().payExtendByUnit(
                activity, unitPrice, productId, currencyType,
                itemName, itemCode, remain, count,
                callBackInfo, callBackUrl, payResultListener);
    }

    /**
     * 高级计费
     */
    public static void payExtend(
            Context activity,
            int unitPrice,
            String itemName,
            String itemCode,
            String remain,
            int count,
            String callBackInfo,
            String callBackUrl,
            NEOnlinePayResultListener payResultListener) {
        // Without a product id or currency type, the extended charge goes to payExtendByPrice,
        // with the order kept.
        SdkBridge.getInstance().payExtendByPrice(
                activity, unitPrice, itemName, itemCode,
                remain, count, callBackInfo, callBackUrl,
                payResultListener);
    }

    /**
     * get数据
     *
     * @param data 附加数据替补
     */
    public static String getData(Context activity, String name, Object data) {
        // Returns SdkBridge's string for the given name; data travels along unchanged as the extra
        // argument.
        return SdkBridge.getInstance().getData(activity, name, data);
    }

    /**
     * set数据
     *
     * @param data 附加数据替补
     */
    public static void setData(Context activity, String name, Object data) {
        SdkBridge.getInstance().setData(activity, name, data);
    }

    /**
     * 上传角色数据
     *
     * @param activity   上下文
     * @param userId     当前登录的用户 ID
     * @param serverName 角色所在服务器名
     * @param level      角色等级
     * @param roleName   角色名称
     * @param dateline   玩家创建游戏角色时游戏服务器时间
     */
    public static void setRoleData(
            Context activity,
            String userId,
            String serverName,
            String level,
            String roleName,
            String dateline) {
        // All five role fields are strings, including level and dateline, and they reach SdkBridge
        // in the same order.
        SdkBridge.getInstance().setRoleData(activity, userId, serverName, level, roleName, dateline);
    }

    /**
     * 扩展调用接口
     *
     * @param action 调用的Action名称
     * @param args   参数
     * @return SDK响应参数
     */
    public static String extend(Activity contextWrapper, String action, Map args) {
        // Forwards to SdkBridge.expand with the raw Map and returns its response string.
        return SdkBridge.getInstance().expand(contextWrapper, action, args);
    }

    /**
     * 设置计费结果监听器
     */
    public static void setPayResultExtendListener(Activity contextWrapper, NEPayResultExtendListener listener) {
        // Unlike setLoginListener, this passes the activity through as well as the listener.
        SdkBridge.getInstance().setPayResultExtendListener(contextWrapper, listener);
    }
}
