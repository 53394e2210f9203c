/*
 * Adapts a ByteBuffer to OutputStream. Each write puts bytes at the buffer's position, and close
 * does nothing, so the buffer stays usable.
 */
package com.netease.npsdk.utils;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;

public class ByteBufferOutputStream extends OutputStream {
	private ByteBuffer buffer;

	public ByteBufferOutputStream(ByteBuffer buffer) {
		this.buffer = buffer;
	}

	/**
	 * ByteBuffer.put throws BufferOverflowException when no space remains; the cast keeps only the
	 * low 8 bits.
	 */
	@Override
	public void write(int oneByte) throws IOException {
		buffer.put((byte)oneByte);
	}

	@Override
	public void write(byte[] data) throws IOException {
		buffer.put(data);
	}

	@Override
	public void write(byte[] data, int offset, int len) throws IOException {
		buffer.put(data, offset, len);
	}

	@Override
	public void close() {
	}
}
