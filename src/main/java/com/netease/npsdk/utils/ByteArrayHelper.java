/*
 * Static byte-array helpers for comparing, joining, copying, repeating-key XOR, a self-keyed
 * scramble, and whole-file load and save. encodeXorVB1 and decodeXorVB1 are a pair. The encoder
 * writes a header byte, random padding and a random key ahead of the data, then scrambles the data
 * in place with xxorAndRotInplace. The decoder reads the same lengths back from the header byte
 * and reverses the scramble with xxorAndRotR. Both routines change the key bytes as they go, so
 * decoding works because it starts from the stored copy of the original key.
 */
package com.netease.npsdk.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;

public class ByteArrayHelper {
    public static final byte[] ZERO_BYTES = new byte[0];

    /**
     * Sixteen-entry table mixed into each key byte and each rotation amount. It is indexed with i
     * & 0xf, so it repeats every 16 data bytes, and both scramble directions must read the same
     * table.
     */
    private static final byte[] VB1_SUFFLE = new byte[] {
            (byte)0xa5, 0x47, 0x5a, 0x38, 0x55, 0x69, (byte)0xaa, 0x22, (byte)0xaf, 0x33, 0x5f, (byte)0x81, (byte)0xf5, (byte)0xed, (byte)0xfa, (byte)0xbc
    };

    /**
     * Two nulls compare equal through the reference check; exactly one null compares unequal.
     */
    public static boolean equals(byte[] a, byte[] b) {
        if (a == b) return true;
        if (a == null || b == null) return false;
        if (a.length != b.length) return false;

        for (int i = 0; i < a.length; i++) {
            if (a[i] != b[i]) {
                return false;
            }
        }
        return true;
    }

    /**
     * Compares len bytes starting at aFrom and bFrom. It returns false rather than throwing when
     * either array has fewer than len bytes left, and true when len is 0. Both arrays must be
     * non-null.
     */
    public static boolean equals(byte[] a, int aFrom, byte[] b, int bFrom, int len) {
        if (a.length - aFrom < len) return false;
        if (b.length - bFrom < len) return false;
        for (int i = 0; i < len; i++) {
            if (a[aFrom + i] != b[bFrom + i]) {
                return false;
            }
        }
        return true;
    }

    public static byte[] concat(byte[] a, byte[] b) {
        byte[] dat = new byte[a.length + b.length];
        System.arraycopy(a, 0, dat, 0, a.length);
        System.arraycopy(b, 0, dat, a.length, b.length);
        return dat;
    }

    public static byte[] dup(byte[] a) {
        return dup(a, 0, a.length);
    }
    
    public static byte[] dup(byte[] a, int offset, int size) {
        byte[] dat = new byte[size];
        System.arraycopy(a, offset, dat, 0, size);
        return dat;
    }

    /**
     * The key repeats from its start: with a 3-byte key, data byte 4 uses key byte 1 (4 % 3). An
     * empty key throws ArithmeticException from the modulo unless dat is also empty.
     */
    public static void xorInplace(byte[] dat, byte[] key) {
        final int keyLen = key.length;
        for (int i = 0; i < dat.length; i++) {
            dat[i] ^= key[i % keyLen];
        }
    }
    
    public static void xorInplace(byte[] dat, int offset, int len, byte[] key) {
        final int keyLen = key.length;
        for (int i = 0; i < len; i++) {
            dat[i + offset] ^= key[i % keyLen];
        }
    }

    /**
     * The key index cycles only over key[keyOffset] through key[keyOffset + keyLen - 1].
     */
    public static void xorInplace(byte[] dat, int offset, int len, byte[] key, int keyOffset, int keyLen) {
        for (int i = 0; i < len; i++) {
            dat[i + offset] ^= key[keyOffset + i % keyLen];
        }
    }

    /**
     * Leaves dat unchanged and returns a new array. Applying it twice with the same key gives back
     * the input.
     */
    public static byte[] xor(byte[] dat, byte[] key) {
        byte[] crypt = new byte[dat.length];
        final int keyLen = key.length;
        for (int i = 0; i < dat.length; i++) {
            crypt[i] = (byte)(dat[i] ^ key[i % keyLen]);
        }
        return crypt;
    }

    public static byte[] xor(byte[] dat, int offset, int len, byte[] key, int keyOffset, int keyLen) {
        byte[] crypt = new byte[len];
        for (int i = 0; i < len; i++) {
            crypt[i] = (byte)(dat[i + offset] ^ key[keyOffset + (i % keyLen)]);
        }
        return crypt;
    }

    /**
     * For each byte, the key byte is XORed with a table entry and written back, so the caller's
     * key array changes. The rotation comes from offsetRot, i, the table entry and the updated key
     * byte. The data byte is rotated left by that amount, then XORed with the updated key byte.
     */
    private static void xxorAndRotInplace(byte[] src, int offset, int len, byte[] key, int offsetRot) {
        final int keyLen = key.length;
        for (int i = 0; i < len; i++) {
            byte oldkey = (byte)( key[ i % keyLen ] ^ VB1_SUFFLE[i & 0xf] );
            key[ i % keyLen ] = oldkey;
            // The & 7 keeps the low three bits even when the signed sum is negative, e.g. -3 & 7 =
            // 5.
            int rot = (offsetRot + i + (VB1_SUFFLE[i & 0xf]) + key[ i % keyLen ]) & 7;
            byte t = src[i + offset];
            // This rotates left within 8 bits; the 0xff mask keeps sign bits out of the right
            // shift. With rot 0 the right shift by 8 yields 0, so t is unchanged.
            t = (byte)( (int)t << rot | ((int)t & 0xff) >> ( 8 - rot ) );
            src[i + offset] = (byte)( t ^ oldkey);
        }
    }

    /**
     * Updates the key slice and computes rot exactly as the encoder does. It then XORs first and
     * rotates right, reversing the encoder's two steps in the opposite order.
     */
    private static byte[] xxorAndRotR(byte[] src, int offset, int len, byte[] key, int keyOffset, int keyLen, int offsetRot) {
        byte[] dat = new byte[len];
        for (int i = 0; i < len; i++) {
            byte oldkey = (byte)( key[ keyOffset + (i % keyLen) ] ^ VB1_SUFFLE[i & 0xf] );
            key[ keyOffset + (i % keyLen) ] = oldkey;
            int rot = (offsetRot + i + (VB1_SUFFLE[i & 0xf]) + key[ keyOffset + (i % keyLen) ]) & 7;
            byte t = (byte)(src[i + offset] ^ oldkey);
            t = (byte)( ((int)t & 0xff) >> rot | (int)t << ( 8 - rot ) );
            dat[i] = t;
        }
        return dat;
    }

    public static byte[] encodeXorVB1(byte[] data, int minRepeatedKeyLen, Random rand) {
        byte rnd0 = (byte)rand.nextInt();
        // The header byte sets both lengths. The high nibble % 3 gives 0 to 2 padding bytes, and
        // the low nibble % 3 adds 0 to 2 key bytes; the masks drop sign bits from the shift. For
        // rnd0 = 0x5B with minRepeatedKeyLen 4: 5 % 3 = 2 padding bytes, 11 % 3 = 2, so the key is
        // 6 bytes and the data starts at 1 + 2 + 6 = 9.
        int rndLen = ((rnd0 >> 4) & 0x0f) % 3;
        int keyLen = minRepeatedKeyLen + ((rnd0    ) & 0x0f) % 3;
        byte[] result = new byte[ 1 + keyLen + rndLen + data.length ];
        byte[] key = new byte[keyLen];
        byte[] rndBytes = new byte[rndLen];

        rand.nextBytes(rndBytes);
        rand.nextBytes(key);

        result[0] = rnd0;
        System.arraycopy(rndBytes, 0, result, 1, rndBytes.length);
        // The key is stored before scrambling. The scramble then alters the local key array, so
        // the stored copy keeps the original bytes the decoder starts from.
        System.arraycopy(key, 0, result, 1 + rndBytes.length, key.length);
        int offset = 1 + rndBytes.length + key.length;
        System.arraycopy(data, 0, result, offset, data.length);
        xxorAndRotInplace(result, offset, data.length, key, rnd0);
        return result;
    }

    /**
     * Recomputes the lengths from data[0], so minRepeatedKeyLen must match the encoder's and data
     * must hold at least the header, padding and key. The key is read from inside the caller's
     * data array and updated there, so decoding alters that array.
     */
    public static byte[] decodeXorVB1(byte[] data, int minRepeatedKeyLen) {
        byte rnd0 = data[0];
        int rndLen = ((rnd0 >> 4) & 0x0f) % 3;
        int keyLen = minRepeatedKeyLen + ( rnd0        & 0x0f) % 3;
        int offset = 1 + rndLen + keyLen;
        byte[] key = data;
        return xxorAndRotR(data, offset, data.length - offset, key, 1+rndLen, keyLen, rnd0);
    }

    /**
     * Reads the whole file through StreamHelper; the finally block closes the stream whether the
     * read succeeds or throws.
     */
    public static byte[] loadFileAsByteArray(File f) throws IOException {
        FileInputStream fis = new FileInputStream(f);
        try {
            return StreamHelper.dumpStreamAsByteArray(fis, -1, 4096, null);
        } finally {
            if (fis != null) {
                fis.close();
            }
        }
    }

    public static byte[] loadFileAsByteArray(String file) throws IOException {
        return loadFileAsByteArray(new File(file));
    }

    /**
     * Creates or truncates the file, writes len bytes of buf from offset, and closes the stream
     * even if the write throws.
     */
    public static void saveByteArrayToFile(byte[] buf, int offset, int len, File file) throws IOException {
        FileOutputStream fos = new FileOutputStream(file);
        try {
            fos.write(buf, offset, len);
        } finally {
            fos.close();
        }
    }

    public static void saveByteArrayToFile(byte[] buf, int offset, int len, String file) throws IOException {
        saveByteArrayToFile(buf, offset, len, new File(file));
    }

    public static void saveByteArrayToFile(byte[] buf, File dest) throws IOException {
        saveByteArrayToFile(buf, 0, buf.length, dest);
    }

    public static void saveByteArrayToFile(byte[] buf, String fileName) throws IOException {
        saveByteArrayToFile(buf, new File(fileName));
    }

}
