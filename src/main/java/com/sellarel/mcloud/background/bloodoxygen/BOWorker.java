/*
 * Adapts a blood-oxygen device on the BT_2 transport to the shared worker framework. register
 * hands BFactory a config naming this class, and validate, encode, decode and getLength all
 * forward to one BOCodec. handleReply turns each Reply into a what=200 Message, posted on the
 * constructor's Handler after 100 ms.
 */
package com.sellarel.mcloud.background.bloodoxygen;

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

public class BOWorker extends BaseWorker {

	/**
	 * Kept beside the copy given to super because handleReply posts through this field.
	 */
	private Handler handler = null;
	private BOCodec codec = new BOCodec();
	
	public BOWorker(Handler handler, WorkerCallback callback) {
		super(handler, callback);
		this.handler = handler;
	}

	/**
	 * 注册设备
	 */
	public static void register() {
		DeviceConfig config = new DeviceConfig();
		config.deviceType = DeviceType.BLOOD_OXYGEN;
		config.id = 2;
		config.ids = new int[] { 2 };
		config.transport = BFactory.TransportType.BT_2;
		config.enabled = true;// 是否开启对该设备的支持
		config.workerClass = BOWorker.class;

		BFactory.register(config);
	}

	@Override
	public DeviceType getDeviceType() {
		return DeviceType.BLOOD_OXYGEN;
	}

	@Override
	public Command handleReply(Reply reply) {
		switch (reply.command) {
			case 2:
				int messageId = reply.status;
				break;
			default:
				break;
		}
		Message msg = handler.obtainMessage();
		msg.what = 200;
		// Device code fills the high 16 bits and the resolved id the low bits, so a code of 2 with
		// an id of 2 gives (2 << 16) | 2 = 131074; ids must stay below 65536 to keep the halves
		// apart.
		msg.arg1 = (BFactory.resolveId(BFactory.getDeviceCode(getDeviceType()))) | 
				(BFactory.getDeviceCode(getDeviceType()) << 16);
		msg.arg2 = reply.command;
		
		HashMap<Object, Object> extras = new HashMap<Object, Object>();
		extras.put("status", reply.status);
		// A null detail stays null; other bytes decode with the platform default charset.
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
