/*
 * Supplies empty default bodies for the two connection hook callbacks. It also holds the shared
 * HTTP header names, range syntax and content-coding names that the file and stream downloaders
 * use to build range requests and pick a decoder. Subclasses override prepare to set request
 * headers before the connection is used, and handleResponse to read the body.
 */
package com.netease.nusdk.download;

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
	public static final String ContentTypeHeader;
	public static final String RangePrefix;
	public static final String BytesUnit;
	public static final String GzipEncoding;
	public static final String DeflateEncoding;
	public static final String CompressEncoding;
    /**
     * Class name compared with the connection's input stream class to spot a body that is already
     * being inflated, and loaded by reflection to decode deflate bodies.
     */
    public static final String StreamDecoderClass;
	public static final String LastModifiedHeader;

	static {
        RangePrefix = "bytes=";
        RangeHeader = "Range";
        GzipEncoding = "gzip";
        LastModifiedHeader = "Last-Modified";
        IfRangeHeader = "If-Range";
        BytesUnit = "bytes ";
        ContentRangeHeader = "Content-Range";
        ETagHeader = "ETag";
        ContentTypeHeader = "Content-Type";
        CompressEncoding = "compress";
        DeflateEncoding = "deflate";
        StreamDecoderClass = "java.util.zip.InflaterInputStream";

	}

}
