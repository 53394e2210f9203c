/*
 * Builds the base-info header chunk by writing its whole payload into the inherited PacketWriter
 * while the constructor runs. App, channel, user and session values are read once at construction,
 * so a builder made before login carries whatever UserInfo held then.
 */
package com.netease.npsdk.protocol;

import com.netease.npsdk.base.NPConst;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.PacketWriter;
import com.netease.npsdk.utils.PacketWriterChunkBuilder;

@SuppressWarnings("unused")
public class BaseInfoChunkBuilder extends PacketWriterChunkBuilder {
    private static final int TAG = NPSdkProtocol.BASE_INFO;

    public BaseInfoChunkBuilder() {
        super(TAG);
        PacketWriter w = getPacketWriter();

        // The leading byte 2 precedes every other field, and a reader consumes the fields in
        // exactly this order; both constructors must keep the same sequence.
        w.writeU8(2);
        w.writeU64(IUtils.getMiddleAppid());
        w.writeU64(IUtils.getMiddleChannelId());
        w.writeU64(UserInfo.getUserId());
        w.writeUTF8WithULEB128Length(UserInfo.getSessionId());
        w.writeUTF8WithULEB128Length(NPConst.NPSDK_VERSION);
        w.writeUTF8WithULEB128Length(NPConst.LANG);

    }

    /**
     * Writes the same payload under a caller-chosen tag instead of BASE_INFO.
     */
    public BaseInfoChunkBuilder(int tag) {
        super(tag);
        PacketWriter w = getPacketWriter();

        w.writeU8(2);
        w.writeU64(IUtils.getMiddleAppid());
        w.writeU64(IUtils.getMiddleChannelId());
        w.writeU64(UserInfo.getUserId());
        w.writeUTF8WithULEB128Length(UserInfo.getSessionId());
        w.writeUTF8WithULEB128Length(NPConst.NPSDK_VERSION);
        w.writeUTF8WithULEB128Length(NPConst.LANG);

    }

    /**
     * Left empty because all content is already written in the constructors.
     */
    @Override
    public void buildContent() {

    }

}
