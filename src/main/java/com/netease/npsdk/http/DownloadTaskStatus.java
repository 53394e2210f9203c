/*
 * Lists the states a download task reports; DownloadTaskFuture treats four of them as terminal.
 */
package com.netease.npsdk.http;

public enum DownloadTaskStatus {
	Canceled, 
	Started, 
	Stopped, 
	Finished,
	Error,
	Pending,
}
