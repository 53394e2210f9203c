/*
 * Plain mutable holder for a game role's type, id, name, level, server, party, VIP and balance.
 * The string fields start empty rather than null and roleType starts at 1, so a new object can be
 * submitted without setting every field.
 */
package com.netease.npsdk.usercenter;

public class NPRoleInfo {
    private int roleType = 1;

    public int getRoleType() {
        return roleType;
    }

    /**
     * Setters accept any value without checks, so a caller passing null replaces the empty-string
     * default.
     */
    public void setRoleType(int roleType) {
        this.roleType = roleType;
    }

    private String roleId = "";

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    private String roleName = "";

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    private String roleLevel = "";

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    private String serverId = "";

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    private String serverName = "";

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    private String partyName = "";

    public String getPartyName() {
        return partyName;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    private String roleVip = "";

    public String getRoleVip() {
        return roleVip;
    }

    public void setRoleVip(String roleVip) {
        this.roleVip = roleVip;
    }

    /**
     * The field is spelled roleBalence while its accessors say Balance, so anything reading fields
     * by name sees the former spelling.
     */
    private String roleBalence = "";

    public String getRoleBalance() {
        return roleBalence;
    }

    public void setRoleBalance(String roleBalence) {
        this.roleBalence = roleBalence;
    }

}
