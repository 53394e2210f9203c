package com.netease.npsdk.http;

import java.net.HttpURLConnection;
import java.net.URL;

public interface IHttpContentHandler {
    /**
     * prepare the http connection for the specific content handler
     * @param connection the http connection
     * @throws java.lang.Exception the exception for special implementation
     */
    void prepareContent(HttpURLConnection connection, DownloadTaskDefinition downloadTaskDefinition, URL currentURL) throws Exception;

    /**
     * handle the data content, includes decompressing data
     * @param connection the connected http connection
     * @throws java.lang.Exception the exception for special implementation
     */
    void handleContent(HttpURLConnection connection) throws Exception;

    /**
     * the total size of data
     * @return total size, -1 means unknown
     */
    long getTotalSize();
    /**
     * the current size for downloaded data
     * @return current size
     */
    long getCurrentSize();
}
