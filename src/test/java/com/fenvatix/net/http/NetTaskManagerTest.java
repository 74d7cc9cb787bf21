package com.fenvatix.net.http;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NetTaskManagerTest {

    /** A GET goes out through the system proxy (a mobile network) and its body comes back as bytes. */
    @Test
    public void getThroughTheProxyReturnsTheBody() throws Exception {
        HttpServer proxy = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        BlockingQueue<String> asked = new ArrayBlockingQueue<>(1);
        proxy.createContext("/", exchange -> {
            asked.add(exchange.getRequestURI().toString());
            byte[] body = "hello".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        proxy.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(proxy.getAddress().getPort()));
        try {
            BlockingQueue<Http_ResponseData> replies = new ArrayBlockingQueue<>(1);
            Http_RequstData request = new Http_RequstData();
            request.setGet("http://www.shop-api.example/new/versionen?tn=json", Http_RequstData.RESOUT_BYTES, "targ");
            Net_TaskManager.GetInstance(RuntimeEnvironment.getApplication())
                    .AddHttpRequst((data, task, targ) -> replies.add(data), request);
            Http_ResponseData reply = replies.poll(10, TimeUnit.SECONDS);
            assertEquals(Http_ResponseData.RESPONSE_OK, reply.responseCode);
            assertEquals("hello", new String((byte[]) reply.ResponseData, StandardCharsets.UTF_8));
            assertEquals("http://www.shop-api.example/new/versionen?tn=json", asked.poll());
        } finally {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
            proxy.stop(0);
        }
    }
}
