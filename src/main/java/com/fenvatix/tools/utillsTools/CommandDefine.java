package com.fenvatix.tools.utillsTools;

import android.content.DialogInterface;
import android.mysupport.v4.app.MyFragmentActivity;
import android.text.TextUtils;

import com.fenvatix.app.baseStruct.MyBaseUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A page's progress dialog over a background job (one at a time, as RootViewManager shows it),
 * and the tree's date format.
 */
public class CommandDefine {
	private static final String TimeFormat = "yyyy-MM-dd HH:mm:ss";
	private MyFragmentActivity activity;
	private MyBaseUtils.StopBackgroundJob stop;

	private CommandDefine(MyFragmentActivity activity) {
		this.activity = activity;
	}

	/**
	 * Each call makes a new instance, so each one holds only its own running job.
	 */
	public static CommandDefine getInstance(MyFragmentActivity activity) {
		return new CommandDefine(activity);
	}

	/**
	 * Clearing the handle makes a second call, or a cancel after it, do nothing.
	 */
	public void stopBackground() {
		if (stop != null) {
			stop.stop();
			stop = null;
		}
	}

	/**
	 * Runs the job off the main thread behind a progress dialog; a running one is stopped first,
	 * and cancelling the dialog stops the job.
	 */
	public void showBackgroundDialog(final Runnable job) {
		// Stopped before the handle is replaced, so the earlier job is not left running with no
		// way to stop it.
		if (stop != null)
			stop.stop();
		stop = MyBaseUtils.startBackgroundJob(activity, new MyBaseUtils.backgroundJobInterface() {
			@Override
			public String getTitle() {
				return null;
			}

			@Override
			public DialogInterface.OnCancelListener getOnCancelListener() {
				return new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						stopBackground();
					}
				};
			}

			@Override
			public String getMessage() {
				return "正在获取数据...";
			}

			@Override
			public Runnable getJob() {
				return job;
			}
		});
	}

	/** Null for empty or unreadable text. */
	public static Date parserTime(String time) {
		if (TextUtils.isEmpty(time))
			return null;
		try {
			// A new format on each call, as SimpleDateFormat must not be shared between threads;
			// text after the time is ignored.
			return new SimpleDateFormat(TimeFormat).parse(time.trim());
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * Same pattern as the parser, on a 24-hour clock.
	 */
	public static String parserTime(Date date) {
		return new SimpleDateFormat(TimeFormat).format(date);
	}
}
