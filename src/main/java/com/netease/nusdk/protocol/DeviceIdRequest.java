/*
 * Request of type 247 whose body holds three device identifiers from Utils, read once at
 * construction. A null identifier becomes an empty string, so all three slots are always written,
 * and nothing is added at send time.
 */
package com.netease.nusdk.protocol;

import com.netease.nusdk.utils.ProtocolWriter;
import com.netease.nusdk.utils.Utils;

public final class DeviceIdRequest extends BufferedRequest {

    public DeviceIdRequest() {
        super(247);
        ProtocolWriter buffer = getBuffer();
        String deviceId = Utils.getIMEI();
        String subscriberId = Utils.getIMSI();
        String serial = Utils.getHDSN();
        buffer.writeString(deviceId == null ? "" : deviceId, 2);
        buffer.writeString(subscriberId == null ? "" : subscriberId, 2);
        buffer.writeString(serial == null ? "" : serial, 2);
    }

    @Override
    public final void prepare() {
    }
}
