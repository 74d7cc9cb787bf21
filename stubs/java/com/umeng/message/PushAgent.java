// Stand-in for the Umeng push SDK class com.umeng.message.PushAgent.
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Registers the device for push: enable() makes a device token once and keeps it in the
 * preferences file "umeng_push" across starts; UmengRegistrar reads it back. No push server is
 * behind it, so nothing is ever delivered.
 */
public class PushAgent {
	static final String PREFS = "umeng_push";
	static final String TOKEN = "device_token";
	private final SharedPreferences prefs;

	private PushAgent(Context context) {
		prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/** The state lives in the preferences, so every agent of one app is alike. */
	public static PushAgent getInstance(Context context) {
		return new PushAgent(context);
	}

	public void enable() {
		if (!prefs.contains(TOKEN))
			prefs.edit().putString(TOKEN, UUID.randomUUID().toString().replace("-", "")).apply();
	}

	/** Counts the starts of the app ("app_starts"). */
	public void onAppStart() {
		prefs.edit().putInt("app_starts", prefs.getInt("app_starts", 0) + 1).apply();
	}
}
