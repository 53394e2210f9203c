/*
 * Serializes device, app and SIM properties into the inherited PacketWriter as a counted list of
 * tagged attributes. endAddProperty reserves a 4-byte count slot and appends each property through
 * the add helpers. Each helper writes an SLEB128 property id and the value, and bumps attrCount.
 * When all properties are in, the slot is patched with the total. Properties added after
 * endAddProperty returns are not reflected in the stored count.
 */
package com.netease.npsdk.protocol;

import android.telephony.TelephonyManager;

import com.netease.npsdk.base.DeviceInfo;
import com.netease.npsdk.base.NPConst;
import com.netease.npsdk.utils.AndroidUtils;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.PacketWriter;
import com.netease.npsdk.utils.PacketWriterChunkBuilder;
import com.netease.npsdk.utils.ScaddrHelper;

public class DeviceInfoChunkBuilder extends PacketWriterChunkBuilder {
    public static final int MAGIC = 303692378;

    // header propId
    public static final int APP_ID = 1, CHANNEL_ID = 2, PACKAGE_NAME = 3, IMEI = 4, MAC = 5, MODEL = 6, SCREEN_WIDTH = 7, SCREEN_HEIGHT = 8, MEMORY = 9, MANUFACTURER = 10, ANDROID_VERSION = 11, SDK_ID = 12, UI_SIM_IMSI = 13, UI_SIM_PLMN = 14, UI_SIM_SCADDR = 15, UI_SIM_CARD_2 = 0x1000, PLATFORM = 16, SDK_VERSION = 17;
    public static int LANG = 18;

    // 最大SIM数目
    public static final int MAX_SIM_CARDS = 2;

	private static final int TAG = NPSdkProtocol.DEVICE_INFO;
	
	public DeviceInfoChunkBuilder() {
		super(TAG);
        attrCount = 0;
	}
	
	
	/**
	 * Every helper increments this except the array forms given null, which return before
	 * counting.
	 */
	private int attrCount = 0;
	public void endAddProperty() {
		PacketWriter w = getPacketWriter();
		// Remembers where the count goes and writes a zero placeholder, because the total is only
		// known after the optional SIM entries.
		int attrCountPos = w.getPos();
		w.writeI32(0);
		
		addPropertyU64( APP_ID, IUtils.getMiddleAppid() );
		addPropertyU64( CHANNEL_ID, IUtils.getMiddleChannelId() );
		addProperty( PACKAGE_NAME, DeviceInfo.getPackageName() );
		addProperty( IMEI, DeviceInfo.getIMEI() );
		addProperty( MAC, DeviceInfo.getMacAddress() );
		addProperty( MODEL, DeviceInfo.getModel() );
		addPropertyU16( SCREEN_WIDTH, DeviceInfo.getScreenWidth() );
		addPropertyU16( SCREEN_HEIGHT, DeviceInfo.getScreenHeight() );
		addPropertyU64( MEMORY, DeviceInfo.getMemory() );
		addProperty( MANUFACTURER, DeviceInfo.getManufacturer() );
		// The Android version is sent as decimal text through the string helper, not as a numeric
		// field.
		int versionOfCurrentSDK = DeviceInfo.getAndroidVersion();
		addProperty( ANDROID_VERSION, String.valueOf(versionOfCurrentSDK) );
		addProperty( SDK_ID, IUtils.getChannelId() );
		addProperty( LANG, NPConst.LANG );
		// Slot 0 uses the plain SIM ids and slot 1 the ids OR-ed with UI_SIM_CARD_2. A slot adds
		// its three entries only when its state is SIM_STATE_READY, so the count written at the
		// end ranges from 15 to 21.
		for( int simId = 0; simId < MAX_SIM_CARDS; ++simId ) {
			int value = 0;
			if( simId > 0 ) {
				value = UI_SIM_CARD_2;
			}
			if( AndroidUtils.getSimState( simId ) == TelephonyManager.SIM_STATE_READY ) {
				String strSCA = ScaddrHelper.getScaddr( AndroidUtils.getApplicationContext(), simId );
				addProperty( value | UI_SIM_IMSI, AndroidUtils.getIMSI( simId ) );
				addProperty( value | UI_SIM_PLMN, AndroidUtils.getPLMN( simId ) );
				addProperty(value |  UI_SIM_SCADDR, strSCA );
			}
		}
		addPropertyU8( PLATFORM, 2 );
		addProperty( SDK_VERSION, NPConst.NPSDK_VERSION);
		
		// Overwrites the placeholder at attrCountPos with the final count.
		w.writeI32At( attrCount, attrCountPos );
	}
	
	
	public void addProperty( int propId, int[] value ) {
		// A null array adds nothing to the output and is not counted.
		if ( value == null ) {
			return;
		}
		attrCount++;
		
		PacketWriter w = getPacketWriter();
		w.writeSLEB128( propId );
		w.writeU16( value.length * 4 );
		for ( int i = 0; i < value.length; ++i ) {
			w.writeULEB128( value[i] );
		}
	}
	
	public void addProperty( int propId, long[] value ) {
		if ( value == null ) {
			return;
		}
		attrCount++;
		
		PacketWriter w = getPacketWriter();
		w.writeSLEB128( propId );
		w.writeU16( value.length * 4 );
		for ( int i = 0; i < value.length; ++i ) {
			w.writeULEB128( value[i] );
		}
	}
	
	/**
	 * A null value is written as an empty string, so the property is still present and counted. No
	 * U16 size field is written before it, unlike the fixed-width helpers.
	 */
	public void addProperty( int propId, String value ) {
		attrCount++;
		
		PacketWriter w = getPacketWriter();
		w.writeSLEB128( propId );
		w.writeUTF8WithULEB128Length( value == null ? "" : value );
	}
	
	/**
	 * The fixed-width helpers write the id, a U16 byte size matching the width (1, 2, 4 or 8),
	 * then the value.
	 */
	public void addPropertyU8( int propId, int value ) {
		attrCount++;
		
		PacketWriter w = getPacketWriter();
		w.writeSLEB128( propId );
		w.writeU16( 1 );
		w.writeU8( value );
	}
	
	public void addPropertyU16( int propId, int value ) {
		attrCount++;
		
		PacketWriter w = getPacketWriter();
		w.writeSLEB128( propId );
		w.writeU16( 2 );
		w.writeU16( value );
	}
	
	public void addPropertyU32( int propId, int value ) {
		attrCount++;
		
		PacketWriter w = getPacketWriter();
		w.writeSLEB128( propId );
		w.writeU16( 4 );
		w.writeU32( value );
	}
	
	public void addPropertyU64( int propId, long value ) {
		attrCount++;
		
		PacketWriter w = getPacketWriter();
		w.writeSLEB128( propId );
		w.writeU16( 8 );
		w.writeU64( value );
	}
}
