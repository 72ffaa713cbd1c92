/*
 * Keeps one TCP connection to a host and port and moves bytes over it on two worker threads.
 * connect opens the socket with up to six attempts, then starts a writer thread that drains a
 * bounded queue of outgoing buffers and a reader thread that passes each chunk it reads to every
 * registered callback. State changes reach the same callbacks through setState. disconnect stops
 * both threads through their running flags and interrupts, clears the queues and closes the
 * socket; the reader, an idle check in the writer and writeBytes all call it when the link fails.
 */
package com.pelrerex.sdk.manager.socket;

import com.pelrerex.sdk.interfs.IDeviceCallback;
import com.pelrerex.sdk.manager.CONNECTION_STATE;
import com.pelrerex.sdk.manager.DeviceManager;
import com.pelrerex.sdk.util.LogUtil;
import com.pelrerex.sdk.util.StringUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

public class SocketHelper {
	private static final String TAG = SocketHelper.class.getSimpleName();
	/**
	 * Timeout in milliseconds for each single connect attempt; 6000 fits in a short.
	 */
	private static final short CONNECT_TIMEOUT = 6 * 1000;
	/**
	 * How long the writer waits for a queued buffer, in milliseconds, before it checks the receive
	 * idle time instead.
	 */
	public static final short POLL_TIMEOUT = 20 * 1000;
	private Socket mSocket;
	private InputStream mInputStream;
	private OutputStream mOutputStream;

	/**
	 * Loop flags for the two worker threads; disconnect clears them so each loop ends at its next
	 * check.
	 */
	private boolean readerRunning;
	private boolean writerRunning;
	/**
	 * Copy-on-write list, so callbacks can be added or removed while a reader or writer thread
	 * iterates it.
	 */
	private List<IDeviceCallback> mListCallback = new CopyOnWriteArrayList<IDeviceCallback>();
	/**
	 * Outgoing buffers, capped at 20 entries.
	 */
	private BlockingQueue<ByteBuffer> mBQWrite = new ArrayBlockingQueue<ByteBuffer>(
			20);
	private BlockingQueue<ByteBuffer> mBQPending = new ArrayBlockingQueue<ByteBuffer>(
			20);

	private String ip;
	private int port;
	private CONNECTION_STATE state;
	private static final byte PROTOCOL_TYPE = 6;
	private DeviceManager deviceManager;
	private Thread writeThread;
	private Thread readThread;
	/**
	 * Set at connect and on every read; the writer thread compares it with a one-minute limit.
	 */
	private long lastReceiveTime;

	public void setDeviceManager(DeviceManager deviceManager) {
		this.deviceManager = deviceManager;
	}

	public DeviceManager getDeviceManager() {
		return deviceManager;
	}

	public String getIp() {
		return ip;
	}

	public int getPort() {
		return port;
	}

	/**
	 * Adds a callback once; returns false for null or for one already registered, so a callback is
	 * not notified twice.
	 */
	public boolean addCallback(IDeviceCallback callback) {
		if (callback != null && !mListCallback.contains(callback)) {
			return mListCallback.add(callback);
		}
		return false;
	}

	public boolean removeCallback(IDeviceCallback callback) {
		return mListCallback.remove(callback);
	}

	/**
	 * Returns at once; offer does not queue the buffer when 20 are already waiting.
	 */
	public void enqueueWrite(ByteBuffer request) {
		mBQWrite.offer(request);
	}

	/**
	 * Reuses the last stored address; does nothing before a first connect has stored one.
	 */
	public void reconnect(DeviceManager deviceManager) {
		if (StringUtil.isNotEmpty(ip)) {
			connect(deviceManager, ip, port, true);
		}
	}

	public void connect(DeviceManager deviceManager, String ip, int port) {
		connect(deviceManager, ip, port, true);
	}

	public void connect(DeviceManager deviceManager, String ip, int port,
			final boolean isCallback) {
		connect(deviceManager, ip, port, isCallback, CONNECT_TIMEOUT);
	}

	/**
	 * Synchronized with disconnect so a connection is not torn down while it is being opened. An
	 * empty ip is handled as a disconnect.
	 */
	public synchronized void connect(DeviceManager deviceManager, String ip,
			int port, final boolean isCallback, int timeout) {
		try {
			if (!StringUtil.isNotEmpty(ip)) {
				disconnect(isCallback);
				return;
			}

			// Already connected to the same address: report CONNECTED again without reopening.
			if (mSocket != null && mSocket.isConnected()) {
				if (ip.equals(mSocket.getInetAddress().getHostAddress())
						&& port == mSocket.getPort()) {
					setState(CONNECTION_STATE.CONNECTED);
					return;
				}
			}

			// Stop the threads of any previous connection before opening a new one.
			if (mSocket != null) {
				disconnect(false);
			}

			setDeviceManager(deviceManager);
			this.ip = ip;
			this.port = port;
			// A failed attempt's exception is only printed and the loop goes on, so when every
			// attempt times out this blocks for about 6 × 6000 ms = 36 seconds.
			int retryCount = 6;
			LogUtil.log(TAG + " start connect ip:" + ip + ",port:" + port
					+ ",connS:" + state);
			int i = 0;
			while (i < retryCount) {
				try {
					// Close the socket from the previous attempt before replacing it.
					if (mSocket != null) {
						mSocket.close();
					}

					mSocket = new Socket();
					InetSocketAddress sockaddr = new InetSocketAddress(ip, port);
					mSocket.connect(sockaddr, timeout);
					if (mSocket.isConnected()) {
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				i++;
			}

			if (mSocket.isConnected()) {
				// Streams are fetched before the threads start, because the reader reads
				// mInputStream and writeBytes uses mOutputStream.
				mInputStream = mSocket.getInputStream();
				mOutputStream = mSocket.getOutputStream();
				readerRunning = true;
				writerRunning = true;

				// Each runnable loops only while its thread is the one stored in these fields, so
				// a thread left from an earlier connection exits once they are replaced.
				writeThread = new Thread(mRunnableWrite);
				writeThread.start();

				readThread = new Thread(mRunnableRead);
				readThread.start();

				// Reset the idle clock so the one-minute check starts from the connection time.
				lastReceiveTime = System.currentTimeMillis();
				// With isCallback false the connection opens without notifying callbacks.
				if (isCallback) {
					setState(CONNECTION_STATE.CONNECTED);
				}
			} else {
				disconnect(isCallback);
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.log(TAG + " connect fail err:" + e.getMessage());
			if (isCallback) {
				disconnect(isCallback);
			}
		}
	}

	public boolean isConnected() {
		return mSocket != null ? mSocket.isConnected() : false;
	}

	public CONNECTION_STATE getState() {
		return state;
	}

	/**
	 * Callbacks run on the calling thread, which may be the reader, the writer or the connecting
	 * thread.
	 */
	private void setState(CONNECTION_STATE conState) {
		this.state = conState;
		for (IDeviceCallback callback : mListCallback) {
			callback.onConnectionStateChanged(getDeviceManager(), conState);
		}
	}

	public void handleConnectionLost() {
		disconnect(true);
	}

	/**
	 * The interrupts wake a writer blocked in poll or sleep; closing the socket ends a reader
	 * blocked in read. isCallback decides whether DISCONNECT is reported.
	 */
	public synchronized void disconnect(boolean isCallback) {
		readerRunning = false;
		writerRunning = false;
		mBQPending.clear();
		mBQWrite.clear();
		if(readThread!=null && readThread.isAlive()){
			readThread.interrupt();
		}
		if(writeThread!=null && writeThread.isAlive()){
			writeThread.interrupt();
		}
		try {
			if (mSocket != null && mSocket.isConnected()) {
				mSocket.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		mSocket = null;
		LogUtil.log(TAG + " disConnect needCallback:" + isCallback);
		if (isCallback) {
			setState(CONNECTION_STATE.DISCONNECT);
		}
	}

	/**
	 * Every callback receives the same array instance.
	 */
	private void dispatchData(byte[] data) {
		for (IDeviceCallback callback : mListCallback) {
			callback.onDataReceived(data);
		}
	}

	private Runnable mRunnableWrite = new Runnable() {

		@Override
		public void run() {
			// Ends when the flag clears, the socket drops, or this thread is no longer the stored
			// writeThread.
			while (writerRunning && isConnected()
					&& Thread.currentThread() == writeThread) {
				try {
					ByteBuffer request = mBQWrite.poll(POLL_TIMEOUT,
							TimeUnit.MILLISECONDS);
					if (request != null) {
						// Copies from index 0 of the backing array up to limit, so the buffer must
						// be array-backed with its data starting at index 0; position is not used.
						byte[] data = new byte[request.limit()];
						System.arraycopy(request.array(), 0, data, 0,
								request.limit());
						writeBytes(data);
					} else if (isConnected()) {
						// Nothing to send for 20 s, so check how long it has been since data was
						// last received.
						long nowTime = System.currentTimeMillis();
						// nothing received for a minute: drop the connection
						if (nowTime - lastReceiveTime > 60 * 1000) {
							disconnect(true);
						}
						Thread.sleep(1000);
					}
				} catch (Exception e) {
					// An interrupt from disconnect lands here; the loop condition then ends the
					// thread.
					e.printStackTrace();
				}

			}
		}
	};

	private Runnable mRunnableRead = new Runnable() {

		@Override
		public void run() {
			// Chunks are at most 1024 bytes; one read can hold part of a frame or several frames,
			// so framing is left to the callbacks.
			byte[] buf = new byte[1024];
			int count;

			while (readerRunning && Thread.currentThread() == readThread) {
				if (mInputStream != null) {
					try {
						count = mInputStream.read(buf);

						// -1 means the peer closed the stream.
						if (count == -1) {
							handleConnectionLost();
							break;
						}

						byte[] data = new byte[count];
						System.arraycopy(buf, 0, data, 0, count);
						lastReceiveTime = System.currentTimeMillis();
						dispatchData(data);
					} catch (IOException e) {
						e.printStackTrace();
						LogUtil.log(TAG + " mReadRunnable err:" + e.getMessage());
						// Report the loss only if this thread was not already stopped by
						// disconnect or replaced, so closing the socket on purpose does not report
						// DISCONNECT a second time.
						if (readerRunning && Thread.currentThread() == readThread) {
							handleConnectionLost();
						}
						break;
					}
				} else {
					// handleConnectionLost clears readerRunning, so the loop ends after this.
					LogUtil.log(TAG + " mReadRunnable inputStream null");
					handleConnectionLost();
				}
			}
		}
	};

	/**
	 * Writes on the calling thread, normally the writer thread; an IOException goes back to the
	 * caller.
	 */
	public void writeBytes(byte[] data) throws IOException {
		if (mOutputStream != null) {
			mOutputStream.write(data);
		} else {
			LogUtil.log(TAG + " writeBytes mOutputStream null-------");
			handleConnectionLost();
		}
	}

	public byte getProtocolType() {
		return PROTOCOL_TYPE;
	}
}
