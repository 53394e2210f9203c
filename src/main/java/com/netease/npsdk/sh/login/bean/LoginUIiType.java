/*
 * Five int constants, 0 through 4, naming login UI variants.
 */
package com.netease.npsdk.sh.login.bean;

public class LoginUIiType {

	public static final int LOGIN_TYPE_PHONE = 0;
	public static final int LOGIN_TYPE_ONE_THRID = 1;
	public static final int LOGIN_TYPE_SECOND_THRID = 2;
	public static final int LOGIN_TYPE_ACCOUNT_PASS = 3;
	public static final int LOGIN_TYPE_SECOND_DEFAULT = 4;

}
