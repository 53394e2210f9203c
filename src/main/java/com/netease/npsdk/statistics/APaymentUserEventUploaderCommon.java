package com.netease.npsdk.statistics;

import com.netease.npsdk.protocol.NPSdkProtocol;
import com.netease.npsdk.statistics.chunk.AppEventChunkBuilder;
import com.netease.npsdk.statistics.chunk.StringTableChunkBuilder;
import com.netease.npsdk.utils.AndroidUtils;
import com.netease.npsdk.utils.ChunkBuilder;
import com.netease.npsdk.utils.ComReq;
import com.netease.npsdk.utils.IHttpListener;
import com.netease.npsdk.utils.IPR;
import com.netease.npsdk.utils.LogHelper;

import java.util.ArrayList;

/**
 * 事件上报: 把数据库中的事件编成字符串表和事件两个 chunk 发给服务器 (EVENT_REQ),
 * 回复 EVENT_RESP 的结果为 0 时删除已上报的事件.
 */
public class APaymentUserEventUploaderCommon {
    private static APaymentUserEventUploaderCommon instance;

    public static synchronized APaymentUserEventUploaderCommon instance() {
        if (instance == null) {
            instance = new APaymentUserEventUploaderCommon();
        }
        return instance;
    }

    public void upload() {
        if (!StatisticUploader.hasEventData()) {
            return;
        }
        StringTableChunkBuilder stringChunk = new StringTableChunkBuilder();
        AppEventChunkBuilder appEventChunk = new AppEventChunkBuilder();
        if (!StatisticUploader.uplaoderEventsData(stringChunk, appEventChunk)) {
            return;
        }

        ArrayList<ChunkBuilder> chunks = new ArrayList<ChunkBuilder>();
        chunks.add(stringChunk);
        chunks.add(appEventChunk);
        ComReq comReq = new ComReq();
        comReq.request(AndroidUtils.getApplicationContext(), false, chunks, NPSdkProtocol.EVENT_REQ,
                NPSdkProtocol.EVENT_RESP, new IHttpListener() {
                    @Override
                    public void response(boolean isSuccess, IPR reader, String errMsg) {
                        boolean result = isSuccess && reader.readU8() == 0;
                        LogHelper.log("upload events result = " + result + " " + errMsg);
                        StatisticUploader.uploaderedFinish(result);
                    }
                });
    }
}
