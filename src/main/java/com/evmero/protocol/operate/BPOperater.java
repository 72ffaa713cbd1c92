/*
 * Sends start and stop packets for blood-pressure measurement, choosing them by detect model, and
 * turns each device reply into a BpData for the listener given in onDataReceived. Replies are only
 * handled while the detecting flag in shared preferences is set; otherwise the progress timer is
 * stopped. A reply longer than 6 bytes with byte 5 equal to 1 carries real progress and is
 * forwarded directly. Other replies drive a simulated timer that raises progress by 2 until 100.
 * The flag is cleared when progress reaches 100, when a result arrives or when the device reports
 * busy, so later replies no longer reach handleData.
 */
package com.evmero.protocol.operate;

import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.evmero.protocol.VPOperateAbstarct;
import com.evmero.protocol.listener.base.IListener;
import com.evmero.protocol.listener.data.IBPDetectDataListener;
import com.evmero.protocol.model.datas.BpData;
import com.evmero.protocol.model.enums.EBPDetectModel;
import com.evmero.protocol.profile.VPProfile;
import com.evmero.protocol.shareprence.VpSpGetUtil;
import com.evmero.protocol.shareprence.VpSpSaveUtil;
import com.evmero.protocol.util.VPLogger;
import com.evmero.protocol.util.VpBleByteUtil;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class BPOperater extends VPOperateAbstarct {

	/**
	 * Replaced on every onDataReceived call; handleData reports through it, and startProgress
	 * passes it to each new RefreshProgress.
	 */
	IBPDetectDataListener listener;

	@Override
	public void open(BluetoothClient mBluetoothClient, String mac,
			BleWriteResponse bleWriteResponse, EBPDetectModel type) {
		VPLogger.info("血压操作-打开");
		super.sendCommand(getOpenCommand(type), mBluetoothClient, mac, bleWriteResponse);
	}

	@Override
	public void close(BluetoothClient mBluetoothClient, String mac,
			BleWriteResponse bleWriteResponse, EBPDetectModel type) {
		VPLogger.info("血压操作-关闭");
		super.sendCommand(getCloseCommand(type), mBluetoothClient, mac, bleWriteResponse);
	}

	/**
	 * The private model maps to the alternate start packet, and public or any other model maps to
	 * the standard one; a null type throws NullPointerException in the switch.
	 */
	private byte[] getOpenCommand(EBPDetectModel type) {
		byte[] result = null;
		switch (type) {
		case DETECT_MODEL_PRIVATE:
			result = VPProfile.BP_START_ALT_PACKET;
			break;
		case DETECT_MODEL_PUBLIC:
			result = VPProfile.BP_START_PACKET;
			break;
		default:
			result = VPProfile.BP_START_PACKET;
			break;
		}

		return result;
	}

	/**
	 * Uses the same mapping as getOpenCommand: private uses the alternate stop packet, everything
	 * else the standard stop packet.
	 */
	private byte[] getCloseCommand(EBPDetectModel type) {
		byte[] result = null;
		switch (type) {
		case DETECT_MODEL_PRIVATE:
			result = VPProfile.BP_STOP_ALT_PACKET;
			break;
		case DETECT_MODEL_PUBLIC:
			result = VPProfile.BP_STOP_PACKET;
			break;

		default:
			result = VPProfile.BP_STOP_PACKET;
			break;
		}
		return result;
	}

	@Override
	public void onDataReceived(byte[] value, IListener listener) {
		this.listener = (IBPDetectDataListener) listener;

		// The flag is written by handleData, startProgress and the timer task; once it is false, a
		// reply only stops the simulated progress.
		if (VpSpGetUtil.getInstance(context).isBpDetecting()) {
			handleData(value);
		} else {
			VPLogger.info("结束测量");
			// 结束动画处理
			stopProgressTimer();
		}
	}

	@Override
	public void handleData(byte[] value) {
		// Parsed before the length check, so replies of 6 bytes or fewer still yield a BpData, but
		// they never reach the real-progress branch and go to startProgress.
		BpData bpData = parseBpData(value);
		if (value.length > 6) {
			// 如果第六位有值，表示返回真实进度。
			if (value[5] == 1) {
				// 返回真实进度
				VPLogger.info("返回真实进度");
				listener.onDataChange(bpData);
				// Real progress at or above 100 ends the measurement; below that the flag stays on
				// so later replies keep being handled.
				if (bpData.getProgress() >= 100) {
					VpSpSaveUtil.getInstance(context).saveDetectingBp(false);
				} else {
					VpSpSaveUtil.getInstance(context).saveDetectingBp(true);
				}
			} else {
				// 返回假进度。
				VPLogger.info("返回假进度");
				startProgress(bpData);
			}
		} else {
			// 其他时候，用假的进度条显示。
			startProgress(bpData);
		}

		// Checked after progress handling, so a busy reply still reports or starts progress first
		// and then clears the flag; parseBpData maps status codes 1, 2, 4 and 5 to busy.
		if (bpData.getStatus() == BPDetectStatus.STATE_BP_BUSY) {// 状态位判断，根据状态
			// 如果状态返回占用，则停止检测状态。
			VpSpSaveUtil.getInstance(context).saveDetectingBp(false);
		}

	}

	/**
	 * Timer for simulated progress, replaced on each restart; a shut-down executor counts as no
	 * timer running.
	 */
	ScheduledExecutorService	executor;

	/**
	 * 开始假的进度
	 */
	private void startProgress(BpData bpData) {
		// A reply with no result while the timer runs leaves the running progress as it is.
		if (bpData.getHighPressure() == 0 && bpData.getLowPressure() == 0
				&& executor != null && !executor.isShutdown()) {
			return;
		}
		// Shuts any earlier timer down before creating a new one, so only one task updates
		// progress at a time.
		stopProgressTimer();
		executor = Executors.newSingleThreadScheduledExecutor();// 新建定时器
		// Zero pressures mean no result yet: the task runs at once and then every 1100 ms, so with
		// steps of 2 it reaches 100 on the 50th run, about 54 seconds later.
		if (bpData.getHighPressure() == 0 && bpData.getLowPressure() == 0) {
			// 血压为0，进度是从最开始进，
			executor.scheduleAtFixedRate(
					new RefreshProgress(bpData, listener), 0, 1100,
					TimeUnit.MILLISECONDS);
			VpSpSaveUtil.getInstance(context).saveDetectingBp(true);
		} else {
			// 当上次保存的血压有值时，进度是从100开始
			VpSpSaveUtil.getInstance(context).saveDetectingBp(false);
			// A measured result is shown as complete at once; the executor just created is shut
			// down without having scheduled anything.
			bpData.setProgress(100);
			listener.onDataChange(bpData);
			stopProgressTimer();
		}

	}

	/**
	 * Keeps its own counter starting at 0, so each restart begins again from the start; every tick
	 * changes and resends the same BpData instance.
	 */
	class RefreshProgress implements Runnable {
		private int						progress;

		private BpData					data;

		private IBPDetectDataListener	listener;

		public RefreshProgress(BpData data, IBPDetectDataListener listener) {
			super();
			this.data = data;
			this.listener = listener;
		}

		@Override
		public void run() {// 这里是定时器的操作了咯
			progress += 2;

			VPLogger.info("返回假进度：" + progress);
			data.setProgress(progress);
			listener.onDataChange(data);

			// On reaching 100 the flag is cleared and the outer timer is shut down, which stops
			// further runs.
			if (progress >= 100 && executor != null) {
				VpSpSaveUtil.getInstance(context).saveDetectingBp(false);
				stopProgressTimer();
			}
		}
	}

	/**
	 * 结束进度条
	 */
	private void stopProgressTimer() {
		// The guard makes repeated calls harmless; after shutdown no new runs begin.
		if (executor != null && !executor.isShutdown()) {
			executor.shutdown();
		}
	}

	/**
	 * Bytes 1 to 4 give high pressure, low pressure, progress and status. For example, bytes 1 to
	 * 4 of 120, 80, 100, 0 give 120/80, progress 100 and normal status.
	 */
	private BpData parseBpData(byte[] value) {
		BpData bpData = new BpData();
		if (value.length < 6) {
			return bpData;
		}
		int[] head = VpBleByteUtil.toIntArray(value);
		int ssy = head[1];
		int szy = head[2];
		int progress = head[3];
		int status = head[4];

		// The real-progress marker exists only in replies longer than 6 bytes; otherwise
		// haveProgress is left unset.
		if (value.length > 6) {
			if (head[5] == 1) {
				// 是否是真实进度
				bpData.setHaveProgress(true);
			} else {
				bpData.setHaveProgress(false);
			}
		}

		bpData.setHighPressure(ssy);
		bpData.setLowPressure(szy);
		bpData.setProgress(progress);

		if (status == 1 || status == 2 || status == 4 || status == 5) {
			bpData.setStatus(BPDetectStatus.STATE_BP_BUSY);
		} else {
			bpData.setStatus(BPDetectStatus.STATE_BP_NORMAL);
		}

		return bpData;
	}

	public enum BPDetectStatus {
		STATE_BP_BUSY, STATE_BP_NORMAL
	}

}
