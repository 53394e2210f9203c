/*
 * Per-request hook used by HttpTask: prepare runs on each attempt after the request method is set
 * and before headers and connect, and handleResponse runs only when the response is 200 or 206.
 */
package com.netease.nusdk.download;

import java.net.HttpURLConnection;
import java.net.URL;

public interface ConnectionHook {

	void handleResponse(HttpURLConnection connection);

	void prepare(HttpURLConnection connection,RequestContext config,URL url);

}
