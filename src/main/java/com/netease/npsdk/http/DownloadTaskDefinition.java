/*
 * Holds what a provider needs to run one download: the URL, a destination object, a string-keyed
 * parameter map read through typed getters, a status listener, and the object on which that
 * listener is invoked. The PARAM_ keys name optional settings such as retries, resume and
 * timeouts, which content handlers read with defaults. Three of the five constructors add an APPID
 * parameter taken from IUtils.
 */
package com.netease.npsdk.http;

import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.LogHelper;

import java.util.HashMap;
import java.util.Map;

public class DownloadTaskDefinition {
	public static final String PARAM_HTTP_METHOD;
	public static final String PARAM_DATA;
	public static final String PARAM_RETRY;
	public static final String PARAM_RETRY_DELAY;
	public static final String PARAM_RESUME;
	public static final String PARAM_INCOMPLETE_DATA_SUFFIX;
	public static final String PARAM_RESUME_INFO_SUFFIX;
	public static final String PARAM_DATA_TIMEOUT;
	public static final String PARAM_CONNECT_TIMEOUT;
	public static final String PARAM_REDIRECT_LIMIT;
	public static final String PARAM_HANDLE_REDIRECT;
	public static final String PARAM_DECOMPRESS;
	public static final String PARAM_CLOSE_STREAM;
	/** pass as handler for a listener called on the download thread */
	public static final Object ANY_HANDLER = new Object();

	static {
		PARAM_HTTP_METHOD = "@method";
		PARAM_DATA = "@data";
		PARAM_RETRY = "@retry";
		PARAM_RETRY_DELAY = "@retry_delay";
		PARAM_RESUME = "@resume";
		PARAM_INCOMPLETE_DATA_SUFFIX = "@incomplete_data_suffix";
		PARAM_RESUME_INFO_SUFFIX = "@resume_info_suffix";
		PARAM_DATA_TIMEOUT = "@data_timeout";
		PARAM_CONNECT_TIMEOUT = "@connect_timeout";
		PARAM_REDIRECT_LIMIT = "@redirect_limit";
		PARAM_HANDLE_REDIRECT = "@handle_redirect";
		PARAM_DECOMPRESS = "@decompress";
		PARAM_CLOSE_STREAM = "@close_stream";
	}

	public String url;
	public Object destObject;
	public Map<String, Object> parameters = new HashMap<String, Object>();
	public IDownloadTaskStatusListener listener;
	public Object handler;

	public DownloadTaskDefinition() {
		
	}

	/**
	 * Parameters are copied into a new map, so a later put on either copy does not affect the
	 * other, but the values themselves are shared.
	 */
	@Override
	public DownloadTaskDefinition clone(){
		DownloadTaskDefinition downloadTaskDefinition = new DownloadTaskDefinition();
		downloadTaskDefinition.url              = url;
		downloadTaskDefinition.destObject       = destObject;
		downloadTaskDefinition.parameters.putAll(parameters);
		downloadTaskDefinition.handler          = handler;
		downloadTaskDefinition.listener         = listener;
		return downloadTaskDefinition;
	}

	/**
	 * ANY_HANDLER is stored as null, while a null argument falls back to IUtils.getMainHandler().
	 * A null or non-Handler value makes DownloadTaskStatusListenerInvoker call the listener
	 * directly.
	 */
	public DownloadTaskDefinition(String url, Object destObject,
			IDownloadTaskStatusListener listener, Object handler) {
		this.url = url;
		this.destObject = destObject;
		this.listener = listener;
		if (handler == ANY_HANDLER) {
			this.handler = null;
		} else {
			this.handler = handler != null ? handler : IUtils.getMainHandler();
		}
		parameters.put("APPID",IUtils.getAppId());
		LogHelper.log("DownloadTaskDefinition : #url="+url + " #APPID="+ IUtils.getAppId());
	}

	/**
	 * Unlike the four-argument form, this constructor adds no APPID entry. The params are copied
	 * rather than kept, so later changes here leave the caller's map untouched.
	 */
	public DownloadTaskDefinition(String url, Object destObject,
			Map<String, Object> params, IDownloadTaskStatusListener listener,
			Object handler) {
		this.url = url;
		this.destObject = destObject;
		if (params != null) {
			this.parameters.putAll(params);
		}
		this.listener = listener;
		if (handler == ANY_HANDLER) {
			this.handler = null;
		} else {
			this.handler = handler != null ? handler : IUtils.getMainHandler();
		}
	}

	public DownloadTaskDefinition(String url, Object destObject,
			IDownloadTaskStatusListener listener) {
		this(url, destObject, listener, null);
	}

	public DownloadTaskDefinition(String url, Object destObject,
			Map<String, Object> params, IDownloadTaskStatusListener listener) {
		this(url, destObject, params, listener, null);
		 // This put runs after the params copy, so it overwrites any APPID the caller supplied.
		 parameters.put("APPID",IUtils.getAppId());
	}


	public <T> void setParameter(String name, T value) {
		parameters.put(name, value);
	}

	/**
	 * The cast is unchecked, so a value of the wrong type surfaces as a ClassCastException where
	 * the caller assigns the result, not here.
	 */
	@SuppressWarnings("unchecked")
	public <T> T getParameter(String name) {
		Object value = parameters.get(name);
		return (T) value;
	}
	
	/**
	 * Returns defaultValue when the key is missing or mapped to null; for example,
	 * getParameter(PARAM_RESUME, false) yields false unless resume was set.
	 */
	@SuppressWarnings("unchecked")
	public <T> T getParameter(String name, T defaultValue) {
		T value = (T) parameters.get(name);
		return value != null ? value : defaultValue;
	}
}
