// Stand-in for the Umeng social SDK class com.umeng.socialize.media.CircleShareContent.
package com.umeng.socialize.media;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class CircleShareContent extends PlatformShareContent {
	public CircleShareContent(String shareContent) {
		super(SHARE_MEDIA.WEIXIN_CIRCLE, null);
		setShareContent(shareContent);
	}
}
