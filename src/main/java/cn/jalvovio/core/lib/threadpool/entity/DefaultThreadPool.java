/*
 * Holds a named pool's settings and, when constructed, registers a matching executor with the
 * ThreadPoolManager singleton unless that name is already taken. execute then passes tasks to that
 * executor by name. An executor created from these settings (core 2, max 4, unbounded priority
 * queue) never runs more than two threads.
 */
package cn.jalvovio.core.lib.threadpool.entity;

import cn.jalvovio.core.lib.threadpool.BasePriorityTask;
import cn.jalvovio.core.lib.threadpool.ThreadPoolManager;
import cn.jalvovio.core.lib.threadpool.bean.ThreadPoolParameters;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.TimeUnit;

/**
 * Description: 默认线程池实体
 */
public class DefaultThreadPool {
	
	public static final String DEFAULT_POOL_NAME = "DEFAULT_THREAD_POOL";
	
	/**
	 * 参数 —— 核心线程数 默认为2
	 */
	protected int corePoolSize;
	/**
	 * 参数 —— 最大线程数 默认为4
	 */
	protected int maxPoolSize;
	/**
	 * 参数 —— 缓冲队列大小
	 */
	protected int queueCapacity;
	/**
	 * 参数 —— 缓冲队列
	 */
	protected BlockingQueue<Runnable> workQueue;
	/**
	 * 参数 —— 拒绝策略类型
	 */
	protected int rejectPolicy;
	/**
	 * 参数 —— 活跃时长 默认为300s
	 */
	protected int keepAliveTime;
	/**
	 * 参数 —— 时间单位
	 */
	protected TimeUnit timeUnit;
	/**
	 * 参数 —— 拒绝策略
	 */
	protected RejectedExecutionHandler handler;
	
	/**
	 * 参数 —— 名称
	 */
	protected String name;
	protected ThreadPoolManager manager;
	
	public DefaultThreadPool(String name) {
		this.corePoolSize = 2;
		this.maxPoolSize = 4;
		this.queueCapacity = 10;
		this.workQueue = new PriorityBlockingQueue<>();
		this.rejectPolicy = 2;//CallerRunsPolicy
		this.keepAliveTime = 300;
		this.timeUnit = TimeUnit.SECONDS;
		this.name = name;
		this.manager = ThreadPoolManager.getInstance();
		// init runs inside this constructor, before any subclass field initializers, so an
		// overriding buildParameters would see subclass fields still zero or null.
		init();
	}
	
	public DefaultThreadPool() {
		this(DefaultThreadPool.DEFAULT_POOL_NAME);
	}
	
	protected boolean init() {
		// If the name is already registered, for example by an earlier execute2, these settings
		// are not applied to that executor.
		if (!manager.hasPool(name)) {
			ThreadPoolParameters parameters = buildParameters();
			int result = manager.createPool(parameters);
			return result == 0 || result == 1 ? true : false;
		} else {
			return true;
		}
	}
	
	protected ThreadPoolParameters buildParameters() {
		ThreadPoolParameters parameters = new ThreadPoolParameters(name);
		parameters.keepAliveTime = keepAliveTime;
		parameters.maxPoolSize = maxPoolSize;
		parameters.corePoolSize = corePoolSize;
		parameters.queueCapacity = queueCapacity;
		parameters.timeUnit = timeUnit;
		parameters.handler = handler;
		parameters.rejectPolicy = rejectPolicy;
		parameters.workQueue = workQueue;
		return parameters;
	}
	
	/**
	 * 提交任务执行
	 */
	public void execute(BasePriorityTask task) {
		// If a shutdown removed the executor, execute2 creates a new one with
		// BaseThreadPoolExecutor defaults (core 4, max 6, 60 seconds, AbortPolicy), not the
		// settings held here.
		manager.execute2(name, task);
	}
	
}
