package com.netease.npsdk.http;

import java.io.IOException;

public interface IDownloadServiceProvider {
    /**
     * check whether it can create task corresponding to the protocol
     * @param url download url
     * @return true for can, otherwise false
     */
    boolean isSupported(String url);

    /**
     * create the instance of the download task
     * @param downloadTaskDefinition task parameters
     * @return download task instance
     * @throws java.io.IOException some io error occur
     */
    IDownloadTask createTask(DownloadTaskDefinition downloadTaskDefinition) throws IOException;
}
