/*
 * Holds a result code and a message string for switching accounts.
 */
package com.netease.npsdk.usercenter.bean;

public class BoltrendResult {

	public static final int SWITCH_ACCOUNT_CODE = 90881;
	public static String SWITCH_ACCOUNT_MSG = "switchAccount";
	
}
