/*
 * Base of decoded packets; type is the key PacketCollection indexes them by.
 */
package com.netease.nusdk.protocol;

public class Packet {

    public Packet(int type) {
        this.type = type;
    }

    int type;
}
