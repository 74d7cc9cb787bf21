/*
 * Passes each debug message straight to Android's Log.d under the given tag.
 */
package com.fenvatix.tools.utillsTools;

import android.util.Log;

/**
 * Debug log.
 */
public class NBLog {

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}
}
