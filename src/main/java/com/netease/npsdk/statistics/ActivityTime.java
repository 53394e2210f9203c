package com.netease.npsdk.statistics;

/**
 * 应用活跃时长
 */
public class ActivityTime {
    // 从安装起累计的活跃时长（单位：秒）
    public int activityTime = 0;
    // 保存时的时间戳
    public long saveStamp = 0;
}
