/*
 * Abstract base Service that adds itself to MyApplication's service stack on create and hands
 * itself to bound clients through MyBinder. It creates an ImageController, a Save_Read_Controller
 * and a NetControl on first request and caches them, and it records every receiver registered
 * through it. When the service is destroyed, a one-time release notifies the lifecycle listener,
 * shuts down the controllers, calls the subclass's onReleaseSource, removes the service from the
 * stack and unregisters any receivers still tracked.
 */
package com.fenvatix.app.baseStruct;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;

import com.fenvatix.net.DataCache.ImageController;
import com.fenvatix.net.DataCache.Save_Read_Controller;
import com.fenvatix.net.netcontrollers.NetControl;

import java.util.ArrayList;
import java.util.Hashtable;

public abstract class MyService extends Service implements MyToolsInterface
{
	private static final String TAG = "MyService";
	private final boolean isDebug = false;

	public class MyBinder extends Binder
	{
		public MyService getService()
		{
			return MyService.this;
		}
	}

	private MyBinder mBinder = new MyBinder();

	/**
	 * Tracks one registered receiver; isUnRegister marks it as done so release does not unregister
	 * it twice.
	 */
	private class broadCastEnty
	{
		BroadcastReceiver receiver;
		boolean isUnRegister;
	}

	/**
	 * Both collections are created together on first registration: the table finds a receiver's
	 * entry, and the list keeps registration order for release.
	 */
	private Hashtable<BroadcastReceiver, broadCastEnty> mReceivers;
	private ArrayList<broadCastEnty> mBroadcastReceiver;
	private boolean isEixt;
	private boolean isDestroy;

	@Override
	public IBinder onBind(Intent intent)
	{
		return mBinder;
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		MyApplication application = (MyApplication) getApplication();
		application.pushService(this);
	}

	/**
	 * Static, so it is shared by every MyService subclass: it is set on each start and cleared on
	 * each destroy.
	 */
	public static boolean isAlive;

	@Override
	public void onStart(Intent intent, int startId)
	{
		isAlive = true;
		super.onStart(intent, startId);
	}

	@Override
	public void onDestroy()
	{
		if (!isDestroy)
		{
			isDestroy = true;
			isAlive = false;
			onMyReleaseSource();
			super.onDestroy();
		}
	}

	/**判断是否退出*/
	public boolean isDestroy()
	{
		// Returns the exit flag, which turns true on finish() or on release, not only on destroy.
		return isEixt;
	}
	
	public void finish()
	{
		// Only the first call stops the service; once release or destroy has run, the call does
		// nothing.
		if (!isEixt&&!isDestroy)
		{
			isEixt = true;
			stopSelf();
		}
	}
	public abstract void onReleaseSource();

	public boolean onUnbind(Intent intent)
	{
		return super.onUnbind(intent);
	}

	public void onRebind(Intent intent)
	{
		super.onRebind(intent);
	}

	private boolean isRelease;

	private void onMyReleaseSource()
	{
		if (!isRelease)
		{
			isEixt = true;
			isRelease = true;
			if (lifeCycleListener != null)
			{
				lifeCycleListener.onDestroyed(this);
			}
			if (netController != null)
			{
				netController.OnDestroy();
			}
			if (imagecontroller != null)
			{
				imagecontroller.Exit();
			}
			if (saveReadController != null)
			{
				saveReadController.Destory();
			}
			onReleaseSource();
			MyApplication application = (MyApplication) getApplication();
			// popService calls finish(), which does nothing here because isEixt is already true.
			application.popService(this);
			if (isEmptyBroadcast()) return;
			for (broadCastEnty broad : mBroadcastReceiver)
			{
				if (!broad.isUnRegister)
				{
					broad.isUnRegister = true;
					// Failures are ignored so that one bad receiver does not keep the rest from
					// being unregistered.
					try
					{
						super.unregisterReceiver(broad.receiver);
					} catch (Exception e)
					{
					}
				}
			}
			mBroadcastReceiver.clear();
			mReceivers.clear();
		}
	}

	private boolean isEmptyBroadcast()
	{
		return mBroadcastReceiver == null || mBroadcastReceiver.isEmpty();
	}

	private ImageController imagecontroller;

	@Override
	public ImageController getImageController(int channelNums)
	{
		// channelNums is not read: the first call creates the instance with 2, and later calls
		// return the cached one.
		if (imagecontroller == null) imagecontroller = ImageController.GetInstance(this, 2);
		return imagecontroller;
	}

	private Save_Read_Controller saveReadController;

	@Override
	public Save_Read_Controller getSave_Read_Controller()
	{
		if (saveReadController == null)
		{
			saveReadController = new Save_Read_Controller(this);
		}
		return saveReadController;
	}

	@Override
	public Context getMyContext()
	{
		return this;
	}

	private NetControl netController;

	@Override
	public NetControl getNetControl()
	{
		if (netController != null)
		{
			return netController;
		} else
		{
			netController = new NetControl(this);
			return netController;
		}
	}

	@Override
	public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter)
	{
		if (mBroadcastReceiver == null)
		{
			mBroadcastReceiver = new ArrayList<broadCastEnty>();
			mReceivers = new Hashtable<BroadcastReceiver, broadCastEnty>();
		}
		if (receiver == null)
			return null;
		else if (mReceivers.containsKey(receiver)) return null;
		Intent intent = super.registerReceiver(receiver, filter);
		broadCastEnty entry = new broadCastEnty();
		entry.receiver = receiver;
		entry.isUnRegister = false;
		mBroadcastReceiver.add(entry);
		mReceivers.put(receiver, entry);
		return intent;
	}

	@Override
	public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter,
			String broadcastPermission, Handler scheduler)
	{
		if (mBroadcastReceiver == null)
		{
			mBroadcastReceiver = new ArrayList<broadCastEnty>();
			mReceivers = new Hashtable<BroadcastReceiver, broadCastEnty>();
		}
		if (receiver == null)
			return null;
		else if (mReceivers.containsKey(receiver)) return null;
		Intent intent = super.registerReceiver(receiver, filter, broadcastPermission, scheduler);
		broadCastEnty entry = new broadCastEnty();
		entry.receiver = receiver;
		entry.isUnRegister = false;
		mBroadcastReceiver.add(entry);
		mReceivers.put(receiver, entry);
		return intent;
	}

	@Override
	public void unregisterReceiver(BroadcastReceiver receiver)
	{
		if (receiver == null) return;
		if (mReceivers.containsKey(receiver))
		{
			// Only receivers registered through this service are unregistered; any others are
			// ignored.
			mBroadcastReceiver.remove(mReceivers.remove(receiver));
			super.unregisterReceiver(receiver);
		}
	}

	private LifeCycleListenerInterface lifeCycleListener;

	@Override
	public void setLifeCycleListenerInterface(LifeCycleListenerInterface lifeCycleListener)
	{
		this.lifeCycleListener = lifeCycleListener;
	}
}
