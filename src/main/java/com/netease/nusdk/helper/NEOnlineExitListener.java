/*
 * Exit callback that NEOnlineHelper.exit hands unchanged to SdkBridge.exit.
 */
package com.netease.nusdk.helper;

/**
 * 退出回调
 */
public interface NEOnlineExitListener {
    public void onSDKExit(boolean suc);

    public void onNoExiterProvide();
}
