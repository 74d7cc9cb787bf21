package com.fenvatix.ui.widget.pulltorefresh.library.internal;

import android.view.View;

/** Access to the empty view setters of a refreshable view. */
public interface EmptyViewMethodAccessor {

	/**
	 * Calls the {@link android.mysupport.widget.AdapterView#setEmptyView(View)
	 * mysupport.widget.AdapterView.setEmptyView(View)} method on the Refreshable View.
	 * Use it to set the empty View
	 */
	public void setEmptyView(View emptyView);

	/**
	 * Calls the {@link android.mysupport.widget.AdapterView#setEmptyView(View)
	 * mysupport.widget.AdapterView.setEmptyView(View)} method on the Refreshable
	 * View. Use it to set the empty View
	 */
	public void setEmptyViewInternal(View emptyView);
	
}
