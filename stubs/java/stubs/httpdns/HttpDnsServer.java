/*
 * Stand-in for the HTTP-DNS service that com.zenrelin.httpdns.HttpDns asks, and for the SPDY node
 * its answers name (the library reaches the node on the answer's address and port 80, so this
 * server plays both parts). Plain Java on the JDK's HTTP server.
 * - POST /multi_dns_resolve, body: host names, one a line. Each is looked up in the hosts file
 *   beside this file ("name ip spdy [ttl]" a line) and answered as
 *   {"dns":[{"host":"H","ips":[{"ip":"A.B.C.D","spdy":1}],"ttl":300}],"port":<this port>}
 *   (ttl in seconds, 300 when the line gives none); a name not listed gets "ips":[].
 * - Any request in absolute form (what a proxy receives) is relayed to its origin, and the reply
 *   comes back with a "Via" header naming this node.
 * The library's server addresses are fixed in its code: a run points it here with
 * HttpDns.getInstance().setHttpDnsIP("127.0.0.1"); the port is 80 there, so binding needs root.
 * Run on its own: java -cp target/classes stubs.httpdns.HttpDnsServer [hostsFile [ip [port]]]
 */
package stubs.httpdns;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class HttpDnsServer {
    public static final String HOSTS = "stubs/java/stubs/httpdns/hosts.txt";

    /** The host list of every resolve request, in arrival order. */
    public final BlockingQueue<String> asked = new LinkedBlockingQueue<String>();

    private final HttpServer server;
    private final String hostsFile;

    public HttpDnsServer(String hostsFile, String ip, int port) throws IOException {
        this.hostsFile = hostsFile;
        server = HttpServer.create(new InetSocketAddress(ip, port), 0);
        server.createContext("/multi_dns_resolve", this::resolve);
        server.createContext("/", this::relay);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void resolve(HttpExchange exchange) throws IOException {
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        asked.add(body);
        StringBuilder dns = new StringBuilder();
        for (String host : body.split("\n")) {
            if (host.trim().isEmpty()) {
                continue;
            }
            if (dns.length() > 0) {
                dns.append(',');
            }
            dns.append("{\"host\":").append(quote(host.trim())).append(",\"ips\":[");
            String[] entry = lookup(host.trim());
            if (entry != null) {
                dns.append("{\"ip\":").append(quote(entry[1])).append(",\"spdy\":").append(entry[2]).append('}');
            }
            dns.append("],\"ttl\":").append(entry != null && entry.length == 4 ? entry[3] : "300").append('}');
        }
        String reply = "{\"dns\":[" + dns + "],\"port\":" + getPort() + "}";
        send(exchange, 200, "application/json", reply.getBytes(StandardCharsets.UTF_8));
    }

    /** The hosts file line for host, split at blanks, or null. Read on each request, so edits apply at once. */
    private String[] lookup(String host) throws IOException {
        for (String line : Files.readAllLines(Paths.get(hostsFile), StandardCharsets.UTF_8)) {
            String[] entry = line.trim().split("\\s+");
            if ((entry.length == 3 || entry.length == 4) && !entry[0].startsWith("#") && entry[0].equalsIgnoreCase(host)) {
                return entry;
            }
        }
        return null;
    }

    private void relay(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        if (uri.getScheme() == null) {
            send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        HttpURLConnection origin = (HttpURLConnection) uri.toURL().openConnection(Proxy.NO_PROXY);
        origin.setRequestMethod(exchange.getRequestMethod());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null) {
            origin.setRequestProperty("Content-Type", type);
        }
        byte[] body = readAll(exchange.getRequestBody());
        if (body.length > 0) {
            origin.setDoOutput(true);
            origin.getOutputStream().write(body);
        }
        int code = origin.getResponseCode();
        InputStream in = code >= 400 ? origin.getErrorStream() : origin.getInputStream();
        exchange.getResponseHeaders().set("Via", "1.1 spdy-node " + exchange.getLocalAddress().getAddress().getHostAddress());
        send(exchange, code, origin.getContentType(), in == null ? new byte[0] : readAll(in));
        origin.disconnect();
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        if (type != null) {
            exchange.getResponseHeaders().set("Content-Type", type);
        }
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        exchange.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    public static void main(String[] args) throws IOException {
        HttpDnsServer server = new HttpDnsServer(args.length > 0 ? args[0] : HOSTS,
                args.length > 1 ? args[1] : "127.0.0.1", args.length > 2 ? Integer.parseInt(args[2]) : 80);
        System.out.println("HTTP-DNS stand-in on " + server.server.getAddress() + ", hosts from "
                + server.hostsFile);
    }
}
