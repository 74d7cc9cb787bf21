// Stand-in for the Umeng social SDK class com.umeng.socialize.view.WXCallbackActivity.
package com.umeng.socialize.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// No WeChat client answers this stand-in, so there is no reply to read: the page closes.
		finish();
	}
}
