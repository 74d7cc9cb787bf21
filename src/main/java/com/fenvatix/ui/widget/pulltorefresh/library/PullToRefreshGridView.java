/*
 * Supplies a MyGridView built from the layout's attributes, with the grid's own scroll listener
 * wrapped so the base class can report when the last item shows.
 */
package com.fenvatix.ui.widget.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;

import com.fenvatix.ui.Listview.MyGridView;

/** Pull to refresh around a MyGridView. */
public class PullToRefreshGridView extends PullToRefreshAdapterViewBase<MyGridView> {

	public PullToRefreshGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected MyGridView createRefreshableView(Context context, AttributeSet attrs) {
		MyGridView view = new MyGridView(context, attrs);
		view.setOnScrollListener(watchLastItem(view.getMyScrollListener()));
		return view;
	}
}
