package com.netease.nusdk.base;

import com.netease.nusdk.helper.NEOnlinePayResultListener;

/**
 * This class is extended with {@link PayInfo}, it can transfer much more information of your game item.
 */

public class PayExtendInfo extends PayInfo{
    /**
     * the item code of game item
     * */
    public String itemCode;
    /**
     * the number in stock
     * */
    public String remain;
    /**
     * This instance will transfer to pay method, your game item information is in the instance.
     */
    public PayExtendInfo(int unitPrice, String itemName,String itemCode,String remain,int productCount,String callbackUrl,
            String callbackInfo, NEOnlinePayResultListener resultListener) {
        // The superclass takes itemName before unitPrice, the reverse of this constructor.
        // itemCode and remain are stored as given, with remain kept as a string.
        super(itemName, unitPrice, productCount, callbackUrl, callbackInfo, resultListener);
        this.itemCode = itemCode;
        this.remain = remain;
    }


}
