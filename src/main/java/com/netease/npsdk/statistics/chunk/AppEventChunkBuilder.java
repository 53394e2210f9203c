package com.netease.npsdk.statistics.chunk;

import com.netease.npsdk.protocol.NPSdkProtocol;
import com.netease.npsdk.utils.PacketWriter;
import com.netease.npsdk.utils.PacketWriterChunkBuilder;

/**
 * 事件上报的事件列表: I32 个数, 每个事件
 * U8 eventType, U64 deviceId, U64 appId, str appVersion, U64 channelId, U64 userId, str userRoleId,
 * str userLevel, I32 networkType, U64 timestamp, I32 lastTime (异常事件为字符串表下标), I32 duration.
 */
public class AppEventChunkBuilder extends PacketWriterChunkBuilder {
    private static final int TAG = NPSdkProtocol.EVENT_REQ;

    private int countPos;
    private int eventCount = 0;

    public AppEventChunkBuilder() {
        super(TAG);
        PacketWriter w = getPacketWriter();
        countPos = w.getPos();
        w.writeI32(0);
    }

    public void addUserEvent(int eventType, long deviceId, long appId, String appVersion, long channelId, long userId,
                             String userRoleId, String userLevel, int networkType, long timestamp, int lastTime,
                             int duration) {
        PacketWriter w = getPacketWriter();
        w.writeU8(eventType);
        w.writeU64(deviceId);
        w.writeU64(appId);
        w.writeUTF8WithULEB128Length(appVersion);
        w.writeU64(channelId);
        w.writeU64(userId);
        w.writeUTF8WithULEB128Length(userRoleId);
        w.writeUTF8WithULEB128Length(userLevel);
        w.writeI32(networkType);
        w.writeU64(timestamp);
        w.writeI32(lastTime);
        w.writeI32(duration);
        eventCount++;
    }

    public void endAddUserEvent() {
        getPacketWriter().writeI32At(eventCount, countPos);
    }
}
