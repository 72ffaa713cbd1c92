/*
 * Runs one measurement session and keeps the most recently constructed manager as a static
 * singleton until destroy clears it. restartAll and restartWithMode first stop any old threads and
 * then build an AcceptDualThread chosen by the configured measure type. After that they start
 * sending commands. A full start also runs a manage thread, which takes packet info from the queue
 * and changes the mode, and a retry loop that resends the current mode's command every 2 s. Each
 * received packet resets the retry count. A mode start sends its command once and runs no manage
 * thread or retry loop.
 */
package com.dalravik.communicate;

import android.os.Handler;

import com.dalravik.common.AudioConfigurations;
import com.dalravik.common.AudioDataPacketInfo;
import com.dalravik.common.AudioUtils;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

public class CommunicateManager {
	/**
	 * Constants
	 */
	private static final String TAG = "CommunicateManager";

	private Handler handler;
	private DataAnalyzeCallback callback;
	private PostCMDThread postThread;
	private AcceptDualThread acceptThread;
	
	private NativeHandlerThread manageHandlerThread;
	private NativeHandlerThread postHandlerThread;
	/**
	 * The manage thread resets this on every packet, so the retry loop only gives up after 8 sends
	 * in a row with no reply.
	 */
	private int retryCount = 0; 
	private int mode; // 当前模式
	private short lastCommand; // 上一条收到的终端发送过来的指令
	private boolean running; // 是否处于动作的状态
	private static CommunicateManager instance = null;

	public CommunicateManager(Handler handler, DataAnalyzeCallback callback) {
		this.handler = handler;
		this.callback = callback;
		instance = this;
	}
	
	public static CommunicateManager getInstance () {
		return instance;
	}
	
	// 交付给另一个线程处理
    private BlockingQueue<AudioDataPacketInfo> packetQueue = new ArrayBlockingQueue<AudioDataPacketInfo>(100);
    // 线程1：分析数据线程，处理收到的包的信息，并修改模式
	Runnable manageRunnable = new Runnable() {
		@Override
		public void run() {
			while (running) {
				try {
					// take blocks until a packet arrives. An interrupt from quit2 surfaces as
					// InterruptedException, and the loop exits only once running is false.
					AudioDataPacketInfo info = packetQueue.take(); // 取得队列里面的数据包信息
					int packetInfo = info.packetInfo;
					short function = info.function;
					short status = info.status;
					AudioUtils.logInfo(TAG + "::", packetInfo + "," + function + "," + status);
					retryCount = 0;
					
					// 模式切换
					if (((int) function & 0xF) == 1) {
						mode = 2;
					}
					// Mode 5 needs two packets in a row: status 0x20 followed by status 0x10.
					if (lastCommand == 0x20 && status == 0x10) {
						mode = 5;
					}
					lastCommand = status;
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	};
	// 线程2：重发线程，终端无响应时最多发送8次
	Runnable retryRunnable = new Runnable() {
		@Override
		public void run() {
			if (running) {
				// The first run happens at once and each run reschedules itself. Starting from 0,
				// that allows 8 sends. The 9th run posts message 73 and schedules nothing more.
				if (retryCount < 8) {
					sendCommand();
					// quit2 on this thread removes the pending run, which ends the loop.
					postHandlerThread.postTaskDelayed(retryRunnable, 2000);
					retryCount++;
				} else {
					AudioUtils.sendMessage(TAG, handler, 73, 0xFF, 0xFF, "终端无响应，结束本次检测");
				}
			}
		}
	};
	
	private void startThreads() {
		postThread = new PostCMDThread(handler);
		manageHandlerThread = new NativeHandlerThread("CommunicateManageThread");
		postHandlerThread = new NativeHandlerThread("CommunicatePostThread");
		running = true;
		// A full start always begins in mode 1. The manage thread may then move it to 2 or 5, and
		// each retry sends whatever mode is current.
		mode = 1;
		manageHandlerThread.postTask(manageRunnable);
		postHandlerThread.postTask(retryRunnable);
		// 接受管理线程
		acceptThread.start();
	}
	private void startPostWithMode(final int mode) {
		postThread = new PostCMDThread(handler);
		postHandlerThread = new NativeHandlerThread("CommunicatePostThread");
		running = true;
		this.mode = mode;
		postHandlerThread.postTask(new Runnable() {
			@Override
			public void run() {
				if (running) {
					sendCommand();
				}
			}
		});
		// 接受管理线程
		acceptThread.start();
	}
	private void startAccept() {
		// 先结束临界的acceptThread
		if (acceptThread != null) {
			acceptThread.stop();
			acceptThread = null;
			AudioUtils.sleep(100); // 等待其他资源清理好
		}
		// 再创建acceptThread
		if (AudioConfigurations.getMeasureType().equals("EarTemperatureMachine")) {
			acceptThread = new AcceptDualThread(handler, callback, null);
		} else if (AudioConfigurations.getMeasureType().equals("BloodSugarMachine")) {
			acceptThread = new AcceptDualThread(handler, callback, packetQueue);
		}
		acceptThread.prepare();
		AudioUtils.sleep(100);
	}
	private void sendCommand() {
		postThread.playCommand(mode);
	}
	
	/**
	 * Clears the singleton so that AudioCommunicater builds a new manager on its next start.
	 */
	public void destroy() {
		stopThreads();
		instance = null;
	}
	// 启动
	public void restartAll() {
		stopThreads();
		startAccept(); // 必须在线程启动之前，确保资源分配
		startThreads();
	}
	public void restartWithMode(int mode) {
		stopThreads();
		startAccept(); // 必须在线程启动之前，确保资源分配
		startPostWithMode(mode);
	}
	public void stopThreads() {
		// running is cleared first so the loops stop rescheduling and looping. Then the post
		// thread, the accept thread and the manage thread are shut down in that order.
		running = false;
		if (postHandlerThread != null) {
			postHandlerThread.quit2();
			postHandlerThread = null;
		}
		if (acceptThread != null) {
			acceptThread.stop();
			acceptThread = null;
		}
		if (manageHandlerThread != null) {
			manageHandlerThread.quit2();
			manageHandlerThread = null;
		}
	}
	
	// 更新handler和回调
	public void updateHandlerAndCallback(Handler handler, DataAnalyzeCallback callback) {
		this.handler = handler;
		this.callback = callback;
		// Only a running session's accept thread is redirected. A later startAccept picks up the
		// stored handler and callback.
		if (acceptThread != null) { // 如果正在检测，由接受器传给最终上层操作
			acceptThread.startWithCallback(handler, callback);
		}
		if (postThread != null) {
			postThread.setHandler(handler);
		}
	}
	
	public static interface DataAnalyzeCallback {
		void onDataAnalyzed(AudioDataPacketInfo info);
	}

}
