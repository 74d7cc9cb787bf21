/*
 * Base for work run by a ParentTimer worker. The worker sets currThread, calls MyRun, then calls
 * Reset and Destroy; delayTime holds the absolute start time in milliseconds, or 0 to run at once.
 * MyCancel flags the task and interrupts its thread.
 */
package com.fenvatix.net.http;

public abstract class MyTask {
	protected Thread currThread;
	protected boolean isCancel;
	private long delayTime;

	/**
	 * 线程运行
	 */
	public abstract void MyRun();

	/**
	 * 设置当前运行任务的线程
	 */
	void SetCurrThread(Thread thre) {
		this.currThread = thre;
	}

	/**
	 * 设置线程开始时间
	 */
	void SetDelayTime(long Delay) {
		this.delayTime = Delay;
	}

	long GetDelayTime() {
		return delayTime;
	}

	/**
	 * 取消任务
	 */
	public void MyCancel() {
		// Only the first cancel interrupts; currThread stays null until a worker picks the task
		// up.
		if (!isCancel) {
			isCancel = true;
			if (currThread != null) {
				currThread.interrupt();
			}
		}
	}

	/**
	 * 任务是否已取消
	 */
	public boolean isCancel() {
		return isCancel;
	}

	public void Reset() {
		currThread = null;
		isCancel=false;
		delayTime=0;
	}

	/**
	 * 销毁任务，释放资源
	 */
	public abstract void Destroy();
	/**
	 * 异常情况的处理
	 */
	public abstract void Exception();

}
