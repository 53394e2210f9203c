package com.netease.nusdk.dispatch;

import static org.junit.Assert.assertEquals;

import android.app.ProgressDialog;

import com.netease.npsdk.utils.IUtils;
import com.netease.nusdk.base.DoAfter;
import com.netease.nusdk.base.NEOrder;
import com.netease.nusdk.base.PayInfo;
import com.netease.nusdk.download.RequestContext;
import com.netease.nusdk.download.RequestRouter;
import com.netease.nusdk.download.TaskState;
import com.netease.nusdk.utils.ByteXorUtils;
import com.netease.nusdk.utils.ProtocolWriter;
import com.netease.nusdk.utils.Utils;
import com.netease.testsupport.StandIn;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OrderCreatorTest {

    private static void set(OrderCreator creator, String name, Object value) throws Exception {
        Field field = OrderCreator.class.getDeclaredField(name);
        field.setAccessible(true);
        if (value instanceof byte[]) {
            ((ProtocolWriter) field.get(creator)).write((byte[]) value);
        } else {
            field.set(creator, value);
        }
    }

    /** What the order's caller hears when an order request ends with the server's result item (type 3). */
    private static String outcome(int code, String message) throws Exception {
        StringBuilder heard = new StringBuilder();
        OrderCreator creator = new OrderCreator();
        // the state createOrder leaves while the request is under way
        set(creator, "progressDialog", new ProgressDialog(RuntimeEnvironment.getApplication()));
        set(creator, "payInfo", new PayInfo("宝石", 100, 1, "", "", null));
        set(creator, "callback", new DoAfter() {
            public void afterSuccess(NEOrder order) {
                heard.append("order ").append(order.orderId);
            }

            public void afterFailed(String msg, Exception e) {
                heard.append("failed ").append(msg);
            }
        });
        ProtocolWriter result = new ProtocolWriter();
        result.writeByte(code);
        result.writeString(message, 2);
        ProtocolWriter answer = new ProtocolWriter();
        answer.writeInt(0x9FFE891E);
        answer.writeShort(1);
        answer.writeShort(3);
        answer.writeInt(result.size());
        answer.write(result.toByteArray());
        set(creator, "buffer", ByteXorUtils.encodeBytes(answer.toByteArray()));   // the body the download read
        creator.onStateChanged(TaskState.Finished);
        return heard.toString();
    }

    @Test
    public void resultCodeZeroGivesTheOrderNumberTwoClosedPayAnyOtherAFailedOrder() throws Exception {
        assertEquals("order SO1001", outcome(0, "SO1001"));
        assertEquals("failed 支付已关闭", outcome(2, "金额无效"));
        assertEquals("failed 创建订单失败", outcome(1, "不支持的请求"));
    }

    /** A request that the server redirects once ends in Finished, even with no retries to spare. */
    @Test
    public void aRedirectedRequestFinishesWithoutSpendingARetry() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", exchange -> {
            boolean moved = exchange.getRequestURI().getPath().equals("/moved");
            if (moved) {
                exchange.getResponseHeaders().add("Location", base + "/order");
            }
            exchange.sendResponseHeaders(moved ? 302 : 200, -1);
            exchange.close();
        });
        server.start();
        IUtils.init(RuntimeEnvironment.getApplication());
        HttpURLConnection.setFollowRedirects(false);   // as across http and https: the SDK follows it itself
        try {
            AtomicReference<TaskState> end = new AtomicReference<>();
            RequestContext request = new RequestContext(base + "/moved", null, end::set, Utils.ANY_HANDLER);
            request.put(RequestContext.KEY_MAX_RETRIES, 0);
            new RequestRouter().dispatch(request, true);
            StandIn.waitUntil(() -> end.get() != null);
            assertEquals(TaskState.Finished, end.get());
        } finally {
            HttpURLConnection.setFollowRedirects(true);
            server.stop(0);
        }
    }
}
