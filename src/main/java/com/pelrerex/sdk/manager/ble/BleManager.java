/*
 * Runs request/response traffic with a Bluetooth LE device through the shared BleHelper. A
 * subclass turns each command or query into a DataPacket through buildPacket. The caller registers
 * the packet's message type in dataPackQueue and hands the packet to a worker thread, which writes
 * it to the device in 20-byte pieces. The caller then polls dataPackQueue for a response of that
 * type until the timeout runs out. Each CONNECTED event from the helper creates a new worker and
 * send queue, and resetConnection drops the worker and clears that queue. The async variants run
 * the same path on executor and report through notifyCallback.
 */
package com.pelrerex.sdk.manager.ble;

import android.content.Context;
import android.os.SystemClock;

import com.pelrerex.sdk.interfs.IDeviceCallback;
import com.pelrerex.sdk.interfs.IDeviceManager;
import com.pelrerex.sdk.manager.CONNECTION_STATE;
import com.pelrerex.sdk.manager.CallbackData;
import com.pelrerex.sdk.manager.DataPackBlockingQueue;
import com.pelrerex.sdk.manager.DeviceManager;
import com.pelrerex.sdk.manager.DeviceType;
import com.pelrerex.sdk.manager.ble.DataPacket.BasePacket;
import com.pelrerex.sdk.manager.ble.DataPacket.BaseRspPack;
import com.pelrerex.sdk.manager.ble.DataPacket.BaseUpdateSummary;
import com.pelrerex.sdk.manager.ble.DataPacket.UpdateDetail;
import com.pelrerex.sdk.util.LogUtil;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

public abstract class BleManager extends DeviceManager implements IDeviceCallback {
	/**
	 * Holds the registered message types and the responses matched to them, which sendPacket
	 * polls.
	 */
	protected final DataPackBlockingQueue<DataPacket> dataPackQueue = new DataPackBlockingQueue<DataPacket>();
	private BlockingQueue<DataPacket> packetQueue;
	private volatile Thread workerThread;
	private BleHelper bleHelper;
	private Context context;
	/**
	 * Registers deviceCallback with the shared helper, so helper events reach this manager from
	 * construction on.
	 */
	protected BleManager(Context context) {
		this.context = context;
		bleHelper = BleHelper.getInstance(context);
		bleHelper.addCallback(deviceCallback);
	}
	
	/**
	 * Each call makes a new 50-slot queue and a new thread. Replacing workerThread makes any
	 * earlier worker leave its loop.
	 */
	public void startWorker(){
		packetQueue = new ArrayBlockingQueue<DataPacket>(50);
		workerThread = new Thread(sendLoopTask);
		workerThread.start();
	}
	@Override
	public void disconnect(){
		bleHelper.removeCallback(deviceCallback);
		disconnect(false);
	}


	public boolean checkConnection(short cmdId){
		return checkConnectionState(cmdId, true);
	}
	protected boolean checkConnectionSilent(){
		return checkConnectionState((short)0, false);
	}
	/**
	 * Bluetooth being off is checked first, so with Bluetooth off the status is 4 even when the
	 * link is also down. A missing link gives 3. With responseError false, nothing is reported and
	 * only the result is returned.
	 */
	private boolean checkConnectionState(short cmdId, boolean responseError){
		if(!isBleEnabled()){
			if(responseError){
				CallbackData cbData=new CallbackData();
				cbData.setType(cmdId);
				cbData.setStatus(4);
				notifyCallback(cbData);
			}
			return false;
		}
		if(!isConnected()){
			if(responseError){
				CallbackData cbData=new CallbackData();
				cbData.setType(cmdId);
				cbData.setStatus(3);
				notifyCallback(cbData);
			}
			return false;
		}
		return true;
	}

	
	@Override
	public void onConnectionStateChanged(IDeviceManager deviceManager,
			CONNECTION_STATE deviceState) {
		// The send queue is made before CONNECTED is seen, so a sender woken by it finds the queue.
		if(deviceState == CONNECTION_STATE.CONNECTED){
			startWorker();
		}
		updateConnectionState(deviceState);
	}
	
	/**
	 * These overloads fill in a 3000 ms timeout, reply true and an empty BasePacket. Commands use
	 * frame id 2 and queries use frame id 1.
	 */
	public CallbackData sendCommand(byte cmd){
		return sendCommand(cmd, 3000);
	}
	
	public CallbackData sendCommand(byte cmd, int outTime){
		return sendCommand(cmd, true, outTime);
	}
	
	public CallbackData sendCommand(byte cmd, boolean reply){
		return sendCommand(cmd, reply, 3000);
	}
	
	public CallbackData sendCommand(byte cmd, boolean reply, int outTime){
		return sendCommand(cmd, new BasePacket(), reply, outTime);
	}
	
	public CallbackData sendCommand(byte cmd, BasePacket packet){
		return sendCommand(cmd, packet, true);
	}
	
	public CallbackData sendCommand(byte cmd, BasePacket packet, int outTime){
		return sendCommand(cmd, packet, true, outTime);
	}
	
	public CallbackData sendCommand(byte cmd, BasePacket packet, boolean reply){
		return sendCommand(cmd, packet, reply, 3000);
	}
	
	public CallbackData sendCommand(byte cmd, BasePacket packet, boolean reply, int outTime){
		return sendFrame((byte) 2, cmd, packet, reply, outTime);
	}
	
	public CallbackData sendQuery(byte cmd){
		return sendQuery(cmd, new BasePacket());
	}
	
	public CallbackData sendQuery(byte cmd, BasePacket packet){
		return sendQuery(cmd, packet, true);
	}
	
	public CallbackData sendQuery(byte cmd, BasePacket packet, int outTime){
		return sendQuery(cmd, packet, true, outTime);
	}
	
	public CallbackData sendQuery(byte cmd, BasePacket packet, boolean reply){
		return sendQuery(cmd, packet, reply, 3000);
	}
	
	public CallbackData sendQuery(byte cmd, BasePacket packet, boolean reply, int outTime){
		return sendFrame((byte) 1, cmd, packet, reply, outTime);
	}
	
	public void sendQueryAsync(byte cmd){
		sendQueryAsync(cmd, new BasePacket());
	}
	
	public void sendCommandAsync(byte cmd, final boolean reply){
		sendCommandAsync(cmd, new BasePacket(), reply);
	}
	
	/**
	 * Every outcome, including timeout or no link, is delivered through notifyCallback rather than
	 * returned.
	 */
	public void sendCommandAsync(final byte cmd, final BasePacket packet, final boolean reply){
		executor.execute(new Runnable() {
			@Override
			public void run() {
				CallbackData cbData = sendFrame((byte) 2, cmd, packet, reply);
				notifyCallback(cbData);
			}
		});
	}
	
	public void sendCommandNoWait(byte cmd){
		sendCommandNoWait(cmd, new BasePacket());
	}
	
	/**
	 * The packet is written on the calling thread. It bypasses the worker queue and never waits
	 * for a response, and nothing is sent when the link is down.
	 */
	public void sendCommandNoWait(byte cmd, BasePacket packet){
		sendPacketNoWait((byte) 2, cmd, packet);
	}
	
	public void sendQueryAsync(final byte cmd, final BasePacket packet, final boolean reply){
		executor.execute(new Runnable() {
			@Override
			public void run() {
				CallbackData cbData = sendFrame((byte) 1, cmd, packet, reply);
				notifyCallback(cbData);
			}
		});
	}
	public void sendQueryAsync(final byte cmd, final BasePacket packet){
		executor.execute(new Runnable() {
			@Override
			public void run() {
				CallbackData cbData = sendFrame((byte) 1, cmd, packet, true);
				notifyCallback(cbData);
			}
		});
	}
	
	protected CallbackData sendFrame(byte frameId, byte cmdId, BasePacket req, int outTime){
		return sendFrame(frameId, cmdId, req, true, outTime);
	}
	
	protected CallbackData sendFrame(byte frameId, byte cmdId, BasePacket req, boolean reply){
		return sendFrame(frameId, cmdId, req, reply, 3000);
	}
	
	protected CallbackData sendFrame(byte frameId, byte cmdId, BasePacket req, boolean reply, int outTime){
		DataPacket dataPack = buildPacket(frameId, cmdId, req);
		return sendPacket(dataPack, outTime, reply);
	}
	
	protected void sendPacketNoWait(byte frameId, byte cmdId, BasePacket req){
		if(isConnected()){
			DataPacket dataPack = buildPacket(frameId, cmdId, req);
			writePacket(dataPack);
		}
	}
	
	@Override
	public boolean isConnected() {
		// The stored state is forced to DISCONNECT when the helper has no link or is linked to a
		// different address. The superclass then answers from that state.
		if (!bleHelper.isConnected() || !bleHelper.getConnectedAddress().equals(getDeviceAddress())) {
			connectionState = CONNECTION_STATE.DISCONNECT;
		}
		return super.isConnected();
	}
	
	/**
	 * Status is 0 for a zero rspCode, 1 for any other code, 2 on timeout and 3 when there is no
	 * link. The response is polled every 10 ms, so the default 3000 ms allows about 300 checks.
	 */
	public CallbackData sendPacket(DataPacket dataPack, int timeout, boolean reply){
		CallbackData cbData = new CallbackData();
		cbData.setType(dataPack.body.msgType);
		if(isConnected()){
			byte cmd = dataPack.body.msgType;
			// The type is registered before the packet is queued, so it is in place before the
			// worker can write anything.
			dataPackQueue.addSendPack(cmd);
			// offer never blocks. When all 50 slots are full, the packet is dropped and the call
			// waits unless a response of that type arrives anyway.
			packetQueue.offer(dataPack);
			long start = System.currentTimeMillis();
			// Wait for the matching response until the timeout expires
			while(true){
				DataPacket rspPack = dataPackQueue.peek(cmd);
				if(rspPack!=null){
					// The response body is cast to BaseRspPack, so buildPacket and the receive
					// side must store that type there.
					BaseRspPack rsp = (BaseRspPack) rspPack.body.content;
					if(rsp.rspCode==0){
						cbData.setStatus(0);
					}else{
						LogUtil.log(tag+" sendPacket err:"+rsp.rspCode);
						cbData.setStatus(1);
					}
					cbData.setResult(rsp);
					break;
				}
				
				if(System.currentTimeMillis()-start>=timeout){
					cbData.setStatus(2);
					break;
				}
				SystemClock.sleep(10);
			}
		}else{
			cbData.setStatus(3);
		}
		return cbData;
	}
	
	protected void writePacket(DataPacket dataPack){
		if (dataPack == null || dataPack.dataBuffer == null)
			return;
		// Only bytes up to limit are sent, starting from index 0 of the backing array. For
		// example, a limit of 45 gives writes of 20, 20 and 5 bytes.
		int totalSize = dataPack.dataBuffer.limit() - 0;
		byte[] data = dataPack.dataBuffer.array();
		int pos = 0;
		byte[] temp = null;
		int sendSize = 0;
		// The data is written in chunks of at most 20 bytes
		do {
			if (totalSize < 20) {
				temp = new byte[totalSize];
				sendSize = totalSize;
			} else {
				temp = new byte[20];
				sendSize = 20;
			}

			System.arraycopy(data, pos, temp, 0, temp.length);
			bleHelper.write(temp, this);
			pos += sendSize;
			totalSize -= sendSize;
		} while (totalSize > 0);
	}
	
	public boolean isBleEnabled() {
		return bleHelper.isBluetoothEnabled();
	}

	public boolean isBleSupported() {
		return bleHelper.isBleSupported();
	}
	
	public void connectDevice(String address, DeviceType type, int timeout) {
		LogUtil.log(tag + " connectDevice connS:" + getConnectionState() + ",address:"+address);
		if(!isBleEnabled()){
			updateConnectionState(CONNECTION_STATE.DISCONNECT);
			return;
		}
		// The address is stored before isConnected runs, because isConnected compares the helper's
		// address against it.
		connectType=ConnectType.BLE;
		deviceAddress = address;
		deviceType=type;
		// An existing link to the same address is re-reported as CONNECTED, without reconnecting.
		if(isConnected()){
			updateConnectionState(CONNECTION_STATE.CONNECTED);
			return;
		}
		// Whatever manager the helper is currently serving is disconnected first, without closing.
		resetConnection(bleHelper.getCurrentManager(), false);
		boolean res = bleHelper.connect(address, timeout, this);
		LogUtil.log(tag + " connectDevice res:" + res);
		if(!res){
			updateConnectionState(CONNECTION_STATE.DISCONNECT);
		}
	}
	
	@Override
	public void close(){
		disconnect(true);
	}
	
	public void disconnect(boolean needToClose){
		resetConnection(this, needToClose);
	}
	/**
	 * Clearing workerThread ends the old worker only after its current poll returns, which can
	 * take up to a minute. Packets that have not been sent are discarded.
	 */
	public void resetConnection(DeviceManager newManager, boolean needToClose){
		bleHelper.disconnect(newManager, needToClose);
		workerThread = null;
		if(packetQueue!=null)packetQueue.clear();
	}
	
	public abstract DataPacket buildPacket(byte frameId, byte cmdId, BasePacket reqPacket);
	
	public abstract void sendUpdateSummary(BaseUpdateSummary summary, int eventType);
	public abstract void sendUpdateDetail(UpdateDetail detail, int eventType);
	public abstract boolean handleUpdateSummary(BaseUpdateSummary summary, int eventType);
	public abstract boolean handleUpdateDetail(UpdateDetail detail, int eventType);
	// Writes queued packets to the device one by one
	private Runnable sendLoopTask=new Runnable() {
		@Override
		public void run() {
			// Runs until resetConnection or the next CONNECTED replaces this worker. It may start before
			// CONNECTED is set, so the link state is not what keeps it going.
			BlockingQueue<DataPacket> queue = packetQueue;
			while(workerThread == Thread.currentThread()){
				try {
					DataPacket dataPack = queue.poll(1, TimeUnit.MINUTES);
					if(dataPack!=null){
						writePacket(dataPack);
						// This pause puts at least 50 ms between packets.
						SystemClock.sleep(50);
					}
				} catch (InterruptedException e) {
					// An interrupt is only logged. The loop then re-checks whether this thread is
					// still the current worker.
					e.printStackTrace();
				} 
			}
		}
	};
	
	/**
	 * Forwards the helper's events to this manager's own handlers.
	 */
	private final IDeviceCallback deviceCallback=new IDeviceCallback() {
		
		@Override
		public void onDataReceived(byte[] data) {
			BleManager.this.onDataReceived(data);
		}

		@Override
		public void onConnectionStateChanged(IDeviceManager deviceManager,
				CONNECTION_STATE deviceState) {
			BleManager.this.onConnectionStateChanged(deviceManager, deviceState);
		}

		@Override
		public IDeviceManager getDeviceManager() {
			return BleManager.this;
		}
	};
	@Override
	public IDeviceManager getDeviceManager() {
		return this;
	}
}
