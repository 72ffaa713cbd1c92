/*
 * Speaks a MessagePack command protocol to a BLE device for IPaceProtocal. Each command name maps
 * to a numeric id in commandNames, and a request is packed in one of three forms: a one-entry map
 * {id: params}, an array [id, params...], or, for larger payloads, a series of raw binary packets
 * sized from the link MTU. Requests go through the IBleDeviceManager given to setBleDeviceManager,
 * and they fail with "invalid ble device" while it is null. Reads are started right after their
 * write, and the reply must answer exactly the expected command before a per-feature mapper sees
 * its value. Multi-page histories read page 0 first, then fetch the remaining pages one at a time
 * under an AsyncTask guarded by a one-permit semaphore, while sendRawData decodes unsolicited
 * device messages for the notification listener.
 */
package com.alvalin.protocal;

import com.alvalin.blecore.util.ByteUtils;
import com.alvalin.future.FailCallback;
import com.alvalin.future.FlatMapCallback;
import com.alvalin.future.Future;
import com.alvalin.future.FutureUtils;
import com.alvalin.future.MapCallback;
import com.alvalin.future.Promise;
import com.alvalin.future.SuccessCallback;
import com.alvalin.protocal.exception.NoDataException;
import com.alvalin.protocal.model.DeviceInfos;
import com.alvalin.protocal.model.alarm.AlarmSettings;
import com.alvalin.protocal.model.gps.GpsInfo;
import com.alvalin.protocal.model.gps.PaceGpsResult;
import com.alvalin.protocal.model.health.AutoUpdateData;
import com.alvalin.protocal.model.health.History;
import com.alvalin.protocal.model.health.StepsInfo;
import com.alvalin.protocal.model.music.PaceMusic;
import com.alvalin.protocal.model.pay.Payment;
import com.alvalin.protocal.model.sport.RunningAlgoParam;
import com.alvalin.protocal.model.sport.SportsHistory;
import com.alvalin.protocal.model.version.Versions;
import com.alvalin.protocal.model.watchid.WatchFaceIdList;
import com.alvalin.protocal.utils.Logger;

import android.os.AsyncTask;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import org.msgpack.core.MessageBufferPacker;
import org.msgpack.core.MessagePack;
import org.msgpack.value.ArrayValue;
import org.msgpack.value.BinaryValue;
import org.msgpack.value.IntegerValue;
import org.msgpack.value.StringValue;
import org.msgpack.value.Value;
import org.msgpack.value.ValueFactory;

public class AlvalinDeviceProtocal implements IPaceProtocal {
  public static final boolean DEBUG = false;
  private static final String TAG = "PaceDeviceProtocol";
  /**
   * Equals the id registered in the constructor for factory_test.
   */
  private static final int FACTORY_TEST_ID = 247;
  private static final int PACKET_SIZE_LIMIT = 18;
  private static final int FIELD_COUNT_MIN = 2;
  private static final int FIELD_COUNT_MAX = 2;
  private boolean debugFlag = false;
  /**
   * Receives every outgoing packed value through onTestResult before it is written, and every
   * decoded read value through onTestError; it may be null.
   */
  private IPaceTestListener testListener;
  /**
   * All device I/O goes through this manager. While it is null, requests fail at once and
   * getConnectionState falls back to 20, which sets the packet size in writeChunks.
   */
  private IPaceProtocal.IBleDeviceManager bleDeviceManager;
  private IPaceNotificationListener notificationListener;
  /**
   * Integer command id to command name. commandId searches it by name and toCommandMap by id, so
   * an id must be registered here before it can be sent or recognised in a reply.
   */
  private Map<Value, Value> commandNames;

  @Override
  public void setNotificationListener(IPaceNotificationListener listener) {
    this.notificationListener = listener;
  }

  private Future futureOf(final Promise promise) {
    return promise.future();
  }

  /**
   * Reads a flat array of at least eight integers: index 0 holds steps in the Beijing zone, 1
   * steps in the current zone, 2 a time, and 3 to 7 five step counts narrowed to short. A null,
   * non-array or shorter value returns an empty AutoUpdateData instead of failing, but a
   * non-integer element makes asIntegerValue throw.
   */
  private AutoUpdateData parseAutoUpdateData(Value aValue) {
    AutoUpdateData data = new AutoUpdateData();
    if (aValue == null) return data;
    if (!aValue.isArrayValue()) return data;
    ArrayValue arrayValue = aValue.asArrayValue();
    if (arrayValue == null) return data;
    if (arrayValue.size() < 8) return data;

    data.setStepsBeijingTimezone(arrayValue.get(0).asIntegerValue().toInt());
    data.setStepsCurrentTimezone(arrayValue.get(1).asIntegerValue().toInt());
    data.setTime((long) arrayValue.get(2).asIntegerValue().toInt());
    short[] steps = new short[5];
    steps[0] = arrayValue.get(3).asIntegerValue().toShort();
    steps[1] = arrayValue.get(4).asIntegerValue().toShort();
    steps[2] = arrayValue.get(5).asIntegerValue().toShort();
    steps[3] = arrayValue.get(6).asIntegerValue().toShort();
    steps[4] = arrayValue.get(7).asIntegerValue().toShort();
    data.setSteps(steps);
    return data;
  }

  /**
   * Set by setDebugMode and returned by isSupported. When true, sendRawData also hands the raw
   * notification bytes to onData, and sendBytesWithProgress is allowed.
   */
  private boolean factoryTestMode = false;

  /**
   * Handles a notification from the device. The bytes are decoded from MessagePack, the map keys
   * become command names, and only the first key in the map's iteration order is dispatched. Any
   * exception, such as a payload that is not a map, is caught and logged, so a bad packet never
   * reaches the caller.
   */
  @Override
  public void sendRawData(byte[] data) {
    Logger.error(TAG, "onNotification " + ByteUtils.bytesToString(data));

    // In factory test mode the undecoded bytes are delivered first, even when decoding below then
    // fails.
    if (this.factoryTestMode && notificationListener != null) {
      notificationListener.onData(data);
    }

    try {
      Value value = unpackValue(data);
      // A key whose id is missing from commandNames becomes the string "null". It still reaches
      // onMessage but matches none of the branches below.
      Map<String, Value> commandMap = toCommandMap(value);
      Logger.info(TAG, "notification: value " + value);
      // Decoding and logging happen before this check, so a notification is still logged when no
      // listener is set.
      if (notificationListener == null) return;
      if (commandMap == null || commandMap.size() == 0) return;
      if (commandMap.keySet() == null) return;

      Object[] objs = commandMap.keySet().toArray();
      if (objs == null || objs.length == 0) return;
      if (objs[0] != null) {
        String cmd = objs[0].toString();
        if (cmd == null || cmd.equals("")) return;
        Value data0 = commandMap.get(cmd);
        Logger.info(TAG, "notification: cmd " + cmd + ", data:" + data0);
        // onMessage gets the whole decoded value for every named command, before any of the
        // specific callbacks below.
        notificationListener.onMessage(value);
        // write_ replies and PACE_EXTENDS carry a status code. write_wifi_con can also carry the
        // network address the device reports.
        if (cmd.startsWith("write_") || cmd.equals("PACE_EXTENDS")) {
          if (cmd.equals("write_wifi_con")) {
            if (data0.isArrayValue() && data0.asArrayValue().size() > 1) {
              List<Value> list = data0.asArrayValue().list();
              int errorCode = list.get(0).asIntegerValue().toInt();
              if (errorCode == 0 && data0.asArrayValue().size() >= 3) {
                byte[] ip = list.get(1).asBinaryValue().asByteArray();
                if (ip == null || ip.length < 4) {
                  notificationListener.onCodeReceived(-1);
                } else {
                  StringBuilder ipValue = new StringBuilder();
                  for (int i = 0; i < 4; i++) {
                    ipValue.append("" + (0xff & ip[i]));
                    if (i != 3) ipValue.append(".");
                  }
                  int port = list.get(2).asIntegerValue().toInt();
                  notificationListener.onNotification(ipValue.toString(), port);
                }
              } else {
                notificationListener.onCodeReceived(errorCode);
              }
            } else if (data0.isIntegerValue()) {
              notificationListener.onCodeReceived(data0.asIntegerValue().toInt());
            } else {
              notificationListener.onCodeReceived(-1);
            }
          } else {
            // For the other acknowledgements the code is the first array element or the bare
            // integer. Any other shape is dropped without a callback.
            int errorCode;
            if (data0.isArrayValue() && data0.asArrayValue().size() > 0) {
              List<Value> list = data0.asArrayValue().list();
              errorCode = list.get(0).asIntegerValue().toInt();
            } else if (data0.isIntegerValue()) {
              errorCode = data0.asIntegerValue().toInt();
            } else {
              return;
            }

            if (cmd.equals("write_bond")) {
              notificationListener.onRetry(errorCode);
            } else if (cmd.equals("write_musicrefresh")) {
              notificationListener.onStatus(errorCode);
            } else if (cmd.equals("write_musicdel")) {
              notificationListener.onResult(errorCode);
            } else {
              // All other write_ names and PACE_EXTENDS go to onSwitchChanged, where true means
              // the device reported code 0.
              notificationListener.onSwitchChanged(cmd, errorCode == 0 ? true : false);
            }
          }
        } else if (cmd.startsWith("noti_")) {
          // Normalises the payload to a non-empty list, with a single integer becoming a
          // one-element list. This keeps the list.get(0) calls below from reading an empty list.
          List<Value> list;
          if (data0.isArrayValue() && data0.asArrayValue().size() > 0) {
            list = data0.asArrayValue().list();
          } else if (data0.isIntegerValue()) {
            list = new ArrayList<Value>();
            list.add(data0);
          } else {
            return;
          }

          switch (cmd) {
            case "noti_sync_resp":
              // The expected shape is [status, syncType]. Only the GPS sync type is forwarded;
              // other types and shorter lists are ignored.
              if (list.size() > 1) {
                int syncType = list.get(1).asIntegerValue().toInt();
                int status = list.get(0).asIntegerValue().toInt();
                if (syncType == StoragySyncType.STORAGY_SYNC_GPS.getData()) {
                  notificationListener.onStorageSync(StoragySyncType.STORAGY_SYNC_GPS, status);
                }
              }
              break;
            case "noti_ota_resp":
              notificationListener.onRequest(list.get(0).asIntegerValue().toInt());
              break;
            case "noti_fatch_wechat_pay_codes":
              notificationListener.onReady();
              break;
            case "noti_wechat_auth":
              if (list.size() < 1) {
                return;
              }
              notificationListener.onError(list.get(0).asIntegerValue().toInt());
              break;
            case "noti_wechat_relevant":
              if (list.size() < 1) {
                return;
              }
              notificationListener.onProgress(list.get(0).asIntegerValue().toInt());
              break;
            case "noti_open_legal_notice":
              notificationListener.onDisconnected();
              break;
            case "noti_password":
              notificationListener.onFinish();
              break;
            case "noti_push_wechat_auth":
              notificationListener.onStart();
              break;
            // Recognised but given no callback; it and any unlisted noti_ name end here.
            case "noti_step_update":
              break;
            default:
              break;
          }
        }
      }
    } catch (Exception e) {
      Logger.warnWithThrowable(TAG, e);
    }
  }

  /**
   * Little-endian: byte i holds bits 8*i to 8*i+7, so 0x0102 gives {0x02, 0x01, 0, 0, 0, 0, 0, 0}.
   * bytesToLong reverses this.
   */
  public static byte[] longToBytes(long x) {
    byte[] buffer = new byte[8];
    for (int i = 0; i < 8; i++) {
      buffer[i] = (byte) ((x >> 8 * i) & 0xFF);
    }
    return buffer;
  }

  /**
   * Writes the bytes exactly as given, under the caller's name and id, with no MessagePack
   * wrapping and no id lookup. The future follows the manager's success or failure callback.
   */
  public Future<Void> sendRaw(String cmd, int id, byte[] data) {
    if (bleDeviceManager == null) {
      return FutureUtils.failed(new RuntimeException("invalid ble device"));
    }
    final Promise<Void> promise = new Promise<>();
    bleDeviceManager.writeCharacteristic(
        cmd,
        id,
        data,
        new ICallback<Void>() {
          @Override
          public boolean onSuccess(Void result) {
            promise.resolve(result);
            return false;
          }

          @Override
          public void onFailed(Throwable t) {
            promise.reject(t);
          }
        });
    return futureOf(promise);
  }

  /**
   * Starts at buffer[7] and shifts left at each step, so buffer[0] ends up as the least
   * significant byte. The buffer must hold at least eight bytes; any bytes past the eighth are
   * ignored.
   */
  public static long bytesToLong(byte[] buffer) {
    long values = 0;
    for (int i = 0; i < 8; i++) {
      values <<= 8;
      values += (buffer[7 - i] & 0xff);
    }
    return values;
  }

  /**
   * Fills the id-to-name table. writeChunks also uses these ids as the first header byte of every
   * packet, cast to byte.
   */
  public AlvalinDeviceProtocal() {
    commandNames = new HashMap<>();
    commandNames.put(ValueFactory.newInteger(1), ValueFactory.newString("write_time"));
    commandNames.put(ValueFactory.newInteger(3), ValueFactory.newString("write_user_profile"));
    commandNames.put(ValueFactory.newInteger(4), ValueFactory.newString("write_sedentary_setting"));
    commandNames.put(ValueFactory.newInteger(5), ValueFactory.newString("write_os_type"));
    commandNames.put(ValueFactory.newInteger(6), ValueFactory.newString("write_alltime"));
    commandNames.put(ValueFactory.newInteger(12), ValueFactory.newString("write_home_plate"));
    commandNames.put(ValueFactory.newInteger(14), ValueFactory.newString("write_step_auto_report"));
    commandNames.put(ValueFactory.newInteger(15), ValueFactory.newString("write_gmt_time"));
    commandNames.put(ValueFactory.newInteger(16), ValueFactory.newString("write_step_aim"));
    commandNames.put(ValueFactory.newInteger(17), ValueFactory.newString("write_history_interval"));
    commandNames.put(ValueFactory.newInteger(18), ValueFactory.newString("write_hand"));
    commandNames.put(ValueFactory.newInteger(20), ValueFactory.newString("write_no_disturb"));
    commandNames.put(ValueFactory.newInteger(21), ValueFactory.newString("write_bond"));
    commandNames.put(ValueFactory.newInteger(22), ValueFactory.newString("write_weather"));
    commandNames.put(ValueFactory.newInteger(23), ValueFactory.newString("write_switch"));
    commandNames.put(ValueFactory.newInteger(24), ValueFactory.newString("write_pwd"));
    commandNames.put(ValueFactory.newInteger(25), ValueFactory.newString("write_we_auth"));
    commandNames.put(ValueFactory.newInteger(26), ValueFactory.newString("write_factory_reset"));
    commandNames.put(ValueFactory.newInteger(27), ValueFactory.newString("write_screen_timeout"));
    commandNames.put(ValueFactory.newInteger(28), ValueFactory.newString("write_elec_acc"));
    commandNames.put(ValueFactory.newInteger(29), ValueFactory.newString("write_we_relevency"));
    commandNames.put(ValueFactory.newInteger(30), ValueFactory.newString("write_we_state"));
    commandNames.put(ValueFactory.newInteger(31), ValueFactory.newString("write_delalarm"));
    commandNames.put(ValueFactory.newInteger(32), ValueFactory.newString("write_network"));
    commandNames.put(ValueFactory.newInteger(33), ValueFactory.newString("write_wifi_disconn"));
    commandNames.put(ValueFactory.newInteger(34), ValueFactory.newString("write_we_payment_err"));
    commandNames.put(ValueFactory.newInteger(35), ValueFactory.newString("write_musicrefresh"));
    commandNames.put(ValueFactory.newInteger(37), ValueFactory.newString("write_ANCS"));

    commandNames.put(ValueFactory.newInteger(48), ValueFactory.newString("read_steps_history"));
    commandNames.put(ValueFactory.newInteger(49), ValueFactory.newString("read_sleep_history"));
    commandNames.put(ValueFactory.newInteger(50), ValueFactory.newString("read_hrm_history"));
    commandNames.put(ValueFactory.newInteger(51), ValueFactory.newString("read_sports_history"));
    commandNames.put(ValueFactory.newInteger(52), ValueFactory.newString("read_steps"));
    commandNames.put(ValueFactory.newInteger(53), ValueFactory.newString("read_heart_rate"));
    commandNames.put(ValueFactory.newInteger(54), ValueFactory.newString("read_gps_history"));
    commandNames.put(ValueFactory.newInteger(55), ValueFactory.newString("read_rthrm_history"));
    commandNames.put(ValueFactory.newInteger(56), ValueFactory.newString("read_steprate_history"));
    commandNames.put(ValueFactory.newInteger(57), ValueFactory.newString("read_speed_history"));
    commandNames.put(ValueFactory.newInteger(58), ValueFactory.newString("read_battery"));
    commandNames.put(ValueFactory.newInteger(59), ValueFactory.newString("read_sedentary_history"));
    commandNames.put(ValueFactory.newInteger(60), ValueFactory.newString("read_alarm_switch"));
    commandNames.put(ValueFactory.newInteger(61), ValueFactory.newString("read_homeplate"));
    commandNames.put(ValueFactory.newInteger(62), ValueFactory.newString("read_musiclist"));
    commandNames.put(ValueFactory.newInteger(63), ValueFactory.newString("read_discsurplus"));
    commandNames.put(ValueFactory.newInteger(64), ValueFactory.newString("read_allwatchid"));
    commandNames.put(ValueFactory.newInteger(65), ValueFactory.newString("read_devinfos"));
    commandNames.put(ValueFactory.newInteger(66), ValueFactory.newString("write_sto_sync"));
    commandNames.put(ValueFactory.newInteger(67), ValueFactory.newString("read_bondstate"));
    commandNames.put(ValueFactory.newInteger(80), ValueFactory.newString("read_version"));
    commandNames.put(ValueFactory.newInteger(81), ValueFactory.newString("write_dfu_req"));

    commandNames.put(ValueFactory.newInteger(98), ValueFactory.newString("noti_fatch_wechat_pay_codes"));
    commandNames.put(ValueFactory.newInteger(99), ValueFactory.newString("noti_wechat_auth"));
    commandNames.put(ValueFactory.newInteger(100), ValueFactory.newString("noti_wechat_relevant"));
    commandNames.put(ValueFactory.newInteger(101), ValueFactory.newString("noti_open_legal_notice"));
    commandNames.put(ValueFactory.newInteger(102), ValueFactory.newString("noti_password"));
    commandNames.put(ValueFactory.newInteger(103), ValueFactory.newString("noti_push_wechat_auth"));
    commandNames.put(ValueFactory.newInteger(105), ValueFactory.newString("noti_ota_resp"));
    commandNames.put(ValueFactory.newInteger(106), ValueFactory.newString("noti_sync_resp"));

    commandNames.put(ValueFactory.newInteger(243), ValueFactory.newString("write_batchsettings"));
    commandNames.put(ValueFactory.newInteger(244), ValueFactory.newString("write_bond_ex"));
    commandNames.put(ValueFactory.newInteger(245), ValueFactory.newString("write_musicdel"));
    commandNames.put(ValueFactory.newInteger(246), ValueFactory.newString("read_verification"));
    commandNames.put(ValueFactory.newInteger(247), ValueFactory.newString("factory_test"));
    commandNames.put(ValueFactory.newInteger(248), ValueFactory.newString("PACE_EXTENDS"));
    commandNames.put(ValueFactory.newInteger(249), ValueFactory.newString("write_run_algo_param"));
    commandNames.put(ValueFactory.newInteger(250), ValueFactory.newString("write_user_account"));
    commandNames.put(ValueFactory.newInteger(251), ValueFactory.newString("write_wifi_con"));
    commandNames.put(ValueFactory.newInteger(252), ValueFactory.newString("write_we_auth_code"));
    commandNames.put(ValueFactory.newInteger(253), ValueFactory.newString("write_msgs"));
    commandNames.put(ValueFactory.newInteger(254), ValueFactory.newString("write_alarmbatch"));
    commandNames.put(ValueFactory.newInteger(255), ValueFactory.newString("write_payment"));

    commandNames.put(ValueFactory.newInteger(153), ValueFactory.newString("test123"));

    commandNames.put(ValueFactory.newInteger(0x888), ValueFactory.newString("ota"));
  }

  @Override
  public void setTestListener(IPaceTestListener listener) {
    this.testListener = listener;
  }

  @Override
  public void setBleDeviceManager(IPaceProtocal.IBleDeviceManager bleDeviceManager) {
    this.bleDeviceManager = bleDeviceManager;
  }

  private class ReadPageTag {
    int value;
    int pageIndex;
    boolean done;
    Throwable error;
  }

  /**
   * Result of readDoubleTagHistory. values is the flat list of decoded doubles, stride is how many
   * values form one record, and startTime and interval come from the page-0 header.
   */
  public class DoubleTag {
    List<Double> values = null;
    int stride = 0;
    int startTime = 0;
    int interval = 0;
  }

  /**
   * Linear reverse lookup over commandNames. It returns -1 for a null or unregistered name, and
   * every caller turns -1 into a failed future with "No such command found".
   */
  private int commandId(String cmdName) {
    for (Value id : commandNames.keySet()) {
      if (cmdName != null && cmdName.equals(commandNames.get(id).asStringValue().asString()))
        return id.asIntegerValue().toInt();
    }
    return -1;
  }

  /**
   * With no value the message is just the integer id; otherwise it is the one-entry map {id:
   * value}, the same shape toCommandMap expects in replies.
   */
  private static Value buildParamCommand(int cmdId, Value value) throws IOException {
    if (value == null) return ValueFactory.newInteger(cmdId);
    ValueFactory.MapBuilder builder = ValueFactory.newMapBuilder();
    builder.put(ValueFactory.newInteger(cmdId), value);
    return builder.build();
  }

  /**
   * Builds [id, v1, v2, ...]; a null or empty list gives the one-element array [id].
   */
  private Value buildListCommand(int cmdId, List<Value> value) {
    List commands = new ArrayList<>();
    commands.add(ValueFactory.newInteger(cmdId));
    if (value != null && value.size() > 0) commands.addAll(value);
    return ValueFactory.newArray(commands);
  }

  /**
   * Serialises one value to MessagePack bytes through a fresh buffer packer.
   */
  public static byte[] packValue(Value value) throws IOException {
    MessageBufferPacker messageBufferPacker = MessagePack.newDefaultBufferPacker();
    messageBufferPacker.packValue(value);
    return messageBufferPacker.toByteArray();
  }

  /**
   * An empty array is not passed to the unpacker; it yields ValueFactory.newNil() instead.
   */
  public Value unpackValue(byte[] data) throws IOException {
    if (data != null && data.length == 0) return ValueFactory.newNil();
    return MessagePack.newDefaultUnpacker(data).unpackValue();
  }

  /**
   * Packs an already complete value and writes it with the given name and id, without looking the
   * id up. writeChunks sends each binary packet through here.
   */
  private Future<Void> writeValue(String cmd, int cmdId, Value value) {
    if (bleDeviceManager == null)
      return FutureUtils.failed(new RuntimeException("invalid ble device"));

    byte[] data;
    try {
      if (testListener != null) testListener.onTestResult(value);
      data = packValue(value);
      Logger.error(
          TAG,
          "write cmd "
              + cmd
              + ", len "
              + (data == null ? 0 : data.length)
              + " bytes");
    } catch (IOException e) {
      e.printStackTrace();
      return FutureUtils.failed(e);
    }

    final Promise<Void> promise = new Promise<>();
    bleDeviceManager.writeCharacteristic(
        cmd,
        cmdId,
        data,
        new ICallback<Void>() {
          @Override
          public boolean onSuccess(Void result) {
            promise.resolve(result);
            return false;
          }

          @Override
          public void onFailed(Throwable t) {
            promise.reject(t);
          }
        });
    return futureOf(promise);
  }

  /**
   * Looks up the id, wraps the value as {id: value} (or the bare id when the value is null) and
   * writes it. The returned future completes when the device manager reports the write.
   */
  private Future<Void> writeCommand(String cmdName, Value value) {
    if (bleDeviceManager == null)
      return FutureUtils.failed(new RuntimeException("invalid ble device"));
    int cmdId = commandId(cmdName);
    if (cmdId < 0) return FutureUtils.failed(new IOException("No such command found: " + cmdName));

    byte[] data;
    try {
      Value realValue = buildParamCommand(cmdId, value);
      Logger.info(TAG, "write cmd " + cmdName);
      if (testListener != null) testListener.onTestResult(realValue);
      data = packValue(realValue);
    } catch (IOException e) {
      e.printStackTrace();
      return FutureUtils.failed(e);
    }

    final Promise<Void> promise = new Promise<>();
    bleDeviceManager.writeCharacteristic(
        cmdName,
        cmdId,
        data,
        new ICallback<Void>() {
          @Override
          public boolean onSuccess(Void result) {
            promise.resolve(result);
            return false;
          }

          @Override
          public void onFailed(Throwable t) {
            promise.reject(t);
          }
        });
    return futureOf(promise);
  }

  /**
   * Same as writeCommand, but the message is the array [id, params...]. writeAndRead sends its
   * read requests in this form.
   */
  public Future<Void> writeList(String cmd, List<Value> value) {
    if (bleDeviceManager == null)
      return FutureUtils.failed(new RuntimeException("invalid ble device"));
    int cmdId = commandId(cmd);
    if (cmdId < 0) return FutureUtils.failed(new IOException("No such command found: " + cmd));

    byte[] data;
    try {
      Value realValue = buildListCommand(cmdId, value);
      Logger.error(TAG, "write cmd " + realValue);
      if (testListener != null) testListener.onTestResult(realValue);
      data = packValue(realValue);
    } catch (IOException e) {
      e.printStackTrace();
      return FutureUtils.failed(e);
    }

    final Promise<Void> promise = new Promise<>();
    bleDeviceManager.writeCharacteristic(
        cmd,
        cmdId,
        data,
        new ICallback<Void>() {
          @Override
          public boolean onSuccess(Void result) {
            promise.resolve(result);
            return false;
          }

          @Override
          public void onFailed(Throwable t) {
            promise.reject(t);
          }
        });
    return futureOf(promise);
  }

  /**
   * Asks the manager for a read on this command name with index 0 and decodes the returned bytes.
   * An empty byte array decodes to Nil; a decode error or a null value rejects the future.
   */
  public Future<Value> readCommand(String cmdName) {
    if (bleDeviceManager == null)
      return FutureUtils.failed(new RuntimeException("invalid ble device"));

    final Promise<Value> promise = new Promise<>();

    bleDeviceManager.readCharacteristic(
        cmdName,
        0,
        new ICallback<byte[]>() {
          @Override
          public boolean onSuccess(byte[] result) {
            Value value;
            try {
              value = unpackValue(result);
              if (testListener != null) testListener.onTestError(value);
              Logger.error(TAG, "read cmd " + value);
            } catch (Exception ex) {
              Logger.infoWithThrowable(TAG, "", ex);
              promise.reject(ex);
              return false;
            }

            if (value == null) {
              promise.reject(new RuntimeException("read null value"));
            } else {
              promise.resolve(value);
            }
            return false;
          }

          @Override
          public void onFailed(Throwable t) {
            promise.reject(t);
          }
        });
    return futureOf(promise);
  }

  /**
   * Converts a reply {id: value} into {name: value}. A reply that is not a map, or a key that is
   * not an integer, makes asMapValue or asIntegerValue throw; an unregistered id becomes the key
   * "null".
   */
  public Map<String, Value> toCommandMap(Value readReply) {
    Map<String, Value> result = new HashMap<>();
    for (Map.Entry<Value, Value> entry : readReply.asMapValue().entrySet()) {
      IntegerValue id = entry.getKey().asIntegerValue();
      result.put(String.valueOf(commandNames.get(id)), entry.getValue());
    }
    return result;
  }

  /**
   * Throws unless the map has exactly one entry, so each read reply must answer a single command.
   */
  private static <T> T getSingleKey(Map<T, Value> result) {
    if (result.size() != 1) throw new InvalidParameterException("Not exactly one key!");
    return result.keySet().iterator().next();
  }

  /**
   * Unwraps a read reply to the value stored under the expected name. A Nil reply, which
   * readCommand returns for an empty read, is passed through unchanged, so downstream mappers
   * receive Nil. A reply for a different command throws inside the mapper.
   */
  private Future<Value> checkReply(final String cmdName, Future<Value> valueFuture) {
    return valueFuture.map(
        new MapCallback<Value, Value>() {
          @Override
          public Value map(Value readReply) throws IOException {
            if (readReply.isNilValue()) return readReply;

            Map<String, Value> result = toCommandMap(readReply);
            String key = getSingleKey(result);
            if (!cmdName.equals(key)) {
              Logger.error(TAG, "Got unexpected reply " + key + " when reading " + cmdName);
              throw new RuntimeException("Got unexpected reply " + key + " when reading " + cmdName);
            }
            return result.get(key);
          }
        });
  }

  /**
   * The lock is held only while the write is issued, not until the returned future completes, so
   * two callers can still have writes in flight at the same time.
   */
  public synchronized Future<Void> sendCommand(String cmdName, Value value) {
    return writeCommand(cmdName, value);
  }

  /**
   * Index -1 adds no index element, so the device receives just [id].
   */
  private Future<Value> requestCommand(String cmdName) {
    return writeAndRead(cmdName, -1, (List<Value>) null);
  }

  /**
   * Sends [id, index?, params...] and starts the read immediately instead of after the write. The
   * returned future waits for the write, then for that read, then unwraps it with checkReply. For
   * example, readPages asks for page 2 of read_steps_history as [48, 2], after asking for page 0
   * as [48, 0, days, type].
   */
  private synchronized Future<Value> writeAndRead(
      final String cmdName, int index, List<Value> params) {
    int cmdId = commandId(cmdName);
    if (cmdId < 0) return FutureUtils.failed(new IOException("No such command found: " + cmdName));

    ArrayList<Value> values = new ArrayList<>();
    if (index != -1) {
      values.add(ValueFactory.newInteger(index));
    }
    if (params != null) {
      values.addAll(params);
    }

    Future<Void> writeFuture = writeList(cmdName, values);
    final Future<Value> readFuture = readCommand(cmdName);

    return checkReply(
        cmdName,
        writeFuture.flatMap(
            new FlatMapCallback<Void, Value>() {
              @Override
              public Future<Value> flatMap(Void output) throws Exception {
                return readFuture;
              }
            }));
  }

  /**
   * Like writeAndRead, but the request array is packed and sent as binary chunks through
   * writeRichPage with a 512-byte limit, so requests too large for a single write still fit.
   */
  private synchronized Future<Value> writeRichAndRead(
      final String cmdName, int index, List<Value> params) {
    int cmdId = commandId(cmdName);
    if (cmdId < 0) return FutureUtils.failed(new IOException("No such command found: " + cmdName));

    ArrayList<Value> values = new ArrayList<>();
    if (index != -1) {
      values.add(ValueFactory.newInteger(index));
    }
    if (params != null) {
      values.addAll(params);
    }

    Future<Void> writeFuture = writeRichPage(cmdName, ValueFactory.newArray(values), 0, null, 256 * 2);
    final Future<Value> readFuture = readCommand(cmdName);
    return checkReply(
        cmdName,
        writeFuture.flatMap(
            new FlatMapCallback<Void, Value>() {
              @Override
              public Future<Value> flatMap(Void output) throws Exception {
                return readFuture;
              }
            }));
  }

  /**
   * Synchronised only while the chunked writes are being issued; beginTime and the progress
   * callback are passed along unchanged.
   */
  private synchronized Future<Void> writeRich(
      final String cmdName,
      Value value,
      long beginTime,
      final IProgress progressUpdater,
      int max) {
    return writeRichPage(cmdName, value, beginTime, progressUpdater, max);
  }

  /**
   * Chunks bytes that are already encoded, such as firmware, with beginTime 0.
   */
  private synchronized Future<Void> writePaged(
      String cmdName, byte[] result, IProgress progressUpdater, int max) {
    return writeChunks(cmdName, result, 0, progressUpdater, max);
  }

  /**
   * Packs the value to MessagePack and passes the bytes to writeChunks; a packing error becomes a
   * failed future.
   */
  private Future<Void> writeRichPage(
      String cmdName, Value value, long beginTime, IProgress progressUpdater, int max) {
    byte[] result;
    try {
      result = packValue(value);
      Logger.error(
          TAG, "writeRichPage " + cmdName + ", bytes : " + (result == null ? 0 : result.length));
    } catch (IOException e) {
      e.printStackTrace();
      return FutureUtils.failed(e);
    }
    return writeChunks(cmdName, result, beginTime, progressUpdater, max);
  }

  /**
   * Splits a payload of at most max bytes into packets of getConnectionState() - 2 bytes. The
   * first packet is [id, 0, packetCount, data...] and each later one is [id, index, data...]. With
   * an MTU of 23 the packets are 21 bytes, so a 50-byte payload sends 18 + 19 + 13 data bytes in
   * three packets with count 3. The packets are written in order without waiting between them.
   */
  public Future<Void> writeChunks(
      String cmdName, byte[] result, long beginTime, IProgress progressUpdater, int max) {
    if (result == null || result.length > max) {
      return FutureUtils.failed(new IOException("payload is larger than " + max + " bytes"));
    }

    // Packet size is two less than the value from getConnectionState, which is the MTU, or 20 when
    // no manager is set.
    int npc = 2;
    npc = getConnectionState() - npc;
    int cmdId = commandId(cmdName);
    if (cmdId < 0) return FutureUtils.failed(new IOException("No such command found: " + cmdName));

    int total = result.length;
    // An empty payload fails here, because the loop would otherwise produce no packets.
    if (total <= 0) return FutureUtils.failed(new Exception());

    // out holds the first packet, and value is reused as scratch space for every later packet.
    byte[] value = new byte[npc];
    byte[] out = new byte[npc];
    List<Value> params = new ArrayList<>();
    List<Future<Void>> futures = new ArrayList<>();
    int pos = 0, srcPos = 0, i = 0, headSize = 0, firstLength = 0;

    while (total > 0) {
      // Packet 0 reserves a third header byte for the packet count, so it carries one byte less
      // data than the later packets.
      if (i == 0) {
        pos = npc - 3;
        out[0] = (byte) cmdId;
        out[1] = (byte) i;
        headSize = 3;
      } else {
        value[0] = (byte) cmdId;
        value[1] = (byte) i;
        pos = npc - 2;
        headSize = 2;
      }

      // The last packet shrinks to whatever data is left.
      if (pos > total) pos = total;
      if (i == 0) {
        System.arraycopy(result, srcPos, out, headSize, pos);
        firstLength = pos;
      } else {
        System.arraycopy(result, srcPos, value, headSize, pos);
        params.add(ValueFactory.newBinary(value, 0, pos + headSize));
      }

      total -= pos;
      srcPos += pos;
      i++;

      // The packet count is known only once all the data is used, so the first packet is completed
      // last and then placed at the front of the list.
      if (total == 0) {
        // the first packet has a 3-byte header: command id, index and packet count
        out[2] = (byte) i;
        params.add(0, ValueFactory.newBinary(out, 0, firstLength + 3));
      }
    }

    for (Value h : params) {
      futures.add(writeValue(cmdName, cmdId, h));
    }

    // Combines the per-packet futures with FutureUtils.all and maps the resulting list to a single
    // Void.
    Future<Void> writeFuture =
        FutureUtils.all(futures)
            .map(
                new MapCallback<List<Void>, Void>() {
                  @Override
                  public Void map(List<Void> voids) throws IOException {
                    return null;
                  }
                });
    return writeFuture;
  }

  /**
   * Writes each byte as an unsigned decimal number followed by a space, so {1, -1} gives "1 255 ".
   */
  private String bytesToHex(byte[] bytes) {
    int iMax;
    iMax = bytes.length;
    StringBuffer b = new StringBuffer();
    for (int i = 0; i < iMax; i++) b.append((bytes[i] & 0xff) + " ");
    return b.toString();
  }

  /**
   * Returns false when no permit arrives within timeout milliseconds or the thread is interrupted.
   * readPages ignores the result and detects a timeout by the page slot still being null.
   */
  private boolean awaitPermit(final Semaphore semaphore, long timeout) {
    boolean success = false;
    try {
      success = semaphore.tryAcquire(timeout, TimeUnit.MILLISECONDS);
    } catch (InterruptedException e) {
      e.printStackTrace();
    }
    return success;
  }

  /**
   * Reads a multi-page history. Page 0 is requested as [id, 0, params...], and its reply [0,
   * pageCount, data...] gives the page count. Pages 1 to pageCount-1 are then requested one by one
   * from the main thread while the AsyncTask's background thread waits for each reply. The result
   * is an array of per-page data arrays in page order, with the page numbers removed.
   */
  private Future<Value> readPages(
      String cmdName, List<Value> values, long beginTime, final IProgress progressUpdater) {
    final List<Value> results = new ArrayList<>();
    // One permit. The background thread takes it first, so each later tryAcquire blocks until a
    // page reply releases it.
    final Semaphore semaphore = new Semaphore(1);
    final Promise<Value> promise = new Promise<>();
    writeAndRead(cmdName, 0, values)
        .done(
            new SuccessCallback<Value>() {
              @Override
              public void onSuccess(final Value aValue) {
                RuntimeException finished = null;
                List<Value> data = new ArrayList<>();
                int total = 0;
                try {
                  ArrayValue readReply = aValue.asArrayValue();

                  for (int i = 0; i < readReply.size(); i++) {
                    if (i == 0) {
                      // The first element must be page number 0, or the whole read fails.
                      int pageIndex = readReply.get(i).asIntegerValue().toInt();
                      if (pageIndex != 0) {
                        finished = new RuntimeException("read page index error");
                        break;
                      } else {
                        continue;
                      }
                    }
                    if (i == 1) {
                      total = readReply.get(i).asIntegerValue().toInt();
                      // A page count of 0 or 1 rejects with NoDataException, so a history that
                      // consists of page 0 alone is reported as no data.
                      if (total <= 1) {
                        finished = new NoDataException("read page no data");
                        break;
                      } else {
                        continue;
                      }
                    }
                    data.add(readReply.get(i));
                  }
                } catch (Exception ex) {
                  promise.reject(ex);
                  return;
                }

                if (finished != null) {
                  promise.reject(finished);
                  return;
                }

                // results[0] is page 0's data, without its page number and page count.
                results.add(ValueFactory.newArray(data));
                if (progressUpdater != null) {
                  progressUpdater.onProgressTotal(total, 1);
                }

                final int pages = total;
                // One-element arrays let the main-thread callbacks pass a page or an error to the
                // background loop.
                final Value[] page = new Value[1];
                final Throwable[] error = new Throwable[1];
                new AsyncTask<Void, Integer, Throwable>() {
                  @Override
                  protected Throwable doInBackground(Void... voids) {
                    // Takes the single permit with a 1 ms wait, so the first wait inside the loop
                    // blocks until a reply releases it.
                    awaitPermit(semaphore, 1);

                    try {
                      for (int i = 0; i < pages - 1; i++) {
                        page[0] = null;
                        error[0] = null;
                        // publishProgress runs onProgressUpdate on the main thread, which sends
                        // the request for page i + 1.
                        publishProgress(i + 1);

                        // Waits up to 20 seconds. On timeout page[0] is still null and the read
                        // fails with the "return null result" error.
                        awaitPermit(semaphore, 1000 * 20);

                        if (error[0] != null) {
                          return error[0];
                        }

                        if (page[0] == null) {
                          return new RuntimeException("read page index " + i + " return null result");
                        }

                        ArrayValue vs = page[0].asArrayValue();
                        int pageIndex = vs.get(0).asIntegerValue().toInt();
                        // Pages must come back in sequence; on the pass with i = 2, the reply must
                        // start with 3.
                        if (pageIndex != (i + 1)) {
                          return new RuntimeException("read page index error");
                        }

                        List<Value> values = new ArrayList<>();
                        for (int j = 1; j < page[0].asArrayValue().size(); j++) {
                          values.add(page[0].asArrayValue().get(j));
                        }
                        // Exactly pageIndex pages are already stored at this point, so inserting
                        // at pageIndex appends.
                        results.add(pageIndex, ValueFactory.newArray(values));
                      }
                    } catch (Exception e) {
                      return e;
                    }

                    return null;
                  }

                  @Override
                  protected void onProgressUpdate(Integer... values) {
                    super.onProgressUpdate(values);

                    final int i = values[0];
                    // start read page in main thread
                    if (progressUpdater != null) {
                      // Reports pages as the total and i + 1 as progress, following the
                      // onProgressTotal(total, 1) already sent for page 0.
                      progressUpdater.onProgressTotal(pages, i + 1);
                    }
                    writeAndRead(cmdName, i, null)
                        .done(
                            new SuccessCallback<Value>() {
                              @Override
                              public void onSuccess(Value aValue) {
                                page[0] = aValue;
                                error[0] = null;
                                semaphore.release();
                              }
                            })
                        .fail(
                            new FailCallback() {
                              @Override
                              public void onFail(Throwable t) {
                                page[0] = null;
                                error[0] = t;
                                semaphore.release();
                              }
                            });
                  }

                  @Override
                  protected void onPostExecute(Throwable o) {
                    super.onPostExecute(o);
                    if (o != null) {
                      promise.reject(o);
                    } else {
                      promise.resolve(ValueFactory.newArray(results));
                    }
                  }
                }.execute();
              }
            })
        .fail(
            new FailCallback() {
              @Override
              public void onFail(Throwable t) {
                // A failure reading page 0 rejects the promise without starting the AsyncTask.
                promise.reject(t);
              }
            });
    return promise.future();
  }

  /**
   * Sends [second, level] under the write_time id, the same id setTime uses.
   */
  @Override
  public Future<Void> setVibration(int second, int level) {
    List<Value> params = new ArrayList<>();
    params.add(ValueFactory.newInteger(second));
    params.add(ValueFactory.newInteger(level));
    return sendCommand("write_time", ValueFactory.newArray(params));
  }

  /** The local wall-clock time of the timestamp in that offset, sent as write_time. */
  @Override
  public Future<Void> setTimestamp(int timestamp, int timezoneOffset) {
    // With timestamp 3600 and offset 28800, local is 32400, which gives 9:00:00. floorMod keeps
    // negative sums in range, so -60 gives 86340, which is 23:59:00.
    long local = (long) timestamp + timezoneOffset;
    int secondsOfDay = (int) Math.floorMod(local, 86400L);
    return setTime(secondsOfDay / 3600, secondsOfDay % 3600 / 60, secondsOfDay % 60);
  }

  /**
   * Sends [hour, minute, second] as write_time; the values are not range-checked here.
   */
  @Override
  public Future<Void> setTime(int hour, int minute, int second) {
    List<Value> params = new ArrayList<>();
    params.add(ValueFactory.newInteger(hour));
    params.add(ValueFactory.newInteger(minute));
    params.add(ValueFactory.newInteger(second));
    return sendCommand("write_time", ValueFactory.newArray(params));
  }

  /**
   * On the wire the year comes before time, the reverse of the argument order.
   */
  @Override
  public Future<Void> setReminderTime(int time, int year) {
    List<Value> params = new ArrayList<>();
    params.add(ValueFactory.newInteger(year));
    params.add(ValueFactory.newInteger(time));
    return sendCommand("write_gmt_time", ValueFactory.newArray(params));
  }

  /**
   * Sends [mode, interval, repeat] under write_alltime.
   */
  @Override
  public Future<Void> setAlarm(int mode, int interval, int repeat) {
    List<Value> params = new ArrayList<>();
    params.add(ValueFactory.newInteger(mode));
    params.add(ValueFactory.newInteger(interval));
    params.add(ValueFactory.newInteger(repeat));
    return sendCommand("write_alltime", ValueFactory.newArray(params));
  }

  /**
   * Sends [os code, appInfo], with appInfo cut to at most 14 bytes by encodeLimitedString.
   */
  @Override
  public Future<Void> setOsInfo(OsType osType, String appInfo) {
    List<Value> params = new ArrayList<>();
    params.add(ValueFactory.newInteger(osType.getData()));
    params.add(encodeLimitedString(appInfo, 14));
    return sendCommand("write_os_type", ValueFactory.newArray(params));
  }

  /**
   * Sends [enable as 1 or 0, mode] under write_network.
   */
  @Override
  public Future<Void> setHeartRateMode(boolean enable, int mode) {
    List<Value> params = new ArrayList<>();
    params.add(ValueFactory.newInteger(enable ? 1 : 0));
    params.add(ValueFactory.newInteger(mode));
    return sendCommand("write_network", ValueFactory.newArray(params));
  }

  /**
   * Appends height, weight, age and the sex code, in that order.
   */
  static void addProfileParams(List<Value> params, int height, int weight, int age, Sex sex) {
    params.add(ValueFactory.newInteger(height));
    params.add(ValueFactory.newInteger(weight));
    params.add(ValueFactory.newInteger(age));
    params.add(ValueFactory.newInteger(sex.getData()));
  }

  @Override
  public Future<Void> setUserProfile(int height, int weight, int age, Sex sex) {
    List<Value> params = new ArrayList<>();
    addProfileParams(params, height, weight, age, sex);
    return sendCommand("write_user_profile", ValueFactory.newArray(params));
  }

  /**
   * Appends the seven values in argument order, with the booleans as 1 or 0.
   */
  static void addSedentaryParams(List<Value> params, int startTime, int endTime, int startYear,
                                 int endYear, int length, boolean needReminder, boolean enable) {
    params.add(ValueFactory.newInteger(startTime));
    params.add(ValueFactory.newInteger(endTime));
    params.add(ValueFactory.newInteger(startYear));
    params.add(ValueFactory.newInteger(endYear));
    params.add(ValueFactory.newInteger(length));
    params.add(ValueFactory.newInteger(needReminder ? 1 : 0));
    params.add(ValueFactory.newInteger(enable ? 1 : 0));
  }

  /**
   * Arguments bind to addSedentaryParams by position, so the wire order is start, end, maxSteps,
   * length, disturbEnd, then removeAlarm and disturbEnabled as 1 or 0.
   */
  @Override
  public Future<Void> setSedentaryRemind(int start, int end, int maxSteps, int length,
                                         int disturbEnd, boolean removeAlarm, boolean disturbEnabled) {
    List<Value> params = new ArrayList<>();
    addSedentaryParams(params, start, end, maxSteps, length, disturbEnd, removeAlarm,
        disturbEnabled);
    return sendCommand("write_sedentary_setting", ValueFactory.newArray(params));
  }

  /**
   * The settings object builds its own value, which is sent in chunks with a 512-byte limit.
   */
  @Override
  public Future<Void> setBatchSettings(BatchSettings settings) {
    Value value = settings.toValue();
    return writeRich("write_batchsettings", value, 0, null, 256 * 2);
  }

  /**
   * Sends [switch code, 1 or 0] under write_switch.
   */
  @Override
  public Future<Void> setSwitch(SwtichType switchType, boolean enable) {
    List<Value> params = new ArrayList<>();
    params.add(ValueFactory.newInteger(switchType.getData()));
    params.add(ValueFactory.newInteger(enable ? 1 : 0));
    return sendCommand("write_switch", ValueFactory.newArray(params));
  }

  /**
   * Sends [weight, age, height] under id 153, registered as test123.
   */
  public Future<Void> writeTestValues(int weight, int age, int height) {
    List<Value> params = new ArrayList<>();
    params.add(ValueFactory.newInteger(weight));
    params.add(ValueFactory.newInteger(age));
    params.add(ValueFactory.newInteger(height));
    return sendCommand("test123", ValueFactory.newArray(params));
  }

  /**
   * Sends [resetEnergy as 1 or 0, 0] under write_we_auth.
   */
  @Override
  public Future<Void> setScreenOn(boolean resetEnergy) {
    List<Value> params = new ArrayList<>();
    params.add(ValueFactory.newInteger(resetEnergy ? 1 : 0));
    params.add(ValueFactory.newInteger(0));
    return sendCommand("write_we_auth", ValueFactory.newArray(params));
  }

  /**
   * The file name is cut to 100 bytes, then [type, name] is sent in chunks under
   * write_we_auth_code with a 256-byte limit.
   */
  @Override
  public Future<Void> uploadFile(int type, String filename, long beginTime, IProgress progress) {
    List<Value> params = new ArrayList<>();

    Value fn = encodeLimitedString(filename, 100);

    params.add(ValueFactory.newInteger(type));
    params.add(fn);
    return writeRich("write_we_auth_code", ValueFactory.newArray(params), beginTime, progress, 128 * 2);
  }

  /**
   * Sends [enabled as 1 or 0, 0] under write_we_relevency.
   */
  @Override
  public Future<Void> setSyncEnabled(final boolean enabled) {
    List<Value> params = new ArrayList<>();
    params.add(ValueFactory.newInteger(enabled ? 1 : 0));
    params.add(ValueFactory.newInteger(0));
    return sendCommand("write_we_relevency", ValueFactory.newArray(params));
  }

  /**
   * Sends [isOn, enabled], each as 1 or 0, under write_we_state.
   */
  @Override
  public Future<Void> setAutoUpdate(final boolean isOn, final boolean enabled) {
    List<Value> params = new ArrayList<>();
    params.add(ValueFactory.newInteger(isOn ? 1 : 0));
    params.add(ValueFactory.newInteger(enabled ? 1 : 0));
    return sendCommand("write_we_state", ValueFactory.newArray(params));
  }

  /**
   * Sends [language] under write_factory_reset.
   */
  @Override
  public Future<Void> setLanguage(int language) {
    List<Value> params = new ArrayList<>();
    params.add(ValueFactory.newInteger(language));
    return sendCommand("write_factory_reset", ValueFactory.newArray(params));
  }

  /**
   * Sends [fileId] under write_elec_acc.
   */
  @Override
  public Future<Void> deleteFile(int fileId) {
    List<Value> params = new ArrayList<>();
    params.add(ValueFactory.newInteger(fileId));
    return sendCommand("write_elec_acc", ValueFactory.newArray(params));
  }

  /**
   * Sends [format] under write_screen_timeout.
   */
  @Override
  public Future<Void> setTimeFormat(final int format) {
    List<Value> params = new ArrayList<>();
    params.add(ValueFactory.newInteger(format));
    return sendCommand("write_screen_timeout", ValueFactory.newArray(params));
  }

  /**
   * The byte arguments are widened to integers, so a negative byte goes out as a negative number.
   */
  @Override
  public Future<Void> setDeviceMode(
      byte type, byte startTime, byte endTime, boolean onlySilent) {
    List<Value> params = new ArrayList<>();
    params.add(ValueFactory.newInteger(type));
    params.add(ValueFactory.newInteger(startTime));
    params.add(ValueFactory.newInteger(endTime));
    params.add(ValueFactory.newInteger(onlySilent ? 1 : 0));
    return sendCommand("write_no_disturb", ValueFactory.newArray(params));
  }

  /**
   * Sends [hand code] under write_hand.
   */
  @Override
  public Future<Void> setWearHand(final Hand hand) {
    List<Value> params = new ArrayList<>();
    params.add(ValueFactory.newInteger(hand.getData()));

    return sendCommand("write_hand", ValueFactory.newArray(params));
  }

  /**
   * The read_battery reply must be a single integer; any other shape, including Nil, makes
   * asIntegerValue throw inside the mapper.
   */
  @Override
  public Future<Integer> getBatteryLevel() {
    return requestCommand("read_battery")
        .map(
            new MapCallback<Value, Integer>() {
              @Override
              public Integer map(Value readReply) {
                return readReply.asIntegerValue().toInt();
              }
            });
  }

  /**
   * Returns the integer from the read_homeplate reply.
   */
  @Override
  public Future<Integer> getRssi() {
    return requestCommand("read_homeplate")
        .map(
            new MapCallback<Value, Integer>() {
              @Override
              public Integer map(Value readReply) {
                return readReply.asIntegerValue().toInt();
              }
            });
  }

  /**
   * Returns the integer from the read_discsurplus reply.
   */
  @Override
  public Future<Integer> getStepGoal() {
    return requestCommand("read_discsurplus")
        .map(
            new MapCallback<Value, Integer>() {
              @Override
              public Integer map(Value readReply) {
                return readReply.asIntegerValue().toInt();
              }
            });
  }

  /**
   * Passes the enum codes on to sendContact.
   */
  @Override
  public Future<Void> setWifi(
      String ssid, String password, WifiEncryption enc, WifiAuth auth, long beginTime) {
    return sendContact(ssid, password, enc.getData(), auth.getData(), beginTime);
  }

  /**
   * The wire order is ssid, password, auth, encryption, which differs from the argument order. It
   * is sent in chunks under write_wifi_con with a 256-byte limit; sendRawData decodes a
   * write_wifi_con notification into onNotification or onCodeReceived.
   */
  @Override
  public Future<Void> sendContact(
      String ssid, String pass, int encryption, int auth, long beginTime) {
    List<Value> params = new ArrayList<>();
    params.add(ValueFactory.newString(ssid));
    params.add(ValueFactory.newString(pass));
    params.add(ValueFactory.newInteger(auth));
    params.add(ValueFactory.newInteger(encryption));
    return writeRich("write_wifi_con", ValueFactory.newArray(params), beginTime, null, 128 * 2);
  }

  /**
   * Sends [0] under write_wifi_disconn.
   */
  @Override
  public Future<Void> reboot() {
    List<Value> params = new ArrayList<>();
    params.add(ValueFactory.newInteger(0));
    return sendCommand("write_wifi_disconn", ValueFactory.newArray(params));
  }

  /**
   * Sends [name] in chunks under write_user_account. The name is not truncated, so a packed size
   * above 256 bytes fails in writeChunks.
   */
  @Override
  public Future<Void> setName(String name) {
    List<Value> params = new ArrayList<>();

    params.add(ValueFactory.newString(name));
    return writeRich("write_user_account", ValueFactory.newArray(params), 0, null, 128 * 2);
  }

  /**
   * Each parameter set becomes a seven-element array ordered weight1, weight3, weight2, then
   * weight4 to weight7. The message is [running, walking], sent in chunks with a 256-byte limit.
   */
  @Override
  public Future<Void> setRunningAlgoParam(
      RunningAlgoParam running, RunningAlgoParam walking, long beginTime) {
    List<Value> params = new ArrayList<Value>();
    List<Value> runningParams = new ArrayList<Value>();
    runningParams.add(ValueFactory.newInteger(running.getWeight1()));
    runningParams.add(ValueFactory.newInteger(running.getWeight3()));
    runningParams.add(ValueFactory.newInteger(running.getWeight2()));
    runningParams.add(ValueFactory.newInteger(running.getWeight4()));
    runningParams.add(ValueFactory.newInteger(running.getWeight5()));
    runningParams.add(ValueFactory.newInteger(running.getWeight6()));
    runningParams.add(ValueFactory.newInteger(running.getWeight7()));
    params.add(ValueFactory.newArray(runningParams));
    List<Value> walkingParams = new ArrayList<Value>();
    walkingParams.add(ValueFactory.newInteger(walking.getWeight1()));
    walkingParams.add(ValueFactory.newInteger(walking.getWeight3()));
    walkingParams.add(ValueFactory.newInteger(walking.getWeight2()));
    walkingParams.add(ValueFactory.newInteger(walking.getWeight4()));
    walkingParams.add(ValueFactory.newInteger(walking.getWeight5()));
    walkingParams.add(ValueFactory.newInteger(walking.getWeight6()));
    walkingParams.add(ValueFactory.newInteger(walking.getWeight7()));
    params.add(ValueFactory.newArray(walkingParams));

    return writeRich("write_run_algo_param", ValueFactory.newArray(params), 0, null, 128 * 2);
  }

  @Override
  public Future<Void> sendWeather(WeatherType type, int temp) {
    List<Value> params = new ArrayList<>();
    params.add(ValueFactory.newInteger(type.getData()));
    params.add(ValueFactory.newInteger(temp));
    return sendCommand("write_weather", ValueFactory.newArray(params));
  }

  /**
   * Builds [action, alarm0, alarm1, ...], where each alarm serialises itself with its list
   * position as its index; the limit is 512 bytes.
   */
  Future<Void> writeAlarmBatch(
      int action, ArrayList<AlarmSettings> sets, long beginTime, IProgress progress) {
    List<Value> params = new ArrayList<>();
    int total = sets.size();

    params.add(ValueFactory.newInteger(action));
    for (int i = 0; i < total; i++) {
      ArrayList<Value> p = new ArrayList<>();
      AlarmSettings alarm = sets.get(i);
      alarm.toMsgPack(p, i);
      params.add(ValueFactory.newArray(p));
    }
    return writeRich("write_alarmbatch", ValueFactory.newArray(params), beginTime, progress, 256 * 2);
  }

  /**
   * Sends the alarm batch with action 1.
   */
  @Override
  public Future<Void> setAlarms(ArrayList<AlarmSettings> items, long beginTime, IProgress progress) {
    return writeAlarmBatch(1, items, beginTime, progress);
  }

  /**
   * Sends the same batch layout with action 2.
   */
  @Override
  public Future<Void> deleteAlarms(ArrayList<AlarmSettings> indexes, long beginTime,
                                   IProgress progress) {
    return writeAlarmBatch(2, indexes, beginTime, progress);
  }

  /**
   * Every id must be between 0 and 9, or the whole call fails before anything is sent. At most ten
   * ids are sent: with twelve valid ids the last two are dropped. An out-of-range id after the
   * tenth still fails the call, because the range check runs before the count check.
   */
  @Override
  public Future<Void> sendByteList(ArrayList<Byte> ids) {
    List<Value> param = new ArrayList<>();
    int index = 0;
    for (Byte id : ids) {
      if (id < 0 || id > 9) {
        return FutureUtils.failed(new RuntimeException("invalid id"));
      } else {
        if (index > 9) break;
        param.add(ValueFactory.newInteger(id.byteValue()));
        index++;
      }
    }
    return sendCommand("write_delalarm", ValueFactory.newArray(param));
  }

  /**
   * Sends [level] under write_home_plate.
   */
  @Override
  public Future<Void> setBrightness(int level) {
    List<Value> param = new ArrayList<>();
    param.add(ValueFactory.newInteger(level));
    return sendCommand("write_home_plate", ValueFactory.newArray(param));
  }

  /**
   * Sends [enabled as 1 or 0, during, delay] under write_step_auto_report.
   */
  @Override
  public Future<Void> setCallSettings(boolean enabled, int during, int delay) {
    List<Value> param = new ArrayList<>();
    param.add(ValueFactory.newInteger(enabled ? 1 : 0));
    param.add(ValueFactory.newInteger(during));
    param.add(ValueFactory.newInteger(delay));
    return sendCommand("write_step_auto_report", ValueFactory.newArray(param));
  }

  /**
   * Sends [interval] under write_step_aim.
   */
  @Override
  public Future<Void> removeAlarm(int interval) {
    List<Value> param = new ArrayList<>();
    param.add(ValueFactory.newInteger(interval));
    return sendCommand("write_step_aim", ValueFactory.newArray(param));
  }

  /**
   * Sends [alarmVolume] under write_ANCS.
   */
  @Override
  public Future<Void> setVolume(int alarmVolume) {
    List<Value> param = new ArrayList<>();
    param.add(ValueFactory.newInteger(alarmVolume));
    return sendCommand("write_ANCS", ValueFactory.newArray(param));
  }

  /**
   * Sends [0] under write_dfu_req.
   */
  @Override
  public Future<Void> connect() {
    List<Value> param = new ArrayList<>();
    param.add(ValueFactory.newInteger(0));
    return sendCommand("write_dfu_req", ValueFactory.newArray(param));
  }

  /**
   * Sends [year, month, day] under write_history_interval.
   */
  @Override
  public Future<Void> setDateTime(int year, int month, int day) {
    List<Value> param = new ArrayList<>();
    param.add(ValueFactory.newInteger(year));
    param.add(ValueFactory.newInteger(month));
    param.add(ValueFactory.newInteger(day));
    return sendCommand("write_history_interval", ValueFactory.newArray(param));
  }

  /**
   * Decodes 16-bit histories. The value from readPages is [page0, page1, ...]: the first two items
   * of page 0 give the timestamp and interval, and each later page carries a binary blob as its
   * first item. Any other items on a page are ignored.
   */
  protected Future<History> readHistory(
      String cmdName, int days, int type, int beginTime, IProgress progress) {
    List<Value> param = new ArrayList<>();
    param.add(ValueFactory.newInteger(days));
    param.add(ValueFactory.newInteger(type));
    return readPages(cmdName, param, beginTime, progress)
        .map(
            new MapCallback<Value, History>() {
              @Override
              public History map(Value aValue) throws IOException {
                History h = new History();
                ArrayValue arrayValue = aValue.asArrayValue();
                List<Integer> data = new ArrayList<>();

                for (int i = 0; i < arrayValue.size(); i++) {
                  if (i == 0) {
                    ArrayValue data0 = arrayValue.get(i).asArrayValue();
                    h.timestamp = data0.get(0).asIntegerValue().toLong();
                    h.interval = data0.get(1).asIntegerValue().toInt();
                    continue;
                  }

                  ArrayValue data1 = arrayValue.get(i).asArrayValue();
                  if (data1 == null || data1.size() <= 0) continue;
                  // The blob holds unsigned little-endian 16-bit values, so bytes 0x10 0x00 0x01
                  // 0x02 give 16 and 513. An odd trailing byte is ignored because the count is
                  // length / 2.
                  BinaryValue bt = data1.get(0).asBinaryValue();
                  int total = bt.asByteArray().length / 2;
                  if (total > 0) {
                    ByteBuffer buffer = bt.asByteBuffer();
                    buffer.order(ByteOrder.LITTLE_ENDIAN);
                    for (int j = 0; j < total; j++) {
                      int h1 = buffer.getShort() & 0xffff;
                      data.add(h1);
                    }
                  }
                }
                // h.data is assigned only when at least one value was decoded.
                h.itemCount = data.size();
                if (h.itemCount > 0) {
                  h.data = new int[h.itemCount];
                  for (int i = 0; i < h.itemCount; i++) {
                    h.data[i] = data.get(i);
                  }
                }
                return h;
              }
            });
  }

  /**
   * Turns the flat double list into points. Stride 2 gives latitude and longitude with altitude 0;
   * stride 3 gives latitude, longitude and altitude.
   */
  @Override
  public Future<PaceGpsResult> fetchGpsResult(
      int days, int type, int beginTime, IProgress progress) {
    return readDoubleTagHistory("read_gps_history", days, type, beginTime, progress)
        .map(
            new MapCallback<DoubleTag, PaceGpsResult>() {
              @Override
              public PaceGpsResult map(DoubleTag aResult) throws IOException {
                PaceGpsResult result1 = new PaceGpsResult();
                if (aResult.values == null) return result1;
                List<GpsInfo> infos = new ArrayList<>();
                int stride = aResult.stride;
                // Any stride from the device other than 2 or 3 is treated as 2.
                if (stride != 2 && stride != 3) stride = 2;
                for (int i = 0; i < aResult.values.size(); i++) {
                  // A point is completed at each index i where i + 1 is a multiple of the stride.
                  // With stride 3 and seven values, points come from values 0-2 and 3-5, and the
                  // seventh value is dropped.
                  if (i > 0 && ((i + 1) % stride) == 0) {
                    GpsInfo gpsInfo = new GpsInfo();
                    if (stride == 2) {
                      gpsInfo.setLatitude(aResult.values.get(i - 1));
                      gpsInfo.setLongitude(aResult.values.get(i));
                      gpsInfo.setAltitude(0d);
                    } else {
                      gpsInfo.setLatitude(aResult.values.get(i - 2));
                      gpsInfo.setLongitude(aResult.values.get(i - 1));
                      gpsInfo.setAltitude(aResult.values.get(i));
                    }
                    infos.add(gpsInfo);
                  }
                }
                result1.setGpsInfos(infos);
                // The result's total and index come from the header's interval and startTime.
                result1.setTotal(aResult.interval);
                result1.setIndex(aResult.startTime);
                return result1;
              }
            });
  }

  /**
   * Decodes histories of doubles. Page 0 gives startTime, interval, a size item and an optional
   * stride that defaults to 2. Later pages carry blobs of little-endian 8-byte doubles, appended
   * in page order to one flat list.
   */
  protected Future<DoubleTag> readDoubleTagHistory(
      String cmdName, int days, int type, int beginTime, IProgress progress) {
    List<Value> param = new ArrayList<>();
    param.add(ValueFactory.newInteger(days));
    param.add(ValueFactory.newInteger(type));
    final DoubleTag result = new DoubleTag();
    result.values = new ArrayList<>();
    return readPages(cmdName, param, beginTime, progress)
        .map(
            new MapCallback<Value, DoubleTag>() {
              @Override
              public DoubleTag map(Value aValue) throws IOException {
                ArrayValue arrayValue = aValue.asArrayValue();
                result.stride = 2;
                for (int i = 0; i < arrayValue.size(); i++) {
                  if (i == 0) {
                    ArrayValue data0 = arrayValue.get(i).asArrayValue();
                    result.startTime = (int) data0.get(0).asIntegerValue().toLong();
                    result.interval = data0.get(1).asIntegerValue().toInt();
                    int size = data0.get(2).asIntegerValue().toInt();
                    if (data0.size() > 3) {
                      result.stride = data0.get(3).asIntegerValue().toInt();
                    } else {
                      result.stride = 2;
                    }
                  } else {
                    ArrayValue data1 = arrayValue.get(i).asArrayValue();
                    if (data1 == null || data1.size() <= 0) continue;
                    BinaryValue bt = data1.get(0).asBinaryValue();
                    // Bytes past the last whole 8-byte value are ignored.
                    int total = bt.asByteArray().length / 8;
                    if (total > 0) {
                      ByteBuffer buffer = bt.asByteBuffer();
                      buffer.order(ByteOrder.LITTLE_ENDIAN);
                      for (int j = 0; j < total; j++) {
                        double h = buffer.getDouble();
                        result.values.add(h);
                      }
                    }
                  }
                }
                return result;
              }
            });
  }

  /**
   * Same page layout as readHistory, but each byte of a blob is one unsigned value from 0 to 255.
   */
  public Future<History> readByteHistory(
      String cmdName, int days, int type, int beginTime, IProgress progress) {
    List<Value> param = new ArrayList<>();
    param.add(ValueFactory.newInteger(days));
    param.add(ValueFactory.newInteger(type));
    return readPages(cmdName, param, beginTime, progress)
        .map(
            new MapCallback<Value, History>() {
              @Override
              public History map(Value aValue) throws IOException {
                History h = new History();
                ArrayValue arrayValue = aValue.asArrayValue();
                List<Integer> data = new ArrayList<>();

                for (int i = 0; i < arrayValue.size(); i++) {
                  if (i == 0) {
                    ArrayValue data0 = arrayValue.get(i).asArrayValue();
                    h.timestamp = data0.get(0).asIntegerValue().toLong();
                    h.interval = data0.get(1).asIntegerValue().toInt();
                    continue;
                  }

                  ArrayValue data1 = arrayValue.get(i).asArrayValue();
                  if (data1 == null || data1.size() <= 0) continue;
                  BinaryValue bt = data1.get(0).asBinaryValue();
                  int total = bt.asByteArray().length;
                  if (total > 0) {
                    for (int j = 0; j < total; j++) {
                      data.add(bt.asByteArray()[j] & 0xff);
                    }
                  }
                }
                h.itemCount = data.size();
                if (h.itemCount > 0) {
                  h.data = new int[h.itemCount];
                  for (int i = 0; i < h.itemCount; i++) {
                    h.data[i] = data.get(i);
                  }
                }
                return h;
              }
            });
  }

  /**
   * Sleep, heart rate, blood oxygen and distance use one byte per value; steps, pulse and calories
   * use 16-bit values.
   */
  @Override
  public Future<History> fetchSleepHistory(int days, int type, int beginTime, IProgress progress) {
    return readByteHistory("read_sleep_history", days, type, beginTime, progress);
  }

  @Override
  public Future<History> fetchHistory(int days, int type, int beginTime, IProgress progress) {
    return readHistory("read_steps_history", days, type, beginTime, progress);
  }

  @Override
  public Future<History> fetchHeartRate(int days, int type, int beginTime, IProgress progress) {
    return readByteHistory("read_hrm_history", days, type, beginTime, progress);
  }

  @Override
  public Future<History> fetchBloodOxygen(int days, int type, int beginTime, IProgress progress) {
    return readByteHistory("read_rthrm_history", days, type, beginTime, progress);
  }

  @Override
  public Future<History> fetchPulse(int days, int type, int beginTime, IProgress progress) {
    return readHistory("read_speed_history", days, type, beginTime, progress);
  }

  @Override
  public Future<History> fetchCalories(int days, int type, int beginTime, IProgress progress) {
    return readHistory("read_steprate_history", days, type, beginTime, progress);
  }

  @Override
  public Future<History> fetchDistance(int days, int type, int beginTime, IProgress progress) {
    return readByteHistory("read_sedentary_history", days, type, beginTime, progress);
  }

  /**
   * Collects each page after page 0 that contains at least one nested array, passes each such page
   * whole to SportsHistory.parseHistories, and sorts the combined list by the histories' natural
   * ordering.
   */
  @Override
  public Future<List<SportsHistory>> fetchSports(int days, int type, int beginTime,
                                                 IProgress progress) {
    List<Value> params = new ArrayList<>();
    params.add(ValueFactory.newInteger(days));
    params.add(ValueFactory.newInteger(type));
    return readPages("read_sports_history", params, beginTime, progress)
        .map(
            new MapCallback<Value, List<Value>>() {
              @Override
              public List<Value> map(Value aValue) throws IOException {
                ArrayValue arrayValue = aValue.asArrayValue();
                List<Value> res = new ArrayList<>();
                for (int i = 0; i < arrayValue.size(); i++) {
                  if (i == 0) continue;
                  ArrayValue data0 = arrayValue.get(i).asArrayValue();
                  if (data0 != null && data0.size() > 0) {
                    for (int j = 0; j < data0.size(); j++) {
                      if (data0.get(j).isArrayValue()) {
                        // The break keeps a page from being added once for every nested array it
                        // contains.
                        res.add(data0);
                        break;
                      }
                    }
                  }
                }
                return res;
              }
            })
        .map(
            new MapCallback<List<Value>, List<SportsHistory>>() {
              @Override
              public List<SportsHistory> map(List<Value> aData) throws IOException {
                List<SportsHistory> histories = new ArrayList<>();
                for (Value v : aData) {
                  SportsHistory.parseHistories(v, histories);
                }
                Collections.sort(histories);
                return histories;
              }
            });
  }

  /**
   * Always returns a failed future; fetchGpsResult reads GPS data instead.
   */
  @Override
  public Future<List<GpsInfo>> fetchGpsInfo(int days, int type, int beginTime, IProgress progress) {
    return FutureUtils.failed(new RuntimeException("this funcion is out-date"));
  }

  /**
   * Each element of the read_alarm_switch reply must be a boolean; a reply that is not an array
   * gives an empty list.
   */
  @Override
  public Future<List<Boolean>> getSwitchStates() {
    return requestCommand("read_alarm_switch")
        .map(
            new MapCallback<Value, List<Boolean>>() {
              @Override
              public List<Boolean> map(Value state) {
                List<Boolean> states = new ArrayList<>();
                if (state.isArrayValue()) {
                  for (Value v : state.asArrayValue().list()) {
                    states.add(v.asBooleanValue().getBoolean());
                  }
                }
                return states;
              }
            });
  }

  /**
   * triColor must hold at least repeatNum entries after repeatNum is capped at 100. The colours
   * are sent in chunks under write_musicdel.
   */
  @Override
  public Future<Void> setDisplayColors(int[] triColor, int repeatNum) {
    if (triColor == null || repeatNum == 0) {
      return FutureUtils.failed(new RuntimeException("Error params"));
    }
    repeatNum = repeatNum > 100 ? 100 : repeatNum;
    List<Value> params = new ArrayList<>();
    for (int i = 0; i < repeatNum; i++) {
      params.add(ValueFactory.newInteger(triColor[i]));
    }
    return writeRich("write_musicdel", ValueFactory.newArray(params), 0, null, 256 * 2);
  }

  /**
   * Sends time and colour pairs interleaved as [time0, color0, time1, color1, ...]. repeatNum is
   * capped at 50 pairs, and both arrays must hold that many entries.
   */
  @Override
  public Future<Void> setLedPattern(int[] ledTime, int[] ledColor, int repeatNum) {
    if (ledTime == null || repeatNum == 0 || ledColor == null) {
      return FutureUtils.failed(new RuntimeException("Error params"));
    }
    repeatNum = repeatNum > 50 ? 50 : repeatNum;
    List<Value> params = new ArrayList<>();
    for (int i = 0; i < repeatNum; i++) {
      params.add(ValueFactory.newInteger(ledTime[i]));
      params.add(ValueFactory.newInteger(ledColor[i]));
    }
    return writeRich("write_musicdel", ValueFactory.newArray(params), 0, null, 256 * 2);
  }

  /**
   * Expects [currentZoneSteps, beijingZoneSteps, time?], the reverse order of
   * parseAutoUpdateData's first two fields. The time is set only when a third element exists.
   */
  @Override
  public Future<StepsInfo> getStepsInfo() {
    return requestCommand("read_steps")
        .map(
            new MapCallback<Value, StepsInfo>() {
              @Override
              public StepsInfo map(Value data) {
                ArrayValue arrayValue = data.asArrayValue();
                StepsInfo info = new StepsInfo();
                info.setStepsCurrentTimezone(arrayValue.get(0).asIntegerValue().toInt());
                info.setStepsBeijingTimezone(arrayValue.get(1).asIntegerValue().toInt());
                if (arrayValue.size() > 2) {
                  int time = (int) arrayValue.get(2).asIntegerValue().toLong();
                  info.setTime(time);
                }
                return info;
              }
            });
  }

  @Override
  public Future<Integer> getHeartRate() {
    return requestCommand("read_heart_rate")
        .map(
            new MapCallback<Value, Integer>() {
              @Override
              public Integer map(Value data) {
                return data.asIntegerValue().toInt();
              }
            });
  }

  /**
   * Keeps at most limit bytes of the string in the platform default charset, cutting by byte count
   * rather than at character boundaries, so "abcdef" with limit 4 gives "abcd". A null string
   * throws NullPointerException.
   */
  private Value encodeLimitedString(String str, int limit) {
    int totalLen = str.getBytes().length;
    return ValueFactory.newString(str.getBytes(), 0, totalLen < limit ? totalLen : limit);
  }

  /**
   * Requires at least 8 bytes, then sends [binary data, type] under write_bond. The device's reply
   * reaches the listener's onRetry through sendRawData.
   */
  @Override
  public Future<Void> sendFileChunk(byte[] data, int type) {
    if (data == null || data.length < 8) {
      return FutureUtils.failed(new Exception("Invalid param"));
    }
    List<Value> param = new ArrayList<>();
    param.add(ValueFactory.newBinary(data));
    param.add(ValueFactory.newInteger(type));
    return sendCommand("write_bond", ValueFactory.newArray(param));
  }

  /**
   * The name is cut by truncateUtf8 to about 30 bytes, then [name, data, type] is sent in chunks
   * under write_bond_ex with a 256-byte limit.
   */
  @Override
  public Future<Void> sendFileWithName(byte[] data, int type, String name) {
    List<Value> param = new ArrayList<>();
    try {
      param.add(toStringValue(name, 15 * 2));
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
      return FutureUtils.failed(e);
    }
    param.add(ValueFactory.newBinary(data));
    param.add(ValueFactory.newInteger(type));
    return writeRich("write_bond_ex", ValueFactory.newArray(param), 0, null, 128 * 2);
  }

  /**
   * Keeps only the string elements of the read_version reply, in reply order.
   */
  @Override
  public Future<List<String>> fetchFileList() {
    return requestCommand("read_version")
        .map(
            new MapCallback<Value, List<String>>() {
              @Override
              public List<String> map(Value aValue) throws IOException {
                ArrayValue arrayValue = aValue.asArrayValue();
                List<String> versions = new ArrayList<>();
                for (Value v : arrayValue) {
                  if (v instanceof StringValue) {
                    versions.add(v.asStringValue().asString());
                  }
                }
                return versions;
              }
            });
  }

  @Override
  public Future<Versions> getVersions() {
    return fetchFileList()
        .map(
            new MapCallback<List<String>, Versions>() {
              @Override
              public Versions map(List<String> strings) throws IOException {
                Versions v = new Versions();
                v.setVersions(strings);
                return v;
              }
            });
  }

  /**
   * A null string becomes an empty string value; any other string is cut by truncateUtf8.
   */
  static Value toStringValue(String str, int limit) throws UnsupportedEncodingException {
    if (str == null) return ValueFactory.newString("");
    String name = truncateUtf8(str, limit);
    if (name == null) return ValueFactory.newString("");
    return ValueFactory.newString(name);
  }

  /**
   * Adds characters while their running byte count in the default charset stays within limit. The
   * first character that would go past it is replaced by "..." and the rest is dropped, so
   * "abcdefg" with limit 5 gives "abcde...", three bytes longer than the limit. A string that fits
   * is returned unchanged.
   */
  public static String truncateUtf8(String str, int limit) throws UnsupportedEncodingException {
    if (str == null) return null;
    StringBuilder stringBuilder = new StringBuilder();
    char[] arr = str.toCharArray();
    int count = 0;
    for (char c : arr) {
      int v = String.valueOf(c).getBytes().length;
      count += v;
      if (count > limit) {
        stringBuilder.append("...");
        break;
      }
      stringBuilder.append(c);
    }
    return stringBuilder.toString();
  }

  /**
   * The title is cut at 40 bytes and the content at 160. Then [type, title, content, current Unix
   * time in seconds] is sent in chunks with a 256-byte limit.
   */
  @Override
  public Future<Void> sendMessage(String title, String content, MessageType type,
                                  long beginTime, IProgress progress) {
    List<Value> param = new ArrayList<>();
    Value keyTitle = null, keyContent = null;
    try {
      keyTitle = toStringValue(title, 20 * 2);
      keyContent = toStringValue(content, 40 * 4);
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
      return FutureUtils.failed(e);
    }
    param.add(ValueFactory.newInteger(type.getData()));
    param.add(keyTitle);
    param.add(keyContent);
    param.add(ValueFactory.newInteger(System.currentTimeMillis() / 1000));
    return writeRich("write_msgs", ValueFactory.newArray(param), beginTime, progress, 128 * 2);
  }

  /**
   * Requires exactly four bytes and sends [data, 0] under write_pwd.
   */
  @Override
  public Future<Void> writeBytes(byte[] data, int type) {
    if (data == null || data.length != 4) {
      return FutureUtils.failed(new Exception("Invalid param"));
    }

    List<Value> param = new ArrayList<>();
    param.add(ValueFactory.newBinary(data));
    param.add(ValueFactory.newInteger(0));
    return sendCommand("write_pwd", ValueFactory.newArray(param));
  }

  /**
   * Builds [code, deadline], then each non-null payment appends its own fields; the whole list is
   * sent in chunks with a 340-byte limit.
   */
  @Override
  public Future<Void> sendPayments(
      int code, Payment[] payments, int deadline, long beginTime, IProgress progress) {
    Logger.error(TAG, "writePayment time " + deadline);
    List<Value> param = new ArrayList<>();
    param.add(ValueFactory.newInteger(code));
    param.add(ValueFactory.newInteger(deadline));
    for (Payment payment : payments) {
      if (payment != null) payment.toMsgPack(param);
    }
    return writeRich("write_payment", ValueFactory.newArray(param), beginTime, progress, 170 * 2);
  }

  /**
   * Sends [id] under write_we_payment_err.
   */
  @Override
  public Future<Void> deleteRecord(int id) {
    List<Value> param = new ArrayList<>();
    param.add(ValueFactory.newInteger(id));
    return sendCommand("write_we_payment_err", ValueFactory.newArray(param));
  }

  /**
   * Measures throughput by writing len zero bytes with an empty command name and id 0. It resolves
   * with bytes per second, so 200 bytes in 50 ms gives 4000.
   */
  @Override
  public Future<Integer> queryStatus(final int len) {
    if (bleDeviceManager == null)
      return FutureUtils.failed(new RuntimeException("invalid ble device"));
    final Promise<Integer> promise = new Promise<>();
    byte[] data = new byte[len];
    for (int i = 0; i < data.length; i++) {
      data[i] = 0;
    }
    final long begin = System.currentTimeMillis();
    bleDeviceManager.writeCharacteristic(
        "",
        0,
        data,
        new ICallback<Void>() {
          @Override
          public boolean onSuccess(Void result) {
            // Elapsed time is clamped to at least 1 ms so the division below never divides by
            // zero.
            long total = Math.max(1L, System.currentTimeMillis() - begin);
            int speed = (int) (len * 1000 / total);
            promise.resolve(speed);
            return false;
          }

          @Override
          public void onFailed(Throwable t) {
            promise.reject(t);
          }
        });
    return futureOf(promise);
  }

  /**
   * Sends already encoded firmware bytes as raw chunks under PACE_EXTENDS with a 512-byte limit.
   */
  @Override
  public Future<Void> uploadFirmware(byte[] result, IProgress progressUpdater) {
    return writePaged("PACE_EXTENDS", result, progressUpdater, 256 * 2);
  }

  /**
   * Only allowed after setDebugMode(true). It sends raw chunks under factory_test with a 256-byte
   * limit.
   */
  @Override
  public Future<Void> sendBytesWithProgress(byte[] result, IProgress progressUpdater) {
    if (!factoryTestMode) {
      return FutureUtils.failed(new RuntimeException("Not Factory Test Mode"));
    }
    return writePaged("factory_test", result, progressUpdater, 128 * 2);
  }

  /**
   * Sends [param] through writeRichAndRead under read_verification. A reply that is not a string
   * gives an empty string.
   */
  @Override
  public Future<String> queryString(String param) {
    List<Value> p = new ArrayList<Value>();
    p.add(ValueFactory.newString(param));
    return writeRichAndRead("read_verification", -1, p)
        .map(
            new MapCallback<Value, String>() {
              @Override
              public String map(Value readReply) throws IOException {
                if (readReply.isStringValue()) {
                  return readReply.asStringValue().asString();
                }
                return "";
              }
            });
  }

  /**
   * The first reply element is the current face id, and the rest form the list of ids; a reply
   * that is not an array gives an empty WatchFaceIdList.
   */
  @Override
  public Future<WatchFaceIdList> getWatchFaceIds() {
    return requestCommand("read_allwatchid")
        .map(
            new MapCallback<Value, WatchFaceIdList>() {
              @Override
              public WatchFaceIdList map(Value readReply) throws IOException {
                WatchFaceIdList list = new WatchFaceIdList();
                if (readReply.isArrayValue()) {
                  List<Value> data = readReply.asArrayValue().list();
                  if (data.size() > 0) {
                    list.setCurrentFaceId(data.get(0).asIntegerValue().toInt());
                  }
                  List<Integer> ids = new ArrayList<>();
                  for (int i = 1; i < data.size(); i++) {
                    ids.add(data.get(i).asIntegerValue().toInt());
                  }
                  list.setFaceIds(ids);
                }
                return list;
              }
            });
  }

  /**
   * Sends write_musicrefresh with the PERIOD_START code.
   */
  @Override
  public Future<Void> unbind() {
    return setMusicRefreshPeriod(MusicRefreshPeriod.PERIOD_START);
  }

  /**
   * Sends [period code] under write_musicrefresh. Its acknowledgement reaches the listener's
   * onStatus through sendRawData.
   */
  @Override
  public Future<Void> setMusicRefreshPeriod(MusicRefreshPeriod seconds) {
    List<Value> p = new ArrayList<>();
    p.add(ValueFactory.newInteger(seconds.getData()));
    return sendCommand("write_musicrefresh", ValueFactory.newArray(p));
  }

  /**
   * Sends [sync, syncVer, action code] under write_sto_sync. A GPS result comes back as a
   * noti_sync_resp notification.
   */
  @Override
  public Future<Void> requestStorageSync(int sync, int syncVer, StoragySyncType action) {
    List<Value> p = new ArrayList<>();
    p.add(ValueFactory.newInteger(sync));
    p.add(ValueFactory.newInteger(syncVer));
    p.add(ValueFactory.newInteger(action.getData()));
    return sendCommand("write_sto_sync", ValueFactory.newArray(p));
  }

  /**
   * Decodes the raw string bytes as GB2312; if that charset is unavailable, the result is an empty
   * string.
   */
  private String decodeString(StringValue strValue) {
    byte[] bytes = strValue.asByteArray();
    String value;
    try {
      value = new String(bytes, "GB2312");
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
      value = "";
    }
    return value;
  }

  /**
   * Requests read_musiclist with [0, 0] as the page-0 parameters, then takes every nested array on
   * pages 1 onward as one track; the items of page 0 itself are skipped.
   */
  @Override
  public Future<List<PaceMusic>> fetchMusicList(IProgress progress) {
    List<Value> p = new ArrayList<>();
    p.add(ValueFactory.newInteger(0));
    p.add(ValueFactory.newInteger(0));
    return readPages("read_musiclist", p, 0, progress)
        .map(
            new MapCallback<Value, List<Value>>() {
              @Override
              public List<Value> map(Value aValue) throws IOException {
                ArrayValue arrayValue = aValue.asArrayValue();
                List<Value> res = new ArrayList<>();
                for (int i = 0; i < arrayValue.size(); i++) {
                  if (i == 0) continue;
                  ArrayValue data0 = arrayValue.get(i).asArrayValue();
                  if (data0 != null && data0.size() > 0) {
                    for (int j = 0; j < data0.size(); j++) {
                      if (data0.get(j).isArrayValue()) {
                        res.add(data0.get(j));
                      }
                    }
                  }
                }

                return res;
              }
            })
        .map(
            new MapCallback<List<Value>, List<PaceMusic>>() {
              @Override
              public List<PaceMusic> map(List<Value> values) throws IOException {
                List<PaceMusic> musics = new ArrayList<>();

                for (Value v : values) {
                  if (v.isArrayValue()) {
                    List<Value> item = v.asArrayValue().list();
                    // A track needs at least four items: album bytes decoded into the name, artist
                    // bytes decoded the same way, file size and id. Shorter items are skipped.
                    if (item.size() >= 4) {
                      PaceMusic m = new PaceMusic();
                      StringValue album = item.get(0).asStringValue();
                      m.setName(
                          AlvalinDeviceProtocal.this.decodeString(album));

                      StringValue artist = item.get(1).asStringValue();
                      m.setArtist(
                          AlvalinDeviceProtocal.this.decodeString(artist));

                      m.setFileSize((int) item.get(2).asIntegerValue().toLong());
                      m.setId(item.get(3).asIntegerValue().toInt());
                      musics.add(m);
                    }
                  }
                }
                return musics;
              }
            });
  }

  /**
   * Fields are optional by position: machine type, then serial number, then brand name. Missing
   * trailing elements leave those fields unset.
   */
  @Override
  public Future<DeviceInfos> getDeviceInfos() {
    return requestCommand("read_devinfos")
        .map(
            new MapCallback<Value, DeviceInfos>() {
              @Override
              public DeviceInfos map(Value readReply) throws IOException {
                DeviceInfos deviceInfos = new DeviceInfos();
                if (readReply.isArrayValue()) {
                  List<Value> data = readReply.asArrayValue().list();
                  if (data.size() > 0) {
                    deviceInfos.setMachineType(data.get(0).asStringValue().asString());
                  }
                  if (data.size() > 1) {
                    deviceInfos.setSn(data.get(1).asStringValue().asString());
                  }
                  if (data.size() > 2) {
                    deviceInfos.setBrandName(data.get(2).asStringValue().asString());
                  }
                }
                return deviceInfos;
              }
            });
  }

  /**
   * The read_bondstate reply must be an integer; only 1 counts as bonded.
   */
  @Override
  public Future<Boolean> isBonded() {
    return requestCommand("read_bondstate")
        .map(
            new MapCallback<Value, Boolean>() {
              @Override
              public Boolean map(Value data) {
                return data.asIntegerValue().toInt() == 1;
              }
            });
  }

  /**
   * Returns the manager's MTU, or 20 when no manager is set. writeChunks derives its packet size
   * from this value.
   */
  @Override
  public int getConnectionState() {
    if (bleDeviceManager == null) return 20;
    return bleDeviceManager.getMtu();
  }

  @Override
  public boolean isSupported() {
    return factoryTestMode;
  }

  /**
   * Toggles factory test mode; see factoryTestMode.
   */
  @Override
  public void setDebugMode(boolean enabled) {
    this.factoryTestMode = enabled;
  }
}
