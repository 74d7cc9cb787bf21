package com.fenvatix.net.http;

/**
 * Uses one daemon worker, restarted when it has exited after being idle.
 */
public class SingleTaskTimer extends ParentTimer {
	private timerThread thread;

	@Override
	public void close() {
		synchronized (lock) {
			super.close();
			if (thread != null) {
				thread.isClose = true;
				lock.notifyAll();
			}
		}
	}

	@Override
	public void schedule(final MyTask task, int delay) {
		super.schedule(task, delay);
		synchronized (lock) {
			// A worker that is not alive or is closed is marked closed and replaced before the task is
			// queued.
			if (thread == null || !thread.isAlive() || thread.isClose) {
				if (thread != null)
					thread.isClose = true;
				thread = null;
				thread = new timerThread();
				thread.setDaemon(true);
				thread.start();
			}
			insertTask(task);
		}
	}
}
