// Stand-in for the Umeng push SDK class com.umeng.message.UmengRegistrar.
package com.umeng.message;

import android.content.Context;

public class UmengRegistrar {

	/** The token PushAgent.enable() made, or "" before the device was ever registered. */
	public static String getRegistrationId(Context context) {
		return context.getApplicationContext().getSharedPreferences(PushAgent.PREFS, Context.MODE_PRIVATE)
				.getString(PushAgent.TOKEN, "");
	}
}
