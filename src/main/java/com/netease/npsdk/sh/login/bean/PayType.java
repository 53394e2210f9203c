package com.netease.npsdk.sh.login.bean;

/**
 * 服务端下发的支付方式, 与登录方式同样的字段
 */
public class PayType extends LoginType {

    public String getName() {
        return name;
    }
}
