/*
 * Defers tasks posted from the main looper until a thread calls drain, and runs posts from any
 * other thread at once; lock covers only the hand-off between the two queues, so tasks run outside
 * it.
 */
package app.zaldazo;

import android.os.Looper;

import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 主线程提交的runnable队列，在调用drain()的线程（渲染线程）中执行
 */
public class MainThreadRunQueue {
	public Queue<Runnable> pendingTasks = new LinkedBlockingQueue<>();
	public Queue<Runnable> runningTasks = new LinkedBlockingQueue<>();
	public boolean stopped;
	public final Object lock = new Object();
	public MainThreadRunQueue() {
	}

	public void drain() {
		synchronized (lock) {
			runningTasks.addAll(pendingTasks);
			pendingTasks.clear();
		}
		while (runningTasks.size() > 0) {
			runningTasks.poll().run();
		}
	}

	public void quit() {
		this.stopped = true;
	}

	/**
	 * 在主线程调用时加入待执行队列（同一任务只保留一次），其他线程调用时直接执行。
	 */
	public void post(Runnable runnable) {
		if (stopped) {
			return;
		}
		if (runnable == null) {
			return;
		}
		if (Looper.getMainLooper() == Looper.myLooper()) {
			synchronized (lock) {
				// Removing first moves a repeated task to the tail, so it runs once per drain.
				pendingTasks.remove(runnable);
				pendingTasks.offer(runnable);
			}
		} else {
			runnable.run();
		}
	}

}
