package com.netease.nusdk.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import com.netease.nusdk.base.PayInfo;
import com.netease.nusdk.utils.ByteXorUtils;
import com.netease.nusdk.utils.ProtocolReader;
import com.netease.nusdk.utils.ProtocolWriter;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The order server's protocol: requests as MessageEncoder and ByteXorUtils send them, answers as the client reads them. */
@RunWith(RobolectricTestRunner.class)
public class OrderProtocolTest {

    @Test
    public void aRequestIsVb1CodedWithItsHeaderAndEachItemFramed() {
        MessageEncoder encoder = new MessageEncoder();
        encoder.addMessage(new PayRequest(new PayInfo("宝石", 150, 3, "http://cb", "info", null), "10002", "tok"));
        encoder.addMessage(new StringRequest("UNKNOW"));
        byte[] plain = encoder.encode();
        byte[] wire = ByteXorUtils.encodeBytes(plain);
        assertFalse(Arrays.equals(plain, Arrays.copyOfRange(wire, wire.length - plain.length, wire.length)));

        ProtocolReader r = new ProtocolReader(ByteXorUtils.decodeBytes(wire));
        assertEquals(0x9FFE891D, r.readInt());
        assertEquals(1, r.readByte());
        assertEquals(0, r.readLong());
        assertEquals(2, r.readShort());
        assertEquals(2, r.readShort());
        int size = r.readInt();
        int start = r.pos;
        assertEquals("http://cb", r.readString(-1, 2));
        assertEquals("info", r.readString(-1, 2));
        assertEquals(450, r.readInt());                 // unit price × count, in fen
        assertEquals("10002", r.readString(-1, 2));
        assertEquals("tok", r.readString(-1, 2));
        assertEquals("com.netease.boltrend.default", r.readString(-1, 2));
        assertEquals("CNY", r.readString(-1, 2));
        assertEquals(size, r.pos - start);
        assertEquals(81, r.readShort());
        assertEquals(8, r.readInt());
        assertEquals("UNKNOW", r.readString(-1, 2));
        assertEquals(0, r.remaining());
    }

    @Test
    public void anAnswerDecodesToItsResultSkippingOtherItemsAndBadFramesThrow() {
        ProtocolWriter result = new ProtocolWriter();
        result.writeByte(2);
        result.writeString("支付已关闭", 2);
        ProtocolWriter w = new ProtocolWriter();
        w.writeInt(0x9FFE891E);
        w.writeShort(2);
        w.writeShort(9);                                // an item no decoder is registered for
        w.writeInt(3);
        w.write(new byte[] {1, 2, 3});
        w.writeShort(3);
        w.writeInt(result.size());
        w.write(result.toByteArray());
        byte[] answer = ByteXorUtils.decodeBytes(ByteXorUtils.encodeBytes(w.toByteArray()));

        PacketDispatcher dispatcher = new PacketDispatcher();
        dispatcher.registerDecoder(3, new ResultDecoder());
        ResultPacket packet = (ResultPacket) dispatcher.parse(answer).getPacketById(3);
        assertEquals(2, packet.resultCode);
        assertEquals("支付已关闭", packet.resultMessage);

        assertThrows(PacketParseException.class, () -> dispatcher.parse(Arrays.copyOf(answer, answer.length - 1)));
        answer[3] = 0x1D;                               // the request's magic
        assertThrows(PacketParseException.class, () -> dispatcher.parse(answer));
    }
}
