package com.netease.nusdk.utils;

import com.netease.npsdk.utils.PacketWriterOutputStream;

/**
 * 把写入的字节追加到 ProtocolWriter 的输出流 (服务器应答写到这里), 即 npsdk 的 PacketWriterOutputStream.
 */
public class ProtocolWriterOutputStream extends PacketWriterOutputStream {

    public ProtocolWriterOutputStream(ProtocolWriter writer) {
        super(writer);
    }
}
