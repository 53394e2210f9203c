/*
 * Payment channel codes, each a distinct single bit from 0x01 to 0x80, matched with == in
 * NPPayInterface.pay.
 */
package com.netease.npsdk.pay;

public class PayType {
	public static final int YIJIE = 0x01;
	public static final int APLIPAY_APP = 0x08;
    public static final int APLIPAY_WEB = 0x02;
    public static final int WX_WEB = 0x04;
    public static final int WX_PLUGIN = 0x10;
    public static final int UPPAY_JAR = 0x20;
    public static final int UPPAY_APP = 0x40;
    public static final int CURRENCY_PAY = 0x80; 
}
