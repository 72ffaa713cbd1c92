/*
 * Wraps ThreadPoolExecutor so a pool can be built from a ThreadPoolParameters object, with other
 * constructors that pass straight to the JDK ones. With default parameters the work queue is an
 * unbounded PriorityBlockingQueue, so tasks given to execute are ordered by their compareTo and
 * must be Comparable, such as BasePriorityTask.
 */
package cn.jalvovio.core.lib.threadpool;

import cn.jalvovio.core.lib.threadpool.bean.ThreadPoolParameters;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Description:
 * <br/>    按ThreadPoolParameters创建的线程池，默认参数使用PriorityBlockingQueue，可以对有优先级的任务进行排序。
 */
public class BaseThreadPoolExecutor extends ThreadPoolExecutor {
	
	/**
	 * Unlike ThreadPoolManager.createPool, this reads parameters.timeUnit and ignores
	 * rejectPolicy, so a null handler falls back to AbortPolicy. With defaults (core 4, max 6,
	 * unbounded queue) no fifth thread is started, because extra threads are added only when the
	 * queue refuses a task.
	 */
	public BaseThreadPoolExecutor(ThreadPoolParameters parameters) {
		super(parameters.corePoolSize,//核心线程数
				parameters.maxPoolSize,//最大线程数
				parameters.keepAliveTime,//无任务回收
				parameters.timeUnit,
				parameters.workQueue,
				parameters.handler != null ? parameters.handler : new ThreadPoolExecutor.AbortPolicy());
	}
	
	public BaseThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory, RejectedExecutionHandler handler) {
		super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory, handler);
	}
	
	public BaseThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue) {
		super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue);
	}
	
	public BaseThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory) {
		super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory);
	}
	
	public BaseThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue, RejectedExecutionHandler handler) {
		super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, handler);
	}
}
