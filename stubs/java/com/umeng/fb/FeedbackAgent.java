// Stand-in for the Umeng feedback SDK class com.umeng.fb.FeedbackAgent.
package com.umeng.fb;

import android.content.Context;
import android.widget.Toast;

/**
 * There is no feedback service behind this stand-in: opening feedback says so.
 */
public class FeedbackAgent {
	private final Context context;

	public FeedbackAgent(Context context) {
		this.context = context;
	}

	public void startFeedbackActivity() {
		// Only a toast here; the real SDK opens its feedback screen instead.
		Toast.makeText(context, "暂不支持意见反馈", Toast.LENGTH_LONG).show();
	}
}
