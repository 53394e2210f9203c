package com.netease.npsdk.statistics.chunk;

import com.netease.npsdk.protocol.NPSdkProtocol;
import com.netease.npsdk.utils.PacketWriter;
import com.netease.npsdk.utils.PacketWriterChunkBuilder;

/**
 * 事件上报的字符串表 (异常信息): I32 个数, 每项 ULEB128 长度 + UTF-8.
 * 事件中以下标 (从 0 开始) 引用.
 */
public class StringTableChunkBuilder extends PacketWriterChunkBuilder {
    private static final int TAG = NPSdkProtocol.EXCEPTION_INFO;

    private int countPos;
    private int stringCount = 0;

    public StringTableChunkBuilder() {
        super(TAG);
        PacketWriter w = getPacketWriter();
        countPos = w.getPos();
        w.writeI32(0);
    }

    /**
     * @return 字符串在表中的下标
     */
    public int addString(String s) {
        getPacketWriter().writeUTF8WithULEB128Length(s);
        return stringCount++;
    }

    public void endAddString() {
        getPacketWriter().writeI32At(stringCount, countPos);
    }
}
