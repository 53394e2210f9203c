/*
 * Empty marker interface that declares no methods to implement.
 */
package com.netease.npsdk.http;

public interface IDownloadService {
}
