/*
 * A ListView wired like MyGridView: it accepts only a MyBaseAdapter, owns a MyScrollListener that
 * loads images once scrolling stops, and reports isMoving() to the adapter. It also keeps one
 * hidden RelativeLayout as its permanent header, whose content addHeaderView swaps.
 * forceStartImage loads images for the rows on screen without waiting for a scroll to end.
 */
package com.fenvatix.ui.Listview;

import static com.fenvatix.ui.Listview.SuiteHelper.clearHolder;
import static com.fenvatix.ui.Listview.SuiteHelper.getContentView;
import static com.fenvatix.ui.Listview.SuiteHelper.getHolder;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.fenvatix.ui.Listview.SuiteHelper.MyBaseAdapter;
import com.fenvatix.ui.Listview.SuiteHelper.MyScrollListener;
import com.fenvatix.ui.Listview.SuiteHelper.ScrollEndListener;
import com.fenvatix.ui.Listview.SuiteHelper.SuiteImp;

public class MyListView extends ListView implements SuiteImp {
	private MyBaseAdapter mAdapter;
	/**
	 * Wrapper added once in init as the list's real header; it stays GONE until addHeaderView puts
	 * a view in it.
	 */
	private RelativeLayout headView;
	private MyScrollListener scrollListener;

	public MyListView(Context context) {
		super(context);
		init();
	}

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public void addHeaderView(View v) {
		// Previous header content is removed first, so at most one caller view is shown as header
		// at a time.
		headView.removeAllViews();
		headView.setVisibility(View.VISIBLE);
		headView.addView(v, 0);
	}

	private void init() {
		headView = new RelativeLayout(getContext());
		super.addHeaderView(headView);
		headView.setVisibility(View.GONE);
		scrollListener = new MyScrollListener();
		setOnScrollListener(scrollListener);
	}

	public OnScrollListener getMyScrollListener() {
		return scrollListener;
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		// Only a MyScrollListener replaces the tracked listener; another listener type is still
		// installed, while isMoving and setScrollEndListener keep reading the previous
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
		if (!(adapter instanceof MyBaseAdapter))
			throw new IllegalArgumentException("I need a MyBaseAdapter");
		mAdapter = (MyBaseAdapter) adapter;
		super.setAdapter(mAdapter);
		scrollListener.SetMyBaseAdapter(mAdapter);
	}
	
	/**
	 * 强制开始设置图片内容
	 */
	public void forceStartImage()
	{
		// Does nothing before an adapter is set. List positions include the header, so the
		// header count is taken off to get the adapter positions the rows are tagged with.
		if(mAdapter != null){

			int first = getFirstVisiblePosition() - getHeaderViewsCount();
			int last = getLastVisiblePosition() - getHeaderViewsCount();

			// Example: with the header on screen, first is 0 - 1 = -1; no row carries that tag, so
			// getContentView returns null and that position is skipped.
			for (int i=first;i<=last;i++) {
				View contentview = getContentView(this, i);
				if (contentview != null) {
					mAdapter.onStartImage(i, contentview, getHolder(contentview));
				}
			}
	
		}
	}

	@Override
	public void onRestoreInstanceState(Parcelable state) {
		// Exceptions thrown while restoring saved state are caught and ignored, so a restore
		// failure never reaches the caller.
		try {
			super.onRestoreInstanceState(state);
		} catch (Exception e) {
		}
	}

	public void clearListView() {
		int count = getChildCount();
		if (count < 1)
			return;
		for (int i = 0; i < count; i++) {
			View v = getChildAt(i);
			clearHolder(v);
		}
	}
}
