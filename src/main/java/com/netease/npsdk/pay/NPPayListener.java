/*
 * Receives a payment's outcome: a success message, or an error code and message.
 */
package com.netease.npsdk.pay;

public interface NPPayListener {
	void paySuccess(String msg);

    void payFail(int errorCode, String msg);
}
