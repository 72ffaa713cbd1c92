/*
 * Registers IDCardOperation for ID cards with id 100 over BT_2 transport. It turns card-reader
 * replies into handler messages. A select-card reply (command 1) with status 0x9f posts what=2
 * with arg1 2. A read-buffer reply (command 2) with status 0x90 posts what=2 with arg1 3. A
 * command 3 reply posts a what=200 result with arg2 0. The first two commands report failure as
 * what=200 with arg2 -6 or -5, and with the reply itself as obj.
 */
package com.sellarel.mcloud.background.idcard;

import android.os.Handler;
import android.os.Message;

import com.sellarel.mcloud.background.DeviceConfig;
import com.sellarel.mcloud.background.DeviceType;
import com.sellarel.mcloud.background.abHelper.BFactory;
import com.sellarel.mcloud.background.abHelper.Command;
import com.sellarel.mcloud.background.abHelper.Reply;

import java.util.HashMap;

public class IDCardOperation {
	public static void register() {
		DeviceConfig deviceConfig = new DeviceConfig();
		deviceConfig.deviceType = DeviceType.ID_CARD;
		deviceConfig.id = 100;
		deviceConfig.ids = new int[] { 100 };
		deviceConfig.transport = BFactory.TransportType.BT_2;
		deviceConfig.enabled = true;
		deviceConfig.workerClass = IDCardOperation.class;
		BFactory.register(deviceConfig);
	}
	
	Handler handler = null;
	
	public IDCardOperation(Handler handler){
		this.handler=handler;
	}
	
	public void onParams(HashMap hashMap){
		
	}
	
	public Command handleReply(Reply reply){
		switch (reply.command) {
		case 1: // select card result
			// Success messages for the first two commands go out after 50 ms. Failures and the
			// final result go out after 100 ms.
			if(reply.status == (byte)0x9f){
				Message msg2 = handler.obtainMessage();
				msg2.what = 2;
				msg2.arg1 = 2;
				handler.sendMessageDelayed(msg2, 50);
			}else{
				Message msg = handler.obtainMessage();
				msg.what = 200;
				msg.arg1 = 3;
				msg.arg2 = -6; //select card fail;
				msg.obj = reply;
				handler.sendMessageDelayed(msg, 100);
			}
			break;

		case 2: // read card buffer result
			if(reply.status == (byte)0x90){
				Message msg2 = handler.obtainMessage();
				msg2.what = 2;
				msg2.arg1 = 3;
				handler.sendMessageDelayed(msg2, 50);
			}else{
				Message msg = handler.obtainMessage();
				msg.what = 200;
				msg.arg1 = 3;
				msg.arg2 = -5; //read card fail;
				msg.obj = reply;
				handler.sendMessageDelayed(msg, 100);
			}
			break;
		// Command 3 is reported as success whatever its status. Any other command posts nothing,
		// and the method always returns null.
		case 3:
			Message msg = handler.obtainMessage();
			msg.what = 200;
			msg.arg1 = 3;
			msg.arg2 = 0; //cmd ok;
			msg.obj = reply;
			handler.sendMessageDelayed(msg, 100);
			break;
		default:
			break;
		}
		return null;
	}
}
