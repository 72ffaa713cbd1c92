package cn.jalvovio.core.lib.threadpool.entity;

/**
 * Description: 下载专用 线程池实体
 */
public class DownloadThreadPool extends DefaultThreadPool {
	
	public static final String DOWNLOAD_POOL_NAME = "DOWNLOAD_THREAD_POOL";
	
	/**
	 * 参数 —— 核心线程数 默认为2
	 */
	protected int minThreads = 2;
	/**
	 * 参数 —— 最大线程数 默认为4
	 */
	protected int maxThreads = 4;
	
	public DownloadThreadPool() {
		// The fixed name makes this the one download pool; its settings come from
		// DefaultThreadPool.
		super(DOWNLOAD_POOL_NAME);
	}
}
