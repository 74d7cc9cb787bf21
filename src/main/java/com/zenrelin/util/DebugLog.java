/*
 * Wraps android.util.Log behind a global static switch. Every logging method except debugAlways
 * does nothing until setEnabled(true) is called, and every logging method skips the call when tag
 * or msg is null. The class also keeps a running total that callers add to through addElapsed.
 * nowIfEnabled and logTiming let callers time work only while logging is on.
 */
package com.zenrelin.util;

import android.util.Log;

public class DebugLog {
	private static boolean enabled = false;
	private static long totalElapsed = 0;
	public static void debug(String tag, String msg) {
		if (enabled) {
			if (tag != null && msg != null) {
				Log.d(tag, msg);
			}
		}
	}
	public static void logTiming(String tag, String msg, long start) {
		if (enabled) {
			if (tag != null && msg != null) {
				// Elapsed nanoseconds are divided down to whole milliseconds and appended directly
				// after msg with no separator. For example, 2,500,000 ns after start, "took " is
				// logged as "took 2".
				Log.i(tag, Thread.currentThread().getId() + " - " + msg+ (((System.nanoTime() - start)/1000000)));
			}
		}
	}
	public static void error(String tag, String msg) {
		if (enabled) {
			if (tag != null && msg != null) {
				Log.e(tag, msg);
			}
		}
	}
	public static void info(String tag, String msg) {
		if (enabled) {
			if (tag != null && msg != null) {
				Log.i(tag, msg);
			}
		}
	}
	public static void verbose(String tag, String msg) {
		if (enabled) {
			if (tag != null && msg != null) {
				Log.v(tag, msg);
			}
		}
	}
	public static void warn(String tag, String msg) {
		if (enabled) {
			if (tag != null && msg != null) {
				Log.w(tag, msg);
			}
		}
	}
	
	
	public static void debugAlways(String tag, String msg) {
			// Logs even while the switch is off, but still skips the call when tag or msg is null.
			if (tag != null && msg != null) {
				Log.d(tag, msg);
			}
	}
	
	public static void addElapsed(long elapsed) {
		totalElapsed += elapsed;
	}
	public static long getTotalElapsed() {
		return totalElapsed;
	}
	/**
	 * Returns 0 while disabled so that timing costs nothing when logging is off.
	 */
	public static long nowIfEnabled() {
		if (enabled) {
			return System.nanoTime();
		}
		else {
			return 0;
		}
	}
	public static void setEnabled (boolean enable)
	{
		enabled = enable;
	}
	public static boolean isEnabled ()
	{
		return enabled;
	}

}
