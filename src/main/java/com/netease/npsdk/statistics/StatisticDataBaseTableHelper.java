package com.netease.npsdk.statistics;

/**
 * appevent 表的列, 顺序与建表语句一致 (APPEventDBData 按下标读取)
 */
public class StatisticDataBaseTableHelper {
    public static final String[] user_event_columns = {"_id", "eventtype", "deviceId", "appId", "appVersion",
            "channelId", "userId", "userRoleId", "userLevel", "networktype", "timestamp", "duration", "lasttime",
            "error", "appstartddur"};
}
