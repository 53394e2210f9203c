/*
 * Request of type 1 whose body prepare builds at send time: a placeholder count, then five fields.
 * Each field is a short tag from 1 to 5 followed by a string, with null written as an empty
 * string.
 */
package com.netease.nusdk.protocol;

import android.content.Context;
import android.os.Build;

import com.netease.nusdk.utils.ProtocolWriter;
import com.netease.nusdk.utils.Utils;

/**
 * 设备信息请求
 */
public final class DeviceInfoRequest extends BufferedRequest {

    public DeviceInfoRequest() {
        super(1);
    }

    /**
     * 准备数据
     */
    @Override
    public final void prepare() {
        // The counter restarts at zero on every prepare and writeField raises it, so the
        // backfilled count equals the number of writeField calls made in this run.
        fieldCount = 0;

        ProtocolWriter buffer = getBuffer();
        buffer.writeShort(0);

        Context context = Utils.getApplicationContext();

        writeField(1, Build.MODEL);
        writeField(2, context.getPackageName());
        writeField(3, Utils.getSingInfo());
        writeField(4, Utils.getAppId(context));
        writeField(5, Utils.getChannelId(context));

        // 回填开头占位的字段数量
        buffer.putShort(fieldCount, 0);
    }

    /**
     * 写 Field
     */
    private void writeField(int type, String value) {
        fieldCount++;
        ProtocolWriter buffer = getBuffer();
        buffer.writeShort(type);
        buffer.writeString(value != null ? value : "", 2);
    }

    private int fieldCount;

}
