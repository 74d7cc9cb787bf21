/*
 * Shows a splash screen, sends a version request, and opens the main screen once the request has
 * answered and at least two seconds have passed since creation. A ten-second fallback opens the
 * main screen if no answer comes. The fallback message and the network answers arrive at the same
 * handler, and the `startTime` field decides whether to leave now or post a delayed fallback
 * message.
 */
package com.lanrilix.main;

import android.mysupport.v4.app.MyFragmentActivity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ImageView;

import com.fenvatix.baseData.data.VersionenData;
import com.fenvatix.net.NetResponseHelp.FavshoplistHetHelp;
import com.fenvatix.net.NetResponseHelp.MyAppInfo;
import com.fenvatix.net.NetResponseHelp.baseNetResponseHelp;
import com.lanrilix.common.Setting;
import com.lanrilix.res.Res;

public class WelcomeActivity extends MyFragmentActivity {

	public final String TAG = ".WelcomeActivity";
	
	public void onReleaseSource() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Res.layout.welcome);
		
		
		// This is the earliest moment the main screen may open, two seconds after creation, so the
		// splash stays visible even when the request answers quickly.
		startTime = System.currentTimeMillis()+ 2000L;
		if (TextUtils.equals(MyAppInfo.get_ClientInfoData().get_Channel(), "mlam_0200_360")) {
			ImageView imageView = (ImageView) this.findViewById(Res.id.welcom_img);
			imageView.setImageResource(Res.drawable.welcome360);
		}
		help = new FavshoplistHetHelp(this);
		help.getVersionen(helpHandler,null);
		// This is the fallback: if no answer arrives within 10 seconds, this message opens the
		// main screen instead.
		helpHandler.sendEmptyMessageDelayed(-10000, 10000);
	}
	
	private long startTime;
	private FavshoplistHetHelp help;
	private Handler helpHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Messages that arrive after the activity reports itself destroyed are dropped, so the
			// main screen is never started from a finished splash.
			if (isDestroy()) {
				return;
			}
			if (msg.what == -10000) {
				MainActivity.show(WelcomeActivity.this);
				finish();
				return;
			}else {
				// Any message other than the fallback is a request answer, so the pending fallback
				// is removed to keep the main screen from opening twice.
				helpHandler.removeMessages(-10000);
			}
			baseNetResponseHelp.ResponseWrapData response = (baseNetResponseHelp.ResponseWrapData) msg.obj;
			switch (msg.arg2) {
		
			// arg2 holds the outcome: a cancel or an error carries a message string, a success
			// carries version data.
			case baseNetResponseHelp.iMessage_WhatOk:// 检查更新
				updata((VersionenData)response.responseData);
				
			break;
			case baseNetResponseHelp.iMessage_WhatCancel:
			case baseNetResponseHelp.iMessage_WhatErr:
				showToast((String) response.responseData);
				break;
			default:
				break;
			}
			// Example: an answer at 500 ms leaves about 1500 ms until `startTime`, so the fallback
			// message is reposted with that delay and opens the main screen then.
			if (System.currentTimeMillis() < startTime) {
				helpHandler.sendEmptyMessageDelayed(-10000, startTime - System.currentTimeMillis());
			}else {
				MainActivity.show(WelcomeActivity.this);
				WelcomeActivity.this.finish();
			}
		}
		
	};

	
	/**
	 * Copies the sound flag, uniqid and Umeng list into the preferences and the imei into the
	 * client info; a null answer changes nothing.
	 */
	private void updata(VersionenData data) {
		if (data != null) {
			Setting sett = Setting.getPreferences();
			sett.setSoundOpen(data.push_sound);
			sett.setUniqid(data.uniqid);
			MyAppInfo.get_ClientInfoData().setImei(data.imei);
			sett.setUmengList(data.UmengcountListJson);
			
		}
		
		
	}

	
	
}
