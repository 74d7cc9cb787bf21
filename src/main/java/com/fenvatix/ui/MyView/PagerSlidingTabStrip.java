package com.fenvatix.ui.MyView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.mysupport.v4.view.PagerAdapter;
import android.mysupport.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrilix.res.Res;

/**
 * A row of tabs, one for each page title of a ViewPager's adapter, with a line under the tab of
 * the page shown. A tap on a tab turns the pager to its page; the pager's page changes move the
 * line and are passed on to the listener set with setOnPageChangeListener.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {
	private static final int TEXT_COLOR = 0xff666666;

	private final LinearLayout tabsContainer;
	private final Paint indicatorPaint = new Paint();
	private final int indicatorHeight;
	private final int tabPadding;
	private final int selectedColor;
	private ViewPager pager;
	private ViewPager.OnPageChangeListener delegatePageListener;
	private int currentPosition;
	private float currentPositionOffset;

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		// With few tabs the row fills the strip's width, and the tab weights share the extra
		// space.
		setFillViewport(true);
		setHorizontalScrollBarEnabled(false);
		// A scroll view skips onDraw by default; without this the line under the tab is never
		// drawn.
		setWillNotDraw(false);
		tabsContainer = new LinearLayout(context);
		addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		float density = getResources().getDisplayMetrics().density;
		// A 3 dp line and 12 dp side padding, truncated to whole pixels.
		indicatorHeight = (int) (3 * density);
		tabPadding = (int) (12 * density);
		selectedColor = getResources().getColor(Res.color.fh_d9526b_color);
		indicatorPaint.setColor(selectedColor);
	}

	/**
	 * Builds the tabs from the pager's adapter, so call it after ViewPager.setAdapter.
	 */
	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		// Replaces any listener set on the pager itself; callers pass theirs to
		// setOnPageChangeListener instead.
		pager.setOnPageChangeListener(new PageListener());
		// Calling again rebuilds the tabs, e.g. after the adapter's titles change.
		tabsContainer.removeAllViews();
		PagerAdapter adapter = pager.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			addTab(i, adapter.getPageTitle(i));
		}
		currentPosition = pager.getCurrentItem();
		currentPositionOffset = 0;
		selectTab(currentPosition);
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.delegatePageListener = listener;
	}

	private void addTab(final int position, CharSequence title) {
		TextView tab = new TextView(getContext());
		tab.setText(title);
		tab.setGravity(Gravity.CENTER);
		tab.setSingleLine();
		tab.setTextSize(15);
		tab.setPadding(tabPadding, 0, tabPadding, 0);
		tab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pager.setCurrentItem(position);
			}
		});
		// Weight 1 spreads the leftover width evenly; each tab still keeps at least its text
		// width.
		tabsContainer.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1.0F));
	}

	private void selectTab(int position) {
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			TextView tab = (TextView) tabsContainer.getChildAt(i);
			tab.setSelected(i == position);
			// Only the selected tab takes the accent color; colors change on selection, not while
			// the pages slide.
			tab.setTextColor(i == position ? selectedColor : TEXT_COLOR);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Null when there are no tabs yet.
		View tab = tabsContainer.getChildAt(currentPosition);
		if (tab == null) {
			return;
		}
		float left = tab.getLeft();
		float right = tab.getRight();
		View next = tabsContainer.getChildAt(currentPosition + 1);
		// While the pages move, the line slides from the tab of one page to the next.
		if (next != null && currentPositionOffset > 0) {
			// E.g. tab 0..100, next 100..250, offset 0.5: the line spans 50..175.
			left += (next.getLeft() - left) * currentPositionOffset;
			right += (next.getRight() - right) * currentPositionOffset;
		}
		canvas.drawRect(left, getHeight() - indicatorHeight, right, getHeight(), indicatorPaint);
	}

	private class PageListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			currentPosition = position;
			currentPositionOffset = positionOffset;
			// E.g. tab at 300, 100 wide, strip 500 wide: scrolls to 100, centring it; the scroll
			// view clamps values past either end.
			View tab = tabsContainer.getChildAt(position);
			if (tab != null) {
				// Keeps the tab of the page shown in the middle of the strip.
				scrollTo(tab.getLeft() + (int) (positionOffset * tab.getWidth()) - (getWidth() - tab.getWidth()) / 2, 0);
			}
			// Redraws the line at its new offset on every scroll frame.
			invalidate();
			if (delegatePageListener != null) {
				delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
		}

		@Override
		public void onPageSelected(int position) {
			selectTab(position);
			if (delegatePageListener != null) {
				delegatePageListener.onPageSelected(position);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			if (delegatePageListener != null) {
				delegatePageListener.onPageScrollStateChanged(state);
			}
		}
	}
}
