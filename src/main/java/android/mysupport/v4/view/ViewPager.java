/*
 * Keeps at most three adapter pages, the current one and its neighbours, each laid out at position
 * times width, so the scroll x alone picks what shows. onInterceptTouchEvent watches the child's
 * touches until a sideways move starts a drag. onTouchEvent then scrolls by the finger's delta
 * and, on release, picks a page from velocity or offset. settleTo selects that page first, then
 * runs the Scroller, which computeScroll advances frame by frame back to idle.
 */
package android.mysupport.v4.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Shows one page of its adapter at a time, full size, with the pages beside it made ready. A
 * horizontal swipe drags the pages and, let go, settles on the nearer page (or the next one the
 * fling points to); setCurrentItem jumps to a page.
 */
public class ViewPager extends ViewGroup {
	private static final int SCROLL_STATE_IDLE = 0;
	private static final int SCROLL_STATE_DRAGGING = 1;
	private static final int SCROLL_STATE_SETTLING = 2;
	/**
	 * Turned into pixels in the constructor; with density 2 it becomes 800 px/s.
	 */
	private static final int MIN_FLING_VELOCITY = 400; // dips per second

	public interface OnPageChangeListener {
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

		public void onPageSelected(int position);

		public void onPageScrollStateChanged(int state);
	}

	private PagerAdapter mAdapter;
	private int mCurItem;
	/** Page objects made by the adapter, by position: the current page and its neighbours. */
	private final SparseArray<Object> mItems = new SparseArray<Object>();
	private OnPageChangeListener mListener;
	private final Scroller mScroller;
	private final int mTouchSlop;
	private final int mMinFlingVelocity;
	private VelocityTracker mVelocityTracker;
	private float mDownX;
	private float mDownY;
	private float mLastX;
	private boolean mDragging;
	private int mScrollState = SCROLL_STATE_IDLE;

	public ViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		// A sideways move must pass this many pixels before startDragIfMoved starts a drag.
		mTouchSlop = ViewConfigurationCompatFroyo.getScaledPagingTouchSlop(ViewConfiguration.get(context));
		// The cast truncates: density 1.33 gives 532, not 532.5.
		mMinFlingVelocity = (int) (MIN_FLING_VELOCITY * context.getResources().getDisplayMetrics().density);
	}

	/**
	 * Gives back the pages of the former adapter and shows the first page of the new one.
	 */
	public void setAdapter(PagerAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.startUpdate(this);
			// The old pages go back to the adapter that made them, inside its
			// startUpdate/finishUpdate pair, before the new adapter is set.
			for (int i = 0; i < mItems.size(); i++) {
				mAdapter.destroyItem(this, mItems.keyAt(i), mItems.valueAt(i));
			}
			mAdapter.finishUpdate(this);
			mItems.clear();
		}
		mAdapter = adapter;
		mCurItem = 0;
		mScroller.abortAnimation();
		// Back at page 0 with no animation left, so the window populate builds matches what shows.
		scrollTo(0, 0);
		populate();
	}

	public PagerAdapter getAdapter() {
		return mAdapter;
	}

	public void setOnPageChangeListener(OnPageChangeListener listener) {
		mListener = listener;
	}

	public int getCurrentItem() {
		return mCurItem;
	}

	public void setCurrentItem(int item) {
		mScroller.abortAnimation();
		selectPage(item);
		// Jumps without animation. Before the first layout the width is 0, and onLayout, while
		// idle, scrolls to the page later.
		scrollTo(mCurItem * getWidth(), 0);
		setScrollState(SCROLL_STATE_IDLE);
	}

	private void selectPage(int item) {
		if (mAdapter == null) {
			return;
		}
		// Clamps to the adapter's range: count 5 and item 7 give 4. With count 0 the inner min is
		// -1 and the result is 0.
		item = Math.max(0, Math.min(item, mAdapter.getCount() - 1));
		// Reselecting the current page calls neither populate nor onPageSelected.
		if (item != mCurItem) {
			mCurItem = item;
			populate();
			if (mListener != null) {
				mListener.onPageSelected(item);
			}
		}
	}

	/**
	 * Keeps the pages from mCurItem - 1 to mCurItem + 1 made and gives back the others.
	 */
	private void populate() {
		if (mAdapter == null) {
			return;
		}
		int first = Math.max(0, mCurItem - 1);
		// Examples with count 5: mCurItem 0 gives 0..1, and mCurItem 4 gives 3..4. With count 0,
		// last is -1, so every held page is given back and none is made.
		int last = Math.min(mAdapter.getCount() - 1, mCurItem + 1);
		mAdapter.startUpdate(this);
		// Walks backwards so removeAt never shifts an entry not yet visited.
		for (int i = mItems.size() - 1; i >= 0; i--) {
			int position = mItems.keyAt(i);
			if (position < first || position > last) {
				mAdapter.destroyItem(this, position, mItems.valueAt(i));
				mItems.removeAt(i);
			}
		}
		for (int position = first; position <= last; position++) {
			if (mItems.indexOfKey(position) < 0) {
				mItems.put(position, mAdapter.instantiateItem(this, position));
			}
		}
		mAdapter.finishUpdate(this);
	}

	private void setScrollState(int state) {
		if (mScrollState != state) {
			mScrollState = state;
			if (mListener != null) {
				mListener.onPageScrollStateChanged(state);
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// With a minimum of 0 this takes the spec's size for AT_MOST and EXACTLY, and 0 for
		// UNSPECIFIED.
		int width = getDefaultSize(0, widthMeasureSpec);
		int height = getDefaultSize(0, heightMeasureSpec);
		setMeasuredDimension(width, height);
		int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int childHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(childWidthSpec, childHeightSpec);
		}
	}

	/**
	 * Page n sits n widths to the right; the pager scrolls to the page it shows.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// A child that matches none of the held pages is measured but never laid out.
			for (int j = 0; j < mItems.size(); j++) {
				if (mAdapter.isViewFromObject(child, mItems.valueAt(j))) {
					// Example: width 1080 and page 2 give left 2160.
					int left = mItems.keyAt(j) * width;
					child.layout(left, 0, left + width, b - t);
				}
			}
		}
		// Only an idle pager is snapped to its page, so a layout pass during a drag or settle does
		// not jump.
		if (mScrollState == SCROLL_STATE_IDLE) {
			scrollTo(mCurItem * width, 0);
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		int width = getWidth();
		if (mListener != null && width > 0) {
			// Example: width 1000 and scroll 2300 give position 2, offset 300 and fraction 0.3.
			int position = l / width;
			int offset = l - position * width;
			mListener.onPageScrolled(position, offset / (float) width, offset);
		}
	}

	@Override
	public void computeScroll() {
		// computeScrollOffset is true while the animation runs; the invalidate brings another
		// frame, which calls this method again.
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), 0);
			postInvalidateOnAnimation();
		} else if (mScrollState == SCROLL_STATE_SETTLING) {
			setScrollState(SCROLL_STATE_IDLE);
		}
	}

	/**
	 * A move that goes sideways more than up or down, past the paging slop, starts a drag.
	 */
	private void startDragIfMoved(MotionEvent ev) {
		float dx = Math.abs(ev.getX() - mDownX);
		// Example with slop 16: dx 20 and dy 10 start a drag, but dx 20 and dy 25 do not.
		if (!mDragging && dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY)) {
			mDragging = true;
			// Dragging starts from here, not from mDownX, so the slop distance is not scrolled.
			mLastX = ev.getX();
			mScroller.abortAnimation();
			if (getParent() != null) {
				// Asks the parents not to take over the rest of the gesture.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			setScrollState(SCROLL_STATE_DRAGGING);
		}
	}

	private void trackVelocity(MotionEvent ev) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		trackVelocity(ev);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			startDragIfMoved(ev);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			endDrag();
			break;
		}
		// True takes the gesture from the child; the following events go to onTouchEvent.
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// With no pages, touches are not consumed and pass on.
		if (mAdapter == null || mAdapter.getCount() == 0) {
			return false;
		}
		trackVelocity(ev);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			startDragIfMoved(ev);
			if (mDragging) {
				int max = (mAdapter.getCount() - 1) * getWidth();
				int x = (int) (getScrollX() + mLastX - ev.getX());
				mLastX = ev.getX();
				// A finger moving left raises the scroll. The result is clamped to 0..max: with
				// count 3 and width 1000, max is 2000.
				scrollTo(Math.max(0, Math.min(max, x)), 0);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mDragging) {
				// Velocity is in pixels per second; a negative value means the finger moved left,
				// toward the next page.
				mVelocityTracker.computeCurrentVelocity(1000);
				float velocity = mVelocityTracker.getXVelocity();
				int width = getWidth();
				int page = getScrollX() / width;
				// page is the one at the left edge and offset is the fraction toward the next.
				// Example: scroll 1400 and width 1000 give page 1 and offset 0.4. A slow release
				// rounds to 1, a fast left fling goes to 2, and a fast right fling goes to 1.
				float offset = (getScrollX() - page * width) / (float) width;
				if (velocity < -mMinFlingVelocity) {
					settleTo(page + 1);
				} else if (velocity > mMinFlingVelocity) {
					settleTo(page);
				} else {
					// Math.round(0.5) is 1, so a release exactly halfway goes to the next page.
					settleTo(page + Math.round(offset));
				}
			}
			endDrag();
			break;
		case MotionEvent.ACTION_CANCEL:
			if (mDragging) {
				// A cancelled drag glides back to the page that was current.
				settleTo(mCurItem);
			}
			endDrag();
			break;
		}
		// Every event is consumed, down included, so the rest of the gesture keeps coming here.
		return true;
	}

	private void endDrag() {
		mDragging = false;
		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
	}

	/**
	 * Selects the page at once and lets the pages glide onto it.
	 */
	private void settleTo(int item) {
		selectPage(item);
		// The distance from the current scroll to the chosen page, after selectPage's clamp.
		int dx = mCurItem * getWidth() - getScrollX();
		if (dx == 0) {
			setScrollState(SCROLL_STATE_IDLE);
			return;
		}
		setScrollState(SCROLL_STATE_SETTLING);
		// The Scroller uses its default duration; computeScroll moves the pager along it.
		mScroller.startScroll(getScrollX(), 0, dx, 0);
		postInvalidateOnAnimation();
	}
}
