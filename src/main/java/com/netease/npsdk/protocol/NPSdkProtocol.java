/*
 * A single table of the numeric tags carried in protocol chunks. It holds the header chunk tags
 * used by the chunk builders, the request/response pairs passed to ComReq.request, and a few
 * one-way report tags. In each pair the response is one above the request. Values are written in
 * mixed hexadecimal and decimal, and the table checked value by value has no two tags sharing a
 * number. A new tag must therefore avoid every value listed here, which means converting each to
 * one base first.
 */
package com.netease.npsdk.protocol;

public class NPSdkProtocol {
    //客户端DeviceInfoChunkBuilder TAG
    public static int DEVICE_INFO = 1;

    //客户端BaseInfoChunkBuilder TAG
    public static int BASE_INFO = 2;

    /**
     * LOGIN_REQ and AUTO_LOGIN_REQ both answer with LOGIN_RESP, so two request kinds share
     * response tag 5.
     */
    public static int LOGIN_REQ = 3;
    public static int AUTO_LOGIN_REQ = 4;
    public static int LOGIN_RESP = 5;

    //用户名注册
    public static int USERNAME_REG_REQ = 6;
    public static int USERNAME_REG_RESP = 7;

    //获取验证码
    public static int GET_VERIFY_CODE_REQ = 8;
    public static int GET_VERIFY_CODE_RESP = 9;

    //校验验证码
    public static int CHECK_VERIFY_CODE_REQ = 0x10;
    public static int CHECK_VERIFY_CODE_RESP = 0x11;

    //登出
    public static int LOGOUT_REQ = 0x12;
    public static int LOGOUT_RESP = 0x13;

    //修改密码
    public static int UPDATE_PASSWORD_REQ = 0x14;
    public static int UPDATE_PASSWORD_RESP = 0x15;

    //解绑
    public static int UNBIND_REQ = 0x16;
    public static int UNBIND_RESP = 0x17;

    //第三方登录
    public static int THIRD_LOGIN_REQ = 0x18;
    public static int THIRD_LOGIN_RESP = 0x19;

    //获取绑定信息
    public static int GET_BIND_INFO_REQ = 0x1a;
    public static int GET_BIND_INFO_RESP = 0x1b;

    //获取游戏服务信息
    public static int GET_GAME_SERVICE_INFO_REQ = 0x1c;
    public static int GET_GAME_SERVICE_INFO_RESP = 0x1d;

    //查询防沉迷信息
    public static int ANTI_ADDICTION_QUERY_REQ = 0x1e;
    public static int ANTI_ADDICTION_QUERY_RESP = 0x1f;

    //实名注册
    public static int REAL_NAME_REG_REQ = 0x20;
    public static int REAL_NAME_REG_RESP = 0x21;

    /*
     * 角色提交 
     */
    public static int SUMMIT_ROLE_INFO_REQ = 0x22;
    public static int SUMMIT_ROLE_INFO_RESP = 0x23;

    //订单信息
    public static int ORDER_INFO = 0x24;

    //微信获取prepayid
    public static int WEIXIN_GET_PREPAYID_REQ = 0x25;
    public static int WEIXIN_GET_PREPAYID_RESP = 0x26;

    //支付宝获取交易流水号
    public static int APLIPAY_GET_ORDERID_REQ = 0x27;
    public static int APLIPAY_GET_ORDERID_RESP = 0x28;

    //银联获取交易流水号
    public static int UPPAY_GET_ORDERID_REQ = 0x29;
    public static int UPPAY_GET_ORDERID_RESP = 0x2a;

    //获取支付渠道信息
    public static int GET_PAY_INFO_REQ = 0x2b;
    public static int GET_PAY_INFO_RESP = 0x2c;

    //获取充值记录
    public static int GET_PAY_RECORD_REQ = 0x2d;
    public static int GET_PAY_RECORD_RESP = 0x2e;

    //获取礼包信息
    public static int GET_GIFT_INFO_REQ = 0x2f;
    public static int GET_GIFT_INFO_RESP = 0x30;

    //更新礼包状态
    public static int UPDATE_GIFT_STATE_REQ = 0x31;
    public static int UPDATE_GIFT_STATE_RESP = 0x32;

    //检查兑换礼包的激活码
    public static int CHECK_GIFT_CODE_REQ = 0x33;
    public static int CHECK_GIFT_CODE_RESP = 0x34;

    //获取平台币信息
    public static int GET_CURRENCY_INFO_REQ = 0x35;
    public static int GET_CURRENCY_INFO_RESP = 0x36;

    //获取微信登录AccessToken
    public static int WX_LOGIN_GET_ACCESS_TOKEN_REQ = 0x37;
    public static int WX_LOGIN_GET_ACCESS_TOKEN_RESP = 0x38;

    //微信登录刷新AccessToken
    public static int WX_LOGIN_REFRESH_TOKEN_REQ = 0x39;
    public static int WX_LOGIN_REFRESH_TOKEN_RESP = 0x3a;

    //平台币支付
    public static int PAY_CURRENCY_REQ = 0x3b;
    public static int PAY_CURRENCY_RESP = 0x3c;

    //获取登录信息
    public static int GET_LOGIN_INFO_REQ = 0x3d;
    public static int GET_LOGIN_INFO_RESP = 0x3e;

    //QQ登录获取用户信息
    public static int QQ_LOGIN_GET_USERINFO_REQ = 0x3f;
    public static int QQ_LOGIN_GET_USERINFO_RESP = 0x40;

    //获取充值平台币记录
    public static int GET_CHARGE_CURRENCY_RECORD_REQ = 0x41;
    public static int GET_CHARGE_CURRENCY_RECORD_RESP = 0x42;

    //获取钱包余额变更记录
    public static int GET_CHARGE_WALLET_RECORD_REQ = 0x43;
    public static int GET_CHARGE_WALLET_RECORD_RESP = 0x44;

    //事件上报
    public static int EVENT_REQ = 0x45;
    public static int EVENT_RESP = 0x46;

    //获取游戏列表
    public static int GET_GAME_LIST_REQ = 0x47;
    public static int GET_GAME_LIST_RESP = 0x48;

    //全部礼包
    public static int GET_ALL_GIFT_INFO_REQ = 0x49;
    public static int GET_ALL_GIFT_INFO_RESP = 0x4a;

    //获取公告类容
    public static int GET_INFORMATION_REQ = 0x4b;
    public static int GET_INFORMATION_RESP = 0x4c;

    //获取公告类容
    public static int GET_INFO_DETAILS_REQ = 0x4f;    //79
    public static int GET_INFO_DETAILS_RESP = 0x50;    //80

    //微信获取指定游戏充值功能是否开启
    public static final int WEIXIN_GET_PAY_CONFIG_REQ = 0x76;// 118;
    public static final int WEIXIN_GET_PAY_CONFIG_RESP = 0x77;// 119;

    //获取游戏版本
    public static final int VERSION_REQ = 0x71;    // 113
    public static final int VERSION_RESP = 0x72;    // 114

    //游戏配置
    public static final int APP_CONFIG_REQ = 0x82;    // 130
    public static final int APP_CONFIG_RESP = 0x83;    // 131


    // 获取游戏专属礼包
    public static int GET_MY_GIFT_INFO_REQ = 0x55;
    public static int GET_MY_GIFT_INFO_RESP = 0x56;


    // 客户端上报
    public static int APP_INFO = 77;
    public static int EXCEPTION_INFO = 89;

    public static int APP_ORDER_INFO = 78;

    // 获取游戏支付流水号
    public static int GET_APP_PAY_INFO_REQ = 87;
    public static int GET_APP_PAY_INFO_RESP = 88;

    public static int QUICK_REG_REQ = 92;
    public static int QUICK_REG_RESP = 93;

    public static int PHONE_LOGIN_REQ = 94;
    public static int PHONE_LOGIN_RESP = 95;

    /**
     * The BIND pair at 97 and 98 leaves 96 unused here.
     */
    public static int BIND_REQ = 97;
    public static int BIND_RESP = 98;

    /**
     * 0x5a and 0x5b equal 90 and 91, between EXCEPTION_INFO 89 and QUICK_REG_REQ 92.
     */
    public static int GET_WALLET_BALANCE_REQ = 0x5a;//90
    public static int GET_WALLET_BALANCE_RESP = 0x5b;//91

    //查询证件信息
    public static int CERTIFICATION_REQ = 103;
    public static int CERTIFICATION_RESP = 104;

    /**
     * Together with APP_CONFIG 0x82/0x83 and the Google Play pair 0x86/0x87, this fills 130
     * through 135 without a gap.
     */
    public static int UPDATE_PROFILE_REQ = 0x84;// 132;

    public static int UPDATE_PROFILE_RESP = 0x85;// 133;


    /*add support GooglePlayStore payment channel*/
    public static int GOOGLEPAY_VERIFY_REQ = 0x86; //134
    public static int GOOGLEPAY_VERIFY_RESP = 0x87;//135
}
