/*
 * Callbacks reporting success or failure of real-name verification, each with a string.
 */
package com.netease.npsdk.usercenter;

public interface NPRealNameRegListener {
	
	/**
     * 实名认证成功回调
     */
    public void realNameRegSuccess(String recallInfo);
    
	/**
     * 实名认证失败回调
     */
    public void realNameRegFail(String recallInfo);
}
