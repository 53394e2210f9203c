package com.netease.nusdk.download;

import com.netease.nusdk.utils.Utils;

import java.net.HttpURLConnection;
import java.net.URL;

public abstract class BaseDownloadHandler implements ConnectionHook {

    @Override
    public void handleResponse(HttpURLConnection conn) {
    }

    @Override
    public void prepare(HttpURLConnection conn, RequestContext ctx, URL packedUrl) {
    }

    public static final String IfRangeHeader;
	public static final String ContentRangeHeader;
	public static final String RangeHeader;
	public static final String ETagHeader;
	public static final String LastModifiedHeader;
	public static final String RangePrefix;
	public static final String BytesUnit;
	public static final String GzipEncoding;
	public static final String DeflateEncoding;
	public static final String IdentityEncoding;
    public static final String StreamDecoderClass;
	public static final String ChecksumHeader;

	static {
        Utils.bytesToString(new byte[]{});
        Utils.bytesToString(new byte[]{});
        RangePrefix = Utils.bytesToString(new byte[]{});
        RangeHeader = Utils.bytesToString(new byte[]{});
        GzipEncoding = Utils.bytesToString(new byte[]{});
        ChecksumHeader = Utils.bytesToString(new byte[]{});
        IfRangeHeader = Utils.bytesToString(new byte[]{});
        BytesUnit = Utils.bytesToString(new byte[]{});
        ContentRangeHeader = Utils.bytesToString(new byte[]{});
        ETagHeader = Utils.bytesToString(new byte[]{});
        LastModifiedHeader = Utils.bytesToString(new byte[]{});
        IdentityEncoding = Utils.bytesToString(new byte[]{});
        DeflateEncoding = Utils.bytesToString(new byte[]{});
        StreamDecoderClass = Utils.bytesToString(new byte[]{});

	}

}
