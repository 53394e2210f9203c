package com.netease.npsdk.sh.login.bean;

import org.json.JSONObject;

/**
 * 服务端下发的登录方式
 */
public class LoginType {

    private int type;
    protected String name;
    private String icon;
    private JSONObject param;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setParam(JSONObject param) {
        this.param = param;
    }
}
