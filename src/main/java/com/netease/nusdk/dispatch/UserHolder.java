/*
 * Lazily created shared holder whose public onlineUser field callers read and write directly.
 */
package com.netease.nusdk.dispatch;

import com.netease.nusdk.helper.NEOnlineUser;

public final class UserHolder {
	private static UserHolder instance;
	public NEOnlineUser onlineUser;

	public static UserHolder getInstance() {
		if (instance == null) {
			instance = new UserHolder();
		}
		return instance;
	}
}
