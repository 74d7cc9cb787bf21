/*
 * Home activity: it holds a TabsFragment and swaps five tab fragments in one container, creating
 * each one only the first time its tab is chosen. treatIntent runs from both onCreate and
 * onNewIntent. It opens a goods page, a shop page or a tab, either from string extras on a push
 * notification or from a "haodianhui" scheme link. onCreate also turns on push, sends the device
 * token to the server when there is one, and starts an update check.
 */
package com.lanrilix.main;

import android.content.Context;
import android.content.Intent;
import android.mysupport.v4.app.FragmentManager;
import android.mysupport.v4.app.FragmentTransaction;
import android.mysupport.v4.app.MyFragmentActivity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.fenvatix.app.baseFragment.MyFragment;
import com.fenvatix.net.NetResponseHelp.FavshoplistHetHelp;
import com.fenvatix.tools.utils.AppTools;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;
import com.umeng.update.UmengUpdateAgent;
import com.lorrilor.meila.R;
import com.lanrilix.common.CRequest;
import com.lanrilix.otherpage.CommFragmentActivity;

import java.net.URLDecoder;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;

public class MainActivity extends MyFragmentActivity {
	public final String TAG = "com.lanrilix.main.MainActivity";

	private TabsFragment tab;
	private FavshoplistHetHelp help;
	private MyFragment fragmentHall;
	private MyFragment fragmentSpecialgoods;
	private MyFragment fragmentCatelist;
	private MyFragment fragmentFavorites;
	private MyFragment fragmentMore;

	public MainActivity() {
	}

	public static void show(Context c) {
		c.startActivity(MainActivity.getIntent(c));
	}

	/**
	 * NEW_TASK allows starting from a context that is not an activity, and CLEAR_TOP removes any
	 * activities above an existing MainActivity.
	 */
	public static Intent getIntent(Context c) {
		Intent i = new Intent(c, MainActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		return i;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		treatIntent(intent);
	}

	private void treatIntent(Intent intent) {

		if (!TextUtils.equals("haodianhui", intent.getScheme())) {
			Bundle bun = intent.getExtras();
			if (bun != null) {
				/* 统计点击自定义推送率 */
				MobclickAgent.onEvent(this, "MSG_GOODS_CLICK");

				// Copies the string extras into a Hashtable; Hashtable.put throws on a null value, so
				// null and non-string extras are skipped.
				// Only one target is opened, in this order: plaza tab, then shop, then goods.
				Set<String> keySet = bun.keySet();
				Hashtable<String, String> valuses = new Hashtable<String, String>();
				for (String key : keySet) {
					String value = bun.getString(key);
					if (value != null) {
						valuses.put(key, value);
					}
				}
				if (valuses.containsKey("tab") && TextUtils.equals("plaza", valuses.get("tab"))) {
					tab.changeTab(1);
				} else if (valuses.containsKey("shop_id") && !TextUtils.isEmpty(valuses.get("shop_id"))) {
					CommFragmentActivity.showShopInfo(this, valuses.get("shop_id"), "");
				} else if (valuses.containsKey("goods_id") && !TextUtils.isEmpty(valuses.get("goods_id"))) {
					CommFragmentActivity.showGoodInfo(this, valuses.get("goods_id"));
				}
			}
		} else {

			String data = intent.getDataString();
			if (data.indexOf("haodianhui://") > -1) {
				data = data.substring(13).trim();
			}
			// The keys read from the map are m, which picks the target, and then id or ids; a link
			// whose m is neither value does nothing.
			Map<String, String> mapRequest = CRequest.URLRequest(data);
			String target = mapRequest.get("m");
			if (TextUtils.equals(target, "goods")) {
				String id = mapRequest.get("id");
				CommFragmentActivity.showGoodInfo(this, id);
			} else if (TextUtils.equals(target, "share_shop")) {
				String ids = mapRequest.get("ids");
				if (ids != null) {
					// Decoded before the comma check, so "12%2C34" becomes "12,34" and opens the
					// followed shops list instead of one shop.
					ids = URLDecoder.decode(ids);
				}
				if (ids != null && ids.indexOf(",") > -1) {
					CommFragmentActivity.showFolowshop(this);
				} else {
					CommFragmentActivity.showShopInfo(this, ids, "");
				}

			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 隐藏软键盘
		AppTools.hiddenKeyBoard(this);

		// Marks this activity as the home page: it has no swipe-back and no slide-out on finish.
		setHomePage();
		setContentView(R.layout.fh20_main_tabs_fragment);

		/* 添加umengpush推送 */
		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.enable(); // 开启推送
		String device_token = UmengRegistrar.getRegistrationId(this); // 获取device_token
		// The token is only sent once push registration has produced one; otherwise help stays
		// null.
		if (!TextUtils.isEmpty(device_token)) {
			help = new FavshoplistHetHelp(this);
			help.putAndroidToken(null, null, device_token);
		}

		FragmentManager fm = getSupportFragmentManager();
		tab = (TabsFragment) fm.findFragmentById(R.id.fh20_tabs_fragment);
		// Each tab choice goes to getFragment with the chosen index.
		tab.setTabChosenObserver(new TabsFragment.ITabObserver() {

			@Override
			public void onTabChosen(int which) {
				getFragment(which);
			}
		}, 0);
		Intent intent = getIntent();
		if (intent != null) {
			treatIntent(intent);
		}
		/*
		 * 添加自动更新
		 */
		UmengUpdateAgent.setUpdateCheckConfig(false);
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.update(this);
	}

	/** 底部导航各标签对应的fragment */
	private void getFragment(int tabIndex) {

		// Each tab's fragment is kept in its own field and tagged "index=N". The first time a tab
		// is chosen, its fragment is added under that tag; after that it is only shown. Fragments
		// for the other tabs are hidden if they exist.
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		String tag;
		MyFragment show, hide1;
		MyFragment hide2;
		MyFragment hide3;
		MyFragment hide4;
		switch (tabIndex) {
		case 0:
			tag = "index=0";
			if (fragmentHall == null) {
				fragmentHall = HallFragment.newInstance();
				((HallFragment) fragmentHall).setClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The hall's fallback button moves to tab 2, the category list.
						tab.changeTab(2);
					}
				});
			}
			show = fragmentHall;
			hide1 = fragmentSpecialgoods;
			hide2 = fragmentCatelist;
			hide3 = fragmentFavorites;
			hide4 = fragmentMore;
			break;
		case 1:
			tag = "index=1";
			if (fragmentSpecialgoods == null) {
				fragmentSpecialgoods = SpecialgoodsFragment.newInstance();
			}
			show = fragmentSpecialgoods;
			hide1 = fragmentHall;
			hide2 = fragmentCatelist;
			hide3 = fragmentFavorites;
			hide4 = fragmentMore;
			break;
		case 2:
			tag = "index=2";
			if (fragmentCatelist == null) {
				fragmentCatelist = CatelistFragment.newInstance();
			}
			show = fragmentCatelist;
			hide1 = fragmentHall;
			hide2 = fragmentSpecialgoods;
			hide3 = fragmentFavorites;
			hide4 = fragmentMore;
			break;
		case 3:
			tag = "index=3";
			if (fragmentFavorites == null) {
				fragmentFavorites = FavoritesFragment.newInstance();
			}
			show = fragmentFavorites;
			hide1 = fragmentHall;
			hide2 = fragmentSpecialgoods;
			hide3 = fragmentCatelist;
			hide4 = fragmentMore;
			break;
		case 4:
			tag = "index=4";
			if (fragmentMore == null) {
				fragmentMore = MoreFragment.newInstance();
			}
			show = fragmentMore;
			hide1 = fragmentHall;
			hide2 = fragmentSpecialgoods;
			hide3 = fragmentCatelist;
			hide4 = fragmentFavorites;
			break;
		// An unknown index returns before anything is added to the transaction, and the
		// transaction is never committed.
		default:
			return;
		}
		if (fm.findFragmentByTag(tag) == null) {
			ft.add(R.id.fh20_tab_fragment_container, show, tag);
		} else {
			ft.show(show);
		}
		if (hide1 != null) {
			ft.hide(hide1);
		}
		if (hide2 != null) {
			ft.hide(hide2);
		}
		if (hide3 != null) {
			ft.hide(hide3);
		}
		if (hide4 != null) {
			ft.hide(hide4);
		}
		ft.commit();
	}

	@Override
	public void onBackPressed() {
		// Back closes the activity only when checkExit agrees: a second press within 2 seconds of
		// the exit_info prompt.
		if (checkExit(getResources().getString(R.string.exit_info))) {
			super.onBackPressed();
		}
	}

	@Override
	public void onReleaseSource() {

	}

}
