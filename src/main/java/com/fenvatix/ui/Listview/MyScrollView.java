/*
 * A ScrollView subclass with no added behaviour; both constructors only pass the context and
 * attributes on to ScrollView.
 */
package com.fenvatix.ui.Listview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView {

	public final String TAG = "com.fenvatix.ui.MyView.MyScrollView";

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public MyScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
	}
}
