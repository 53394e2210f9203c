/*
 * Request of type 2 whose body, fixed at construction, is the callback url, callback info, total
 * amount, channel user id, token, product id and currency type.
 */
package com.netease.nusdk.protocol;

import com.netease.nusdk.base.PayInfo;
import com.netease.nusdk.utils.ProtocolWriter;

public final class PayRequest extends BufferedRequest {

    public PayRequest(PayInfo payInfo, String channelUserId, String token) {
        super(2);
        ProtocolWriter buffer = getBuffer();
        // Only the two callback fields are guarded: null becomes an empty string.
        if (payInfo.callbackUrl == null) {
            buffer.writeString("", 2);
        } else {
            buffer.writeString(payInfo.callbackUrl, 2);
        }

        if (payInfo.callbackInfo == null) {
            buffer.writeString("", 2);
        } else {
            buffer.writeString(payInfo.callbackInfo, 2);
        }
        // The total is unitPrice times defaultCount in int arithmetic; for example, 600 and 3 give
        // 1800.
        buffer.writeInt(payInfo.unitPrice * payInfo.defaultCount);
        buffer.writeString(channelUserId, 2);
        buffer.writeString(token, 2);
        buffer.writeString(payInfo.mProductId, 2);
        buffer.writeString(payInfo.mCurrentcyType, 2);
    }

    @Override
    public final void prepare() {
    }
}
