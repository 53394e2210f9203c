/*
 * Receives payment results: onSuccess with code 0, onFail with the failure code.
 */
package com.netease.npsdk.pay.dratenor;

public interface NPDrateNorListener {

    public void onSuccess(int code, String message);

    public void onFail(int code, String error);
}
