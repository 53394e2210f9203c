/*
 * Abstract callback that combines payment success, failure and cancel results with the two exit
 * notices of NEOnlineExitListener.
 */
package com.netease.nusdk.helper;

public abstract class NEPayResultListener {
    public abstract void onSuccess(String txnId);

    public abstract void onFailed(String txnId);

    public abstract void onCanceled(String txnId);

    public abstract void onSDKExit(boolean success);

    public abstract void onNoExiterProvide();

}
