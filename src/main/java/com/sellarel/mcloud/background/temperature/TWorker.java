/*
 * Registers TWorker with BFactory as the BLE worker for base temperature, with id 8. It hands
 * protocol work to one TemperatureProtocol instance: verify checks format and length, pack encodes
 * commands, parse decodes bodies into replies, and getCode answers length lookups. handleReply
 * reports every reply to the handler as a what=200 Message after 100 ms. That message carries the
 * command in arg2 and a status/detail map in obj.
 */
package com.sellarel.mcloud.background.temperature;

import android.os.Handler;
import android.os.Message;

import com.sellarel.mcloud.background.DeviceConfig;
import com.sellarel.mcloud.background.DeviceType;
import com.sellarel.mcloud.background.abHelper.BFactory;
import com.sellarel.mcloud.background.abHelper.BaseWorker;
import com.sellarel.mcloud.background.abHelper.Command;
import com.sellarel.mcloud.background.abHelper.Reply;
import com.sellarel.mcloud.background.abHelper.WorkerCallback;

import java.util.HashMap;

public class TWorker extends BaseWorker {
	private Handler handler = null;
	private TemperatureProtocol helper = new TemperatureProtocol();

	public TWorker(Handler handler, WorkerCallback callback) {
		super(handler, callback);
		this.handler = handler;
	}

	public static void register() {
		DeviceConfig deviceConfig = new DeviceConfig();
		deviceConfig.deviceType = DeviceType.BASE_TEMPERATURE;
		deviceConfig.id = 8;
		deviceConfig.ids = new int[] { 8 };
		deviceConfig.transport = BFactory.TransportType.BLE;
		deviceConfig.enabled = true;
		deviceConfig.workerClass = TWorker.class;
		BFactory.register(deviceConfig);
	}

	@Override
	public DeviceType getDeviceType() {
		return DeviceType.BASE_TEMPERATURE;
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
		// Detail bytes become a String in the platform default charset, and a missing detail stays
		// null.
		params.put("detail", null == reply.detail ? null : new String(reply.detail));
		msg.obj = params;
		handler.sendMessageDelayed(msg, 100);
		// Returning null means a reply never triggers a further command from this worker.
		return null;
	}

	@Override
	public boolean validate(int format, int len) {
		return helper.verify(format, len);
	}

	@Override
	public byte[] encode(Command command) {
		return helper.pack(command);
	}

	@Override
	public Reply[] decode(int format, byte[] body) {
		return helper.parse(format, body);
	}

	@Override
	public int getLength(int id) {
		// The length BaseWorker asks for comes from the protocol's getCode for the same id.
		return helper.getCode(id);
	}
}
