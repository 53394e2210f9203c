/*
 * Returns two fixed, fully qualified class names of factories in the npsdk stub package. Nothing
 * here loads or checks them.
 */
package com.netease.nusdk.builder;

/**
 * 构建器
 */
public class Builder {

    /**
     * 获取adapterFactory
     */
    public static String adapterFactory() {
        return "com.netease.nusdk.npsdk.stub.AdapterFactory";
    }

    /**
     * 获取PayExtendFactory
     */
    public static String payExtendFactory() {
        return "com.netease.nusdk.npsdk.stub.PayExtendFactory";
    }
}
