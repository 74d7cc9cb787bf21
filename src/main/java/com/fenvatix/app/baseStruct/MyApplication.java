/*
 * Application subclass kept as a process-wide singleton: the constructor stores the instance in a
 * static field, so any code can reach it through getApplication(). It holds two refresh flags, one
 * for the home screen and one for the favorites screen, plus a notification-shown flag. It builds
 * a My_Activity_Service_Manager in onCreate, and every push, pop and current call for activities
 * and services is passed on to it, so those calls need onCreate to have run first. It also hands
 * out background Loopers backed by new HandlerThreads.
 */
package com.fenvatix.app.baseStruct;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;

public class MyApplication extends Application
{
	private static final String TAG = "MyApplication";
	
	public static final String strKey = "YOUR_API_KEY";
	private static MyApplication myself = null;//单例
	private My_Activity_Service_Manager activity_Service_Manager = null;
	private boolean isRelease;
	/**是否刷新首页*/
	private boolean refreshHall;
	/**是否刷新个人中心*/
	private boolean refreshFavorites;
	
	/**完善信息 */
	public boolean isInfoComplete;
	
	public MyApplication()
	{
		// Set here rather than in onCreate so the static getter works as soon as the system
		// constructs the Application.
		myself = this;
	}
	
	public void setAllRefresh()
	{
		refreshHall = true;
		refreshFavorites =true;
		// The flags serve screens that check later through getHallRefresh and getFavoriteRefresh;
		// the broadcasts tell screens already registered for these actions right away.
		sendBroadcast(new Intent("com.lanrilix.main.HallFragmentrefresh"));
		sendBroadcast(new Intent("com.lanrilix.main.FavoritesFragmentrefresh"));
	}
	
	public void resetHallRefresh()
	{
		refreshHall = false;
	}
	
	public boolean getHallRefresh()
	{
		return refreshHall;
	}
	
	public void FavoriteRefresh()
	{
		refreshFavorites = true;
	}
	
	public void resetFavoriteRefresh()
	{
		refreshFavorites = false;
	}
	
	public boolean getFavoriteRefresh()
	{
		return refreshFavorites;
	}
	
	/**取消通知信息*/
	public final int notifiID = 0;
	public void cancel_Notification(boolean onlyclear)
	{
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(notifiID);
		// With onlyclear true only the notification is removed; otherwise isshowNotifi is also
		// turned off.
		if(!onlyclear)
		isshowNotifi = false;
	}
	public boolean isshowNotifi = true;

	/**生成线程后台工作Looper(带消息循环)*/
	public Looper generate_BackLoop(String name)
	{
		// A null name becomes the uptime in milliseconds, giving a thread name such as
		// "MyApplication[123456]".
		if(name==null) 
			name = ""+SystemClock.elapsedRealtime();
		
		HandlerThread handlerThread= new HandlerThread("MyApplication["+name+"]");
        handlerThread.start();
         // getLooper blocks until the started thread has prepared its Looper; the thread keeps
         // running until the caller quits that Looper.
         return handlerThread.getLooper();
	}
	/**获得此应用Application对象*/
	public static MyApplication getApplication()
	{
		return myself;
	}
	/**获得此应用Application对象*/
	public static MyApplication getApplication(Application application)
	{
		// Casts the given Application, and falls back to the static instance only when it is null.
		return application!=null?(MyApplication)application:myself;
	}
	
	/**压入新的Activity*/
	public void pushActivity(Activity activity)
	{
		activity_Service_Manager.pushActivity(activity);
	}
	/**压入新的Service*/
	public void pushService(MyService service)
	{
		activity_Service_Manager.pushService(service);
	}
	
	/**主动取出新的Activity*/
	public void popActivity(Activity activity)
	{
		activity_Service_Manager.popActivity(activity);
	}
	/**主动取出新的Service*/
	public void popService(MyService service)
	{
		activity_Service_Manager.popService(service);
	}
	
	/**取出 除myClass新的Service*/
	public void popAllServiceExceptOne(Class<?> myClass)
	{
		activity_Service_Manager.popAllServiceExceptOne(myClass);
	}
	
	/**取出当前页面Activity*/
	public Activity currentActivity()
	{
		return activity_Service_Manager.currentActivity();
	}
	
	/**取出当前页面Service*/
	public MyService currentService()
	{
		return activity_Service_Manager.currentService();
	}
	
	/**取出 除myClass新的Activity（包括MainActivity） */
	public void popAllActivityExceptOne(Class<?> myClass)
	{
		activity_Service_Manager.popAllActivityExceptOne(myClass);
		onReleaseSource();
	}
	@Override
	public void onCreate()
	{
		super.onCreate();
		activity_Service_Manager=new My_Activity_Service_Manager(); 
	}
	
	@Override
	public void onLowMemory()
	{
		super.onLowMemory();
	}
	@Override
	public void onTerminate()
	{
		super.onTerminate();
		onReleaseSource();
	}
	
	private void onReleaseSource()
	{
		// The guard makes release run at most once, whether it is reached from
		// popAllActivityExceptOne or from onTerminate.
		if(!isRelease)
		{
			isRelease = true;
			
		}
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
	}
}
