// Stand-in for the Umeng social SDK class com.umeng.socialize.controller.UMSocialService.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.socialize.bean.CustomPlatform;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.bean.UMShareMsg;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.PlatformShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMediaObject;
import com.umeng.socom.Log;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Keeps what is to be shared and shows the share panel. Picking a platform sends the share to it;
 * the WeChat entries hand the pick to their UMWXHandler.
 */
public class UMSocialService {
	private final List<SocializeListeners.SnsPostListener> listeners = new ArrayList<SocializeListeners.SnsPostListener>();
	private final Map<SHARE_MEDIA, UMediaObject> media = new LinkedHashMap<SHARE_MEDIA, UMediaObject>();
	private final Map<SHARE_MEDIA, String> sites = new EnumMap<SHARE_MEDIA, String>(SHARE_MEDIA.class);
	private final Config config = new Config();
	private String shareContent;

	/** Tells every registered listener; the listener handed to a pick. */
	private final SocializeListeners.SnsPostListener allListeners = new SocializeListeners.SnsPostListener() {
		@Override
		public void onStart() {
			for (SocializeListeners.SnsPostListener l : new ArrayList<SocializeListeners.SnsPostListener>(listeners)) {
				l.onStart();
			}
		}

		@Override
		public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
			for (SocializeListeners.SnsPostListener l : new ArrayList<SocializeListeners.SnsPostListener>(listeners)) {
				l.onComplete(platform, eCode, entity);
			}
		}
	};

	UMSocialService() {
	}

	public void registerListener(SocializeListeners.SnsPostListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void unregisterListener(SocializeListeners.SnsPostListener listener) {
		listeners.remove(listener);
	}

	/** The link that a share to this platform points to. */
	public void setAppWebSite(SHARE_MEDIA platform, String url) {
		sites.put(platform, url);
	}

	/** Content shared to the content's own platform in place of the default text alone. */
	public void setShareMedia(PlatformShareContent content) {
		media.put(content.getTargetPlatform(), content);
	}

	/** Default text of every share. */
	public void setShareContent(String content) {
		shareContent = content;
	}

	public String getShareContent() {
		return shareContent;
	}

	/** The content set for this platform by setShareMedia, or null. */
	public UMediaObject getShareMedia(SHARE_MEDIA platform) {
		return media.get(platform);
	}

	public Config getConfig() {
		return config;
	}

	/**
	 * Shows the panel: the share text, the title and URL of the image set with the contents, and
	 * one entry per platform in the configured order. The callers pass false as the second
	 * argument; the panel is shown either way.
	 */
	public void openShare(final Activity activity, boolean flag) {
		final List<SHARE_MEDIA> platforms = config.getPlatforms();
		String[] names = new String[platforms.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = platforms.get(i).label;
		}
		LinearLayout head = new LinearLayout(activity);
		head.setOrientation(LinearLayout.VERTICAL);
		addLine(head, shareContent);
		UMImage image = findImage();
		if (image != null) {
			addLine(head, image.getTitle());
			addLine(head, image.getImageUrl());
		}
		new AlertDialog.Builder(activity).setCustomTitle(head)
				.setItems(names, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						share(activity, platforms.get(which));
					}
				}).show();
	}

	private static void addLine(LinearLayout head, String text) {
		if (text != null) {
			TextView line = new TextView(head.getContext());
			line.setText(text);
			head.addView(line);
		}
	}

	private UMImage findImage() {
		for (UMediaObject m : media.values()) {
			UMImage image = ((PlatformShareContent) m).getShareImage();
			if (image != null) {
				return image;
			}
		}
		return null;
	}

	private void share(Activity activity, SHARE_MEDIA platform) {
		SocializeEntity entity = new SocializeEntity(new UMShareMsg(shareContent, media.get(platform)));
		CustomPlatform custom = config.customPlatforms.get(platform);
		if (custom != null) {
			custom.clickListener.onClick(custom, entity, allListeners);
			return;
		}
		if (Log.LOG) {
			android.util.Log.d("UMSocialService", platform + " " + shareContent + " " + sites.get(platform));
		}
		// Reports success (200) at once and sends nothing; the real SDK posts to the platform
		// first and reports the actual result.
		allListeners.onStart();
		allListeners.onComplete(platform, 200, entity);
		if (config.toast) {
			Toast.makeText(activity, "已分享到" + platform.label, Toast.LENGTH_SHORT).show();
		}
	}

	public class Config {
		private final Map<Integer, UMSsoHandler> ssoHandlers = new HashMap<Integer, UMSsoHandler>();
		private final Map<SHARE_MEDIA, CustomPlatform> customPlatforms = new EnumMap<SHARE_MEDIA, CustomPlatform>(SHARE_MEDIA.class);
		private final List<SHARE_MEDIA> order = new ArrayList<SHARE_MEDIA>();
		private final Set<SHARE_MEDIA> removed = EnumSet.noneOf(SHARE_MEDIA.class);
		private boolean toast;

		public void setSsoHandler(UMSsoHandler handler) {
			ssoHandlers.put(handler.getRequestCode(), handler);
		}

		public UMSsoHandler getSsoHandler(int requestCode) {
			return ssoHandlers.get(requestCode);
		}

		/** After a share, a toast names the platform it went to. */
		public void openToast() {
			toast = true;
		}

		public void setSendBlock(boolean block) {
			// Shares here are handed on at once, so there is no send to wait for either way.
		}

		public void supportQQPlatform(Context context, String url) {
			sites.put(SHARE_MEDIA.QQ, url);
		}

		/** The panel's entries, in this order; a later call replaces the order. */
		public void setPlatformOrder(SHARE_MEDIA... platforms) {
			order.clear();
			for (SHARE_MEDIA p : platforms) {
				order.add(p);
			}
		}

		/** Keeps these platforms out of the panel. */
		public void removePlatform(SHARE_MEDIA... platforms) {
			for (SHARE_MEDIA p : platforms) {
				removed.add(p);
			}
		}

		public UMWXHandler supportWXPlatform(Context context, String appId, String url) {
			return addWXPlatform(context, appId, url, SHARE_MEDIA.WEIXIN);
		}

		public UMWXHandler supportWXCirclePlatform(Context context, String appId, String url) {
			return addWXPlatform(context, appId, url, SHARE_MEDIA.WEIXIN_CIRCLE);
		}

		private UMWXHandler addWXPlatform(Context context, String appId, String url, SHARE_MEDIA platform) {
			UMWXHandler handler = new UMWXHandler(context, appId, url, platform);
			customPlatforms.put(platform, new CustomPlatform(platform.name(), new CustomPlatformClickListener(handler)));
			return handler;
		}

		List<SHARE_MEDIA> getPlatforms() {
			List<SHARE_MEDIA> platforms = new ArrayList<SHARE_MEDIA>();
			for (SHARE_MEDIA p : order) {
				if (!removed.contains(p)) {
					platforms.add(p);
				}
			}
			return platforms;
		}
	}
}
