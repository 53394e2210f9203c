/*
 * Sends requests through one NPCommonHttpRequest, taking the payload as an IPW, a ready chunk list
 * or a single data chunk. The header-building overloads pick device, base-info and order-info
 * chunks by bits of chunkHeaderType, always in that order, and append the data chunk last. The IPW
 * overloads first copy the writer's bytes into a new PacketWriter.
 */
package com.netease.npsdk.utils;

import android.content.Context;

import com.netease.npsdk.http.NPCommonHttpRequest;
import com.netease.npsdk.protocol.BaseInfoChunkBuilder;
import com.netease.npsdk.protocol.DeviceInfoChunkBuilder;
import com.netease.npsdk.protocol.OrderInfoChunkBuilder;

import java.util.ArrayList;

public class ComReq {
    /**
     * Created once per ComReq and reused by every overload.
     */
    private NPCommonHttpRequest request;

    public ComReq() {
        request = new NPCommonHttpRequest();
    }

    /**
     * Sends the IPW's bytes as a PacketWriter with no header chunks added.
     */
    public void request(Context context, boolean multi, IPW w, int chunkType, int responseChunkType, IHttpListener listener) {
        PacketWriter t = new PacketWriter();
        t.write(w.toByteArray());
        request.request(context, multi, t, chunkType, responseChunkType, listener);
    }

    public void request(Context context, boolean multi, ArrayList<ChunkBuilder> chunks, int chunkType, int responseChunkType, IHttpListener listener) {
        request.request(context, multi, chunks, chunkType, responseChunkType, listener);
    }

    /**
     * Each set bit adds one builder. For example, chunkHeaderType 0x03 sends device info, then
     * base info, then dataChunk; 0 sends dataChunk alone; ALL_CHUNK_HEADER adds all three ahead of
     * it.
     */
    public void request(Context context, int chunkHeaderType, boolean multi, ChunkBuilder dataChunk, int chunkType, int responseChunkType, IHttpListener listener) {
        ArrayList<ChunkBuilder> chunkBuilders = new ArrayList<>();

        if((chunkHeaderType & ChunkHeaderType.DEVICE_CHUNK_HEADER) != 0) {
            DeviceInfoChunkBuilder deviceInfoChunkBuilder = new DeviceInfoChunkBuilder();
            // endAddProperty runs before the device builder joins the list; the other builders are
            // added as constructed.
            deviceInfoChunkBuilder.endAddProperty();
            chunkBuilders.add(deviceInfoChunkBuilder);
        }

        if((chunkHeaderType &ChunkHeaderType.BASEINFO_CHUNK_HEADER) != 0) {
            BaseInfoChunkBuilder baseInfoChunkBuilder = new BaseInfoChunkBuilder();
            chunkBuilders.add(baseInfoChunkBuilder);
        }

        if((chunkHeaderType &ChunkHeaderType.ORDERINFO_CHUNK_HEADER) != 0) {
            OrderInfoChunkBuilder orderInfoChunkBuilder = new OrderInfoChunkBuilder();
            chunkBuilders.add(orderInfoChunkBuilder);
        }

        chunkBuilders.add(dataChunk);
        request.request(context, multi, chunkBuilders, chunkType, responseChunkType, listener);
    }

    /**
     * Uses the same header selection as the ChunkBuilder overload. The data chunk is built from
     * the IPW's bytes and tagged with chunkType, which is also passed on as the request's chunk
     * type.
     */
    public void request(Context context, int chunkHeaderType, boolean multi, IPW w, int chunkType, int responseChunkType, IHttpListener listener) {
        PacketWriter t = new PacketWriter();
        t.write(w.toByteArray());

        ByteChunkBuilder dataChunk = new ByteChunkBuilder(chunkType, t);

        ArrayList<ChunkBuilder> chunkBuilders = new ArrayList<>();

        if((chunkHeaderType & ChunkHeaderType.DEVICE_CHUNK_HEADER) != 0) {
            DeviceInfoChunkBuilder deviceInfoChunkBuilder = new DeviceInfoChunkBuilder();
            deviceInfoChunkBuilder.endAddProperty();
            chunkBuilders.add(deviceInfoChunkBuilder);
        }

        if((chunkHeaderType &ChunkHeaderType.BASEINFO_CHUNK_HEADER) != 0) {
            BaseInfoChunkBuilder baseInfoChunkBuilder = new BaseInfoChunkBuilder();
            chunkBuilders.add(baseInfoChunkBuilder);
        }

        if((chunkHeaderType &ChunkHeaderType.ORDERINFO_CHUNK_HEADER) != 0) {
            OrderInfoChunkBuilder orderInfoChunkBuilder = new OrderInfoChunkBuilder();
            chunkBuilders.add(orderInfoChunkBuilder);
        }

        chunkBuilders.add(dataChunk);

        request.request(context, multi, chunkBuilders, chunkType, responseChunkType, listener);
    }

    /**
     * Bit flags for chunkHeaderType, combined with |; for example DEVICE_CHUNK_HEADER |
     * ORDERINFO_CHUNK_HEADER = 0x05.
     */
    public class ChunkHeaderType{
        public static final int DEVICE_CHUNK_HEADER = 0x01;
        public static final int BASEINFO_CHUNK_HEADER = 0x02;
        public static final int ORDERINFO_CHUNK_HEADER = 0x04;
        public static final int ALL_CHUNK_HEADER = DEVICE_CHUNK_HEADER | BASEINFO_CHUNK_HEADER | ORDERINFO_CHUNK_HEADER;
    }

}
