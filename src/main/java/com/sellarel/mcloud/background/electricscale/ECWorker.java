/*
 * Registers ECWorker with BFactory as the BLE worker for the electronic scale, with id 14. It
 * handles the scale's traffic through one BFProtocol instance. validate, encode, decode and
 * getLength pass their arguments straight to that instance. handleReply turns each reply into a
 * what=200 Message that is posted to the handler after 100 ms. The handler is kept by the
 * superclass and also in a local field, and only the local copy is used to build messages.
 */
package com.sellarel.mcloud.background.electricscale;

import android.os.Handler;
import android.os.Message;

import com.sellarel.mcloud.background.DeviceConfig;
import com.sellarel.mcloud.background.DeviceType;
import com.sellarel.mcloud.background.abHelper.BFactory;
import com.sellarel.mcloud.background.bodyfat.BFProtocol;
import com.sellarel.mcloud.background.abHelper.BaseWorker;
import com.sellarel.mcloud.background.abHelper.Command;
import com.sellarel.mcloud.background.abHelper.Reply;
import com.sellarel.mcloud.background.abHelper.WorkerCallback;

import java.util.HashMap;

/**
 * Worker for the BLE electronic scale; framing, checks and parsing are delegated to BFProtocol,
 * and replies are forwarded to the handler.
 */
public class ECWorker extends BaseWorker {
	private Handler handler = null;
	private BFProtocol helper = new BFProtocol();

	public ECWorker(Handler handler, WorkerCallback callback) {
		super(handler, callback);
		this.handler = handler;
	}

	/**
	 * Builds a DeviceConfig that maps id 14 to this class over BLE, marks it enabled, and hands it
	 * to BFactory.register.
	 */
	public static void register() {
		DeviceConfig deviceConfig = new DeviceConfig();
		deviceConfig.deviceType = DeviceType.ELECTRONIC_SCALE;
		deviceConfig.id = 14;
		deviceConfig.ids = new int[] { 14 };
		deviceConfig.transport = BFactory.TransportType.BLE;
		deviceConfig.enabled = true;
		deviceConfig.workerClass = ECWorker.class;
		BFactory.register(deviceConfig);
	}

	@Override
	public DeviceType getDeviceType() {
		return DeviceType.ELECTRONIC_SCALE;
	}

	@Override
	public void onParamsUpdated(HashMap params) {
	}

	@Override
	public Command handleReply(Reply reply) {
		Message msg = handler.obtainMessage();
		msg.what = 200;
		// low 16 bits: resolved id, high 16 bits: device code
		msg.arg1 = BFactory.resolveId(BFactory.getDeviceCode(this
				.getDeviceType()))
				| (BFactory.getDeviceCode(this.getDeviceType()) << 16);
		msg.arg2 = reply.command;
		HashMap params = new HashMap();
		params.put("status", reply.status);
		// The detail bytes are turned into a String with the platform default charset. A reply
		// without detail sends null.
		params.put("detail", null == reply.detail ? null : new String(reply.detail));
		msg.obj = params;
		handler.sendMessageDelayed(msg, 100);
		// Returning null tells the caller there is no follow-up command to send.
		return null;
	}

	@Override
	public boolean validate(int format, int len) {
		return helper.isSupported(format, len);
	}

	@Override
	public byte[] encode(Command command) {
		return helper.encode(command);
	}

	@Override
	public Reply[] decode(int format, byte[] body) {
		return helper.decode(format, body);
	}

	@Override
	public int getLength(int id) {
		return helper.resolveScope(id);
	}
}
