/*
 * Opens HTTP connections either directly or through a spdy node picked by HttpDns, and records on
 * each thread which route the last connection took. openConnection resolves the URL's host to an
 * IP through HttpDns. It goes direct when bit 1 of action is set, when that IP is not a spdy node,
 * or when v() is non-null. Otherwise it passes the URL, action and an address built from the IP
 * and HttpDns.getPort() to a(). isSpdyConnection reads back the per-thread state that the last
 * openConnection call on the calling thread stored.
 */
package com.bririlin.client;

import android.content.Context;

import com.zenrelin.client.SpduClient;
import com.zenrelin.httpdns.HttpDns;
import com.zenrelin.util.DebugLog;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;

public class SpdnClient extends SpduClient {
    private static final String TAG = "SPDU_SpdnClient";

    // per-thread mode of the last opened connection: 0 none, 1 plain, 2 spdy node
    private ThreadLocal<Integer> proxyState = new ThreadLocal<Integer>(){

        @Override
        protected Integer initialValue() {
            // A thread that never called openConnection reads 0, so isSpdyConnection returns false
            // there.
            return defaultState();
        }

        protected Integer defaultState(){
            return 0;
        }
    };

    HttpDns httpDns =HttpDns.getInstance();

    public SpdnClient(Context context, String accountId) throws IllegalArgumentException {

        super(context);

        // The hosts are set on the instance HttpDns.getInstance() returns, and the log and
        // test-mode switches below act on that same instance.
        httpDns.setHosts(accountId);
    }

    public HttpURLConnection openConnection(URL url,int action) throws IOException {

        String ip =httpDns.getIpByHttpDns(url.getHost());

        // Only bit 1 is tested: an action of 1 or 3 always goes direct, while 2 goes on to the
        // spdy check.
        if((action&1) != 0 || !httpDns.isSupportSpdy(ip)) {
            DebugLog.debug(TAG,"[open] not spdy node, url: " + url.getHost()+" ip: "+ip);
            this.proxyState.set(1);
            return (HttpURLConnection) url.openConnection();
        } else {
            
            if (v() != null) {
                DebugLog.debug(TAG,"[open] system proxy exists");
                this.proxyState.set(1);
                return (HttpURLConnection) url.openConnection();
            } else {
                this.proxyState.set(2);
                return a(url, action,  new InetSocketAddress(ip, httpDns.getPort()));
            }
        }
    }

    /**
     * Whether the last connection opened on this thread goes through a spdy node.
     */
    public boolean isSpdyConnection() {
        // initialValue never yields null, so unboxing here cannot fail.
        return this.proxyState.get() == 2;
    }

    public void setSpdyTestMode(boolean flag) {
        httpDns.enableSpdyTestMode(flag);
    }

    @Override
    public void setDebugEnabled(boolean enable) {
        DebugLog.setEnabled(enable);
        httpDns.enableHttpdnsLog(enable);
    }
}
