/*
 * Holds the header names and encoding tokens shared by HTTP download content handlers, along with
 * prepare and handle steps that do nothing by default. A concrete handler overrides prepareContent
 * to set request headers before the response is read, overrides handleContent to consume the body,
 * and reports progress through the two size getters.
 */
package com.netease.npsdk.http;

import java.net.HttpURLConnection;
import java.net.URL;

public abstract class AbstractHttpContentHandler implements IHttpContentHandler {
	public static final String CONTENT_RANGE;
	public static final String CONTENT_TYPE;
	public static final String CONTENT_LENGTH;
	public static final String CONTENT_ENCODING;
	public static final String RANGE;
	public static final String BYTES_ASSIGN;
	public static final String BYTES_SPACE;
	public static final String IF_RANGE;
	public static final String GZIP;
	public static final String ETAG;
	public static final String COMPRESS;
	public static final String DEFLATE;
	/**
	 * This class name is compared against the runtime class of the response stream, and it is also
	 * loaded reflectively to inflate deflate-encoded bodies.
	 */
	public static final String java_util_zip_InflaterInputStream;
	public static final String LAST_MODIFIED;

	static {
		CONTENT_RANGE = "Content-Range";
		CONTENT_TYPE = "Content-Type";
		CONTENT_LENGTH = "Content-Length";
		CONTENT_ENCODING = "Content-Encoding";
		RANGE = "Range";
		BYTES_ASSIGN = "bytes=";
		BYTES_SPACE = "bytes ";
		IF_RANGE = "If-Range";
		GZIP = "gzip";
		ETAG = "ETag";
		COMPRESS = "compress";
		DEFLATE = "deflate";
		java_util_zip_InflaterInputStream = "java.util.zip.InflaterInputStream";
		LAST_MODIFIED = "Last-Modified";
	}

	private long contentLength;

	/**
	 * The default adds no request headers, so a subclass that needs none can leave this method as
	 * it is.
	 */
	@Override
	public void prepareContent(HttpURLConnection conn, DownloadTaskDefinition fileDownloadTask, URL url)
			throws Exception {
	}

	@Override
	public void handleContent(HttpURLConnection conn) throws Exception {
	}

	@Override
	public long getTotalSize() {
		return contentLength;
	}

	@Override
	public long getCurrentSize() {
		// A value of -1 means this class does not track received bytes; a subclass overrides this
		// method to report progress.
		return -1;
	}

}
