package com.netease.npsdk.analysis;

import android.content.Context;

import com.netease.npsdk.utils.LogHelper;

/**
 * Description：数据分析事件. 原先对接的归因统计服务不在本工程中, 事件只写入 SDK 日志.
 */
public class NpAnalysis {
    private static final String TAG = "NpAnalysis";
    private static NpAnalysis instance;

    public static synchronized NpAnalysis getInstance(Context context) {
        if (instance == null) {
            instance = new NpAnalysis();
        }
        return instance;
    }

    public void init() {
        LogHelper.log(TAG, "init");
    }

    public void AnalysisExit() {
        LogHelper.log(TAG, "exit");
    }

    public void AnalysisOrder(String orderId, String currency, long amount) {
        LogHelper.log(TAG, "order: #orderId=" + orderId + " #currency=" + currency + " #amount=" + amount);
    }

    public void AnalysisRegisterAccount(String account) {
        LogHelper.log(TAG, "register: #account=" + account);
    }

    public void AnalysisLoginSuccessAccount(String account) {
        LogHelper.log(TAG, "login: #account=" + account);
    }

    public void AnalysisPayment(String transactionId, String paymentType, String currency, float amount) {
        LogHelper.log(TAG, "payment: #transactionId=" + transactionId + " #paymentType=" + paymentType
                + " #currency=" + currency + " #amount=" + amount);
    }

    public void AnalysisEvent(String event) {
        LogHelper.log(TAG, "event: " + event);
    }
}
