// Stand-in for the Umeng update SDK class com.umeng.update.UmengUpdateAgent.
package com.umeng.update;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

/**
 * There is no update server behind this stand-in: a check, when the network settings allow one,
 * always answers that no update is available.
 */
public class UmengUpdateAgent {
	private static boolean onlyWifi = true;

	/** The stand-in needs no manifest entries, so there is nothing to check. */
	public static void setUpdateCheckConfig(boolean check) {
	}

	public static void setUpdateOnlyWifi(boolean wifiOnly) {
		onlyWifi = wifiOnly;
	}

	public static void update(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo net = cm.getActiveNetworkInfo();
		if (net == null || !net.isConnected()
				|| (onlyWifi && net.getType() != ConnectivityManager.TYPE_WIFI)) {
			Log.i("UmengUpdateAgent", "update check skipped: no suitable network");
			return;
		}
		Log.i("UmengUpdateAgent", "no update available");
	}
}
