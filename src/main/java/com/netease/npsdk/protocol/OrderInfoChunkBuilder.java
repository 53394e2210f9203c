/*
 * Builds the order-info chunk by writing, at construction, the current time in milliseconds
 * followed by order fields from OrderInfo and user fields from UserInfo. Everything goes into the
 * inherited PacketWriter. Values are read through static getters when the constructor runs, so
 * both sources need their values set before the builder is created. The twelve fields are written
 * in a fixed order that a reader must follow.
 */
package com.netease.npsdk.protocol;

import com.netease.npsdk.base.OrderInfo;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.utils.PacketWriter;
import com.netease.npsdk.utils.PacketWriterChunkBuilder;

@SuppressWarnings("unused")
public class OrderInfoChunkBuilder extends PacketWriterChunkBuilder {
	private static final int TAG = NPSdkProtocol.ORDER_INFO;
	
	public OrderInfoChunkBuilder() {
		super(TAG);
		PacketWriter w = getPacketWriter();
		
		w.writeU64( System.currentTimeMillis() );
		w.writeUTF8WithULEB128Length( OrderInfo.getProductName() );
		// The total fee is cast to int before the 32-bit write, so it must fit in int range to
		// arrive intact.
		w.writeU32( (int) OrderInfo.getTotalFee() );
		w.writeU64( UserInfo.getUserId() );
		w.writeUTF8WithULEB128Length( UserInfo.getExtend() );
		w.writeUTF8WithULEB128Length( OrderInfo.getOrderId() );
		w.writeUTF8WithULEB128Length( OrderInfo.getCallbackUrl() );
		// The order type goes into a single unsigned byte, so it must lie between 0 and 255.
		w.writeU8( OrderInfo.getOrderType() );
		w.writeUTF8WithULEB128Length( OrderInfo.getCallbackInfo() );
		w.writeU64( OrderInfo.getGameId() );
		w.writeUTF8WithULEB128Length( OrderInfo.getProductId() );
		w.writeUTF8WithULEB128Length( OrderInfo.getCurrentcyType() );
	}

	/**
	 * Writes the same field sequence under a caller-chosen tag instead of ORDER_INFO.
	 */
	public OrderInfoChunkBuilder(int tag) {
		super(tag);
		PacketWriter w = getPacketWriter();
		
		w.writeU64( System.currentTimeMillis() );
		w.writeUTF8WithULEB128Length( OrderInfo.getProductName() );
		w.writeU32( (int) OrderInfo.getTotalFee() );
		w.writeU64( UserInfo.getUserId() );
		w.writeUTF8WithULEB128Length( UserInfo.getExtend() );
		w.writeUTF8WithULEB128Length( OrderInfo.getOrderId() );
		w.writeUTF8WithULEB128Length( OrderInfo.getCallbackUrl() );
		w.writeU8( OrderInfo.getOrderType() );
		w.writeUTF8WithULEB128Length( OrderInfo.getCallbackInfo() );
		w.writeU64( OrderInfo.getGameId() );
		w.writeUTF8WithULEB128Length( OrderInfo.getProductId() );
		w.writeUTF8WithULEB128Length( OrderInfo.getCurrentcyType() );
	}

	/**
	 * Left empty because the constructors already write the whole payload.
	 */
	@Override
	public void buildContent() {
		
	}
}
