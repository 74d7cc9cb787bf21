// Stand-in for the Umeng social SDK class com.umeng.socialize.bean.SocializeEntity.
package com.umeng.socialize.bean;

import com.umeng.socialize.media.UMediaObject;

/** One share to one platform. */
public class SocializeEntity {
	private final UMShareMsg shareMsg;

	public SocializeEntity(UMShareMsg shareMsg) {
		this.shareMsg = shareMsg;
	}

	public UMShareMsg getShareMsg() {
		return shareMsg;
	}

	/** Shares here always start from the panel, never from a shake. */
	public ShareType getShareType() {
		return ShareType.NORMAL;
	}

	public String getShareContent() {
		return shareMsg.mText;
	}

	public UMediaObject getMedia() {
		return shareMsg.getMedia();
	}
}
