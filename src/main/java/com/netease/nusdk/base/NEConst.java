/*
 * Holds the SDK version and the order request URL; the URL is looked up once in the static
 * initializer and stays fixed afterwards.
 */
package com.netease.nusdk.base;

import com.netease.nusdk.utils.Utils;

@SuppressWarnings("UnusedDeclaration")
public class NEConst {
    public static final String NUSDK_VERSION = "2.1.0";
    /**下单请求地址**/
    public static final String ORDER_URL;

    // 从 manifest meta-data "com.netease.nusdk.ORDER_URL" 读取, 未配置时用默认地址
    static {
        String url = Utils.getMetaDataString(Utils.getApplicationContext(), "com.netease.nusdk.ORDER_URL");
        ORDER_URL = url != null ? url : "https://api.payment-service.example/fs/order";
    }
}
