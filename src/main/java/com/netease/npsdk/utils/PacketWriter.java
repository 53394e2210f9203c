package com.netease.npsdk.utils;

import java.io.IOException;
import java.io.OutputStream;

/**
 * 可增长的字节写入器, PacketReader 的镜像: 默认大端, 字符串为 ULEB128 或 1/2/4 字节长度 + UTF-8.
 * buffer[start, pos) 为已写入的数据; 外部传入的缓冲区写满时换成更大的数组.
 */
public class PacketWriter {
	public byte[] buffer;
	public int start;
	public int pos;
	public boolean bigEndian = true;
	int end;

	public PacketWriter() {
		this(new byte[64], 0, 64);
	}

	public PacketWriter(byte[] buf, int offset, int len) {
		buffer = buf;
		start = offset;
		pos = offset;
		end = offset + len;
	}

	// 获得内存数据结构
	public byte[] byteArray() { return buffer; }
	// 已写入的字节数, 也是 writeXXAt 的位置基准
	public int getPos() { return pos - start; }
	public int getLength() { return pos - start; }
	public void setBigEndian(boolean b) { bigEndian = b; }

	public byte[] toByteArray() {
		return ByteArrayHelper.dup(buffer, start, pos - start);
	}

	// 缓冲区再增加 sz 字节
	public void expand(int sz) {
		byte[] dat = new byte[end + sz];
		System.arraycopy(buffer, 0, dat, 0, pos);
		buffer = dat;
		end += sz;
	}

	// 保证还能写入 sz 字节
	public void ensureSize(int sz) {
		if (pos + sz > end) {
			expand(Math.max(sz, end - start));
		}
	}

	public void write(byte[] buf) {
		write(buf, 0, buf.length);
	}

	public void write(byte[] buf, int offset, int len) {
		ensureSize(len);
		System.arraycopy(buf, offset, buffer, pos, len);
		pos += len;
	}

	public void write(PacketWriter w) {
		write(w.buffer, w.start, w.pos - w.start);
	}

	public void writeTo(OutputStream os) throws IOException {
		os.write(buffer, start, pos - start);
	}

	public void writeI8(int i) {
		ensureSize(1);
		buffer[pos++] = (byte) i;
	}

	public void writeU8(int i) {
		writeI8(i);
	}

	public void writeBoolean(boolean b) {
		writeI8(b ? 1 : 0);
	}

	public void writeI16(int i) {
		ensureSize(2);
		writeI16At(i, getPos());
		pos += 2;
	}

	public void writeU16(int i) {
		writeI16(i);
	}

	public void writeI16At(int i, int at) {
		int p = start + at;
		if (bigEndian) {
			buffer[p] = (byte) (i >> 8);
			buffer[p + 1] = (byte) i;
		} else {
			buffer[p + 1] = (byte) (i >> 8);
			buffer[p] = (byte) i;
		}
	}

	public void writeI32(int i) {
		ensureSize(4);
		writeI32At(i, getPos());
		pos += 4;
	}

	public void writeU32(long i) {
		writeI32((int) i);
	}

	public void writeI32LE(int i) {
		ensureSize(4);
		for (int n = 0; n < 4; n++) {
			buffer[pos++] = (byte) (i >> (8 * n));
		}
	}

	public void writeI32At(int i, int at) {
		int p = start + at;
		for (int n = 0; n < 4; n++) {
			buffer[bigEndian ? p + 3 - n : p + n] = (byte) (i >> (8 * n));
		}
	}

	public void writeI64(long i) {
		if (bigEndian) {
			writeI32((int) (i >> 32));
			writeI32((int) i);
		} else {
			writeI32((int) i);
			writeI32((int) (i >> 32));
		}
	}

	public void writeU64(long i) {
		writeI64(i);
	}

	public void writeULEB128(long v) {
		do {
			int c = (int) (v & 0x7f);
			v >>>= 7;
			writeI8(v != 0 ? c | 0x80 : c);
		} while (v != 0);
	}

	public void writeVU64(long v) {
		writeULEB128(v);
	}

	public void writeSLEB128(long v) {
		while (true) {
			int c = (int) (v & 0x7f);
			v >>= 7;
			if ((v == 0 && (c & 0x40) == 0) || (v == -1 && (c & 0x40) != 0)) {
				writeI8(c);
				return;
			}
			writeI8(c | 0x80);
		}
	}

	private void writeLength(int len, int szLen) {
		switch (szLen) {
			case 1: writeU8(len); break;
			case 2: writeU16(len); break;
			case 4: writeI32(len); break;
			default: break;
		}
	}

	public void writeUTF8WithULEB128Length(String s) {
		byte[] b = StringHelper.getBytesUTF8(s == null ? "" : s);
		writeULEB128(b.length);
		write(b);
	}

	public void writeUTF8WithLength(String s, int szLen) {
		byte[] b = StringHelper.getBytesUTF8(s == null ? "" : s);
		writeLength(b.length, szLen);
		write(b);
	}

	public void writeUTF16WithLength(String s, int szLen) {
		if (s == null) s = "";
		writeLength(s.length(), szLen);
		writeFixedUTF16Array(s, s.length());
	}

	// 写入固定 len 个 UTF-16 字符, 不足补 0
	public void writeFixedUTF16Array(String s, int len) {
		if (s == null) s = "";
		for (int i = 0; i < len; i++) {
			writeI16(i < s.length() ? s.charAt(i) : 0);
		}
	}
}
