/*
 * Shared queue and scheduling for the worker timers. schedule resets a task and stamps its start
 * time; subclasses then start workers and call insertTask. Each timerThread takes tasks from the
 * list under lock and waits on the lock while the queue is empty or the chosen task is not yet
 * due. A worker that finds the queue empty twice in a row, across a wait of up to ten seconds,
 * exits.
 */
package com.fenvatix.net.http;

import java.util.ArrayList;

public abstract class ParentTimer {
	/**
	 * Zero-length array used only as a monitor for all queue access and waits.
	 */
	protected byte[] lock = new byte[0];
	private ArrayList<MyTask> tasks = new ArrayList<MyTask>();
	private boolean sequence=false;

	public void close() {
		
	}	
	public boolean isEmpty(){
		return tasks==null?true:tasks.isEmpty();
	}
	public int size() {
		return tasks == null ? 0 : tasks.size();
	}

	/**
	 * A task already queued is moved to the end rather than duplicated; notifyAll wakes waiting
	 * workers.
	 */
	protected void insertTask(MyTask task) {
		synchronized (lock) {
			if(tasks.contains(task))
				tasks.remove(task);
			tasks.add(task);
			lock.notifyAll();
		}
	}


	public void set_Order(boolean sequence){
		this.sequence=sequence;
	}
	// 多线程的执行队列
	public void schedule(MyTask task) {
		schedule(task, 0);
	}

	/**
	 * Reset clears cancel and delay, so a delay of zero or less runs the task as soon as a worker
	 * takes it. A delay of 2000 at time T stores T+2000.
	 */
	protected void schedule(final MyTask task,int delay) {
		if (task == null)
			return;
		if(lock==null)
			lock=new byte[0];
		if(tasks==null)
			tasks=new ArrayList<MyTask>();
		task.Reset();
		if(delay>0)
			task.SetDelayTime(System.currentTimeMillis() + delay);
	}
	protected class timerThread extends Thread{
		/**
		 * Set after one empty wait; a second empty check while it is set ends the thread.
		 */
		private boolean checkcanDeaed;
		boolean isClose;
		public timerThread() {
			super("timerThread");
		}

		public void run() {
			while (!isClose) {
				MyTask task = null;
				synchronized (lock) {
					if (isEmpty()) {
						if (checkcanDeaed) {
							isClose = true;
							return;
						}
						try {
							checkcanDeaed = true;
							lock.wait(10 * 1000);
						} catch (Exception e) {

						}
						continue;
					}
					checkcanDeaed=false;
					int index=0;
					if(!sequence)
						index=size()-1;
					task = tasks.get(index);
					// Cancelled tasks are dropped without running.
					if (task.isCancel) {
						tasks.remove(index);
						continue;
					}
					long timeToSleep = 0;
					if (task.GetDelayTime() > 0)
						timeToSleep = task.GetDelayTime() - System.currentTimeMillis();
					// Waiting releases the lock until the start time or a notify, then the task is
					// picked again. A start at T+2000 seen at T+500 waits 1500 ms.
					if (timeToSleep > 0) {
						try {
							lock.wait(timeToSleep);
						} catch (InterruptedException e) {
						}
						continue;
					}
					tasks.remove(index);
				}
				// MyRun runs outside the lock, so other workers keep taking tasks. Failures are
				// logged and, unless the task is cancelled, passed to task.Exception; Destroy
				// always follows.
				try {
					task.SetCurrThread(this);
					task.MyRun();
					task.Reset();
				} catch (Exception e) {
					Exception my = new Exception("张三的线程网络数据解析异常");
					if (!task.isCancel)
						task.Exception();
					my.printStackTrace();
					e.printStackTrace();
				} catch (OutOfMemoryError e) {
					Exception my = new Exception("张三的线程网络数据解析异常");
					if (!task.isCancel)
						task.Exception();
					my.printStackTrace();
					e.printStackTrace();
				} finally {
					task.Destroy();
				}
			}
		}
	}
}
