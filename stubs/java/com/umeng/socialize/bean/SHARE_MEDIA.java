// Stand-in for the Umeng social SDK class com.umeng.socialize.bean.SHARE_MEDIA.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	SINA, QQ, QZONE, RENREN, WEIXIN, WEIXIN_CIRCLE, EMAIL, SMS, DOUBAN, TENCENT
}
