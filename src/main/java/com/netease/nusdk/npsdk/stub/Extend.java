/*
 * Handles extra requests from the game by key name, compared case-insensitively. setData forwards
 * user-center display and registration, login, payment and event reports to the helper's UI and
 * analytics calls, and ignores unknown keys. getData returns the current user's avatar URL or
 * ticket, or an empty string for any other key. setRoleData only logs its arguments.
 */
package com.netease.nusdk.npsdk.stub;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.netease.npsdk.analysis.NpAnalysis;
import com.netease.npsdk.helper.NPSDKHelper;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.nusdk.base.IExtend;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extend实现类
 */
public class Extend implements IExtend {

	private static final String TAG = "NUSDK_npsdk";
	private Context mContext;

	@Override
	public void setRoleData(Context paramContext, String roleId, String roleName, String roleLevel, String zoneId, String zoneName) {
		Log.e(TAG, "setRoleData: roleId = " + roleId + " roleName = " + roleName + " roleLevel = " + roleLevel + " zoneId = " + zoneId + " zoneName = " + zoneName);

	}

	@Override
	public void setData(Context paramContext, String key, Object value) {
		Log.e(TAG, "Is here :: set data with key = " + key + " and value = " + String.valueOf(value));
		// Stored in a field because the user-center Runnable reads it when it runs on the UI
		// thread; a later setData call made before then replaces it.
		mContext = paramContext;
		// For userCenter the context must be an Activity, and for the submit keys the value must
		// be a String.
		if(key.equalsIgnoreCase("userCenter")){
			// 显示个人中心
			Log.d(TAG, "Is here :: show user center");
			((Activity) paramContext).runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					NPSDKHelper.showUserCenter((Activity) mContext);					
					
				}
			});
		}else if(key.equalsIgnoreCase("submitReg")){
			// 提交注册信息
			Log.d(TAG, "Is here :: submit reg info");
			NpAnalysis.getInstance(mContext).AnalysisRegisterAccount((String)value);
		}else if(key.equalsIgnoreCase("submitLogin")){
			// 提交登陆信息
			Log.d(TAG, "Is here :: submit login info");
			NpAnalysis.getInstance(mContext).AnalysisLoginSuccessAccount((String)value);	
		}else if(key.equalsIgnoreCase("submitPayment")){
			// 提交充值信息
			Log.d(TAG, "Is here :: submit payment info");
			try{
				// The value must be JSON with transactionId, paymentType, currencyType and a
				// numeric currencyAmount, e.g.
				// {"transactionId":"t1","paymentType":"card","currencyType":"CNY","currencyAmount":6.5}.
				// A missing field or bad JSON is logged, and nothing is reported.
				JSONObject json = new JSONObject((String)value);
				String transactionId = json.getString("transactionId");
				String paymentType = json.getString("paymentType");
				String currencyType = json.getString("currencyType");
				float currencyAmount = (float) json.getDouble("currencyAmount");
				NpAnalysis.getInstance(mContext).AnalysisPayment(transactionId, paymentType, currencyType, currencyAmount);
			}catch (JSONException e) {
				e.printStackTrace();
				Log.e(TAG, "invalid parameters: " + (String)value);
			}
		}else if(key.equalsIgnoreCase("submitEvent")){
			// 提交事件信息
			Log.d(TAG, "Is here :: submit event info");
			NpAnalysis.getInstance(mContext).AnalysisEvent((String)value);
		}
	}	

	@Override
	public String getData(Context paramContext, String key, Object value) {
		String data = "";
		Log.e(TAG, "getData : set data with key = " + key + " and value = " + String.valueOf(value));
		if(key.equalsIgnoreCase("userAvatar")){
			// 获取用户头像
			Log.e(TAG, "userAvatar = " + UserInfo.getAvatarUrl());					
			data = UserInfo.getAvatarUrl();
		}else if(key.equalsIgnoreCase("userTicket")){
			// 获取用户票据
			Log.e(TAG, "userTicket requested");					
			data = UserInfo.getTicket();
		}
		return data;
	}
}
