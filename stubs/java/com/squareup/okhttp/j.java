/*
 * Stand-in for the HTTP client build with short names that com.zenrelin.client.SpduClient extends
 * (that build can't be had). Only the members the SPDY client library calls, doing the work on
 * java.net: the system proxy given to b(ProxyConfig) is kept and used by a(URL); a client in mode 3
 * (a(int)) with a SPDY proxy address set (j.a) sends a(URL) through that proxy with the credentials
 * set there; a(URL, int, InetSocketAddress) sends the URL through the given node as an HTTP proxy.
 * Every connection opened is held by the pool (com.squareup.okhttp.c) until its f().
 */
package com.squareup.okhttp;

import com.zenrelin.util.ProxyConfig;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class j {
    private int mode;
    private ProxyConfig systemProxy;
    private final com.squareup.okhttp.c pool = com.squareup.okhttp.c.b();

    /** Sets this client's mode: 3 sends a(URL) through the SPDY proxy of j.a once it has an address. */
    public void a(int mode) {
        this.mode = mode;
    }

    /** Keeps the system proxy; null clears it. */
    public void b(ProxyConfig proxy) {
        this.systemProxy = proxy;
    }

    /** The system proxy b(ProxyConfig) set, null when none. */
    public ProxyConfig v() {
        return systemProxy;
    }

    /** The connection pool holding this client's connections. */
    public com.squareup.okhttp.c r() {
        return pool;
    }

    /** Opens url: through the SPDY proxy in mode 3, else through the system proxy, else directly. */
    public HttpURLConnection a(URL url) throws IOException {
        HttpURLConnection conn;
        String spdyIp = a.b();
        if (mode == 3 && spdyIp != null) {
            conn = (HttpURLConnection) url.openConnection(
                    new Proxy(Proxy.Type.HTTP, new InetSocketAddress(spdyIp, a.port())));
            String credentials = a.credentials();
            if (credentials != null) {
                conn.setRequestProperty("Proxy-Authorization", "Basic " + Base64.getEncoder()
                        .encodeToString(credentials.getBytes(StandardCharsets.UTF_8)));
            }
        } else if (systemProxy != null) {
            conn = (HttpURLConnection) url.openConnection(ProxyConfig.toProxy(systemProxy));
        } else {
            conn = (HttpURLConnection) url.openConnection(Proxy.NO_PROXY);
        }
        pool.a(conn);
        return conn;
    }

    /** Opens url through the given SPDY node, which takes the request as a proxy does. */
    public HttpURLConnection a(URL url, int action, InetSocketAddress node) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) url.openConnection(new Proxy(Proxy.Type.HTTP, node));
        pool.a(conn);
        return conn;
    }

    /** Shared settings: feature flags, the SPDY proxy address and its credentials. */
    public static class a {
        private static int flags;
        private static String proxyIp;
        private static int proxyPort;
        private static String user;
        private static String password;

        public static synchronized void b(int newFlags) {
            flags = newFlags;
        }

        /** Whether any bit of flag is set. */
        public static synchronized boolean a(int flag) {
            return (flags & flag) != 0;
        }

        public static synchronized void a(String newUser, String newPassword) {
            user = newUser;
            password = newPassword;
        }

        public static synchronized void a(String ip, int port) {
            proxyIp = ip;
            proxyPort = port;
        }

        /** The SPDY proxy's ip, null until set. */
        public static synchronized String b() {
            return proxyIp;
        }

        static synchronized int port() {
            return proxyPort;
        }

        static synchronized String credentials() {
            return user == null ? null : user + ":" + password;
        }
    }

    /** Shared state of the SPDY proxy (3: enabled), set and read by the library. */
    public static class c {
        private static int state;

        public static synchronized void a(int newState) {
            state = newState;
        }

        public static synchronized int a() {
            return state;
        }
    }
}
