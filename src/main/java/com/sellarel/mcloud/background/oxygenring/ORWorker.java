/*
 * Registers ORWorker with BFactory as the BLE worker for the oxygen ring, with id 200. Its
 * validate, encode, decode and getLength calls pass straight to one BOCodec instance. handleReply
 * turns each decoded reply into a what=200 Message for the handler. That message carries the reply
 * command in arg2 and a map of status and detail in obj, and is posted after 100 ms. The handler
 * reference is kept by the superclass and also locally, and the local copy is used for messages.
 */
package com.sellarel.mcloud.background.oxygenring;

import android.os.Handler;
import android.os.Message;

import com.sellarel.mcloud.background.DeviceConfig;
import com.sellarel.mcloud.background.DeviceType;
import com.sellarel.mcloud.background.abHelper.BFactory;
import com.sellarel.mcloud.background.bloodoxygen.BOCodec;
import com.sellarel.mcloud.background.abHelper.BaseWorker;
import com.sellarel.mcloud.background.abHelper.Command;
import com.sellarel.mcloud.background.abHelper.Reply;
import com.sellarel.mcloud.background.abHelper.WorkerCallback;

import java.util.HashMap;

public class ORWorker extends BaseWorker {
	private Handler handler = null;
	private BOCodec decoder = new BOCodec();

	public ORWorker(Handler handler, WorkerCallback callback) {
		super(handler, callback);
		this.handler = handler;
	}

	public static void register() {
		DeviceConfig deviceConfig = new DeviceConfig();
		deviceConfig.deviceType = DeviceType.OXYGEN_RING;
		deviceConfig.id = 200;
		deviceConfig.ids = new int[] { 200 };
		deviceConfig.transport = BFactory.TransportType.BLE;
		deviceConfig.enabled = true;
		deviceConfig.workerClass = ORWorker.class;
		BFactory.register(deviceConfig);
	}

	@Override
	public DeviceType getDeviceType() {
		return DeviceType.OXYGEN_RING;
	}

	@Override
	public void onParamsUpdated(HashMap params) {
	}

	@Override
	public Command handleReply(Reply reply) {
		int cmd = reply.command;
		Message msg = handler.obtainMessage();
		msg.what = 200;
		// low 16 bits: resolved id, high 16 bits: device code
		msg.arg1 = BFactory.resolveId(BFactory.getDeviceCode(this
				.getDeviceType()))
				| (BFactory.getDeviceCode(this.getDeviceType()) << 16);
		msg.arg2 = reply.command;
		HashMap params = new HashMap();
		params.put("status", reply.status);
		// The detail bytes are decoded with the platform default charset. A missing detail is
		// stored as null rather than as an empty string.
		params.put("detail", null == reply.detail ? null : new String(reply.detail));
		msg.obj = params;
		handler.sendMessageDelayed(msg, 100);
		// No follow-up command is returned, so each reply ends its exchange here.
		return null;
	}

	@Override
	public boolean validate(int format, int len) {
		return decoder.validate(format, len);
	}

	@Override
	public byte[] encode(Command command) {
		return decoder.encode(command);
	}

	@Override
	public Reply[] decode(int format, byte[] body) {
		return decoder.decode(format, body);
	}

	@Override
	public int getLength(int id) {
		// BOCodec decides the length for a given id, and this worker adds no rules of its own.
		return decoder.getLength(id);
	}
}
