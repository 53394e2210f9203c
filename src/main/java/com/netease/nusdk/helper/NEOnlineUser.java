package com.netease.nusdk.helper;

/**
 * 登录成功后的用户信息, 交给游戏的 NEOnlineLoginListener.onLoginSuccess (原生层经 JNI 读取这些 getter).
 */
public class NEOnlineUser {

    private final long id;
    private final String channelId;
    private final String channelUserId;
    private final String userName;
    private final String token;
    private final String productCode;

    public NEOnlineUser(long id, String channelId, String channelUserId, String userName, String token,
            String productCode) {
        this.id = id;
        this.channelId = channelId;
        this.channelUserId = channelUserId;
        this.userName = userName;
        this.token = token;
        this.productCode = productCode;
    }

    /** NUSDK 用户 id */
    public long getId() {
        return id;
    }

    /** 渠道 id (meta-data com.snowfish.channelid) */
    public String getChannelId() {
        return channelId;
    }

    /** 渠道 (NPSDK) 用户 id */
    public String getChannelUserId() {
        return channelUserId;
    }

    public String getUserName() {
        return userName;
    }

    /** 渠道会话凭证 (NPSDK session id) */
    public String getToken() {
        return token;
    }

    /** 产品代码 (meta-data com.snowfish.appid) */
    public String getProductCode() {
        return productCode;
    }
}
