/*
 * Loads the SDK's app settings once from a bundled class-path resource and keeps them in a lazily
 * created singleton. instance() reads the resource through loadLocalResource(), decodes it, checks
 * a leading magic value and then reads the fields in a fixed order. Any failure is only printed,
 * so callers always get an object, possibly holding empty strings and zero orientation. UId and
 * the JSON object are plain holders that other code sets and reads.
 */
package com.netease.nusdk.npsdk.resource;

import com.netease.nusdk.base.ByteArrayUtils;
import com.netease.nusdk.base.ByteReader;
import com.netease.nusdk.base.ByteWriter;
import com.netease.nusdk.base.ByteStrings;

import java.io.InputStream;

import org.json.JSONObject;

public class NpSDKData {

	private static NpSDKData instance = null;
	public String appName = "";
	public String appKey = "";
	public String appSecret = "";
	public String appChannel = "";
	public int screenOrientation = 0;
	private String UId = "";
	private JSONObject json;
	
	
	public String getUId() {
		return UId;
	}
	
	public void setUId(String uId) {
		UId = uId;
	}
	
	public JSONObject getJson() {
		return json;
	}

	public void setJson(JSONObject json) {
		this.json = json;
	}

	/**
	 * The first call does the loading. Because instance is assigned before the try, a failed load
	 * is never retried, and later calls return the same default values.
	 */
	public static NpSDKData instance(){
		if(instance == null){
			instance = new NpSDKData();
			try {
				ByteWriter bw = instance.loadLocalResource();
				byte[] bs = ByteArrayUtils.decodeXorVB1(bw.toByteArray(), 7);
				ByteReader br = new ByteReader(bs);
				// The decoded data must begin with Resource.ONLIE_CF_MAGIC. The four strings and
				// the 16-bit orientation follow in exactly this order, so reordering these reads
				// breaks parsing.
				int magic = br.readI32();
				if (magic != Resource.ONLIE_CF_MAGIC) {
					throw new Exception();
				}
				instance.appName = br.readUTF8AsStringWithLength(2);
				instance.appKey = br.readUTF8AsStringWithLength(2);
				instance.appSecret = br.readUTF8AsStringWithLength(2);
				instance.appChannel = br.readUTF8AsStringWithLength(2);
				instance.screenOrientation = br.readI16();
			} catch (Throwable e) {
				new Exception("don't find the necessary configuration file").printStackTrace();
			}
		}
		return instance;
	}
	/**
	 * Reads the whole resource in 1024-byte chunks until read returns -1. A missing resource or
	 * any read error yields null, which instance() then meets as a caught failure.
	 */
	public ByteWriter loadLocalResource() {
		ByteWriter localResourceData = null;
		InputStream localInputStream = null;
		try {
			localInputStream = NpSDKData.class.getResourceAsStream(ByteStrings.Base() + Resource.ZY_COMMON_LOCAL_CONFIG);
			localResourceData = new ByteWriter();
			byte[] localByteArray = new byte[1024];
			for (int realSize;;) {
				realSize = localInputStream.read(localByteArray, 0, localByteArray.length);
				if (realSize < 0) {
					break;
				}
				localResourceData.write(localByteArray, 0, realSize);
			}
		} catch (Throwable localThrowable) {
			return null;
		} finally {
			if (localInputStream != null) {
				try {
					localInputStream.close();
				} catch (Throwable localThrowable4) {
				}
			}
		}
		return localResourceData;
	}
	
}
