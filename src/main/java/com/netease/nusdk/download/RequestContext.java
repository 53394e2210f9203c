/*
 * Carries one request's URL, body, listener, callback handler and a map of options keyed by the
 * "@"-prefixed constants, which the downloaders read through getOrDefault.
 */
package com.netease.nusdk.download;

import com.netease.nusdk.utils.Utils;

import java.util.HashMap;
import java.util.Map;

public final class RequestContext {

	@Override
	public final Object clone() {
		RequestContext newIns = new RequestContext();
		newIns.url = url;
		newIns.body = body;
		newIns.params.putAll(params);
		newIns.callbackHandler = callbackHandler;
		newIns.listener = listener;
		return newIns;
	}

	public RequestContext() {
		params = new HashMap();
	}

	public RequestContext(String url, Object body, StateListener listener,
			Object handler) {
		params = new HashMap();
		this.url = url;
		this.body = body;
		this.listener = listener;
		// Passing ANY_HANDLER stores null, while passing null stores the main handler. A null
		// argument and a null stored value therefore mean different things.
		if(handler == Utils.ANY_HANDLER)
			handler = null;
		else
		if(handler == null)
			handler = Utils.getMainHandler();
		callbackHandler = handler;
	}

	public final void put(String key, Object value) {
		params.put(key, value);
	}

	public final Object get(String key) {
		return params.get(key);
	}

	/**
	 * A key mapped to null counts as missing and yields the default. Callers cast the result, so a
	 * value of the wrong type, e.g. the String "no" under DecodeContentKey, fails with
	 * ClassCastException.
	 */
	public final Object getOrDefault(String key, Object value) {
		Object found = params.get(key);
		if(found == null)
			found = value;
		return found;
	}

	public String url;
	public Object body;
	/**
	 * Raw map from option name to value. HashMap allows null values, which getOrDefault treats as
	 * absent.
	 */
	public Map params;
	public StateListener listener;
	public Object callbackHandler;
	public static final String KEY_METHOD;
	public static final String EnableResumeKey;
	public static final String KEY_FOLLOW_REDIRECTS;
	public static final String PartFileSuffixKey;
	public static final String KEY_RETRY_DELAY;
	public static final String KEY_MAX_REDIRECTS;
	public static final String KEY_BODY;
	public static final String DecodeContentKey;
	public static final String KEY_CONNECT_TIMEOUT;
	public static final String KEY_MAX_RETRIES;
	public static final String KEY_READ_TIMEOUT;
	public static final String MetaFileSuffixKey;
	public static final String CloseStreamKey;

	static {
        CloseStreamKey = "@close_stream";
        KEY_READ_TIMEOUT = "@data_timeout";
        KEY_BODY = "@data";
        KEY_FOLLOW_REDIRECTS = "@handle_redirect";
        EnableResumeKey = "@resume";
        KEY_RETRY_DELAY = "@retry_delay";
        KEY_MAX_REDIRECTS = "@redirect_limit";
        KEY_MAX_RETRIES = "@retry";
        DecodeContentKey = "@decompress";
        PartFileSuffixKey = "@incomplete_data_suffix";
        KEY_METHOD = "@method";
        KEY_CONNECT_TIMEOUT = "@connect_timeout";
        MetaFileSuffixKey = "@resume_info_suffix";
	}
}
