// Stand-in for the Umeng social SDK class com.umeng.socialize.bean.SHARE_MEDIA.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	SINA("新浪微博"), QQ("QQ"), QZONE("QQ空间"), RENREN("人人网"), WEIXIN("微信"), WEIXIN_CIRCLE("微信朋友圈"),
	EMAIL("邮件"), SMS("短信"), DOUBAN("豆瓣"), TENCENT("腾讯微博");

	/** The name the share panel shows. */
	public final String label;

	SHARE_MEDIA(String label) {
		this.label = label;
	}
}
