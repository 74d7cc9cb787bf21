/*
 * Spreads queued tasks over a fixed number of worker threads that share the base class queue and
 * lock. Each schedule replaces dead or closed workers before queuing, and close marks every worker
 * closed and wakes them.
 */
package com.fenvatix.net.http;

public class MoreTaskTimer extends ParentTimer {
	private timerThread[] threads;
	private int channelNums;

	public MoreTaskTimer(int channelNums) {
		// Counts below one become one, so new MoreTaskTimer(0) still runs a single worker.
		this.channelNums=channelNums<1?1:channelNums;
	}

	public int getChannelNums() {
		return channelNums;
	}

	@Override
	public void close() {
		synchronized (lock) {
			super.close();
			if (threads != null) {
				for (int i = 0; i < threads.length; i++)
					if (threads[i] != null)
						threads[i].isClose = true;
				lock.notifyAll();
			}
		}
	}

	@Override
	public void schedule(MyTask task) {
		schedule(task, 0);
	}

	@Override
	public void schedule(final MyTask task, int delay) {
		super.schedule(task, delay);
		synchronized (lock) {
			checkThread();
			insertTask(task);
		}
	}

	/**
	 * Called under lock; afterwards every slot holds a started worker that is not marked closed.
	 */
	private void checkThread() {
		if (threads == null)
			threads = new timerThread[channelNums];
		for (int i = 0; i < threads.length; i++) {
			if (threads[i]!=null && (!threads[i].isAlive()||threads[i].isClose)){
				threads[i].isClose = true;
				threads[i]=null;
			}
			if (threads[i] == null) {
				threads[i] = new timerThread();
				threads[i].start();
			}
		}
	}
}
