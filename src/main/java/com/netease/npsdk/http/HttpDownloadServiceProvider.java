package com.netease.npsdk.http;

import java.io.IOException;

public class HttpDownloadServiceProvider implements IDownloadServiceProvider {
    public static final String HTTP_PROTOCOL = "http://";
    public static final String HTTPS_PROTOCOL = "https://";
    
    /**
     * check whether it can create task corresponding to the protocol
     * @param url download url
     * @return true for can, otherwise false
     */
    @Override
    public boolean isSupported(String url)
    {
        return url.startsWith(HTTP_PROTOCOL) || url.startsWith(HTTPS_PROTOCOL);
    }

    /**
     * create the instance of the download task
     * @param taskDefinition task parameters
     * @return download task instance
     * @throws java.io.IOException some io error occur
     */
    @Override
    public IDownloadTask createTask(DownloadTaskDefinition taskDefinition) throws IOException
    {
        return new HttpDownloadTask(taskDefinition);
    }
}
