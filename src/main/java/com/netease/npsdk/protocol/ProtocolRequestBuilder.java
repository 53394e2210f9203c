/*
 * Serializes an outgoing request: a header of U32 MAGIC, U8 version and U16 chunk count, followed
 * by each ChunkBuilder writing itself in list order. toByteArray returns header and chunks
 * together, while toHeadByteArray and toContentByteArray return them separately; the separate
 * header also carries an I32 content size supplied by the caller.
 */
package com.netease.npsdk.protocol;

import com.netease.npsdk.utils.ChunkBuilder;
import com.netease.npsdk.utils.PacketWriter;

import java.util.LinkedList;
import java.util.List;

public class ProtocolRequestBuilder {

	public static final int MAGIC = 0x8EEF9FE1;

	/**
	 * Defaults to 3 and is written as a single byte.
	 */
	int version = 3;
	long deviceId = 0;
	long localTimestamp;
	List<ChunkBuilder> chunkList = new LinkedList<ChunkBuilder>();

	public ProtocolRequestBuilder() {

	}

	public void setTimestamp(long time){
		this.localTimestamp = time;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public long getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(long deviceId) {
		this.deviceId = deviceId;
	}

	public List<ChunkBuilder> getChunkList() {
		return chunkList;
	}

	public void setChunkList(List<ChunkBuilder> chunkList) {
		this.chunkList = chunkList;
	}

	/**
	 * Any Throwable during writing returns null instead of a partial array, so callers must check
	 * for null.
	 */
	public byte[] toByteArray() {
		PacketWriter pw = new PacketWriter();
		byte[] resultByte = null;
		try {
			pw.writeU32(MAGIC);
			pw.writeU8(version);
			pw.writeU16(chunkList.size());
			for (ChunkBuilder chunk : chunkList) {
				chunk.write(pw);
			}
		} catch (Throwable throwable) {
			return resultByte;
		}
		resultByte = pw.toByteArray();
		return resultByte;
	}

	public void addChunk(ChunkBuilder chunk) {
		chunkList.add(chunk);
	}

	/**
	 * contentSize is written exactly as given, and the chunk count is taken from chunkList at call
	 * time, so chunks added before toContentByteArray would make the header disagree with the
	 * body.
	 */
	public byte[] toHeadByteArray(int contentSize) {
		PacketWriter pw = new PacketWriter();
		byte[] resultByte = null;
		try {
			pw.writeU32(MAGIC);
			pw.writeU8(version);
			pw.writeU16(chunkList.size());
			pw.writeI32(contentSize);
		} catch (Throwable throwable) {
			return resultByte;
		}
		resultByte = pw.toByteArray();
		return resultByte;
	}

	public byte[] toContentByteArray() {
		PacketWriter pw = new PacketWriter();
		byte[] resultByte = null;
		try {
			for (ChunkBuilder chunk : chunkList) {
				chunk.write(pw);
			}
		} catch (Throwable throwable) {
			return resultByte;
		}
		resultByte = pw.toByteArray();
		return resultByte;
	}
}
