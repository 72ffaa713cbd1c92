/*
 * Registers the TEMPERATURE device type under id 3 on the audio transport and queues command codes
 * for an EarTemperatureCommunicater. sendCommand adds a code to pending and posts message 1000 on
 * a shared static handler, delayed by whatever remains of 2 seconds since the last send. That
 * message polls one code and starts it through restartPostWithMode. Replies reach the same handler
 * as message 1 and are forwarded to the listener given at construction. The static instance links
 * the handler to the live worker, and uninit tears everything down and clears it.
 */
package com.sellarel.mcloud.background.eartemperature;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.dalravik.common.AudioUtils;
import com.dalravik.communicate.AudioCommunicater;
import com.sellarel.mcloud.background.DeviceConfig;
import com.sellarel.mcloud.background.DeviceType;
import com.sellarel.mcloud.background.abHelper.BFactory;
import com.sellarel.mcloud.background.abHelper.DeviceWorker;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Queue;

public class AudioWorker implements DeviceWorker {

    static AudioWorker instance;
    Handler listener = null;

    private AudioCommunicater communicater = null;

    public static void register() {
	DeviceConfig dc = new DeviceConfig();
	dc.deviceType = DeviceType.TEMPERATURE;
	dc.id = 3;
	dc.ids = new int[] { 3 };
	dc.transport = BFactory.TransportType.AUDIO;
	dc.enabled = true;
	dc.workerClass = AudioWorker.class;
	BFactory.register(dc);
    }

    /**
     * Message 1 is ignored when no worker exists; message 1000 sends at most one queued code,
     * oldest first.
     */
    static Handler handler = new Handler() {
	@Override
	public void handleMessage(Message msg) {
	    switch (msg.what) {
	    case 1:
		if (instance != null)
		    instance.onReply(msg);
		break;

	    case 1000:
		// 取出最早排队的命令并发送
		Object code;
		synchronized (instance.pending) {
		    code = instance.pending.poll();
		}
		if (code != null)
		    instance.sendAudio((Integer) code);
		break;
	    }
	}
    };

    public AudioWorker(Context hostContext, Handler sendTo) {
	Log.v("EarTemperatureWorker", "audiow worker create+ ");
	instance = this;
	this.listener = sendTo;

	communicater = new EarTemperatureCommunicater(hostContext, handler);

	Log.v("EarTemperatureWorker", "audiow worker create - ");
    }

    private void onReply(Message msg) {
	this.replied = true;
	AudioUtils.sendMessage("EarTemperatureWorker", AudioWorker.instance.listener, msg.what, msg.arg1, msg.arg2, msg.obj);
	this.handler.removeMessages(1001);
    }

    Queue pending = new LinkedList();
    int sendCount = 0;
    int errorCount = 0;
    long lastSendTime = 0;
    long lastTime = 0;

    /**
     * lastSendTime is stamped here, at the real send, and sendCommand measures its 2-second gap
     * from this time.
     */
    final void sendAudio(int code) {
	Log.v("EarTemperatureWorker", "audiow send + = " + code);
	this.lastSendTime = System.currentTimeMillis();
	this.communicater.restartPostWithMode(code);
	Log.v("EarTemperatureWorker", "audiow send - = " + code);
    }

    @Override
    public int uninit() {
	Log.v("EarTemperatureWorker", "audiow uninit +");
	// Queued 1000 messages are removed before pending is set to null, so none of them can later
	// poll a queue that is gone.
	this.handler.removeMessages(1000);
	this.handler.removeMessages(1001);
	this.communicater.release();
	this.communicater = null;

	synchronized (this.pending) {
	    this.pending.clear();
	    this.pending = null;
	}
	instance = null;
	Log.v("EarTemperatureWorker", "audiow uninit - ");
	return 0;
    }

    @Override
    public int cancel(int code) {
	return 0;
    }

    @Override
    public int sendCommand(int code, HashMap headsetPlugged) {
	synchronized (this.pending) {
	    this.pending.add(code);
	}
	// 距上次发送不足2秒时延迟发送
	long ts = 2000 - (System.currentTimeMillis() - this.lastSendTime);
	if (ts <= 0)
	    ts = 0;

	this.handler.sendEmptyMessageDelayed(1000, ts);

	return 0;
    }

    @Override
    public int init(String headsetPlugged, int appCode) {
	Log.v("EarTemperatureWorker", "audiow init + ");
	this.sendCommand(1, null);
	Log.v("EarTemperatureWorker", "audiow init - ");
	return 0;
    }

    @Override
    public int setConfig(int code, HashMap cfg) {
	return 0;
    }

    boolean replied = false;

}
