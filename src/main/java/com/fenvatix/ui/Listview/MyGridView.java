/*
 * A GridView that accepts only a SuiteHelper.MyBaseAdapter and installs a
 * SuiteHelper.MyScrollListener when it is built. The adapter asks isMoving() so it can hold back
 * image loading during a scroll, and the listener loads images for visible cells once scrolling
 * stops. setAdapter passes the adapter to that listener, and clearListView drops the holders of
 * attached cells so getView rebuilds them.
 */
package com.fenvatix.ui.Listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.fenvatix.ui.Listview.SuiteHelper.MyScrollListener;
import com.fenvatix.ui.Listview.SuiteHelper.ScrollEndListener;
import com.fenvatix.ui.Listview.SuiteHelper.SuiteImp;

public class MyGridView extends GridView implements SuiteImp {
	private SuiteHelper.MyBaseAdapter mAdapter;
	private SuiteHelper.MyScrollListener scrollListener;

	public MyGridView(Context context) {
		super(context);
		init();
	}

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MyGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		ViewGroup.LayoutParams params = getLayoutParams();
		// With WRAP_CONTENT height, or no layout params yet, the grid is measured AT_MOST a very
		// large height, so it reports the height of all its rows instead of a scrolling window;
		// shifting by 2 keeps that size inside the bits a MeasureSpec leaves for size.
		if (params != null && params.height != LayoutParams.WRAP_CONTENT) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		} else {
			int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
					MeasureSpec.AT_MOST);
			super.onMeasure(widthMeasureSpec, expandSpec);
		}
	}

	private void init() {
		scrollListener = new SuiteHelper.MyScrollListener();
		setOnScrollListener(scrollListener);
	}

	public OnScrollListener getMyScrollListener() {
		return scrollListener;
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		// Only a MyScrollListener replaces the tracked listener; a listener of another type is
		// still installed, while isMoving and setScrollEndListener keep reading the previous
		// MyScrollListener.
		if (l instanceof MyScrollListener) {
			scrollListener = (MyScrollListener) l;
		}
		super.setOnScrollListener(l);
	}

	public void setScrollEndListener(ScrollEndListener listener) {
		scrollListener.setScrollEndListener(listener);
	}

	@Override
	public boolean isMoving() {
		return scrollListener.isMoving;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (!(adapter instanceof SuiteHelper.MyBaseAdapter))
			throw new IllegalArgumentException("I need a RenrenBaseAdapter");
		mAdapter = (SuiteHelper.MyBaseAdapter) adapter;
		super.setAdapter(mAdapter);
		scrollListener.SetMyBaseAdapter(mAdapter);
	}

	public void clearListView() {
		int count = getChildCount();
		if (count < 1)
			return;
		for (int i = 0; i < count; i++) {
			View v = getChildAt(i);
			// Clearing the holder tag makes the next getView for this recycled cell create a new
			// holder.
			SuiteHelper.clearHolder(v);
		}
	}
}
