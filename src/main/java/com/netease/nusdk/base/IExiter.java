/*
 * Exit hook that reports back through an NEOnlineExitListener.
 */
package com.netease.nusdk.base;

import android.app.Activity;

import com.netease.nusdk.helper.NEOnlineExitListener;

public interface IExiter {

    void exit(Activity act, NEOnlineExitListener exitListener);
}
