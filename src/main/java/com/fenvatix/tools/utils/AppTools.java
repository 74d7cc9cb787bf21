package com.fenvatix.tools.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;

import com.fenvatix.app.baseStruct.MyApplication;

/**
 * Small screen and intent helpers shared by the pages.
 */
public class AppTools {

	/**
	 * Hides the soft keyboard of the focused view; with no focus yet (during onCreate) the window
	 * is told to start with the keyboard hidden (on the UI thread: pages call this from jobs too).
	 */
	public static void hiddenKeyBoard(final Activity activity) {
		// No focused view means there is no window token to hide the keyboard from.
		View focus = activity.getCurrentFocus();
		if (focus == null) {
			activity.runOnUiThread(new Runnable() {
				public void run() {
					activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
				}
			});
			return;
		}
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
	}

	/**
	 * Shakes the view sideways for half a second, the cue for a field left empty.
	 */
	public static void shake(View view) {
		// Moves up to 10 px (pixels, not dp); the cycle interpolator swings it to both sides.
		TranslateAnimation shake = new TranslateAnimation(0, 10, 0, 0);
		shake.setDuration(500);
		// Four full swings in 500 ms, 125 ms each, ending back at rest.
		shake.setInterpolator(new CycleInterpolator(4));
		view.startAnimation(shake);
	}

	public static void callPhone(String number) {
		// ACTION_CALL dials at once and needs the CALL_PHONE permission.
		startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number)));
	}

	public static void gotoBrowser(String url) {
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	/** Started from the application context, so the intent needs a task of its own. */
	private static void startActivity(Intent intent) {
		// setFlags replaces any flags already on the intent.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		MyApplication.getApplication().startActivity(intent);
	}

	/**
	 * The power of two sample size that brings the bounds in opts (outWidth, outHeight) down to
	 * at most width by height.
	 */
	public static int computeSampleSize_XY(BitmapFactory.Options opts, int width, int height) {
		int sample = 1;
		// E.g. 4000x3000 into 1000x1000: 1, then 2 (2000 > 1000), then 4 (1000 by 750 fits), so 4.
		while (opts.outWidth / sample > width || opts.outHeight / sample > height) {
			sample *= 2;
		}
		return sample;
	}
}
