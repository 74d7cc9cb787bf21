// Stand-in for the Umeng social SDK class com.umeng.socialize.controller.UMSsoHandler.
package com.umeng.socialize.controller;

import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Sign-in of one platform, found again by the request code of the activity result it waits for.
 */
public abstract class UMSsoHandler {
	private static final int REQUEST_BASE = 0x5a00;
	private final int requestCode;

	protected UMSsoHandler(SHARE_MEDIA platform) {
		requestCode = REQUEST_BASE + platform.ordinal();
	}

	public int getRequestCode() {
		return requestCode;
	}

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
		// This stand-in shares without signing in and never starts a sign-in activity, so no
		// sign-in waits for this result.
	}
}
