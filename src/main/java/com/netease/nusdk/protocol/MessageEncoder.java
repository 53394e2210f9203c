/*
 * Builds one outgoing message. The header is a fixed int, version byte 1, the user info long from
 * Utils and the item count as a short, followed by each added item's writeTo output in insertion
 * order.
 */
package com.netease.nusdk.protocol;

import com.netease.nusdk.utils.ProtocolWriter;
import com.netease.nusdk.utils.Utils;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public final class MessageEncoder {
    private int version;
    private long userInfo;
    private List messages;

    public MessageEncoder() {
        version = 1;
        userInfo = Utils.getUserInfo();
        messages = new LinkedList();
    }

    public final byte[] encode() {
        ProtocolWriter buffer = new ProtocolWriter();

        PacketItem item;
        Iterator iterator;


        try {
            buffer.writeInt(-1610708707);
            buffer.writeByte(version);
            buffer.writeLong(userInfo);
            buffer.writeShort(messages.size());

            iterator = messages.iterator();

            while (iterator.hasNext()) {
                item = (PacketItem) iterator.next();
                item.writeTo(buffer);
            }
        } catch (Throwable throwable) {
            // Any failure while writing, including one inside a subclass prepare, yields null
            // instead of a partial array, so callers must check for null.
            return null;
        }

        return buffer.toByteArray();
    }

    public final void addMessage(PacketItem message) {
        messages.add(message);
    }
}
