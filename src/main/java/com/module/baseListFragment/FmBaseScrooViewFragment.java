/*
 * Scroll-view counterpart of the list fragments: one pull-to-refresh scroll view plus loading and
 * error pages, with subclasses supplying onRefresh and haveData. onCreateView inflates the layout,
 * inserts both state pages at the front and wires pulling to onRefresh. onActivityCreated also
 * calls onRefresh, so the first load starts by itself. Subclasses call hideOtherPage when content
 * is ready and onRefreshComplete to stop the spinner. showContentLoadingPage and
 * showNullContentPage switch to the other states.
 */
package com.module.baseListFragment;

import android.mysupport.v4.app.MyFragmentActivity;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvatix.app.baseFragment.MyFragment;
import com.fenvatix.ui.Listview.MyScrollView;
import com.fenvatix.ui.widget.pulltorefresh.library.PullToRefreshBase;
import com.fenvatix.ui.widget.pulltorefresh.library.PullToRefreshScrollView;
import com.lorrilor.meila.R;
import com.lanrilix.res.Res;

/**
 * listfragment 封装，添加了一些通用的页面
 * 
 */
public abstract class FmBaseScrooViewFragment extends MyFragment {
	public final String TAG = "com.module.baseListFragment.FmBaseScrooViewFragment";
	protected MyFragmentActivity activity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = getActivity();
	}

	private ViewGroup viewGroup;
	private PullToRefreshScrollView scrollview;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		viewGroup = (ViewGroup) inflater.inflate(Res.layout.basescrollview_layout, container, false);
		mLoadingView = inflater.inflate(Res.layout.load_onlyprocess, viewGroup, false);
		merrorLayout = inflater.inflate(Res.layout.load_error, viewGroup, false);
		viewGroup.addView(mLoadingView, 0);
		viewGroup.addView(merrorLayout, 1);
		// Must follow the inflation of viewGroup, because initView looks up the scroll view inside
		// it.
		initView();
		return viewGroup;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Starts the first load as soon as the activity exists, instead of waiting for a pull.
		onRefresh();
	}
	public PullToRefreshScrollView getCurrScrooView() {
		return scrollview;
	}

	private void initView() {
		scrollview = (PullToRefreshScrollView) viewGroup.findViewById(R.id.pull_refresh_scrollview);
		scrollview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<MyScrollView>() {

			@Override
			public void onRefresh(PullToRefreshBase<MyScrollView> refreshView) {
				// Uses the activity cached in onCreate as the formatting context.
				String label = DateUtils.formatDateTime(activity, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				// Qualified with the outer class because the listener's own method is also named
				// onRefresh.
				FmBaseScrooViewFragment.this.onRefresh();
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			}
		});
	}

	public void stopRefreshListener() {
		scrollview.setMode(PullToRefreshBase.Mode.DISABLED);
	}

	protected void onRefreshComplete() {
		if (scrollview != null) {
			scrollview.onRefreshComplete();
		}
	}

	protected void hideOtherPage() {
		// Makes the scroll view visible again, since showContentLoadingPage and
		// showNullContentPage hide it.
		scrollview.setVisibility(View.VISIBLE);
		merrorLayout.setVisibility(View.GONE);
		mLoadingView.setVisibility(View.GONE);
	}

	private void hideContentPage() {
		if (scrollview != null)
			scrollview.setVisibility(View.GONE);
	}

	protected abstract void onRefresh();

	protected abstract boolean haveData();

	/**
	 * 设置整个页面背景色
	 */
	public void setBackgroundResource(int resid) {
		// The transparent call on viewGroup is overridden by resid two lines down; the result is a
		// transparent scroll view over the resid background.
		viewGroup.setBackgroundResource(android.R.color.transparent);
		scrollview.setBackgroundResource(android.R.color.transparent);
		viewGroup.setBackgroundResource(resid);
	}

	// ///////////////////// 状态页 ////////////////////////////////

	protected void showContentLoadingPage() {
		// No null check here, so this relies on onCreateView having run.
		mLoadingView.setVisibility(View.VISIBLE);
		merrorLayout.setVisibility(View.GONE);
		hideContentPage();
	}

	protected void showNoContent() {
		if (activity != null)
			showNullContentPage(activity.getString(Res.string.content_no_content));
	}

	private View merrorLayout;

	public void showNullContentPage(String err) {
		// haveData comes from the subclass; when it is true, the message becomes a toast and the
		// content stays visible.
		if (haveData()) {
			activity.showToast(err);
			return;
		}
		hideContentPage();
		mLoadingView.setVisibility(View.GONE);
		merrorLayout.setVisibility(View.VISIBLE);
		TextView nullErrView = (TextView) merrorLayout.findViewById(R.id.error_loading_text);
		// A null or empty message keeps the layout's default text.
		if (!TextUtils.isEmpty(err)) {
			nullErrView.setText(err);
		}
		// Each call replaces the click listener, so a tap on the error page retries once through
		// onRefresh.
		merrorLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onRefresh();
			}
		});
	}

	private View mLoadingView;

}
