/*
 * Callback that receives a Runnable and decides how and when to run it.
 */
package com.netease.nusdk.base;

public interface NEActionCallback {
    public void callback(Runnable command);
}
