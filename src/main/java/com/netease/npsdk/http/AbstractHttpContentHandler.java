package com.netease.npsdk.http;

import com.netease.npsdk.utils.IUtils;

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
	public static final String java_util_zip_DeflaterInputStream;
	public static final String LAST_MODIFIED;

	static {
		CONTENT_RANGE = IUtils.bytesToString(new byte[] {});
		CONTENT_TYPE = IUtils.bytesToString(new byte[] {});
		CONTENT_LENGTH = IUtils.bytesToString(new byte[] {});
		CONTENT_ENCODING = IUtils.bytesToString(new byte[] {});
		RANGE = IUtils.bytesToString(new byte[] {});
		BYTES_ASSIGN = IUtils.bytesToString(new byte[] {});
		BYTES_SPACE = IUtils.bytesToString(new byte[] {});
		IF_RANGE = IUtils.bytesToString(new byte[] {});
		GZIP = IUtils.bytesToString(new byte[] {});
		ETAG = IUtils.bytesToString(new byte[] {});
		COMPRESS = IUtils.bytesToString(new byte[] {});
		DEFLATE = IUtils.bytesToString(new byte[] {});
		java_util_zip_DeflaterInputStream = IUtils.bytesToString(new byte[] {});
		LAST_MODIFIED = IUtils.bytesToString(new byte[] {});
	}

	private long contentLength;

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
		return -1;
	}

}
