package com.netease.npsdk.usercenter;

public class NPRoleInfo {
    private static int roleType = 1;

    public int getRoleType() {
        return roleType;
    }

    public void setRoleType(int roleType) {
        this.roleType = roleType;
    }

    private static String roleId = "";

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    private static String roleName = "";

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    private static String roleLevel = "";

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    private static String serverId = "";

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    private static String serverName = "";

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    private static String partyName = "";

    public String getPartyName() {
        return partyName;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    private static String roleVip = "";

    public String getRoleVip() {
        return roleVip;
    }

    public static void setRoleVip(String roleVip) {
        NPRoleInfo.roleVip = roleVip;
    }

    private static String roleBalence = "";

    public String getRoleBalance() {
        return roleBalence;
    }

    public void setRoleBalance(String roleBalence) {
        this.roleBalence = roleBalence;
    }

}
