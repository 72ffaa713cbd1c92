/*
 * Registers the BLOOD_PRESSURE_TWO device type under id 11 on BLE and acts as its worker. Length,
 * validation, decode and encode are passed straight to one BPCodec, and each decoded Reply becomes
 * a message posted to the work-thread handler.
 */
package com.sellarel.mcloud.background.bloodpressuretwo;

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

/**
 * 
 * 血压计2
 */
public class BPTWorker extends BaseWorker {

	private Handler handler = null;

	private BPCodec protocol = new BPCodec();

	public static void register() {
		DeviceConfig dc = new DeviceConfig();
		dc.deviceType = DeviceType.BLOOD_PRESSURE_TWO;
		dc.id = 11;
		dc.ids = new int[] { 11 };
		dc.transport = BFactory.TransportType.BLE;
		dc.enabled = true;
		dc.workerClass = BPTWorker.class;
		BFactory.register(dc);
	}

	public BPTWorker(Handler workThreadHandler, WorkerCallback cb) {
		super(workThreadHandler, cb);

		handler = workThreadHandler;
	}

	@Override
	public int getLength(int scode) {
		return protocol.getLength(scode);
	}

	@Override
	public boolean validate(int scode, int level) {
		return protocol.validate(scode, level);
	}

	@Override
	public Reply[] decode(int scode, byte[] d) {
		return protocol.decode(scode, d);
	}

	@Override
	public byte[] encode(Command cmd) {
		return protocol.encode(cmd);
	}

	/**
	 * Posts what=200 after 100 ms, with the packed device word in arg1, the reply's command in
	 * arg2 and a status/detail map in obj; it returns null, so no follow-up Command is produced
	 * here.
	 */
	@Override
	public Command handleReply(Reply re) {
		int id = re.command;
		Message msg = handler.obtainMessage();
		// The shift binds tighter than the OR, so a device code of 1 and an id of 11 give 0x1000B,
		// which is 65547.
		msg.what = 200;
		// 高16位为设备码，低位为由设备码解析出的id
		msg.arg1 = BFactory.getDeviceCode(getDeviceType()) << 16 | BFactory.resolveId(BFactory.getDeviceCode(getDeviceType()));
		msg.arg2 = re.command;
		HashMap<String, Object> ss = new HashMap<String, Object>();
		ss.put("status", re.status);
		// The detail bytes become a String in the platform default charset; a null detail stays
		// null in the map.
		ss.put("detail", re.detail == null ? null : new String(re.detail));
		msg.obj = ss;
		handler.sendMessageDelayed(msg, 100);

		return null;
	}

	@Override
	public DeviceType getDeviceType() {
		return DeviceType.BLOOD_PRESSURE_TWO;
	}

	@Override
	public void onParamsUpdated(HashMap config) {

	}
}
