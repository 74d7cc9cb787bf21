// Stand-in for the Umeng social SDK class com.umeng.socialize.media.UMImage.
package com.umeng.socialize.media;

import android.content.Context;

/** An image given by its URL; the receiving platform fetches it. */
public class UMImage implements UMediaObject {
	private final String imageUrl;
	private String title;
	private String targetUrl;

	public UMImage(Context context, String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getTitle() {
		return title;
	}

	public String getTargetUrl() {
		return targetUrl;
	}
}
