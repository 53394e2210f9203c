/*
 * Holds the user id, role id and level reported to statistics, and compares two such records.
 */
package com.netease.npsdk.statistics.stub;

public class SUserInfo {

    public long userid = 0;
    
    public String userRoleId = "NULL";// service端服务器内唯一标示
    
    public String userLevel = "0";

    /**
     * This overloads rather than overrides equals(Object), so collections and other code calling
     * equals(Object) never use it.
     */
    public boolean equals(SUserInfo o) {
        boolean issame = false;
        if (o != null && o.userid == this.userid
                && o.userRoleId.equals(this.userRoleId)
                && (o.userLevel == null ? this.userLevel == null : o.userLevel.equals(this.userLevel))) {
            issame = true;
        }
        // A zero userid is never a match, even against an identical record.
        if(this.userid==0){
            issame = false;
        }
        return issame;
    };

}
