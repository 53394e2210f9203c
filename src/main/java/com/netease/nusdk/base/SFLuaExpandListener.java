/*
 * Forwards one extend slot's response to Lua as JSON holding the slot index, tag and value, so
 * several slots can share one Lua function.
 */
package com.netease.nusdk.base;

import com.netease.nusdk.helper.NEExpandListener;

import org.json.JSONException;
import org.json.JSONObject;

class SFLuaExpandListener implements NEExpandListener {
	private int index;
	private int luaFuncCallback;

	SFLuaExpandListener(int index, int luaFuncCallback) {
		this.index = index;
		this.luaFuncCallback = luaFuncCallback;
	}

	@Override
	public void onResponse(String tag, String value) {
		JSONObject ret = new JSONObject();
		try {
			ret.put("index", this.index);
			ret.put("tag", tag);
			ret.put("value", value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// remove is false, so the shared handle survives for the other slots and for later
		// responses.
		NELuaAdaper.runGLThreadCallBack(luaFuncCallback, ret.toString(), false);
	}

}
