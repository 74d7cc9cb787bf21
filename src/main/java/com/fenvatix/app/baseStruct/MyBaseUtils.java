/*
 * Static helpers that show dialogs tied to a MonitoredManagerInterface screen and keep them in
 * step with its lifecycle. startBackgroundJob builds a ProgressDialog on the main thread and runs
 * the caller's job on a new thread inside BackgroundJob. ShowAlertDialog builds an AlertDialog and
 * starts an alertDialogJob thread that waits for a button press or a cancel. Both job classes
 * register as lifecycle listeners: they hide the dialog when the screen stops, show it when it
 * starts and tear down on release, and each posts its dismissal back to the main Handler. The
 * static fields back and alertDialog hold the most recent job of each kind.
 */
package com.fenvatix.app.baseStruct;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;

import com.lanrilix.app.baseActivity.MonitoredManagerInterface;

import java.util.concurrent.CountDownLatch;

public class MyBaseUtils
{
	public interface SingleChoiceDialogListener
	{
		/** AlertDialog.Builder的setIcon里面需要的资源ID,若不使用 则小于等于0 */
		public int getIcon();

		/** AlertDialog.Builder的setTitle里面需要的title值,若不使用 则为null */
		String getTitle();

		/** 非自定义Dialog 按钮需要显示的Text */
		String getPositiveButton();

		/** 单选时间监听 */
		DialogInterface.OnClickListener getSingleChoiceListener();

		/** 点击 主键回调（dialog） 监听 */
		DialogInterface.OnClickListener getPositiveButtonListener();

		String[] getStrings();
	}

	public interface ShowAlertDialogInterface
	{
		/** alertDialog使用该方法获得参数，请注意以下几点： <br>
		 * 1:不可多次调用 <br>
		 * 2:不提供 cancelable 回调 则为不允许主动退出dialog<br>
		 * 3:view 不会主动进行横竖屏适配,请开发者自行处理<br> */
		public View onCreateView(LayoutInflater inflater);

		/** null则不显示title */
		public String getTitle();

		/** 若为null or "" 则不显示dialog的 message内容 */
		public String getMessage();

		/** 若为null or "" 则不显示dialog的 左button-点击退出dialog */
		public String getLefText();

		/** 若为null or "" 则不显示dialog的 中间button-点击退出dialog */
		public String getCenterText();

		/** 若为null or "" 则不显示dialog的 右button-点击退出dialog */
		public String getRightText();

		/** 点击 左键回调（dialog且在线程内） 监听,请不要进行耗时操作 */
		public Runnable getLeftJob();

		/** 点击 中间键回调（dialog且在线程内） 监听,请不要进行耗时操作 */
		public Runnable getCenterJob();

		/** 点击 右键回调（dialog且在线程内） 监听 ,请不要进行耗时操作 */
		public Runnable getRightJob();

		/** 退出 回调监听 若null则不允许主要退出dialog */
		public OnCancelListener getOnCancelListener();
	}

	public interface backgroundJobInterface
	{
		/** null则不显示title */
		public String getTitle();

		/** 若为null or "" 则不显示dialog的message内容 */
		public String getMessage();

		/** 若需要执行job则此方法必须是自动退出的方法<br>
		 * 不可调用 finish方法 <br>
		 * 该回调内完成任务后自动退出并解除界面显示 */
		public Runnable getJob();

		/** 后台交互通知Dialog是否退出(若不可以退出 应该在本方法return 提示过程不可被关闭) */
		public OnCancelListener getOnCancelListener();
	}

	/** 生成提示选择窗口 */
	public static Dialog showSingleChoiceDialog(Context context,
			final SingleChoiceDialogListener singleChoiceDialogListener_origin)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		if (singleChoiceDialogListener_origin.getIcon() > 0)
			builder.setIcon(singleChoiceDialogListener_origin.getIcon());
		if (singleChoiceDialogListener_origin.getTitle() != null)
			builder.setTitle(singleChoiceDialogListener_origin.getTitle());
		// The first item (index 0) is preselected, and tapping outside the dialog dismisses it.
		builder.setSingleChoiceItems(singleChoiceDialogListener_origin.getStrings(), 0,
				singleChoiceDialogListener_origin.getSingleChoiceListener());
		builder.setPositiveButton(singleChoiceDialogListener_origin.getPositiveButton(),
				singleChoiceDialogListener_origin.getPositiveButtonListener());
		Dialog singleChoiceDialog = builder.create();
		singleChoiceDialog.setCanceledOnTouchOutside(true);
		return singleChoiceDialog;
	}

	/**
	 * Runs the job off the main thread while its ProgressDialog is on screen; the worker then
	 * blocks in StopBackgroundJob.open until stop() is called, and only after that posts the
	 * dismissal.
	 */
	private static class BackgroundJob extends MonitoredManagerInterface.LifeCycleAdapter
			implements Runnable
	{
		private final MonitoredManagerInterface mActivity;
		private ProgressDialog mDialog;
		private final Runnable mJob;
		private final StopBackgroundJob stop;
		private final Handler mHandler;

		public BackgroundJob(MonitoredManagerInterface activity, Runnable job,
				ProgressDialog dialog, Handler handler, StopBackgroundJob stop)
		{
			super(activity);
			mActivity = activity;
			this.mDialog = dialog;
			mJob = job;
			this.stop = stop;
			mHandler = handler;
			// The dialog is shown only if the screen is resumed at construction time; otherwise
			// onActivityStarted shows it later.
			if (activity.isResume()) mDialog.show();
		}

		@Override
		public void run()
		{
			if (mJob == null)
			{
				// With no job, the dialog is dismissed right away and the latch is released so
				// nothing waits on it.
				mHandler.post(mCleanupRunner);
				stop.stop();
				return;
			}
			try
			{
				// If the screen is no longer resumed, the job is skipped and only the cleanup in
				// finally runs; if the job throws, open is skipped and the cleanup still runs.
				if (mActivity.isResume())
				{
					mJob.run();
					stop.open();
					return;
				}
			} finally
			{
				// Dismissal has to happen on the main thread, so it is posted instead of being run
				// on this worker.
				mHandler.post(mCleanupRunner);
			}
		}

		private final Runnable mCleanupRunner = new Runnable()
		{
			@Override
			public void run()
			{
				if (mDialog != null)
				{
					if (mDialog != null && mDialog.getWindow() != null)
					{
						mDialog.dismiss();
						mDialog = null;
					}
					// Unregisters from the screen so later lifecycle events no longer touch the
					// dismissed dialog.
					mActivity.removeLifeCycleListener(BackgroundJob.this);
				}
			}
		};

		@Override
		public void onActivityStopped(MonitoredManagerInterface activity)
		{
			if (mDialog != null) mDialog.hide();
		}

		@Override
		public void onActivityStarted(MonitoredManagerInterface activity)
		{
			if (mDialog != null) mDialog.show();
		}

		@Override
		public void onReleaseSource()
		{
			// Drops any pending cleanup, dismisses the dialog directly, then releases the latch so
			// a worker blocked in open() can finish.
			mHandler.removeCallbacks(mCleanupRunner);
			if (mDialog != null && mDialog.getWindow() != null)
			{
				mDialog.dismiss();
				mDialog = null;
			}
			if (stop != null) stop.stop();
			back = null;
		}
	}

	/**
	 * One-shot gate built on a CountDownLatch with a count of 1: open() blocks the worker until
	 * stop() counts it down, and further stop() calls change nothing once the count is zero.
	 */
	public static class StopBackgroundJob
	{
		public StopBackgroundJob()
		{
			latch = new CountDownLatch(1);
		}

		private CountDownLatch latch;

		void open()
		{
			try
			{
				latch.await();
			} catch (InterruptedException e)
			{
				throw new RuntimeException(e);
			}
			// Cleared after the wait so that later stop() calls skip the latch.
			latch = null;
		}

		public void stop()
		{
			// Read once: the worker may drop the latch between the check and the call.
			CountDownLatch l = latch;
			if (l != null) l.countDown();
		}
	}

	/**
	 * The most recent BackgroundJob and the most recent alertDialogJob; a new job of the same kind
	 * unregisters the old one's lifecycle listener.
	 */
	private static BackgroundJob back;
	private static alertDialogJob alertDialog;

	/** 以UI无感知方式 后台处理任务 不可在该方法调用Runnable内调用finish <br>
	 * 此方法很安全 可以放心调用 */
	public static StopBackgroundJob startBackgroundJob(
			final MonitoredManagerInterface monitoredManager,
			final backgroundJobInterface backJobInterface)
	{
		final Handler Mainhandler = new Handler(Looper.getMainLooper());
		final StopBackgroundJob stop = new StopBackgroundJob();
		// The returned StopBackgroundJob goes back to the caller at once, before this posted
		// runnable builds the dialog on the main thread.
		Mainhandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				// If the screen is not resumed when the post runs, the gate is released and no
				// dialog or thread is created.
				if (!monitoredManager.isResume())
				{
					stop.stop();
					return;
				}
				ProgressDialog dialog = new ProgressDialog(monitoredManager.getMyContext());
				dialog.setTitle(backJobInterface.getTitle());
				dialog.setMessage(backJobInterface.getMessage());
				dialog.setIndeterminate(true);
				dialog.setCancelable(true);
				dialog.setCanceledOnTouchOutside(false);
				dialog.setOnCancelListener(backJobInterface.getOnCancelListener());
				// The previous job is detached from the screen's lifecycle before the new one
				// replaces it.
				if (back != null)
				{
					monitoredManager.removeLifeCycleListener(back);
					back = null;
				}
				back = new BackgroundJob(monitoredManager, backJobInterface.getJob(), dialog,
						Mainhandler, stop);
				new Thread(back).start();
			}
		});
		return stop;
	}

	/**
	 * Keeps an AlertDialog in step with the screen and, on its own thread, waits on the latch it
	 * shares with the dialog's buttons and cancel listener; once the latch opens, the dialog is
	 * dismissed on the main thread.
	 */
	private static class alertDialogJob extends MonitoredManagerInterface.LifeCycleAdapter
			implements Runnable
	{
		private final MonitoredManagerInterface mActivity;
		private AlertDialog mDialog;
		private final Handler mHandler;
		private final CountDownLatch count;

		public alertDialogJob(MonitoredManagerInterface activity, AlertDialog dialog,
				Handler handler, CountDownLatch count)
		{
			super(activity);
			mActivity = activity;
			this.mDialog = dialog;
			mHandler = handler;
			this.count = count;
			if (activity.isResume()) dialog.show();
		}

		@Override
		public void run()
		{
			try
			{
				// If the screen is not resumed, the wait is skipped and the posted cleanup runs at
				// once; an interrupt also ends in cleanup.
				if (mActivity.isResume())
				{
					if (count != null) count.await();
					return;
				}
			} catch (InterruptedException e)
			{
				return;
			} finally
			{
				mHandler.post(mCleanupRunner);
			}
		}

		private final Runnable mCleanupRunner = new Runnable()
		{
			@Override
			public void run()
			{
				if (mDialog != null)
				{
					mActivity.removeLifeCycleListener(alertDialogJob.this);
					if (mDialog != null && mDialog.getWindow() != null)
					{
						mDialog.dismiss();
						mDialog = null;
					}
				}
			}
		};

		@Override
		public void onActivityStopped(MonitoredManagerInterface activity)
		{
			if (mDialog != null) mDialog.hide();
		}

		@Override
		public void onActivityStarted(MonitoredManagerInterface activity)
		{
			if (mDialog != null) mDialog.show();
		}

		@Override
		public void onReleaseSource()
		{
			mHandler.removeCallbacks(mCleanupRunner);
			if (mDialog != null && mDialog.getWindow() != null)
			{
				mDialog.dismiss();
				mDialog = null;
			}
			// Counting down lets a thread blocked in run() return.
			if (count != null) count.countDown();
			alertDialog = null;
		}
	}

	/** backJobInterface使用该ShowAlertDialog 建议使用该方法提高程序可维护性<br>
	 * 提高监听到操作请求的权限(key和touch除外) <br>
	 * 非UI线程无法调用回调方法 <br> */
	public static void ShowAlertDialog(final MonitoredManagerInterface monitoredManager,
			final ShowAlertDialogInterface shoInterface)
	{
		// With no screen nothing is shown; otherwise the dialog is built only if the screen is
		// still resumed when the main thread runs the post.
		if (monitoredManager == null) return;
		final Handler Mainhandler = new Handler(Looper.getMainLooper());
		Mainhandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				if (monitoredManager.isResume())
				{
					creatAlertDialog(monitoredManager, shoInterface, Mainhandler);
				}
			}
		});
	}

	private static void creatAlertDialog(final MonitoredManagerInterface monitoredManager,
			final ShowAlertDialogInterface shoInterface, Handler Mainhandler)
	{
		if (alertDialog != null)
		{
			alertDialog.finish();
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(monitoredManager.getMyContext());
		if (shoInterface.getTitle() != null)
		{
			builder.setTitle(shoInterface.getTitle());
		}
		if (shoInterface.getMessage() != null)
		{
			builder.setMessage(shoInterface.getMessage());
		}
		// Every button and the cancel listener count this latch down, so whichever happens first
		// releases the waiting alertDialogJob thread.
		final CountDownLatch count = new CountDownLatch(1);
		if (shoInterface.getLefText() != null)
		{
			// Left maps to the positive button, center to neutral and right to negative, and a
			// null label leaves that button out; the latch is released before the caller's job
			// runs.
			builder.setPositiveButton(shoInterface.getLefText(),
					new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							count.countDown();
							if (shoInterface.getLeftJob() != null) shoInterface.getLeftJob().run();
						}
					});
		}
		if (shoInterface.getCenterText() != null)
		{
			builder.setNeutralButton(shoInterface.getCenterText(),
					new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							count.countDown();
							if (shoInterface.getCenterJob() != null)
								shoInterface.getCenterJob().run();
						}
					});
		}
		if (shoInterface.getRightText() != null)
		{
			builder.setNegativeButton(shoInterface.getRightText(),
					new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							count.countDown();
							if (shoInterface.getRightJob() != null)
								shoInterface.getRightJob().run();
						}
					});
		}
		// Any earlier alertDialogJob is detached from the screen before the new one is stored in
		// the static field.
		if (alertDialog != null)
		{
			monitoredManager.removeLifeCycleListener(alertDialog);
			alertDialog = null;
		}
		if (monitoredManager.isResume())
		{
			View view = shoInterface.onCreateView(monitoredManager.getLayoutInflater());
			if (view != null) builder.setView(view);
			AlertDialog dialog = builder.create();
			// Without a cancel listener the dialog cannot be cancelled with back, so only a button
			// press or a release ends it.
			if (shoInterface.getOnCancelListener() == null)
				dialog.setCancelable(false);
			else
			{
				dialog.setOnCancelListener(new OnCancelListener()
				{
					@Override
					public void onCancel(DialogInterface dialog)
					{
						shoInterface.getOnCancelListener().onCancel(dialog);
						count.countDown();
					}
				});
			}
			dialog.setCanceledOnTouchOutside(false);
			alertDialog = new alertDialogJob(monitoredManager, dialog, Mainhandler, count);
			new Thread(alertDialog).start();
		}
	}
}
