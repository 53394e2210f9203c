/*
 * Init callback that NEOnlineHelper.onCreate(activity, listener) passes to SdkBridge.init.
 */
package com.netease.nusdk.helper;

public interface NEOnlineInitListener {
    public void onResponse(String action, String jsonResp);
}
