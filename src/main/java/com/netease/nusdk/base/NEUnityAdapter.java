/*
 * Bridges calls from Unity script to the online SDK. Each public entry method first runs
 * prepareWaitingHandler, which makes sure a Handler on the main looper is bound to the given
 * Activity. It then packs its arguments into a Bundle under the string keys below and posts an
 * integer message code through sendMsg. handleMessage switches on that code, unpacks the Bundle
 * and calls NEOnlineHelper or PayResultBridge. Results return to Unity through
 * UnityPlayer.UnitySendMessage as JSON text built by the to*String helpers. initHandle and
 * handleContext are shared static state, so prepareWaitingHandler must run before sendMsg or
 * initHandle is still null.
 */
package com.netease.nusdk.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.netease.nusdk.dispatch.PayResultBridge;
import com.netease.nusdk.helper.NEExpandListener;
import com.netease.nusdk.helper.NEOnlineHelper;
import com.netease.nusdk.helper.NEOnlineInitListener;
import com.netease.nusdk.helper.NEOnlineLoginListener;
import com.netease.nusdk.helper.NEOnlineUser;
import com.netease.nusdk.helper.NEPayResultExtendListener;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NEUnityAdapter {
    /**
     * Values stored under ONCREATE_TYPE so the MSG_ONCREATE case can choose between the SDK's
     * onCreate with an init listener (1) and without one (0).
     */
    public class OnCreateType{
        static final int ONCREATE_TYPE_LIS=1;
        static final int ONCREATE_TYPE_NOLIS=0;
    }

    /**
     * Message codes sent by the entry methods and matched by the switch in handleMessage. Each
     * case relies on its code being unique. A code with no case reaches default and is dropped
     * without any call.
     */
    static final int MSG_ONCREATE = 1;
    static final int MSG_STOP = 2;
    static final int MSG_ONRESUME = 3;
    static final int MSG_ONPAUSE = 4;
    static final int MSG_ONRESTART = 5;
    static final int MSG_ONDESTROY = 6;
    static final int MSG_EXIT = 7;

    static final int MSG_LOGIN = 8;
    static final int MSG_LOGOUT = 9;
    
    static final int MSG_CHARGE = 10;
    static final int MSG_PAY = 11;
    static final int MSG_SETROLEDATA = 12;
    static final int MSG_SETDATA = 13;
    static final int MSG_SETLOGINLISTENER = 14;
    static final int MSG_ISMUSICENABLE = 15;
    static final int MSG_EXTEND_PAY = 16;
    static final int MSG_EXTEND = 17;
    static final int MSG_SETPAYLISTENER = 18;    
    static final int MSG_PAY_V2 = 19;
    static final int MSG_EXTENDED_PAY_V2 = 20;
    
    /**
     * Bundle keys. The same constant is written by an entry method and read back in handleMessage,
     * so both sides must use it unchanged. A mismatched key reads back as null from getString or 0
     * from getInt.
     */
    static final String DATA_VALUE ="data_value";
    static final String DATA_KEY="data_key";
    static final String GAME_OBJECT="game_object";
    static final String GAME_CALLBACK_METHOD="game_runtimeScriptMethod";
    static final String PAY_ITEMNAME="pay_item_name";
    static final String PAY_ITEMID="pay_item_id";
    static final String PAY_PRODUCTID="pay_product_id";
    static final String PAY_CURRENT_CY_TYPE="pay_current_cy_type";
    static final String PAY_UNITPRICE="pay_unit_price";
    static final String PAY_COUNT="pay_count";
    static final String PAY_REMAIN="pay_remain";
    static final String PAY_CALLBACKINFO="pay_callbackinfo";
    static final String PAY_CALLBACKURL="pay_callbackurl";
    static final String ZONEID = "zoneId";
    static final String ZONENAME = "zoneName";
    static final String ROLEID = "roleId";
    static final String ROLENAME = "roleName";
    static final String ROLELEVEL = "roleLevel";
    static final String CUSTOMPARAMS ="customParams";
    static final String ONCREATE_TYPE ="oncreatetype";
    /**
     * Shared handler that every entry method posts to. It is rebuilt whenever a different Context
     * object arrives, and its anonymous subclass captures that Context.
     */
    static Handler initHandle = null;
    static Context handleContext = null;    // the Activity initHandle acts on
    

    /**
     * Marks the request as type 0 (ONCREATE_TYPE_NOLIS), so the handler calls
     * NEOnlineHelper.onCreate without a listener and nothing is reported back to Unity.
     */
    public static void onCreate(final Context context)
    {
        prepareWaitingHandler(context);
        Bundle bundle = new Bundle();
        bundle.putInt(ONCREATE_TYPE, OnCreateType.ONCREATE_TYPE_NOLIS);
        sendMsg(MSG_ONCREATE,bundle);
    }
    /**
     * Marks the request as type 1 (ONCREATE_TYPE_LIS) and stores the Unity object and method
     * names. The SDK's init result then reaches that method as
     * {"tag":code,"value":message,"customParams":""}.
     */
    public static void onCreate(final Context context,String gameObject,String callMethod)
    {
        prepareWaitingHandler(context);
        Bundle bundle = new Bundle();
        bundle.putInt(ONCREATE_TYPE, OnCreateType.ONCREATE_TYPE_LIS);
        bundle.putString(GAME_OBJECT, gameObject);
        bundle.putString(GAME_CALLBACK_METHOD, callMethod);
        sendMsg(MSG_ONCREATE,bundle);
    }
    /**
     * Registers Unity receivers for login events. The handler wraps them in a listener that sends
     * result "0" on logout, "1" with user info on success and "2" on failure.
     */
    public static void setLoginListener(final Context context,String gameObject,String callMethod)
    {
        prepareWaitingHandler(context);
        Bundle bundle = new Bundle();
        bundle.putString(GAME_OBJECT, gameObject);
        bundle.putString(GAME_CALLBACK_METHOD, callMethod);
        sendMsg(MSG_SETLOGINLISTENER,bundle);
    }
    /**
     * This and the other lifecycle forwards send a null Bundle, because their cases read no data
     * and only pass the stored Activity to the matching NEOnlineHelper call.
     */
    public static void onStop(final Context context)
    {
        prepareWaitingHandler(context);
        sendMsg(MSG_STOP,null);
    }
    public static void onResume(final Context context)
    {
        prepareWaitingHandler(context);
        sendMsg(MSG_ONRESUME,null);
    }
    public static void onPause(final Context context)
    {
        prepareWaitingHandler(context);
        sendMsg(MSG_ONPAUSE,null);
    }
    public static void onRestart(final Context context)
    {
        prepareWaitingHandler(context);
        sendMsg(MSG_ONRESTART,null);
    }
    public static void onDestroy(final Context context)
    {
        prepareWaitingHandler(context);
        sendMsg(MSG_ONDESTROY,null);
    }
    /**
     * Exit is routed through PayResultBridge.exitGame rather than NEOnlineHelper, with the Unity
     * object and method passed along for its reply.
     */
    public static void exit(final Context context,String gameObject,String callMethod)
    {
        prepareWaitingHandler(context);
        Bundle bundle = new Bundle();
        bundle.putString(GAME_OBJECT, gameObject);
        bundle.putString(GAME_CALLBACK_METHOD, callMethod);
        sendMsg(MSG_EXIT,bundle);
    }
    
    /**
     * customParams travels as a plain string to NEOnlineHelper.login. The login listener later
     * echoes back whatever object the SDK hands it.
     */
    public static void login(final Context context,String customParams) 
    {
        prepareWaitingHandler(context);
        Bundle bundle = new Bundle();
        bundle.putString(CUSTOMPARAMS, customParams);
        sendMsg(MSG_LOGIN,bundle);
    }
    
    
    public static void logout(final Context context,String customParams)
    {
        prepareWaitingHandler(context);
        Bundle bundle = new Bundle();
        bundle.putString(CUSTOMPARAMS, customParams);
        sendMsg(MSG_LOGOUT,bundle);
    }
    /**
     * Order fields are stored under the shared PAY_* keys, and the handler reads them back into
     * PayResultBridge.charge.
     */
    public static void charge(final Context context,String gameObject,String itemName, int unitPrice,int count, String callBackInfo,String callBackUrl,String callMethod)
    {
    	prepareWaitingHandler(context);
    	Bundle bundle = new Bundle();
        bundle.putString(GAME_OBJECT, gameObject);
        bundle.putString(GAME_CALLBACK_METHOD, callMethod);
        bundle.putString(PAY_ITEMNAME, itemName);
        bundle.putInt(PAY_UNITPRICE, unitPrice);
    	bundle.putInt(PAY_COUNT, count);
    	bundle.putString(PAY_CALLBACKINFO, callBackInfo);
    	bundle.putString(PAY_CALLBACKURL, callBackUrl);
    	sendMsg(MSG_CHARGE,bundle);
    }

    /**
     * This overload carries a product id and currency type and posts MSG_PAY_V2. The handler
     * passes those two between unitPrice and itemName to PayResultBridge.pay.
     */
    public static void pay(final Context context,String gameObject, int unitPrice, String productId,String currentCyType, String itemName,int count,String callBackInfo,String callBackUrl,String callMethod)
    {
        prepareWaitingHandler(context);
        Bundle bundle = new Bundle();
        bundle.putString(GAME_OBJECT, gameObject);
        bundle.putString(GAME_CALLBACK_METHOD, callMethod);

        bundle.putString(PAY_ITEMNAME, itemName);
        bundle.putInt(PAY_UNITPRICE, unitPrice);
        bundle.putInt(PAY_COUNT, count);
        bundle.putString(PAY_CALLBACKINFO, callBackInfo);
        bundle.putString(PAY_CALLBACKURL, callBackUrl);

        bundle.putString(PAY_PRODUCTID, productId);
        bundle.putString(PAY_CURRENT_CY_TYPE, currentCyType);
        sendMsg(MSG_PAY_V2,bundle);
    }
    /**
     * This overload has no product id or currency type and posts MSG_PAY, which reaches the
     * shorter PayResultBridge.pay overload.
     */
    public static void pay(final Context context,String gameObject, int unitPrice,String itemName,int count,String callBackInfo,String callBackUrl,String callMethod)
    {
        prepareWaitingHandler(context);
        Bundle bundle = new Bundle();
        bundle.putString(GAME_OBJECT, gameObject);
        bundle.putString(GAME_CALLBACK_METHOD, callMethod);
        bundle.putString(PAY_ITEMNAME, itemName);
        bundle.putInt(PAY_UNITPRICE, unitPrice);
        bundle.putInt(PAY_COUNT, count);
        bundle.putString(PAY_CALLBACKINFO, callBackInfo);
        bundle.putString(PAY_CALLBACKURL, callBackUrl);
        sendMsg(MSG_PAY,bundle);
    }
    /**
     * The extended order with product id and currency type posts MSG_EXTENDED_PAY_V2. The handler
     * reorders the fields so PayResultBridge.payExtend receives price, productId, currentCyType,
     * itemName and then itemCode.
     */
    public static void payExtend(final Context context,String gameObject, int unitPrice,String itemName,
            String productId,String currentCyType,String itemCode,String remain,int count,String callBackInfo,String callBackUrl,String callMethod)
    {
        prepareWaitingHandler(context);
        Bundle bundle = new Bundle();
        bundle.putString(GAME_OBJECT, gameObject);
        bundle.putString(GAME_CALLBACK_METHOD, callMethod);
        bundle.putString(PAY_ITEMNAME, itemName);
        bundle.putInt(PAY_UNITPRICE, unitPrice);
        bundle.putInt(PAY_COUNT, count);
        bundle.putString(PAY_CALLBACKINFO, callBackInfo);
        bundle.putString(PAY_CALLBACKURL, callBackUrl);
        bundle.putString(PAY_REMAIN, remain);
        bundle.putString(PAY_ITEMID, itemCode);
        bundle.putString(PAY_PRODUCTID, productId);
        bundle.putString(PAY_CURRENT_CY_TYPE, currentCyType);
        sendMsg(MSG_EXTENDED_PAY_V2,bundle);
    }
    /**
     * The extended order without product id posts MSG_EXTEND_PAY. It is handled by
     * PayResultBridge.payCompact, not payExtend.
     */
    public static void payExtend(final Context context,String gameObject, int unitPrice,String itemName,
            String itemCode,String remain,int count,String callBackInfo,String callBackUrl,String callMethod)
    {
        prepareWaitingHandler(context);
        Bundle bundle = new Bundle();
        bundle.putString(GAME_OBJECT, gameObject);
        bundle.putString(GAME_CALLBACK_METHOD, callMethod);
        bundle.putString(PAY_ITEMNAME, itemName);
        bundle.putInt(PAY_UNITPRICE, unitPrice);
        bundle.putInt(PAY_COUNT, count);
        bundle.putString(PAY_CALLBACKINFO, callBackInfo);
        bundle.putString(PAY_CALLBACKURL, callBackUrl);
        bundle.putString(PAY_REMAIN, remain);
        bundle.putString(PAY_ITEMID, itemCode);
        sendMsg(MSG_EXTEND_PAY,bundle);
    }
    /**
     * Fields are stored by key, so their order in the Bundle does not matter. The handler passes
     * them on as roleId, roleName, roleLevel, zoneId, zoneName.
     */
    public static void setRoleData(final Context context, String roleId, String roleName, String roleLevel, String zoneId,String zoneName)
    {
        prepareWaitingHandler(context);
        Bundle bundle = new Bundle();
        bundle.putString(ZONEID, zoneId);
        bundle.putString(ZONENAME, zoneName);
        bundle.putString(ROLEID, roleId);
        bundle.putString(ROLENAME, roleName);
        bundle.putString(ROLELEVEL, roleLevel);
        sendMsg(MSG_SETROLEDATA,bundle);
    }
    /**
     * Posts one key/value pair for NEOnlineHelper.setData. The matching getData below runs at once
     * instead of going through the handler.
     */
    public static void setData(final Context context,String key, String value)
    {
        prepareWaitingHandler(context);
        Bundle bundle = new Bundle();
        bundle.putString(DATA_KEY, key);
        bundle.putString(DATA_VALUE, value);
        sendMsg(MSG_SETDATA,bundle);
    }
    /**
     * stringMap is stored under GAME_CALLBACK_METHOD but holds JSON, not a method name. The
     * handler expects a "callbackmap" string holding "callbackcount" plus entries
     * "callback1".."callbackN" naming Unity methods, and an optional "extendcallback" for the
     * synchronous return value.
     */
    public static void extend(final Context context,String key, String gameObject,String stringMap) 
    {
        prepareWaitingHandler(context);
        Bundle bundle = new Bundle();
        bundle.putString(GAME_OBJECT, gameObject);
        bundle.putString(DATA_KEY, key);
        bundle.putString(GAME_CALLBACK_METHOD, stringMap);
        sendMsg(MSG_EXTEND,bundle);
    }
    /**
     * Only a Unity method name is stored. The pay result is sent with a null game object, as seen
     * in the MSG_SETPAYLISTENER case.
     */
    public static void setPayResultExtendListener(final Context context,String callMethod) 
    {
        prepareWaitingHandler(context);
        Bundle bundle = new Bundle();
        bundle.putString(GAME_CALLBACK_METHOD, callMethod);
        sendMsg(MSG_SETPAYLISTENER,bundle);
    }
    
    /**
     * Builds the login reply. For example, result "1" with a user gives
     * {"result":"1","userinfo":{"id":...,"channelid":...,"channeluserid":...,"username":...,"token":...,"productcode":...},"customParams":...},
     * with id turned into a string. With a null user the userinfo object is left out.
     */
    public static String toLoginResultString(String result,NEOnlineUser user,Object customParams)
    {
        JSONObject unityResult = new JSONObject();
        try {
            unityResult.put("result", result);
            if (user != null)
            {
                JSONObject userInfo = new JSONObject();
                userInfo.put("id",String.valueOf(user.getId()));
                userInfo.put("channelid",user.getChannelId());
                userInfo.put("channeluserid", user.getChannelUserId());
                userInfo.put("username", user.getUserName());
                userInfo.put("token", user.getToken());
                userInfo.put("productcode", user.getProductCode());
                unityResult.put("userinfo", userInfo);
            }
            // org.json removes a key when put is given null, so a null customParams leaves this
            // field out of the reply.
            unityResult.put(CUSTOMPARAMS, customParams);
         } catch (Exception e) {
            e.printStackTrace();
        }
        return unityResult.toString();
    }
    /**
     * Shared by the init listener and the extend callbacks. Both pass "" for customParams, so
     * their replies read {"tag":code,"value":message,"customParams":""}.
     */
    public static String toOnCreateString(String tag,String value,Object customParams)
    {
        JSONObject unityResult = new JSONObject();
        try {
            unityResult.put("tag", tag);
            unityResult.put("value", value);
            unityResult.put(CUSTOMPARAMS, customParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return unityResult.toString();
    }
    
    /**
     * Wraps the string returned synchronously by NEOnlineHelper.extend as
     * {"result":...,"customParams":""} for the optional "extendcallback" method.
     */
    public static String toExtendString(String result,Object customParams)
    {
        JSONObject unityResult = new JSONObject();
        try {
            unityResult.put("result", result);
            unityResult.put(CUSTOMPARAMS, customParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return unityResult.toString();
    }
    /**
     * Formats a pay-result callback as {"result":result,"value":message}.
     */
    public static String toPayResponse(String result,String value)
    {
        JSONObject unityResult = new JSONObject();
        try {
            unityResult.put("result", result);
            unityResult.put("value", value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return unityResult.toString();
    }
    
    /**
     * Appends the label followed by the value, with no separator. A null or empty value is written
     * as "NULL", so appendResult(sb,"id=","") adds "id=NULL".
     */
    public static void appendResult(StringBuilder inputSb,String name,String inputStr)
    {
        inputSb.append(name);
        inputSb.append((inputStr==null || inputStr.length() == 0)?"NULL":inputStr);
    }
    
    /**
     * Logs at error level whatever the content is.
     */
    public static void androidLog(String TAG,String logContent)
    {
        Log.e(TAG,logContent);
    }
    
    /**
     * Posting is asynchronous: the entry methods return before the SDK call runs on the main
     * looper. initHandle must already be set by prepareWaitingHandler, or sendMessage throws a
     * NullPointerException.
     */
    public static void sendMsg(int msgName,Bundle bundle)
    {
        Message msg = new Message();
        msg.what = msgName;
        msg.setData(bundle);
        initHandle.sendMessage(msg);
    }
    
    /**
     * Runs at once on the calling thread instead of being posted. The context must be an Activity
     * for the cast to succeed.
     */
    public static boolean isMusicEnabled(final Context context)
    {
        Log.e("ganga","ismusicEnable");
        return NEOnlineHelper.isMusicEnabled((Activity)context);
    }
    /**
     * Synchronous pass-through to NEOnlineHelper.getData on the caller's thread.
     */
    public static String getData(final Context context,String key,String value)
    {
        return NEOnlineHelper.getData(context, key, value);
    }
    public static String getSdkVersion()
    {
        return NEOnlineHelper.getSdkVersion();
    }
    /**
     * Creates the shared handler lazily. Every SDK call it dispatches uses the context captured
     * here, so that context must be an Activity.
     */
    public static void prepareWaitingHandler(final Context context)
    {
        // The comparison is by reference. Passing a different Context object replaces the handler,
        // and messages already queued on the old handler still run against the old Context.
        if (initHandle== null || handleContext != context)
        {
            // Recorded first so the next call can tell whether this same Context is reused.
            handleContext = context;
            // all SDK calls are dispatched on the main looper
            initHandle = new Handler(((Activity)context).getApplication().getMainLooper())
            {
                @Override
                public void handleMessage(Message msg) {
                    // Each case reads back the Bundle keys written by the matching entry method.
                    // Data is always read from msg, never from the entry method's arguments.
                    switch(msg.what)
                    {
                    case MSG_ONCREATE:
                        Bundle data = msg.getData();
                        // A Bundle without this key reads 0, which takes the no-listener branch.
                        if (data.getInt(ONCREATE_TYPE) == OnCreateType.ONCREATE_TYPE_LIS)
                        {
                            final String gameObject = data.getString(GAME_OBJECT);
                            final String callMethod = data.getString(GAME_CALLBACK_METHOD);
                            NEOnlineHelper.onCreate((Activity)context,new NEOnlineInitListener()
                            {
                                @Override
                                public void onResponse(String resultCode, String resultMessage) {
                                    String message = toOnCreateString(resultCode, resultMessage, "");
                                    UnityPlayer.UnitySendMessage(gameObject,callMethod,message);  
                                }
                                
                            });
                        }
                        else
                        {
                            NEOnlineHelper.onCreate((Activity)context);
                        }
                        break;
                    case MSG_STOP:
                        NEOnlineHelper.onStop((Activity)context);
                        break;
                    case MSG_ONRESUME:
                        NEOnlineHelper.onResume((Activity)context);
                        break;
                    case MSG_ONPAUSE:
                        NEOnlineHelper.onPause((Activity)context);
                        break;
                    case MSG_ONRESTART:
                        NEOnlineHelper.onRestart((Activity)context);
                        break;
                    case MSG_ONDESTROY:
                        NEOnlineHelper.onDestroy((Activity)context);
                        break;
                    case MSG_EXIT:
                        // Game object and method are forwarded so PayResultBridge can answer Unity
                        // itself.
                        PayResultBridge.getInstance().exitGame((Activity)context,msg.getData().getString(GAME_OBJECT),msg.getData().getString(GAME_CALLBACK_METHOD));
                        break;
                    case MSG_LOGIN:
                        NEOnlineHelper.login((Activity)context,msg.getData().getString(CUSTOMPARAMS));
                        break;
                    case MSG_LOGOUT:
                        NEOnlineHelper.logout((Activity)context,msg.getData().getString(CUSTOMPARAMS));
                        break;
                    case MSG_CHARGE:
                        String itemName = msg.getData().getString(PAY_ITEMNAME);
                        int unitPrice = msg.getData().getInt(PAY_UNITPRICE);
                        int count = msg.getData().getInt(PAY_COUNT);
                        String callBackInfo = msg.getData().getString(PAY_CALLBACKINFO);
                        String callBackUrl = msg.getData().getString(PAY_CALLBACKURL);
                        // Ints read back as 0 if absent. The game object and callback method are
                        // read straight from the Bundle at the call.
                        PayResultBridge.getInstance().charge(context,msg.getData().getString(GAME_OBJECT),itemName,unitPrice,count,callBackInfo,callBackUrl,msg.getData().getString(GAME_CALLBACK_METHOD));
                    	break;
                    case MSG_PAY_V2:
                        String itemName2 = msg.getData().getString(PAY_ITEMNAME);
                        int unitPrice2 = msg.getData().getInt(PAY_UNITPRICE);
                        int count2 = msg.getData().getInt(PAY_COUNT);
                        String callBackInfo2 = msg.getData().getString(PAY_CALLBACKINFO);
                        String callBackUrl2 = msg.getData().getString(PAY_CALLBACKURL);

                        String productId = msg.getData().getString(PAY_PRODUCTID);
                        String currentCyType = msg.getData().getString(PAY_CURRENT_CY_TYPE);
                        // productId and currentCyType sit between unitPrice and itemName here,
                        // which is not the order the entry method takes them in.
                        PayResultBridge.getInstance().pay(context,msg.getData().getString(GAME_OBJECT), unitPrice2, productId,currentCyType,itemName2,count2,callBackInfo2,callBackUrl2,msg.getData().getString(GAME_CALLBACK_METHOD));
                        break;
                    case MSG_PAY:
                        String itemName3 = msg.getData().getString(PAY_ITEMNAME);
                        int unitPrice3 = msg.getData().getInt(PAY_UNITPRICE);
                        int count3 = msg.getData().getInt(PAY_COUNT);
                        String callBackInfo3 = msg.getData().getString(PAY_CALLBACKINFO);
                        String callBackUrl3 = msg.getData().getString(PAY_CALLBACKURL);
                        PayResultBridge.getInstance().pay(context,msg.getData().getString(GAME_OBJECT),unitPrice3,itemName3,count3,callBackInfo3,callBackUrl3,msg.getData().getString(GAME_CALLBACK_METHOD));
                        break;
                    case MSG_SETROLEDATA:
                        String zoneId = msg.getData().getString(ZONEID);
                        String zoneName = msg.getData().getString(ZONENAME);
                        String roleId = msg.getData().getString(ROLEID);
                        String roleName = msg.getData().getString(ROLENAME);
                        String roleLevel = msg.getData().getString(ROLELEVEL);
                        // Uses the stored context without casting, unlike the lifecycle cases.
                        NEOnlineHelper.setRoleData(context,roleId,roleName,roleLevel,zoneId,zoneName);
                        break;
                    case MSG_SETDATA:
                        String key = msg.getData().getString(DATA_KEY);
                        String value = msg.getData().getString(DATA_VALUE);
                        NEOnlineHelper.setData(context,key,value);
                        break;
                    case MSG_SETLOGINLISTENER:
                        final String gameObject = msg.getData().getString(GAME_OBJECT);
                        final String callMethod = msg.getData().getString(GAME_CALLBACK_METHOD);
                        // The three numeric result codes let one Unity method tell the events
                        // apart. Only success carries user data.
                        NEOnlineLoginListener listener= new NEOnlineLoginListener()
                        {
                            public void onLogout(Object customParams)
                            {
                                String message = toLoginResultString("0",null,customParams);
                                UnityPlayer.UnitySendMessage(gameObject,callMethod,message);                            
                            }
                            public void onLoginSuccess(NEOnlineUser user,Object customParams)
                            {
                                String message = toLoginResultString("1",user,customParams);
                                UnityPlayer.UnitySendMessage(gameObject,callMethod, message);                            
                            }
                            public void onLoginFailed(String err,Object customParams)
                            {
                                String message = toLoginResultString("2",null,customParams);
                                UnityPlayer.UnitySendMessage(gameObject,callMethod,message);                            
                            }
                        };
                        // The listener captures this message's object and method names, so a later
                        // MSG_SETLOGINLISTENER registers a new listener with the new names.
                        NEOnlineHelper.setLoginListener((Activity)context,listener);
                        break;
                    case MSG_EXTEND_PAY:
                        String payItemName = msg.getData().getString(PAY_ITEMNAME);
                        int price = msg.getData().getInt(PAY_UNITPRICE);
                        int payCount = msg.getData().getInt(PAY_COUNT);
                        String pItemId = msg.getData().getString(PAY_ITEMID);
                        String remain = msg.getData().getString(PAY_REMAIN);
                        String payInfo = msg.getData().getString(PAY_CALLBACKINFO);
                        String payInfoUrl = msg.getData().getString(PAY_CALLBACKURL);
                        // The extended fields itemCode (PAY_ITEMID) and remain go to payCompact
                        // between itemName and count.
                        PayResultBridge.getInstance().payCompact(context,msg.getData().getString(GAME_OBJECT),price,payItemName,pItemId,remain,payCount,payInfo,payInfoUrl,msg.getData().getString(GAME_CALLBACK_METHOD));
                        break;
                    case MSG_EXTENDED_PAY_V2:
                        String payItemName2 = msg.getData().getString(PAY_ITEMNAME);
                        int price2 = msg.getData().getInt(PAY_UNITPRICE);
                        int payCount2 = msg.getData().getInt(PAY_COUNT);
                        String pItemId2 = msg.getData().getString(PAY_ITEMID);
                        String remain2 = msg.getData().getString(PAY_REMAIN);
                        String payInfo2 = msg.getData().getString(PAY_CALLBACKINFO);
                        String payInfoUrl2 = msg.getData().getString(PAY_CALLBACKURL);
                        String productId2 = msg.getData().getString(PAY_PRODUCTID);
                        String currentCyType2 = msg.getData().getString(PAY_CURRENT_CY_TYPE);
                        // Argument order is price, productId, currentCyType, itemName, itemCode,
                        // remain, count, then the callback info and URL.
                        PayResultBridge.getInstance().payExtend(context,msg.getData().getString(GAME_OBJECT),price2,productId2,currentCyType2,payItemName2,pItemId2,remain2,payCount2,payInfo2,payInfoUrl2,msg.getData().getString(GAME_CALLBACK_METHOD));
                        break;
                    case MSG_EXTEND:
                        final String gameObject2 = msg.getData().getString(GAME_OBJECT);
                        String callMethod2 = msg.getData().getString(GAME_CALLBACK_METHOD);
                        String key2 = msg.getData().getString(DATA_KEY);
                        try {
                            // The string stored under GAME_CALLBACK_METHOD is parsed as a JSON
                            // object here.
                            JSONObject unity = new JSONObject(callMethod2);
                            // callbackmap is read as a string and parsed again as its own JSON
                            // object.
                            String mapString = unity.getString("callbackmap");
                            JSONObject map= new JSONObject(mapString);
                            // callbackcount is read as a string and converted, so
                            // {"callbackcount":"2",...} builds two listeners.
                            int callBackMethodCount =Integer.parseInt(map.getString("callbackcount"));
                            Map<String,NEExpandListener> callMethodMap = new HashMap<String,NEExpandListener>();
                            for (int i = 0;i< callBackMethodCount;i++)
                            {
                                final NEExpandListener listener2;
                                // Keys are one-based, so i = 0 looks up "callback1". A missing key
                                // throws JSONException and the loop stops.
                                String mapKey = "callback"+String.valueOf(i+1);
                                // Declared final inside the loop so each listener keeps its own
                                // Unity method name. With callback1 = "OnA", that listener replies
                                // to OnA.
                                final String callMethod3 = map.getString(mapKey);
                                listener2 = new NEExpandListener()
                                {
                                    @Override
                                    public void onResponse(String resultCode, String resultMessage) {
                                        String message = toOnCreateString(resultCode, resultMessage, "");
                                        UnityPlayer.UnitySendMessage(gameObject2,callMethod3,message);  
                                    }
                                };
                                callMethodMap.put(mapKey, listener2);
                            }
                            // extend gets the map of listeners keyed "callback1".."callbackN" and
                            // returns a string at once. The listeners may fire later through
                            // toOnCreateString.
                            String extendresult = NEOnlineHelper.extend((Activity)context,key2, callMethodMap);
                            // isNull is true both when "extendcallback" is absent and when it is
                            // JSON null, and in either case the return value is not sent to Unity.
                            if (!unity.isNull("extendcallback"))
                            {
                                String message = toExtendString(extendresult, "");
                                UnityPlayer.UnitySendMessage(gameObject2,unity.getString("extendcallback"), message);                            
                            }
                        }
                        catch (JSONException e) {
                            // Any JSON failure before extend is reached means the SDK is never
                            // called and no callback fires. The error is only printed.
                            e.printStackTrace();
                        }
                        
                        break;
                    case MSG_SETPAYLISTENER:
                        final String callMethod4 = msg.getData().getString(GAME_CALLBACK_METHOD);
                        NEPayResultExtendListener listener3 = new NEPayResultExtendListener()
                        {
                            @Override
                            public void onPayResponse(String result, String message) {
                                String message2 = toPayResponse(result, message);
                                // Unlike the other replies, no game object is given here, only the
                                // method name.
                                UnityPlayer.UnitySendMessage(null,callMethod4, message2);  
                            }
                        };
                        NEOnlineHelper.setPayResultExtendListener((Activity)context, listener3);
                        break;
                    
                    // Codes with no case are ignored.
                    default:break;
                    }
                }

            };
        }
    }
}
