/*
 * Lays out three category cells as equal squares across the screen width and exposes the cells and
 * the image inside each. After inflation it takes the children at indices 0, 2 and 4, finds the
 * fh_cates_img view in each, and sizes every cell from the activity's width minus four gaps.
 */
package com.fenvatix.ui.MyView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fenvatix.tools.utils.DisplayUtil;
import com.lorrilor.meila.R;
import com.lanrilix.app.baseActivity.MonitoredActivity;

import java.util.ArrayList;

public class CatesLinearLayout extends LinearLayout {

	public final String TAG = "com.fenvatix.ui.MyView.CatesLinearLayout";
	private View[] CatesViews;
	private ArrayList<ImageView> imgs;
	private MonitoredActivity activity;
	private int itempSpace = 10;

	public CatesLinearLayout(Context context) {
		super(context);
	}

	public CatesLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CatesLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		// Only even child indices are taken, so children 1 and 3 keep their own layout params.
		CatesViews = new View[3];
		CatesViews[0] = this.getChildAt(0);
		CatesViews[1] = this.getChildAt(2);
		CatesViews[2] = this.getChildAt(4);

		imgs = new ArrayList<ImageView>();

        imgs.add((ImageView)CatesViews[0].findViewById(R.id.fh_cates_img));
        imgs.add((ImageView)CatesViews[1].findViewById(R.id.fh_cates_img));
        imgs.add((ImageView)CatesViews[2].findViewById(R.id.fh_cates_img));

		// Inflation fails with ClassCastException unless the context is a MonitoredActivity.
		activity = (MonitoredActivity)getContext();
		
		itempSpace = DisplayUtil.dip2px(itempSpace, activity);
		
		// Four gaps are subtracted, and integer division drops the remainder: with a 720 px width
		// and a 20 px gap, displayW is 640 and each cell is 213 px.
		int displayW = activity.getWidth() - (itempSpace*4);
		
		int itemWidth = displayW / 3;
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemWidth,
				itemWidth);
		
		// All three cells share one params instance, so each is itemWidth wide and tall.
		CatesViews[0].setLayoutParams(params);
		CatesViews[1].setLayoutParams(params);
		CatesViews[2].setLayoutParams(params);
	}

	public ArrayList<ImageView> getImages() {
		return imgs;
	}

	public View[] getViews() {
		return CatesViews;
	}
}
