/*
 * Pushes reply bodies through NetControl.updataMessage and reads them back through the callback,
 * checks the Base64 helper and the deep-link query splitter against the JDK, and feeds
 * baseNetResponseHelp a good reply and then failures to show its saved-reply fallback. The last
 * test runs a local HttpServer as the JVM's HTTP proxy and holds requests on semaphores, which
 * fixes the order in which posts complete. That test changes http.proxyHost and http.proxyPort and
 * restores them in its finally block, so later tests in the same JVM see the old values.
 */
package com.fenvatix.net.netcontrollers;

import static org.junit.Assert.assertEquals;

import com.fenvatix.net.NetResponseHelp.baseNetResponseHelp;
import com.fenvatix.net.callback_interface.IResponseWrapper;
import com.fenvatix.net.callback_interface.PadMessage;
import com.fenvatix.net.http.Http_ResponseData;
import com.fenvatix.net.http.NetTask;
import com.fenvatix.tools.json.JsonObject;
import com.fenvatix.tools.json.JsonParser;
import com.lanrilix.app.baseActivity.MonitoredActivity;
import com.lanrilix.common.CRequest;
import com.lanrilix.common.CyptoUtils;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A reply body from the wire to the parser, and the links and fields the app encodes. */
@RunWith(RobolectricTestRunner.class)
public class ReplyPathTest {
    /**
     * A bare MonitoredActivity subclass, so the fallback test can build a real activity for
     * baseNetResponseHelp; onReleaseSource is left empty.
     */
    public static class Host extends MonitoredActivity {
        @Override
        public void onReleaseSource() {
        }
    }

    /**
     * The body every test uses: an empty error and a non-ASCII info value, so each path also has
     * to keep UTF-8 intact.
     */
    private static final String JSON = "{\"error\":\"\",\"info\":\"好店\"}";

    /**
     * Feeds one body to NetControl as an OK reply and returns the info field that reached the
     * callback. The outer message has what 20 and an argument array holding an inner message with
     * what 2 and the callback, which adds to got. got.get(0) throws if updataMessage called
     * nothing back before returning, so a lost reply fails the test.
     */
    private static String unpack(byte[] body) {
        List<PadMessage> got = new ArrayList<>();
        PadMessage packed = new PadMessage(20, new Object[] {new PadMessage(2), (IResponseWrapper) got::add});
        Http_ResponseData reply = new Http_ResponseData();
        reply.responseCode = Http_ResponseData.RESPONSE_OK;
        reply.ResponseData = body;
        NetControl net = new NetControl(RuntimeEnvironment.getApplication());
        net.updataMessage(reply, new NetTask(null, null, null), packed);
        // getResponseData unwraps the callback's message, and its ResponseData is expected to be
        // an already parsed JsonObject rather than bytes.
        return ((JsonObject) NetControl.getResponseData(got.get(0)).ResponseData).getString("info");
    }

    /** The server sends Base64 text, gzipped or not; NetControl hands the caller the JSON. */
    @Test
    public void gzippedAndPlainRepliesBothParse() throws Exception {
        // The wire form is Base64 of the UTF-8 JSON; the gzipped case compresses these Base64
        // bytes, not the JSON itself.
        byte[] wire = Base64.getEncoder().encode(JSON.getBytes(StandardCharsets.UTF_8));
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        // Closing the stream in try-with-resources writes the gzip trailer before toByteArray is
        // read; reading inside the block would give a truncated stream.
        try (GZIPOutputStream gz = new GZIPOutputStream(zipped)) {
            gz.write(wire);
        }
        // The reply carries no header saying which form it is, so NetControl must tell gzip from
        // plain Base64 by the body alone.
        assertEquals("好店", unpack(zipped.toByteArray()));
        assertEquals("好店", unpack(wire));
    }

    /** Field "co" goes out in the same encoding the replies come in. */
    @Test
    public void coFieldIsBase64OfUtf8() {
        // Holds a non-ASCII character, spaces and '=', so both UTF-8 handling and padding are
        // tested.
        String co = "cookie=值; a=1";
        String sent = CyptoUtils.encode(co);
        // The expected value is the JDK's standard padded Base64 of the UTF-8 bytes; CyptoUtils
        // must match it exactly and decode it back.
        assertEquals(Base64.getEncoder().encodeToString(co.getBytes(StandardCharsets.UTF_8)), sent);
        assertEquals(co, CyptoUtils.decode(sent));
    }

    /** MainActivity strips "haodianhui://" and reads the rest as a query, undecoded. */
    @Test
    public void deepLinkQuery() {
        // Parsing starts after the '?'; the value comes back exactly as written, so a caller that
        // wants 1,2 must decode %2C itself.
        Map<String, String> q = CRequest.URLRequest("?m=share_shop&ids=1%2C2");
        assertEquals("share_shop", q.get("m"));
        assertEquals("1%2C2", q.get("ids"));
    }

    /**
     * Hands help one reply shaped as it would arrive: what 10 with an inner message (what 2)
     * carrying a wrap marked needSave, then the reply. All calls use the same url, so each
     * delivery looks like the same request.
     */
    private static void deliver(baseNetResponseHelp help, int code, Object data) {
        baseNetResponseHelp.RequstWrapData wrap = new baseNetResponseHelp.RequstWrapData();
        wrap.needSave = true;
        Http_ResponseData reply = new Http_ResponseData();
        reply.responseCode = code;
        reply.ResponseData = data;
        reply.url = "http://www.shop-api.example/new/favshopcate?tn=json";
        help.updataMessage(new PadMessage(10, new Object[] {new PadMessage(2, wrap), reply}));
    }

    /** A failed request that asks for saving is answered from the last good reply until the cache is cleared. */
    @Test
    public void failedRequestFallsBackToSavedReply() {
        // A real activity is needed because help is built on one and the test later clears the
        // cache through its image controller.
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        List<String> parsed = new ArrayList<>();
        baseNetResponseHelp help = new baseNetResponseHelp(host) {
            @Override
            protected String parserData(JsonObject js, ResponseWrapData wrap, int what) {
                parsed.add(js.getString("info"));
                return null;
            }
        };
        // The good reply arrives as a parsed JsonObject, not as bytes.
        deliver(help, Http_ResponseData.RESPONSE_OK, JsonParser.parse(JSON));
        // Trace: the good reply adds 好店, and this failure adds it again from the saved copy, so
        // parsed holds two equal entries.
        deliver(help, Http_ResponseData.RESPONSE_ERROR, "Network error");
        assertEquals(List.of("好店", "好店"), parsed);
        // Clearing the image controller's cache also drops the saved reply, as the next check
        // shows.
        host.getImageController().removeAllCache();
        deliver(help, Http_ResponseData.RESPONSE_ERROR, "Network error");
        // Still two: after the clear, a failure has nothing to fall back to and parserData is not
        // called.
        assertEquals(2, parsed.size());
    }

    /** An auto-close post that completes while another post waits in the queue leaves that post to run. */
    @Test
    public void autoClosePostLeavesQueuedPostToRun() throws Exception {
        // Both semaphores start with zero permits, so the handler blocks on a and b until the test
        // releases them, while c is answered at once.
        Semaphore holdA = new Semaphore(0), holdB = new Semaphore(0);
        BlockingQueue<String> asked = new LinkedBlockingQueue<>();
        ExecutorService threads = Executors.newCachedThreadPool();
        // Port 0 picks a free port; handlers run on the cached pool, so blocked requests do not
        // stop later ones from being served.
        HttpServer proxy = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        proxy.setExecutor(threads);
        proxy.createContext("/", exchange -> {
            // As a proxy, the server gets the absolute URL, whose path is /new/a and so on;
            // substring(5) drops "/new/" to leave the api name.
            String api = exchange.getRequestURI().getPath().substring(5);
            asked.add(api);
            if (!api.equals("c"))
                (api.equals("a") ? holdA : holdB).acquireUninterruptibly();
            byte[] body = Base64.getEncoder().encode(JSON.getBytes(StandardCharsets.UTF_8));
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        proxy.start();
        // The old proxy settings are kept so the finally block can restore them.
        String host = System.getProperty("http.proxyHost"), port = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(proxy.getAddress().getPort()));
        try {
            BlockingQueue<Integer> done = new LinkedBlockingQueue<>();
            // Each completed reply records the what of its target message, so done lists posts 1,
            // 2 and 3 in the order they finish.
            IResponseWrapper reply = m -> done.add(NetControl.getTarg(m).what);
            NetControl net = new NetControl(RuntimeEnvironment.getApplication());
            String url = "http://www.shop-api.example/new/";
            net.getPagePostMessage_AutoClose(url + "a", reply, new byte[0], new PadMessage(1));
            // a is at the server and blocked before b is posted, so a is in flight when the other
            // posts queue.
            assertEquals("a", asked.poll(10, TimeUnit.SECONDS));
            net.getPagePostMessage(url + "b", reply, new byte[0], new PadMessage(2));
            assertEquals("b", asked.poll(10, TimeUnit.SECONDS));
            net.getPagePostMessage(url + "c", reply, new byte[0], new PadMessage(3));
            holdA.release();
            assertEquals(Integer.valueOf(1), done.poll(10, TimeUnit.SECONDS));
            // b is never released before this point, so 3 can only come from c running after a
            // finished; a 2 or a timeout fails the test.
            assertEquals(Integer.valueOf(3), done.poll(5, TimeUnit.SECONDS));
        } finally {
            // Releasing again frees any handler still blocked, so proxy.stop and the pool shutdown
            // do not wait on them; extra permits do nothing.
            holdA.release();
            holdB.release();
            proxy.stop(0);
            threads.shutdown();
            // A property that was unset is cleared rather than set, since System.setProperty
            // throws on a null value.
            if (host == null) {
                System.clearProperty("http.proxyHost");
                System.clearProperty("http.proxyPort");
            } else {
                System.setProperty("http.proxyHost", host);
                System.setProperty("http.proxyPort", port);
            }
        }
    }
}
