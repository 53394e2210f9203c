package com.netease.nusdk.base;

public interface IHttpListener {

    void response(boolean success, IPR out, String msg);
}
