package com.netease.npsdk.http;

import com.netease.npsdk.utils.IUtils;

public interface IDownloadTask {
    /**
     * start the task
     */
    void start();
    /**
     * start the task
     * @return the future object
     */
    DownloadTaskFuture startForsFuture();
    /**
     * stop the task
     */
    void stop();
    /**
     * cancel the task
     */
    void cancel(boolean removeFile);
    /**
     * retrieve the total size, less than zero means unknown
     * @return size
     */
    long getTotalSize();
    /**
     * retrieve the current size
     * @return size
     */
    long getCurrentSize();
    /**
     * the download task status
     * @return status of task
     */
    DownloadTaskStatus getStatus();
    /**
     * retrieve the additional connection information for "key"
     * @param key a header name, one of the "@" keys below, or "@@" followed by a no-argument method name of the connection
     * @return the specific response data
     */
    <T> T getResponse(String key);

    static final String HTTP_RESPONSE_CODE = IUtils.bytesToString(new byte[]{});
    static final String HTTP_CONTENT_TYPE = IUtils.bytesToString(new byte[]{});
    static final String HTTP_CONTENT_ENCODING = IUtils.bytesToString(new byte[]{});
    static final String HTTP_LAST_MODIFIED = IUtils.bytesToString(new byte[]{});
}
