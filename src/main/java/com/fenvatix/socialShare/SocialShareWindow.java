/*
 * Builds and shows one share panel over a monitored activity, wiring the socialize SDK to Sina,
 * Tencent Weibo, QQ/QZone and the WeChat chat and moments platforms. The static show method
 * replaces any earlier window. The constructor registers the post listener and SSO handlers and
 * sets up the platforms, and addWXPlatform fills in content for each platform before opening the
 * panel. Activity lifecycle callbacks pass SSO results back to the matching handler and stop any
 * progress job on back, pause or release. The static window field holds the one live instance
 * until release clears it.
 */
package com.fenvatix.socialShare;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.fenvatix.app.baseStruct.MyBaseUtils;
import com.fenvatix.tools.utillsTools.NBLog;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.UMSsoHandler;
import com.umeng.socialize.controller.UMWXHandler;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.CircleShareContent;
import com.umeng.socialize.media.TencentWbShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.WeiXinShareContent;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.TencentWBSsoHandler;
import com.umeng.socom.Log;
import com.lanrilix.app.baseActivity.MonitoredActivity;
import com.lanrilix.app.baseActivity.MonitoredManagerInterface;

import java.util.HashMap;
import java.util.Set;

public class SocialShareWindow extends MonitoredManagerInterface.LifeCycleAdapter{

	/**
	 * Read in onActivityResult to decide whether to show the progress dialog; addWXPlatform resets
	 * it to false for each share.
	 */
	private boolean isLogin;
	public static interface loginDataListener{
		public void setHashMap(HashMap<String, String> map);
	}
	/**
	 * Handle to the running progress job; it is stopped before a new one starts and whenever the
	 * window is left or torn down.
	 */
	private MyBaseUtils.StopBackgroundJob stop;
	/**
	 * Holds the single live window; onReleaseSource clears it only while it still points at the
	 * releasing instance, so an older window's release cannot drop a newer one.
	 */
	private static SocialShareWindow window;
	public static void show(MonitoredActivity activity, String content, String weixinImgUrl,String weixinAction,String title){
		if(window != null){
			window.finish();
			window = null;
		}
		if(content == null)
			content = "";
		window = new SocialShareWindow(activity, weixinAction, title);
		window.addWXPlatform(content, weixinImgUrl, weixinAction,title);
	}
	@Override
	public boolean onBackPressed() {
		if(stop!=null){
			stop.stop();
		}
		return super.onBackPressed();
	}
	/**
	 * Stops any earlier job before starting a new one, then shows a progress dialog whose cancel
	 * also stops the job.
	 */
	private void showBackDialog(){
		if(stop!=null){
			stop.stop();
		}
		stop = MyBaseUtils.startBackgroundJob(mActivity, new MyBaseUtils.backgroundJobInterface() {
			@Override
			public String getTitle() {
				return null;
			}

			@Override
			public DialogInterface.OnCancelListener getOnCancelListener() {
				return new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						if(stop!=null){
							stop.stop();
						}
					}
				};
			}

			@Override
			public String getMessage() {
				return "正在获取数据，请稍候…";
			}

			@Override
			public Runnable getJob() {
				return new Runnable() {
					public void run() {
					}
				};
			}
		});
	}

	private UMSocialService mController = null;
	/**
	 * WeChat app id passed to both the WeChat and moments handlers in setPlatformOrder.
	 */
	private final String appId ="YOUR_WX_APP_ID";
	private SocializeListeners.SnsPostListener calback;

	/**
	 * Turns off SDK logging, then registers a post listener and the Sina, Tencent Weibo and QZone
	 * SSO handlers that onActivityResult later looks up by request code; onReleaseSource
	 * unregisters this same listener object.
	 */
	private SocialShareWindow(MonitoredManagerInterface managerInterface, String action, String title){
		super(managerInterface);
		// 对整个分享的内容进行控制,添加要分享微信，微信朋友圈。
		Log.LOG = false;
		mController = UMServiceFactory.getUMSocialService("com.umeng.share", RequestType.SOCIAL);
		calback = new SocializeListeners.SnsPostListener() {

			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(SHARE_MEDIA media, int eCode, SocializeEntity entity) {
			}

		};
		mController.registerListener(calback);
		// 添加 新浪SSO授权
		mController.getConfig().setSsoHandler(new SinaSsoHandler());
		// 添加腾讯微博SSO授权
		mController.getConfig().setSsoHandler(new TencentWBSsoHandler());
		// 添加QQ、QZone平台
		mController.getConfig().setSsoHandler(new QZoneSsoHandler(mActivity));
		// 增加tostView显示
		mController.getConfig().openToast();
		mController.getConfig().setSendBlock(true);
		setPlatformOrder(action, title);
	}

	/**
	 * action is used as the app website for Renren and QZone and as the link for QQ and both
	 * WeChat handlers; title labels the WeChat and moments cards. removePlatform then takes email,
	 * QZone, SMS, Renren and Douban out of the panel.
	 */
	private void setPlatformOrder(String action, String title){
		mController.setAppWebSite(SHARE_MEDIA.RENREN, action);
		mController.setAppWebSite(SHARE_MEDIA.QZONE, action);
		mController.getConfig().supportQQPlatform(mActivity.getMyContext(), action);
		mController.getConfig()
				.setPlatformOrder(SHARE_MEDIA.SINA,
						SHARE_MEDIA.QQ,SHARE_MEDIA.RENREN);
		// 添加微信平台
		final UMWXHandler wxHandler = mController.getConfig()
				.supportWXPlatform(mActivity.getMyContext(), appId, action);
		wxHandler.setWXTitle(title);

		// 添加微信朋友圈
		UMWXHandler circleHandler = mController.getConfig()
				.supportWXCirclePlatform(mActivity.getMyContext(), appId, action);
		circleHandler.setCircleTitle(title);
		// 配制分享的列表。
		mController.getConfig().setPlatformOrder(SHARE_MEDIA.SINA,
				SHARE_MEDIA.WEIXIN_CIRCLE,
				SHARE_MEDIA.WEIXIN,SHARE_MEDIA.QQ,SHARE_MEDIA.RENREN);
		mController.getConfig().removePlatform(SHARE_MEDIA.EMAIL, SHARE_MEDIA.QZONE,SHARE_MEDIA.SMS,SHARE_MEDIA.RENREN,SHARE_MEDIA.DOUBAN);
	}
	/**
	 * Logs every extra in the result bundle; a null intent or null extras throws inside the try
	 * and leaves result as "null". The request code then selects the SSO handler registered in the
	 * constructor to finish authorization, and codes with no handler are ignored.
	 */
	@Override
	public void onActivityResult(MonitoredManagerInterface managerInterface,int requestCode, int resultCode, Intent data) {
		super.onActivityResult(managerInterface,requestCode, resultCode, data);
		if(isLogin){
			showBackDialog();
		}
		Bundle b = null;
		String result = "null";
		try {
			b = data.getExtras();
			Set<String> keys = b.keySet();
			if(keys.size() > 0){
				result = "result size:"+keys.size();
			}
			for(String key:keys){
				Object object = b.get(key);
				NBLog.d("TestData", "Result:" + key + "   " + object.toString());
			}
		} catch (Exception e) {
		}
		NBLog.d("TestData", "onActivityResult   " + requestCode + "   " + resultCode +"   " + result);
		// 根据requestCode获取对应的SsoHandler
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
			NBLog.d("", "#### ssoHandler.authorizeCallBack");
		}
	}

	/**
	 * Stops any progress job when the hosting activity pauses.
	 */
	@Override
	public void onActivityPaused(MonitoredManagerInterface managerInterface) {
		super.onActivityPaused(managerInterface);
		if(stop!=null){
			stop.stop();
		}
	}


	// 设置各平台的分享内容并打开分享面板
	private void addWXPlatform(String content, String imgurl, String action,String title) {
		isLogin = false;
		String orgContent = content;
		if(content == null){
			content = action;
		}else{
			content += ","+action;
		}
		if(TextUtils.isEmpty(content)&&TextUtils.isEmpty(imgurl)){
			finish();
			return;
		}
		// Built only from a non-empty URL, titled and linked to action; otherwise it stays null
		// and is passed as null to the WeChat and Tencent content.
		UMImage umImage = null;
		if(!TextUtils.isEmpty(imgurl)){
			umImage = new UMImage(mActivity.getMyContext(),imgurl);
			umImage.setTitle(title);
			umImage.setTargetUrl(action);
		}

		// 微信分享内容。
		WeiXinShareContent weixinContent = new WeiXinShareContent(umImage);
		weixinContent.setShareContent(content);
		mController.setShareMedia(weixinContent);

		// 微信朋友圈。
		CircleShareContent circleMedia = new CircleShareContent(content);
		// The moments card is titled with the text as it was before the action was appended.
		circleMedia.setTitle(orgContent);
		if(umImage!=null)
			circleMedia.setShareImage(umImage);
		mController.setShareMedia(circleMedia);

		// 腾讯微博。
		TencentWbShareContent tencentContent = new TencentWbShareContent(umImage);
		tencentContent.setShareContent(content);
		mController.setShareMedia(tencentContent);

		// 默认点击分享按钮后,的内容。
		mController.setShareContent(content);
		mController.openShare(mActivity, false);
	}
	/**
	 * Clears the static reference only while it still points here, unregisters the listener added
	 * in the constructor and stops any progress job.
	 */
	@Override
	public void onReleaseSource() {
		if (window == this)
			window = null;
		mController.unregisterListener(calback);
		if(stop!=null){
			stop.stop();
		}
	}
}
