/*
 * Read-only view of transfer progress: the bytes so far and the total size.
 */
package com.netease.npsdk.http;

public interface IDownloadTaskInfo {
	long getCurrentSize();
	long getTotalSize();
}
