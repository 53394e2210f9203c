/*
 * Request of type 81 whose body is the single string given at construction.
 */
package com.netease.nusdk.protocol;

import com.netease.nusdk.utils.ProtocolWriter;

public final class StringRequest extends BufferedRequest {

    public StringRequest(String request) {
        super(81);
        ProtocolWriter buffer = getBuffer();
        buffer.writeString(request, 2);
    }

    @Override
    public final void prepare() {
    }
}
