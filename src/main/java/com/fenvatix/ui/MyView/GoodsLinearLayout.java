/*
 * Arranges three product cells as a row of two short cells above a full-width square cell, and
 * exposes the cells and their fh_goods_img images. After inflation it finds both groups and takes
 * children 0 and 2 of the two-cell group and child 0 of the one-cell group. It then pads the
 * layout by one gap and sizes both groups from the activity's width.
 */
package com.fenvatix.ui.MyView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fenvatix.tools.utils.DisplayUtil;
import com.lorrilor.meila.R;
import com.lanrilix.app.baseActivity.MonitoredActivity;

import java.util.ArrayList;

public class GoodsLinearLayout extends LinearLayout {

	public final String TAG = "com.fenvatix.ui.MyView.GoodsLinearLayout";
	private View[] GoodsViews;
	private ArrayList<ImageView> imgs;
	private MonitoredActivity activity;
	private ViewGroup twoGroup;
	private ViewGroup oneGroup;
	private int itempSpace = 1;
	private int smallWidth;
	private int bigWidth;

	public GoodsLinearLayout(Context context) {
		super(context);
	}

	public GoodsLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GoodsLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		activity = (MonitoredActivity) getContext();
		
		// The field starts as a dp amount and is overwritten with the converted value, so a second
		// run of this method would convert twice.
		itempSpace = DisplayUtil.dip2px(itempSpace, activity);

		twoGroup = (ViewGroup) findViewById(R.id.fh_goods_two_group);
		oneGroup = (ViewGroup) findViewById(R.id.fh_goods_one_group);
		
		GoodsViews = new View[3];
		GoodsViews[0] = twoGroup.getChildAt(0);
		GoodsViews[1] = twoGroup.getChildAt(2);
		GoodsViews[2] = oneGroup.getChildAt(0);

		imgs = new ArrayList<ImageView>();

		imgs.add((ImageView) GoodsViews[0].findViewById(R.id.fh_goods_img));
		imgs.add((ImageView) GoodsViews[1].findViewById(R.id.fh_goods_img));
		imgs.add((ImageView) GoodsViews[2].findViewById(R.id.fh_goods_img));
		
		setPadding(itempSpace, 0, itempSpace, itempSpace);
		
		// The left and right padding each take one gap, so the square fills the inner width: with
		// a 720 px width and a 2 px gap, bigWidth is 716.
		bigWidth = activity.getWidth() - (itempSpace*2);
		
		// Two small cells share the inner width with one gap between them: (716 - 2) / 2 = 357.
		smallWidth = (bigWidth - itempSpace) /2;

		LinearLayout.LayoutParams bigparams = new LinearLayout.LayoutParams(
				bigWidth, bigWidth);
		
		LinearLayout.LayoutParams smallparams = new LinearLayout.LayoutParams(
				bigWidth, smallWidth);

		// The two-cell row spans the full inner width but is only one small cell tall.
		twoGroup.setLayoutParams(smallparams);
		oneGroup.setLayoutParams(bigparams);
	}

	public ArrayList<ImageView> getImages() {
		return imgs;
	}

	public View[] getViews() {
		return GoodsViews;
	}
}
