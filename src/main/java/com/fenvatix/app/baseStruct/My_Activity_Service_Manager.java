/*
 * Keeps the app's open activities and services on two stacks, each created on its first push, with
 * the most recent entry on top. Popping an entry finishes the component and removes it from its
 * stack. The popAll methods repeat this from the top down until the top entry's class equals the
 * given class or the stack is empty.
 */
package com.fenvatix.app.baseStruct;

import android.app.Activity;

import java.util.Stack;

class My_Activity_Service_Manager
{

	private Stack<Activity> activityStack;
	private Stack<MyService> serviceStack;

	/** 主动取出新的Activity */
	void popActivity(Activity activity)
	{
		if (activity != null)
		{
			activity.finish();
			if (activityStack != null)
			{
				if (activityStack.contains(activity)) activityStack.remove(activity);
				activity = currentActivity();
				if (activity == null)
				{
					return;
				}
			}
		}
	}

	/** 主动取出新的Service */
	void popService(MyService service)
	{
		if (service != null)
		{
			service.finish();
			if (serviceStack != null) serviceStack.remove(service);
		}
	}

	/** 取出当前页面Activity */
	Activity currentActivity()
	{
		return activityStack == null ? null : (activityStack.empty() ? null : activityStack.peek());
	}

	/** 获得前一个页面对象 */
	Activity get_pre()
	{
		// size() - 1 is the top of the stack (the current one), so the previous is size() - 2; null
		// when only one is open.
		return activityStack == null ? null : (activityStack.empty() ? null : get_Activity(activityStack
				.size() - 2));
	}
	
	/**获得栈内页面数量*/
	int get_Activity_Size()
	{
		return activityStack == null ? 0 : (activityStack.empty() ? 0 : activityStack.size());
	}
	
	/** 获得指定位置的页面对象 */
	Activity get_Activity(int position)
	{
		// Indexes from the bottom, so 0 is the first activity pushed; out-of-range positions give
		// null.
		return  activityStack == null ? null : (activityStack.empty() ? null : (position >= 0
				&& position <= activityStack.size() - 1 ? activityStack.get(position) : null));
	}

	/** 取出当前页面Service */
	MyService currentService()
	{
		return serviceStack == null ? null : (serviceStack.empty() ? null : serviceStack.peek());
	}

	/** 压入新的Activity */
	void pushActivity(Activity activity)
	{
		if (activity != null)
		{
			if (activityStack == null) activityStack = new Stack<Activity>();
			activityStack.add(activity);
		}
	}

	/** 压入新的Service */
	void pushService(MyService service)
	{
		if (service != null)
		{
			if (serviceStack == null) serviceStack = new Stack<MyService>();
			serviceStack.add(service);
		}
	}

	/** 取出 除jumpActivity页面外新的Activity（包括MainActivity） */
	void popAllActivityExceptOne(Class<?> jumpActivity)
	{
		Activity activity;
		while (true)
		{
			activity = currentActivity();
			// The class must match exactly, so a subclass does not stop the loop; with [Main, A,
			// B] and Main.class, B and then A are popped and Main stays. Anything below the match
			// also stays.
			if (activity == null || activity.getClass().equals(jumpActivity)) break;
			popActivity(activity);
		}
	}

	/** 取出 除exceptService外的Service */
	void popAllServiceExceptOne(Class<?> exceptService)
	{
		MyService service;
		while (true)
		{
			service = currentService();
			// Same rule for services: the loop stops at the first service from the top whose exact
			// class matches.
			if (service == null || service.getClass().equals(exceptService)) break;
			popService(service);
		}
	}
}
