package cn.jalvovio.core.lib.threadpool;

/**
 * Description:
 * <br/>      任务的优先级值越大，排越前
 * <br/>
 * <br/>      compareTo(Object o)用于排序的比较
 *
 * <p>   排序结果：降序
 * <pre>
 *           A > B > C > D
 *        优先级值越大，排越前——>降序
 * </pre>
 */
public abstract class BasePriorityTask implements Comparable, Runnable {
	
	/**
	 * Higher values run first once tasks wait in a PriorityBlockingQueue; 100 is the priority when
	 * a subclass sets none.
	 */
	protected int priority = 100;
	
	@Override
	public int compareTo(Object o) {
		// A non-BasePriorityTask argument throws ClassCastException here, so every Runnable in a
		// priority queue must extend this class.
		BasePriorityTask task = (BasePriorityTask) o;
		return this.comparePriority(task);
	}
	
	/**
	 * 优先级比较
	 *
	 * @param task 任务实体
	 */
	public int comparePriority(BasePriorityTask task) {
		// 优先级较小的排在后面（返回1），较大的排在前面（返回-1），相等返回0
		return (this.priority < task.priority) ? 1 : ((this.priority > task.priority) ? -1 : 0);
	}
}
