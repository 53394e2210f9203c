/*
 * Creates a Task for a RequestContext and reports whether a given URL is supported.
 */
package com.netease.nusdk.download;

public interface RequestFactory {

	Task createTask(RequestContext config);

	/** @return 给定的URL地址是否受支持 */
	boolean supports(String url);

}
