package com.netease.nusdk.download;

public final class HttpRouteHandler implements RequestFactory {


    public HttpRouteHandler() {
    }

    @Override
    public final boolean supports(String url) {
        return url.startsWith(SupportedPrefixOne) || url.startsWith(SupportedPrefixTwo);
    }

    @Override
    public final Task createTask(RequestContext ctx) {
        return new HttpTask(ctx);
    }

    private static String SupportedPrefixOne;
    private static String SupportedPrefixTwo;

    static {
        SupportedPrefixOne = "http://";
        SupportedPrefixTwo = "https://";
    }
}
