/*
 * Supplies a request body: its length, where a negative value sends no Content-Length header, and
 * its bytes written to a given stream.
 */
package com.netease.npsdk.http;

import java.io.IOException;
import java.io.OutputStream;

public interface IStreamDataProvider {
    long provideDataLengthToStream();
    void provideDataToStream(OutputStream outs) throws IOException;
}
