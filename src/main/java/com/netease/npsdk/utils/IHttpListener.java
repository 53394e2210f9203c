/*
 * Callback passed with ComReq requests; it receives a success flag, an IPR reader and an error
 * message.
 */
package com.netease.npsdk.utils;

public interface IHttpListener {
    void response(boolean isSuccess, IPR reader, String errMsg);
}
