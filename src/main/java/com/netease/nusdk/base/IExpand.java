/*
 * Generic action call keyed by actionID, taking a map and returning a string.
 */
package com.netease.nusdk.base;

import android.content.Context;

import java.util.Map;

public interface IExpand {

    String expand(Context act, String actionID, Map info);
}
