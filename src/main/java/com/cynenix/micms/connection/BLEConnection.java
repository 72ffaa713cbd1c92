/*
 * Links the app to a BLE ECG recorder through a bound BluetoothLeService, then shows, times and
 * screens the samples it streams. Calls are expected in this order: getInstance, connect,
 * setSurfaceView, addWatcher, send, then selectDevice before any recording is analysed. Service
 * broadcasts arrive in gattReceiver, which moves the connection along: connect, discover
 * characteristics, enable notifications, then exchange commands through the handler. Samples from
 * onSample go into sampleQueue, and a worker thread drains them into processSample. There each
 * sample is drawn, counted into elapsed seconds, passed to the RTECG arrhythmia analysis and kept
 * in a 4-second window that is saved when a finding is reported.
 */
package com.cynenix.micms.connection;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.alibaba.fastjson.JSON;
import com.cynenix.micms.R;
import com.cynenix.micms.assist.SampleAssist;
import com.cynenix.micms.bean.CallResult;
import com.cynenix.micms.bean.SuccessResult;
import com.cynenix.micms.connection.devices.Commands;
import com.cynenix.micms.connection.filters.UuidAndBroadcastFilter;
import com.cynenix.micms.connection.process.DataProgress;
import com.cynenix.micms.connection.services.BluetoothLeService;
import com.cynenix.micms.draw.DrawRealTimeWave;
import com.cynenix.micms.greendao.AbNormalECGPiece;
import com.cynenix.micms.interfaces.ConnectCallBack;
import com.cynenix.micms.interfaces.IBLEConnection;
import com.cynenix.micms.interfaces.IBLEWatcher;
import com.cynenix.micms.utils.MathUtil;
import com.cynenix.micms.utils.StringUtil;
import com.cynenix.micms.utils.WindowUtil;
import com.cynenix.mirhythm.algthm.RTECG;
import com.cynenix.mirhythm.algthm.SArrhymiaResult;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingDeque;

public class BLEConnection implements IBLEConnection, IBLEWatcher {

  static {
    // Loaded when the class initializes, so the native code is in place before connect calls
    // RTECG.
    System.loadLibrary("rtalgthm");
  }

  private Context context;
  private BluetoothLeService bleService;
  private String deviceAddress;
  private String sampleId;
  private ConnectCallBack callBack;
  private IBLEWatcher watcher;
  private SampleAssist sampleAssist;

  private CallResult callResult;
  private SuccessResult successResult;

  /**
   * Last step value from the STEP broadcast, returned as is by getState.
   */
  private int stepCount;
  /**
   * Samples since the last one-second boundary, taken modulo sampleRate in processSample.
   */
  private int sampleCount;
  /**
   * Elapsed recording time in seconds: beatCount / sampleRate plus baseOffset.
   */
  private long timeSeconds;
  /**
   * Samples counted only while the device reports recording active, and reset when recording
   * starts or stops.
   */
  private long beatCount;
  /**
   * Seconds already recorded on the device, taken from the status reply header.
   */
  private int baseOffset;

  private float scaleX = 0;
  private int screenWidth = 0;
  private float displaySpeed = 25;
  protected int drawPosition = 1;
  protected int drawOffset = 0;
  private float samplesPerPixel = 5;//每像素采样数

  private int sampleRate = 128;
  private List<Short> waveBuffer = new ArrayList<>();
  private List<Short> pieceBuffer = new ArrayList<>();
  /**
   * 128 * 4 = 512 samples, a 4-second window of ECG kept for saving abnormal pieces.
   */
  private int pieceLength = sampleRate * 4;
  /**
   * Set on the handler thread when a finding passes the throttle, and cleared once the window is
   * saved.
   */
  private boolean savePending = false;

  private int arrhythmiaType = -1;
  private int lastArrhythmiaType = -1;
  /**
   * Per arrhythmia status, the current quiet interval in minutes before the same status is
   * reported again.
   */
  private Map<Integer, Integer> arrhythmiaCounts = new HashMap<>();
  /**
   * Active samples since the last reported finding, compared with arrhythmiaCounts to throttle
   * repeats.
   */
  private int eventSampleCount = 0;

  private SurfaceView surfaceView;
  private SArrhymiaResult arrhythmiaResult;
  private SArrhymiaResult foundResult;
  private DrawRealTimeWave waveDrawer = null;

  /**
   * Read by the sampling thread, so it is volatile; true from onServiceConnected until close or
   * service loss.
   */
  private volatile boolean serviceBound = false;
  /**
   * True while the first link is being set up, so a DISCONNECTED broadcast then retries instead of
   * tearing down.
   */
  private boolean reconnecting = false;
  private volatile boolean ecgRunning = false;
  private boolean recording = false;
  private boolean waveDrawStarted;

  /**
   * Raw samples gathered until enough exist for the next pixel column.
   */
  private List<Short> pendingSamples = new ArrayList<>();
  /**
   * Handoff between onSample, on the service side, and the worker thread from startSending.
   */
  private final LinkedBlockingDeque<Short> sampleQueue = new LinkedBlockingDeque<>();

  /**
   * Kept so a reply can be parsed against the command it answers and resent on failure.
   */
  private byte[] lastCommand = Commands.ackOkCommand;
  private BluetoothGattCharacteristic readCharacteristic = null;
  private BluetoothGattCharacteristic writeCharacteristic = null;
  /**
   * The four device-information characteristics, read one at a time from the head of the queue.
   */
  private Queue<BluetoothGattCharacteristic> infoQueue = new LinkedList<>();
  /**
   * Characteristics to subscribe to: ECG data, command and step.
   */
  private Queue<BluetoothGattCharacteristic> notifyQueue = new LinkedList<>();

  /**
   * Volatile with the double check in getInstance, so other threads see the fully built singleton.
   */
  private static volatile IBLEConnection instance = null;

  private BLEConnection() {
  }

  private void setupSurface() {
    final SurfaceHolder holder = surfaceView.getHolder();
    surfaceView.setZOrderOnTop(true);
    holder.setFormat(PixelFormat.TRANSPARENT);

    holder.addCallback(new SurfaceHolder.Callback() {

      @Override
      public void surfaceDestroyed(SurfaceHolder holder) {
      }

      @Override
      public void surfaceCreated(SurfaceHolder holder) {
        // Ratio of the surface width to the screen width; samplesPerPixel = 128 / (25 * scaleX),
        // which is 5.12 for a full-width surface.
        scaleX = (float)surfaceView.getWidth()/screenWidth;
        samplesPerPixel = sampleRate/(displaySpeed * scaleX);
        waveDrawer = new DrawRealTimeWave(context, surfaceView);
        waveDrawer.prepare();
      }

      @Override
      public void surfaceChanged(SurfaceHolder holder, int format, int width,
          int height) {
      }
    });
  }

  public static IBLEConnection getInstance() {
    if (null == instance) {
      synchronized (BLEConnection.class) {
        if (null == instance) {
          instance = new BLEConnection();
        }
      }
    }
    return instance;
  }

  @Override
  public IBLEConnection connect(final Context context,
      final ConnectCallBack callBack) {
    this.context = context;
    this.callBack = callBack;
    this.callResult = new CallResult();
    this.successResult = new SuccessResult();
    // Starts the native analyser at the same rate used for timing and for the window length.
    RTECG.initRTECGAnly(sampleRate, 2.656399965286255, (short) 1);
    return this;
  }

  @Override
  public IBLEConnection addWatcher(final IBLEWatcher watcher) {
    this.watcher = watcher;
    return this;
  }

  @Override
  public IBLEConnection setSurfaceView(SurfaceView surfaceView) {
    // Needs the context from connect, so connect must run first.
    this.screenWidth = new WindowUtil(context).getScreenWidth();
    this.surfaceView = surfaceView;
    setupSurface();
    return this;
  }

  @Override
  public void send(String deviceAddress) {
    // A blank address does nothing: no service start, no binding, no receiver.
    if (StringUtil.isBlank(deviceAddress)) {
      return;
    }

    this.deviceAddress = deviceAddress;
    Intent serviceIntent = new Intent(context, BluetoothLeService.class);
    context.startService(serviceIntent);
    // BIND_AUTO_CREATE plus startService keeps the service alive; the link itself is opened in
    // onServiceConnected.
    context.bindService(serviceIntent, serviceConnection,
        Context.BIND_AUTO_CREATE);
    // The receiver is registered here, but close removes it only while serviceBound is true.
    context.registerReceiver(gattReceiver, createGattFilter());
  }

  @Override
  public void selectDevice(String sampleId) {
    // Enables arrhythmia analysis in processSample and gives saveWaveData a SampleAssist.
    this.recording = true;
    arrhythmiaResult = new SArrhymiaResult();
    this.sampleId = sampleId;
    sampleAssist = new SampleAssist(context, sampleId, deviceAddress);
  }

  @Override
  public void disconnect() {
    // Sends the ack command; the same call is made once notifications are enabled, which starts
    // the command exchange.
    this.lastCommand = Commands.ackOkCommand;
    writeCommand(lastCommand);
  }

  @Override
  public void startAcquisition() {
    // The result comes back as the RSSI broadcast and is stored in successResult's count.
    if (null != bleService)
      bleService.readRemoteRssi();
  }

  @Override
  public void stopAcquisition() {
    // Reads the battery characteristic; the level comes back as the BATTARY_LEVEL broadcast.
    if (null != bleService)
      bleService.readCharacteristic(readCharacteristic);
  }

  @Override
  public void startReceiving() {
    // Starts the chain of information reads, one characteristic at a time, that gattReceiver
    // continues.
    if (null != bleService)
      bleService.readCharacteristic(infoQueue.peek());
  }

  @Override
  public int getState() {
    return stepCount;
  }

  @Override
  public void reset() {
    this.lastCommand = Commands.responseOneCommand;
    writeCommand(lastCommand);
  }

  @Override
  public void release() {
    if (null != sampleAssist) sampleAssist = null;
  }

  @Override
  public IBLEConnection enable() {
    this.lastCommand = Commands.buildDeviceIdCommand();
    writeCommand(lastCommand);
    return this;
  }

  @Override
  public void sendKeyValue(String keyNo, String value) {
    // Patient data is stored only for a recording opened by selectDevice, and recording is cleared
    // either way, so the analysis stops.
    if (null != sampleAssist && this.recording) {
      sampleAssist.setPatientNo(keyNo);
      sampleAssist.setRecordDate(value);
      sampleAssist.clearRecords();
    }
    this.recording = false;
  }

  @Override
  public void shutdown() {
    // Tells the device to stop streaming before the link goes, and marks transfer as not done.
    if(this.ecgRunning) {
      lastCommand = Commands.responseTwoCommand;
      writeCommand(lastCommand);
      this.ecgRunning = false;
      this.successResult.setDone(false);
    }
    // Valid means the GATT link was reported connected.
    if (this.successResult.isValid()) {
      if (null != bleService) bleService.disconnect();
      this.successResult.setValid(false);
    }
    close();
    notifyResult(0, "");
    if (null != bleService) bleService.closeGatt();
    // Cleared after close, because close still needs bleService to remove this watcher.
    bleService = null;
  }

  @Override
  public void close() {
    // Binding, watcher and receiver are released together, and only when the service had
    // connected.
    if (this.serviceBound) {
      context.unbindService(serviceConnection);
      bleService.removeWatcher(this);
      context.unregisterReceiver(gattReceiver);
    }
    if (null != waveDrawer) {
      waveDrawer.recycleBitmap();
    }
    this.waveDrawStarted = false;
    this.serviceBound = false;
  }

  ServiceConnection serviceConnection = new ServiceConnection() {
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
      bleService = ((BluetoothLeService.LocalBinder) service).getService();
      // This object gets samples only when a surface was set, so onSample and drawing depend on
      // setSurfaceView.
      if (null != surfaceView) bleService.addWatcher(BLEConnection.this);
      if (null != watcher) bleService.addWatcher(watcher);
      serviceBound = true;

      // Set before connect so a disconnect during the first attempt leads to another connect.
      reconnecting = true;
      if (bleService.initialize()) {
        bleService.connect(deviceAddress);
      } else {
        reconnecting = false;
        close();
        notifyResult(-1, context.getString(R.string.init_ble_fail));
      }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
      serviceBound = false;
      // Rebinds right away; onServiceConnected then sets everything up and connects again.
      context.bindService(
          new Intent(context, BluetoothLeService.class), serviceConnection, Context.BIND_AUTO_CREATE);
    }
  };

  BroadcastReceiver gattReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();

      if ("com.cynenix.bluenrg.ACTION_GATT_CONNECTED".equals(action)) {
        // Once connected, later disconnects take the teardown branch below.
        reconnecting = false;
        successResult.setValid(true);
        bleService.discoverServices();
      } else if ("com.cynenix.bluenrg.ACTION_GATT_DISCONNECTED".equals(action)) {
        successResult.setValid(false);
        // During setup, a failed link is retried while the service can still start a connect;
        // otherwise setup ends with code -1.
        if (reconnecting) {
          if (null != bleService) {
            if (bleService.connect(deviceAddress)) {
              reconnecting = true;
            } else {
              reconnecting = false;
              close();
              notifyResult(-1, BLEConnection.this.context.getString(R.string.init_ble_fail));
            }
          } else {
            reconnecting = false;
            close();
            notifyResult(-1, BLEConnection.this.context.getString(R.string.init_ble_fail));
          }
        } else {
          // Disconnect after a working link: drop the outside watcher, release, and report code 0
          // with the current status.
          if (null != watcher) bleService.removeWatcher(watcher);
          close();
          notifyResult(0, "");
        }
      } else if ("com.cynenix.bluenrg.ACTION_GATT_SERVICES_DISCOVERED".equals(action)) {
        // Subscribing goes through the handler, so it runs on the main thread.
        if (findCharacteristics(bleService.getGattServices())) {
          handler.sendEmptyMessage(1);
        } else {
          notifyResult(-1, BLEConnection.this.context.getString(R.string.find_ble_service_fail));
        }
      } else if ("com.cynenix.bluenrg.ACTION_GATT_NOTIFYCATION_SETTED".equals(action)) {
        // Notifications are on, so the first command, the ack, is sent.
        disconnect();
      } else if ("com.cynenix.bluenrg.ACTION_GATT_COMMAND_AVAILABLE".equals(action)) {
        // The reply code depends on lastCommand; 201 to 207 are handled in the handler.
        byte[] result = intent.getByteArrayExtra("ble_commands_response");
        int code = DataProgress.parseResponseCode(result, lastCommand);
        Message message = handler.obtainMessage();
        message.what = 2;
        message.arg1 = code;
        message.obj = result;
        handler.sendMessage(message);
      } else if ("com.cynenix.bluenrg.ACTION_GATT_STEP_AVAILABLE".equals(action)) {
        stepCount = intent.getIntExtra("ble_step_data", 0);
      } else if ("com.cynenix.bluenrg.ACTION_GATT_BATTARY_LEVEL".equals(action)) {
        // The level defaults to 100 when the extra is missing.
        successResult.setLevel(intent.getByteExtra("devices_battery_level", (byte) 100));
        notifyResult(0, "");
      } else if ("com.cynenix.bluenrg.ACTION_GATT_GET_INFO_SUCCESS".equals(action)) {
        String value = new String(intent.getByteArrayExtra("device_info"));
        // The head of the queue is the characteristic just read; its UUID picks the successResult
        // field that gets the text.
        if (infoQueue.peek().getUuid().equals(UuidAndBroadcastFilter.manufacturerNameUuid)) {
          successResult.setTitle(value);
        } else if (infoQueue.peek().getUuid().equals(UuidAndBroadcastFilter.serialNumberUuid)) {
          successResult.setNote(value);
        } else if (infoQueue.peek().getUuid().equals(UuidAndBroadcastFilter.hardwareRevisionUuid)) {
          successResult.setTag(value);
        } else if (infoQueue.peek().getUuid().equals(UuidAndBroadcastFilter.firmwareRevisionUuid)) {
          successResult.setRemark(value);
        }
        // Removed only after a successful read, so the next read moves on to the following
        // characteristic.
        infoQueue.poll();
        if (infoQueue.size() > 0) {
          bleService.readCharacteristic(infoQueue.peek());
        } else {
          infoQueue.clear();
          notifyResult(0, "");
        }
      } else if ("com.cynenix.bluenrg.ACTION_GATT_GET_INFO_FAIL".equals(action)) {
        // A failed read leaves the head in place, so the same characteristic is read again.
        if (infoQueue.size() > 0) {
          bleService.readCharacteristic(infoQueue.peek());
        } else {
          infoQueue.clear();
          notifyResult(0, "");
        }
      } else if ("com.cynenix.bluenrg.ACTION_GATT_RSSI".equals(action)) {
        // The RSSI defaults to 0 when the extra is missing.
        successResult.setCount(intent.getIntExtra("devices_rssi", 0));
        notifyResult(0, "");
      }
    }
  };

  private static IntentFilter createGattFilter() {
    final IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction("com.cynenix.bluenrg.ACTION_GATT_CONNECTED");
    intentFilter.addAction("com.cynenix.bluenrg.ACTION_GATT_DISCONNECTED");
    intentFilter.addAction("com.cynenix.bluenrg.ACTION_GATT_SERVICES_DISCOVERED");
    intentFilter.addAction("com.cynenix.bluenrg.ACTION_GATT_COMMAND_AVAILABLE");
    intentFilter.addAction("com.cynenix.bluenrg.ACTION_GATT_STEP_AVAILABLE");
    intentFilter.addAction("com.cynenix.bluenrg.ACTION_GATT_NOTIFYCATION_SETTED");
    intentFilter.addAction("com.cynenix.bluenrg.ACTION_GATT_BATTARY_LEVEL");
    intentFilter.addAction("com.cynenix.bluenrg.ACTION_GATT_GET_INFO_SUCCESS");
    intentFilter.addAction("com.cynenix.bluenrg.ACTION_GATT_GET_INFO_FAIL");
    intentFilter.addAction("com.cynenix.bluenrg.ACTION_GATT_RSSI");
    return intentFilter;
  }

  /**
   * Returns true as soon as all 3 notify, all 4 info and the battery characteristic are found;
   * null or empty input, or any missing one, gives false. writeCharacteristic is kept even on
   * false.
   */
  private boolean findCharacteristics(List<BluetoothGattService> services) {
    if (services == null || services.size() == 0) return false;
    infoQueue.clear();
    notifyQueue.clear();
    for (BluetoothGattService gattService : services) {
      List<BluetoothGattCharacteristic> characteristics = gattService.getCharacteristics();
      for (BluetoothGattCharacteristic cc : characteristics) {
        UUID uuid = cc.getUuid();
        if (UuidAndBroadcastFilter.ecgDataUuid.equals(uuid)) {
          notifyQueue.offer(cc);//notify
        } else if (UuidAndBroadcastFilter.commandDataUuid.equals(uuid)) {
          writeCharacteristic = cc;
          notifyQueue.offer(cc);
        } else if (UuidAndBroadcastFilter.stepDataUuid.equals(uuid)) {
          notifyQueue.offer(cc);
        } else if (UuidAndBroadcastFilter.batteryLevelUuid.equals(uuid)) {
          readCharacteristic = cc;
        } else if (UuidAndBroadcastFilter.manufacturerNameUuid.equals(uuid)) {
          infoQueue.offer(cc);
        } else if (UuidAndBroadcastFilter.serialNumberUuid.equals(uuid)) {
          infoQueue.offer(cc);
        } else if (UuidAndBroadcastFilter.hardwareRevisionUuid.equals(uuid)) {
          infoQueue.offer(cc);
        } else if (UuidAndBroadcastFilter.firmwareRevisionUuid.equals(uuid)) {
          infoQueue.offer(cc);
        }
        if (3 == notifyQueue.size()
            && 4 == infoQueue.size()
            && null != readCharacteristic) {
          return true;
        }
      }
    }
    return false;
  }

  private void writeCommand(byte[] command) {
    // Needs writeCharacteristic from findCharacteristics; the value is set even when bleService is
    // null.
    writeCharacteristic.setValue(command);
    if (null != bleService) {
      // The class lock keeps writes from different threads from running at the same time.
      synchronized (BLEConnection.class) {
        bleService.writeCharacteristic(writeCharacteristic);
      }
    }
  }

  /**
   * Static and shared; reset after any handled reply except 201.
   */
  private static int retryCount;
  @SuppressLint("HandlerLeak")
  private Handler handler = new Handler() {
    @Override
    public void handleMessage(android.os.Message msg) {
      switch (msg.what) {
        case 1:
          // Message 1 follows a successful characteristic search.
          bleService.startNotifications(notifyQueue, true);
          break;
        case 2:
          switch (msg.arg1) {
            // device asks for the current time
            case 202:
              lastCommand = Commands.buildTimeCommand(Calendar.getInstance());
              writeCommand(lastCommand);
              break;
            // recording switched on
            case 203:
              successResult.setActive(true);
              beatCount = 0;
              timeSeconds = 0;
              lastArrhythmiaType = -1;
              eventSampleCount = 0;
              arrhythmiaCounts.clear();
              notifyResult(0, "");
              break;
            // recording switched off
            case 204:
              beatCount = 0;
              baseOffset = 0;
              successResult.setActive(false);
              notifyResult(0, "");
              break;
            // data transfer started
            case 205:
              ecgRunning = true;
              successResult.setDone(ecgRunning);
              startSending();
              notifyResult(0, "");
              break;
            // data transfer stopped
            case 206:
              ecgRunning = false;
              break;
            // status reply
            case 207:
              handleResponse((byte[]) msg.obj);
              break;
            // no valid reply: resend the last command up to twice, keeping the retry count
            case 201:
              // Counts 0 and 1 resend the command, and the third 201 in a row reports code -1.
              if (retryCount < 2) {
                writeCommand(lastCommand);
                retryCount++;
              } else {
                retryCount = 0;
                notifyResult(-1, context.getString(R.string.ble_communication_fail));
              }
              return;
          }
          // Any reply other than 201 ends the retry sequence.
          retryCount = 0;
          break;
        case 3:
          foundResult = (SArrhymiaResult) msg.obj;
          if(checkArrhythmia()) savePending = true;
          break;
      }
    }
  };

  // byte 4 of the status reply holds the device flags
  private void handleResponse(byte[] value) {
    // Bit 0 (value 1) is recording active; when it is set, the header gives the seconds already
    // recorded.
    if ((1 & value[4]) == 0) {
      baseOffset = 0;
      successResult.setActive(false);
    } else {
      parseHeader(value);
      successResult.setActive(true);
    }
    // Bit 2 (value 4) sets ready.
    if ((4 & value[4]) == 0) successResult.setReady(false);
    else successResult.setReady(true);
    // Bit 1 (value 2) is data transfer: when it is off, responseThreeCommand is sent; when it is
    // on, streaming starts here.
    if ((2 & value[4]) == 0) {
      lastCommand = Commands.responseThreeCommand;
      writeCommand(lastCommand);
      ecgRunning = false;
    } else {
      ecgRunning = true;
      startSending();
      successResult.setDone(ecgRunning);
      notifyResult(0, "");
    }
  }

  private void parseHeader(byte[] dataBuffer) {
    // Bytes 5 to 8 hold a sample count turned into seconds, for example 12800 / 128 = 100.
    baseOffset = MathUtil.bytesToInt(
        new byte[] {dataBuffer[5], dataBuffer[6], dataBuffer[7], dataBuffer[8]}) / sampleRate;
    timeSeconds = 0;
    beatCount = 0;
  }

  private void notifyResult(int code, String msg) {
    callResult.setCode(code);
    callResult.setMessage(msg);
    callResult.setResult(successResult);
    // Each status, success with code 0 included, goes to onError as fastjson text of the shared
    // callResult.
    callBack.onError(JSON.toJSONString(callResult));
  }

  private boolean checkArrhythmia() {
    short status = DataProgress.getDiagnosisCode(this.foundResult);

    // A status of -1 means no finding. A fresh result object is made for each finding, so the
    // callback keeps the one it got.
    if (-1 != status) {
      callBack.onResult(this.foundResult);
      if(shouldReportArrhythmia(status)) {
        this.arrhythmiaType = status;
        return true;
      }
    }
    return false;
  }

  private boolean shouldReportArrhythmia(int status) {
    boolean shouldReport = true;
    if (this.lastArrhythmiaType == status) {
      // Present because the first sighting of a status stores 5 in the other branch.
      int count = this.arrhythmiaCounts.get(status);
      if (eventSampleCount > count * 60 * sampleRate) {
        eventSampleCount = 0;
        // The quiet interval grows 5, then 15, then 30 minutes, and stays at 30. At 128 Hz, 5
        // minutes is 5 * 60 * 128 = 38400 active samples.
        count = 5 == count ? 15 : 30;
        this.arrhythmiaCounts.put(status, count);
      } else {
        shouldReport = false;
      }
    } else {
      this.eventSampleCount = 0;
      this.arrhythmiaCounts.put(status, 5);
    }

    this.lastArrhythmiaType = status;
    return shouldReport;
  }

  private void startSending() {
    // Samples left from an earlier stream are dropped; each call starts another worker thread.
    sampleQueue.clear();
    new Thread(new Runnable() {
      @Override
      public void run() {
        // Waits in 500 ms steps until streaming and binding are both on.
        while (!ecgRunning || !serviceBound) {
          SystemClock.sleep(500);
        }
        // Polls without blocking and ends when streaming stops, the service unbinds or no surface
        // is set.
        while (ecgRunning && serviceBound && null != surfaceView) {
          Short sample = sampleQueue.poll();
          if (null != sample)processSample(sample);
        }
      }
    }).start();
  }

  @Override
  public void onSample(short dataBuffer, short unused, boolean hasSummary,
      int scale) {
    // Only the first argument, the sample, is used; samples that arrive while not streaming are
    // dropped and the queue is emptied.
    if (this.ecgRunning) {
      synchronized (this.sampleQueue) {
        this.sampleQueue.offer(dataBuffer);
      }
    } else {
      sampleQueue.clear();
    }
  }

  private void processSample(short sample) {
    if(!waveDrawStarted && null != surfaceView && null != waveDrawer) {
      waveDrawer.refresh();
      waveDrawStarted = true;
    }
    final boolean isActive = successResult.isActive();
    sampleCount++;
    if (isActive) beatCount++;
    if (null != surfaceView) {
      Log.i("draw", "绘制波形");
      pendingSamples.add(sample);
      // A running target of 2 * samplesPerPixel samples per column: with 5.12, column 1 waits for
      // 11 samples, then column 2 needs 20.48 - 11, so 10 more.
      float pos = drawPosition * samplesPerPixel * 2 - drawOffset;
      int pendingLen = pendingSamples.size();
      if (pendingLen > 0 && pendingLen >= pos) {
        waveBuffer.addAll(MathUtil.resample(pendingSamples));
        drawOffset += pendingLen;
        drawPosition++;
        // After (screenWidth - 5) * 8 columns the position and count start over.
        if (drawPosition >= (screenWidth - 5) * 8) {
          drawPosition = 1;
          drawOffset = 0;
        }
        pendingSamples.clear();
      }

      // Resampled points are drawn in batches once they pass a size derived from displaySpeed.
      int length =  MathUtil.round(displaySpeed);
      if (waveBuffer.size() > length) {
        if (null != waveDrawer) waveDrawer.drawData(waveBuffer);
        waveBuffer.clear();
      }

    }
      Log.i("draw", "检测异常");
      // A remainder of 0 marks each full second, every 128 samples.
      int remainder = sampleCount % sampleRate;
      if(0 == remainder) {
        if(isActive) {
          new Thread(new Runnable() {
            @Override
            public void run() {
              // Whole seconds of active samples plus the seconds the device had already recorded.
              timeSeconds = beatCount / sampleRate + baseOffset;
              callBack.onElapsed(timeSeconds);
            }
          }).run();
          if (recording && RTECG.getArrhymiaInfo(this.arrhythmiaResult)) {
            // The analysis itself runs on the handler thread via message 3, which carries the
            // filled result; a fresh one takes its place here.
            handler.obtainMessage(3, this.arrhythmiaResult).sendToTarget();
            this.arrhythmiaResult = new SArrhymiaResult();
            // Keeps the count at zero after a handoff; otherwise it keeps growing, and the next
            // boundary comes at the next multiple of 128.
            sampleCount = remainder;
          }
        } else sampleCount = remainder;
      }

      // Sliding window: at 512 samples the oldest is removed, so from then on each check sees
      // exactly 512.
      pieceBuffer.add(sample);
      int len = pieceBuffer.size();
      if(isActive) {
        eventSampleCount ++;
        // Saves once a reported finding is pending and the window is full, so the saved piece
        // holds the latest 4 seconds.
        if (savePending && (len % pieceLength == 0)) {
          Log.i("draw", "保存异常片段");
          short[] partialECGData = MathUtil.toShortArray(pieceBuffer);
          final AbNormalECGPiece ecgPiece = new AbNormalECGPiece(null, deviceAddress, sampleId,
              arrhythmiaType, "", new Date());
          sampleAssist.saveWaveData(ecgPiece, partialECGData);
          savePending = false;
        }
      }
      if(len == pieceLength) {
        pieceBuffer.remove(0);
      }
  }
}
