/*
 * Entry point pairing a Context with a ParentTimer. Channel counts below two get a
 * SingleTaskTimer, and larger counts get a MoreTaskTimer with that many workers. AddHttpRequst
 * wraps a request in a NetTask, queues it and returns it for cancelling; Destory closes the
 * workers.
 */
package com.fenvatix.net.http;

import android.content.Context;

public class Net_TaskManager {
	private ParentTimer timer;
	private Context context;

	public static Net_TaskManager GetInstance(Context context) {
		return GetInstance(context, 0);
	}

	/**
	 * A null context yields null rather than an exception.
	 */
	public static Net_TaskManager GetInstance(Context context, int channelNums) {
		if (context ==null)
			return null;
		return new Net_TaskManager(context, channelNums, false);
	}

	public static Net_TaskManager GetInstance(Context context, int channelNums, boolean sequence) {
		if (context ==null)
			return null;
		return new Net_TaskManager(context, channelNums, sequence);
	}

	public void set_Order(boolean sequence) {
		if (timer != null)
			timer.set_Order(sequence);
	}

	private Net_TaskManager(Context context, int channelNums, boolean sequence) {
		this.context = context;
		if (channelNums < 2)
			timer = new SingleTaskTimer();
		else
			timer = new MoreTaskTimer(channelNums);
		// With sequence true, workers take the oldest queued task first; with false, the newest.
		timer.set_Order(sequence);
	}

	public synchronized NetTask AddHttpRequst(NetMessageUpdata updata, Http_RequstData requser) {
		NetTask newTask = new NetTask(updata, requser, context);
		timer.schedule(newTask);
		return newTask;
	}

	/**
	 * Re-queues an existing task. For a positive waitTime, its start becomes now plus waitTime
	 * milliseconds.
	 */
	public void AddHttpRequst(NetTask task, int waitTime) {
		timer.schedule(task, waitTime);
	}
	public void AddHttpRequst(NetTask task) {
		timer.schedule(task);
	}

	public void Destory() {
		if (timer != null)
			timer.close();
	}

	/**
	 * Counts tasks still waiting in the queue, not ones already running.
	 */
	public synchronized int get_TaskLength() {
		return timer == null ? 0 : timer.size();
	}
}
