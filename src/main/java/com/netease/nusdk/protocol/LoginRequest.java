/*
 * Request of type 4 whose body is the login info's app_id, sdk_id and sdk_user_id, written as
 * strings in that order at construction.
 */
package com.netease.nusdk.protocol;

import com.netease.nusdk.base.LoginInfo;
import com.netease.nusdk.utils.ProtocolWriter;

public final class LoginRequest extends BufferedRequest {

    public LoginRequest(LoginInfo loginInfo) {
        super(4);
        ProtocolWriter buffer = getBuffer();
        buffer.writeString(loginInfo.app_id, 2);
        buffer.writeString(loginInfo.sdk_id, 2);
        buffer.writeString(loginInfo.sdk_user_id, 2);
    }

    @Override
    public final void prepare() {
    }
}
