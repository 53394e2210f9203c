package com.netease.nusdk.helper;

/**
 * 全局扩展方法
 */
public interface NEExpandListener {

    /**
     * 回调
     *
     * @param action   命令
     * @param jsonResp 返回参数
     */
    void onResponse(String action, String jsonResp);
}
