/*
 * The base client over j. Each constructor passes 2 to j.a.b, j.c.a and a, sets
 * java.net.useSystemProxies, and loads the http.proxyHost and http.proxyPort properties into
 * b(...). With a Context, each connectivity broadcast that reports an available active network
 * starts a new thread running reconfigureTask. That task calls onNetworkChanged, which subclasses
 * override, and they call super first so that the system proxy is re-read before their own work.
 * The static proxyRegistry holds ConnectEventListeners shared by every instance.
 */
package com.zenrelin.client;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zenrelin.util.BlockBuffer;
import com.zenrelin.util.ConnectEventDispatcher;
import com.zenrelin.util.ConnectEventListener;
import com.zenrelin.util.DebugLog;
import com.zenrelin.util.ProxyConfig;
import com.squareup.okhttp.internal.spdy.e;
import com.squareup.okhttp.j;

import java.net.InetSocketAddress;

/**
 * The Context constructor registers a connectivity receiver and stores the Context statically; the
 * no-argument constructor does neither, and shutdown unregisters the receiver only where there is one.
 */
public class SpduClient extends j {
    private static final String TAG = "SPDU_SpduClient";
    /**
     * Static, so the most recently constructed Context-based instance wins; getAppContext returns
     * null until one has been constructed.
     */
    private static Context appContext = null;

    /**
     * Public and mutable; addProxy and setProxy create a fresh dispatcher if something set it to
     * null.
     */
    public static ConnectEventDispatcher proxyRegistry =new ConnectEventDispatcher();
    public static BlockBuffer spdyManager =new BlockBuffer(e.i());

    private BroadcastReceiver connectivityReceiver;

    public SpduClient(Context context) throws IllegalArgumentException {
        if (context == null) {
            throw new IllegalArgumentException("Context == null");
        }
        // This is stored before the receiver is built, because registerReceiver below goes through
        // appContext.
        appContext = context;
        j.a.b(2);
        j.c.a(2);
        a(2);

        // This is a process-wide system property, and shutdown does not clear it.
        System.setProperty("java.net.useSystemProxies", "true");
        updateSystemProxy();

        this.connectivityReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                    DebugLog.debug(TAG, "[BroadcastReceiver.onReceive] - Network state changed.");
                    ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo netInfo = manager.getActiveNetworkInfo();
                    // With no usable network nothing is reconfigured, so the old proxy settings
                    // stay until a later broadcast reports an available network.
                    if (netInfo == null || !netInfo.isAvailable()) {
                        DebugLog.debug(TAG, "[BroadcastReceiver.onReceive] - No valid network.");
                        return;
                    }
                    DebugLog.debug(TAG, "[BroadcastReceiver.onReceive] - Network name:" + netInfo.getTypeName());
                    // onReceive for a registered receiver runs on the main thread, so
                    // reconfiguration, which in subclasses resolves and connects, runs on a new
                    // thread. Each broadcast starts its own thread, so two runs can overlap.
                    new Thread(reconfigureTask).start();
                }
            }
        };

        IntentFilter connectFilter = new IntentFilter();
        connectFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        appContext.registerReceiver(this.connectivityReceiver, connectFilter);
    }

    /**
     * Registers no receiver and leaves appContext as it was, so getAppContext may still return
     * null.
     */
    public SpduClient() {
        j.a.b(2);
        j.c.a(2);
        a(2);
        System.setProperty("java.net.useSystemProxies", "true");
        updateSystemProxy();
    }

    public static Context getAppContext() {
        return appContext;
    }

    protected void onNetworkChanged() {
        updateSystemProxy();
    }

    /**
     * Instance field initializers run before the constructor body, so this is set before the
     * receiver can use it.
     */
    protected Runnable reconfigureTask = new Runnable() {
        @Override
        public void run() {
            onNetworkChanged();
        }
    };

    public void updateSystemProxy() {
        try {
            String proxyHost = System.getProperty("http.proxyHost");
            String proxyPort = System.getProperty("http.proxyPort");
            if (proxyHost == null || proxyPort == null || proxyPort.equals("0")) {
                b((ProxyConfig) null);
                return;
            }
            DebugLog.debug(TAG, "[updateSysProxy] - system http proxy: " + proxyHost
                    + " port: " + proxyPort);
            // A port such as "abc" makes parseInt throw, and a port outside 0 to 65535 makes
            // InetSocketAddress throw. Both are caught below and end in b(null).
            b(new ProxyConfig(ProxyConfig.ProxyType.HTTP, new InetSocketAddress(
                    proxyHost, Integer.parseInt(proxyPort)), 0));
        } catch (Exception e) {
            DebugLog.debug(TAG, "[updateSysProxy] - Invalid proxy address: " + e.getMessage());
            b((ProxyConfig) null);
        }
    }

    public static void addProxy(ConnectEventListener listener) throws NullPointerException{
        if(proxyRegistry == null){
            proxyRegistry = new ConnectEventDispatcher();
        }
        proxyRegistry.addListener(listener);
    }

    /**
     * Despite its name, this removes the listener from the registry.
     */
    public static void setProxy(ConnectEventListener listener) throws NullPointerException{
        if(proxyRegistry == null){
            proxyRegistry = new ConnectEventDispatcher();
        }
        proxyRegistry.removeListener(listener);
    }

    public void shutdown() {
        if (r() != null) {
            r().f();
        }
        // Unlike r(), this result is used without a null check.
        com.squareup.okhttp.c.b().f();
        // Only an instance built with a Context registered a receiver (and set appContext).
        if (this.connectivityReceiver != null) {
            appContext.unregisterReceiver(this.connectivityReceiver);
        }
    }

    public void setDebugEnabled(boolean enable) {
        // SpdnClient overrides this so that it also switches the HttpDns log.
        DebugLog.setEnabled(enable);
    }
}
