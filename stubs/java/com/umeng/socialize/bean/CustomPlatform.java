// Stand-in for the Umeng social SDK class com.umeng.socialize.bean.CustomPlatform.
package com.umeng.socialize.bean;

import com.umeng.socialize.controller.listener.SocializeListeners;

/** A panel entry whose pick is handed to its own listener. */
public class CustomPlatform {
	public final String name;
	public final SocializeListeners.OnCustomPlatformClickListener clickListener;

	public CustomPlatform(String name, SocializeListeners.OnCustomPlatformClickListener clickListener) {
		this.name = name;
		this.clickListener = clickListener;
	}
}
