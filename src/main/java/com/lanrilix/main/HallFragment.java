/*
 * Shows the user's shop categories as pages of goods lists behind a tab strip, with a fallback
 * view when there is nothing to show. A category request is sent through FavshoplistHetHelp and
 * its reply comes back on helpHandler, which either shows the fallback view or calls
 * updataFavshopcate to build a new CategryAdapter and tab strip. onRefresh runs from onResume and
 * from a broadcast of action, and onHiddenChanged retries when the fragment is shown with no data.
 * A TextSwitcher steps the shared static sort key through three values and refreshes the page
 * being viewed. setClickListener has to be called before onActivityCreated, because that is when
 * the listener is attached to the fallback button.
 */
package com.lanrilix.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.mysupport.v4.app.MyFragmentActivity;
import android.mysupport.v4.view.ViewPager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.fenvatix.app.baseFragment.MyFragment;
import com.fenvatix.app.baseStruct.MyApplication;
import com.fenvatix.baseData.data.FavshopcateList;
import com.fenvatix.net.NetResponseHelp.FavshoplistHetHelp;
import com.fenvatix.net.NetResponseHelp.baseNetResponseHelp;
import com.fenvatix.tools.utillsTools.ChangePageTools;
import com.fenvatix.tools.utillsTools.CommandDefine;
import com.fenvatix.ui.MyView.PagerSlidingTabStrip;
import com.umeng.analytics.MobclickAgent;
import com.lorrilor.meila.R;
import com.lanrilix.goodsFragment.CategryAdapter;
import com.lanrilix.goodsFragment.GoodsListFragment;
import com.lanrilix.goodsFragment.HallGoodsListFragment;

public class HallFragment extends MyFragment {
	public final static String TAG = "com.lanrilix.main.HallFragment";
	public final static String action = "com.lanrilix.main.HallFragmentrefresh";

	private View hallbgView;
	private ViewPager groupPage;
	private PagerSlidingTabStrip tabsFavshoplist;
	private TextSwitcher mHeadSortSwitcher;
	private View rootView;

	private MyFragmentActivity activity;
	private FavshoplistHetHelp help;
	private CommandDefine define;
	private FavshopcateList list;
	private CategryAdapter adapter;
	private int position;

	/**
	 * Parallel to sortText: both are indexed by sortid and have three entries, which matches the
	 * modulo 3 in OrderViewClick.
	 */
	private static String[] sortPromptText = { "新品 ", "销量 ", "降价 " };
	private static String[] sortText = { "time", "sale", "off_time" };
	private int sortid = 0;
	/**
	 * Static and public, so one value is shared by every instance and can be read by other
	 * classes; it always holds the sortText entry for the current sortid.
	 */
	public static String sort = "time";
	private View.OnClickListener listener;
	private BroadcastReceiver receiver;

	/**
	 * Every reply first calls define.stopBackground, whether it failed or not. arg2 tells an error
	 * from a success; an error shows its message as a toast and swaps the pager for the fallback
	 * view, while a success is handled only when what is 2.
	 */
	private Handler helpHandler = new Handler() {

		public void handleMessage(Message msg) {
			define.stopBackground();
			baseNetResponseHelp.ResponseWrapData response = (baseNetResponseHelp.ResponseWrapData) msg.obj;

			switch (msg.arg2) {
			case baseNetResponseHelp.iMessage_WhatErr:
				activity.showToast((String) response.responseData);
				hallbgView.setVisibility(View.VISIBLE);
				groupPage.setVisibility(View.GONE);
				break;
			case baseNetResponseHelp.iMessage_WhatOk:
				switch (msg.what) {

				case 2:
					updataFavshopcate((FavshopcateList) response.responseData);
					break;
				}
				break;

			}

		}

	};

	public static HallFragment newInstance() {
		return new HallFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this.getActivity();

		help = new FavshoplistHetHelp(activity);
		define = CommandDefine.getInstance(activity);
		IntentFilter filter = new IntentFilter();
		filter.addAction(action);
		// A broadcast is ignored once the fragment is destroyed or while it is not resumed;
		// onResume calls onRefresh anyway, so a request skipped that way is sent on the next
		// resume.
		receiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				if (isDestroy() || !isResumed()) {
					return;
				}
				if (TextUtils.equals(intent.getAction(), action)) {
					onRefresh();
				}

			}
		};
		// Unregistered in onDestroy.
		activity.registerReceiver(receiver, filter);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		activity.unregisterReceiver(receiver);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.fh20_main_favshoplist, container, false);
		hallbgView = rootView.findViewById(R.id.fh_hall_changetoshop_group);
		groupPage = (ViewPager) rootView.findViewById(R.id.favshoplist_pager);
		return rootView;
	}

	/**
	 * Must be set before onActivityCreated, where it is attached to the fallback button; a later
	 * call does not reach the button.
	 */
	public void setClickListener(View.OnClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		hallbgView.findViewById(R.id.fh_hall_changetoshop_button).setOnClickListener(listener);
		initView();
	}

	@Override
	public void onResume() {
		super.onResume();
		onRefresh();
	}

	/**
	 * Sends a request only when no categories have loaded yet or the application's hall refresh
	 * flag is set; with a list already loaded and the flag clear, nothing happens.
	 */
	private void onRefresh() {

		if (list == null || MyApplication.getApplication().getHallRefresh()) {
			// When the refresh flag is set, the request goes out without the background dialog and
			// the flag is cleared straight away, so later resumes do not request again.
			if (MyApplication.getApplication().getHallRefresh()) {
				help.getFavshopcate(helpHandler, null);
				MyApplication.getApplication().resetHallRefresh();
			} else {
				// First load: the request runs inside the background dialog, which helpHandler
				// ends through define.stopBackground.
				define.showBackgroundDialog(new Runnable() {

					@Override
					public void run() {
						help.getFavshopcate(helpHandler, null);
					}
				});
			}
		}

	}

	private void initView() {
		initHeadView();

	}

	private void initHeadView() {
		View search_condition_btn = rootView.findViewById(R.id.search_condition_btn);

		mHeadSortSwitcher = (TextSwitcher) rootView.findViewById(R.id.favshoplist_sort_textSwitcher);

		View mHeadSearchGoods = rootView.findViewById(R.id.search_goods_btn);
		mHeadSearchGoods.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(activity, "MY_STORE_SEARCH_COUNT");
				ChangePageTools.gotoSearchGoodsPage(activity);
			}
		});

		mHeadSortSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
			public View makeView() {
				TextView t = new TextView(activity);
				t.setGravity(Gravity.CENTER);
				t.setTextSize(14.0F);
				t.setTextColor(getResources().getColor(R.color.white));
				return t;
			}
		});

		Animation in = AnimationUtils.loadAnimation(activity, R.anim.slide_in_from_bottom);
		Animation out = AnimationUtils.loadAnimation(activity, R.anim.slide_out_to_top);
		mHeadSortSwitcher.setInAnimation(in);
		mHeadSortSwitcher.setOutAnimation(out);

		mHeadSortSwitcher.setText(sortPromptText[sortid]);
		mHeadSortSwitcher.setOnClickListener(OrderViewClick(mHeadSortSwitcher));
		search_condition_btn.setOnClickListener(OrderViewClick(mHeadSortSwitcher));

	}

	/**
	 * Both the switcher and the search condition button get their own listener from here, but all
	 * of them change the same sortid and sort fields.
	 */
	private View.OnClickListener OrderViewClick(final View view) {

		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Steps through 0, 1, 2 and back to 0; from 2, (2 + 1) % 3 gives 0, so the prompt
				// goes back to the first text and sort to "time".
				sortid = (sortid + 1) % 3;
				mHeadSortSwitcher.setText(sortPromptText[sortid]);
				sort = sortText[sortid];

				if (adapter != null) {
					// position is the last page picked through the tab strip. It starts at 0 and
					// goes back to 0 when a new adapter is set.
					HallGoodsListFragment fragment = (HallGoodsListFragment) adapter.getCurrFragment(position);
					if (fragment != null) {
						fragment.onRefresh();
					}
				}

			}
		};

	}

	/**
	 * A null reply or one with a null inner list only shows the fallback view; the earlier list
	 * and adapter stay as they were.
	 */
	private void updataFavshopcate(FavshopcateList list) {
		if ((list == null) || (list.list == null)) {
			hallbgView.setVisibility(View.VISIBLE);
			groupPage.setVisibility(View.GONE);
			return;
		}

		hallbgView.setVisibility(View.GONE);
		groupPage.setVisibility(View.VISIBLE);

		this.list = list;
		groupPage.setVisibility(View.VISIBLE);
		tabsFavshoplist = (PagerSlidingTabStrip) rootView.findViewById(R.id.favshoplist_tabs);
		// Each good reply builds a new adapter, so the page fragments and the tab strip are set up
		// again from scratch.
		adapter = new CategryAdapter(activity, list.list, CategryAdapter.Type_Hall);
		// The page fragments report through these callbacks whether they have goods, which
		// switches between the fallback view and the pager after the categories have loaded.
		adapter.setUpDataListener(new GoodsListFragment.upDataListener() {

			@Override
			public void noData() {
				hallbgView.setVisibility(View.VISIBLE);
				groupPage.setVisibility(View.GONE);

			}

			@Override
			public void haveData() {
				hallbgView.setVisibility(View.GONE);
				groupPage.setVisibility(View.VISIBLE);

			}
		});
		groupPage.setAdapter(adapter);
		// setAdapter shows page 0 again.
		position = 0;
		tabsFavshoplist.setViewPager(groupPage);
		// Only onPageSelected is used, to keep position up to date for the sort click; the other
		// two callbacks do nothing.
		tabsFavshoplist.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int selectedPosition) {
				position = selectedPosition;

			}

			@Override
			public void onPageScrolled(int pagePosition, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

	}

	/**
	 * When the fragment is shown again and no categories have loaded yet, the request is retried
	 * behind the background dialog; the refresh flag is not checked here.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden && list == null) {
			define.showBackgroundDialog(new Runnable() {

				@Override
				public void run() {
					help.getFavshopcate(helpHandler, null);
				}
			});
		}
	}

	@Override
	public void onReleaseSource() {

	}
}
