// Stand-in for the Umeng social SDK class com.umeng.socialize.bean.UMShareMsg.
package com.umeng.socialize.bean;

import com.umeng.socialize.media.UMediaObject;

/** The text and media one share sends. */
public class UMShareMsg {
	public final String mText;
	private final UMediaObject media;

	public UMShareMsg(String text, UMediaObject media) {
		mText = text;
		this.media = media;
	}

	public UMediaObject getMedia() {
		return media;
	}
}
