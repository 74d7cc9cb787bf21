/*
 * Stand-in for the connection pool of the HTTP client build with short names (see j.java): holds
 * the connections j opens; f() closes them all.
 */
package com.squareup.okhttp;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

public class c {
    private static final c DEFAULT = new c();
    private final List<HttpURLConnection> held = new ArrayList<HttpURLConnection>();

    /** The shared pool. */
    public static c b() {
        return DEFAULT;
    }

    synchronized void a(HttpURLConnection conn) {
        held.add(conn);
    }

    /** Closes every connection held and forgets them. */
    public synchronized void f() {
        for (HttpURLConnection conn : held) {
            conn.disconnect();
        }
        held.clear();
    }
}
