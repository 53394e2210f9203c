/*
 * The interface DesignHouseHelper obtains and calls through s(), and through d with a slot index.
 */
package com.netease.npsdk.utils;

public interface ICI {
    String s();

    String d(int slotId);
}
