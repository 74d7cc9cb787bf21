/*
 * Exercises Net_TaskManager against local HttpServer instances. The first test routes a GET
 * through a proxy named in the http.proxyHost and http.proxyPort properties, then checks the body
 * bytes and the URL the proxy received. The second blocks the first request's callback, calls
 * Destory, and checks that a request added afterwards is still answered.
 */
package com.fenvatix.net.http;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Semaphore;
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
            // An HTTP client talking to a proxy sends the absolute URL as the request target, so
            // recording it proves the request went through the proxy without the example host ever
            // being resolved.
            asked.add(exchange.getRequestURI().toString());
            byte[] body = "hello".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        proxy.start();
        // The properties are set only around this request and cleared in finally, so later tests
        // do not route through a stopped proxy.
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

    /** A request added after Destory, while the closed worker still delivers its last reply, runs too. */
    @Test
    public void requestAddedAfterDestroyRuns() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // A length of -1 sends the status with no response body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/new/";
        Semaphore release = new Semaphore(0);
        try {
            BlockingQueue<Object> replies = new ArrayBlockingQueue<>(2);
            Net_TaskManager manager = Net_TaskManager.GetInstance(RuntimeEnvironment.getApplication());
            Http_RequstData first = new Http_RequstData();
            first.setGet(url + "versionen", Http_RequstData.RESOUT_BYTES, "first");
            // The first callback records its tag and then blocks on the semaphore, holding the
            // thread that delivered it until release is called.
            manager.AddHttpRequst((data, task, targ) -> {
                replies.add(targ);
                release.acquireUninterruptibly();
            }, first);
            assertEquals("first", replies.poll(10, TimeUnit.SECONDS));
            // Destory runs while that callback is still blocked, and the second request is queued
            // before the callback is let go; receiving "second" within five seconds shows the new
            // request was served.
            manager.Destory();
            Http_RequstData second = new Http_RequstData();
            second.setGet(url + "catelist", Http_RequstData.RESOUT_BYTES, "second");
            manager.AddHttpRequst((data, task, targ) -> replies.add(targ), second);
            release.release();
            assertEquals("second", replies.poll(5, TimeUnit.SECONDS));
        } finally {
            // Releasing again in finally frees a still-blocked callback even when an assertion
            // failed first.
            release.release();
            server.stop(0);
        }
    }
}
