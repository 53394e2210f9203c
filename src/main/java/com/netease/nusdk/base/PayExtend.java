package com.netease.nusdk.base;

import android.content.Context;

import com.netease.nusdk.dispatch.OrderCreator;
import com.netease.nusdk.dispatch.UserHolder;
import com.netease.nusdk.helper.NEOnlineUser;

import java.util.Map;

/**
 * This class creates an order before pay
 */
public abstract class PayExtend implements IPayExtend {
    // creates the order for the current user, fails if no user is logged in
    public void createOrder(final Context context, final PayInfo payInfo, final DoAfter doAfter, Map customMap) {
        OrderCreator orderCreator = new OrderCreator();
        NEOnlineUser user = UserHolder.getInstance().onlineUser;
        // Without a user, OrderCreator is never called. doAfter.afterFailed receives the message
        // with a null second argument.
        if (user == null) {
            doAfter.afterFailed("user id is null", null);
        } else {
            // The channel user id and token come from the stored user.
            orderCreator.createOrder(context, doAfter, payInfo, user.getChannelUserId(), user.getToken(), customMap);
        }
    }
}
