package cn.jalvovio.core.lib.threadpool.entity;

import cn.jalvovio.core.lib.threadpool.BasePriorityTask;
import cn.jalvovio.core.lib.threadpool.ThreadPoolManager;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Description: 默认定时任务线程池
 */
public class DefaultScheduledThreadPool {
	
	protected String name;
	protected int poolSize;
	protected ThreadPoolManager manager;
	
	/**
	 * Registers a 4-thread pool under one fixed name on construction; every instance schedules
	 * onto that same shared pool.
	 */
	protected DefaultScheduledThreadPool() {
		this.name = "DEFAULT_SCHEDULED_THREAD_POOL";
		this.poolSize = 4;
		this.manager = ThreadPoolManager.getInstance();
		init();
	}
	
	protected boolean init() {
		if (!manager.hasScheduledPool(name)) {
			manager.getOrCreateScheduledPool(name, poolSize);
			return manager == null ? false : true;
		} else {
			return true;
		}
	}
	
	/**
	 * 提交定时任务(执行一次)
	 *
	 * @param task         任务
	 * @param initialDelay 任务延迟时长
	 * @param unit         延迟时间单位
	 * @see TimeUnit
	 */
	public ScheduledFuture schedule(BasePriorityTask task, long initialDelay, TimeUnit unit) {
		// Returns null once the manager has shut down and removed this pool, since scheduleTask
		// does not recreate it.
		return manager.scheduleTask(name, task, initialDelay, unit);
	}
	
	/**
	 * 定时重复任务
	 *
	 * @param task         任务
	 * @param initialDelay 任务延迟时长
	 * @param period       循环周期
	 * @param unit         延迟时间单位
	 * @see TimeUnit
	 */
	public ScheduledFuture scheduleAtFixedRate(BasePriorityTask task, long initialDelay, long period, TimeUnit unit) {
		// The scheduled pool orders work by due time, so task priority plays no part here.
		return manager.scheduleAtFixedRate2(name, task, initialDelay, period, unit);
	}
	
	/**
	 * 定时重复任务
	 *
	 * @param task         任务
	 * @param initialDelay 任务延迟时长
	 * @param delay        循环周期
	 * @param unit         延迟时间单位
	 * @see TimeUnit
	 */
	public ScheduledFuture scheduleWithFixedDelay(BasePriorityTask task, long initialDelay, long delay, TimeUnit unit) {
		return manager.scheduleWithFixedDelay2(name, task, initialDelay, delay, unit);
	}
	
}
