/*
 * Callback that receives the task, its new status and an extra argument on each change.
 */
package com.netease.npsdk.http;

public interface IDownloadTaskStatusListener {
    public void onDownloadTaskStatusChanged(IDownloadTask task, DownloadTaskStatus status, Object args);
}
