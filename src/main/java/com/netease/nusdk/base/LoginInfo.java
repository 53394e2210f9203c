/*
 * Holds an app id, a user id and a channel id, the last stored as sdk_id.
 */
package com.netease.nusdk.base;

public class LoginInfo {
	public String app_id;
	public String sdk_id;
	public String sdk_user_id;
	public LoginInfo(String mAppId, String mChannelId,String mUserId) {
		app_id = mAppId;
		sdk_id = mChannelId;
		sdk_user_id = mUserId;
	}
}
