// Stand-in for the Umeng social SDK class com.umeng.socialize.controller.UMWXHandler.
package com.umeng.socialize.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.PlatformShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMediaObject;
import com.umeng.socom.Log;

/**
 * Sends shares of one WeChat entry (friends or Moments) to the WeChat client.
 */
public class UMWXHandler {
	/** Entity of the latest WeChat pick. */
	public static SocializeEntity s;
	/** Listener of the latest WeChat pick. */
	public static SocializeListeners.SnsPostListener r;
	/** Link to the WeChat client, set up by h(). */
	public static WXClient j;

	/** Context the toasts of a pick are shown on. */
	public final Context k;
	/** Told about every pick before it is checked; none unless set. */
	public SocializeListeners.OnCustomPlatformClickListener q;

	private final String appId;
	private final String targetUrl;
	private final SHARE_MEDIA platform;
	private String title;

	UMWXHandler(Context context, String appId, String targetUrl, SHARE_MEDIA platform) {
		k = context;
		this.appId = appId;
		this.targetUrl = targetUrl;
		this.platform = platform;
	}

	public void setWXTitle(String title) {
		this.title = title;
	}

	public void setCircleTitle(String title) {
		this.title = title;
	}

	/** Sets up the link to the WeChat client for this handler's app id. */
	public void h() {
		if (j == null || !j.appId.equals(appId)) {
			j = new WXClient(appId);
		}
	}

	public UMImage getImageObjFromMedia(UMediaObject media) {
		if (media instanceof PlatformShareContent) {
			return ((PlatformShareContent) media).getShareImage();
		}
		return null;
	}

	/** Hands the message to the WeChat client and reports it sent to the listener of the pick. */
	public void sendToWeiXinReal(String text, UMImage image) {
		if (Log.LOG) {
			android.util.Log.d("UMWXHandler", platform + " " + title + " " + text + " "
					+ (image == null ? "" : image.getImageUrl()) + " " + targetUrl);
		}
		// The listener hears 200 at once though nothing reached WeChat; the real SDK hands the
		// message to the WeChat client first.
		if (r != null) {
			r.onComplete(platform, 200, s);
		}
	}

	public static class WXClient {
		final String appId;

		WXClient(String appId) {
			this.appId = appId;
		}

		/** No WeChat client runs beside this stand-in. */
		public boolean isWXAppInstalled() {
			return false;
		}

		public boolean isWXAppSupportAPI() {
			return isWXAppInstalled();
		}
	}
}
