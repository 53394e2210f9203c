/*
 * Holds the chunks decoded from one reply, kept both in arrival order and by chunk type, plus the
 * count of chunks ProtocolParser skipped because no parser was registered for them.
 */
package com.netease.npsdk.protocol;

import android.util.SparseArray;

import java.util.LinkedList;
import java.util.List;

public class ProtocolData {

	int iUnknownChunkCount;
	List<Chunk> iChunks = new LinkedList<Chunk>();
	/**
	 * When two chunks share a type, the later one replaces the earlier one here, while both stay
	 * in iChunks.
	 */
	SparseArray<Chunk> typeChunkMap = new SparseArray<Chunk>();

	public ProtocolData() {

	}

	public void setUnknownChunkCount(int cnt) {
		this.iUnknownChunkCount = cnt;
	}

	public int getUnknownChunkCount() {
		return iUnknownChunkCount;
	}

	public void add(Chunk chunk) {
		iChunks.add(chunk);
		typeChunkMap.put(chunk.getType(), chunk);
	}

	public Chunk get(int type) {
		return typeChunkMap.get(type);
	}

	public List<Chunk> getChunks() {
		return iChunks;
	}
}
