/*
 * Callback pair reporting whether initialization succeeded or failed, with an error message on
 * failure.
 */
package com.netease.npsdk.sh.login.callback;

public interface NeInitCallBack
{
    void onInitSuccess();
    
    void onInitFail(String errorMessage);
}
