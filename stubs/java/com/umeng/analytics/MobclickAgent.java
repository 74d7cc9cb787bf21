// Stand-in for the Umeng analytics SDK class com.umeng.analytics.MobclickAgent.
package com.umeng.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/**
 * Records on the device, in the preferences file "umeng_analytics", how often each event
 * happened ("event.<id>") and how long each screen was in front ("page.<class>", milliseconds).
 */
public class MobclickAgent {
	private static final Map<String, Long> resumed = new HashMap<String, Long>();

	private static SharedPreferences prefs(Context context) {
		return context.getApplicationContext().getSharedPreferences("umeng_analytics", Context.MODE_PRIVATE);
	}

	/**
	 * Counts stay in the local preferences file and are never sent anywhere; the real Umeng SDK
	 * uploads its events to Umeng's servers.
	 */
	public static synchronized void onEvent(Context context, String eventId) {
		SharedPreferences p = prefs(context);
		p.edit().putLong("event." + eventId, p.getLong("event." + eventId, 0) + 1).apply();
	}

	public static synchronized void onResume(Context context) {
		resumed.put(context.getClass().getName(), SystemClock.elapsedRealtime());
	}

	public static synchronized void onPause(Context context) {
		String page = context.getClass().getName();
		Long start = resumed.remove(page);
		if (start == null)
			return;
		SharedPreferences p = prefs(context);
		long spent = SystemClock.elapsedRealtime() - start;
		p.edit().putLong("page." + page, p.getLong("page." + page, 0) + spent).apply();
	}
}
