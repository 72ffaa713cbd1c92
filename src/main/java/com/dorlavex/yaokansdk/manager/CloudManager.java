/*
 * Keeps one process-wide MQTT link to the cloud server and routes device traffic over it: it
 * publishes status queries, commands and down messages, subscribes to each device's
 * online/offline/up topics, and turns incoming payloads into events passed to
 * Yaokan.dispatchEvent. init must run before getInstance returns anything, and connect or
 * connectIfNeeded must succeed before publish or the subscribe helpers have any effect, since each
 * checks isConnected or uses mqttClient. The devices map, keyed by did, is the shared cache that
 * the query, subscribe, add, remove and message handlers all read and rewrite. Provisioning
 * results are recognised here by matching Yaokan's last mac or current did against status replies
 * and up payloads.
 */
package com.dorlavex.yaokansdk.manager;

import android.app.Application;
import android.content.Context;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.dorlavex.litepal.LitePal;
import com.dorlavex.yaokansdk.R;
import com.dorlavex.yaokansdk.callback.DeviceCallback;
import com.dorlavex.yaokansdk.model.CmdResponse;
import com.dorlavex.yaokansdk.model.DidList;
import com.dorlavex.yaokansdk.model.HardInfo;
import com.dorlavex.yaokansdk.model.LanDevice;
import com.dorlavex.yaokansdk.model.MpeStatusQuery;
import com.dorlavex.yaokansdk.model.Order;
import com.dorlavex.yaokansdk.model.QueryCtrlStatus;
import com.dorlavex.yaokansdk.model.SmartConfigResult;
import com.dorlavex.yaokansdk.model.SoftApConfigResult;
import com.dorlavex.yaokansdk.model.YkDevice;
import com.dorlavex.yaokansdk.model.YkMessage;
import com.dorlavex.yaokansdk.model.YkNetStatus;
import com.dorlavex.yaokansdk.model.e.MsgType;
import com.dorlavex.yaokansdk.utils.DBUtils;
import com.dorlavex.yaokansdk.utils.Logger;
import com.dorlavex.yaokansdk.utils.Utility;
import com.dorlavex.yk.YKTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.client.mqttv3.DisconnectedBufferOptions;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttMessageListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 控制中心，通过Mqtt协议实现，负责联接云端，接收消息处理回调，发送消息，数据请求等
 */

public class CloudManager extends BaseManager{
	public static final String TAG = "com.dorlavex.yaokansdk.manager.d";
	/**
	 * Written once under the class lock in init and read without locking by getInstance; volatile
	 * makes the fully built object visible to other threads.
	 */
	private static volatile CloudManager instance;
	/**
	 * Set only by the first init call that creates the instance; connect reads it when it builds
	 * the client, so later init calls with another uri change nothing.
	 */
	static String serverUri = "";
	/**
	 * Created lazily by the first connect call and reused after that; every method that touches it
	 * directly, without isConnected first, needs connect to have run.
	 */
	MqttAndroidClient mqttClient;
	public static final String CACHE_UPDATE_TOPIC = "cache/update";   //缓存更新主题
	/**
	 * Android vibration pattern in milliseconds, alternating wait and buzz: wait 300, buzz 200,
	 * wait 300, buzz 10. sendCommand plays it once, with repeat index -1.
	 */
	private static long[] vibratePattern = { 300, 200, 300, 10};  //震动效果时间间隔
	public static final String ONLINE = "online";
	public static final String OFFLINE = "offline";
	public static final String UP = "up";
	public static final String DOWN = "down";
	public static final String ONLINE_PREFIX = "online/";
	public static final String OFFLINE_PREFIX = "offline/";
	public static final String UP_PREFIX = "up/";
	public static final String DOWN_PREFIX = "down/";
	/**
	 * Topic for status queries; handleMessage also treats a message arriving on this exact topic
	 * as a query reply.
	 */
	final String CMD_TOPIC="phone/cmd";

	/**
	 * One-shot listener: connectComplete calls it once and then sets it to null, so a new listener
	 * must be set before each connection it should hear about.
	 */
	ConnectListener connectListener;   //连接云端监听器
	/**
	 * Not synchronized; it is written from public calls and from MQTT callbacks alike, and
	 * removeDevice and getDidByMac iterate over a copy.
	 */
	private HashMap<String, YkDevice> devices = new HashMap<>(); //设备列表  key:did

	private CloudManager(Application app) {
		super();
		this.app = app;
	}

	/**
	 * Returns null until init has been called.
	 */
	public static CloudManager getInstance() {
		return instance;
	}

	/**
	 * 初始化，只执行一次，创建单例对象
	 *
	 * @param app 上下文
	 * @param uri URL
	 *
	 * @return Device管理器
	 */
	public static CloudManager init(Application app, String uri) {
		// Double-checked locking: the outer check avoids taking the lock on later calls, and the
		// inner one stops two threads that both saw null from each creating an instance.
		if (instance == null) {
			synchronized (CloudManager.class) {
				if (instance == null) {
					instance = new CloudManager(app);
					serverUri = uri;
				}
			}
		}
		return instance;
	}

	@Override
	public void release(){
	}

	/**
	 * 保存一个设备YkDevice
	 * @param did did
	 * @param ykDevice 设备
	 */
	public void putDevice(String did, YkDevice ykDevice){
		// Drops any old entry first, so the map ends up with exactly the given device for this
		// did.
		if(devices.containsKey(did)){
			devices.remove(did);
		}
		devices.put(did, ykDevice);
	}

	/**
	 * 查询面板按钮控件状态
	 * @param list 发送控件数组，携带did和key
	 */
	public void queryCtrlStatus(List<QueryCtrlStatus> list) {
		// Sends the whole list as a Gson JSON array; nothing is sent when the client is not
		// connected.
		publish("query/status", new Gson().toJson(list));
	}

	/**
	 * 查询单个设备状态
	 * @param device 设备
	 */
	public void queryDeviceStatus(YkDevice device) {
		// Caches the device before querying, so the query_status reply in handleMessage finds it
		// through getDevice and takes the known-device path.
		if(device!=null && !TextUtils.isEmpty(device.getDid())){
			Logger.print("queryStatus2");
			putDevice(device.getDid(), device);
			publishCmd(new Gson().toJson(new DidList(device)));
		}
	}

	/**
	 * 查询单个did状态
	 * @param did  did
	 */
	public void queryDidStatus(String did) {
		// Unlike queryDeviceStatus, the cache is left as it is, so a reply for a did that is not
		// cached takes the unknown-device path in handleMessage.
		if (!TextUtils.isEmpty(did)) {
			Logger.print("queryStatus1");
			publishCmd(new Gson().toJson(new DidList(did)));
		}
	}

	/**
	 * 单个订阅设备列表中的主题，并绑定回调
	 * @param list 订阅设备列表，did必须携带，未携带则终止后续执行
	 */
	public void subscribeDevices(List<YkDevice> list) {
		// Each valid device gets its three topics subscribed in a separate subscribeTopics call;
		// topics is cleared after each, so it never holds more than three entries.
		List<String> topics = new ArrayList<>();
		for (YkDevice ykDevice : list) {
			// A did counts as valid only when it is exactly 16 characters long, the same rule used
			// by subscribeDevice, addDevice, registerDevice and sendDownCommand.
			if (ykDevice != null && !TextUtils.isEmpty(ykDevice.getDid()) && ykDevice.getDid().length() == 16) {
				topics.add(ONLINE_PREFIX + ykDevice.getDid());
				topics.add(OFFLINE_PREFIX + ykDevice.getDid());
				topics.add(UP_PREFIX + ykDevice.getDid());
				devices.put(ykDevice.getDid(), ykDevice);
				// Always true here, since three topics were just added.
				if (topics.size() > 0) {
					String[] topicsArr = new String[topics.size()];
					int index = 0;
					for (String topic : topics) {
						topicsArr[index] = topic;
						index++;
					}
					subscribeTopics(topicsArr);
				}
				topics.clear();
			} else {
				// The first null device or bad did ends the whole method: devices after it are not
				// subscribed, and no status query is published, even for the ones already
				// subscribed.
				return;
			}
		}
		// Reached only when every entry passed the check above; the devices are cached again and a
		// single DidList query is sent for the whole list. An empty list sends nothing.
		if (list.size() > 0) {
			for (YkDevice ykDevice : list) {
				putDevice(ykDevice.getDid(), ykDevice);
			}
			Logger.print("queryStatus3");
			publishCmd(new Gson().toJson(new DidList(list)));
		}
	}

	/**
	 * 发送指令
	 *
	 * @param did   did
	 * @param order 指令码
	 */
	public void sendCommand(String did, Order order) {
		// Vibration happens before the publish and whether or not the client is connected; app
		// must be the Application given to init.
		if (Yaokan.getInstance().vibrateEnabled) {
			Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
			vibrator.vibrate(vibratePattern, -1);
		}
		// The did goes into the topic without the 16-character check applied elsewhere, and the
		// Order is sent as Gson JSON.
		publish("command/" + did, new Gson().toJson(order));
	}

	@Override
	public void addCallback(DeviceCallback callback){
		// Ignores null and callbacks already in the list, so each callback is notified at most
		// once per event.
		if(callback!=null && !listeners.contains(callback)){
			listeners.add(callback);
		}
	}

	interface ConnectListener{
		void onConnected();
	}

	/**
	 * 绑定连接监听器
	 * @param listener 监听器
	 */
	public void setConnectListener(ConnectListener listener){
		// Only the latest listener set before the connection completes is notified.
		this.connectListener = listener;
	}

	/**
	 * 单个订阅主题
	 * @param did did
	 */
	public void subscribeDevice(String did) {
		// Subscribes and queries status but does not touch the devices cache; it does nothing
		// while disconnected.
		if (isConnected() && !TextUtils.isEmpty(did) && did.length()==16) {
			String[] topics = {ONLINE_PREFIX + did, OFFLINE_PREFIX + did, UP_PREFIX + did};
			getInstance().subscribeTopics(topics);
			queryDidStatus(did);
		}
	}

	/**
	 * 单个添加设备
	 * @param did did
	 * @param device 设备
	 */
	public void addDevice(String did, YkDevice device) {
		// Only acts when connected, for a 16-character did that is not yet cached; in any other
		// case the call does nothing.
		if (isConnected() && !TextUtils.isEmpty(did) && !devices.containsKey(did) && did.length()==16) {
			// Entries with the same mac but a different did are removed from the cache and from
			// the LitePal table first, so a device that comes back with a new did replaces its old
			// record.
			removeDevice(device.getMac());
			devices.put(did, device);
			String[] topics = {ONLINE_PREFIX + did, OFFLINE_PREFIX + did, UP_PREFIX + did};
			getInstance().subscribeTopics(topics);
			queryDidStatus(did);
		}
	}

	/**
	 * 单个设备注册设备
	 * @param did did
	 * @param device 设备
	 */
	public void registerDevice(String did, YkDevice device) {
		// Subscribes without sending a status query, and caches only when a device is given; a did
		// that is already cached is neither subscribed again nor replaced.
		if (isConnected() && !TextUtils.isEmpty(did) && did.length()==16) {
			if (!devices.containsKey(did)) {
				String[] topics = {ONLINE_PREFIX + did, OFFLINE_PREFIX + did, UP_PREFIX + did};
				getInstance().subscribeTopics(topics);
				if(device != null){
					devices.put(did, device);
				}
			}
		}
	}

	/**
	 * 订阅主题
	 * @param topic 主题
	 */
	public void subscribe(String topic) {
		try {
			// QoS 0 means at most once delivery, so a message lost in transit is not resent.
			// Incoming messages on this topic go to messageListener.
			int qos = 0;
			Logger.log(TAG,"subscribe 1 "+topic);
			mqttClient.subscribe(topic, qos, null, actionListener, messageListener);
		} catch (MqttException e) {
			Logger.log(TAG,"subscribe Exception: " + e.toString());
			DBUtils.saveLog("subscribe Exception",e.toString());

		}
	}

	/**
	 * 处理消息，否则处理服务器发来的消息和指令的返回值
	 * @param topic 类型
	 * @param mqttMessage 消息体
	 */
	private void handleMessage(String topic, MqttMessage mqttMessage){
		// Decoded with the platform default charset. Topics are matched as follows: exact
		// phone/cmd first, then substring tests for online, offline, up and down in that order,
		// and the first match wins.
		String msg = new String(mqttMessage.getPayload());
		Logger.log(TAG,"messageArrived topic:"+topic+"  msg:"+msg);
		// Only phone/cmd replies whose text contains query_status are parsed; other payloads on
		// this topic are dropped. An empty payload on any other topic is ignored.
		if (CMD_TOPIC.equals(topic)) {
			//处理查询did状态回复的消息
			if (msg.contains("query_status")) {
				// Expected shape: {"result":[{"did":"...","online":true},...]}. A missing or
				// non-boolean online field throws JSONException, which stops the remaining entries
				// and is only logged.
				try {
					JSONObject object = new JSONObject(msg);
					JSONArray array = object.optJSONArray("result");
					for (int i = 0; i < array.length(); i++) {
						JSONObject object1 = array.getJSONObject(i);
						if (object1 != null) {
							String did = object1.optString("did");
							boolean b = object1.getBoolean("online");
							YkDevice device = getDevice(did);
							if (device != null) {
								if (b && Yaokan.getInstance()!=null) {
									//配网设备通过主动查询的方式回复配网结果
									if (!TextUtils.isEmpty(Yaokan.getInstance().getLastMac()) && Yaokan.getInstance().getLastMac().equals(device.getMac())) {
										Log.e("YKK", "配网成功回调1");
										if (Yaokan.getInstance().isSoftApConfiguring()) {
											CloudManager.getInstance().subscribeDevice(Yaokan.getInstance().getLastDid());
											Yaokan.getInstance().stopSoftApConfig();
											SoftApConfigResult softApConfigResult = new SoftApConfigResult();
											softApConfigResult.setResult(true);
											softApConfigResult.setDid(Yaokan.getInstance().getLastDid());
											softApConfigResult.setMac(Yaokan.getInstance().getLastMac());
											softApConfigResult.setMsg(app.getResources().getString(R.string.config_suc));
											Yaokan.getInstance().dispatchEvent(MsgType.SoftApConfigResult, new YkMessage(0, app.getResources().getString(R.string.config_suc), softApConfigResult), null);
										} else {
											SmartConfigResult smartConfigResult = new SmartConfigResult();
											smartConfigResult.setErrcode(0);
											smartConfigResult.setMac(device.getMac());
											smartConfigResult.setDid(did);
											smartConfigResult.setResult(true);
											Yaokan.getInstance().saveDevice(device);
											Yaokan.getInstance().dispatchEvent( MsgType.SmartConfigResult, new YkMessage(0, new Gson().toJson(smartConfigResult), smartConfigResult), null);
											Yaokan.getInstance().cancelSmartConfig();
										}
										// Clearing the last mac and did makes later online replies
										// for this device count only as status updates, so success
										// is reported once.
										Yaokan.getInstance().setLastMacAndDid("","");
									}
								}
								// A cloud reply always marks the device as not on the LAN,
								// whatever its earlier state.
								device.setOnline(b);
								device.setLan(false);
								putDevice(did, device);
								Yaokan.getInstance().dispatchEvent(b ? MsgType.DeviceOnline : MsgType.DeviceOffline,new YkMessage(0,"",device),null);
							} else {
								// When the did being provisioned reports online but is not cached,
								// the down command is sent, and the return leaves handleMessage
								// entirely, so any later entries in result are skipped.
								if (!TextUtils.isEmpty(Yaokan.getInstance().getCurrentDid()) && Yaokan.getInstance().getCurrentDid().equals(did) && b) {
									sendDownCommand(did, "2301");
									return;
								}
								if (devices.get(did) != null) {
									LanDevice lanDevice = LanManager.getInstance().getDeviceByMac(devices.get(did).getMac());
									if (lanDevice != null) {
										if (b && Yaokan.getInstance() != null) {
											if (!TextUtils.isEmpty(Yaokan.getInstance().getLastMac()) && Yaokan.getInstance().getLastMac().equals(lanDevice.getMac())) {
												Log.e("YKK", "配网成功回调2");
												if (Yaokan.getInstance().isSoftApConfiguring()) {
													SoftApConfigResult softApConfigResult = new SoftApConfigResult();
													CloudManager.getInstance().subscribeDevice(Yaokan.getInstance().getLastDid());
													Yaokan.getInstance().stopSoftApConfig();
													softApConfigResult.setResult(true);
													softApConfigResult.setDid(Yaokan.getInstance().getLastDid());
													softApConfigResult.setMac(Yaokan.getInstance().getLastMac());
													softApConfigResult.setMsg(app.getResources().getString(R.string.config_suc));
													Yaokan.getInstance().dispatchEvent(MsgType.SoftApConfigResult, new YkMessage(0, app.getResources().getString(R.string.config_suc), softApConfigResult), null);
												} else {
													SmartConfigResult smartConfigResult = new SmartConfigResult();
													smartConfigResult.setErrcode(0);
													smartConfigResult.setMac(lanDevice.getMac());
													smartConfigResult.setDid(did);
													smartConfigResult.setResult(true);
													Yaokan.getInstance().saveDevice(lanDevice.transToDevice());
													Yaokan.getInstance().dispatchEvent(MsgType.SmartConfigResult, new YkMessage(0, new Gson().toJson(smartConfigResult), smartConfigResult), null);
													Yaokan.getInstance().cancelSmartConfig();
												}
												Yaokan.getInstance().setLastMacAndDid("","");
											}
										}
										if(b){
											Yaokan.getInstance().dispatchEvent(MsgType.DeviceOnline,new YkMessage(0,"",lanDevice.transToDevice()),null);
										}else{
											Yaokan.getInstance().dispatchEvent(MsgType.DeviceOffline,new YkMessage(0,"",lanDevice.transToDevice()),null);
										}
									}
								}
							}
						}
					}
				} catch (JSONException e) {
					DBUtils.saveLog("receiveJSON",e.getMessage());
				}
			}
		} else if (!TextUtils.isEmpty(msg)) {
			if (topic.contains(ONLINE)) {
				//处理实时网络状态消息
				handleNetStatus(msg);
			} else if (topic.contains(OFFLINE)) {
				//处理实时网络状态消息
				handleNetStatus(msg);
			} else if (topic.contains(UP)) {
				try {
					if(topic.contains("/")){
						// The did is everything after the first slash, e.g. up/0123456789abcdef
						// gives 0123456789abcdef.
						String did = topic.substring(topic.indexOf("/")+1);
						HashMap<String, YkDevice> ykDeviceMap = devices;
						for (HashMap.Entry<String, YkDevice> entry : ykDeviceMap.entrySet()) {
							if (TextUtils.isEmpty(entry.getValue().getDid())) {
								continue;
							}
							if (entry.getValue().getDid().equals(did)) {
								// Every cached entry whose device carries this did is passed, by
								// its map key, to the three-argument handleMessage together with
								// TAG and the raw payload.
								handleMessage(entry.getKey(), TAG, msg);
							}
						}
						// A payload with no opening brace is treated as encoded, and it is decoded
						// only while a did is being provisioned.
						if(!msg.contains("{") && !TextUtils.isEmpty(Yaokan.getInstance().getCurrentDid())) {
							msg = new YKTools().decode(5, msg);
							msg = msg.trim();
							Logger.print(msg);
							// Cuts off anything after the last closing brace, e.g. {"did":"x"}junk
							// becomes {"did":"x"}; with no closing brace, lastIndexOf gives -1 and
							// msg becomes empty.
							if(!TextUtils.isEmpty(msg) && msg.length() > msg.lastIndexOf('{')){
								msg = msg.substring(0,msg.lastIndexOf('}')+1);
								Logger.print(msg);
							}
							// The text test is a cheap filter before Gson; a payload that passes
							// it but is not valid JSON throws, and the catch below logs it.
							if(!TextUtils.isEmpty(msg) && msg.contains("mac") && msg.contains("did")){
								HardInfo hardInfo = new Gson().fromJson(msg, HardInfo.class);
								// Only the did currently being provisioned is accepted; clearing
								// currentDid next makes a repeated payload for it be ignored.
								if(!TextUtils.isEmpty(Yaokan.getInstance().getCurrentDid()) && Yaokan.getInstance().getCurrentDid().equals(hardInfo.getDid())){
									Yaokan.getInstance().currentDid = "";
									YkDevice device = new YkDevice();
									device.setDid(hardInfo.getDid());
									device.setMac(hardInfo.getMac());
									device.setName(hardInfo.getType());
									// The rf flag is 1 when the reported type contains rf in any
									// letter case, else 0.
									device.setRf(hardInfo.getType().toLowerCase().contains("rf") ? "1" : "0");
									device.setOnline(true);
									// Saved to the database before addDevice; addDevice caches and
									// subscribes it only while connected and only if the did is
									// not already cached.
									device.save();
									addDevice(device.getDid(),device);
									SoftApConfigResult softApConfigResult = new SoftApConfigResult();
									softApConfigResult.setResult(true);
									softApConfigResult.setDid(hardInfo.getDid());
									softApConfigResult.setMac(hardInfo.getMac());
									softApConfigResult.setMsg(app.getResources().getString(R.string.config_suc));
									Yaokan.getInstance().dispatchEvent(MsgType.ParamConfigResult, new YkMessage(0, new Gson().toJson(softApConfigResult), softApConfigResult), null);
									Yaokan.getInstance().stopHotPointTimer();
								}
							}
						}
					}
				} catch (Exception e) {
					DBUtils.saveLog("Map",e.getMessage());
				}
				//只对符合条件的指令返回进行处理
			} else if(topic.contains(DOWN)) {
				//返回指令消息
				CmdResponse response = new Gson().fromJson(msg, CmdResponse.class);
				// Failed sends are recorded with their raw payload before the response is
				// dispatched, and the key is blanked first.
				if (response!=null) {
					if(!response.getSuccess()){
						DBUtils.saveLog("SendCodeError",msg);
					}
					response.setKey("");
				}
				// The dispatched YkMessage carries only the response's code and msg, with no
				// payload object.
				Yaokan.getInstance().dispatchEvent( MsgType.SendCodeResponse,new YkMessage(response.getCode(),response.getMsg(),null),null);
			}
		}
	}

	/**
	 * 处理设备上下线消息
	 * @param msg 消息体
	 */
	private void handleNetStatus(String msg){
		// Status 1 means online; any other value means offline. A payload without a did is
		// ignored.
		YkNetStatus status = new Gson().fromJson(msg, YkNetStatus.class);
		if (status != null && !TextUtils.isEmpty(status.getDid())) {
			boolean found = false;
			// getDeviceList also resets the LAN flag on every cached device, and the loop stops at
			// the first device whose did matches.
			for (YkDevice device : getDeviceList()) {
				if (status.getDid().equals(device.getDid())) {
					device.setOnline(status.getStatus() == 1);
					device.setLan(false);
					putDevice(device.getDid(), device);
					onDeviceStatus(device, device.isOnline());
					found = true;
					break;
				}
			}
			// While this did is being provisioned and reports online, a fresh status query is
			// sent, and the LAN fallback below is skipped; the query_status reply then finishes
			// the flow.
			if (!TextUtils.isEmpty(Yaokan.getInstance().getCurrentDid()) && Yaokan.getInstance().getCurrentDid().equals(status.getDid()) && status.getStatus() == 1) {
				queryDidStatus(status.getDid());
				return;
			}
			// Reached only when no cached device carries this did but an entry is keyed by it; the
			// LAN device with that entry's mac is then reported.
			if (!found && devices.get(status.getDid()) != null) {
				LanDevice lanDevice = LanManager.getInstance().getDeviceByMac(devices.get(status.getDid()).getMac());
				if (lanDevice != null) {
					if (status.getStatus() == 1 && Yaokan.getInstance() != null) {
						if (!TextUtils.isEmpty(Yaokan.getInstance().getLastMac()) && Yaokan.getInstance().getLastMac().equals(lanDevice.getMac())) {
							Log.e("YKK", "配网成功回调3");
							if (Yaokan.getInstance().isSoftApConfiguring()) {
								SoftApConfigResult softApConfigResult = new SoftApConfigResult();
								CloudManager.getInstance().subscribeDevice(Yaokan.getInstance().getLastDid());
								softApConfigResult.setResult(true);
								softApConfigResult.setDid(Yaokan.getInstance().getLastDid());
								softApConfigResult.setMac(Yaokan.getInstance().getLastMac());
								softApConfigResult.setMsg(app.getResources().getString(R.string.config_suc));
								Yaokan.getInstance().dispatchEvent(MsgType.SoftApConfigResult, new YkMessage(0, new Gson().toJson(softApConfigResult), softApConfigResult), null);
								Yaokan.getInstance().stopSoftApConfig();
							} else {
								SmartConfigResult smartConfigResult = new SmartConfigResult();
								smartConfigResult.setErrcode(0);
								smartConfigResult.setMac(lanDevice.getMac());
								smartConfigResult.setDid(status.getDid());
								smartConfigResult.setResult(true);
								Yaokan.getInstance().saveDevice(lanDevice.transToDevice());
								Yaokan.getInstance().dispatchEvent(MsgType.SmartConfigResult, new YkMessage(0, new Gson().toJson(smartConfigResult), smartConfigResult), null);
								Yaokan.getInstance().cancelSmartConfig();
							}
							Yaokan.getInstance().setLastMacAndDid("","");
						}
					}
					// The event is sent for the LAN device whether or not it matched the
					// provisioning mac.
					Yaokan.getInstance().dispatchEvent(status.getStatus() == 1 ? MsgType.DeviceOnline : MsgType.DeviceOffline, new YkMessage(0,"",lanDevice.transToDevice()), null);
				}
			}
		}
	}

	/**
	 * 订阅主题
	 * @param topics 主题数组
	 */
	public void subscribeTopics(String[] topics) {
		// Builds matching arrays of QoS values and listeners, one per topic: all QoS 0 and all
		// messageListener. The enhanced loop only counts the slots; x is the real index.
		int qos[] = new int[topics.length];
		IMqttMessageListener[] listeners = new IMqttMessageListener[topics.length];
		int x = 0;
		for (int y : qos) {
			qos[x] = 0;
			listeners[x] = messageListener;
			x++;
		}
		try {
			for (String top : topics) {
				Logger.log(TAG,"subscribe 2 "+top);
			}
			// A single batch call, so actionListener gets one token holding every topic in the
			// array.
			mqttClient.subscribe(topics, qos, null, actionListener, listeners);
		} catch (MqttException e) {
			Logger.log(TAG,"subscribe Exception: " + e.toString());
			DBUtils.saveLog("subscribe Exception",e.toString());
		}
	}

	/**
	 * Shared by every subscription made here. Messages reach handleMessage through it or through
	 * the client callback in connect, and both run the same code.
	 */
	IMqttMessageListener messageListener = new IMqttMessageListener() {
		@Override
		public void messageArrived(String topic, MqttMessage message) {
			handleMessage(topic, message);
		}
	};

	/**
	 * Only logs each topic on the token; failed subscriptions are not retried.
	 */
	IMqttActionListener actionListener = new IMqttActionListener() {
		@Override
		public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
			for (String top : asyncActionToken.getTopics()) {
				Logger.log(TAG,top+" Failed to subscribe");
			}
		}

		@Override
		public void onSuccess(IMqttToken asyncActionToken) {
			for (String top : asyncActionToken.getTopics()) {
				Logger.log(TAG,top+" Subscribed!");
			}
		}
	};

	/**
	 * 清空设备列表
	 */
	public void clearDevices(){
		// Only the in-memory cache is cleared; database rows stay.
		devices.clear();
	}

	/**
	 * 连接云端MQTT
	 */
	public void connectIfNeeded(){
		if(!isConnected() && Utility.isNetworkAvailable(app)){
			// The client id is the word phone, then the Android ID, then the suffix from Utility,
			// so it stays the same for each install across connections.
			connect("phone"+ Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID)+Utility.getClientIdSuffix(app));
		}
	}

	/**
	 * 连接云端MQTT
	 * @param clientId clientId
	 */
	public void connect(String clientId) {
		Logger.log(TAG,"cid:"+clientId);
		// The client and its callback are created once; later calls reuse them and only connect
		// again.
		if(mqttClient==null){
			mqttClient = new MqttAndroidClient(app, serverUri, clientId);
			mqttClient.setCallback(new MqttCallbackExtended() {
				@Override
				public void connectComplete(boolean reconnect, String serverURI) {
					if (Yaokan.getInstance()!=null) {
						Yaokan.getInstance().dispatchEvent( MsgType.YkCloudConnected, null,null);
					}
					// Copied into a local first, so the one-shot listener is called once and then
					// dropped.
					ConnectListener listener = connectListener;
					if (listener != null) {
						listener.onConnected();
						connectListener = null;
					}
					// With clean sessions the server forgets subscriptions when the link drops, so
					// after an automatic reconnect every device Yaokan knows is subscribed and
					// queried again.
					if (reconnect) {
						Logger.log(TAG,"Reconnected to : " + serverURI);
						List<YkDevice> ykDevices = Yaokan.getInstance().getDeviceList();
						subscribeDevices(ykDevices);
					} else {
						Logger.log(TAG,"Connected to: " + serverURI);
						if (Yaokan.getInstance()!= null) {
							// On a first connection, devices are synced only while soft AP
							// provisioning is running; onSuccess below also syncs them on every
							// successful connect.
							if (Yaokan.getInstance().isSoftApConfiguring()) {
								List<YkDevice> ykDevices = Yaokan.getInstance().getDeviceList();
								if (ykDevices != null && ykDevices.size() > 0) {
									Yaokan.getInstance().syncDevices(ykDevices);
								}
							}
						}
					}
				}

				@Override
				public void connectionLost(Throwable cause) {
					if (Yaokan.getInstance()!=null) {
						Yaokan.getInstance().dispatchEvent(MsgType.YkCloudDisconnected,null,null);
					}
					// The cache is cleared only when the client reports a cause, so the next
					// status replies repopulate it.
					if (cause != null){
						Logger.log(TAG,"The Connection was lost："+cause.getMessage());
						clearDevices();
					}
				}

				// Both this callback and messageListener hand messages to the same handleMessage.
				@Override
				public void messageArrived(String topic, MqttMessage mqttMessage) {
					handleMessage(topic, mqttMessage);
				}

				@Override
				public void deliveryComplete(IMqttDeliveryToken token) {
				}
			});
		}
		MqttConnectOptions mqttConnectOptions = new MqttConnectOptions();
		mqttConnectOptions.setAutomaticReconnect(true);
		// A clean session starts without stored subscriptions or queued messages, which is why
		// connectComplete subscribes again after a reconnect.
		mqttConnectOptions.setCleanSession(true);
		// The keep-alive is in seconds: the client pings the server if it sends nothing for 59
		// seconds.
		mqttConnectOptions.setKeepAliveInterval(59);
		// MQTT 用户名
		mqttConnectOptions.setUserName("YOUR_MQTT_USERNAME");
		// MQTT 密码
		mqttConnectOptions.setPassword("YOUR_MQTT_PASSWORD".toCharArray());
		try {
			mqttClient.connect(mqttConnectOptions, null, new IMqttActionListener() {
				@Override
				public void onSuccess(IMqttToken asyncActionToken) {
					// Set once the first connect succeeds: while the link is down, up to 100
					// publishes are held in memory, not written to disk, and the oldest are not
					// dropped when the buffer is full.
					DisconnectedBufferOptions disconnectedBufferOptions = new DisconnectedBufferOptions();
					disconnectedBufferOptions.setBufferEnabled(true);
					disconnectedBufferOptions.setBufferSize(100);
					disconnectedBufferOptions.setPersistBuffer(false);
					disconnectedBufferOptions.setDeleteOldestMessages(false);
					mqttClient.setBufferOpts(disconnectedBufferOptions);
					// Every known device is first marked offline and reported so, then the list
					// goes to syncDevices; real states arrive later through status replies.
					List<YkDevice> list = Yaokan.getInstance().getDeviceList();
					if (list!=null && list.size()>0) {
						for (YkDevice ykDevice : list) {
							ykDevice.setOnline(false);
							ykDevice.setLan(false);
							Yaokan.getInstance().dispatchEvent(MsgType.DeviceOffline,new YkMessage(0,"",ykDevice),null);
						}
						Yaokan.getInstance().syncDevices(list);
					}
				}
				@Override
				public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
					Logger.log(TAG,"Failed to connect to: " + serverUri + exception.getMessage());
					DBUtils.saveLog("Mqtt","Failed to connect to: " + serverUri + exception.getMessage());
				}
			});
		} catch (MqttException e) {
			DBUtils.saveLog("Mqtt",e.getMessage());
		}
	}


	/**
	 * 移除单独设备
	 * @param mac mac
	 */
	public void removeDevice(String mac){
		// Does nothing for an empty mac or an empty cache.
		if (TextUtils.isEmpty(mac) || devices.size()<=0) {return;}
		HashMap<String,YkDevice> map = new HashMap<>();
		// The loop runs over a copy so entries can be removed from devices without breaking the
		// iteration; every entry with this mac is removed, along with its database rows by did.
		map.putAll(devices);
		for(HashMap.Entry<String, YkDevice> entry : map.entrySet()){
			if(mac.equals(entry.getValue().getMac())){
				String did = entry.getKey();
				devices.remove(did);
				// The count check skips the delete when the table is empty.
				if (LitePal.count(YkDevice.class)>0) {
					LitePal.deleteAll(YkDevice.class,"did =?",did);
				}
				Logger.print("delDevice:" + mac);
			}
		}
	}

	/**
	 * mac转did
	 * @param mac mac
	 * @return did
	 */
	public String getDidByMac(String mac) {
		// Scans a copy of the cache and returns the did of the first device with this mac; HashMap
		// order decides which when several match. Returns an empty string when none does.
		if(!TextUtils.isEmpty(mac) && devices!=null  && devices.size()>0){
			HashMap<String,YkDevice> map = new HashMap<>();
			map.putAll(devices);
			for(HashMap.Entry<String,YkDevice> entry : map.entrySet()){
				YkDevice device  = entry.getValue();
				if(device != null && mac.equals(device.getMac())){
					return device.getDid();
				}
			}
		}
		return "";
	}

	/**
	 * 根据did获取缓存中的mac
	 * @param did did
	 * @return mac
	 */
	public String getMacByDid(String did) {
		// With a non-empty cache, the result is the cached mac or an empty string.
		if(devices.size()>0){
			YkDevice device  = devices.get(did);
			if (device != null && !TextUtils.isEmpty(device.getMac()) && !TextUtils.isEmpty(device.getMac())) {
				return device.getMac();
			}
			return "";
		}else{
			// With an empty cache, getDevice also returns null, so this branch ends by returning
			// the did itself.
			YkDevice ydevice = getDevice(did);
			String mac = "";
			if(ydevice!=null){
				mac = ydevice.getMac();
			}
			if(!TextUtils.isEmpty(mac)){
				return mac;
			}
		}

		return did;
	}

	public YkDevice getDevice(String did){
		if(devices==null){
			return null;
		}
		return devices.get(did);
	}

	public List<YkDevice> getDeviceList(){
		List<YkDevice> list = new ArrayList<>();
		// Returns a new list in HashMap order, but the devices in it are the cached objects, and
		// each has its LAN flag set to false as a side effect.
		for(HashMap.Entry<String,YkDevice> entry : devices.entrySet()){
			YkDevice device  = entry.getValue();
			device.setLan(false);
			list.add(device);
		}
		return list;
	}

	/**
	 * False until connect has created the client.
	 */
	public boolean isConnected(){
		if(mqttClient==null){
			return false;
		}else{
			return mqttClient.isConnected();
		}
	}

	/**
	 * 查询did是否在线
	 * @param did did
	 * @return 是否在线
	 */
	public boolean isDeviceOnline(String did){
		YkDevice device = getDevice(did);
		if(device!=null && device.isOnline()){
			return true;
		}
		return false;
	}

	/**
	 * 查询MPE设备状态
	 * @param did did
	 * @param channel channel
	 * @param baudrate baudrate
	 * @param match match
	 */
	public void queryMpeStatus(String did, String channel, String baudrate, String match){
		// The query body comes from MpeStatusQuery.getJson; as with every publish, nothing is sent
		// while disconnected.
		publish("query/mpe_status", new MpeStatusQuery(did, channel, baudrate, match).getJson());
	}

	/**
	 * 发送消息到云端
	 * @param did did
	 * @param msg 指令
	 */
	public void sendDownCommand(String did, String msg){
		// The did must be exactly 16 characters; otherwise nothing is sent.
		if(!TextUtils.isEmpty(did) && did.length()==16){
			publish("down/"+did, msg);
		}
	}

	/**
	 * 发布查询最新状态命令到云端
	 * @param msg 指令
	 */
	public void publishCmd(String msg){
		publish(CMD_TOPIC, msg);
	}

	/**
	 * 发布消息到指定topic
	 * @param topic topic
	 * @param msg 指令
	 */
	public void publish(String topic, String msg){
		// Sending while disconnected does nothing and gives no error, so callers cannot tell
		// whether a message was sent.
		if(!isConnected()){
			return;
		}
		try {
			MqttMessage mqttMessage = new MqttMessage();
			mqttMessage.setPayload(msg.getBytes());
			// QoS 0: sent at most once, with no resend.
			mqttMessage.setQos(0);
			mqttClient.publish(topic, mqttMessage);
			Logger.log(TAG,"topic："+topic+"  msg:"+msg);
			// If the link dropped during the call, the number of messages held in the disconnect
			// buffer is recorded.
			if (!mqttClient.isConnected()){
				DBUtils.saveLog("MqttDisconnect",mqttClient.getBufferedMessageCount() + " messages in buffer.");

			}
		} catch (MqttException e) {
			Logger.log(TAG,"publishMessage Exception: " + e.toString());
			DBUtils.saveLog("publishMessageException",e.toString());
		}
	}

}
