/*
 * Bridges the NEOnlineHelper SDK to Lua scripts, where Lua registers callbacks as integer function
 * handles and each SDK listener result is packed into a small JSON string and passed to a handle
 * through runGLThreadCallBack. Delivery goes through the NEActionCallback given to init, which
 * receives a Runnable that calls the Lua function reflectively and may release the handle
 * afterwards. All state is static, and init must run first: every SDK call passes mActivity, and
 * nothing is delivered while mActionCallback is null. A handle of -1 means none is registered.
 */
package com.netease.nusdk.base;

import android.app.Activity;
import android.util.Log;

import com.netease.nusdk.helper.NEExpandListener;
import com.netease.nusdk.helper.NEOnlineExitListener;
import com.netease.nusdk.helper.NEOnlineHelper;
import com.netease.nusdk.helper.NEOnlineInitListener;
import com.netease.nusdk.helper.NEOnlineLoginListener;
import com.netease.nusdk.helper.NEOnlinePayResultListener;
import com.netease.nusdk.helper.NEOnlineUser;
import com.netease.nusdk.helper.NEPayResultExtendListener;
import com.netease.nusdk.utils.Constants;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class NELuaAdaper {
	private static final String RESULTE_STR = "result";
	private static final String MESSAGE_STR = "msg";

	private static final String TAG = "sfwarning";

	private static Activity mActivity;
	private static NEActionCallback mActionCallback;
	/**
	 * Lua function handles, where -1 means no function is held; the release and call paths both
	 * check for it.
	 */
	static int mLuaLoginCallBackFunc = -1;
	private static int mLuaExtenCallBackFunc = -1;
	static int mLuaInitCallbackFunc = -1;
	/**
	 * An init result that arrived before any Lua init callback was registered, held until
	 * setInitListener delivers it and then cleared so it is sent once.
	 */
	static String mInitResponse = null;

	public static void onCreate(Activity context) {
		NEOnlineHelper.onCreate(context, new NEOnlineInitListener() {
			@Override
			public void onResponse(String tag, String value) {
				JSONObject ret = new JSONObject();
				try {
					ret.put("tag", tag);
					ret.put("value", value);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The result is always stored first; if a handle already exists it is sent at once
				// with remove=true, releasing the handle after this single delivery, and the
				// buffer is cleared.
				mInitResponse = ret.toString();
				if (mLuaInitCallbackFunc != -1) {
					runGLThreadCallBack(mLuaInitCallbackFunc, mInitResponse,
							true);
					mInitResponse = null;
				}
			}
		});
	}

	public static void init(Activity context, NEActionCallback callback) {
		mActivity = context;
		mActionCallback = callback;
		// Registers the init listener before the login listener; login events go to whatever
		// handle setLoginListener holds when they fire and are sent with remove=false, so one Lua
		// function serves repeated logins and logouts.
		onCreate(context);
		NEOnlineHelper.setLoginListener(mActivity, new NEOnlineLoginListener() {

			@Override
			public void onLogout(Object msg) {
				JSONObject ret = new JSONObject();
				try {
					ret.put(RESULTE_STR, "logout");
					// A null message is sent as the string "nil", matching getLuaStr.
					ret.put(MESSAGE_STR, msg == null ? "nil" : msg.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				runGLThreadCallBack(mLuaLoginCallBackFunc, ret.toString(), false);
			}

			@Override
			public void onLoginSuccess(NEOnlineUser user, Object msg) {
				JSONObject ret = new JSONObject();
				try {
					ret.put(RESULTE_STR, "success");
					ret.put(MESSAGE_STR, msg == null ? "nil" : msg.toString());
					ret.put("id", user.getId());
					ret.put("channelId", getLuaStr(user.getChannelId()));
					ret.put("channelUserId",
							getLuaStr(user.getChannelUserId()));
					ret.put("userName", getLuaStr(user.getUserName()));
					ret.put("token", getLuaStr(user.getToken()));
					ret.put("productCode", getLuaStr(user.getProductCode()));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// JSONObject writes '/' as '\/'; this undoes it so values containing slashes reach
				// Lua unchanged, e.g. "a\/b" becomes "a/b".
				String result = ret.toString().replace("\\/", "/");
				runGLThreadCallBack(mLuaLoginCallBackFunc, result, false);
			}

			@Override
			public void onLoginFailed(String reason, Object msg) {
				JSONObject ret = new JSONObject();
				try {
					ret.put(RESULTE_STR, "fail");
					ret.put(MESSAGE_STR, msg == null ? "nil" : msg.toString());
					ret.put("reason", getLuaStr(reason));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				runGLThreadCallBack(mLuaLoginCallBackFunc, ret.toString(), false);
			}
		});
	}

	/**
	 * Releases a stored Lua handle through the bridge, skipping the -1 sentinel.
	 */
	private static void removeLuaFunc(int func) {
		if (func != -1) {
			callCocos2dxLuaJavaBridgeReleaseLuaFunction(func);
		}
	}

	/**
	 * Does nothing when func is -1 or init has not supplied a callback, so results arriving then
	 * are lost. Otherwise the Runnable, run wherever mActionCallback chooses, calls the Lua
	 * function with param and, when remove is true, releases the handle right afterwards for
	 * one-shot callbacks.
	 */
	public static void runGLThreadCallBack(final int func, final String param,
			final boolean remove) {
		if (func != -1 && mActionCallback != null) {
			mActionCallback.callback(new Runnable() {
				@Override
				public void run() {
					callCocos2dxLuaJavaBridgeCallLuaFunctionWithString(func,
							param);
					if (remove) {
						callCocos2dxLuaJavaBridgeReleaseLuaFunction(func);
					}
				}
			});
		}
	}

	/**
	 * Maps null or empty input to "nil" so Lua always gets a non-empty value; e.g. "" gives "nil",
	 * while "abc" stays "abc".
	 */
	static String getLuaStr(String input) {
		if (input == null || input.length() <= 0) {
			return "nil";
		}
		return input;
	}

	/**
	 * Both exit outcomes release func after delivering, so each exit call needs a fresh handle.
	 */
	public static void exit(final int func) {
		NEOnlineHelper.exit(mActivity, new NEOnlineExitListener() {
			@Override
			public void onSDKExit(boolean exit) {
				JSONObject ret = new JSONObject();
				try {
					ret.put(RESULTE_STR, exit == true ? "exit" : "noExit");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				runGLThreadCallBack(func, ret.toString(), true);
			}

			@Override
			public void onNoExiterProvide() {
				JSONObject ret = new JSONObject();
				try {
					ret.put(RESULTE_STR, "noProvide");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				runGLThreadCallBack(func, ret.toString(), true);
			}
		});
	}

	public static void login(String args) {
		NEOnlineHelper.login(mActivity, args);
	}

	public static void logout(String args) {
		NEOnlineHelper.logout(mActivity, args);
	}

	/**
	 * Releases the old login handle before replacing it; passing -1 only clears it, after which
	 * login events are dropped.
	 */
	public static void setLoginListener(final int value) {
		removeLuaFunc(mLuaLoginCallBackFunc);
		mLuaLoginCallBackFunc = value;
	}

	public static void setInitListener(final int value) {
		removeLuaFunc(mLuaInitCallbackFunc);
		mLuaInitCallbackFunc = value;
		// Delivers an init result that arrived earlier. E.g. SDK init finishes first, so onCreate
		// stores the JSON with no handle; a later setInitListener(5) sends it to 5, releases 5 and
		// clears the buffer.
		if (mLuaInitCallbackFunc != -1 && mInitResponse != null) {
			runGLThreadCallBack(mLuaInitCallbackFunc, mInitResponse, true);
			mInitResponse = null;
		}
	}

	/**
	 * Results are sent with remove=false, so func stays held for every later response; nothing in
	 * this class releases it.
	 */
	public static void setPayResultExtendListener(final int func) {
		NEOnlineHelper.setPayResultExtendListener(mActivity,
				new NEPayResultExtendListener() {
					@Override
					public void onPayResponse(String tag, String value) {
						JSONObject ret = new JSONObject();
						try {
							ret.put("tag", tag);
							ret.put("value", value);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						runGLThreadCallBack(func, ret.toString(), false);
					}
				});
	}

	public static boolean isMusicEnabled() {
		return NEOnlineHelper.isMusicEnabled(mActivity);
	}

	/**
	 * charge, pay and payExtend share one result pattern: success and fail release func after
	 * delivery, while "oderno" keeps it, so a later success or fail can still reach the same Lua
	 * function.
	 */
	public static void charge(String type, int price, int count, String paycode,
						 String info, final int func) {
		NEOnlineHelper.charge(mActivity, type, price, count, paycode, info,
				new NEOnlinePayResultListener() {
					@Override
					public void onSuccess(String remain) {
						JSONObject ret = new JSONObject();
						try {
							ret.put(RESULTE_STR, "success");
							ret.put("remain", remain);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						runGLThreadCallBack(func, ret.toString(), true);
					}

					@Override
					public void onOderNo(String remain) {
						JSONObject ret = new JSONObject();
						try {
							ret.put(RESULTE_STR, "oderno");
							ret.put("remain", remain);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						runGLThreadCallBack(func, ret.toString(), false);
					}

					@Override
					public void onFailed(String remain) {
						JSONObject ret = new JSONObject();
						try {
							ret.put(RESULTE_STR, "fail");
							ret.put("remain", remain);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						runGLThreadCallBack(func, ret.toString(), true);
					}
				});
	}

	public static void pay(int payType, String iapId, String payCode,
						   String amount, int quantity, String accountId, String roleId,
						   final int func) {
		NEOnlineHelper.pay(mActivity,payType, iapId, payCode, amount,
				quantity, accountId, roleId, new NEOnlinePayResultListener() {
					@Override
					public void onSuccess(String remain) {
						JSONObject ret = new JSONObject();
						try {
							ret.put(RESULTE_STR, "success");
							ret.put("remain", remain);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						runGLThreadCallBack(func, ret.toString(), true);
					}

					@Override
					public void onOderNo(String remain) {
						JSONObject ret = new JSONObject();
						try {
							ret.put(RESULTE_STR, "oderno");
							ret.put("remain", remain);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						runGLThreadCallBack(func, ret.toString(), false);
					}

					@Override
					public void onFailed(String remain) {
						JSONObject ret = new JSONObject();
						try {
							ret.put(RESULTE_STR, "fail");
							ret.put("remain", remain);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						runGLThreadCallBack(func, ret.toString(), true);
					}
				});
	}

	public static void payExtend(int payType, String iapId, String payCode,
								 String amount, String accountId, String roleId,
								 int quantity, String extend1, String extend2,
								 final int func) {
		NEOnlineHelper.payExtend(mActivity, payType, iapId,
				amount, accountId, payCode, roleId, quantity, extend1, extend2,
				new NEOnlinePayResultListener() {
					@Override
					public void onSuccess(String remain) {
						JSONObject ret = new JSONObject();
						try {
							ret.put(RESULTE_STR, "success");
							ret.put("remain", remain);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						runGLThreadCallBack(func, ret.toString(), true);
					}

					@Override
					public void onOderNo(String remain) {
						JSONObject ret = new JSONObject();
						try {
							ret.put(RESULTE_STR, "oderno");
							ret.put("remain", remain);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						runGLThreadCallBack(func, ret.toString(), false);
					}

					@Override
					public void onFailed(String remain) {
						JSONObject ret = new JSONObject();
						try {
							ret.put(RESULTE_STR, "fail");
							ret.put("remain", remain);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						runGLThreadCallBack(func, ret.toString(), true);
					}
				});
	}

	public static void setRoleData(String type, String gameRole,
			String gameRoleId, String gameRoleLevel, String serverName) {
		NEOnlineHelper.setRoleData(mActivity, type, gameRole,
				gameRoleId, gameRoleLevel, serverName);
	}

	public static void setDataInt(String key, int value) {
		NEOnlineHelper.setData(mActivity, key, value);
	}

	public static void setDataBoolean(String key, boolean value) {
		NEOnlineHelper.setData(mActivity, key, value);
	}

	public static void setDataString(String key, String value) {
		NEOnlineHelper.setData(mActivity, key, value);
	}

	public static void setDataFloat(String key, float value) {
		NEOnlineHelper.setData(mActivity, key, value);
	}

	/**
	 * Replaces the previous extend handle, then builds size listeners keyed "callback0" to
	 * "callback{size-1}", each carrying its own index and the same func. Size 3 gives callback0 to
	 * callback2 with indexes 0 to 2, and a size of 0 or less gives an empty map. The SDK's return
	 * string is handed back to the caller.
	 */
	public static String extend(String tag, int size, final int func) {
		removeLuaFunc(mLuaExtenCallBackFunc);
		mLuaExtenCallBackFunc = func;
		Map<String, NEExpandListener> params = new HashMap<String, NEExpandListener>();
		for (int i = 0; i < size; i++) {
			params.put("callback" + i, new SFLuaExpandListener(i, func));
		}
		return NEOnlineHelper.extend(mActivity, tag, params);
	}

	/**
	 * Looks up the bridge class and its release method by reflection through the activity's class
	 * loader on each call, then invokes it statically with func. Any failure, including a null
	 * mActivity before init, is caught and only logged, so callers never see an exception.
	 */
	static void callCocos2dxLuaJavaBridgeReleaseLuaFunction(int func) {
		try {
			final Class<?> cls = mActivity.getClassLoader().loadClass(
					IUtils.bytesToString(Constants.BRIDGE_CLASS));
			Method method = cls.getMethod(
					IUtils.bytesToString(Constants.RELEASE_METHOD),
					int.class);
			method.invoke(null, func);
		} catch (Exception e1) {
			Log.w(TAG,
					IUtils.bytesToString(Constants.BRIDGE_CLASS) + " not found");
		}
	}

	/**
	 * Uses the same reflective path as the release call but invokes the two-argument method with
	 * the handle and the JSON string; a failed lookup is logged and the result is dropped.
	 */
	static void callCocos2dxLuaJavaBridgeCallLuaFunctionWithString(int func,
																   String content) {
		try {
			final Class<?> cls = mActivity.getClassLoader().loadClass(
					IUtils.bytesToString(Constants.BRIDGE_CLASS));
			Method method = cls.getMethod(
					IUtils.bytesToString(Constants.CALL_WITH_STRING_METHOD),
					int.class, String.class);
			method.invoke(null, func, content);
		} catch (Exception e1) {
			Log.w(TAG, IUtils.bytesToString(Constants.CALL_WITH_STRING_NAME)
					+ " not found");
		}
	}
}
