/*
 * Builds the encoded order request for a web payment. generate writes a magic number and a
 * placeholder tag count, then appends tagged fields for app, device, order, user and SIM data,
 * counting each one, and patches the real count into the placeholder. The packet is encoded with
 * YJEncode, prefixed by its length before encoding, and returned as URL-safe Base64. Every write
 * helper starts with a 16-bit tag, then writes a length, either as a 16-bit value or as the
 * ULEB128 prefix of a string, and then the value.
 */
package com.netease.npsdk.pay.channel.webpay;

import android.os.Build;
import android.telephony.TelephonyManager;

import com.netease.npsdk.base.DeviceInfo;
import com.netease.npsdk.base.NPConst;
import com.netease.npsdk.base.OrderInfo;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.utils.AndroidUtils;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.PacketWriter;
import com.netease.npsdk.utils.ScaddrHelper;
import com.snowfish.cn.ganga.code.YJSDK;

import java.util.Random;

public class PayParameters {
    /**
     * Sent as the value of the TAG_PROTOCOL_VER field in every request.
     */
    private static final int ProtocolVersion = 0;

    public static final int MAGIC = 20180119;
    public static final int MAGIC_FOR_PAYMETHOD=20180120;
    public static final int APP_ID = 1;
    public static final int CHANNEL_ID = 2;
    public static final int TIME_STAMP = 3;
    public static final int IMEI = 4;
    public static final int MAC = 5;
    public static final int MODEL = 6;
    public static final int SCREEN_WIDTH = 7;
    public static final int SCREEN_HEIGHT = 8;
    public static final int MEMORY = 9;
    public static final int MANUFACTURER = 10;
    public static final int ANDROID_VERSION = 11;
    public static final int PRODUCT_NAME = 12;
    public static final int PRODUTC_PRICE = 13;
    public static final int USER_ID = 14;
    public static final int APP_USER = 15;
    public static final int ORDER_ID = 16;
    public static final int YJ_PAY_TYPE = 17;
    public static final int WEB_PAY_TYPE = 18;
    public static final int PAY_ID = 19;
    public static final int CALLBACK_URL = 20;

    /**
     * A second card's tags are ORed with UI_SIM_CARD_2, so card 2's IMSI uses 21 | 0x1000 = 0x1015
     * (4117), while card 1 uses plain 21.
     */
    public static final int UI_SIM_IMSI = 21;
    public static final int UI_SIM_PLMN = 22;
    public static final int UI_SIM_SCADDR = 23;
    public static final int UI_SIM_CARD_2 = 0x1000;

    public static final int SDK_ID = 24;
    public static final int TRADE_TYPE = 25;//交易类型
    public static final int TAG_PROTOCOL_VER = 26;
    public static final int TAG_SUB_PAY_METHOD = 27;
    public static final int TAG_APP_NAME = 28;
    public static final int TAG_PLATFORM = 29;
    public static final int TAG_GAME_ID = 30;
    public static final int TAG_CALLBACK_INFO = 31;
    public static final int TAG_LANGUAGE = 39;
    public static final int TAG_PRODUCT_ID = 40;
    public static final int TAG_CUREENT_CY_TYPE = 41;

    public static final int MIN_KEY_LEN = 7;
    /**
     * Bounds the SIM loop in generate to slots 0 and 1.
     */
    public static final int MAX_SIM_CARDS = 2;


    public int androidVer = Build.VERSION.SDK_INT;

    public void writeU8(PacketWriter pw, int key, int value) {
        pw.writeI16(key);
        pw.writeI16(2);
        pw.writeU8(value);
    }

    public void writeU16(PacketWriter pw, int key, int value) {
        pw.writeI16(key);
        pw.writeI16(2);
        pw.writeU16(value);
    }

    public void writeU32(PacketWriter pw, int key, int value) {
        pw.writeI16(key);
        pw.writeI16(4);
        pw.writeU32(value);
    }

    public void writeU64(PacketWriter pw, int key, long value) {
        pw.writeI16(key);
        pw.writeI16(8);
        pw.writeU64(value);
    }

    /**
     * A null value is written as an empty string, so the reader still sees the tag with a
     * zero-length value; writeBytes writes a 16-bit zero length instead.
     */
    public void writeString(PacketWriter pw, int key, String value) {
        pw.writeI16(key);
        if (value == null) {
            pw.writeUTF8WithULEB128Length("");
        } else {
            pw.writeUTF8WithULEB128Length(value);
        }
    }

    /**
     * A null array writes a zero length and no bytes.
     */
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
     * smId is written twice, under WEB_PAY_TYPE and under TAG_SUB_PAY_METHOD.
     */
    public String generate(int payId, long timestamp, Random rand, int smId, String appname) {
        // yjtype is 0 when bit 0 of getPayType() is set and 1 otherwise; for example, pay type 3
        // gives 0 and pay type 2 gives 1.
        int yjtype = (IUtils.getPayType() & 1) != 0 ? 0 : 1;
        // cnt must go up once after every field write, or the count patched in at the end will not
        // match the number of tags in the packet.
        int cnt = 0;
        PacketWriter pw = new PacketWriter();
        pw.writeI32(MAGIC);
        // p0 marks where the 16-bit count goes, and the writeI16(0) reserves those two bytes until
        // writeI16At fills them.
        int p0 = pw.getPos();
        pw.writeI16(0);                         // tag count

        writeU64(pw, APP_ID, IUtils.getMiddleAppid());                   //aid
        cnt++;
        writeU64(pw, CHANNEL_ID, IUtils.getMiddleChannelId());            //cid
        cnt++;
        writeU64(pw, TIME_STAMP, timestamp);        //时间戳
        cnt++;
        writeString(pw, IMEI, DeviceInfo.getIMEI());
        cnt++;
        writeString(pw, MAC, DeviceInfo.getMacAddress());
        cnt++;
        writeString(pw, MODEL, DeviceInfo.getModel());
        cnt++;
        writeU16(pw, SCREEN_WIDTH, DeviceInfo.getScreenWidth());
        cnt++;
        writeU16(pw, SCREEN_HEIGHT, DeviceInfo.getScreenHeight());
        cnt++;
        writeU64(pw, MEMORY, DeviceInfo.getMemory());
        cnt++;
        writeString(pw, MANUFACTURER, DeviceInfo.getManufacturer());
        cnt++;
        writeString(pw, ANDROID_VERSION, String.valueOf(DeviceInfo.getAndroidVersion()));
        cnt++;

		/*商品信息*/
        writeString(pw, PRODUCT_NAME, OrderInfo.getProductName());
        cnt++;
        writeU32(pw, PRODUTC_PRICE, (int) OrderInfo.getTotalFee());        //支付金额
        cnt++;

		/*用户相关信息*/
        writeU64(pw, USER_ID, UserInfo.getUserId());
        cnt++;
        writeString(pw, APP_USER, UserInfo.getExtend());
        cnt++;

		/*订单信息*/
        writeString(pw, ORDER_ID, OrderInfo.getOrderId());
        cnt++;
        writeU8(pw, YJ_PAY_TYPE, yjtype);
        cnt++;
        writeU32(pw, WEB_PAY_TYPE, smId);         //payMethod
        cnt++;
        writeU32(pw, PAY_ID, payId);              //payId
        cnt++;

		/*支付结果服务器通知地址*/
        writeString(pw, CALLBACK_URL, OrderInfo.getCallbackUrl());
        cnt++;

		/*SIM卡信息，第二张卡的标签加 UI_SIM_CARD_2*/
        int base = 0;
        // Only slots whose state is SIM_STATE_READY add fields, so this loop adds 0, 3 or 6 to
        // cnt.
        for (int i = 0; i < MAX_SIM_CARDS; ++i) {
            // From the second slot on, base holds UI_SIM_CARD_2, so that card's tags do not clash
            // with the first card's.
            if (i > 0) {
                base = UI_SIM_CARD_2;
            }
            if (AndroidUtils.getSimState(i) == TelephonyManager.SIM_STATE_READY) {
                writeString(pw, UI_SIM_IMSI | base, AndroidUtils.getIMSI(i));  //IMSI
                cnt++;
                writeString(pw, UI_SIM_PLMN | base, AndroidUtils.getPLMN(i));  //PLMN
                cnt++;
                String strSCA = ScaddrHelper.getScaddr(AndroidUtils.getApplicationContext(), i);
                writeString(pw, UI_SIM_SCADDR | base, strSCA);//SCADDRESS
                cnt++;
            }
        }

        writeString(pw, SDK_ID, IUtils.getChannelId());                //sdk
        cnt++;
        writeU8(pw, TRADE_TYPE, OrderInfo.getOrderType());         //交易类型
        cnt++;
        writeU32(pw, TAG_PROTOCOL_VER, ProtocolVersion);
        cnt++;
        writeU32(pw, TAG_SUB_PAY_METHOD, smId);
        cnt++;

        writeString(pw, TAG_APP_NAME, appname);
        cnt++;
        byte platform = 2;
        writeU8(pw, TAG_PLATFORM, platform);
        cnt++;

        writeU64(pw, TAG_GAME_ID, OrderInfo.getGameId());
        cnt++;
        writeString(pw, TAG_CALLBACK_INFO, OrderInfo.getCallbackInfo());
        cnt++;
        writeString(pw, TAG_LANGUAGE, NPConst.LANG);
        cnt++;

        writeString(pw, TAG_PRODUCT_ID, OrderInfo.getProductId());
        cnt++;
        writeString(pw, TAG_CUREENT_CY_TYPE, OrderInfo.getCurrentcyType());
        cnt++;

        // Overwrites the reserved placeholder at p0 with the final count, leaving the packet
        // length unchanged.
        pw.writeI16At(cnt, p0);
        PacketWriter pwTemp = new PacketWriter();
        // The prefix is the length of the plain packet before encoding, followed by the encoded
        // bytes. This is the same framing SuccessParameters.parseWithSign reads back.
        pwTemp.writeI32(pw.toByteArray().length);
        pwTemp.write(YJSDK.YJEncode(pw.toByteArray()));
        // The URL-safe Base64 variant lets the result go into a URL without escaping.
        return Base64.encodeBase64URLSafeString(pwTemp.toByteArray());
    }

}
