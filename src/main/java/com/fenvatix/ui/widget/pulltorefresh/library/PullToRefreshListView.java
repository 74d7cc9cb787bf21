/*
 * Supplies a MyListView built from the layout's attributes, with the list's own scroll listener
 * wrapped so the base class can report when the last item shows.
 */
package com.fenvatix.ui.widget.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;

import com.fenvatix.ui.Listview.MyListView;

/** Pull to refresh around a MyListView. */
public class PullToRefreshListView extends PullToRefreshAdapterViewBase<MyListView> {

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected MyListView createRefreshableView(Context context, AttributeSet attrs) {
		MyListView view = new MyListView(context, attrs);
		view.setOnScrollListener(watchLastItem(view.getMyScrollListener()));
		return view;
	}
}
