/*
 * ScrollView subclass that adds only a TAG string; both constructors pass just the context and
 * attributes to ScrollView.
 */
package com.fenvatix.ui.MyView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView {

	public final String TAG = "com.fenvatix.ui.MyView.MyScrollView";

	public MyScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
	}

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
