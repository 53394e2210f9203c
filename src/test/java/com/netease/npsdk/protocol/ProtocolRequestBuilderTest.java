package com.netease.npsdk.protocol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.netease.npsdk.utils.ByteChunk;
import com.netease.npsdk.utils.ByteChunkBuilder;
import com.netease.npsdk.utils.ByteChunkParser;
import com.netease.npsdk.utils.PacketReader;
import com.netease.npsdk.utils.PacketWriter;
import com.snowfish.cn.ganga.code.YJSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProtocolRequestBuilderTest {

    @Test
    public void theRequestsChunksComeBackThroughProtocolParser() throws Exception {
        BaseInfoChunkBuilder base = new BaseInfoChunkBuilder();
        PacketWriter data = new PacketWriter();
        data.writeUTF8WithULEB128Length("GIFT2024");
        ProtocolRequestBuilder builder = new ProtocolRequestBuilder();
        builder.addChunk(base);
        builder.addChunk(new ByteChunkBuilder(NPSdkProtocol.CHECK_GIFT_CODE_REQ, data));
        // the packet as NPCommonHttpRequest sends it: head (magic, version, count, plain length), coded content
        byte[] content = builder.toContentByteArray();
        byte[] head = builder.toHeadByteArray(content.length);
        PacketReader h = new PacketReader(head);
        assertEquals(ProtocolRequestBuilder.MAGIC, (int) h.readU32());
        assertEquals(3, h.readU8());

        // past magic and version a request is laid out as a reply: count, plain length, YJEncode(content)
        PacketWriter packet = new PacketWriter();
        packet.writeU32(ProtocolParser.PROTOCOL_MAGIC);
        packet.write(head, 5, head.length - 5);
        packet.write(YJSDK.YJEncode(content));
        ProtocolParser parser = new ProtocolParser();
        parser.addChunkParser(NPSdkProtocol.BASE_INFO, new ByteChunkParser(NPSdkProtocol.BASE_INFO));
        parser.addChunkParser(NPSdkProtocol.CHECK_GIFT_CODE_REQ, new ByteChunkParser(NPSdkProtocol.CHECK_GIFT_CODE_REQ));
        ProtocolData parsed = parser.parse(packet.toByteArray());

        assertEquals(0, parsed.getUnknownChunkCount());
        assertArrayEquals(base.getPacketWriter().toByteArray(),
                ((ByteChunk) parsed.get(NPSdkProtocol.BASE_INFO)).w.toByteArray());
        assertArrayEquals(data.toByteArray(),
                ((ByteChunk) parsed.get(NPSdkProtocol.CHECK_GIFT_CODE_REQ)).w.toByteArray());
    }
}
