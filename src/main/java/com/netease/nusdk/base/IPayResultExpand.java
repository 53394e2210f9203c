/*
 * Lets a caller register a listener for extended payment results, given an Android Context.
 */
package com.netease.nusdk.base;

import android.content.Context;

import com.netease.nusdk.helper.NEPayResultExtendListener;

public interface IPayResultExpand {
    void setPayResultExtendListener(Context context, NEPayResultExtendListener payResultExtendListener);
}
