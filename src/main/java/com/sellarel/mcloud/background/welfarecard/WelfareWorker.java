/*
 * Drives a card reader over a Bluetooth transport as a reply-driven loop. sendCommand lets start
 * (2) and stop (3) through only in the right order, using the started flag. handleReply then walks
 * state through commands 102 to 107 and keeps the replies to 104, 105 and 107 as password, user
 * name and card id. After the 107 reply it posts a command-2 result that holds a validation code
 * and a "cardId;password;name" payload, and it restarts at 101 while started stays true. Results
 * go out as Handler messages built by sendResult, and framing, lengths and reply checks are left
 * to WelfareHelper.
 */
package com.sellarel.mcloud.background.welfarecard;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.sellarel.mcloud.background.DeviceConfig;
import com.sellarel.mcloud.background.DeviceType;
import com.sellarel.mcloud.background.abHelper.BFactory;
import com.sellarel.mcloud.background.abHelper.BaseWorker;
import com.sellarel.mcloud.background.abHelper.Command;
import com.sellarel.mcloud.background.abHelper.Reply;
import com.sellarel.mcloud.background.abHelper.WorkerCallback;
import com.sellarel.mcloud.background.util.IOUtils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WelfareWorker extends BaseWorker{
		
	/**
	 * Serves as the registered config id and as the upper 16 bits of every result message's arg1.
	 */
	private static int commandId = 101;
	private Handler handler=null;
	private WelfareHelper helper = new WelfareHelper();
	private boolean started = false;
	/**
	 * 0 before the first read, 101 when a new cycle is about to begin, and otherwise the number of
	 * the command whose reply is awaited (102 to 107).
	 */
	private int state = 0;
	/**
	 * These three fields are filled from the 107, 104 and 105 replies in turn and cleared at the
	 * start of each cycle.
	 */
	private byte[] cardId = null;
	private byte[] password = null;
	private byte[] userName = null;	
	

	public WelfareWorker(Handler handler,WorkerCallback callback) {
		super(handler,callback);
		this.handler=handler;
	}
	
	
	
	/**
	 * Posts a message with what 200, arg2 set to cmd and obj holding status and detail, delivered
	 * 100 ms later. arg1 packs commandId into the high bits and BFactory.resolveId into the low
	 * bits: with 101 the high part is 101 << 16 = 6619136.
	 */
	private void sendResult(int cmd, int status, byte[] buf)
	{
		Message free = handler.obtainMessage();
		free.what = 200;
		free.arg1 = (commandId << 16) | BFactory.resolveId(commandId);
		free.arg2 = cmd;
		HashMap map = new HashMap();
		map.put("status", status);
		map.put("detail", buf);
		free.obj = map;
		handler.sendMessageDelayed(free, 100L);
	}
	
	private boolean isAlphanumeric(String str)
	{
		// The star also matches an empty string, so a zero-length field passes.
		Pattern pattern = Pattern.compile("[a-zA-Z0-9]*");
		Matcher isNum = pattern.matcher(str);
		return isNum.matches();
	}
	
	public static void register()
	{
		// Declares a single id and the class the factory should build for the WELFARE_CARD type on
		// the BT_2 transport.
		DeviceConfig config = new DeviceConfig();
		config.deviceType = DeviceType.WELFARE_CARD;
		config.id = commandId;
		config.ids = new int[]{commandId};
		config.transport = BFactory.TransportType.BT_2;
		config.enabled = true;
		config.workerClass = WelfareWorker.class;
		BFactory.register(config);
	}
	
	// 0: all fields read and valid, 1: a field is missing, 2: card id or password is not alphanumeric
	private int validateFields()
	{
		// The null checks run first so the String conversions below never see a missing field;
		// userName is not checked for characters.
		if (cardId == null || password == null || userName == null)
		{
			return 1;
		}
		else if (!isAlphanumeric(new String(cardId)) 
				|| !isAlphanumeric(new String(password)))
		{
			return 2;
		}
		else return 0;
	}
	
	private byte[] buildPayload()
	{
		// Builds "cardId;password;name" with any missing field left empty; for example card "A1",
		// password "99" and no name give "A1;99;".
		StringBuffer buf = new StringBuffer();
		buf.append(cardId == null ? "" : new String(cardId)); 
		buf.append(";");
		buf.append(password == null ? "" : new String(password));
		buf.append(";");
		try {
			// Only the name is decoded as GB2312, and the whole string is then re-encoded with the
			// platform default charset. If GB2312 is unavailable, nothing more is appended.
			buf.append(userName == null ? "" : new String(userName, "GB2312"));
			Log.v("ClientWoker", "name = " + (userName == null ? "" : new String(userName, "GB2312")));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			buf.append("");
		}
		return buf.toString().getBytes();
	}

	@Override
	public int sendCommand(int cmd, HashMap params) {
		Log.v("ClientWoker", "send wel_cmd = " + cmd + ", state = " + state);
		// While reading, only the stop command (3) is accepted
		switch (cmd)
		{
		// A second start is refused with -1; started is set before the base class sends the
		// command.
		case 2:
			if (started == true)
			{
				return -1;
			}
			started = true;
			break;
		// Stop is accepted only while a read is running.
		case 3:
			if (started == true)
			{
				started = false;
			} else return -1;
			break;
		default:
			if (started == true)
			{
				return -1;
			}
		}
		return super.sendCommand(cmd, params);
	}

	@Override
	public void onParamsUpdated(HashMap params) {

	}

	@Override
	public int reset() {
		started = false;
		state = 0;
		return super.reset();
	}

	@Override
	public com.sellarel.mcloud.background.abHelper.Command handleReply(Reply r) {
		Log.v("ClientWoker","recv wel_cmd = " + r.command + ", status = " + r.status + ", state=" + started +"runstate="+state+ ", content =" + IOUtils.toHexString(r.detail));
		Command send = null;
		// Replies with command -1 are forwarded as they are and leave state untouched.
		if (r.command == -1)
		{
			sendResult(r.command, r.status, r.detail);
			return send;
		}
		// On a failed reply during a read, this waits 600 ms and restarts the cycle at 101. Either
		// way the listener gets a command-2 result with the failure status and the text "read
		// failed".
		if (r.status != 0)
		{
			Log.v("ClientWoker", "onNextOperation failed cmd =  " + r.command);
			if (started)
			{
				try {
					Thread.sleep(600);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			if (started)
			{
				send = new Command(101, null);
				state = 101;
			}
			sendResult(2, r.status, "read failed".getBytes());
			return send;
		}
		else
		{
			// A good reply after stop, or the reply to stop itself, is forwarded and ends the loop
			// with state 0 and no further command.
			if (started == false || r.command == 3)
			{
				sendResult(r.command, r.status, r.detail);
				state = 0;
				return null;
			}
		}
		// Card fields are read one after another (commands 102 to 107), then reading restarts at 101
		switch (state)
		{
		case 0:
			// A reply that does not match the awaited command returns null and keeps state, so the
			// sequence waits for the right one.
			if (r.command != 2)
			{
				return send;
			}
			send = new Command(102, null);
			// Clearing the fields here keeps values from an earlier cycle out of this cycle's
			// payload.
			cardId = null;
			password = null;
			userName = null;
			state = 102;
			// This sleep and the later ones block whichever thread calls handleReply.
			try {
				Thread.sleep(600);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			break;
		case 101:
			if (r.command != 101)
			{
				return send;
			}
			send = new Command(102, null);
			cardId = null;
			password = null;
			userName = null;
			state = 102;
			try {
				Thread.sleep(600);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			break;
		case 102:
			if (r.command != 102)
			{
				return send;
			}
			// Replies to 102, 103 and 106 only advance the sequence; their detail is not stored.
			send = new Command(103, null);
			state = 103;
			break;
		case 103:
			if (r.command != 103)
			{
				return send;
			}
			send = new Command(104, null);
			state = 104;
			break;
		case 104:
			if (r.command != 104)
			{
				return send;
			}
			send = new Command(105, null);
			state = 105;
			// Kept as the password and also forwarded at once as a result under command 104.
			password = r.detail;
			sendResult(r.command, r.status, r.detail);
			break;
		case 105:
			if (r.command != 105)
			{
				return send;
			}
			send = new Command(106, null);
			state = 106;
			userName = r.detail;
			sendResult(r.command, r.status, r.detail);
			break;
		case 106:
			if (r.command != 106)
			{
				return send;
			}
			send = new Command(107, null);
			state = 107;
			break;
		case 107:
			if (r.command != 107)
			{
				return send;
			}
			// The last field completes the set. The result goes out under command 2 with
			// validateFields as its status, so 0 means all three fields are present and the first
			// two are alphanumeric.
			cardId = r.detail;
			sendResult(2, validateFields(), buildPayload());
			state = 101;
			try {
				Thread.sleep(1200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// started is checked again after the pause; if it is false, no command is returned and
			// state stays at 101.
			if (started)
			send = new Command(101, null);
			break;
		default:
			;
		}
		return send;
	}

	@Override
	public int getLength(int command) {
		// Reply lengths, encoding, decoding and reply checks are all handed to WelfareHelper.
		return helper.resolveCommand(command);
	}

	@Override
	public byte[] encode(Command cf) {
		return helper.encode(cf);
	}

	@Override
	public Reply[] decode(int commandFrom, byte buf[]) {
		return helper.decode(commandFrom, buf);
	}

	@Override
	public DeviceType getDeviceType() {
		// Matches the type given in register.
		return DeviceType.WELFARE_CARD;
	}

	@Override
	public boolean validate(int command, int value) {
		return helper.checkReply(command, value);
	}
}
