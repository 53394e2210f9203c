/*
 * Copies an InputStream into another stream, a file or a byte array in chunks. Most overloads
 * reach one of two dumpStreamToStream cores. One core copies exactly size bytes, or copies to end
 * of stream when size is negative; the other also enforces maxDataSize by throwing
 * ExceedLimitException. A size of 0 copies nothing, and a negative maxDataSize means no limit. The
 * optional SizeUpdater gets the byte count of each chunk as it is written. Output files are opened
 * and closed here, but the input stream is closed only by copyFile.
 */
package com.netease.npsdk.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StreamHelper {

	/**
	 * Chunk size used whenever maxBufferSize is zero or negative.
	 */
	public static final int DEFAULT_BUFFER_SIZE = 4 * 1024;

	/**
	 * Receives the positive byte count of each chunk right after it is written, so totals can be
	 * tracked.
	 */
	public interface SizeUpdater {

		void updateSize (long addSize);
	}

	/**
	 * A positive size copies exactly that many bytes and throws IOException if the stream ends
	 * early. A negative size copies to end of stream. The buffer shrinks to size when size is
	 * smaller; for example, size 100 with the default allocates 100 bytes. Reads that return 0 are
	 * retried.
	 */
	public static void dumpStreamToStream (InputStream ins, long size, OutputStream outs, int maxBufferSize, SizeUpdater sizeupdater)
			throws IOException {
		if (size == 0) {
			return;
		}

		if (maxBufferSize <= 0) {
			maxBufferSize = DEFAULT_BUFFER_SIZE;
		}
		if (size > 0 && size < maxBufferSize) {
			maxBufferSize = (int)size;
		}
		byte[] buffer = new byte[maxBufferSize];
		if (size < 0) {
			while (true) {
				int readSize = ins.read (buffer, 0, maxBufferSize);
				if (readSize < 0) {
					break;
				}
				else if (readSize > 0) {
					outs.write (buffer, 0, readSize);
					if (sizeupdater != null) {
						sizeupdater.updateSize (readSize);
					}
				}
			}
		}
		else {
			while (size > 0) {
				// Requests at most the remaining count, so no bytes past size are consumed from
				// ins.
				int readSize = ins.read (buffer, 0, (int)Math.min (size, maxBufferSize));
				if (readSize < 0) {
					throw new IOException ("unexpected end of stream");
				}
				else if (readSize > 0) {
					outs.write (buffer, 0, readSize);
					if (sizeupdater != null) {
						sizeupdater.updateSize (readSize);
					}
					size -= readSize;
				}
			}
		}
	}

	public static void dumpStreamToStream (InputStream ins, OutputStream outs, int maxBufferSize, SizeUpdater sizeupdater) throws IOException {
		dumpStreamToStream (ins, -1, outs, maxBufferSize, sizeupdater);
	}

	/**
	 * A maxDataSize of 0 rejects any non-empty copy. With a known size the limit is checked before
	 * reading; for example, size 5000 with limit 4096 throws at once. With an unknown size the
	 * running total is checked per chunk. The exception comes before the chunk that crosses the
	 * limit is written, but earlier chunks are already in outs.
	 */
	public static void dumpStreamToStream (InputStream ins, long size, OutputStream outs, int maxBufferSize, long maxDataSize,
			SizeUpdater sizeupdater)
			throws IOException, ExceedLimitException {
		if (size == 0) {
			return;
		}
		if (maxDataSize == 0) {
			throw new ExceedLimitException ();
		}
		if (maxDataSize < 0) {
			dumpStreamToStream (ins, size, outs, maxBufferSize, sizeupdater);
			return;
		}

		if (size <= 0) {
			if (maxBufferSize <= 0) {
				maxBufferSize = DEFAULT_BUFFER_SIZE;
			}
			byte[] buffer = new byte[maxBufferSize];
			int dataSize = 0;
			while (true) {
				int readSize = ins.read (buffer, 0, maxBufferSize);
				if (readSize < 0) {
					break;
				}
				else if (readSize > 0) {
					dataSize += readSize;
					if (dataSize > maxDataSize) {
						throw new ExceedLimitException ();
					}

					outs.write (buffer, 0, readSize);
					if (sizeupdater != null) {
						sizeupdater.updateSize (readSize);
					}
				}
			}
			return;
		}
		else {
			if (size > maxDataSize) {
				throw new ExceedLimitException ();
			}
		}
		dumpStreamToStream (ins, size, outs, maxBufferSize, sizeupdater);
	}

	public static void dumpStreamToStream (InputStream ins, OutputStream outs, int maxBufferSize, long maxDataSize, SizeUpdater sizeupdater) throws IOException,
			ExceedLimitException {
		dumpStreamToStream (ins, -1, outs, maxBufferSize, maxDataSize, sizeupdater);
	}

	public static void dumpStreamToFile (InputStream ins, long size, String filepath, int maxBufferSize, SizeUpdater sizeupdater) throws IOException {
		File file = new File (filepath);
		dumpStreamToFile (ins, size, file, maxBufferSize, sizeupdater);
	}

	/**
	 * Creates or truncates the file, and closes it even when copying throws.
	 */
	public static void dumpStreamToFile (InputStream ins, long size, File file, int maxBufferSize, SizeUpdater sizeupdater) throws IOException {
		FileOutputStream fouts = null;
		try {
			fouts = new FileOutputStream (file);
			dumpStreamToStream (ins, size, fouts, maxBufferSize, sizeupdater);
		} finally {
			if (fouts != null) {
				fouts.close ();
			}
		}
	}

	/**
	 * A length of 0 gives an empty array. A positive length fills a preallocated array exactly and
	 * throws on early end of stream. A negative length reads to end of stream into a growing
	 * buffer, and only that case uses maxBufferSize.
	 */
	public static byte[] dumpStreamAsByteArray (InputStream ins, int length, int maxBufferSize, SizeUpdater sizeupdater) throws IOException {
		byte[] bytes = null;
		if (length == 0) {
			bytes = new byte[0];
		}
		else if (length > 0) {
			bytes = new byte[length];
			int off = 0;
			while (off < bytes.length) {
				int readSize = ins.read (bytes, off, length - off);
				if (readSize < 0) {
					throw new IOException ("unpected end of stream");
				}
				off += readSize;
				if (sizeupdater != null) {
					sizeupdater.updateSize (readSize);
				}
			}
		}
		else {
			ByteArrayOutputStream baos = new ByteArrayOutputStream ();
			try {
				dumpStreamToStream (ins, baos, maxBufferSize, sizeupdater);
			} finally {
				baos.close ();
			}
			bytes = baos.toByteArray ();
		}
		return bytes;
	}

	public static byte[] dumpStreamAsByteArray (InputStream ins, int length, int maxBufferSize, int maxDataSize, SizeUpdater sizeupdater) throws IOException,
			ExceedLimitException {
		// A known length over the limit throws before reading; for example, length 10 with limit
		// 8. A length of 0 passes even with limit 0.
		if (length >= 0 && length > maxDataSize) {
			throw new ExceedLimitException ();
		}

		byte[] bytes = null;
		if (length >= 0) {
			bytes = dumpStreamAsByteArray (ins, length, maxBufferSize, sizeupdater);
		}
		else {
			ByteArrayOutputStream baos = new ByteArrayOutputStream ();
			try {
				dumpStreamToStream (ins, -1, baos, maxBufferSize, maxDataSize, sizeupdater);
			} finally {
				baos.close ();
			}
			bytes = baos.toByteArray ();
		}
		return bytes;
	}

	public static void dumpStreamToFile (InputStream ins, String filepath, int maxBufferSize, SizeUpdater sizeupdater) throws IOException {
		dumpStreamToFile (ins, -1, filepath, maxBufferSize, sizeupdater);
	}

	public static void dumpStreamToFile (InputStream ins, File file, int maxBufferSize, SizeUpdater sizeupdater) throws IOException {
		dumpStreamToFile (ins, -1, file, maxBufferSize, sizeupdater);
	}

	public static void dumpStreamToFile (InputStream ins, String filepath, int maxBufferSize, long maxDataSize, SizeUpdater sizeupdater) throws IOException,
			ExceedLimitException {
		dumpStreamToFile (ins, -1, filepath, maxBufferSize, maxDataSize, sizeupdater);
	}

	public static void dumpStreamToFile (InputStream ins, long size, String filepath, int maxBufferSize, long maxDataSize, SizeUpdater sizeupdater)
			throws IOException,
			ExceedLimitException {
		File file = new File (filepath);
		dumpStreamToFile (ins, size, file, maxBufferSize, maxDataSize, sizeupdater);
	}

	public static void dumpStreamToFile (InputStream ins, File file, int maxBufferSize, long maxDataSize, SizeUpdater sizeupdater) throws IOException,
			ExceedLimitException {
		dumpStreamToFile (ins, -1, file, maxBufferSize, maxDataSize, sizeupdater);
	}

	public static void dumpStreamToFile (InputStream ins, long size, File file, int maxBufferSize, long maxDataSize, SizeUpdater sizeupdater)
			throws IOException,
			ExceedLimitException {
		FileOutputStream fouts = null;
		try {
			fouts = new FileOutputStream (file);
			dumpStreamToStream (ins, size, fouts, maxBufferSize, maxDataSize, sizeupdater);
		} finally {
			if (fouts != null) {
				fouts.close ();
			}
		}
	}

	/**
	 * Closes the source stream when done; the destination is created or truncated.
	 */
	public static void copyFile (File srcFile, File dstFile, int maxBufferSize, SizeUpdater sizeupdater) throws IOException {
		FileInputStream fins = new FileInputStream (srcFile);
		try {
			dumpStreamToFile (fins, dstFile, maxBufferSize, sizeupdater);
		} finally {
			fins.close ();
		}
	}
}
