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

	public final Object getOrDefault(String key, Object value) {
		Object found = params.get(key);
		if(found == null)
			found = value;
		return found;
	}

	public String url;
	public Object body;
	public Map params;
	public StateListener listener;
	public Object callbackHandler;
	public static final String FirstParamKey;
	public static final String EnableResumeKey;
	public static final String EleventhParamKey;
	public static final String PartFileSuffixKey;
	public static final String FourthParamKey;
	public static final String TenthParamKey;
	public static final String SecondParamKey;
	public static final String DecodeContentKey;
	public static final String NinthParamKey;
	public static final String ThirdParamKey;
	public static final String EighthParamKey;
	public static final String MetaFileSuffixKey;

	static {
        Utils.bytesToString(new byte[]{});
        EighthParamKey = Utils.bytesToString(new byte[]{});
        SecondParamKey = Utils.bytesToString(new byte[]{});
        EleventhParamKey = Utils.bytesToString(new byte[]{});
        EnableResumeKey = Utils.bytesToString(new byte[]{});
        FourthParamKey = Utils.bytesToString(new byte[]{});
        TenthParamKey = Utils.bytesToString(new byte[]{});
        ThirdParamKey = Utils.bytesToString(new byte[]{});
        DecodeContentKey = Utils.bytesToString(new byte[]{});
        PartFileSuffixKey = Utils.bytesToString(new byte[]{});
        FirstParamKey = Utils.bytesToString(new byte[]{});
        NinthParamKey = Utils.bytesToString(new byte[]{});
        MetaFileSuffixKey = Utils.bytesToString(new byte[]{});
	}
}
