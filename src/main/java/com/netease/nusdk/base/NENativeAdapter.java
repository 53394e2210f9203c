/*
 * Bridges native game code and the NEOnlineHelper SDK in both directions. Calls from native code
 * (lifecycle, login, payment, role data) pack their arguments into a Bundle and post a Message to
 * a Handler on the application's main Looper, whose handleMessage unpacks them and calls the
 * matching NEOnlineHelper method. SDK results come back through listener fields, each of which
 * wraps a native callback in a Runnable handed to mActionCallback, so that callback decides where
 * native code runs. The static mActivity and mActionCallback are set by init or init_listener and
 * must be set before sendMsg can build the handler and before any listener fires.
 */
package com.netease.nusdk.base;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.netease.nusdk.helper.NEExpandListener;
import com.netease.nusdk.helper.NEOnlineExitListener;
import com.netease.nusdk.helper.NEOnlineHelper;
import com.netease.nusdk.helper.NEOnlineInitListener;
import com.netease.nusdk.helper.NEOnlineLoginListener;
import com.netease.nusdk.helper.NEOnlinePayResultListener;
import com.netease.nusdk.helper.NEOnlineUser;
import com.netease.nusdk.helper.NEPayResultExtendListener;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("unused")
public class NENativeAdapter {
    private static final String TAG = "SF_SDK";
    /**
     * Set by init or init_listener; every listener and the extend and init responses run through
     * it, so an SDK result arriving before it is set would throw a NullPointerException.
     */
    static NEActionCallback mActionCallback;
    /**
     * Passed to every NEOnlineHelper call and used by createHandler to reach the application's
     * main Looper.
     */
    static Activity mActivity;
    /**
     * Built lazily once by createHandler; it stays null while mActivity is null, and sendMsg then
     * drops its message.
     */
    private static Handler mianHandle = null;

    /**
     * Message codes posted by sendMsg and switched on in handleMessage; they must stay distinct,
     * and a code without a case falls into the default branch and is ignored.
     */
    private static final int MSG_ONCREATE = 1;
    private static final int MSG_STOP = 2;
    private static final int MSG_ONRESUME = 3;
    private static final int MSG_ONPAUSE = 4;
    private static final int MSG_ONRESTART = 5;
    private static final int MSG_ONDESTROY = 6;
    private static final int MSG_EXIT = 7;
    private static final int MSG_LOGIN = 8;
    private static final int MSG_LOGOUT = 9;
    private static final int MSG_CHARGE = 10;
    private static final int MSG_PAY = 11;
    private static final int MSG_SETROLEDATA = 12;
    private static final int MSG_SETDATA = 13;
    private static final int MSG_PAY_EXTEND = 14;
    private static final int MSG_SETPAYLISTENER = 15;

    // 设置登录返回值
    private static final String CUSTOMPARAMS = "customParams";

    // 设置角色信息
    private static final String ROLEID = "roleId";
    private static final String ROLENAME = "roleName";
    private static final String ROLELEVEL = "roleLevel";
    private static final String ZONEID = "zoneId";
    private static final String ZONENAME = "zoneName";

    // 设置扩展信息
    private static final String DATA_KEY = "data_key";
    private static final String DATA_VALUE = "data_value";

    // 计费点ID、产品ID、币种类型、实例化业务订单号、
    private static final String PAY_ITEMNAME = "pay_item_name";
    private static final String PAY_UNITPRICE = "pay_unit_price";
    private static final String PAY_COUNT = "pay_count";
    private static final String PAY_PRODUCT_ID = "pay_product_id";
    private static final String PAY_CURRENT_CY_TYPE = "pay_current_cy_type";
    private static final String PAY_CALLBACKINFO = "pay_callbackinfo";
    private static final String PAY_CALLBACKURL = "pay_callbackurl";
    private static final String PAY_REMAIN = "pay_remain";
    private static final String PAY_ITEMCODE = "pay_item_code";

    /**
     * native回调函数 用于回调原生的界面方法
     */
    public static native void initNative();

    public static native void onInitResponse(String key, String msg);

    public static native void onLogout(String msg);

    public static native void onSuccess(String remain);

    public static native void onFailed(String remain);

    public static native void onLoginSuccess(NEOnlineUser user, String customParams);

    public static native void onLoginFailed(String msg, String customParams);

    public static native void onSDKExit(boolean isExit);

    public static native void onOderNo(String orderNo);

    public static native void onPayResponse(String key, String msg);

    public static native void onExtendResponse(int number, String key, String extend);

    public static native void onNoExiterProvide();

    /**
     * Stores the activity and callback, asks the callback to run initNative, registers the login
     * listener and creates the handler; unlike init_listener it never calls onCreate(Activity), so
     * no init listener is registered and onInitResponse is not reached from here.
     */
    public static void init(Activity activity, NEActionCallback callback) {
        mActivity = activity;
        mActionCallback = callback;
        mActionCallback.callback(new Runnable() {
            @Override
            public void run() {
                initNative();
            }
        });

        // 设置登录监听器
        NEOnlineHelper.setLoginListener(mActivity, mSFOnlineLoginListener);
        // Runs after mActivity is assigned because createHandler needs it; afterwards sendMsg
        // posts without building a handler.
        createHandler();
    }

    /**
     * Registers an init listener with the SDK; each response is forwarded to native onInitResponse
     * through mActionCallback, which must already be set when the SDK answers.
     */
    public static void onCreate(Activity activity) {
        NEOnlineHelper.onCreate(activity, new NEOnlineInitListener() {
            @Override
            public void onResponse(final String key, final String value) {
                mActionCallback.callback(new Runnable() {
                    @Override
                    public void run() {
                        onInitResponse(key, value);
                    }
                });
            }
        });
    }

    /**
     * Same steps as init plus onCreate(activity), so SDK init responses reach native code through
     * onInitResponse.
     */
    public static void init_listener(Activity activity, NEActionCallback callback) {
        mActivity = activity;
        mActionCallback = callback;

        // Called only after mActionCallback is assigned, since the init listener it registers uses
        // that field when a response comes.
        NENativeAdapter.onCreate(activity);

        mActionCallback.callback(new Runnable() {
            @Override
            public void run() {
                initNative();
            }
        });

        // 设置登录监听器
        NEOnlineHelper.setLoginListener(mActivity, mSFOnlineLoginListener);
        createHandler();
    }

    /**
     * This overload posts a message instead of calling the SDK, so
     * NEOnlineHelper.onCreate(mActivity) runs later on the main thread, and without the init
     * listener that onCreate(Activity) registers.
     */
    public static void onCreate() {
        NENativeAdapter.sendMsg(MSG_ONCREATE, null);
    }

    public static void onStop() {
        NENativeAdapter.sendMsg(MSG_STOP, null);
    }

    public static void onResume() {
        NENativeAdapter.sendMsg(MSG_ONRESUME, null);
    }

    public static void onPause() {
        NENativeAdapter.sendMsg(MSG_ONPAUSE, null);
    }

    public static void onRestart() {
        NENativeAdapter.sendMsg(MSG_ONRESTART, null);
    }

    public static void onDestroy() {
        NENativeAdapter.sendMsg(MSG_ONDESTROY, null);
    }

    public static void exit() {
        NENativeAdapter.sendMsg(MSG_EXIT, null);
    }

    /**
     * The custom parameters travel in the Bundle and are handed unchanged to NEOnlineHelper.login
     * on the main thread.
     */
    public static void login(String customParams) {
        Bundle b = new Bundle();
        b.putString(CUSTOMPARAMS, customParams);
        NENativeAdapter.sendMsg(MSG_LOGIN, b);
    }

    public static void logout(String customParams) {
        Bundle b = new Bundle();
        b.putString(CUSTOMPARAMS, customParams);
        NENativeAdapter.sendMsg(MSG_LOGOUT, b);
    }

    /**
     * Price and count are stored as ints and read back with getInt; no value is checked here, so
     * zero or negative amounts pass through to the SDK as given.
     */
    public static void charge(String itemname, int unitProce, int count, String CallBackInfo, String CallBackUrl) {
        Bundle b = new Bundle();
        b.putString(PAY_ITEMNAME, itemname);
        b.putInt(PAY_UNITPRICE, unitProce);
        b.putInt(PAY_COUNT, count);
        b.putString(PAY_CALLBACKINFO, CallBackInfo);
        b.putString(PAY_CALLBACKURL, CallBackUrl);

        NENativeAdapter.sendMsg(MSG_CHARGE, b);
    }

    /**
     * Carries the same fields as charge plus product id and currency type; the handler passes them
     * on in this method's own parameter order.
     */
    public static void pay(int unitPrice, String itemname, String ProductID, String currentCYType, int count, String CallBackInfo,
            String CallBackUrl) {
        Bundle b = new Bundle();
        b.putString(PAY_ITEMNAME, itemname);
        b.putInt(PAY_UNITPRICE, unitPrice);
        b.putInt(PAY_COUNT, count);
        b.putString(PAY_CALLBACKINFO, CallBackInfo);
        b.putString(PAY_CALLBACKURL, CallBackUrl);
        b.putString(PAY_PRODUCT_ID, ProductID);
        b.putString(PAY_CURRENT_CY_TYPE, currentCYType);
        NENativeAdapter.sendMsg(MSG_PAY, b);
    }

    /**
     * Role and zone values are all strings; any left null reach NEOnlineHelper.setRoleData as
     * null.
     */
    public static void setRoleData(final String roleId, final String roleName, final String roleLevel, String zoneId, String zoneName) {
        Bundle b = new Bundle();
        b.putString(ROLEID, roleId);
        b.putString(ROLENAME, roleName);
        b.putString(ROLELEVEL, roleLevel);
        b.putString(ZONEID, zoneId);
        b.putString(ZONENAME, zoneName);

        NENativeAdapter.sendMsg(MSG_SETROLEDATA, b);
    }

    /**
     * A single key and value pair; each call posts its own message, so repeated keys are sent to
     * the SDK once per call, in call order.
     */
    public static void setData(final String key, final String value) {
        Bundle b = new Bundle();
        b.putString(DATA_KEY, key);
        b.putString(DATA_VALUE, value);
        NENativeAdapter.sendMsg(MSG_SETDATA, b);
    }

    /**
     * fee is stored under the unit price key and extraInfo under PAY_REMAIN; the handler then
     * passes product id and currency type ahead of the item name, the order
     * NEOnlineHelper.payExtend takes here.
     */
    public static void payExtend(int fee, String productName, String itemcode, String productId, String currencyType,
            String extraInfo, int count, String CallBackInfo, String CallBackUrl) {
        Bundle b = new Bundle();
        b.putString(PAY_ITEMNAME, productName);
        b.putInt(PAY_UNITPRICE, fee);
        b.putString(PAY_ITEMCODE, itemcode);
        b.putString(PAY_REMAIN, extraInfo);
        b.putInt(PAY_COUNT, count);
        b.putString(PAY_CALLBACKINFO, CallBackInfo);
        b.putString(PAY_CALLBACKURL, CallBackUrl);
        b.putString(PAY_PRODUCT_ID, productId);
        b.putString(PAY_CURRENT_CY_TYPE, currencyType);
        NENativeAdapter.sendMsg(MSG_PAY_EXTEND, b);
    }

    /**
     * Registration also goes through the handler, so the SDK receives the listener on the main
     * thread.
     */
    public static void setPayResultExtendListener() {
        NENativeAdapter.sendMsg(MSG_SETPAYLISTENER, null);
    }

    /**
     * Builds the handler on first use; if mActivity is still null, createHandler only logs and
     * this message is lost without any callback to native code.
     */
    public static void sendMsg(int what, Bundle data) {
        if (mianHandle == null) {
            createHandler();
            if (mianHandle == null)
                return;
        }
        Message msg = new Message();
        msg.what = what;
        msg.setData(data);

        // Only enqueues the message; the SDK call happens later on the main thread, so the caller
        // returns before it runs.
        mianHandle.sendMessage(msg);
    }

    /**
     * Does nothing when the handler already exists, so sendMsg may call it on every message
     * without creating a second handler.
     */
    public static void createHandler() {
        if (mActivity == null) {
            androidLog(TAG, "SFNativeAdapter is not init");
        } else {
            // 消息在主线程的 Looper 上处理
            if (mianHandle == null) {
                // The main Looper makes every NEOnlineHelper call below run on the UI thread,
                // whatever thread called sendMsg.
                mianHandle = new Handler(mActivity.getApplication().getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        // Each case reads its arguments back with the same keys its sender wrote;
                        // messages posted with no Bundle are only the cases that never read one.
                        switch (msg.what) {
                            case MSG_ONCREATE:
                                NEOnlineHelper.onCreate(mActivity);
                                break;
                            case MSG_STOP:
                                NEOnlineHelper.onStop(mActivity);
                                break;
                            case MSG_ONRESUME:
                                NEOnlineHelper.onResume(mActivity);
                                break;
                            case MSG_ONPAUSE:
                                NEOnlineHelper.onPause(mActivity);
                                break;
                            case MSG_ONRESTART:
                                NEOnlineHelper.onRestart(mActivity);
                                break;
                            case MSG_ONDESTROY:
                                NEOnlineHelper.onDestroy(mActivity);
                                break;
                            case MSG_EXIT:
                                // The exit outcome comes back through mSFOnlineExitListener as
                                // onSDKExit or onNoExiterProvide.
                                NEOnlineHelper.exit(mActivity, mSFOnlineExitListener);
                                break;
                            case MSG_LOGIN:
                                NEOnlineHelper.login(mActivity, msg.getData().getString(CUSTOMPARAMS));
                                break;
                            case MSG_LOGOUT:
                                NEOnlineHelper.logout(mActivity, msg.getData().getString(CUSTOMPARAMS));
                                break;
                            case MSG_CHARGE: {
                                String itemname = msg.getData().getString(PAY_ITEMNAME);
                                int unitProce = msg.getData().getInt(PAY_UNITPRICE);
                                int count = msg.getData().getInt(PAY_COUNT);
                                String CallBackInfo = msg.getData().getString(PAY_CALLBACKINFO);
                                String CallBackUrl = msg.getData().getString(PAY_CALLBACKURL);

                                // charge, pay and payExtend all share mSFOnlinePayResultListener,
                                // so native onSuccess and onFailed cannot tell which of them
                                // produced a result.
                                NEOnlineHelper.charge(mActivity, itemname, unitProce, count, CallBackInfo, CallBackUrl,
                                        mSFOnlinePayResultListener);
                            }
                                break;
                            case MSG_PAY: {
                                String itemname = msg.getData().getString(PAY_ITEMNAME);
                                int unitProce = msg.getData().getInt(PAY_UNITPRICE);
                                int count = msg.getData().getInt(PAY_COUNT);
                                String CallBackInfo = msg.getData().getString(PAY_CALLBACKINFO);
                                String CallBackUrl = msg.getData().getString(PAY_CALLBACKURL);
                                String productID = msg.getData().getString(PAY_PRODUCT_ID);
                                String currentCYType = msg.getData().getString(PAY_CURRENT_CY_TYPE);

                                NEOnlineHelper.pay(mActivity, unitProce, itemname, productID, currentCYType, count, CallBackInfo,
                                        CallBackUrl, mSFOnlinePayResultListener);
                            }
                                break;
                            case MSG_SETROLEDATA: {
                                String roleId = msg.getData().getString(ROLEID);
                                String roleName = msg.getData().getString(ROLENAME);
                                String roleLevel = msg.getData().getString(ROLELEVEL);
                                String zoneId = msg.getData().getString(ZONEID);
                                String zoneName = msg.getData().getString(ZONENAME);

                                NEOnlineHelper.setRoleData(mActivity, roleId, roleName, roleLevel, zoneId, zoneName);
                            }
                                break;
                            case MSG_SETDATA: {
                                String key = msg.getData().getString(DATA_KEY);
                                String value = msg.getData().getString(DATA_VALUE);
                                NEOnlineHelper.setData(mActivity, key, value);
                            }
                                break;
                            case MSG_PAY_EXTEND: {
                                String itemname = msg.getData().getString(PAY_ITEMNAME);
                                int unitProce = msg.getData().getInt(PAY_UNITPRICE);
                                String itemcode = msg.getData().getString(PAY_ITEMCODE);
                                String extraInfo = msg.getData().getString(PAY_REMAIN);
                                int count = msg.getData().getInt(PAY_COUNT);
                                String CallBackInfo = msg.getData().getString(PAY_CALLBACKINFO);
                                String CallBackUrl = msg.getData().getString(PAY_CALLBACKURL);
                                String productID = msg.getData().getString(PAY_PRODUCT_ID);
                                String currentCYType = msg.getData().getString(PAY_CURRENT_CY_TYPE);

                                NEOnlineHelper.payExtend(mActivity, unitProce, productID, currentCYType, itemname, itemcode,
                                        extraInfo, count, CallBackInfo, CallBackUrl, mSFOnlinePayResultListener);
                            }
                                break;
                            case MSG_SETPAYLISTENER:
                                NEOnlineHelper.setPayResultExtendListener(mActivity, mSFOnlinePayResultExtendListener);
                                break;
                            default:
                                break;
                        }
                    }
                };
            }
        }
    }

    // 是否支持游戏内播放音乐
    public static boolean isMusicEnabled() {
        // Called directly on the caller's thread, not through the handler, and uses whatever
        // mActivity currently holds.
        return NEOnlineHelper.isMusicEnabled(mActivity);
    }

    /**
     * Logs every message at error level under the given tag.
     */
    public static void androidLog(String TAG, String msg) {
        Log.e(TAG, msg);
    }

    /**
     * Builds num listeners keyed callback1 to callbackN, each forwarding its responses to
     * onExtendResponse with its own 1-based number; with num 2 a response on callback2 reaches
     * native code as onExtendResponse(2, key, value), and num of zero or less gives an empty map.
     * Runs synchronously on the caller's thread and returns the SDK's string.
     */
    public static String extend(String params, int num) {
        Map<String, NEExpandListener> listeners = new HashMap<String, NEExpandListener>();
        for (int i = 0; i < num; i++) {
            // An effectively final copy of the number, since the anonymous listener cannot capture
            // the changing loop variable i.
            final int j = i + 1;
            listeners.put("callback" + String.valueOf(i + 1), new NEExpandListener() {
                @Override
                public void onResponse(final String key, final String value) {
                    mActionCallback.callback(new Runnable() {
                        @Override
                        public void run() {
                            onExtendResponse(j, key, value);
                        }
                    });
                }
            });
        }

        return NEOnlineHelper.extend(mActivity, params, listeners);
    }

    /**
     * 登录监听器
     */
    private static final NEOnlineLoginListener mSFOnlineLoginListener = new NEOnlineLoginListener() {
        @Override
        public void onLogout(final Object arg) {
            mActionCallback.callback(new Runnable() {
                public void run() {
                    NENativeAdapter.onLogout(arg == null ? "" : arg.toString());
                }
            });
        }

        @Override
        public void onLoginSuccess(final NEOnlineUser user, final Object arg) {
            mActionCallback.callback(new Runnable() {
                @Override
                public void run() {
                    NENativeAdapter.onLoginSuccess(user, arg == null ? "" : arg.toString());
                }
            });
        }

        @Override
        public void onLoginFailed(final String reason, Object arg) {
            mActionCallback.callback(new Runnable() {
                // Converted when the Runnable is built, on the SDK's calling thread, rather than
                // when it later runs.
                final String customParams = arg == null ? "" : arg.toString();

                @Override
                public void run() {
                    NENativeAdapter.onLoginFailed(reason, customParams);
                }
            });
        }
    };

    /**
     * 支付结果监听器
     */
    static final NEOnlinePayResultListener mSFOnlinePayResultListener = new NEOnlinePayResultListener() {
        @Override
        public void onFailed(final String remain) {
            mActionCallback.callback(new Runnable() {
                // 计费失败回调
                @Override
                public void run() {
                    NENativeAdapter.onFailed(remain);
                }
            });
        }

        @Override
        public void onOderNo(final String orderNo) {
            mActionCallback.callback(new Runnable() {
                // 实例化订单号回调
                @Override
                public void run() {
                    NENativeAdapter.onOderNo(orderNo);
                }
            });
        }

        @Override
        public void onSuccess(final String remain) {
            mActionCallback.callback(new Runnable() {
                // 计费成功回调
                @Override
                public void run() {
                    NENativeAdapter.onSuccess(remain);
                }
            });
        }
    };

    /**
     * SDK退出监听器
     */
    static final NEOnlineExitListener mSFOnlineExitListener = new NEOnlineExitListener() {
        @Override
        public void onNoExiterProvide() {
            mActionCallback.callback(new Runnable() {
                @Override
                public void run() {
                    NENativeAdapter.onNoExiterProvide();
                }
            });
        }

        @Override
        public void onSDKExit(final boolean isExit) {
            mActionCallback.callback(new Runnable() {
                @Override
                public void run() {
                    NENativeAdapter.onSDKExit(isExit);
                }
            });
        }
    };

    /**
     * Registered with the SDK only when setPayResultExtendListener is called; until then no
     * onPayResponse reaches native code from it.
     */
    static final NEPayResultExtendListener mSFOnlinePayResultExtendListener = new NEPayResultExtendListener() {
        @Override
        public void onPayResponse(final String key, final String msg) {
            mActionCallback.callback(new Runnable() {
                @Override
                public void run() {
                    NENativeAdapter.onPayResponse(key, msg);
                }
            });
        }
    };
}
