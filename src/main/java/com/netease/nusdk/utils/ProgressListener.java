package com.netease.nusdk.utils;

/**
 * 数据复制进度: 每复制一段数据回调一次, bytes 为这一段的字节数.
 */
public interface ProgressListener {
    void onProgress(long bytes);
}
