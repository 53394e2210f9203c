/*
 * Turns an incoming message into a PacketCollection. It checks a fixed leading int and reads a
 * packet count, then reads each packet's short type and int body size and passes the body to the
 * decoder registered for that type.
 */
package com.netease.nusdk.protocol;

import android.util.SparseArray;

import com.netease.nusdk.utils.ProtocolReader;

public final class PacketDispatcher {

    private SparseArray decoders;

    public PacketDispatcher() {
        decoders = new SparseArray();
    }


    /**
     * Registering a type again replaces its earlier decoder.
     */
    public final void registerDecoder(int type, PacketDecoder decoder) {
        decoders.put(type, decoder);
    }

    public final PacketCollection parse(byte[] buffer) {
        return parseBody(buffer, 0, buffer.length);
    }

    private PacketCollection parseBody(byte[] buffer, int bodyOffset, int bodySize) {
        PacketCollection collection = new PacketCollection();
        try {
            ProtocolReader reader = new ProtocolReader(buffer, bodyOffset, bodySize);
            int magic = reader.readInt();
            if (magic != -1610708706) {

                throw new PacketParseException("BM");
            }
            int count = reader.readShort();


            if (reader.bad || count > reader.remaining()) {
                throw new PacketParseException("BP");
            }
            for (int i = 0; i < count; i++) {
                int type = reader.readShort();
                int size = reader.readInt();

                if (reader.bad || size > reader.remaining()) {
                    throw new PacketParseException("BP");
                }
                PacketDecoder decoder = (PacketDecoder) decoders.get(type);
                // Types with no decoder are left out of the collection but are still skipped.
                if (decoder != null) {
                    try {
                        Packet packet = decoder.decode(buffer, reader.pos, size);
                        collection.entries.add(packet);

                        // A later packet of the same type replaces the earlier one here, while
                        // entries keeps both.
                        collection.entriesById.put(packet.type, packet);
                    } catch (DecodeException e) {
                        throw new PacketParseException("BC", e);
                    }
                }

                // Decoders read the raw buffer, not this reader, so the reader must be moved past
                // the body here.
                reader.skip(size);
            }
        } catch (Throwable throwable) {
            // 异常原样抛出,方法不声明受检异常
            throw sneakyThrow(throwable);
        }
        return collection;
    }

    /**
     * The erased cast rethrows the original throwable, which lets the checked PacketParseException
     * leave parse undeclared.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
