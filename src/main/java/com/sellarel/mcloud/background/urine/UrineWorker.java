/*
 * Connects the urine-analysis device type to the shared worker framework. The validate, decode,
 * encode and getLength methods hand their work to one UrineProtocol instance. handleReply turns
 * each decoded Reply into a Message for the Handler given to the constructor. register() gives
 * BFactory a DeviceConfig that names this class as the worker for id 7 over BLE.
 */
package com.sellarel.mcloud.background.urine;

import android.os.Handler;
import android.os.Message;

import com.sellarel.mcloud.background.DeviceConfig;
import com.sellarel.mcloud.background.DeviceType;
import com.sellarel.mcloud.background.abHelper.BFactory;
import com.sellarel.mcloud.background.abHelper.BaseWorker;
import com.sellarel.mcloud.background.abHelper.Command;
import com.sellarel.mcloud.background.abHelper.Reply;
import com.sellarel.mcloud.background.abHelper.WorkerCallback;
import com.sellarel.mcloud.background.util.BluetoothUtils;

import java.util.HashMap;

public class UrineWorker extends BaseWorker {

	/**
	 * Kept as well as being passed to super, so handleReply can obtain and post its own messages.
	 */
	private Handler handler = null;

	private UrineProtocol parser = new UrineProtocol();

	public UrineWorker(Handler handler, WorkerCallback callback) {
		super(handler, callback);
		this.handler = handler;
	}

	@Override
	public DeviceType getDeviceType() {
		return DeviceType.URINE_ANALYSIS;
	}

	@Override
	public Command handleReply(Reply reply) {
		int replyType = reply.command;
		Message completeMessage = handler.obtainMessage();
		completeMessage.what = BluetoothUtils.MSG_DATA_READY;
		// arg1 packs two values. Because << binds tighter than |, the device code sits from bit 16
		// up and the value BFactory.resolveId returns for that code is ORed into the low bits. For
		// example, code 0x12 with a resolved 3 gives 0x120003, as long as the resolved value fits
		// in 16 bits.
		completeMessage.arg1 = BFactory.resolveId(BFactory.getDeviceCode(getDeviceType()))
				|BFactory.getDeviceCode(getDeviceType()) << 0x10;

		completeMessage.arg2 = reply.command;
		HashMap map = new HashMap();
		map.put("status", reply.status);
		map.put("detail", reply.detail);
		// Receivers read the reply through the keys "status" and "detail"; arg2 carries the
		// reply's command.
		completeMessage.obj = map;
		// The message is posted 100 ms late. Returning null hands no follow-up Command back.
		handler.sendMessageDelayed(completeMessage, 100);
		return null;
	}

	@Override
	public boolean validate(int replyType, int status) {
		return parser.isValid(replyType, status);
	}

	@Override
	public Reply[] decode(int replyType, byte[] buf) {
		return parser.decode(replyType, buf);
	}

	@Override
	public void onParamsUpdated(HashMap map) {

	}

	@Override
	public byte[] encode(Command cmd) {
		return parser.encode(cmd);
	}

	@Override
	public int getLength(int status) {
		return parser.getLength(status);
	}

	public static void register() {
		DeviceConfig config = new DeviceConfig();
		config.deviceType = DeviceType.URINE_ANALYSIS;
		config.id = 7;
		config.ids = new int[] { 7 };
		config.transport = BFactory.TransportType.BLE;
		config.enabled = true;
		config.workerClass = UrineWorker.class;
		BFactory.register(config);
	}

}
