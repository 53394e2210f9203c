/*
 * Callbacks for the outcome of submitting game role information.
 */
package com.netease.npsdk.usercenter;

public interface NPSubmitRoleListener {
	
	/**
     * 提交游戏角色信息成功回调
     */
    public void submitSuccess();
    
	/**
     * 提交游戏角色信息失败回调
     */
    public void submitFail(String reason);
}
