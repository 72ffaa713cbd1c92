/*
 * Runs audio-based fetal heart measurement as a DeviceWorker registered under id 5 with AUDIO
 * transport. init creates the AudioDataProcessor, and uninit stops everything and clears it, so
 * commands 2, 3 and 6 only work between those two calls. Command 2 starts three threads for
 * recording, processing and wave data. Command 6 adds a writing thread that saves audio into a
 * file the processor creates. Command 3 stops all of them. Each outcome goes back to the handler
 * as a what=200 message, with the command in arg2 and a status/detail map in obj, posted after 100
 * ms.
 */
package com.sellarel.mcloud.background.fetalheart;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.sellarel.mcloud.background.DeviceConfig;
import com.sellarel.mcloud.background.DeviceType;
import com.sellarel.mcloud.background.abHelper.BFactory;
import com.sellarel.mcloud.background.abHelper.DeviceWorker;

import java.util.HashMap;

public class HrmeasureAudioThread implements DeviceWorker {

	public static void register() {
		DeviceConfig dc = new DeviceConfig();
		dc.deviceType = DeviceType.FETAL_HEART;
		dc.id = 5;
		dc.ids = new int[] { 5 };
		dc.transport = BFactory.TransportType.AUDIO;
		dc.enabled = true;
		dc.workerClass = HrmeasureAudioThread.class;
		BFactory.register(dc);
	}

	private AudioManager audioManager;
	/**
	 * The string "audio" is Context.AUDIO_SERVICE and stream type 3 is AudioManager.STREAM_MUSIC,
	 * so this holds the music stream volume read in the constructor.
	 */
	private int savedVolume = 0;

	AudioDataProcessor processor;
	private Handler handler;
	private Thread recordingThread, writingThread, processingThread,
			waveThread;
	/**
	 * Set together with writingThread in startWriting. It blocks a second writer and tells
	 * stopThreads that writingThread is present.
	 */
	private boolean writing = false;

	public HrmeasureAudioThread(Context context, Handler handler) {
		this.handler = handler;
		audioManager = (AudioManager) context.getSystemService("audio");
		savedVolume = audioManager.getStreamVolume(3);
	}

	@Override
	public int cancel(int level) {
		return 0;
	}

	@Override
	public int setConfig(int event, HashMap logData) {
		return 0;
	}

	@Override
	public int sendCommand(int cmd, HashMap params) {
		// Unknown commands are ignored, and every path returns 0. The real outcome reaches the
		// caller only through the handler message: commands 2 and 3 send it here, and command 6
		// sends it inside startWriting.
		switch (cmd) {
		case 2: { // start measuring
			int result = this.startThreads();
			sendResult(2, result, null);
		}
			break;
		case 3: { // stop measuring
			int result = this.stopThreads();
			sendResult(3, result, null);
		}
			break;
		case 6: { // start saving the audio data
			this.startWriting();
		}
			break;
		}

		return 0;
	}

	@Override
	public int uninit() {
		// The threads are stopped before processor is cleared, because stopThreads calls processor
		// methods for each thread that is still set.
		this.stopThreads();
		processor = null;
		return 0;
	}

	@Override
	public int init(String peerId, int status) {
		processor = new AudioDataProcessor(handler);
		notifyStarted();
		return 0;
	}

	private void notifyStarted() {
		Message msg = handler.obtainMessage();
		msg.what = 1012;
		// Both halves of arg1 carry the same device code. sendResult, by contrast, puts only the
		// plain code in arg1.
		msg.arg1 = BFactory.getDeviceCode(DeviceType.FETAL_HEART)
				| (BFactory.getDeviceCode(DeviceType.FETAL_HEART) << 16);
		msg.arg2 = 0;
		handler.sendMessageDelayed(msg, 100);
	}

	private void sendResult(int cmd, int result, String detail) {
		Message msg = handler.obtainMessage();
		msg.what = 200;
		msg.arg1 = BFactory.getDeviceCode(DeviceType.FETAL_HEART);
		msg.arg2 = cmd;
		HashMap params = new HashMap();
		params.put("status", result);
		params.put("detail", detail);
		msg.obj = params;

		handler.sendMessageDelayed(msg, 100);
	}

	/**
	 * Returns 1 without starting anything if any of the three threads is still set. stopThreads
	 * clears all of them, so a start after a stop succeeds. The recording thread alone runs at
	 * maximum priority.
	 */
	public int startThreads() {
		if (recordingThread != null)
			return 1;
		if (processingThread != null)
			return 1;
		if (waveThread != null)
			return 1;

		RecordingTask runnable = new RecordingTask(this);

		recordingThread = new Thread(runnable, "auidoRecordingThread");
		recordingThread.setPriority(Thread.MAX_PRIORITY);
		recordingThread.start();

		ProcessingTask processingTask = new ProcessingTask(this);
		processingThread = new Thread(processingTask, "auidoDataProcessingThread");
		processingThread.start();

		WaveDataTask waveTask = new WaveDataTask(this);
		waveThread = new Thread(waveTask, "audioWaveDataGettingThread");
		waveThread.start();
		return 0;
	}

	public int startWriting() {
		boolean success = false;
		String path = null;
		if (writing)
			success = false;
		else {
			writing = true;
			// The returned path is sent as detail with status 0. When a writer is already running,
			// the result is status 1 with a null detail.
			path = processor.createRecordFile();
			WritingTask runnable = new WritingTask(this, path);

			writingThread = new Thread(runnable, "auidoDataWritingThread");
			writingThread.start();
			success = true;
		}
		sendResult(6, success ? 0 : 1, path);
		return success ? 0 : 1;
	}

	public int stopThreads() {
		if (recordingThread != null) {
			// The recording thread is only told to stop through the processor and is not
			// interrupted. The other threads get both the processor stop call and an interrupt.
			processor.stopRecording();
			recordingThread = null;
		}
		if (writing) {
			processor.stopWriting();
			writingThread.interrupt();
			writingThread = null;
			writing = false;
		}
		if (processingThread != null) {
			processor.stopProcessing();
			processingThread.interrupt();
			processingThread = null;
		}
		if (waveThread != null) {
			processor.stopWaveData();
			waveThread.interrupt();
			waveThread = null;
		}
		Log.d("Thread", "停止测量");
		return 0;
	}
}
