package com.netease.npsdk.sh.tool;

import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.StreamHelper;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {

    private static final int TIMEOUT = 10000;

    /**
     * GET 请求（需在子线程调用），返回响应内容，失败返回 null
     */
    public static String executeHttpGet(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                LogHelper.log("executeHttpGet " + url + " code = " + code);
                return null;
            }
            InputStream in = connection.getInputStream();
            try {
                byte[] body = StreamHelper.dumpStreamAsByteArray(in, connection.getContentLength(),
                        StreamHelper.DEFAULT_BUFFER_SIZE, null);
                return new String(body, "UTF-8");
            } finally {
                in.close();
            }
        } catch (Exception e) {
            LogHelper.log(e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
