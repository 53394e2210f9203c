/*
 * Payment callback that each charge, pay and payExtend overload hands to SdkBridge.
 */
package com.netease.nusdk.helper;

public interface NEOnlinePayResultListener {
    public void onSuccess(String txnId);

    public void onFailed(String txnId);

    public void onOderNo(String txnId);

}
