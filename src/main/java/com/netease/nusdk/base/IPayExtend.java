/*
 * Extension hook that receives a Context and PayInfo for a payment.
 */
package com.netease.nusdk.base;

import android.content.Context;

public interface IPayExtend {
    void payExtend(Context context, PayInfo payInfo);
}
