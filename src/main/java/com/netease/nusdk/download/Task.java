package com.netease.nusdk.download;

public interface Task {

	/** Starts working on the new request */
	void start();

}
