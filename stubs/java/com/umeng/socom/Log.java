// Stand-in for the Umeng social SDK class com.umeng.socom.Log (the SDK's log switch).
package com.umeng.socom;

public class Log {
	/** When true, the share stand-in logs each share it hands on. */
	public static boolean LOG = true;
}
