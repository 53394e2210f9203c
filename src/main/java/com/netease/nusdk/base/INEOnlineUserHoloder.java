/*
 * Static access to the single online user kept in UserHolder, the same field Charger.createOrder
 * reads before it creates an order.
 */
package com.netease.nusdk.base;

import android.content.Context;

import com.netease.nusdk.dispatch.UserHolder;
import com.netease.nusdk.helper.NEOnlineUser;
import com.netease.nusdk.utils.Utils;

public class INEOnlineUserHoloder {

    public static NEOnlineUser getOnlineUser() {
        return UserHolder.getInstance().onlineUser;
    }

    public static void setOnlineUser(NEOnlineUser user) {
        UserHolder.getInstance().onlineUser = user;
    }

    /**
     * Builds the user from the given channel user id, name and token plus the user id, channel id
     * and app id from Utils, replaces any stored user, and returns the new one.
     */
    public static NEOnlineUser createUser(Context context, String channelUserId, String userName, String token) {
        UserHolder holder = UserHolder.getInstance();
        holder.onlineUser = new NEOnlineUser(Utils.getUserId(),
                Utils.getChannelId(context), channelUserId, userName, token, Utils.getAppId(context));
        return holder.onlineUser;
    }
}
