package cn.jalvovio.core.lib.threadpool.entity;

/**
 * Description: 网络访问 默认线程池实体
 */
public class NetThreadPool extends DefaultThreadPool {
	
	public static final String NET_POOL_NAME = "NET_THREAD_POOL";
	
	/**
	 * 参数 —— 最大线程数 默认为6
	 */
	protected int maxThreads = 6;
	
	public NetThreadPool() {
		// The fixed name makes this the one network pool; its settings come from
		// DefaultThreadPool.
		super(NET_POOL_NAME);
	}
}
