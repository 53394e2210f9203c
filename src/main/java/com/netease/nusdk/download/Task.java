package com.netease.nusdk.download;

import com.netease.nusdk.utils.Utils;

public interface Task {

	/** Starts working on the new request */
	void start();

	boolean ready = initStrings();

	static boolean initStrings() {

        Utils.bytesToString(new byte[]{});

        Utils.bytesToString(new byte[]{});

        Utils.bytesToString(new byte[]{});

        Utils.bytesToString(new byte[]{});

        return true;

    }

}
