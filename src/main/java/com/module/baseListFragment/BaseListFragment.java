/*
 * Builds a pull-to-refresh list screen whose subclasses supply the loading logic. onCreateView
 * inflates the layout, sends pull-down gestures to onRefresh and last-row visibility to
 * requestNextPage, and initListView attaches a BaseListAdapter with this fragment as its observer.
 * Subclasses push results in with setListData, which shows the list, removes the paging footer and
 * stops the refresh spinner. The list, adapter, footer and root views are shared fields created in
 * onCreateView, and onReleaseSource sets them back to null, so most helpers null-check them first.
 * Pull mode is only switched on in onActivityCreated, after the views exist.
 */
package com.module.baseListFragment;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenvatix.app.baseFragment.MyFragment;
import com.fenvatix.app.baseStruct.MyApplication;
import com.fenvatix.baseData.data.BaseListItemData;
import com.fenvatix.ui.Listview.MyListView;
import com.fenvatix.ui.widget.pulltorefresh.library.PullToRefreshBase;
import com.fenvatix.ui.widget.pulltorefresh.library.PullToRefreshListView;
import com.lorrilor.meila.R;
import com.lanrilix.res.Res;

import java.util.ArrayList;

abstract class BaseListFragment extends MyFragment implements BaseListAdapter.AdapterObserverListener {
	public final String TAG = "com.module.baseListFragment.BaseListFragment";
	private PullToRefreshListView mPullRefreshListView;
	private MyListView mListView;

	protected BaseListAdapter mAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	private ViewGroup container;

	public View getContainer() {
		return container;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootLayout = (ViewGroup) inflater.inflate(R.layout.baselist_fragment, container, false);
		// Falls back to the root layout when the framework passes no parent, so getContainer is
		// non-null once the view is created.
		this.container = container == null ? this.rootLayout : container;
		mPullRefreshListView = (PullToRefreshListView) rootLayout.findViewById(R.id.pull_refresh_list);
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<MyListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<MyListView> refreshView) {
				// Formats the current time as an abbreviated date and time for the "last updated"
				// label, set before the subclass refresh begins.
				String label = DateUtils.formatDateTime(MyApplication.getApplication(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				BaseListFragment.this.onRefresh();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<MyListView> refreshView) {
			}

		});

		// Infinite scroll: when the last row shows, the subclass decides whether another page
		// exists, and only a true result shows the loading footer.
		mPullRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				if (requestNextPage()) {
					showFooterLoading();
				}
			}
		});

		// Inflated without a parent so it can be added as a list footer later; it is not attached
		// here.
		footerLoading = inflater.inflate(R.layout.base_footer_load_loading_process, null);
		// Has to run after mPullRefreshListView is found, because the list view is its refreshable
		// view.
		initListView();
		return rootLayout;
	}

	private ViewGroup rootLayout;

	public ViewGroup getlistRootView() {
		return rootLayout;
	}

	public void stopRefreshListener() {
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
	}

	public void startRefreshListener() {
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
	}

	/**
	 * 初始化ListView
	 */
	private void initListView() {
		mListView = mPullRefreshListView.getRefreshableView();
		mAdapter = new BaseListAdapter(mListView, this);
		mListView.setAdapter(mAdapter);
		mListView.setClickable(true);
	}

	public void hideDivider() {
		mListView.setDivider(null);
	}

	public MyListView getCurrListView() {
		return mListView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Enables pull-from-start refresh only once the activity exists; stopRefreshListener can
		// disable it again.
		startRefreshListener();
	}

	/**
	 * 没有下一页了
	 */
	public void showNoMoreFooter() {
		getActivity().showToast(Res.string.content_lastpage);
		// Posted to the list view so the spinner is stopped after the current UI work rather than
		// inside it.
		mPullRefreshListView.post(new Runnable() {
			@Override
			public void run() {
				onRefreshComplete();
			}
		});
	}

	private View footerLoading;

	/**
	 * 显示加载页面
	 */
	private void showFooterLoading() {
		if (mListView != null) {
			if (footerLoading != null) {
				// Removes any earlier copy first so repeated last-row events do not stack footers.
				clearFooterView();
				mListView.setFooterDividersEnabled(true);
				mListView.addFooterView(footerLoading);
				mAdapter.notifyDataSetChanged();
			}
		}
	}

	public void clearFooterView() {
		if (mListView != null)
			try {
				mListView.setFooterDividersEnabled(true);
				mListView.setHeaderDividersEnabled(true);
				// Any exception from removal is ignored, so this can be called whether or not the
				// footer is attached.
				mListView.removeFooterView(footerLoading);
			} catch (Exception e) {
			}
	}

	/**
	 * 只有一页，不需要加载更多了
	 */
	public void showOnePage() {
		clearFooterView();
		if (mListView != null) {
			if (mAdapter != null) {
				// Setting the adapter again rebinds the list after its footer was removed.
				mListView.setAdapter(mAdapter);
			}
		}

	}

	public void notifyDataSetChanged() {
		if (mAdapter != null)
			mAdapter.notifyDataSetChanged();
	}

	/**
	 * 刷新单个index
	 */
	public void updataView(int index) {
		if (mAdapter != null)
			mAdapter.updataView(index);
	}

	protected void onRefreshComplete() {
		if (mPullRefreshListView != null) {
			mPullRefreshListView.onRefreshComplete();
		}
	}

	@Override
	public void getFirstAblePosition(int position, int visibleItemCount) {

	}

	/**
	 * Called on pull-down and from the error page's retry; the spinner stops only when
	 * onRefreshComplete runs, which setListData and showNoMoreFooter do.
	 */
	public abstract void onRefresh();

	@Override
	public abstract BaseListItmeHolder createNewHolder();

	/**
	 * Returns whether a next-page load was started; true makes the footer appear.
	 */
	public abstract boolean requestNextPage();

	public void hideContentPage() {
		if (mPullRefreshListView != null)
			mPullRefreshListView.setVisibility(View.GONE);
	}

	@Override
	public boolean getThimalImage() {
		return false;
	}

	/**
	 * 获取数据在lisrt中位置
	 */
	public int getDataIndex(BaseListItemData data) {
		// Returns -1 when nothing matches.
		if (data == null || mAdapter == null || mAdapter.lists == null) {
			return -1;
		}
		// Matches by reference, not equals, so an equal but distinct item gives -1; for lists [a,
		// b] and data b the loop returns 1.
		int len = mAdapter.lists.size();
		for (int i = 0; i < len; i++) {
			BaseListItemData item = mAdapter.lists.get(i);
			if (data == item) {
				return i;
			}
		}
		return -1;
	}

	public <T extends BaseListItemData> boolean setListData(ArrayList<T> list) {
		// Returns false and changes nothing if the list is null or the views or adapter are not
		// built or were released.
		if (mAdapter != null && list != null && mPullRefreshListView != null) {
			mPullRefreshListView.setVisibility(View.VISIBLE);
			mAdapter.setListData(list);
		} else {
			return false;
		}
		// New data ends both kinds of load: the paging footer and the pull-down spinner.
		clearFooterView();
		onRefreshComplete();
		return true;
	}

	protected boolean haveData() {
		// False for a null or empty list and after release.
		return (mAdapter != null && mAdapter.lists != null && mAdapter.lists.size() > 0);
	}

	@Override
	public void onReleaseSource() {
		// Views are detached first, then the adapter's data is dropped before its reference is
		// nulled; afterwards the null-checking helpers do nothing.
		clearAllView();
		mPullRefreshListView = null;
		if (mAdapter != null) {
			mAdapter.setListData(null);
			mAdapter = null;
		}
		clearListView();
		footerLoading = null;

	}

	private void clearListView() {
		if (mListView != null) {
			mListView.clearListView();
			// Also empties the list view's parent, detaching every view in it.
			ViewGroup parentGroup = (ViewGroup) mListView.getParent();
			if (parentGroup != null) {
				parentGroup.removeAllViews();
			}
			mListView = null;
		}
	}

	private void clearAllView() {
		ViewGroup v = (ViewGroup) getView();
		if (v != null) {
			v.removeAllViews();
		}
	}

}
