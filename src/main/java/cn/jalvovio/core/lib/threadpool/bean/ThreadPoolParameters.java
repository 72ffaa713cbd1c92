package cn.jalvovio.core.lib.threadpool.bean;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.TimeUnit;

/**
 * Description: 线程池参数
 */
public class ThreadPoolParameters {
	
	/**
	 * 参数 —— 名称
	 */
	public String name;
	/**
	 * 参数 —— 核心线程数 默认为4
	 */
	public int corePoolSize = 4;
	/**
	 * 参数 —— 最大线程数 默认为6
	 */
	public int maxPoolSize = 6;
	/**
	 * 参数 —— 缓冲队列大小，默认为10
	 */
	public int queueCapacity = 10;
	/**
	 * 参数 —— 缓冲队列，默认为按优先级排序的PriorityBlockingQueue
	 */
	public BlockingQueue<Runnable> workQueue = new PriorityBlockingQueue<>();
	/**
	 * 参数 —— 拒绝策略类型（0:使用handler 1:Abort 2:CallerRuns 3:Discard 4:DiscardOldest），默认为2
	 */
	public int rejectPolicy = 2;
	/**
	 * 参数 —— 活跃时长 默认为60s
	 */
	public int keepAliveTime = 60;
	/**
	 * 参数 —— 时间单位
	 */
	public TimeUnit timeUnit = TimeUnit.SECONDS;
	/**
	 * 参数 —— 拒绝策略
	 */
	public RejectedExecutionHandler handler;
	
	/**
	 * 构造函数
	 *
	 * @param name 线程池名称
	 */
	public ThreadPoolParameters(String name) {
		// Keeps every default, including its own unbounded PriorityBlockingQueue, so threads stay
		// at corePoolSize 4 and queued tasks must be Comparable.
		this.name = name;
	}
	
	/**
	 * 构造函数
	 *
	 * @param name          线程池名称
	 * @param keepAliveTime 活动时长
	 * @param corePoolSize  核心线程数
	 * @param rejectPolicy  拒绝策略
	 */
	public ThreadPoolParameters(String name, int keepAliveTime, int corePoolSize, int rejectPolicy) {
		// maxPoolSize stays 6, so corePoolSize above 6 makes ThreadPoolExecutor throw
		// IllegalArgumentException.
		this.name = name;
		this.keepAliveTime = keepAliveTime;
		this.corePoolSize = corePoolSize;
		this.rejectPolicy = rejectPolicy;
	}
	
	/**
	 * 构造函数
	 *
	 * @param name          线程池名称
	 * @param corePoolSize  核心线程数
	 * @param maxPoolSize   最大线程数
	 * @param keepAliveTime 活动时长
	 * @param queueCapacity 任务队列容量
	 * @param rejectPolicy  拒绝策略
	 */
	public ThreadPoolParameters(String name, int corePoolSize, int maxPoolSize, int keepAliveTime, int queueCapacity, int rejectPolicy) {
		this.name = name;
		this.corePoolSize = corePoolSize;
		this.maxPoolSize = maxPoolSize;
		this.keepAliveTime = keepAliveTime;
		this.queueCapacity = queueCapacity;
		// Bounded queue: with core 2, max 4 and capacity 10, 14 tasks fit while none finish, and
		// the 15th goes to rejectPolicy. Capacity below 1 throws IllegalArgumentException.
		this.workQueue = new ArrayBlockingQueue<>(queueCapacity);
		this.rejectPolicy = rejectPolicy;
	}
	
	/**
	 * 构造函数
	 *
	 * @param name          线程池名称
	 * @param keepAliveTime 活动时长
	 * @param corePoolSize  核心线程数
	 * @param handler       处理类
	 */
	public ThreadPoolParameters(String name, int keepAliveTime, int corePoolSize, RejectedExecutionHandler handler) {
		this.name = name;
		this.keepAliveTime = keepAliveTime;
		this.corePoolSize = corePoolSize;
		// rejectPolicy 0 makes createPool pass handler as given, so it must not be null there.
		this.rejectPolicy = 0;
		this.handler = handler;
	}
	
	/**
	 * 构造函数
	 *
	 * @param name          线程池名称
	 * @param corePoolSize  核心线程数
	 * @param maxPoolSize   最大线程数
	 * @param keepAliveTime 活动时长
	 * @param queueCapacity 任务队列容量
	 * @param handler       处理类
	 */
	public ThreadPoolParameters(String name, int corePoolSize, int maxPoolSize, int keepAliveTime, int queueCapacity, RejectedExecutionHandler handler) {
		this.name = name;
		this.corePoolSize = corePoolSize;
		this.maxPoolSize = maxPoolSize;
		this.keepAliveTime = keepAliveTime;
		this.queueCapacity = queueCapacity;
		this.workQueue = new ArrayBlockingQueue<>(queueCapacity);
		this.rejectPolicy = 0;
		this.handler = handler;
	}
}
