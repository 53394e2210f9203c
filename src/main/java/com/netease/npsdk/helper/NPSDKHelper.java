package com.netease.npsdk.helper;

import android.app.Activity;
import android.widget.Toast;

import com.netease.npsdk.analysis.NpAnalysis;
import com.netease.npsdk.base.NPConst;
import com.netease.npsdk.pay.NPPayListener;
import com.netease.npsdk.sh.login.bean.LoginInfo;
import com.netease.npsdk.sh.login.callback.NeInitCallBack;
import com.netease.npsdk.sh.tool.ToolUtils;
import com.netease.npsdk.usercenter.NPLoginListener;
import com.netease.npsdk.usercenter.NPRealNameRegListener;
import com.netease.npsdk.usercenter.NPRoleInfo;
import com.netease.npsdk.usercenter.NPSubmitRoleListener;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.LogHelper;

/**
 * @description NPSDK帮助类
 */
public class NPSDKHelper {
    /**
     * Static, so each login call replaces the listener. A login still waiting on config init reads
     * this field when init succeeds, so it reports to the latest listener.
     */
    public static NPLoginListener loginListener;
    public static NPPayListener payListener;

    /**
    * @description SDK初始化
    * @param activity 当前activity
    * @return void
    */
    public static void init(final Activity activity) {
        NPConst.LANG = ToolUtils.getLanguage(activity);
        LogHelper.log("lg++++++" +ToolUtils.getLanguage(activity));
        NPSdkImpl.instance().init(activity);
        NpAnalysis.getInstance(activity).init();
    }

    /**
     * @description 登录
     * @param activity 当前activity
     * @param loginListener 登录回调
     */
    public static void login(final Activity activity, NPLoginListener loginListener) {
        NPSDKHelper.loginListener  = loginListener;
        // If the SDK is not initialised, the login config is loaded first and login starts only
        // once that succeeds.
        if(!NPConst.INIT_SUCCESS){
            LoginInfo.initLoginConfig(activity, new NeInitCallBack() {
                @Override
                public void onInitSuccess() {
                    NPSdkImpl.instance().login(activity,NPSDKHelper.loginListener);
                }

                // Empty on failure, so the login listener gets no callback when config init fails.
                @Override
                public void onInitFail(String msg) {

                }
            });
        }else{
            // Here the parameter is used directly, since the static field was set just above.
            NPSdkImpl.instance().login(activity,loginListener);
        }
    }
    /**
     * @description 退出登录
     */
    public static void logout(Activity activity) {
        NPSdkImpl.instance().logout(activity);
    }

    /**
     * @description 切换账号
     */
    public static void switchAccount(Activity activity) {
        NPSdkImpl.instance().switchAccount(activity);
    }

    /**
     * 进入用户平台
     */

    public static void enterUserCenter(Activity activity) {
        NPSdkImpl.instance().enterUserCenter(activity);
    }

    /**
     * 生命周期 onStop
     */
    public static void onStop(Activity activity) {
        NPSdkImpl.instance().onStop(activity);
    }

    /**
     * 生命周期 onResume
     */
    public static void onResume(Activity activity) {
        NPSdkImpl.instance().onResume(activity);
    }

    /**
     * 生命周期 onPause
     */
    public static void onPause(Activity activity) {
        NPSdkImpl.instance().onPause(activity);
    }

    /**
     * 销毁生命周期
     */
    public static void onDestroy(Activity activity) {
        NPSdkImpl.instance().onDestroy(activity);
        // Analytics exit runs after the implementation's onDestroy, which also unregisters any
        // pending pay receiver.
        NpAnalysis.getInstance(activity).AnalysisExit();
    }

    /**
     * @description 退出应用
     * @param activity 当前activity
     */
    public static void exit(Activity activity) {
        NPSdkImpl.instance().exit(activity);
    }

    /**
     * @description 显示浮窗
     * @param activity 当前activity
     */
    public static void showFloatView(Activity activity) {
        NPSdkImpl.instance().showFloatView(activity);
    }

    /**
     * @description 隐藏浮窗
     * @param activity 当前activity
     */
    public static void hideFloatView(Activity activity) {
        NPSdkImpl.instance().hideFloatView(activity);
    }

    /**
     * @description 货币充值
     * @param activity 当前activity
     * @param orderId 订单号
     * @param rechargeListener 充值回调
     */
    public static void rechargeCurrency(Activity activity, String orderId, NPPayListener rechargeListener) {
        // Kept statically. The next recharge or pay call overwrites it.
        payListener = rechargeListener;
        NPSdkImpl.instance().rechargeCurrency(activity, orderId, rechargeListener);
    }

    /**
     * @description 钱包充值
     * @param activity 当前activity
     * @param orderId 订单号
     * @param rechargeListener 充值回调
     */
    public static void rechargeWallet(Activity activity, String orderId, NPPayListener rechargeListener){
        payListener = rechargeListener;
        NPSdkImpl.instance().rechargeWallet(activity, orderId, rechargeListener);
    }

    /**
     * @description 支付
     * @param activity 当前activity
     * @param payInfo 商品类
     * @param payResultListener 支付回调
     */
    public static void pay(final Activity activity, final NPPayInfo payInfo, NPPayListener payResultListener) {
        payListener = payResultListener;
        // Analytics records the order before the login check in NPSdkImpl.pay. So an order is
        // logged even when the user is not logged in. Long division truncates: 650 becomes 6, and
        // any price under 100 becomes 0.
        NpAnalysis.getInstance(activity).AnalysisOrder(payInfo.getOrderId(),payInfo.getCurrentcyType(),payInfo.getMoney()/100);
        NPSdkImpl.instance().pay(activity, payInfo, payResultListener);
    }

    /**
     * @description 上传角色信息
     * @param activity 当前activity
     * @param roleInfo 角色信息
     * @param callback 回调
     */
    public static void submitRoleInfo(final Activity activity, NPRoleInfo roleInfo, NPSubmitRoleListener callback) {
        NPSdkImpl.instance().submitRoleInfo(activity, roleInfo, callback);
    }

    /**
     * @description 用户实名登记
     * @param activity 当前activity
     * @param userName 用户姓名
     * @param mobileNum 手机号
     * @param IDNum 用户身份证号
     * @param listener 回调
     */
    public static void realNameRegister(Activity activity, String userName, String mobileNum, String IDNum, NPRealNameRegListener listener){
        NPSdkImpl.instance().realNameRegister(activity,userName,mobileNum,IDNum,listener);
    }

    /**
     * @description 游戏防沉迷查询
     * @param activity 当前activity
     * @param listener 回调
     */
    public static void antiAddictionQuery(Activity activity, NPInfoListener listener){
        NPSdkImpl.instance().antiAddictionQuery(activity,listener);
    }

    /**
     * @description 检查礼包码是否可用
     * @param activity 当前activity
     * @param giftCode 礼包码
     * @param listener 回调
     */
    public static void checkGiftCode(Activity activity, String giftCode, NPInfoListener listener) {
        NPSdkImpl.instance().checkGiftCode(activity, giftCode, listener);
    }

    /**
     * @description 获取SDK版本号
     * @return String 版本号
     */
    public static String getSdkVersion() {
        return NPConst.NPSDK_VERSION;
    }

    /**
     * @description 直接跳转到用户中心页面
     * @param activity 当前activity
     */
    public static void showUserCenter(Activity activity) {
        NPSdkImpl.instance().showUserCenter(activity);
    }

    /**
     * 是否已实名认证
     * @param activity 当前activity
     * @return 已登录且已实名时返回true
     */
    public static boolean isRealnameVerified(Activity activity){
        boolean flag = false;
        // Returns false in two cases. When logged out it also shows a toast. When logged in but
        // not verified it returns false silently.
        if(IUtils.getLoginFlag()){
            if(UserInfo.getVerified() == UserInfo.REAL_NAME_SUCCESS){
                flag = true;
            }
        }else{
            Toast.makeText(activity,"用户还未登录",Toast.LENGTH_SHORT).show();
        }
        return flag;
    }
}
