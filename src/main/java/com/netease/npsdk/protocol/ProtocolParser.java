/*
 * Decodes a reply frame made of a U32 magic, a U16 chunk count, an I32 content size and a body
 * passed through YJSDK.YJDecode. The decoded content is walked as type and length chunks; each
 * chunk goes to the ChunkParser registered for its type and is collected into a ProtocolData.
 * Chunks with no parser are counted and skipped, and format errors surface as ProtocolException.
 */
package com.netease.npsdk.protocol;

import android.util.SparseArray;

import com.netease.npsdk.utils.PacketReader;
import com.snowfish.cn.ganga.code.YJSDK;

import java.net.ProtocolException;

public class ProtocolParser {

	public static final int PROTOCOL_MAGIC = 0x00008915;

	private SparseArray<ChunkParser> parsers = new SparseArray<ChunkParser>();

	public ProtocolParser() {

	}

	public void addChunkParser(int type, ChunkParser parser) {
		parsers.put(type, parser);
	}

	public void removeChunkParser(int type) {
		parsers.remove(type);
	}

	public SparseArray<ChunkParser> getParsers() {
		return parsers;
	}

	public ProtocolData parse(byte[] bytes) throws ProtocolException {
		return parse(bytes, 0, bytes.length);
	}

	public ProtocolData parse(byte[] bytes, int offset, int count)
			throws ProtocolException {
		PacketReader r = new PacketReader(bytes, offset, count);
		int magic = (int) r.readU32();
		if (magic != PROTOCOL_MAGIC)
			throw new ProtocolException("BM");
		int iChunkCount = r.readU16();
		int iContentSize = r.readI32();
		byte[] contents = r.readBytes(r.remain());
		byte[] content = YJSDK.YJDecode(contents);
		ProtocolData d = new ProtocolData();
		int iUnknownChunkCount = 0;

		PacketReader cr = new PacketReader(content, iContentSize);
		// Rejects a chunk count larger than the number of remaining content bytes before any chunk
		// is read.
		if (cr.isBad() || iChunkCount > cr.remain())
			throw new ProtocolException("BP");
		for (int i = 0; i < iChunkCount; i++) {
			int iType = cr.readI16();
			int iLength = cr.readI32();

			// A declared length running past the remaining content makes the whole reply fail,
			// rather than a partial chunk being read.
			if (cr.isBad() || iLength > cr.remain())
				throw new ProtocolException("BP");

			ChunkParser parser = parsers.get(iType);
			if (parser == null) {
				++iUnknownChunkCount;
			} else {
				try {
					Chunk chunk = parser.parse(content, cr.getPos(), iLength);
					d.add(chunk);
				} catch (BadChunkFormatException e) {
					// One malformed chunk fails the whole reply, not just that chunk.
					throw new ProtocolException("BC");
				}
			}
			// The skip runs whether or not a parser was used, because parser.parse works from the
			// array, offset and length and does not move cr.
			cr.skip(iLength);
		}

		d.setUnknownChunkCount(iUnknownChunkCount);

		return d;
	}
}
