package com.lanrevel.client;

import android.content.Context;

import com.zenrelin.client.SpduClient;
import com.zenrelin.httpdns.HttpDns;
import com.zenrelin.util.DebugLog;
import com.squareup.okhttp.j;

import java.net.URL;
import java.security.KeyStore;
import java.util.Timer;
import java.util.TimerTask;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Points the inherited client at a spdy proxy whose address HttpDns resolves from a fixed host
 * name, and keeps that address current. The constructor runs after SpduClient's, and replaces the
 * values 2 it passed with 24 and 3. Setup goes further only when j.a.a(8) is true: it installs
 * default trust managers, schedules SpdyCheckTask, and makes a first proxyRequest. proxyRequest
 * runs from three places: the constructor, the timer thread and the network-change thread that
 * SpduClient starts. Each run resolves the server IP, passes it with port 8108 to j.a.a, and then
 * opens a warm-up connection.
 */
public class SpdcClient extends SpduClient {
    private static final String TAG = "SPDU_SpdcClient";

    /**
     * java.util.Timer runs its tasks on its own background thread, so proxyRequest can run there
     * at the same time as the network-change thread.
     */
    private Timer timer =new Timer();
    private SpdyCheckTask spdyCheckTask =new SpdyCheckTask();

    private HttpDns httpDns;

    public SpdcClient(Context context, String username, String password) throws IllegalArgumentException {

        super(context);

        httpDns =HttpDns.getInstance();

        j.a.b(24);
        j.c.a(3);
        j.a.a(username, password);
        a(3);
        httpDns.setHosts("server.spdu.force");

        // When this is false, the timer is never scheduled and no proxy is set up in the
        // constructor.
        if(j.a.a(8)) {
            installDefaultTrustManagers();
            // re-check the spdy proxy every 10 minutes
            timer.schedule(spdyCheckTask, 600000L, 600000L);
            // Runs on the constructing thread, so the constructor waits for the resolve and the
            // warm-up connect.
            proxyRequest();
        }
    }

    private void initProxyConnection() {
        try {
            if(j.a.a(8)) {
                // Any exception from the warm-up is logged and swallowed, so proxyRequest still
                // completes.
                a(new URL("http://m.taobao.com/")).connect();
                DebugLog.debug(TAG,"[initProxyConnnection] - init connection success");
            }
        }catch(Exception e) {
            DebugLog.warn(TAG,"[initProxyConnnection] - init connection failed");
            e.printStackTrace();
        }
    }


    public class SpdyCheckTask extends TimerTask {
        @Override
        public void run() {
            DebugLog.debugAlways(TAG, "[spdyCheck] - ");
            // Once j.c.a() returns 3 the periodic task does nothing, and later IP changes are
            // picked up only through onNetworkChanged.
            if (j.c.a() != 3) {
                proxyRequest();
            }
        }
    }

    public String resolveServerIp() {
        String ip = null;
        // Returns null when the lookup throws, and proxyRequest then leaves the proxy as it was.
        try {
            ip = httpDns.getIpByHttpDns("server.spdu.force");
        }catch(Exception e) {
            DebugLog.error(TAG,"[OkHttpClient] - Unknown Host");
        }
        return ip;
    }

    @Override
    protected void onNetworkChanged() {
        // The superclass call re-reads the system proxy before the spdy proxy is checked.
        super.onNetworkChanged();
        proxyRequest();
    }

    public void proxyRequest() {
        try {
            String ip = resolveServerIp();
            if (ip != null) {
                // For example, if the current address is already A and A resolves again, nothing
                // happens. If B resolves instead, the address is replaced and the warm-up repeats.
                if (j.c.a() == 3) {
                    if (!ip.equals(j.a.b())) {
                        j.a.a(ip, 8108);
                        DebugLog.debug(TAG,"[proxyRequest] - spdy proxy changed.");
                        initProxyConnection();
                    }
                } else {
                    j.a.a(ip, 8108);

                    // The address is set before 3 is passed, so any later check that sees 3 finds
                    // an address already in place.
                    j.c.a(3);
                    DebugLog.debug(TAG,"[proxyRequest] - spdy proxy enabled.");
                    initProxyConnection();
                }
            }
        } catch (Exception e) {
            // failures are ignored; the periodic check retries later
        }
    }

    private static void installDefaultTrustManagers() {

        try {
            // Install the platform's default trust managers as the default for HttpsURLConnection
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the platform's default trust store.
            tmf.init((KeyStore) null);
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, tmf.getTrustManagers(), new java.security.SecureRandom());
            // This replaces the process-wide default, so it affects every HttpsURLConnection
            // created afterwards, not only this client's.
            HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
        } catch (Exception e) {
            // On failure the previous default socket factory stays in place.
            e.printStackTrace();
        }
    }



}
