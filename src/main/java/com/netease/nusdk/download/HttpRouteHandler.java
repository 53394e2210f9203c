package com.netease.nusdk.download;

public final class HttpRouteHandler implements RequestFactory {


    public HttpRouteHandler() {
    }

    @Override
    public final boolean supports(String url) {
        return url.startsWith(HttpPrefix) || url.startsWith(HttpsPrefix);
    }

    @Override
    public final Task createTask(RequestContext ctx) {
        return new HttpTask(ctx);
    }

    private static String HttpPrefix;
    private static String HttpsPrefix;

    static {
        HttpPrefix = "http://";
        HttpsPrefix = "https://";
    }
}
