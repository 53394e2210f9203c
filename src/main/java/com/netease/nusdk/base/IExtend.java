package com.netease.nusdk.base;

import android.content.Context;

public interface IExtend {

    String getData(Context act, String actionID, Object data);

    void setData(Context act, String actionID, Object data);

    void setRoleData(Context context, String serverId, String userId, String userName, String roleId, String userLevel);
}
