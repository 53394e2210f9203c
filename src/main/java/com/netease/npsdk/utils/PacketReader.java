/*
 * Reads big- and little-endian integers, floats, varints, byte blocks and length-prefixed strings
 * from a window of a byte array, moving the cursor iPos from iBase toward the exclusive limit
 * iSize. Reads never throw on short input: they set the sticky bBad flag and return 0, an empty
 * string or ZERO_BYTES, so a caller can read a whole record and test isBad once at the end. String
 * readers first read a 1-, 2- or 4-byte or ULEB128 length prefix, then pass it to readUTF8AsString
 * or readUTF16AsString. Those two clip the result to maxlen, but on success they consume the whole
 * declared length.
 */
package com.netease.npsdk.utils;

public class PacketReader {

	public static final int BEGIN = 0;
	public static final int CUR = 1;
	public static final int END = 2;

	/**
	 * Holds the caller's array itself, because assignment does not copy, so sub-readers and the
	 * caller see the same bytes.
	 */
	byte[] iData;
	int iPos;
	/**
	 * iSize is an absolute end index (off + size), not a length; iBase is the origin used by seek.
	 */
	int iBase;
	int iSize;
	// iPos < iSize, reading
	// iPos == iSize, finished
	// iPos > iSize, overflow
	boolean bBad;

	/**
	 * Leaves iData null, so attach must be called before any read.
	 */
	public PacketReader() {}

	/**
	 * Resets all state, so one instance can be reused; for example attach(buf, 10, 5) gives iPos
	 * 10 and iSize 15.
	 */
	public PacketReader attach(byte[] data, int off, int size) {
		iData = data;
		iBase = off;
		iPos = off;
		iSize = size+off;
		bBad = false;

		return this;
	}

	/**
	 * Creates a sub-reader bounded to the next len bytes from rd's cursor; it does not advance rd,
	 * so the caller must skip len on rd itself.
	 */
	public PacketReader(PacketReader rd, int len) {
		this.iData = rd.iData;
		this.iBase = rd.iBase;
		this.iPos = rd.iPos;
		this.iSize = rd.iPos + len;
		this.bBad = rd.bBad;
	}

	public PacketReader(byte[] data, int off, int size) {
		iData = data;
		iBase = off;
		iPos = off;
		iSize = size+off;
		bBad = false;
	}

	public PacketReader(byte[] data, int size) {
		this(data, 0, size);
	}

	public PacketReader(byte[] data) {
		this(data, 0, data.length);
	}

	// 当前所在位置
	public int getPos() { return iPos; }
	// 获得内存数据结构
	public byte[] byteArray() { return iData; }
	// 获得未读取数据大小
	public int remain() { return iSize - iPos; }

	// 错误标志
	public void setBad(boolean bBad) { this.bBad = bBad; }
	public final boolean isBad() { return bBad; }
	/**
	 * iPos can pass iSize only through seek, which also sets bBad.
	 */
	public final boolean isBadOrOverflow() { return bBad || iPos > iSize; }



	public void read(byte[] pBuffer, int sz) {
		read(pBuffer, 0, sz);
	}

	/**
	 * Once bBad is set this is a no-op; on a short read pBuffer and iPos are left untouched.
	 */
	public void read(byte[] pBuffer, int off, int sz) {
		if (bBad) return;

		if (iPos+sz > iSize) {
			setBad(true);
		} else {
			System.arraycopy(iData, iPos, pBuffer, off, sz);
			iPos += sz;
		}
	}

	public byte[] readBytes(int sz) {
		byte[] c;
		// Compares against iSize - iPos rather than iPos + sz, and rejects negative sizes, such as
		// a signed 4-byte prefix read as negative.
		if (sz < 0 || sz > iSize - iPos) {
			setBad(true);
			c = ByteArrayHelper.ZERO_BYTES;
		} else {
			c = new byte[sz];
			read(c, sz);
		}
		return c;
	}

	public long  readU64() {
		// Masking stops sign extension; bytes FF FF FF FF 00 00 00 01 give 0xFFFFFFFF00000001.
		long high = readI32() & 0xffffffffL;
		long low = (long)readI32() & 0xffffffffL;
		long u64 = (high << 32) | low;
		return u64;
	}

	/**
	 * Reads at most 10 groups of 7 bits, lowest group first; bytes AC 02 give 0x2C | 2<<7 = 300.
	 * Running out of data, or 10 bytes all with the high bit set, sets bad, and the bytes already
	 * taken stay consumed.
	 */
	public long  readVU64() {
		long u64 = 0;
		boolean bad = true;
		byte c = 0;
		for (int i = 0; i < 10; i++) {
			if (iPos >= iSize) {
				break;
			}

			c = iData[iPos++];

			u64 |= (long)(c & 0x7f) << (i*7);

			if ((c & 0x80) == 0) {
				bad = false;
				break;
			}
		}

		if (bad) {
			setBad(true);
			return 0;
		}

		return u64;
	}

	public float readFloat() {
		return readF4();
	}

	public float readFloatLE() {
		return readF4LE();
	}

	public double readDouble() {
		return readF8();
	}

	public double readDoubleLE() {
		return readF8LE();
	}

	public float readF4() {
		int i = readI32();
		return Float.intBitsToFloat(i);
	}

	public float readF4LE() {
		int i = readI32LE();
		return Float.intBitsToFloat(i);
	}


	public double  readF8() {
		long i = readI64();
		return Double.longBitsToDouble(i);
	}

	public double  readF8LE() {
		long i = readI64LE();
		return Double.longBitsToDouble(i);
	}

	public long  readU32() {
		if (iPos+4 > iSize) {
			setBad(true);
			return 0;
		}
		iPos += 4;
		// The top byte is widened to long first, so 80 00 00 00 gives 2147483648 instead of a
		// negative number.
		return (((long)iData[iPos-4]&0xff)<<24) | ((iData[iPos-3]&0xff)<<16) | ((iData[iPos-2]&0xff)<<8) | ((iData[iPos-1]&0xff));
	}

	public int readU16() {
		if (iPos+2 > iSize) {
			setBad(true);
			return 0;
		}
		iPos += 2;
		return ((iData[iPos-2]&0xff)<<8) | ((iData[iPos-1]&0xff));
	}

	public int readU8() {
		if (iPos >= iSize) {
			setBad(true);
			return 0;
		}
		iPos += 1;
		return iData[iPos-1]&0xff;
	}

	public void skip(int sz) {
		if (iPos+sz > iSize || iPos+sz < 0) {
			setBad(true);
		} else {
			iPos += sz;
		}
	}

	public int readI8() {
		if (iPos >= iSize) {
			setBad(true);
			return 0;
		}
		iPos += 1;
		// Sign-extended, so byte FF returns -1; readU8 would return 255.
		return iData[iPos-1];
	}

	public boolean readBoolean() {
		return readI8() != 0;
	}

	public int readI16() {
		if (iPos+2 > iSize) {
			setBad(true);
			return 0;
		}
		iPos += 2;
		// The high byte is left unmasked so its sign carries: FF FE gives -2.
		return (iData[iPos-2]<<8) | (iData[iPos-1]&0xff);
	}

	public long  readU64LE() {
		// Little-endian, so the low 32-bit word comes first in the data.
		long low = readU32LE() & 0xffffffffL;
		long high = readU32LE() & 0xffffffffL;
		long u64 = (high << 32) | low;
		return u64;
	}

	public long  readU32LE() {
		if (iPos+4 > iSize) {
			setBad(true);
			return 0;
		}

		iPos += 4;
		return (((long)iData[iPos-1]&0xff)<<24) | ((iData[iPos-2]&0xff)<<16) | ((iData[iPos-3]&0xff)<<8) | ((iData[iPos-4]&0xff));
	}

	public int readU16LE() {
		if (iPos+2 > iSize) {
			setBad(true);
			return 0;
		}

		iPos += 2;
		return ((iData[iPos-1]&0xff)<<8) | ((iData[iPos-2]&0xff));
	}

	public long  readI64LE() {
		// Same bits as readU64LE; a long is already signed.
		return readU64LE();
	}

	public int readI32LE() {
		if (iPos+4 > iSize) {
			setBad(true);
			return 0;
		}

		iPos += 4;
		return (iData[iPos-1]<<24) | ((iData[iPos-2]&0xff)<<16) | ((iData[iPos-3]&0xff)<<8) | ((iData[iPos-4]&0xff));
	}

	public int readI16LE() {
		if (iPos+2 > iSize) {
			setBad(true);
			return 0;
		}

		iPos += 2;
		return (iData[iPos-1]<<8) | (iData[iPos-2]&0xff);
	}

	public int readI32() {
		if (iPos+4 > iSize) {
			setBad(true);
			return 0;
		}

		iPos += 4;
		return (iData[iPos-4]<<24) | ((iData[iPos-3]&0xff)<<16) | ((iData[iPos-2]&0xff)<<8) | ((iData[iPos-1]&0xff));
	}

	public long  readU48(){
		long i1 = readU16() & 0xffffffffL;
		long i2 = (long)readI32() & 0xffffffffL;
		return (i1 << 32) | i2;
	}

	/**
	 * readI16 sign-extends before the mask, so a negative high part fills bits 32 to 63: FF FF 00
	 * 00 00 00 gives 0xFFFFFFFF00000000.
	 */
	public long readI48(){
		long i1 = (long) readI16() & 0xffffffffL;
		long i2 = (long) readI32() & 0xffffffffL;
		return (i1 << 32) | i2;
	}

	public long  readI64(){
		long i1 = (long) readI32() & 0xffffffffL;
		long i2 = (long) readI32() & 0xffffffffL;
		return (i1 << 32) | i2;
	}

	// we assume maxlen/slen relates to the size of bytes
	public String readUTF8AsString(int maxlen, int slen) {
		String s;
		if (slen <= 0) {
			s = "";
		} else if (maxlen == 0) {
			skip(slen);
			s = "";
		} else {
			int nReadLen = slen;
			if (iPos+slen > iSize) {
				setBad(true);
				s = "";
			} else {
				if (maxlen > 0 && maxlen <= slen) {
					nReadLen = maxlen;
				}

				//如果有0,则丢弃0之后的字符
				try {
					for(int i=0;i<nReadLen;i++){
						if (iData[iPos+i] == '\0'){
							nReadLen = i;
							break;
						}
					}
					// Even when decoding fails and bad is set, iPos still advances by slen below.
					s = StringHelper.newStringUTF8(iData, iPos, nReadLen);
				}catch (Exception e) {
					setBad(true);
					s = "";
				}


				iPos += slen;
			}
		}
		return s;
	}

	public String readUTF8AsStringAndTrim(int maxlen, int slen) {
		// trim removes leading and trailing characters at or below U+0020, which can include NULs
		// a UTF-16 read keeps.
		String s = readUTF8AsString(maxlen, slen);
		if (!s.isEmpty()) {
			s = s.trim();
		}
		return s;
	}

	// we assume maxlen/slen relates to the char count
	public String readUTF16AsString(int maxLen, int slen) {
		String s;
		if (slen <= 0) {
			s = "";
		} else if (maxLen == 0) {
			skip(slen*2);
			s = "";
		} else {
			int nReadLen = slen;
			StringBuffer sb = new StringBuffer();
			if (iPos+slen*2 > iSize) {
				setBad(true);
				s = "";
			} else {
				if (maxLen > 0 && maxLen <= slen) {
					nReadLen = maxLen;
				}

				for (int i = 0; i < nReadLen; i++) {
					sb.append((char)readU16());
				}

				if (slen > nReadLen) {
					skip((slen - nReadLen) * 2);
				}

				s = sb.toString();
			}
		}
		return s;
	}

	public String readUTF16AsStringAndTrim(int maxlen, int slen) {
		String s = readUTF16AsString(maxlen, slen);
		if (!s.isEmpty()) {
			s = s.trim();
		}
		return s;
	}

	/**
	 * szLen picks the prefix width: 1 and 2 are unsigned and 4 is signed. Any other value sets bad
	 * without reading.
	 */
	public void skipWithByteLength(int szLen) {
		int slen = 0;
		switch (szLen) {
			case 1: slen = readU8(); break;
			case 2: slen = readU16(); break;
			case 4: slen = readI32(); break;
			default: setBad(true); return;
		}
		skip(slen);
	}

	public void skipWithUTF16Length(int szLen) {
		int slen = 0;
		switch (szLen) {
			case 1: slen = readU8(); break;
			case 2: slen = readU16(); break;
			case 4: slen = readI32(); break;
			default: setBad(true); return;
		}
		skip(slen * 2);
	}

	public String readUTF16AsStringWithByteLength(int maxLen, int szLen) {
		int slen = 0;
		switch (szLen) {
			case 1: slen = readU8(); break;
			case 2: slen = readU16(); break;
			case 4: slen = readI32(); break;
			default: setBad(true); return "";
		}
		// The prefix counts bytes, so it is halved: a prefix of 7 reads 3 chars and leaves the odd
		// byte unread.
		return readUTF16AsString(maxLen, slen >> 1);
	}

	public String readUTF16AsStringWithByteLengthAndTrim(int maxlen, int slen) {
		String s = readUTF16AsStringWithByteLength(maxlen, slen);
		if (!s.isEmpty()) {
			s = s.trim();
		}
		return s;
	}

	public String readUTF16AsStringWithULEB128ByteLength(int maxLen) {
		// The ULEB128 value is narrowed to int, so values above the int range wrap.
		int slen = (int)readULEB128();
		return readUTF16AsString(maxLen, slen >> 1);
	}

	public String readUTF16AsStringWithULEB128ByteLengthAndTrim(int maxlen) {
		String s = readUTF16AsStringWithULEB128ByteLength(maxlen);
		if (!s.isEmpty()) {
			s = s.trim();
		}
		return s;
	}

	// we assume maxlen/slen relates to the character count
	public String readUTF16AsStringWithLength(int maxLen, int szLen) {
		int slen = 0;
		switch (szLen) {
			case 1: slen = readU8(); break;
			case 2: slen = readU16(); break;
			case 4: slen = readI32(); break;
			default: setBad(true); return "";
		}
		// Unlike the byte-length variant, the prefix is used directly as a character count.
		return readUTF16AsString(maxLen, slen);
	}

	public String readUTF16AsStringWithLengthAndTrim(int maxlen, int slen) {
		String s = readUTF16AsStringWithLength(maxlen, slen);
		if (!s.isEmpty()) {
			s = s.trim();
		}
		return s;
	}

	public String readUTF16AsStringWithULEB128Length(int maxLen) {
		int slen = (int)readULEB128();
		return readUTF16AsString(maxLen, slen);
	}

	public String readUTF16AsStringWithULEB128LengthAndTrim(int maxlen) {
		String s = readUTF16AsStringWithULEB128Length(maxlen);
		if (!s.isEmpty()) {
			s = s.trim();
		}
		return s;
	}

	// we assume maxlen/slen relates to the character count
	public String readUTF16AsStringWithLength(int szLen) {
		// A maxLen of -1 means no clipping in readUTF16AsString.
		return readUTF16AsStringWithLength(-1, szLen);
	}

	public String readUTF16AsStringWithLengthhAndTrim(int szLen) {
		String s = readUTF16AsStringWithLength(szLen);
		if (!s.isEmpty()) {
			s = s.trim();
		}
		return s;
	}

	public String readUTF16AsStringWithULEB128Length() {
		return readUTF16AsStringWithULEB128Length(-1);
	}

	public String readUTF16AsStringWithULEB128LengthAndTrim() {
		String s = readUTF16AsStringWithULEB128Length();
		if (!s.isEmpty()) {
			s = s.trim();
		}
		return s;
	}

	// we assume maxlen/slen relates to the size of bytes
	public String readUTF8AsStringWithLength(int maxLen, int szLen) {
		int slen = 0;
		switch (szLen) {
			case 1: slen = readU8(); break;
			case 2: slen = readU16(); break;
			case 4: slen = readI32(); break;
			default: setBad(true); return "";
		}
		return readUTF8AsString(maxLen, slen);
	}

	public String readUTF8AsStringWithLengthAndTrim(int maxlen, int slen) {
		String s = readUTF8AsStringWithLength(maxlen, slen);
		if (!s.isEmpty()) {
			s = s.trim();
		}
		return s;
	}

	public String readUTF8AsStringWithULEB128Length() {
		return readUTF8AsStringWithULEB128Length(-1);
	}

	public String readUTF8AsStringWithULEB128LengthAndTrim() {
		String s = readUTF8AsStringWithULEB128Length();
		if (!s.isEmpty()) {
			s = s.trim();
		}
		return s;
	}

	public String readUTF8AsStringWithULEB128Length(int maxLen) {
		int slen = (int)readULEB128();
		return readUTF8AsString(maxLen, slen);
	}

	public String readUTF8AsStringWithULEB128LengthAndTrim(int maxlen) {
		String s = readUTF8AsStringWithULEB128Length(maxlen);
		if (!s.isEmpty()) {
			s = s.trim();
		}
		return s;
	}

	// we assume maxlen/slen relates to the size of bytes
	public String readUTF8AsStringWithLength(int szLen) {
		// Passes -1 so the full prefixed length is decoded.
		return readUTF8AsStringWithLength(-1, szLen);
	}

	public String readUTF8AsStringWithLengthAndTrim(int szLen) {
		String s = readUTF8AsStringWithLength(szLen);
		if (!s.isEmpty()) {
			s = s.trim();
		}
		return s;
	}

	public byte[] readBytesWithLength(int szLen) {
		int slen = 0;
		switch (szLen) {
			case 1: slen = readU8(); break;
			case 2: slen = readU16(); break;
			case 4: slen = readI32(); break;
			default: setBad(true); return ByteArrayHelper.ZERO_BYTES;
		}
		// readBytes rejects a negative length, which a 4-byte prefix can yield.
		return readBytes(slen);
	}

	public byte[] readBytesWithULEB128Length() {
		int slen = (int)readULEB128();
		return readBytes(slen);
	}

	/**
	 * BEGIN is relative to iBase, CUR to the cursor, and END counts back from iSize. On a bad
	 * result the cursor is still moved; with attach(buf, 10, 20), seek(5, END) sets iPos to 25.
	 */
	public void seek(int pos, int type) {
		switch(type) {
			case BEGIN: 
				iPos = iBase+pos;
				if (iPos > iSize) {
					setBad(true);
				}
				break;
			case CUR:
				iPos += pos;
				if (iPos > iSize) {
					setBad(true);
				}
				break;
			case END:
				iPos = iSize-pos;
				if (iPos < iBase) {
					setBad(true);
				}
				break;
			default:
				setBad(true);
				break;
		}
	}

	/**
	 * Has no limit on the group count, unlike readVU64; bytes E5 8E 26 give 101 + 14<<7 + 38<<14 =
	 * 624485. Reaching the end inside a number sets bad and returns 0.
	 */
	public long readULEB128() {
		long v = 0;
		for (int shift = 0;iPos < iSize;shift += 7) {
			// The byte is sign-extended into an int, but the 0x7F mask and the 0x80 test see only
			// the low 8 bits.
			int c = iData[iPos++];

			v |= (long)(c & 0x7F) << shift;

			if ((c & 0x80) != 0) {
				continue;
			}
			return v;
		}

		setBad(true);
		return 0;
	}

	public long readSLEB128() {
		long v = 0;
		for (int shift = 0; iPos < iSize; shift += 7) {
			int c = iData[iPos++];

			v |= (long)(c & 0x7F) << shift;

			if ((c & 0x80) != 0) {
				continue;
			}

			// Bit 0x40 of the last group is the sign; a single byte 7F gives 0x7F | -1<<7 = -1.
			// The shift limit keeps shift + 7 within a long's 64 bits.
			if ((c & 0x40) != 0 && shift <= 8*7) {
				v |= -1L << (shift + 7);
			}

			return v;
		}

		setBad(true);
		return 0;
	}
}
