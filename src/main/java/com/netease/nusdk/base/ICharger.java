/*
 * Payment entry points that take a PayInfo; Charger builds order creation on top of them.
 */
package com.netease.nusdk.base;

import android.content.Context;

public interface ICharger {

    void charge(Context act, PayInfo payInfo);
    void pay(Context context, PayInfo info);
}
