package com.netease.npsdk.helper;

/**
 * @description 回传数据
 */
public interface NPInfoListener {
    /**
     * @param resultCode   返回码
     * @param resultString 返回内容
     * @return void
     * @description 回调函数
     */
    void onCallBack(int resultCode, String resultString);
}
