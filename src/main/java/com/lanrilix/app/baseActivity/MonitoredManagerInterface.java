/*
 * Contract between a lifecycle-owning host and the helpers attached to it. The host lets listeners
 * register, reports whether it is resumed or destroyed, and offers resources, an inflater,
 * UI-thread posting and toast helpers. LifeCycleListener is the set of callbacks the host
 * forwards. LifeCycleAdapter provides no-op defaults, registers itself with its owner when it is
 * constructed, and unregisters itself in finish.
 */
package com.lanrilix.app.baseActivity;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.view.LayoutInflater;

public interface MonitoredManagerInterface {

	void addLifeCycleListener(LifeCycleListener listener);

	void removeLifeCycleListener(LifeCycleListener listener);

	MonitoredActivity getMyContext();

	boolean isResume();

	// 当前Activity是否已被finish，可以凭此判断，是否弹出对话框或PopupWindow
	boolean isDestroy();

	Resources getResources();

	boolean isReaseSource();

	LayoutInflater getLayoutInflater();

	void runOnUiThread(Runnable action);

	interface LifeCycleListener {
		void onActivityCreated(MonitoredManagerInterface owner);

		void onActivityResult(MonitoredManagerInterface owner, int requestCode, int resultCode, Intent data);

		/**
		 * Return true to consume Back and stop the host from passing it to later listeners or to
		 * its default handling.
		 */
		boolean onBackPressed();

		/**
		 * Return a non-null dialog to supply it for this id; null lets the next listener or the
		 * host handle it.
		 */
		Dialog onCreateDialog(int id);

		void onNewIntent(Intent intent);

		void onActivityStarted(MonitoredManagerInterface owner);

		void onActivityResumed(MonitoredManagerInterface owner);

		void onActivityPaused(MonitoredManagerInterface owner);

		void onActivityStopped(MonitoredManagerInterface owner);

		void onReleaseSource();

		void onLowMemory(MonitoredManagerInterface owner);

		void finish();
	}

	public static abstract class LifeCycleAdapter implements LifeCycleListener {
		protected final MonitoredActivity mActivity;

		/**
		 * The owner is cast to MonitoredActivity, so any other implementation throws
		 * ClassCastException here. With MonitoredActivity the registration is posted, so callbacks
		 * begin only after the subclass constructors have finished.
		 */
		public LifeCycleAdapter(MonitoredManagerInterface owner) {
			mActivity = (MonitoredActivity) owner;
			owner.addLifeCycleListener(this);
		}

		@Override
		public void onActivityCreated(MonitoredManagerInterface owner) {
		}

		@Override
		public void onActivityResult(MonitoredManagerInterface owner, int requestCode, int resultCode, Intent data) {
		}

		@Override
		public boolean onBackPressed() {
			// The default false leaves Back to other listeners and to the activity.
			return false;
		}

		@Override
		public Dialog onCreateDialog(int id) {
			return null;
		}

		@Override
		public void onNewIntent(Intent intent) {

		}

		@Override
		public void onActivityStarted(MonitoredManagerInterface owner) {
		}

		@Override
		public void onActivityResumed(MonitoredManagerInterface owner) {
		}

		@Override
		public void onActivityPaused(MonitoredManagerInterface owner) {
		}

		@Override
		public void onActivityStopped(MonitoredManagerInterface owner) {
		}

		@Override
		public void onLowMemory(MonitoredManagerInterface owner) {
		}

		@Override
		public void finish() {
			// Unregistering through MonitoredActivity also leads to onReleaseSource once the
			// removal message is handled.
			mActivity.removeLifeCycleListener(this);
		}

		public final void runOnUiThread(Runnable action) {

			mActivity.runOnUiThread(action);
		}

	}

	public void showToast(CharSequence s, int duration, int gravity);

	public void showToast(CharSequence s, int duration);

	public void showToast(CharSequence s);

	public void showToast(int id, int duration);

	public void showToast(int id);

	public void cancelToast();
}
