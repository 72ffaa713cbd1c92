/*
 * Serves BLOOD_PRESSURE_ALL over BLE with the same BPCodec as the single blood-pressure worker.
 * register gives BFactory id 13 plus a list of ids, and the codec methods forward directly.
 * handleReply passes each Reply's command, status and detail to the constructor's Handler as a
 * delayed what=200 Message.
 */
package com.sellarel.mcloud.background.bloodpressureall;

import android.os.Handler;
import android.os.Message;

import com.sellarel.mcloud.background.DeviceConfig;
import com.sellarel.mcloud.background.DeviceType;
import com.sellarel.mcloud.background.abHelper.BFactory;
import com.sellarel.mcloud.background.bloodpressure.BPCodec;
import com.sellarel.mcloud.background.abHelper.BaseWorker;
import com.sellarel.mcloud.background.abHelper.Command;
import com.sellarel.mcloud.background.abHelper.Reply;
import com.sellarel.mcloud.background.abHelper.WorkerCallback;

import java.util.HashMap;

public class BPALLWorker extends BaseWorker {
	private boolean enabled = true;

	private Handler handler = null;
	private BPCodec codec = new BPCodec();

	public BPALLWorker(Handler handler, WorkerCallback callback) {
		super(handler, callback);
		this.handler = handler;
	}

	// 注册设备
	public static void register() {
		DeviceConfig config = new DeviceConfig();
		config.deviceType = DeviceType.BLOOD_PRESSURE_ALL;
		config.id = 13;
		// The list includes 1 and 12, which the BPWorker and BPAWorker configs also use, so the
		// same ids reach BFactory from more than one registration.
		config.ids = new int[] { 1, 11, 12, 13 };
		config.transport = BFactory.TransportType.BLE;
		config.enabled = true;// 是否开启对该设备的支持
		config.workerClass = BPALLWorker.class;
		BFactory.register(config);
	}

	@Override
	public DeviceType getDeviceType() {
		return DeviceType.BLOOD_PRESSURE_ALL;
	}

	@Override
	public Command handleReply(Reply reply) {
		int messageCode = reply.command;
		Message msg = handler.obtainMessage();
		msg.what = 200;
		// Device code goes in the high half and the resolved id in the low half; the id must stay
		// below 65536 for the halves to stay apart.
		msg.arg1 = (BFactory.resolveId(BFactory.getDeviceCode(getDeviceType()))) | (BFactory.getDeviceCode(getDeviceType()) << 16);
		msg.arg2 = reply.command;
		HashMap<Object, Object> extras = new HashMap<Object, Object>();
		extras.put("status", reply.status);
		// A null detail is kept as null rather than decoded.
		extras.put("detail", reply.detail== null ? null : new String(reply.detail));
		msg.obj = extras;
		handler.sendMessageDelayed(msg, 100);
		return null;
	}

	@Override
	public void onParamsUpdated(HashMap params) {

	}

	@Override
	public boolean validate(int subCode, int status) {
		return codec.validate(subCode, status);
	}

	@Override
	public byte[] encode(Command command) {
		return codec.encode(command);
	}

	@Override
	public Reply[] decode(int subCode, byte[] data) {
		return codec.decode(subCode, data);
	}

	@Override
	public int getLength(int subCode) {
		return codec.getLength(subCode);
	}

}
