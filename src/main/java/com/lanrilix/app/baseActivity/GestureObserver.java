/*
 * Turns raw touch events into gesture callbacks and reports horizontal swipes to one
 * FlingListener. A caller passes each MotionEvent to dispatchTouchEvent, which feeds the platform
 * GestureDetector. The detector calls the inner FlingGestureDetector, and that class forwards
 * every callback to a matching onMy* method that subclasses can override. onMyFling checks the
 * swipe's angle, distance and speed before it tells the listener the direction.
 */
package com.lanrilix.app.baseActivity;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

public class GestureObserver {

	public interface FlingListener {

		/**
		 * Direction codes passed to onFling: RightDirection is reported when the finger moved
		 * toward larger x, and LeftDirection when it moved toward smaller x.
		 */
		int NoDirection = 0;
		int LeftDirection = 1;
		int RightDirection = -1;

		void onFling(int direction);
	}

	public final String TAG = "com.fenvatix.ui.MyView.GestureObserverView";
	protected final int swipe_max_off_path = 250;
	/**
	 * Minimum angle in degrees from the vertical axis, so only mostly horizontal swipes count.
	 */
	private final int degree = 50;
	protected final int swipe_min_distance = 50;
	protected final int swipe_threshold_veloicty = 100;
	protected GestureDetector mGestureDetector;
	private FlingListener flingListener;


	public GestureObserver(Context context) {
		mGestureDetector = new GestureDetector(context, new FlingGestureDetector());
	}


	/**
	 * The detector's result is returned, which includes the value from onMyDown on ACTION_DOWN.
	 */
	public boolean dispatchTouchEvent(MotionEvent ev) {

		return mGestureDetector.onTouchEvent(ev);
	}


	/**
	 * Returning true makes the detector report the down event as handled.
	 */
	public boolean onMyDown(MotionEvent e) {


		return true;
	}


	public boolean onMyScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {


		return false;
	}

	public void setFlingListener(FlingListener listener) {
		flingListener = listener;
	}

	/**
	 * Converts v0 from pixels per second to pixels per millisecond and sets a so the speed reaches
	 * zero after time ms. It then returns v*t - a*t²/2; for example v0=1000 and time=100 give
	 * v0SI=1, a=-0.01 and a result of 150.
	 */
	private int computeaAccelerationDistance(float v0, long time) {

		float v0SI = v0 / 1000;

		float a = -v0SI / time;

		return (int) (v0SI * time - a * time * time / 2);
	}

	private int getDegree(float x, float y) {
		// atan(x / y) is the angle from vertical, and the constant turns radians into degrees. For
		// x=200 and y=100 the angle is 63, which passes the 50 limit. When y is 0 and x > 0 it
		// gives 90, and when both are 0 it gives NaN, which casts to 0.
		return (int) (Math.atan(x / y) * 57.29577951308232);
	}

	//	MotionEvent e1 第一个按下的事件
	//	MotionEvent e2 松开时的事件
	//	velocityX 每秒x移动的像素
	//	velocityY 每秒y移动的像素
	public boolean onMyFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {


		float offy = Math.abs(e1.getY() - e2.getY());
		float offx = Math.abs(e1.getX() - e2.getX());

		int angle = getDegree(offx, offy);//根据偏移量求角度



		// The vertical drift must stay within 250 px and the angle must be above 50 degrees before
		// either direction is tested.
		if (offy <= swipe_max_off_path && angle > degree) {

			// The finger must move more than 50 px to the right with a horizontal speed above 100
			// px/s.
			if (e2.getX() - e1.getX() > swipe_min_distance && Math.abs(velocityX) > swipe_threshold_veloicty) {

				computeaAccelerationDistance(velocityX, e2.getEventTime() - e1.getEventTime());

				if (flingListener != null) {
					flingListener.onFling(FlingListener.RightDirection);
				}
				return true;
			}

			if (e1.getX() - e2.getX() > swipe_min_distance && Math.abs(velocityX) > swipe_threshold_veloicty) {

				computeaAccelerationDistance(velocityX, e2.getEventTime() - e1.getEventTime());

				if (flingListener != null) {
					flingListener.onFling(FlingListener.LeftDirection);
				}
			}
		}


		// Returns true whether or not a swipe was recognized.
		return true;
	}


	public void onMyLongPress(MotionEvent e) {


	}


	public void onMyShowPress(MotionEvent e) {


	}


	public boolean onMySingleTapUp(MotionEvent e) {


		return false;
	}


	/**
	 * Adapter from the platform listener to the overridable onMy* methods of the enclosing
	 * instance.
	 */
	private class FlingGestureDetector extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onDown(MotionEvent e) {
			return GestureObserver.this.onMyDown(e);
		}


		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
								float distanceX, float distanceY) {
			return GestureObserver.this.onMyScroll(e1, e2, distanceX, distanceY);
		}


		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			return GestureObserver.this.onMyFling(e1, e2, velocityX, velocityY);
		}


		@Override
		public void onLongPress(MotionEvent e) {
			GestureObserver.this.onMyLongPress(e);


		}


		@Override
		public void onShowPress(MotionEvent e) {
			GestureObserver.this.onMyShowPress(e);
		}


		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return GestureObserver.this.onMySingleTapUp(e);
		}
	}

}
