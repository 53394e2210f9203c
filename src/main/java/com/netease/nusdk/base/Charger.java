/*
 * Abstract ICharger base that leaves charge and pay to subclasses and supplies createOrder, which
 * reads the shared online user from UserHolder and either reports failure through afterCreate or
 * hands the user's channel user id and token to a new OrderCreator.
 */
package com.netease.nusdk.base;

import android.content.Context;

import com.netease.nusdk.dispatch.OrderCreator;
import com.netease.nusdk.dispatch.UserHolder;
import com.netease.nusdk.helper.NEOnlineUser;

import java.util.Map;

public abstract class Charger implements ICharger {

    /**
     * 创建订单
     */
    public void createOrder(Context act, PayInfo payInfo, DoAfter afterCreate, Map payInfoMap) {
        OrderCreator creator = new OrderCreator();
        NEOnlineUser user = UserHolder.getInstance().onlineUser;
        // No user has been created or set in UserHolder yet, so the order cannot carry a channel
        // user id; the callback gets a null exception.
        if (user == null) {
            afterCreate.afterFailed("user id is null", null);
        } else {
            creator.createOrder(act, afterCreate, payInfo,
                    user.getChannelUserId(),
                    user.getToken(), payInfoMap);
        }
    }


}
