/*
 * Holds the result of one parse. entries keeps packets in arrival order, entriesById maps each
 * type to a packet, and getPacketById returns null for an absent type.
 */
package com.netease.nusdk.protocol;

import android.util.SparseArray;

import java.util.LinkedList;
import java.util.List;

public final class PacketCollection {

    List entries;
    SparseArray entriesById;

    public PacketCollection() {
        entries = new LinkedList();
        entriesById = new SparseArray();
    }

    public final Packet getPacketById(int id) {
        return (Packet) entriesById.get(id);
    }

}
