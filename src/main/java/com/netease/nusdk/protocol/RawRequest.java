/*
 * Request of any given type whose body is the bytes of an already built ProtocolWriter; prepare
 * adds nothing.
 */
package com.netease.nusdk.protocol;

import com.netease.nusdk.utils.ProtocolWriter;

public final class RawRequest extends BufferedRequest {

    public RawRequest(int type, ProtocolWriter buff) {
        super(type);
        ProtocolWriter writer = getBuffer();
        writer.write(buff.toByteArray());
    }

    @Override
    public final void prepare() {
    }

}
