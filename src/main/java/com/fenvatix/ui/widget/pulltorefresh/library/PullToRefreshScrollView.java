package com.fenvatix.ui.widget.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.fenvatix.ui.Listview.MyScrollView;

/** Pull to refresh around a MyScrollView; children added or inflated into it go into the scroll view. */
public class PullToRefreshScrollView extends PullToRefreshBase<MyScrollView> {

	public PullToRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected MyScrollView createRefreshableView(Context context, AttributeSet attrs) {
		return new MyScrollView(context, attrs);
	}

	@Override
	protected boolean isReadyForPull() {
		// Only at the very top of the scroll does a drag pull the header.
		return getRefreshableView().getScrollY() == 0;
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		// Children from XML or code go into the scroll view; the base adds its header and view
		// through super.addView, which does not come here.
		getRefreshableView().addView(child, index, params);
	}
}
