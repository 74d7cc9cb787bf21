package com.bririlin.client;

import com.sun.net.httpserver.HttpServer;
import com.zenrelin.httpdns.HttpDns;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import stubs.httpdns.HttpDnsServer;

/**
 * The library's example, not a test (surefire's default names leave it out of `mvn test`). Run it,
 * as root since the HTTP-DNS stand-in binds 127.0.0.1:80, with: mvn -q test -Dtest=SpdnClientExample
 * It starts the HTTP-DNS stand-in and a local page, resolves "localhost" through HttpDns and opens
 * the page with SpdnClient, once plain and once through the SPDY node the answer names.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SpdnClientExample {
    @Test
    public void run() throws Exception {
        HttpDnsServer dns = new HttpDnsServer(HttpDnsServer.HOSTS, "127.0.0.1", 80);
        // Port 0 takes any free port; the URL below reads the real one back.
        HttpServer page = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        page.createContext("/hello", exchange -> {
            byte[] body = "Hello from the local page".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        page.start();
        try {
            HttpDns httpDns = HttpDns.getInstance();
            httpDns.setHttpDnsIP("127.0.0.1");
            SpdnClient client = new SpdnClient(RuntimeEnvironment.getApplication(), "localhost");
            String ip = null;
            // Resolution runs in the background; this polls up to 500 × 10 ms = 5 s, and ip stays
            // null if no answer came.
            for (int i = 0; i < 500 && ip == null; i++) {
                Thread.sleep(10);
                ip = httpDns.getIpByHttpDns("localhost");
            }
            System.out.println("HTTP DNS: localhost -> " + ip + ", SPDY node: " + httpDns.isSupportSpdy(ip));
            URL url = new URL("http://localhost:" + page.getAddress().getPort() + "/hello");
            // The two action values each open their own connection to the same URL.
            for (int action : new int[] {1, 0}) {
                HttpURLConnection conn = client.openConnection(url, action);
                String body = new String(conn.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
                System.out.println("openConnection(" + url + ", " + action + "): " + conn.getResponseCode()
                        + " \"" + body + "\", through a SPDY node: " + client.isSpdyConnection()
                        + (conn.getHeaderField("Via") == null ? "" : " (Via: " + conn.getHeaderField("Via") + ")"));
            }
        } finally {
            // Stopped in finally so port 80 and the page's port are freed even when a step throws.
            dns.stop();
            page.stop(0);
        }
    }
}
