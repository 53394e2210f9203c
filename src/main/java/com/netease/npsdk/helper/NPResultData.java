package com.netease.npsdk.helper;

/**
 * @description 接口返回码
 */
public class NPResultData {
    /**
     *  0: 请求成功
     */
    public static final int REQUST_SUCCESS = 0;
    /**
     *  1: 支付超时
     */
    public static final int PAY_TIMEOUT = 1;
    /**
     * 2: 支付取消
     */
    public static final int PAY_CANCEL = 2;
    /**
     * 3: 支付失败
     */
    public static final int PAY_FAIL = 3;
    /**
     * 4: 获取支付配置失败
     */
    public static final int GET_PAY_INFO_FAIL = 4;
    /**
     *  5: 获取支付记录失败
     */
    public static final int GET_PAY_RECORD_FAIL = 5;
    /**
     * 6: 获取货币信息失败
     */
    public static final int GET_CURRENCY_INFO_FAIL = 6;
    /**
     *  7: 获取礼包信息失败
     */
    public static final int GET_GIFT_INFO_FAIL = 7;
    /**
     * 8: 校验礼包码失败
     */
    public static final int CHECK_GIFT_CODE_FAIL = 8;
    /**
     * 9: 更新礼包状态失败
     */
    public static final int UPDATE_GIFT_STATE_FAIL = 9;
    /**
     * 10: 网络异常
     */
    public static final int NETWORK_ERROR = 10;
    /**
     * 11: 支付失败：货币不足
     */
    public static final int PAY_CURRENCY_FAIL = 11;
    /**
     * 12: 验证用户实名失败
     */
    public static final int REALNAME_REG_FAIL = 12;
    /**
     * 13: 获取验证码失败
     */
    public static final int GET_VERIFY_CODE_FAIL = 13;
    /**
     * 14: 验证验证码失败
     */
    public static final int CHECK_VERIFY_CODE_FAIL = 14;
    /**
     * 15: 修改密码失败
     */
    public static final int CHANGE_PASSWD_FAIL = 15;
    /**
     * 16: 获取游戏服务器信息失败
     */
    public static final int GET_SERVER_INFO_FAIL = 16;
    /**
     * 17: 解绑定失败
     */
    public static final int UNBIND_FAIL = 17;


    /**
     * 18: 获取游戏列表失败
     */
    public static final int GET_GAME_LIST_FAIL = 18;
    /**
     * 19: 获取游戏标签失败
     */
    public static final int GET_GAME_LABEL_FAIL = 19;

    /**
     * 20: 未实名认证
     */
    public static final int REALNAME_NOT_VERIFIED = 20;

    /**
     * 未查询
     */
    public static final String NO_USER_STATUS = "0";
    /**
     * 未成年
     */
    public static final String MINOR_STATUS = "1";
    /**
     * 成人
     */
    public static final String ADULTS_STATUS = "2";

}
