/*
 * Names the bundled settings resource and the magic value its decoded data must start with.
 */
package com.netease.nusdk.npsdk.resource;

public class Resource {
	public static final String ZY_COMMON_LOCAL_CONFIG = "online_android_common_npsdk.data";
	public static final int ONLIE_CF_MAGIC = -1995896575;
}
