package com.fenvatix.ui.widget.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

/**
 * Pull to refresh over a list or grid, which also tells when the last item comes into view.
 */
public abstract class PullToRefreshAdapterViewBase<T extends AbsListView> extends PullToRefreshBase<T> {

	private OnLastItemVisibleListener mOnLastItemVisibleListener;
	private boolean mLastItemVisible;

	public PullToRefreshAdapterViewBase(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
		mOnLastItemVisibleListener = listener;
	}

	/**
	 * A scroll listener for the refreshable view that checks for the last item, then hands every
	 * call on to the view's own listener.
	 */
	protected OnScrollListener watchLastItem(final OnScrollListener viewListener) {
		// viewListener is called on every event, so it must not be null.
		return new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				viewListener.onScrollStateChanged(view, scrollState);
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// An empty list never counts; first 7, 3 visible, total 10 counts as at the end.
				boolean lastItemVisible = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount;
				// Told once each time the last item comes into view, not on every scroll while it stays.
				if (lastItemVisible && !mLastItemVisible && mOnLastItemVisibleListener != null) {
					mOnLastItemVisibleListener.onLastItemVisible();
				}
				mLastItemVisible = lastItemVisible;
				viewListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
		};
	}

	@Override
	protected boolean isReadyForPull() {
		T view = getRefreshableView();
		View first = view.getChildAt(0);
		// An empty view, with no first child, counts as at its top.
		return view.getFirstVisiblePosition() == 0 && (first == null || first.getTop() >= view.getPaddingTop());
	}
}
