/*
 * Contract for an object whose waitForComplete call returns a result of type T.
 */
package com.netease.npsdk.http;

public interface IFuture<T> {
    T waitForComplete();
}
