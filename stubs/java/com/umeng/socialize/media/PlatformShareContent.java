// Stand-in for the Umeng social SDK's per-platform share contents (common part of
// WeiXinShareContent, CircleShareContent and TencentWbShareContent).
package com.umeng.socialize.media;

import com.umeng.socialize.bean.SHARE_MEDIA;

/** Text, title and image that one platform shares in place of the service's defaults. */
public abstract class PlatformShareContent implements UMediaObject {
	private final SHARE_MEDIA platform;
	private String shareContent;
	private String title;
	private UMImage shareImage;

	protected PlatformShareContent(SHARE_MEDIA platform, UMImage shareImage) {
		this.platform = platform;
		this.shareImage = shareImage;
	}

	public SHARE_MEDIA getTargetPlatform() {
		return platform;
	}

	public void setShareContent(String shareContent) {
		this.shareContent = shareContent;
	}

	public String getShareContent() {
		return shareContent;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public void setShareImage(UMImage shareImage) {
		this.shareImage = shareImage;
	}

	public UMImage getShareImage() {
		return shareImage;
	}
}
