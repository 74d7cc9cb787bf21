/*
 * Base activity that fans each lifecycle callback out to registered LifeCycleListeners, caches
 * bitmaps for the page, and treats a rightward swipe as Back. Adding and removing a listener do
 * not change the list at once: they post a message to a main-looper Handler, and the list changes
 * only when that message is handled. A for-each loop over the listeners therefore never sees the
 * list change while it runs. A listener added after onCreate still gets onActivityCreated when its
 * add message is handled. Release clears the cache, drops any pending add or remove messages,
 * tells every listener to release its resources, and empties the list.
 */
package com.lanrilix.app.baseActivity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;

import com.fenvatix.net.DataCache.DataCache;
import com.umeng.message.PushAgent;
import com.lanrilix.res.Res;

import java.util.ArrayList;

public abstract class MonitoredActivity extends MyBaseActivity implements MonitoredManagerInterface, GestureObserver.FlingListener {


	/**
	 * Message codes used to tell the two deferred operations apart.
	 */
	private final int remove_listener = -100000;
	private final int add_listener = -3000000;
	private ArrayList<LifeCycleListener> mListeners;
	private DataCache<Long, Bitmap> mImgCache;
	private boolean isResume;
	private GestureObserver gestureObserver;
	private boolean isStartObserVer;
	private boolean homePage;
	private Handler listenerHandler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {

				case add_listener:
					if (mListeners != null) {
						LifeCycleListener listener = (LifeCycleListener) msg.obj;
						if (listener != null && !mListeners.contains(listener)) {
							mListeners.add(listener);
							// A newly added listener gets onActivityCreated straight away, even if
							// the activity was created long before.
							listener.onActivityCreated(MonitoredActivity.this);
						}
					}
					break;

				case remove_listener:
					LifeCycleListener listener = (LifeCycleListener) msg.obj;
					// No null check on mListeners is needed here, because removal is posted only
					// when the list is non-empty, and the list is never set back to null.
					if (listener != null && mListeners.contains(listener)) {
						mListeners.remove(listener);
						listener.onReleaseSource();
					}
					break;

			}
		}
	};

	@Override
	public void addLifeCycleListener(LifeCycleListener listener) {
		if (listener != null) {
			if (mListeners == null) {
				mListeners = new ArrayList<LifeCycleListener>();
			}

			// Duplicates are checked when the message is posted, and again when it is handled.
			if (!mListeners.contains(listener)) {
				Message msg = Message.obtain();
				msg.what = add_listener;
				msg.obj = listener;
				// The add is queued for a later pass of the main looper, so a listener that
				// registers from inside a callback loop does not change the list while it is being
				// iterated.
				listenerHandler.sendMessage(msg);
			}
		}
	}


	@Override
	public void removeLifeCycleListener(LifeCycleListener listener) {
		if (listener != null && !isEmpty() && mListeners.contains(listener)) {
			Message msg = Message.obtain();
			msg.what = remove_listener;
			msg.obj = listener;
			listenerHandler.sendMessage(msg);
		}
	}

	public void setHomePage() {
		homePage = true;
	}

	/**
	 * 用作辅助，请保存此页面使用的Bitmap
	 */
	public void putCacheBitmap(long id, Bitmap bit) {
		// Null and already-recycled bitmaps are ignored, and so is any bitmap given after release,
		// when the cache is null.
		if (mImgCache != null && bit != null && !bit.isRecycled()) {
			mImgCache.put(id, bit);
		}
	}

	/**
	 * 向相应页面取Bitmap
	 */
	public Bitmap getCacheBitmap(long id) {
		// Returns null after release as well as when the id is missing.
		return mImgCache == null ? null : mImgCache.get(id);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		PushAgent.getInstance(this).onAppStart();


		// Holds up to 10 bitmaps strongly and older ones weakly. The callback below recycles the
		// bitmaps still held when the cache is cleared at release.
		mImgCache = new DataCache<Long, Bitmap>(10);
		mImgCache.SetRecycleCallBack(new DataCache.RecycleCallBack<Long, Bitmap>() {

			@Override
			public void recycle(Long k, Bitmap v) {
				if (v != null && !v.isRecycled()) {
					v.recycle();
				}
			}
		});

		gestureObserver = new GestureObserver(this);
		gestureObserver.setFlingListener(this);


		// Adds posted during this onCreate are still pending, so only listeners already in the
		// list are notified here; the rest are notified when their add message is handled.
		if (!isEmpty()) {
			for (LifeCycleListener listener : mListeners) {
				listener.onActivityCreated(this);
			}
		}


	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (!isEmpty()) {
			for (LifeCycleListener listener : mListeners) {
				listener.onActivityResult(this, requestCode, resultCode, data);
			}
		}
	}

	@Override
	public void onBackPressed() {
		if (!isEmpty()) {
			for (LifeCycleListener listener : mListeners) {
				// The first listener that returns true consumes Back, so later listeners and the
				// default handling are skipped.
				if (listener.onBackPressed()) {
					return;
				}
			}
			super.onBackPressed();
		} else {
			super.onBackPressed();
		}

	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		if (!isEmpty()) {

			for (LifeCycleListener listener : mListeners) {
				// The first listener that returns a non-null dialog supplies it; otherwise the
				// framework default is used.
				dialog = listener.onCreateDialog(id);
				if (dialog != null) {
					return dialog;
				}
			}
		}


		return super.onCreateDialog(id);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (!isEmpty()) {
			for (LifeCycleListener listener : mListeners) {
				listener.onNewIntent(intent);
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (!isEmpty()) {
			for (LifeCycleListener listener : mListeners) {
				listener.onActivityStarted(this);
			}
		}
	}


	@Override
	protected void onResume() {
		super.onResume();
		isResume = true;
		if (!isEmpty()) {
			for (LifeCycleListener listener : mListeners) {
				listener.onActivityResumed(this);
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		isResume = false;
		if (!isEmpty()) {
			for (LifeCycleListener listener : mListeners) {
				listener.onActivityPaused(this);
			}
		}


	}

	@Override
	protected void onStop() {
		super.onStop();
		if (!isEmpty()) {
			for (LifeCycleListener listener : mListeners) {
				listener.onActivityStopped(this);
			}
		}
	}

	private boolean isEmpty() {
		return mListeners == null || mListeners.isEmpty();
	}

	@Override
	protected void onMonitoredReleaseSource() {

		if (mImgCache != null) {
			mImgCache.clear();
			mImgCache = null;
		}

		// Pending add and remove messages are dropped so no listener is added or removed after
		// release.
		listenerHandler.removeMessages(remove_listener);
		listenerHandler.removeMessages(add_listener);
		if (!isEmpty()) {
			for (LifeCycleListener listener : mListeners) {
				listener.onReleaseSource();
			}
			mListeners.clear();
		}
	}

	@Override
	public void onLowMemory() {

		if (!isEmpty()) {
			for (LifeCycleListener listener : mListeners) {
				listener.onLowMemory(this);
			}
		}
		super.onLowMemory();
	}

	@Override
	public MonitoredActivity getMyContext() {

		return this;
	}

	@Override
	public boolean isResume() {

		return isResume;
	}

	@Override
	public boolean isDestroy() {
		return super.isDestroy();
	}

	@Override
	public LayoutInflater getLayoutInflater() {
		return super.getLayoutInflater();
	}

	public void startObserVerFling() {
		isStartObserVer = true;
	}

	/**
	 * The gesture observer sees every event first and its result is ignored, so normal dispatch
	 * always runs.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (gestureObserver != null) {
			gestureObserver.dispatchTouchEvent(ev);
		}


		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void finish() {
		super.finish();
		// Pages other than the home page leave with a slide-out-to-the-right exit animation.
		if (!homePage) {
			overridePendingTransition(Res.anim.still_when_down, android.R.anim.slide_out_right);
		}
	}

	@Override
	public void onFling(int direction) {
		// A rightward swipe acts as Back, unless startObserVerFling was called or the page is the
		// home page.
		if (!isStartObserVer && !homePage && direction == GestureObserver.FlingListener.RightDirection) {
			onBackPressed();
		}
	}
}
