/*
 * Result callback for ComReq.request; on failure ComReq calls it with false, a null reader and an
 * empty message.
 */
package com.netease.nusdk.base;

public interface IHttpListener {

    void response(boolean success, ByteReader out, String msg);
}
