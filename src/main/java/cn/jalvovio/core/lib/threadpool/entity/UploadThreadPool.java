package cn.jalvovio.core.lib.threadpool.entity;

/**
 * Description: 上传专用 线程池实体
 */
public class UploadThreadPool extends DefaultThreadPool {
	
	public static final String UPLOAD_POOL_NAME = "UPLOAD_THREAD_POOL";
	
	/**
	 * 参数 —— 核心线程数 默认为2
	 */
	protected int minThreads = 2;
	/**
	 * 参数 —— 最大线程数 默认为4
	 */
	protected int maxThreads = 4;
	
	public UploadThreadPool() {
		// The fixed name makes this the one upload pool; its settings come from DefaultThreadPool.
		super(UPLOAD_POOL_NAME);
	}
}
