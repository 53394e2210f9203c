/*
 * Holds one shared instance behind NPSDKHelper's static calls and forwards each call to
 * NPUserCenter, NPPayCenter and StatisticsImpl. Pay, recharge and gift-code checks run only when a
 * user is logged in, and otherwise show a toast. Pay picks one of three routes from LoginInfo
 * flags. When real-name auth is required but not yet done, pay stores the order in NPPayCenter,
 * registers a receiver for the "Pay" action and opens the real-name page; the receiver later
 * resumes the stored order. onDestroy unregisters that receiver when the flag records that it was
 * registered.
 */
package com.netease.npsdk.helper;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.widget.Toast;

import com.netease.npsdk.base.NPConst;
import com.netease.npsdk.pay.NPPayCenter;
import com.netease.npsdk.pay.NPPayListener;
import com.netease.npsdk.sh.login.NeTapTapFragment;
import com.netease.npsdk.sh.login.NeWebViewActivity;
import com.netease.npsdk.sh.login.bean.LoginInfo;
import com.netease.npsdk.statistics.stub.StatisticsImpl;
import com.netease.npsdk.usercenter.NPLoginListener;
import com.netease.npsdk.usercenter.NPRealNameRegListener;
import com.netease.npsdk.usercenter.NPRoleInfo;
import com.netease.npsdk.usercenter.NPSubmitRoleListener;
import com.netease.npsdk.usercenter.NPUserCenter;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.ResourceUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description：SDK底层实现类
 */
public class NPSdkImpl {

    /**
     * Created by instance() on its first call, and every later call returns the same object, so
     * the receiver flag and mBroadcastReceiver are shared by all callers.
     */
    private static NPSdkImpl instance;
    /**
     * Set only in pay when the receiver is registered and cleared in onDestroy, so
     * unregisterReceiver runs only for a receiver this object registered; Android throws
     * IllegalArgumentException when asked to unregister one that is not registered.
     */
    private boolean payReceiverRegistered = false;

    public static NPSdkImpl instance() {
        if (instance == null) {
            instance = new NPSdkImpl();
        }
        return instance;
    }

    static {
        // Runs once, when the class is first initialized and before instance() can return, so a
        // missing NPSdk native library fails at the first use of this class with
        // UnsatisfiedLinkError.
        System.loadLibrary("NPSdk");
    }

    /**
     * @description 初始化
     * @param context 上下文
     * @return void
     */
    public void init(Context context) {
        NPConst.init(context);
        NPPayCenter.instance().init(context);
        NPUserCenter.instance().init(context);
        StatisticsImpl.instance.onStart(context);
    }

    /**
     * @description 登录
     * @param activity 当前activity
     */
    public void login(Activity activity, NPLoginListener loginListener) {
        NPUserCenter.instance().login(activity, loginListener);
    }

    /**
     * @description 是否已登录
     * @return boolean
     */
    public boolean isLogin() {
        return  NPUserCenter.instance().isLogined();
    }
    /**
     * @description 退出登录
     * @param activity 当前activity
     * @return void
     */
    public void logout(Activity activity) {
        NPUserCenter.instance().logout(activity);
        StatisticsImpl.instance.logout();
    }

    /**
     * @description 切换账号
     * @param activity 当前activity
     * @return void
     */
    public void switchAccount(Activity activity) {
        NPUserCenter.instance().switchAccount(activity);
        StatisticsImpl.instance.logout();
    }

    /**
     * @description 支付
     * @param activity 当前activity
     * @param payInfo 商品类
     * @param payResultListener 支付回调
     * @return void
     */
    public void pay(Activity activity, NPPayInfo payInfo, NPPayListener payResultListener) {
        // When no user is logged in, the toast branch runs and the listener is never called, so
        // the caller gets no pay result.
        if (NPUserCenter.instance().isLogined()) {
            // Branch order matters: mPayStatus 1 wins even when real-name auth is required. For
            // example, mPayStatus 1 with isRealNameAuth 2 shows the fragment, and payInfo and the
            // listener are neither stored nor used.
            if (LoginInfo.mPayStatus == 1){
                /**支付状态为1时加载NeTapTapFragment**/
                NeTapTapFragment mTapTapFragment = new NeTapTapFragment();
                FragmentTransaction mTapFragmentTransaction = activity.getFragmentManager().beginTransaction();
                // The fragment is added without a container view under the tag "NeLoginFragment".
                // commitAllowingStateLoss lets the commit go through even after the activity has
                // saved its state.
                mTapFragmentTransaction.add(mTapTapFragment,"NeLoginFragment");
                mTapFragmentTransaction.commitAllowingStateLoss();
            } else if (LoginInfo.isRealNameAuth == 2) {
                //支付前需要实名认证时，先处理用户实名流程
                NPPayCenter.instance().setPayListener(payResultListener);
                NPPayCenter.instance().setPayInfo(payInfo);

                //判断是否已实名
                LogHelper.log("getVerified+++++++++++" + UserInfo.getVerified());
                if (UserInfo.getVerified() == UserInfo.REAL_NAME_SUCCESS) {
                    NPPayCenter.instance().pay(activity, payInfo, payResultListener);
                } else {
                    // The flag is set before registering so that onDestroy knows to unregister the
                    // receiver from the activity passed in here.
                    payReceiverRegistered = true;
                    IntentFilter filter = new IntentFilter();
                    filter.addAction("Pay");
                    // From API 33, a receiver registered at runtime must declare whether it is
                    // exported, and RECEIVER_NOT_EXPORTED stops other apps from delivering "Pay".
                    // Older versions instead require each sender to hold the permission named
                    // after this package.
                    if (Build.VERSION.SDK_INT >= 33) {
                        activity.registerReceiver(mBroadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
                    } else {
                        activity.registerReceiver(mBroadcastReceiver, filter,
                                activity.getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
                    }
                    Intent mJumpRealNameIntent = new Intent(activity, NeWebViewActivity.class); // 新建意图并指定启动哪一个Activity
                    // Both shared static flags are set to false before the real-name page opens,
                    // and they stay false after it returns.
                    NPConst.IS_USER_CENTER = false;
                    NPConst.IS_EMAIL_LOGIN = false;
                    mJumpRealNameIntent.putExtra("url", NPConst.REAL_NAME_URL);
                    // Request code 0. The pay does not continue from here; it continues only when
                    // a "Pay" broadcast reaches mBroadcastReceiver.
                    activity.startActivityForResult(mJumpRealNameIntent, 0);
                }
            } else {
                // When isRealNameAuth is not 2 and mPayStatus is not 1, the pay goes straight
                // through without storing the order in NPPayCenter.
                NPPayCenter.instance().pay(activity, payInfo, payResultListener);
            }
        } else {
            Toast.makeText(activity, ResourceUtils.getString(activity, "toastmsg_user_notlogin"), Toast.LENGTH_LONG)
                    .show();
        }
    }

    /**
     * @description 货币充值
     * @param activity 当前activity
     * @param orderid 订单号
     * @param rechargeListener 充值回调
     * @return void
     */
    public void rechargeCurrency(Activity activity, String orderid, NPPayListener rechargeListener) {
        // Same login check as pay, with the same "toastmsg_user_notlogin" resource text;
        // rechargeWallet and checkGiftCode show a fixed Chinese string instead.
        if (NPUserCenter.instance().isLogined()) {
            NPPayCenter.instance().rechargeCurrency(activity, orderid, rechargeListener);
        } else {
            Toast.makeText(activity, ResourceUtils.getString(activity, "toastmsg_user_notlogin"), Toast.LENGTH_LONG)
                    .show();
        }
    }

    /**
     * @description 钱包充值
     * @param activity 当前activity
     * @param orderid 订单号
     * @param rechargeListener 充值回调
     * @return void
     */
    public void rechargeWallet(Activity activity, String orderid, NPPayListener rechargeListener){
        if (NPUserCenter.instance().isLogined()) {
            NPPayCenter.instance().rechargeWallet(activity, orderid, rechargeListener);
        } else {
            Toast.makeText(activity, "请先登陆", Toast.LENGTH_LONG)
                    .show();
        }
    }


    /**
     * @description 显示浮窗
     * @param activity 当前activity
     * @return void
     */
    public void showFloatView(Activity activity) {
        NPUserCenter.instance().showFloatView(activity, 0);
    }

    /**
     * @description 隐藏浮窗
     * @param activity 当前activity
     * @return void
     */
    public void hideFloatView(Activity activity) {
        NPUserCenter.instance().hideFloatView(activity);
    }

    /**
     * @description 退出
     * @param activity 当前activity
     * @return void
     */
    public void exit(Activity activity) {
        NPUserCenter.instance().exit(activity);
    }

    /**
     * @description 生命周期相关方法
     * @param activity 当前activity
     * @return void
     */
    public void onPause(Activity activity) {
        NPUserCenter.instance().onPause(activity);
        StatisticsImpl.instance.onPause();
    }

    public void onResume(Activity activity) {
        NPUserCenter.instance().onResume(activity);
        StatisticsImpl.instance.onResume();
    }

    public void onStop(Activity activity) {
        NPUserCenter.instance().onStop(activity);
    }

    public void onDestroy(Activity activity) {
        // Runs before NPUserCenter.onDestroy. The activity passed here has to be the one used for
        // registration in pay, or unregisterReceiver throws.
        if(payReceiverRegistered){
            payReceiverRegistered = false;
            activity.unregisterReceiver(mBroadcastReceiver);
        }
        NPUserCenter.instance().onDestroy(activity);
        StatisticsImpl.instance.onExit();
    }

    /**
     * @description 用户实名登记
     * @param activity 当前activity
     * @param userName 用户姓名
     * @param mobileNum 手机号
     * @param IDNum 用户身份证号
     * @param listener 回调
     */
    public void realNameRegister(Activity activity, String userName, String mobileNum, String IDNum, NPRealNameRegListener listener){
        NPUserCenter.instance().realNameRegister(activity,userName,mobileNum,IDNum,listener);
    }

    /**
     * @description 游戏防沉迷查询
     * @param activity 当前activity
     * @param listener 回调
     */
    public void antiAddictionQuery(Activity activity, NPInfoListener listener) {
        NPUserCenter.instance().antiAddictionQuery(activity,listener);
    }

    /**
     * @description 上传角色信息
     * @param activity 当前activity
     * @param roleInfo 角色信息
     * @param callback 回调
     */
    public void submitRoleInfo(final Activity activity, NPRoleInfo roleInfo, NPSubmitRoleListener callback) {
        // The role is forwarded first. The statistics report below runs whatever the callback's
        // outcome, and a JSONException skips only the report.
        NPUserCenter.instance().submitRoleInfo(activity, roleInfo, callback);
        /** 上报用户信息 */
        try {
            JSONObject logininfo =  new JSONObject();
            logininfo.put("userid",UserInfo.getUserId());
            logininfo.put("userLevel",roleInfo.getRoleLevel());
            // The role id is stored as a string through String.valueOf, while the level is put as
            // getRoleLevel returns it; for example, role id 1001 gives "userRoleId":"1001".
            logininfo.put("userRoleId",String.valueOf(roleInfo.getRoleId()));
            StatisticsImpl.instance.updateUser(logininfo.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * @description 检查礼包码是否可用
     * @param mContext 当前activity
     * @param giftCode 礼包码
     * @param listener 回调
     * @return void
     */
    public void checkGiftCode(Activity mContext, String giftCode, NPInfoListener listener){
        if (NPUserCenter.instance().isLogined()) {
            NPPayCenter.instance().checkGiftCode(mContext, giftCode, listener);
        } else {
            Toast.makeText(mContext, "请先登陆", Toast.LENGTH_LONG)
                    .show();
        }
    }

    public void enterUserCenter(Activity activity){
        NPUserCenter.instance().enterUserPlatform(activity);
    }

    /**
     * @description 直接跳转到用户中心页面
     * @param activity 当前activity
     * @return void
     */
    public void showUserCenter(Activity activity){
        NPUserCenter.instance().showUserCenter(activity);
    }

    /**
     * 支付广播
     */
    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only the "Pay" action does any work. It casts the receiving context to Activity and
            // resumes the order and listener that pay stored, so it depends on pay having gone
            // through the real-name branch first.
            switch (action) {
                case "Pay" :
                    NPPayCenter.instance().pay((Activity) context, NPPayCenter.instance()
                            .getPayInfo(), NPPayCenter.instance().getPayListener());
                break;
                default:
                break;
            }
        }
    };

}
