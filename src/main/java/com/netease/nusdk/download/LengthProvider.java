/*
 * Supplies a request-body length; HttpTask sends it as Content-Length only when it is 0 or more.
 */
package com.netease.nusdk.download;

public interface LengthProvider {

	long getLength();

}
