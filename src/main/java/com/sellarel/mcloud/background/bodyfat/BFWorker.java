/*
 * Registers the BODAY_FAT device type under ids 9 and 14 on BLE and works as its device worker,
 * passing length, validation, decoding and encoding to a BFProtocol. decode also watches replies
 * with command 3 to arm or cancel a 9-second what=0 message on a BFTimeoutHandler. handleReply
 * forwards each reply to the work-thread handler as a delayed message.
 */
package com.sellarel.mcloud.background.bodyfat;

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

/**
 * 
 * 体脂秤
 */
public class BFWorker extends BaseWorker {
	
	private Handler handler = null;

	private BFProtocol protocol = new BFProtocol();

	public static void register() {
		DeviceConfig dc = new DeviceConfig();
		dc.deviceType = DeviceType.BODAY_FAT;
		dc.id = 9;
		dc.ids = new int[] { 9, 14 };
		dc.transport = BFactory.TransportType.BLE;
		dc.enabled = true;
		dc.workerClass = BFWorker.class;
		BFactory.register(dc);
	}

	public BFWorker(Handler workThreadHandler, WorkerCallback cb) {
		super(workThreadHandler, cb);
		handler = workThreadHandler;
	}

	@Override
	public int getLength(int scode) {
		return protocol.resolveScope(scode);
	}

	@Override
	public boolean validate(int scode, int level) {
		return protocol.isSupported(scode, level);
	}
	
	/**
	 * Built with this worker; decode is the only code shown that posts or clears its what=0
	 * messages.
	 */
	Handler timeoutHandler = new BFTimeoutHandler(this);

	@Override
	public Reply[] decode(int scode, byte[] d){
		Reply[] replys = protocol.decode(scode, d);
		for (Reply reply : replys) {
			// An empty command-3 detail arms the 9000 ms message, and a non-empty one removes
			// every pending what=0 message; repeated empty replies each queue another one.
			if (reply.command == 3) {
				if (reply.detail.length == 0)
					timeoutHandler.sendEmptyMessageDelayed(0, 9000);
				else
					timeoutHandler.removeMessages(0);
			}
		}
		return replys;
	}

	@Override
	public byte[] encode(Command cmd) {
		return protocol.encode(cmd);
	}

	@Override
	public Command handleReply(Reply re) {
		int id = re.command;
		// The message carries what=200, arg2 set to the command and obj holding a status/detail
		// map, and it is delivered 100 ms later on the work thread.
		Message msg = handler.obtainMessage();
		msg.what = 200;
		// 高16位为设备码，低位为由设备码解析出的id
		msg.arg1 = BFactory.getDeviceCode(getDeviceType()) << 16 | BFactory.resolveId(BFactory.getDeviceCode(getDeviceType()));
		msg.arg2 = re.command;
		HashMap<String, Object> ss = new HashMap<String, Object>();
		ss.put("status", re.status);
		ss.put("detail", re.detail == null ? null : new String(re.detail));
		msg.obj = ss;
		handler.sendMessageDelayed(msg, 100);
		return null;
	}

	@Override
	public DeviceType getDeviceType() {
		return DeviceType.BODAY_FAT;
	}

	@Override
	public void onParamsUpdated(HashMap config) {

	}

	
	
}
