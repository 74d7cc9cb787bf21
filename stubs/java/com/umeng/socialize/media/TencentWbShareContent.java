// Stand-in for the Umeng social SDK class com.umeng.socialize.media.TencentWbShareContent.
package com.umeng.socialize.media;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class TencentWbShareContent extends PlatformShareContent {
	public TencentWbShareContent(UMImage image) {
		super(SHARE_MEDIA.TENCENT, image);
	}
}
