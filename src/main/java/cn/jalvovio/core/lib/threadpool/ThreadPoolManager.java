/*
 * Keeps a process-wide registry of named executors: plain pools in one map, scheduled pools in
 * another, and cached DefaultThreadPool entities in a third. Plain pools come from createPool,
 * from addPool or on demand from execute2. The shutdown methods remove them, after which the same
 * name can be created again. Scheduled pools must be registered through getOrCreateScheduledPool
 * or addScheduledPool before any schedule call, because the scheduling methods return null rather
 * than create one. getDefaultPool builds entities whose constructors register their executor here
 * under the same name.
 */
package cn.jalvovio.core.lib.threadpool;

import android.text.TextUtils;

import cn.jalvovio.core.lib.threadpool.bean.ThreadPoolParameters;
import cn.jalvovio.core.lib.threadpool.entity.DefaultThreadPool;
import cn.jalvovio.core.lib.threadpool.entity.DownloadThreadPool;
import cn.jalvovio.core.lib.threadpool.entity.NetThreadPool;
import cn.jalvovio.core.lib.threadpool.entity.UploadThreadPool;

import java.util.HashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * <p>
 * Description: 线程池管理器
 * <p>
 * 能够添加、删除、获取一个线程池
 * 能够向指定线程池提交任务
 */
public class ThreadPoolManager {
	
	/**
	 * Created lazily by getInstance. DefaultThreadPool and DefaultScheduledThreadPool fetch the
	 * manager through it, so they share these maps.
	 */
	private static ThreadPoolManager instance;
	private HashMap<String, DefaultThreadPool> defaultPools = new HashMap<>();
	/**
	 * Each path that stores a key first rejects a null or empty name, so a lookup with such a name
	 * yields null.
	 */
	private HashMap<String, ThreadPoolExecutor> executors = new HashMap<String, ThreadPoolExecutor>();
	private HashMap<String, ScheduledThreadPoolExecutor> scheduledExecutors = new HashMap<String, ScheduledThreadPoolExecutor>();
	
	private ThreadPoolManager() {
	}
	
	public static ThreadPoolManager getInstance() {
		if (instance == null) {
			instance = new ThreadPoolManager();
		}
		return instance;
	}
	
	/**
	 * 创建新池子
	 *
	 * @return -1 - failed for parameters invalid
	 */
	public int createPool(ThreadPoolParameters parameters) {
		/**
		 * 失败(-1)：参数无效
		 * 已存在(0)：线程池已存在
		 * 成功(1)：线程池已创建成功
		 */
		if (parameters != null) {
			// An existing name wins: the new parameters are ignored and 0 is returned, so calling
			// this again cannot change a pool's settings.
			if (hasPool(parameters.name)) {
				return 0;
			}
			ThreadPoolExecutor executor;
			
			// 按rejectPolicy选择拒绝策略
			if (parameters.rejectPolicy == 0) {
				// Policy 0 passes parameters.handler unchanged, and the JDK constructor throws
				// NullPointerException when it is null. On every branch keepAliveTime is read as
				// seconds, whatever parameters.timeUnit holds.
				executor = new ThreadPoolExecutor(parameters.corePoolSize,//核心
						parameters.maxPoolSize,//最大
						parameters.keepAliveTime,//回收
						TimeUnit.SECONDS,//单位
						parameters.workQueue,//缓冲队列
						parameters.handler);// 拒绝策略
			} else if (parameters.rejectPolicy == 1) {
				executor = new ThreadPoolExecutor(parameters.corePoolSize, parameters.maxPoolSize, parameters.keepAliveTime, TimeUnit.SECONDS, parameters.workQueue, new ThreadPoolExecutor.AbortPolicy());
			} else if (parameters.rejectPolicy == 2) {
				executor = new ThreadPoolExecutor(parameters.corePoolSize, parameters.maxPoolSize, parameters.keepAliveTime, TimeUnit.SECONDS, parameters.workQueue, new ThreadPoolExecutor.CallerRunsPolicy());
			} else if (parameters.rejectPolicy == 3) {
				executor = new ThreadPoolExecutor(parameters.corePoolSize, parameters.maxPoolSize, parameters.keepAliveTime, TimeUnit.SECONDS, parameters.workQueue, new ThreadPoolExecutor.DiscardPolicy());
			} else if (parameters.rejectPolicy == 4) {
				executor = new ThreadPoolExecutor(parameters.corePoolSize, parameters.maxPoolSize, parameters.keepAliveTime, TimeUnit.SECONDS, parameters.workQueue, new ThreadPoolExecutor.DiscardOldestPolicy());
			} else {
				// Any other value, for example 7, gets the JDK default AbortPolicy.
				executor = new ThreadPoolExecutor(parameters.corePoolSize, parameters.maxPoolSize, parameters.keepAliveTime, TimeUnit.SECONDS, parameters.workQueue);
			}
			
			// addPool refuses a null or empty name, so for such a name the executor built above is
			// not stored, while 1 is still returned.
			addPool(parameters.name, executor);
			return 1;
		} else {
			return -1;
		}
		
	}
	
	/**
	 * 添加新池子
	 *
	 * @param name     池子名称
	 * @param executor 池子
	 */
	public ThreadPoolExecutor addPool(String name, ThreadPoolExecutor executor) {
		// Returns the pool that is actually registered: null for bad input, the given executor for
		// a new name, otherwise the earlier pool, leaving the passed executor unregistered.
		if (TextUtils.isEmpty(name) || executor == null) {
			return null;
		} else {
			if (!hasPool(name)) {
				executors.put(name, executor);
				return executor;
			} else {
				return executors.get(name);
			}
		}
	}
	
	/**
	 * 获取池子，不存在时按默认参数创建
	 *
	 * @param name 池子名称
	 */
	public ThreadPoolExecutor getOrCreatePool(String name) {
		// For a null or empty name createPool stores nothing, so this returns null. A new name
		// gets ThreadPoolParameters defaults, which createPool turns into CallerRunsPolicy over an
		// unbounded priority queue.
		if (TextUtils.isEmpty(name) || !hasPool(name)) {
			createPool(new ThreadPoolParameters(name));
			return executors.get(name);
		} else {
			return executors.get(name);
		}
	}
	
	/**
	 * 是否存在池子
	 *
	 * @param name 池子名称
	 */
	public boolean hasPool(String name) {
		return executors.containsKey(name);
	}
	
	/**
	 * 提交任务执行
	 *
	 * @param name     提交的池子名称
	 * @param runnable 执行任务
	 * @return boolean
	 * <p>
	 * true->已提交执行
	 * false->池子名称为空
	 */
	public synchronized boolean execute2(String name, Runnable runnable) {
		// Returns false only for a null or empty name. If the pool's handler refuses the task, the
		// result is still true, or the handler's exception propagates.
		if (TextUtils.isEmpty(name)) {
			return false;
		} else {
			if (executors.containsKey(name)) {
				executors.get(name).execute(runnable);
			} else {
				// A missing name is created here through BaseThreadPoolExecutor, giving core 4,
				// max 6, 60 seconds and AbortPolicy, not the CallerRunsPolicy that createPool
				// picks for the same defaults. The lock keeps two calls of this method from both
				// creating a pool for one name.
				BaseThreadPoolExecutor executor = new BaseThreadPoolExecutor(new ThreadPoolParameters(name));
				executors.put(name, executor);
				executor.execute(runnable);
			}
			return true;
		}
	}
	
	/**
	 * 关闭指定线程池
	 *
	 * @param name 池子名称
	 */
	public void shutdownPool(String name) {
		if (TextUtils.isEmpty(name) || !executors.containsKey(name)) {
			// do nothing
		} else {
			// shutdown lets queued tasks finish. Removing the entry means a later execute2 with
			// this name starts a fresh executor.
			executors.get(name).shutdown();
			executors.remove(name);
		}
	}
	
	/**
	 * 立即关闭指定线程池
	 *
	 * @param name 池子名称
	 */
	public void shutdownPoolNow(String name) {
		if (TextUtils.isEmpty(name) || !executors.containsKey(name)) {
			// do nothing
		} else {
			// shutdownNow interrupts running tasks and returns the queued ones, which are dropped
			// here.
			executors.get(name).shutdownNow();
			executors.remove(name);
		}
	}
	
	/**
	 * 获取或新建(定时任务)线程池
	 *
	 * @param name     池子名称
	 * @param poolSize 池子容量
	 */
	public ScheduledThreadPoolExecutor getOrCreateScheduledPool(String name, int poolSize) {
		if (TextUtils.isEmpty(name)) {
			return null;
		} else {
			if (!hasScheduledPool(name)) {
				// poolSize matters only on first creation, and later calls return the existing
				// pool unchanged. The cast relies on newScheduledThreadPool returning a
				// ScheduledThreadPoolExecutor.
				ScheduledThreadPoolExecutor executor = (ScheduledThreadPoolExecutor) Executors.newScheduledThreadPool(poolSize);
				addScheduledPool(name, executor);
				return executor;
			} else {
				return scheduledExecutors.get(name);
			}
		}
	}
	
	/**
	 * 添加新的(定时任务)线程池
	 *
	 * @param name     池子名称
	 * @param executor 池子
	 */
	public ThreadPoolExecutor addScheduledPool(String name, ScheduledThreadPoolExecutor executor) {
		if (TextUtils.isEmpty(name) || executor == null) {
			return null;
		} else {
			if (!hasScheduledPool(name)) {
				scheduledExecutors.put(name, executor);
				return executor;
			} else {
				return scheduledExecutors.get(name);
			}
		}
	}
	
	/**
	 * 获取已创建的(定时任务)线程池
	 *
	 * @param name 池子名称
	 */
	public ThreadPoolExecutor getScheduledPool(String name) {
		if (TextUtils.isEmpty(name) || !hasScheduledPool(name)) {
			return null;
		} else {
			return scheduledExecutors.get(name);
		}
	}
	
	/**
	 * 是否存在已创建的(定时任务)线程池
	 *
	 * @param name 池子名称
	 */
	public boolean hasScheduledPool(String name) {
		return scheduledExecutors.containsKey(name);
	}
	
	/**
	 * 指定池子延迟任务
	 *
	 * @param name     池子名称
	 * @param runnable 执行任务
	 * @param delay    延迟时长
	 * @param unit     延迟时间单位
	 * @see TimeUnit
	 */
	public ScheduledFuture scheduleTask(String name, Runnable runnable, long delay, TimeUnit unit) {
		// Nothing is created here: an unregistered name gives null, so callers must check the
		// result.
		if (TextUtils.isEmpty(name) || !scheduledExecutors.containsKey(name)) {
			return null;
		}
		return scheduledExecutors.get(name).schedule(runnable, delay, unit);
	}
	
	/**
	 * 定时重复执行任务
	 *
	 * @param name         池子名称
	 * @param runnable     执行任务
	 * @param initialDelay 任务延迟时长
	 * @param period       循环周期
	 * @param unit         延迟时间单位
	 * @see TimeUnit
	 */
	public ScheduledFuture scheduleAtFixedRate2(String name, Runnable runnable, long initialDelay, long period, TimeUnit unit) {
		if (TextUtils.isEmpty(name) || !scheduledExecutors.containsKey(name)) {
			return null;
		}
		return scheduledExecutors.get(name).scheduleAtFixedRate(runnable, initialDelay, period, unit);
	}
	
	/**
	 * @param name         池子名称
	 * @param runnable     执行任务
	 * @param initialDelay 任务延迟时长
	 * @param delay        循环周期
	 * @param unit         延迟时间单位
	 * @see TimeUnit
	 */
	public ScheduledFuture scheduleWithFixedDelay2(String name, Runnable runnable, long initialDelay, long delay, TimeUnit unit) {
		if (TextUtils.isEmpty(name) || !scheduledExecutors.containsKey(name)) {
			return null;
		}
		return scheduledExecutors.get(name).scheduleWithFixedDelay(runnable, initialDelay, delay, unit);
	}
	
	/**
	 * 关闭指定(定时任务)线程池
	 *
	 * @param name 池子名称
	 */
	public void shutdownScheduledPool(String name) {
		if (TextUtils.isEmpty(name) || !scheduledExecutors.containsKey(name)) {
			// do nothing
		} else {
			scheduledExecutors.get(name).shutdown();
			scheduledExecutors.remove(name);
		}
	}
	
	/**
	 * 立即关闭指定(定时任务)线程池
	 *
	 * @param name 池子名称
	 */
	public void shutdownScheduledPoolNow(String name) {
		if (TextUtils.isEmpty(name) || !scheduledExecutors.containsKey(name)) {
			// do nothing
		} else {
			scheduledExecutors.get(name).shutdownNow();
			scheduledExecutors.remove(name);
		}
	}
	
	/**
	 * 关闭全部线程池
	 */
	public void shutdownAll() {
		// Every pool is shut down gracefully, then both maps are emptied. defaultPools keeps its
		// entities, whose next execute creates an executor again through execute2 with that
		// method's defaults.
		for (String name : executors.keySet()) {
			executors.get(name).shutdown();
		}
		executors.clear();
		for (String name : scheduledExecutors.keySet()) {
			scheduledExecutors.get(name).shutdown();
		}
		scheduledExecutors.clear();
	}
	
	/**
	 * 获取默认线程池
	 *
	 * @param name 池子名称
	 * @return 默认线程池实体对象
	 */
	public DefaultThreadPool getDefaultPool(String name) {
		
		// A key that maps to null counts as missing and is rebuilt. Building an entity registers
		// its executor through the entity's init, so the first call for a name also creates the
		// pool.
		if (!defaultPools.containsKey(name) || defaultPools.get(name) == null) {
			DefaultThreadPool threadPool;
			// Each of the four known names gets its subclass, which only passes its name constant
			// to the DefaultThreadPool constructor. Any other name, null included, gets a plain
			// DefaultThreadPool under that name.
			if (DefaultThreadPool.DEFAULT_POOL_NAME.equals(name)) {
				threadPool = new DefaultThreadPool();
			} else if (NetThreadPool.NET_POOL_NAME.equals(name)) {
				threadPool = new NetThreadPool();
			} else if (DownloadThreadPool.DOWNLOAD_POOL_NAME.equals(name)) {
				threadPool = new DownloadThreadPool();
			} else if (UploadThreadPool.UPLOAD_POOL_NAME.equals(name)) {
				threadPool = new UploadThreadPool();
			} else {
				threadPool = new DefaultThreadPool(name);
			}
			defaultPools.put(name, threadPool);
		}
		return defaultPools.get(name);
	}
}
