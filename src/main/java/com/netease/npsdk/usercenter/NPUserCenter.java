/*
 * Implements the SDK user-center operations as a lazily created singleton. init stores the
 * context, loads saved accounts and binds the floating-view service once login config succeeds.
 * login registers a broadcast receiver, then either shows an auto-login dialog for a stored token
 * or adds a login fragment. logout, switchAccount and onDestroy unregister that receiver and clear
 * brTag, so the next login registers it again. The floating view is shown on resume and hidden on
 * pause through the bound service, and most calls use the context that init stores, so init must
 * come first.
 */
package com.netease.npsdk.usercenter;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.widget.Toast;

import com.netease.npsdk.base.DeviceInfo;
import com.netease.npsdk.base.NPConst;
import com.netease.npsdk.helper.NPInfoListener;
import com.netease.npsdk.sh.floatview.FloatViewService;
import com.netease.npsdk.sh.login.NeBoltrendLoginFragment;
import com.netease.npsdk.sh.login.NeLoginFragment;
import com.netease.npsdk.sh.login.NeThridLoginFragment;
import com.netease.npsdk.sh.login.SecondLoginFragment;
import com.netease.npsdk.sh.login.bean.LoginInfo;
import com.netease.npsdk.sh.login.bean.User;
import com.netease.npsdk.sh.login.callback.NeInitCallBack;
import com.netease.npsdk.sh.profile.NeProfileActivity;
import com.netease.npsdk.sh.profile.NeProfilePortActivity;
import com.netease.npsdk.sh.tool.AccountUtil;
import com.netease.npsdk.sh.tool.ToolUtils;
import com.netease.npsdk.usercenter.bean.BoltrendResult;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.usercenter.protocol.AntiAddictionQuery;
import com.netease.npsdk.usercenter.protocol.LogoutProtocol;
import com.netease.npsdk.usercenter.protocol.RealNameRegProtocol;
import com.netease.npsdk.usercenter.protocol.SummitRoleInfoProtocol;
import com.netease.npsdk.usercenter.protocol.SwitchAccountProtocol;
import com.netease.npsdk.usercenter.widget.AutoLoginDialog;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.ResourceUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.LinkedList;
import java.util.Map;

public class NPUserCenter implements UserManager {

    /**
     * Stored by login only when the init flag is set. The receiver and login() report account
     * switches to it, so they reach the callback from the latest such login call.
     */
    private NPLoginListener yjLoginListener;
    /**
     * login shows SecondLoginFragment when this list has any entry, and a first-time login
     * fragment chosen by LoginInfo.mType when it is empty.
     */
    public LinkedList<User> accountList = new LinkedList<User>();
    private static NPUserCenter instance;

    /**
     * 自动登录提示框
     */
    private static AutoLoginDialog autoLoginDig = null;

    // 广播接收器是否已注册
    private boolean brTag = false;

    /**
     * Private so instance() is the only way to obtain the object.
     */
    private NPUserCenter() {
    }

    /**
     * ChangeUser shows a toast and reports an account switch. ResetPwd and BindAccount both go
     * through login(), which reports the switch and sends FinishProfile.
     */
    protected BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            // Any action other than the three registered in login falls to default and is ignored.
            switch (action) {
            case "ChangeUser":
                Toast.makeText(
                        mContext,
                        ResourceUtils.getString(mContext,
                                "toastmsg_login_out"), Toast.LENGTH_SHORT)
                        .show();
                NPUserCenter.instance().getLoginListener()
                        .logoutSuccess(BoltrendResult.SWITCH_ACCOUNT_CODE,
                                BoltrendResult.SWITCH_ACCOUNT_MSG);
                break;

            case "ResetPwd":
                login();
                break;

            case "BindAccount":
                login();
                break;

            default:
                break;
            }
        }
    };

    /**
     * Synchronized so concurrent first calls create a single object; every later call returns it.
     */
    public static synchronized NPUserCenter instance() {
        if (instance == null) {
            instance = new NPUserCenter();
        }
        return instance;
    }

    /**
     * Shows no login UI itself. It reports an account switch to the stored listener, then sends a
     * FinishProfile broadcast through mContext.
     */
    private void login() {

        instance().getLoginListener()
                .logoutSuccess(BoltrendResult.SWITCH_ACCOUNT_CODE,
                        BoltrendResult.SWITCH_ACCOUNT_MSG);

        Intent intent_close = new Intent();
        intent_close.setAction("FinishProfile");
        mContext.sendBroadcast(intent_close);

    }

    private Context mContext;
    /**
     * Set when the service connects and cleared on disconnect. showFloatView and hideFloatView
     * skip null, so calls made before the connection have no effect.
     */
    private FloatViewService mFloatViewService;
    // 悬浮窗服务是否已绑定
    private boolean mServiceBound = false;

    /**
     * Casts the binder to FloatViewService.FloatViewBinder to reach the service instance.
     */
    private final ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName componentName,
                IBinder iBinder) {
            mFloatViewService = ((FloatViewService.FloatViewBinder) iBinder)
                    .getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            mFloatViewService = null;
        }
    };

    /**
     * 进入个人中心
     */
    public void viewUserInfo(Context context) {
        // Orientation is judged from mContext, not the passed context, so init must have run. The
        // activity is started from the application context, which is why FLAG_ACTIVITY_NEW_TASK is
        // set.
        Intent intent = new Intent(context,
                ToolUtils.isLandScreen(mContext) ? NeProfileActivity.class
                        : NeProfilePortActivity.class);
        intent.putExtra("user_name", UserInfo.getUserName());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.getApplicationContext().startActivity(intent);
    }

    @Override
    public void init(Context context) {

        NPUserCenter userCenter = NPUserCenter.instance();

        // This context is later used for receiver registration, toasts and broadcasts, and login
        // casts it to Activity to add fragments.
        userCenter.mContext = context;

        LogHelper.log("Check before load #size:" + userCenter.accountList.size());

        /**
         * 读取数据
         */
        AccountUtil.loadHistoryAccount(context);

        for (int i = 0; i < userCenter.accountList.size(); i++) {
            LogHelper.log("Check after load #account:"
                    + userCenter.accountList.get(i).getAccount());
        }

        // The float service is bound only in onInitSuccess. On failure nothing is bound and
        // mServiceBound stays false, so onDestroy skips unbinding.
        LoginInfo.initLoginConfig(context, new NeInitCallBack() {

            // 初始化成功
            @Override
            public void onInitSuccess() {
                try {
                    Intent intent = new Intent(context, FloatViewService.class);
                    context.bindService(intent, mServiceConnection,
                            Context.BIND_AUTO_CREATE);
                    // Set only after bindService returns; any exception from binding is caught and
                    // ignored, leaving the flag false.
                    mServiceBound = true;
                } catch (Exception e) {

                }
            }

            // 初始化失败
            @Override
            public void onInitFail(String msg) {

            }
        });

        DeviceInfo.init(context);
        IUtils.init(context);
        // login proceeds only while this flag is true. It is set here without waiting for the
        // login-config callback.
        IUtils.setInitFlag(true);
    }

    @Override
    public void login(final Activity activity, final NPLoginListener callback) {

        LogHelper.log("Login: brTag = " + brTag);

        // Registers the receiver once per login cycle, even when the init check below then fails.
        // logout, switchAccount and onDestroy clear brTag so a later login registers it again.
        if (!brTag) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("ChangeUser");
            filter.addAction("ResetPwd");
            filter.addAction("BindAccount");
            // On API 33 and above the receiver gets RECEIVER_NOT_EXPORTED. Older versions instead
            // require any sender to hold a permission named after this package.
            if (Build.VERSION.SDK_INT >= 33) {
                mContext.registerReceiver(broadcastReceiver, filter,
                        Context.RECEIVER_NOT_EXPORTED);
            } else {
                mContext.registerReceiver(broadcastReceiver, filter,
                        mContext.getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
            }
            brTag = true;
        }

        // Without init only a toast appears, and the callback is neither stored nor called.
        if (!IUtils.getInitFlag()) {
            Toast.makeText(
                    activity,
                    ResourceUtils.getString(activity, "toastmsg_init_fail"),
                    Toast.LENGTH_LONG).show();
        } else {

            yjLoginListener = callback;

            /**
             * 判断是否有用户名和密码信息， 如果有，则直接登录；否则弹出登录信息
             */
            boolean mIsLogined = AccountUtil.getLoginFlag(activity);
            String mLoginToken = AccountUtil.getLoginToken(activity);

            // A stored login flag plus a non-empty token means auto-login: UserInfo is filled from
            // saved values and AutoLoginDialog is shown. Otherwise a login fragment is added.
            if (mIsLogined && mLoginToken != null && !mLoginToken.equals("")) {

                UserInfo.setLoginType(AccountUtil.getLoginType(activity));

                // The stored uid must be a decimal string that fits in a long.
                UserInfo.setUserId(Long.parseLong(AccountUtil
                        .getLoginUid(activity)));

                UserInfo.setUserName(AccountUtil.getAccount(activity));

                UserInfo.setSessionId(AccountUtil.getLoginToken(activity));

                autoLoginDig = new AutoLoginDialog(activity);
                autoLoginDig.show();
            } else {
                FragmentTransaction boltrendTransaction;
                if (instance().accountList.size() == 0) {
                    boltrendTransaction = (((Activity) mContext)
                            .getFragmentManager()).beginTransaction();
                    // Each mType from 0 to 3 adds one fragment, and types 1 and 2 add the same
                    // fragment with the same arguments and tag. Any other value adds nothing.
                    switch (LoginInfo.mType) {
                    case 0:
                        NeLoginFragment mNeLoginFragment = new NeLoginFragment();
                        Bundle bundle = new Bundle();
                        // Only the type-0 fragment receives the islogin argument.
                        bundle.putBoolean("islogin", false);
                        bundle.putBoolean("isshow", false);
                        bundle.putBoolean("issecond", false);
                        mNeLoginFragment.setArguments(bundle);
                        boltrendTransaction.add(mNeLoginFragment,
                                "NeLoginFragment");
                        // commitAllowingStateLoss lets the commit run even after the activity has
                        // saved its state, and the change can then be lost if the activity is
                        // restored.
                        boltrendTransaction.commitAllowingStateLoss();
                        break;
                    case 1:
                        NeThridLoginFragment mNeThridLoginFragment = new NeThridLoginFragment();
                        Bundle bundle_thrid = new Bundle();
                        bundle_thrid.putBoolean("isshow", false);
                        bundle_thrid.putBoolean("issecond", false);
                        mNeThridLoginFragment.setArguments(bundle_thrid);
                        boltrendTransaction.add(mNeThridLoginFragment,
                                "NeBoltrendLoginFragment");
                        boltrendTransaction.commitAllowingStateLoss();
                        break;
                    case 2:
                        NeThridLoginFragment mThridLoginFragment = new NeThridLoginFragment();
                        Bundle bundle_se = new Bundle();
                        bundle_se.putBoolean("isshow", false);
                        bundle_se.putBoolean("issecond", false);
                        mThridLoginFragment.setArguments(bundle_se);
                        boltrendTransaction.add(mThridLoginFragment,
                                "NeBoltrendLoginFragment");
                        boltrendTransaction.commitAllowingStateLoss();
                        break;
                    case 3:
                        NeBoltrendLoginFragment mNeBoltrendLoginFragment = new NeBoltrendLoginFragment();
                        Bundle bundle_boltrend = new Bundle();
                        bundle_boltrend.putBoolean("isshow", false);
                        bundle_boltrend.putBoolean("issecond", false);
                        mNeBoltrendLoginFragment.setArguments(bundle_boltrend);
                        boltrendTransaction.add(mNeBoltrendLoginFragment,
                                "NeBoltrendLoginFragment");
                        boltrendTransaction.commitAllowingStateLoss();
                        break;
                    }
                } else {
                    // mContext is cast to Activity here too, so both branches need init to have
                    // received an Activity.
                    Activity launchFragmentActivity = (Activity) mContext;

                    SecondLoginFragment secondLoginFragment = new SecondLoginFragment();
                    FragmentTransaction transaction = launchFragmentActivity
                            .getFragmentManager().beginTransaction();
                    transaction.add(secondLoginFragment, "SecondLoginFragment");
                    transaction.commitAllowingStateLoss();
                }

            }
        }

    }

    /**
     * Dismisses and clears the dialog only while it is showing; a dialog that exists but is not
     * showing keeps its reference.
     */
    public static void hideAutoLogin() {
        if (autoLoginDig != null) {
            if (autoLoginDig.isShowing()) {
                autoLoginDig.dismiss();
                autoLoginDig = null;
            }
        }
    }

    @Override
    public void enterUserPlatform(Activity activity) {
    }

    @Override
    public void logout(Activity activity) {
        // Without the IUtils login flag, only a toast appears.
        if (!IUtils.getLoginFlag()) {
            Toast.makeText(
                    activity,
                    ResourceUtils.getString(activity,
                            "toastmsg_user_notlogin"), Toast.LENGTH_SHORT)
                    .show();
        } else {
            // Starts LogoutProtocol with no listener, then unregisters the receiver. brTag keeps
            // the receiver from being unregistered twice.
            new LogoutProtocol(activity, null);
            if (brTag) {
                brTag = false;
                if (broadcastReceiver != null) {
                    mContext.unregisterReceiver(broadcastReceiver);
                }
            }
        }

    }

    @Override
    public void exit(Activity activity) {
    }

    @Override
    public void extendFunction(Activity activity, Map<String, String> params) {
    }

    @Override
    public void switchAccount(Activity activity) {
        if (!IUtils.getLoginFlag()) {
            Toast.makeText(
                    activity,
                    ResourceUtils.getString(activity,
                            "toastmsg_user_notlogin"), Toast.LENGTH_SHORT)
                    .show();
        } else {
            // Same flow as logout, using SwitchAccountProtocol.
            new SwitchAccountProtocol(activity, null);
            if (brTag) {
                brTag = false;
                if (broadcastReceiver != null) {
                    mContext.unregisterReceiver(broadcastReceiver);
                }
            }
        }
    }

    @Override
    public void realNameRegister(Activity activity, String name,
            String mobileNum, String IDNum, final NPRealNameRegListener callback) {
        if (!IUtils.getLoginFlag()) {
            Toast.makeText(
                    activity,
                    ResourceUtils.getString(activity,
                            "toastmsg_user_notlogin"), Toast.LENGTH_SHORT)
                    .show();
        } else {
            // An already verified user gets a toast and no request is sent, so the callback is not
            // called. The same holds when nobody is logged in.
            if (UserInfo.getVerified() == UserInfo.REAL_NAME_SUCCESS) {
                Toast.makeText(
                        activity,
                        ResourceUtils.getString(activity,
                                "toastmsg_have_realname"), Toast.LENGTH_SHORT)
                        .show();
            } else {
                new RealNameRegProtocol(activity, name, mobileNum, IDNum,
                        callback);
            }
        }
    }

    @Override
    public void submitRoleInfo(Activity activity, NPRoleInfo info, final NPSubmitRoleListener callback) {
        // No login check here, unlike logout, switchAccount and realNameRegister.
        new SummitRoleInfoProtocol(activity, info, callback);
    }

    @Override
    public void showUserCenter(Activity activity) {
        // Opens the same profile screen as viewUserInfo, but judges orientation from the given
        // activity and requires a login.
        if (isLogined()) {
            Intent intent = new Intent(
                    activity,
                    ToolUtils.isLandScreen(activity) ? NeProfileActivity.class
                            : NeProfilePortActivity.class);
            intent.putExtra("user_name", UserInfo.getUserName());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.getApplicationContext().startActivity(intent);
        } else {
            Toast.makeText(
                    activity,
                    ResourceUtils.getString(activity,
                            "toastmsg_user_notlogin"), Toast.LENGTH_LONG)
                    .show();
        }
    }

    @Override
    public void antiAddictionQuery(Activity activity,
            final NPInfoListener callback) {
        // No login check; the callback is handed to the AntiAddictionQuery object.
        new AntiAddictionQuery(activity, callback);
    }

    @Override
    public void showFloatView(Activity activity, int orientation) {
        LogHelper.log("showFloatView++++++" + NPConst.IS_PERMISSION);
        LogHelper.log("showFloatView+ggg+++++" + checkPermission(activity));
        // Shows only when overlay permission is granted now or was recorded earlier in
        // NPConst.IS_PERMISSION, LoginInfo.mFloatView is 0, and NPConst.IS_SHOW_FLOAT is set. For
        // example, a false check with IS_PERMISSION already true still shows the view.
        if ((checkPermission(activity) || NPConst.IS_PERMISSION)
                && LoginInfo.mFloatView == 0 && NPConst.IS_SHOW_FLOAT) {
            if (!NPConst.IS_PERMISSION) {
                // Records the result, so once IS_PERMISSION is true it stays true here even if a
                // later check returns false.
                NPConst.IS_PERMISSION = checkPermission(activity);
            }
            LogHelper.log("showFloatView++++++1");
            if (mFloatViewService != null) {
                LogHelper.log("showFloatView++++++2");
                mFloatViewService.showFloat();
            }
        }
    }

    @Override
    public void hideFloatView(Activity activity) {
        if (mFloatViewService != null && LoginInfo.mFloatView == 0) {
            mFloatViewService.hideFloat();
        }
    }

    @Override
    public boolean isFloatOpen() {
        // Always false, so the condition in onResume comes down to isLogined().
        return false;
    }

    @Override
    public void onResume(Activity activity) {
        LogHelper.log("NPUserCenter+++++++" + (isLogined()));
        LogHelper.log("isFloatOpen+++++++" + (!isFloatOpen()));
        if (isLogined() && !instance().isFloatOpen()) {

            showFloatView(activity, 0);
        }
    }

    @Override
    public void onPause(Activity activity) {
        hideFloatView(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        // Hides the view, clears the login flag, unbinds the service if bound, and unregisters the
        // receiver. mServiceBound and brTag are cleared first, so a second onDestroy repeats
        // neither step.
        hideFloatView(activity);
        IUtils.setLoginFlag(false);
        // Unbinds only when mFloatView is 0; otherwise the binding made in init is left in place.
        if (LoginInfo.mFloatView == 0 && mServiceBound) {
            mServiceBound = false;
            activity.unbindService(mServiceConnection);
        }

        if (brTag) {
            brTag = false;
            if (broadcastReceiver != null) {
                mContext.unregisterReceiver(broadcastReceiver);
            }
        }

    }

    @Override
    public void onStop(Activity activity) {
    }

    /**
     * Below API 23 this returns true. From API 23 it calls Settings.canDrawOverlays by reflection
     * through the activity's class loader; the first argument to invoke is ignored because the
     * method is static.
     */
    public boolean checkPermission(Activity activity) {
        boolean result = true;
        if (Build.VERSION.SDK_INT >= 23) {
            ClassLoader loader = activity.getClassLoader();
            Object allowed = null;
            try {
                Class clz = loader
                        .loadClass("android.provider.Settings");
                Method method;
                method = clz.getDeclaredMethod("canDrawOverlays",
                        Context.class);
                allowed = method.invoke(clz, activity);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
            result = (Boolean) allowed;
        }
        return result;
    }

    public NPLoginListener getLoginListener() {
        return yjLoginListener;
    }

    @Override
    public boolean isLogined() {
        // Login state lives in IUtils, and onDestroy clears it.
        return IUtils.getLoginFlag();
    }

}
