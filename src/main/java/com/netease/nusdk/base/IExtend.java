/*
 * Extension point that reads or writes arbitrary data keyed by actionID and receives the player's
 * role and zone details.
 */
package com.netease.nusdk.base;

import android.content.Context;

public interface IExtend {

    String getData(Context act, String actionID, Object data);

    void setData(Context act, String actionID, Object data);

    void setRoleData(Context context, String roleId, String roleName, String roleLevel, String zoneId, String zoneName);
}
