/*
 * Carries a logged-in user's id, account name, session id and an extra string, all set through the
 * constructor.
 */
package com.netease.npsdk.usercenter;

public class NPUserInfo {
    public long user_id;
    public String user_name; // 通行证账号
    public String session_id;
    public String extend; /** 扩展信息JSON字符串(预留)*/
    
    public NPUserInfo(long userid, String username, String sessionid,String extend) {
        this.user_id = userid;
        this.user_name = username;
        this.session_id = sessionid;
        this.extend = extend;
    }
}
