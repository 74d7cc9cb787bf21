// Stand-in for the Umeng social SDK class com.umeng.socialize.media.WeiXinShareContent.
package com.umeng.socialize.media;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class WeiXinShareContent extends PlatformShareContent {
	public WeiXinShareContent(UMImage image) {
		super(SHARE_MEDIA.WEIXIN, image);
	}
}
