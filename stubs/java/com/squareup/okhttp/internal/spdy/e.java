/*
 * Stand-in for the SPDY settings class of the HTTP client build with short names (see
 * com/squareup/okhttp/j.java): i() gives the number of stream slots a SPDY session keeps, which
 * SpduClient uses to size its BlockBuffer.
 */
package com.squareup.okhttp.internal.spdy;

public class e {
    private static final int STREAM_SLOTS = 3;

    public static int i() {
        return STREAM_SLOTS;
    }
}
