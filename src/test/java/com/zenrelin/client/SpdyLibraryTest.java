package com.zenrelin.client;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bririlin.client.SpdnClient;
import com.lanrevel.client.SpdcClient;
import com.sun.net.httpserver.HttpServer;
import com.zenrelin.httpdns.DnsEvent;
import com.zenrelin.httpdns.HttpDns;
import com.zenrelin.httpdns.MessageType;
import com.zenrelin.util.BlockBuffer;
import com.zenrelin.util.ProxyConfig;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import stubs.httpdns.HttpDnsServer;

/** The SPDY / HTTP-DNS library against the HTTP-DNS stand-in on 127.0.0.1:80 (its hosts.txt). */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SpdyLibraryTest {
    private static HttpDnsServer dns;
    private static HttpServer page;
    /**
     * One entry per request to either HttpServer: the request URI, a space, then the
     * Proxy-Authorization header or null.
     */
    private static final BlockingQueue<String> seen = new LinkedBlockingQueue<>();

    @BeforeClass
    public static void startServers() throws IOException {
        dns = new HttpDnsServer(HttpDnsServer.HOSTS, "127.0.0.1", 80);
        page = server(0);
        HttpDns.getInstance().setHttpDnsIP("127.0.0.1");
    }

    @AfterClass
    public static void stopServers() {
        dns.stop();
        page.stop(0);
    }

    @Before
    public void clear() {
        dns.asked.clear();
        seen.clear();
    }

    /** A server on 127.0.0.1 answering "page" and noting each request's URI and proxy credentials. */
    private static HttpServer server(int port) throws IOException {
        // Port 0 lets the system pick a free port, which the tests read back from getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            seen.add(exchange.getRequestURI() + " " + exchange.getRequestHeaders().getFirst("Proxy-Authorization"));
            // The length 4 is the byte count of "page".
            exchange.sendResponseHeaders(200, 4);
            exchange.getResponseBody().write("page".getBytes(StandardCharsets.UTF_8));
            exchange.close();
        });
        server.start();
        return server;
    }

    private static String resolve(String host) throws InterruptedException {
        // Up to 500 tries, 10 ms apart (about 5 s); returns the first non-null answer, or null if
        // none comes.
        for (int i = 0; i < 500; i++) {
            String ip = HttpDns.getInstance().getIpByHttpDns(host);
            if (ip != null) {
                return ip;
            }
            Thread.sleep(10);
        }
        return null;
    }

    private static String read(HttpURLConnection conn) throws IOException {
        return new String(conn.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    @Test
    public void resolvedHostIsAnsweredFromTheCache() throws Exception {
        HttpDns.getInstance().setHosts("img.cdn.example");
        assertEquals("198.51.100.7", resolve("img.cdn.example"));
        // The second lookup must come from the cache: dns.asked holds exactly one question after
        // both.
        assertEquals("198.51.100.7", HttpDns.getInstance().getIpByHttpDns("img.cdn.example"));
        assertTrue(HttpDns.getInstance().isSupportSpdy("198.51.100.7"));
        assertEquals("img.cdn.example", dns.asked.poll());
        assertNull(dns.asked.poll());
    }

    @Test
    public void hostWithAnEmptyAnswerLeavesTheQueue() throws Exception {
        HttpDns.getInstance().setHosts("none.cdn.example");
        // An empty answer must not stall the queue: the next host is still asked, and the first
        // stays unresolved.
        assertEquals("none.cdn.example", dns.asked.poll(5, SECONDS));
        HttpDns.getInstance().setHosts("after.cdn.example");
        assertEquals("after.cdn.example", dns.asked.poll(5, SECONDS));
        assertNull(HttpDns.getInstance().getIpByHttpDns("none.cdn.example"));
    }

    @Test
    public void reportedBadAddressIsAskedAgainAndReportedToListeners() throws Exception {
        BlockingQueue<DnsEvent> events = new LinkedBlockingQueue<>();
        HttpDns.getInstance().addListener(events::add);
        HttpDns.getInstance().setHosts("bad.cdn.example");
        assertEquals("198.51.100.9", resolve("bad.cdn.example"));
        // Cleared so that only the question sent after the error report is counted.
        dns.asked.clear();
        HttpDns.getInstance().SetErrorByHost("bad.cdn.example");
        // poll without a timeout, so the event must already be queued when SetErrorByHost returns.
        DnsEvent event = events.poll();
        assertEquals(MessageType.IPERROR, event.getMessageType());
        assertEquals("bad.cdn.example", event.getUserData());
        assertEquals("bad.cdn.example", dns.asked.poll(5, SECONDS));
        assertEquals("198.51.100.9", resolve("bad.cdn.example"));
    }

    @Test
    public void spdnClientOpensPlainOrThroughTheSpdyNode() throws Exception {
        SpdnClient client = new SpdnClient(RuntimeEnvironment.getApplication(), "localhost");
        assertEquals("127.0.0.1", resolve("localhost"));
        URL url = new URL("http://localhost:" + page.getAddress().getPort() + "/p");
        // With 1 the connection is plain, with no Via header; with 0 it goes through the SPDY
        // node, which adds Via and makes isSpdyConnection true.
        HttpURLConnection plain = client.openConnection(url, 1);
        assertEquals("page", read(plain));
        assertNull(plain.getHeaderField("Via"));
        assertFalse(client.isSpdyConnection());
        HttpURLConnection spdy = client.openConnection(url, 0);
        assertEquals("page", read(spdy));
        assertNotNull(spdy.getHeaderField("Via"));
        assertTrue(client.isSpdyConnection());
    }

    @Test
    public void spdcClientSwitchesToItsSpdyProxyOnceItsHostResolves() throws Exception {
        // The recording server listens on 8108, so requests the client sends through its proxy
        // land in seen.
        HttpServer proxy = server(8108);
        try {
            SpdcClient client = new SpdcClient(RuntimeEnvironment.getApplication(), "user", "secret");
            assertEquals("127.0.0.1", resolve("server.spdu.force"));
            client.proxyRequest();
            client.a(new URL("http://page.example/x")).getResponseCode();
            // The proxy must receive the absolute URL together with a Basic Proxy-Authorization
            // value.
            assertEquals("http://page.example/x Basic dXNlcjpzZWNyZXQ=", seen.poll(5, SECONDS));
        } finally {
            proxy.stop(0);
        }
    }

    @Test
    public void spduClientFollowsTheSystemProxyProperties() throws Exception {
        // Points the system proxy at the page server, so the request for page.example reaches it;
        // no credentials are sent, hence the null in seen.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(page.getAddress().getPort()));
        try {
            SpduClient client = new SpduClient(RuntimeEnvironment.getApplication());
            assertNotNull(client.v());
            assertEquals("page", read(client.a(new URL("http://page.example/y"))));
            assertEquals("http://page.example/y null", seen.poll(5, SECONDS));
        } finally {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
    }

    @Test
    public void hostIsAskedAgainOnceItsTtlRunsOut() throws Exception {
        HttpDns.getInstance().setHosts("brief.cdn.example");
        assertEquals("198.51.100.8", resolve("brief.cdn.example"));
        assertEquals("brief.cdn.example", dns.asked.poll(5, SECONDS));
        Thread.sleep(1100); // its answer's ttl is 1 s (hosts.txt)
        // Once the answer has expired, the cache returns null and a new question is sent.
        assertNull(HttpDns.getInstance().getIpByHttpDns("brief.cdn.example"));
        assertEquals("brief.cdn.example", dns.asked.poll(5, SECONDS));
        assertEquals("198.51.100.8", resolve("brief.cdn.example"));
    }

    @Test
    public void requestsGoOnAfterFailuresWithSuccessesBetween() throws Exception {
        BlockingQueue<DnsEvent> events = new LinkedBlockingQueue<>();
        HttpDns.getInstance().addListener(events::add);
        // Binding a socket and closing it again gives a port where nothing listens, used below as
        // a dead proxy.
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        String deadPort = String.valueOf(closed.getLocalPort());
        closed.close();
        // Nothing answers on 127.0.0.2; after a failure HttpDns asks by the service's name, which
        // reaches the stand-in through the proxy (as through DNS) or fails through a dead one.
        HttpDns.getInstance().setHttpDnsIP("127.0.0.2");
        System.setProperty("http.proxyHost", "127.0.0.1");
        try {
            // Two rounds show that one failure does not stop later lookups from going out.
            for (String round : new String[] {"one", "two"}) {
                System.setProperty("http.proxyPort", deadPort);
                HttpDns.getInstance().setHosts("fail-" + round + ".cdn.example");
                // Each failing host must yield two DNSFAIL events before the next host is set.
                assertEquals(MessageType.DNSFAIL, events.poll(5, SECONDS).getMessageType());
                assertEquals(MessageType.DNSFAIL, events.poll(5, SECONDS).getMessageType());
                // Pointing the proxy at port 80 reaches the HttpDnsServer, so the next host's
                // question must arrive and contain its name.
                System.setProperty("http.proxyPort", "80");
                HttpDns.getInstance().setHosts("ok-" + round + ".cdn.example");
                String asked = dns.asked.poll(5, SECONDS);
                assertTrue(asked, asked != null && asked.contains("ok-" + round + ".cdn.example"));
            }
        } finally {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
            // Restores the address that the other tests depend on.
            HttpDns.getInstance().setHttpDnsIP("127.0.0.1");
        }
    }

    @Test
    public void spduClientWithoutContextOpensDirectlyAndShutsDown() throws Exception {
        SpduClient client = new SpduClient();
        // A DIRECT config sends no proxy, so the recorded URI is only the path and the header is
        // null.
        client.b(new ProxyConfig(ProxyConfig.ProxyType.DIRECT, null, 1));
        assertEquals("page", read(client.a(new URL("http://127.0.0.1:" + page.getAddress().getPort() + "/z"))));
        assertEquals("/z null", seen.poll(5, SECONDS));
        // After one direct request no slot is flagged, and each slot's last byte is 0; slot i ends
        // at (i + 1) * BLOCK_SIZE - 1, so slot 0 ends at BLOCK_SIZE - 1.
        for (int i = 0; i < SpduClient.spdyManager.slotCount; i++) {
            assertFalse(SpduClient.spdyManager.flags[i]);
            assertEquals(0, SpduClient.spdyManager.data[(i + 1) * BlockBuffer.BLOCK_SIZE - 1]);
        }
        client.shutdown();
    }
}
