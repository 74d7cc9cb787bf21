/*
 * Adds loading and error pages on top of the inherited grid fragment's view and switches between
 * them and the content. onCreateView inserts both pages at the front of the inherited root.
 * setListData hides them when the data is accepted. showNullContentPage shows the error page
 * unless data is already present, in which case only a toast appears. Tapping the error page calls
 * onRefresh to retry.
 */
package com.module.baseListFragment;

import android.mysupport.v4.app.MyFragmentActivity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvatix.baseData.data.BaseListItemData;
import com.lorrilor.meila.R;
import com.lanrilix.res.Res;

import java.util.ArrayList;

/**
 * listfragment 封装，添加了一些通用的页面
 * 
 */
public abstract class FmBaseGridViewFragment extends BaseGridFragment {
	public final  String TAG = "com.module.baseListFragment.FmBaseGridViewFragment";
	private MyFragmentActivity activity;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Cached once here for strings and toasts.
		activity = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ViewGroup viewGroup = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);
		mLoadingView = inflater.inflate(Res.layout.load_onlyprocess, viewGroup, false);
		merrorLayout = inflater.inflate(Res.layout.load_error, viewGroup, false);
		// Indexes 0 and 1 put the state pages before the inherited children of the root.
		viewGroup.addView(mLoadingView, 0);
		viewGroup.addView(merrorLayout, 1);
		return viewGroup;
	}

	@Override
	public <T extends BaseListItemData> boolean setListData(ArrayList<T> list) {
		// Returns false when the inherited call rejected the list.
		if (super.setListData(list)) {
			hideOtherPage();
			return true;
		}
		return false;
	}

	public void clearData() {
		// Here both state pages are only hidden; no empty page is shown.
		mAdapter.setListData(null);
		hideOtherPage();
	}

	protected void hideOtherPage() {
		merrorLayout.setVisibility(View.GONE);
		mLoadingView.setVisibility(View.GONE);
	}

	/**
	 * 设置整个页面背景色
	 */
	public void setBackgroundResource(int resid) {
		// Walks three levels up from the list view: parent and grandparent become transparent and
		// the great-grandparent gets resid, so the layout must nest at least that deep.
		View parent = (View) getCurrListView().getParent();
		parent.setBackgroundResource(android.R.color.transparent);
		getCurrListView().setBackgroundResource(android.R.color.transparent);
		View parent_parent = (View) parent.getParent();
		parent_parent.setBackgroundResource(android.R.color.transparent);
		View parent_parent_parent = (View) parent_parent.getParent();
		parent_parent_parent.setBackgroundResource(resid);
	}

	// ///////////////////// 状态页 ////////////////////////////////

	protected void showContentLoadingPage() {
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
		// With data already on screen, the message goes to a toast and the list stays visible.
		if (haveData()) {
			activity.showToast(err);
			return;
		}
		super.hideContentPage();
		mLoadingView.setVisibility(View.GONE);
		merrorLayout.setVisibility(View.VISIBLE);
		TextView nullErrView = (TextView) merrorLayout.findViewById(R.id.error_loading_text);
		// A null or empty message keeps the layout's default text.
		if (!TextUtils.isEmpty(err)) {
			nullErrView.setText(err);
		}
		// Each call replaces the click listener, so a tap runs a single retry.
		merrorLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onRefresh();
			}
		});
	}

	private View mLoadingView;

}
