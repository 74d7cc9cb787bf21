/*
 * Touch handling runs in two stages. onInterceptTouchEvent watches each gesture from its
 * ACTION_DOWN and claims it once the finger has moved down past the touch slop while
 * isReadyForPull holds. From then on onTouchEvent sizes the header to the drag distance, and on
 * release it either starts a refresh through the listener set last or hides the header. mPulling
 * and mRefreshing are the state these methods share, and mRefreshing blocks new pulls until
 * onRefreshComplete.
 */
package com.fenvatix.ui.widget.pulltorefresh.library;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrilor.meila.R;

/**
 * Vertical layout holding a loading header above a refreshable view. A downward drag while the
 * view shows its top pulls the header out; letting go past the threshold starts a refresh, which
 * lasts until onRefreshComplete.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/** Pull distance, in dp, that starts a refresh; also the header height while refreshing. */
	private static final int THRESHOLD_DP = 60;

	public static enum Mode {
		/** Pulling does nothing. */
		DISABLED,
		/** Pulling down from the top refreshes. */
		PULL_FROM_START
	}

	public static interface OnRefreshListener<V extends View> {
		public void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public static interface OnRefreshListener2<V extends View> {
		public void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		public void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	public static interface OnLastItemVisibleListener {
		public void onLastItemVisible();
	}

	private final T mRefreshableView;
	private final LoadingLayout mHeader;
	/**
	 * Smallest downward move, in pixels, that counts as a pull rather than a tap or jitter.
	 */
	private final int mTouchSlop;
	/**
	 * THRESHOLD_DP in pixels; at density 2.0 it is 120 px.
	 */
	private final int mThreshold;
	private Mode mMode = Mode.PULL_FROM_START;
	private OnRefreshListener<T> mOnRefreshListener;
	private OnRefreshListener2<T> mOnRefreshListener2;
	/**
	 * Y of the last ACTION_DOWN; every pull distance is measured from it.
	 */
	private float mDownY;
	/**
	 * True from the move that claims a gesture until its UP or CANCEL; onTouchEvent ignores events
	 * while it is false.
	 */
	private boolean mPulling;
	/**
	 * Set by a release past the threshold and cleared only by onRefreshComplete; while it is set,
	 * no new pull starts.
	 */
	private boolean mRefreshing;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mThreshold = (int) (THRESHOLD_DP * getResources().getDisplayMetrics().density);
		mHeader = new LoadingLayout(context);
		mHeader.setVisibility(GONE);
		// The header is child 0 with zero height. super.addView is used because a subclass may
		// redirect addView, as PullToRefreshScrollView does.
		super.addView(mHeader, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		// Called from this constructor, before the subclass's field initializers run, so
		// implementations must work from the arguments alone.
		mRefreshableView = createRefreshableView(context, attrs);
		// The view gets the XML attributes (divider, columns...) but not the id, which stays ours.
		mRefreshableView.setId(NO_ID);
		super.addView(mRefreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** True when the refreshable view shows its top, so a downward drag pulls the header. */
	protected abstract boolean isReadyForPull();

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public ILoadingLayout getLoadingLayoutProxy() {
		return mHeader;
	}

	public void setMode(Mode mode) {
		mMode = mode;
	}

	/**
	 * Setting either kind of listener clears the other, so only the one set last is told of a
	 * refresh.
	 */
	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
		mOnRefreshListener2 = null;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener2 = listener;
		mOnRefreshListener = null;
	}

	/** Ends a refresh: the header goes away. */
	public void onRefreshComplete() {
		mRefreshing = false;
		mHeader.setVisibility(GONE);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mDownY = ev.getY();
			mPulling = false;
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !mPulling) {
			mPulling = mMode != Mode.DISABLED && !mRefreshing && ev.getY() - mDownY > mTouchSlop
					&& isReadyForPull();
		}
		// Returning true takes the rest of the gesture from the child view, so the following
		// events go to onTouchEvent.
		return mPulling;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!mPulling) {
			return false;
		}
		// Dragging above the start point clamps to 0, so the header height is never negative.
		int distance = Math.max(0, (int) (event.getY() - mDownY));
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			// With a 120 px threshold, a 90 px drag shows the pull label and a 130 px drag shows
			// the release label.
			showHeader(distance, distance >= mThreshold ? mHeader.mReleaseLabel : mHeader.mPullLabel);
			break;
		case MotionEvent.ACTION_UP:
			mPulling = false;
			if (distance >= mThreshold) {
				mRefreshing = true;
				// While refreshing, the header stays locked at the threshold height, whatever the
				// release distance was.
				showHeader(mThreshold, mHeader.mRefreshingLabel);
				if (mOnRefreshListener != null) {
					mOnRefreshListener.onRefresh(this);
				} else if (mOnRefreshListener2 != null) {
					// Only onPullDownToRefresh is called, since pulls here start only from the
					// top.
					mOnRefreshListener2.onPullDownToRefresh(this);
				}
			} else {
				mHeader.setVisibility(GONE);
			}
			break;
		// A cancelled gesture never refreshes, however far it was pulled.
		case MotionEvent.ACTION_CANCEL:
			mPulling = false;
			mHeader.setVisibility(GONE);
			break;
		}
		return true;
	}

	private void showHeader(int height, CharSequence label) {
		mHeader.getLayoutParams().height = height;
		mHeader.setVisibility(VISIBLE);
		// Changing the height through the existing LayoutParams takes effect only after
		// requestLayout.
		mHeader.requestLayout();
		mHeader.showState(label);
	}

	/** The header: the state label, and under it the last-updated label once one is set. */
	private static class LoadingLayout extends TextView implements ILoadingLayout {
		private CharSequence mPullLabel;
		private CharSequence mReleaseLabel;
		private CharSequence mRefreshingLabel;
		private CharSequence mLastUpdatedLabel;
		private CharSequence mState;

		LoadingLayout(Context context) {
			super(context);
			// Bottom gravity keeps the text next to the refreshable view while the header grows
			// from zero height.
			setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
			mPullLabel = context.getText(R.string.ptr_pull_label);
			mReleaseLabel = context.getText(R.string.ptr_release_label);
			mRefreshingLabel = context.getText(R.string.ptr_refreshing_label);
			mState = mPullLabel;
		}

		void showState(CharSequence state) {
			mState = state;
			// With a last-updated label set, the text is the state, a line break, then that label.
			setText(TextUtils.isEmpty(mLastUpdatedLabel) ? mState : mState + "\n" + mLastUpdatedLabel);
		}

		@Override
		public void setLastUpdatedLabel(CharSequence label) {
			mLastUpdatedLabel = label;
			// Redraws with the current state so the new label shows at once.
			showState(mState);
		}

		@Override
		public void setLoadingDrawable(Drawable drawable) {
			setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
		}

		@Override
		public void setPullLabel(CharSequence pullLabel) {
			// New labels take effect at the next showState call; the text already on screen is
			// left as it is.
			mPullLabel = pullLabel;
		}

		@Override
		public void setRefreshingLabel(CharSequence refreshingLabel) {
			mRefreshingLabel = refreshingLabel;
		}

		@Override
		public void setReleaseLabel(CharSequence releaseLabel) {
			mReleaseLabel = releaseLabel;
		}

		@Override
		public void setTextTypeface(Typeface tf) {
			setTypeface(tf);
		}
	}
}
