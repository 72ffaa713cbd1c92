/*
 * Builds a request and reply protocol on top of SocketHelper for a device manager. Outgoing
 * payloads are split into SocketFrame objects, serialized and queued on the helper; request then
 * polls a DataPackBlockingQueue for the reply whose serial matches the first sent frame, for up to
 * three seconds. Incoming bytes are cut into frames at a four-byte tail, checked with CRC32,
 * joined across consecutive indexes, and routed either to that queue or to onFrame. When the
 * helper reports CONNECTED, setState first runs a login request and turns a failed login into
 * DISCONNECT.
 */
package com.pelrerex.sdk.manager.socket;

import android.os.SystemClock;

import com.pelrerex.sdk.interfs.IDeviceCallback;
import com.pelrerex.sdk.interfs.IDeviceManager;
import com.pelrerex.sdk.manager.CONNECTION_STATE;
import com.pelrerex.sdk.manager.CallbackData;
import com.pelrerex.sdk.manager.DataPackBlockingQueue;
import com.pelrerex.sdk.manager.DeviceManager;
import com.pelrerex.sdk.util.ByteUtil;
import com.pelrerex.sdk.util.LogUtil;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.zip.CRC32;

public abstract class SocketManager extends DeviceManager implements
		IDeviceCallback {
	// marker that ends every frame
	private static final byte[] FRAME_TAIL = "$_@-".getBytes();
	/**
	 * Message being assembled from several frames; it grows as each next index arrives and is
	 * replaced when a new message starts.
	 */
	private SocketFrame mTempFrame = null;
	private SocketHelper helper;
	/**
	 * Holds replies by serial for threads waiting in request; disconnect replaces it so old
	 * replies cannot match new requests.
	 */
	private DataPackBlockingQueue<SocketFrame> queue;
	private boolean enableLogin = true;

	/**
	 * Forwards helper events into this manager, so bytes reach the frame parser and state changes
	 * pass through the login check in setState.
	 */
	private final IDeviceCallback helperCallback = new IDeviceCallback() {

		@Override
		public void onDataReceived(byte[] data) {
			SocketManager.this.onDataReceived(data);
		}

		@Override
		public void onConnectionStateChanged(IDeviceManager deviceManager,
				CONNECTION_STATE conState) {
			setState(conState);
		}

		@Override
		public IDeviceManager getDeviceManager() {
			return SocketManager.this;
		}
	};

	/**
	 * The callback is registered here and again in connectDevice, because disconnect removes it.
	 */
	protected SocketManager() {
		helper = new SocketHelper();
		helper.addCallback(helperCallback);
		queue = new DataPackBlockingQueue<SocketFrame>();
	}

	protected boolean isLoginEnabled() {
		return enableLogin;
	}

	protected void setLoginEnabled(boolean enableLogin) {
		this.enableLogin = enableLogin;
	}

	/**
	 * Closes without notifying callbacks, detaches helperCallback so later helper events are
	 * ignored, resets SocketFrame.lastFrameIndex and drops any pending replies.
	 */
	@Override
	public void disconnect() {
		SocketFrame.lastFrameIndex = 0;
		helper.disconnect(false);
		helper.removeCallback(helperCallback);
		connectionState = CONNECTION_STATE.DISCONNECT;
		queue = new DataPackBlockingQueue<SocketFrame>();
	}

	@Override
	public void release() {
		SocketFrame.lastFrameIndex = 0;
		helper.handleConnectionLost();
	}

	public void connectDevice(final String ip, final int port) {
		LogUtil.log(tag + " connectDevice----------ip:" + ip + ",port:" + port
				+ ",connS:" + connectionState);
		// Any state other than DISCONNECT, including CONNECTING, only repeats the current state to
		// listeners.
		if (connectionState != CONNECTION_STATE.DISCONNECT) {
			setState(connectionState);
			return;
		}

		connectType = ConnectType.TCP;
		// Remove then add, so the callback is registered exactly once even after disconnect
		// removed it.
		helper.removeCallback(helperCallback);
		helper.addCallback(helperCallback);
		setState(CONNECTION_STATE.CONNECTING);
		// The connect with retries blocks, so it runs on the executor; the result comes back
		// through helperCallback.
		executor.execute(new Runnable() {
			@Override
			public void run() {
				helper.connect(SocketManager.this, ip, port);
			}
		});
	}

	@Override
	protected void setState(CONNECTION_STATE conState) {
		// Login is itself a request, so the thread that reports CONNECTED waits here for up to
		// three seconds before the state is passed on.
		if (conState == CONNECTION_STATE.CONNECTED && isLoginEnabled()) {
			if (loginBySid()) {
				conState = CONNECTION_STATE.CONNECTED;
			} else {
				conState = CONNECTION_STATE.DISCONNECT;
			}
		}
		super.setState(conState);
	}

	/**
	 * Sends socket type 1028 with a one-byte body; returns true only when requestCommand reports
	 * success and the reply's first two bytes read as 0.
	 */
	public boolean verifyVersion() {
		boolean isSuccess = false;
		ByteBuffer bodyBuf = ByteBuffer.allocate(1024);

		bodyBuf.put((byte) 1);
		bodyBuf.put("".getBytes());

		byte[] data = toByteArray(bodyBuf);

		CallbackData<byte[]> cd = requestCommand(data, (short) 1028);
		if (cd.isSuccess()) {
			byte[] result = cd.getResult();
			ByteBuffer versionBuf = ByteBuffer.wrap(result);
			if (versionBuf.getShort() == 0) { // status
				int v1 = versionBuf.get() & 0xFF;
				int v2 = versionBuf.get() & 0xFF;
				int v3 = versionBuf.get() & 0xFF;
				int v4 = versionBuf.get() & 0xFF;
				String version = new StringBuffer().append(v1).append(".")
						.append(v2).append(".").append(v3).append(".").append(v4)
						.toString();

				short port = versionBuf.getShort();
				isSuccess = true;
			}
		}

		return isSuccess;
	}

	/**
	 * Waits two seconds, then sends socket type 512 with a five-byte body: byte 0 followed by the
	 * int 100.
	 */
	public boolean ping() {
		try {
			Thread.sleep(2000);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		byte[] data = "".getBytes();
		ByteBuffer bodyBuf = ByteBuffer.allocate(1024);
		bodyBuf.put((byte) 0);
		bodyBuf.putInt(100);
		bodyBuf.put(data);
		data = toByteArray(bodyBuf);
		CallbackData<byte[]> cd = requestCommand(data, (short) 512);

		return cd.isSuccess();
	}

	/**
	 * Body is a single zero byte sent as socket type 0x205, that is 517.
	 */
	public boolean loginBySid() {
		byte[] data = "".getBytes();
		ByteBuffer bodyBuf = ByteBuffer.allocate(1024);
		bodyBuf.put((byte) 0);
		bodyBuf.put(data);
		data = toByteArray(bodyBuf);
		CallbackData<byte[]> cd = requestCommand(data, (short) 0x205);

		LogUtil.log(tag + " login by sid cd:" + cd);
		return cd.isSuccess();
	}

	/**
	 * Sets limit to the bytes written and copies them from index 0; after one put of a byte and
	 * one putInt, position 5 gives a five-byte array. The buffer keeps the changed limit.
	 */
	byte[] toByteArray(ByteBuffer buffer) {
		((Buffer) buffer).limit(buffer.position());
		byte[] data = new byte[buffer.limit()];
		System.arraycopy(buffer.array(), 0, data, 0, data.length);
		return data;
	}

	@Override
	public CONNECTION_STATE getConnectionState() {
		if (!helper.isConnected()) {
			connectionState = CONNECTION_STATE.DISCONNECT;
		} else {
			connectionState = CONNECTION_STATE.CONNECTED;
		}
		return connectionState;
	}

	/**
	 * Frames keep their order because the helper's single writer thread takes its queue first in,
	 * first out.
	 */
	protected void sendFrames(List<SocketFrame> frames) {
		for (SocketFrame frame : frames) {
			helper.enqueueWrite(ByteBuffer.wrap(SocketFrame.toBytes(frame)));
		}
	}

	public void sendCommand(byte[] data, short socketType) {
		sendCommand(data, socketType, (short) 0);
	}

	public void sendCommand(short socketType) {
		sendCommand(new byte[0], socketType, (short) 0);
	}

	/**
	 * Returns at once: frame type 2, with request run on the executor and its result given to
	 * notifyResult.
	 */
	public void sendCommand(byte[] data, short socketType, short command) {
		sendAsync(data, (byte) 2, socketType, (short) 0, command);

	}

	public CallbackData<byte[]> requestCommand(byte[] data, short socketType) {
		return requestCommand(data, socketType, (short) 0);
	}

	public CallbackData<byte[]> requestCommand(short socketType) {
		return requestCommand(new byte[0], socketType, (short) 0);
	}

	public CallbackData<byte[]> requestCommand(short socketType, short command) {
		return requestCommand(new byte[0], socketType, command);
	}

	/**
	 * Frame type 2; the caller's command goes into request's dataType position and request's
	 * command is 0.
	 */
	public CallbackData<byte[]> requestCommand(byte[] data, short socketType,
			short command) {
		return request(data, (byte) 2, socketType, (short) 0, command);
	}

	public void sendRaw(byte[] data, short command) {
		sendRaw(data, command, (short) 0);
	}

	/**
	 * Raw frames use frame type 1 and fixed socket type 256.
	 */
	public void sendRaw(byte[] data, short command, short dataType) {
		sendAsync(data, (byte) 1, (short) 256, command, dataType);
	}

	public CallbackData<byte[]> requestRaw(byte[] data, short command) {
		return requestRaw(data, command, (short) 0);
	}

	public CallbackData<byte[]> requestRaw(byte[] data, short command,
			short dataType) {
		return request(data, (byte) 1, (short) 256, command, dataType);
	}

	/**
	 * The executor thread blocks in request and hands every result, timeouts included, to
	 * notifyResult.
	 */
	public void sendAsync(final byte[] data, final byte frameType,
			final short socketType, final short command, final short dataType) {
		executor.execute(new Runnable() {

			@Override
			public void run() {
				CallbackData<byte[]> cd = request(data, frameType, socketType,
						command, dataType);

				notifyResult(cd);

			}
		});
	}

	@Override
	public boolean isConnected() {
		return helper.isConnected();
	}

	/**
	 * Blocks the caller and polls every 10 ms. Status becomes 0 or the reply's own status code
	 * when a frame arrives, 2 when none arrives within 3000 ms, 3 when not connected; an exception
	 * leaves only the type set.
	 */
	public CallbackData<byte[]> request(final byte[] data,
			final byte frameType, final short socketType, final short command,
			final short dataType) {

		CallbackData<byte[]> cd = new CallbackData<byte[]>();
		cd.setType(socketType);

		try {
			if (isConnected()) {

				int index = sendFrame(data, frameType, socketType, command,
						dataType);
				long startTime = System.currentTimeMillis();

				while (true) {

					// The index is the serial that sendFrame registered with addSendPack.
					SocketFrame frame = queue.peek(index);
					if (frame != null) {
						// The reply data starts with a two-byte status; nonzero values are copied
						// to cd unchanged.
						short statusCode = ByteUtil.readShort(frame.getData(),
								0);
						if (statusCode == 0) {
							cd.setStatus(0);
							cd.setResult(frame.getData());
							byte type = frame.getType();
							// Type 3 (ack) and type 0 (data) frames go to the subclass hooks;
							// other types keep only status and raw data.
							switch (type) {
							case 3:
								onAckFrame(cd, frame);
								break;
							case 0:
								onDataFrame(cd, frame);
							}
						} else {
							cd.setStatus(statusCode);
						}

						break;
					}

					long delta = System.currentTimeMillis() - startTime;
					if (delta >= 3000) {
						cd.setStatus(2);
						break;
					}

					SystemClock.sleep(10);
				}

			} else {
				cd.setStatus(3);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return cd;
	}

	/**
	 * 处理ack帧，如果不需要处理，只是默认成功的，不必重载
	 */
	protected void onAckFrame(CallbackData<byte[]> cd, SocketFrame frame) {

	}

	/**
	 * 处理data帧,子类需要重新此方法处理data帧数据
	 */
	protected void onDataFrame(CallbackData<byte[]> cd, SocketFrame frame) {

	}

	protected void onFrame(SocketFrame frame) {

	}

	/**
	 * 18-byte raw body: type 66 in bytes 0-1, the name from byte 2, then the command right after
	 * it. A 4-byte name puts the command in bytes 6-7 with the rest zero; the name must be at most
	 * 14 bytes for the command to fit.
	 */
	public void sendStringCommand(String deviceName, short command) {
		if (!checkConnected((short) 256, (short) 66)) {
			return;
		}
		byte[] bytesTitle = new byte[18];
		byte[] deviceNameBytes = deviceName.getBytes();

		byte[] type = ByteUtil.shortToBytes((short) 66);
		System.arraycopy(type, 0, bytesTitle, 0, 2);
		System.arraycopy(deviceNameBytes, 0, bytesTitle, 2,
				deviceNameBytes.length);
		byte[] command1 = ByteUtil.shortToBytes(command);
		System.arraycopy(command1, 0, bytesTitle, 2 + deviceNameBytes.length,
				2);
		sendRaw(bytesTitle, (short) 66);
	}

	/**
	 * 21-byte body: type 32, the name, httpType, one byte of hex, then command. A 14-byte name
	 * fills it exactly: 2 + 14 + 2 + 1 + 2 = 21.
	 */
	public void sendStringCommand(String deviceName, short command,
			short httpType, int hex) {
		if (!checkConnected((short) 256, (short) 32)) {
			return;
		}
		byte[] bytesTitle = new byte[21];
		byte[] httpBytes = ByteUtil.shortToBytes((short) 32);
		System.arraycopy(httpBytes, 0, bytesTitle, 0, 2);
		byte[] deviceNameBytes = deviceName.getBytes();
		System.arraycopy(deviceNameBytes, 0, bytesTitle, 2,
				deviceNameBytes.length);

		byte[] httpTypeBytes = ByteUtil.shortToBytes(httpType);
		System.arraycopy(httpTypeBytes, 0, bytesTitle,
				2 + deviceNameBytes.length, 2);

		// The cast keeps only the low 8 bits of hex.
		bytesTitle[2 + deviceNameBytes.length + 2] = (byte) hex;
		byte[] command1 = ByteUtil.shortToBytes(command);
		System.arraycopy(command1, 0, bytesTitle,
				2 + deviceNameBytes.length + 2 + 1, 2);

		sendRaw(bytesTitle, (short) 32);
	}

	/**
	 * Runs on the helper's reader thread. Bytes build up in mReceiveBuffer across calls until a
	 * tail is seen; each complete frame is CRC-checked, joined with earlier parts and delivered.
	 */
	@Override
	public void onDataReceived(byte[] data) {

		int len = data == null ? 0 : data.length;
		// Only the tail's last byte triggers the full match check.
		byte tail = FRAME_TAIL[FRAME_TAIL.length - 1];

		// Created when first needed and set back to null after a too-short frame, so it is rebuilt
		// here.
		if (mReceiveBuffer == null) {
			mReceiveBuffer = ByteBuffer.allocate(1024);
		}
		for (int i = 0; i < len; i++) {
			byte b = data[i];
			if (!mReceiveBuffer.hasRemaining()) {
				// no tail within the buffer: discard the incomplete bytes
				mReceiveBuffer.clear();
			}
			mReceiveBuffer.put(b);
			if (b == tail) {
				boolean isTail = true;
				// The earlier tail bytes are compared in data, not in mReceiveBuffer, so all four
				// tail bytes must arrive in the same chunk.
				if (i >= FRAME_TAIL.length - 1) {
					for (int j = 1; j < FRAME_TAIL.length; j++) {
						if (data[i - j] != FRAME_TAIL[FRAME_TAIL.length - 1 - j]) {
							isTail = false;
							break;
						}
					}
				} else {
					isTail = false;
				}
				if (isTail) {
					byte[] value = new byte[mReceiveBuffer.position()];
					System.arraycopy(mReceiveBuffer.array(), 0, value, 0,
							value.length);

					CRC32 crc = new CRC32();
					// Eight bytes leave room only for the CRC and the tail; the buffer is dropped
					// and break skips the rest of this chunk.
					if (value.length <= 8) {
						mReceiveBuffer = null;
						break;
					}
					// the last 8 bytes hold the CRC32 of the rest, then the tail
					crc.update(value, 0, value.length - 8);
					// The stored CRC is masked to unsigned to compare with CRC32's long value; a
					// stored -1 becomes 4294967295.
					int check = ByteUtil.readInt(value, value.length - 8);
					if (crc.getValue() == (check & 0xffffffffL)) {
						mReceiveBuffer = ByteBuffer.allocate(1024);
						SocketFrame frame = SocketFrame.parse(value);
						// Index 0 starts a new message; otherwise a frame is appended only when it
						// carries the next index of an unfinished message, else it replaces the
						// partial one.
						if (mTempFrame == null || frame.getIndex() == 0) {
							mTempFrame = frame;
						} else {
							if (mTempFrame != null
									&& mTempFrame.getIndex() < mTempFrame
											.getCount() - 1
									&& frame.getIndex() == mTempFrame
											.getIndex() + 1) {
								byte[] temp = new byte[mTempFrame.getData().length
										+ frame.getData().length];
								System.arraycopy(mTempFrame.getData(), 0, temp,
										0, mTempFrame.getData().length);
								System.arraycopy(frame.getData(), 0, temp,
										mTempFrame.getData().length,
										frame.getData().length);
								// The index moves to the last joined part, so a message with count
								// 3 is complete once index 2 is joined.
								mTempFrame.setIndex(frame.getIndex());
								mTempFrame.setData(temp);
							} else {
								mTempFrame = frame;
							}
						}
						// Complete when index + 1 equals count, e.g. a single frame with index 0
						// and count 1.
						if (mTempFrame.getIndex() + 1 == mTempFrame.getCount()) {
							// Type 1 frames go to onFrame, with flag 0 as a frame made by
							// SocketFrame.fromSerial from the serial alone; other types go to the
							// queue under their serial for request.
							if (mTempFrame.getType() == 1) {
								if (mTempFrame.getFlag() == 0) {
									onFrame(SocketFrame.fromSerial(mTempFrame
											.getSerial()));
								} else {
									onFrame(mTempFrame);
								}
							} else {
								queue.offer(mTempFrame, mTempFrame.getSerial());
							}
						}
					} else {
						// CRC mismatch: the collected bytes are discarded.
						mReceiveBuffer = ByteBuffer.allocate(1024);
					}
				}
			}
		}
	}

	@Override
	public void onConnectionStateChanged(IDeviceManager deviceManager,
			CONNECTION_STATE conState) {

	}

	private ByteBuffer mReceiveBuffer;

	public boolean checkAvailable(short socketType) {
		return checkConnected(socketType, (short) 0);
	}

	/**
	 * Returns false and notifies status 3 with this type and subtype when the socket is down.
	 */
	public boolean checkConnected(short socketType, short command) {

		return checkConnectedOrNotify(socketType, command, null);
	}

	public boolean checkConnectedOrNotify(short socketType, short command,
			Object data) {
		if (!helper.isConnected()) {
			CallbackData cd = new CallbackData();
			cd.setType(socketType);
			cd.setSubType(command);
			cd.setResult(data);
			cd.setStatus(3);
			notifyResult(cd);
			return false;
		}

		return true;
	}

	/**
	 * Tries one reconnect for TCP first. The first frame's serial is registered before the frames
	 * are queued for writing, so it is in place before any reply can come back; 0 is returned when
	 * nothing was sent.
	 */
	private int sendFrame(final byte[] data, final byte frameType,
			final short socketType, final short command, final short dataType) {
		if (!isConnected() && connectType == ConnectType.TCP) {
			helper.reconnect(this);
		}

		short index = 0;
		try {
			if (isConnected()) {

				SocketFrame.setTypeAndCommand(socketType, command);
				List<SocketFrame> frames = SocketFrame.build(data, frameType,
						socketType, dataType, (short) 0, "");

				if (frames.size() > 0) {
					index = frames.get(0).getSerial();
					queue.addSendPack(index);
				}
				sendFrames(frames);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return index;
	}

	private boolean isHandshakeCommand(short s) {
		if (s == 1028 || s == 512 || s == 517 || s == 928) {
			return true;
		}
		return false;
	}

	@Override
	public IDeviceManager getDeviceManager() {
		return this;
	}
}
