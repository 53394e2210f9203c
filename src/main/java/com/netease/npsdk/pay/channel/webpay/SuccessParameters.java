/*
 * Decodes a payment result string into appId, payId, deviceId and timestamp. parseWithSign decodes
 * the Base64 text and reads a 32-bit length. It passes the remaining bytes to YJDecode. It then
 * reads a 16-bit sign length, the sign bytes, a 16-bit data length, a magic number and a tag
 * count. Each tag goes to parseCommonTag, and tags it does not handle are skipped by their 16-bit
 * length. The write helpers produce the same layout for building such packets: a 16-bit tag, a
 * length, then the value.
 */
package com.netease.npsdk.pay.channel.webpay;

import com.netease.npsdk.utils.PacketReader;
import com.netease.npsdk.utils.PacketWriter;
import com.snowfish.cn.ganga.code.YJSDK;

import java.security.PublicKey;

public class SuccessParameters {
    public static final int MAGIC = -89828151;

    public static final int TAG_APP_ID = 1;
    public static final int TAG_PAY_ID = 2;
    public static final int TAG_DEVICE_ID = 3;
    public static final int TAG_TIMESTAMP = 4;

    /**
     * For a known tag, skips the 2-byte length without checking it and reads a fixed-width value:
     * 64 bits for app id, device id and timestamp, and 32 bits for pay id. An unknown tag returns
     * false without reading, so the caller can read the length and skip the value.
     */
    public boolean parseCommonTag(PacketReader pd, int key) {
        switch (key) {
            case TAG_APP_ID:
                pd.skip(2);
                appId = pd.readI64();
                return true;
            case TAG_PAY_ID:
                pd.skip(2);
                payId = pd.readI32();
                return true;
            case TAG_DEVICE_ID:
                pd.skip(2);
                deviceId = pd.readI64();
                return true;
            case TAG_TIMESTAMP:
                pd.skip(2);
                timestamp = pd.readI64();
                return true;
        }
        return false;
    }

    public boolean parseWithSign(String encodedParameters, PublicKey pkey) {
        byte[] rawData = Base64.decodeBase64(encodedParameters);
        PacketReader pdtemp = new PacketReader(rawData);
        int encodeLen = pdtemp.readI32();
        byte[] datatemp = pdtemp.readBytes(pdtemp.remain());
        byte[] data = YJSDK.YJDecode(datatemp);
        // The decoded bytes are read only up to encodeLen, the length written before encoding.
        PacketReader pd = new PacketReader(data, encodeLen);
        int signLen = pd.readI16();
        // signLen must leave at least one byte after the sign bytes; for example, with 10 bytes
        // remaining, a signLen of 10 returns false.
        if (signLen < 0 || signLen >= pd.remain()) {
            return false;
        }
        byte[] sign = new byte[signLen];
        pd.read(sign, signLen);
        int decodedDataLen = pd.readI16();
        // The data length must be positive and must equal exactly the bytes left after the sign
        // bytes.
        if (decodedDataLen <= 0 || decodedDataLen != pd.remain()) {
            return false;
        }

        // only unsigned payloads are accepted
        if (signLen != 0) {
            return false;
        }
        int magic = pd.readI32();
        if (magic != MAGIC) {
            return false;
        }
        int cnt = pd.readI16();
        // The loop reads at most cnt tags and stops early once pd.isBad() returns true.
        for (int i = 0; i < cnt; ++i) {
            if (pd.isBad()) {
                break;
            }
            int key = pd.readI16();
            if (!parseCommonTag(pd, key))// 再处理公共区的数据
            {
                int len = pd.readI16();
                pd.skip(len);
            }
        }

        return !pd.isBad() || pd.remain() > 0;
    }

    public void writeI16(PacketWriter pw, int key, int value) {
        pw.writeI16(key);
        pw.writeI16(2);
        pw.writeI16(value);
    }

    public void writeI32(PacketWriter pw, int key, int value) {
        pw.writeI16(key);
        pw.writeI16(4);
        pw.writeI32(value);
    }

    public void writeI64(PacketWriter pw, int key, long value) {
        pw.writeI16(key);
        pw.writeI16(8);
        pw.writeI64(value);
    }

    /**
     * Unlike PayParameters.writeString, a null value here is written as a 16-bit zero rather than
     * as an empty ULEB128-length string.
     */
    public void writeString(PacketWriter pw, int key, String value) {
        pw.writeI16(key);
        if (value == null) {
            pw.writeI16(0);
        } else {
            pw.writeUTF8WithULEB128Length(value);
        }
    }

    public void writeBytes(PacketWriter pw, int key, byte[] value) {
        pw.writeI16(key);
        if (value == null) {
            pw.writeI16(0);
        } else {
            pw.writeI16(value.length);
            pw.write(value);
        }
    }

    /**
     * parseCommonTag fills these fields, and any field whose tag is absent keeps its previous
     * value, which is 0 for a new object.
     */
    public long appId;
    public int payId;
    public long deviceId;
    public long timestamp;
}
