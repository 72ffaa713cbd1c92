/*
 * Adapts a watch SDK reached through BLEManager to the DeviceInfo interface: it scans for devices,
 * connects to the one whose address matches the stored MAC, then pulls step totals and heart rate
 * and reports each as a JSON string to the IDeviceCallback. connect2 starts a scan with a 10
 * second timeout. In connect mode the scan listener connects to the matching device; otherwise it
 * collects results into scanResults. On a successful connection, connectListener starts a chain of
 * asynchronous requests: time sync, step summaries, step data, step count, BPM names, then BPM
 * data. Each request starts only from the previous one's callback, and fields such as isSportWatch
 * and stepCount carry values between them. The heart-rate stage ends by calling disconnect, which
 * closes the SDK connection and removes the connect listener.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.IScanCallback;
import cn.jalvovio.core.lib.bluetooth.MMBleGattCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;

import com.zalvelio.sportwatch.ble.BLEManager;
import com.zalvelio.sportwatch.ble.BluetoothLERequest;
import com.zalvelio.sportwatch.ble.BluetoothLERequestExt;
import com.zalvelio.sportwatch.ble.action.bpm.entity.FileBPMDataHolder;
import com.zalvelio.sportwatch.ble.action.bpm.entity.FileBPMNameHolder;
import com.zalvelio.sportwatch.ble.action.step.entity.FileStepCountDataHolder;
import com.zalvelio.sportwatch.ble.action.step.entity.FileStepDataHolder;
import com.zalvelio.sportwatch.ble.action.step.entity.FileStepSummaryHolder;
import com.zalvelio.sportwatch.ble.callback.BluetoothDeviceSearchResult;
import com.zalvelio.sportwatch.ble.callback.OnBleProgressListener;
import com.zalvelio.sportwatch.ble.callback.OnBleRequestCallback;
import com.zalvelio.sportwatch.ble.callback.OnBluetoothDeviceSearchListener;
import com.zalvelio.sportwatch.ble.callback.OnDeviceConnectListener;
import com.zalvelio.sportwatch.ble.callback.OnSyncTimeListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class EzonSdkInfo extends DeviceInfo {

	private final String tag = EzonSdkInfo.class.getSimpleName();
	private String deviceName = "";// 设备信息
	/**
	 * Substring matched against scanned addresses while connecting; kept in step with the base
	 * class by the setDeviceMac override.
	 */
	private String deviceMac10 = "";
	/**
	 * Selects the mode for both the scan listener and the timeout: true means connect to the
	 * matching device, false means only list what is seen.
	 */
	private boolean connecting = false;
	/**
	 * Set when the target is matched, so the timeout does not report onError for a scan that
	 * already connected.
	 */
	private boolean deviceFound = false;
	/**
	 * Overwritten by every scanned device; after a match the scan stops, so it holds the target's
	 * value when passed to the step requests.
	 */
	private boolean isSportWatch=false;
	/**
	 * Bound to the main looper, so scan timeouts run on the UI thread.
	 */
	private Handler mainHandler = new Handler(Looper.getMainLooper());

	private MMBleGattCallback gattCallback;
	private IScanCallback scanCallback;
	private IDeviceCallback deviceCallback;
	/**
	 * Refilled on each fetch; only the last entry is synced.
	 */
	private List<FileStepSummaryHolder> stepSummaries = new ArrayList<FileStepSummaryHolder>();
	private List<FileBPMNameHolder> bpmNames = new ArrayList<FileBPMNameHolder>();
	/**
	 * Written by handleStepData and read by syncStepCount, which is why syncStepData calls them in
	 * that order.
	 */
	private int stepCount = 0;

	/**
	 * Initialises the SDK with the application context, because BLEManager.init takes an
	 * Application, and seeds the name and MAC with empty strings until setDeviceInfo supplies real
	 * ones.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	public EzonSdkInfo(Context context, MMBluetooth bluetooth) {
		super(context, bluetooth);
		this.context = context;
		addDeviceName(deviceName);
		setDeviceMac(deviceMac10);
		//sdk 设置
		BLEManager.init((Application) context.getApplicationContext());
		BLEManager.getInstance().setLogEnabled(true);
	}

	public EzonSdkInfo(Context context) {
		this(context, null);
	}

	/**
	 * Removing connectListener here pairs with its registration in connect2, so repeated connects
	 * do not stack listeners.
	 */
	@Override
	public void disconnect() {
		super.disconnect();
		BLEManager.getInstance().disconnect();
		BLEManager.getInstance().removeDeviceConnectListener(connectListener);
	}

	/**
	 * Both values go through the overrides below, so the local copies used for scan matching stay
	 * equal to the base class's.
	 */
	@Override
	public void setDeviceInfo(String deviceName, String deviceMac) {
		super.setDeviceInfo(deviceName, deviceMac);
		BleLog.e(tag, "deviceName   " + deviceName);
		BleLog.e(tag, "deviceMac  " + deviceMac);
		addDeviceName(deviceName);
		setDeviceMac(deviceMac);
	}

	@Override
	public void addDeviceName(String deviceName) {
		super.addDeviceName(deviceName);
		this.deviceName = deviceName;
	}

	@Override
	public void setDeviceMac(String deviceMac) {
		super.setDeviceMac(deviceMac);
		this.deviceMac10 = deviceMac;
	}

	/**
	 * 扫描
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	@Override
	public void scan(IScanCallback scanCallback, long scanMillis) {
		// Clearing connecting makes the scan listener only collect results and makes the timeout
		// deliver them to scanCallback.
		connecting = false;
		this.scanCallback = scanCallback;
		scanResults.clear();
		startScanWithTimeout(scanMillis);
	}

	/**
	 * Registers the search listener and schedules a stop after timeoutMillis; the mode chosen by
	 * connecting decides what the stop reports.
	 */
	private void startScanWithTimeout(long timeoutMillis) {
		deviceFound = false;
		BLEManager.getInstance().addSearchListener(scanListener);
		// Drops any earlier pending timeout, so an older scan's timer cannot stop this scan early.
		mainHandler.removeCallbacksAndMessages(null);
		mainHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				BLEManager.getInstance().stopScan();
				// This delayed task is cancelled only when a new scan starts. When connecting and the target was never
				// seen, the gatt callback gets onError. In every other case, including a found
				// target, the collected results go to the scan callback.
				if (connecting && !deviceFound) {
					if (gattCallback != null) {
						gattCallback.onError(null);
					}
				} else if (scanCallback != null) {
					scanCallback.onDeviceFound(scanResults);
				}
			}
		}, timeoutMillis);
	}

	/**
	 * Event 1 carries a found device; event 0 and any other type are only logged or ignored.
	 */
	private OnBluetoothDeviceSearchListener scanListener = new OnBluetoothDeviceSearchListener() {

		@Override
		public void onSearchEvent(int eventType,
				BluetoothDeviceSearchResult searchResult) {
			switch (eventType) {
			case 0:
				BleLog.debug(tag, "准备搜索");
				break;
			case 1:
				BleLog.debug(tag, "设备"+searchResult.getDevice().getName());
				BleLog.debug(tag, "设备"+searchResult.getDevice().getAddress());
				final String deviceName = searchResult.getDeviceKey();
				// A device key starting with "S" or "C" selects the sport-watch variant for the
				// step requests.
				if(deviceName.startsWith("S") || deviceName.startsWith("C")){
					isSportWatch=true;
				}else{
					isSportWatch=false;
				}
				String deviceMac = searchResult.getDevice().getAddress();
				// 连接BLE模块
				if (connecting && (deviceMac != null)
						&& deviceMac.contains(deviceMac10)) {
					// Stopping the scan before connectDevice means no later device can overwrite
					// isSportWatch.
					deviceFound = true;
					BLEManager.getInstance().stopScan();
					// The listener passed here is empty; the connection result arrives through
					// connectListener, registered in connect2.
					BLEManager.getInstance().connectDevice(searchResult,
							new OnDeviceConnectListener() {

								@Override
								public void onConnectResult(int resultCode,
										BluetoothDeviceSearchResult result) {

								}
							}, true);
				} else {
					// 可以连接
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("device", null);
					map.put("name", deviceName);
					map.put("mac", deviceMac);
					// The key joins name and MAC with ":", so a device reported repeatedly is
					// stored once and its first map is kept.
					if (!scanResults.containsKey(deviceName + ":" + deviceMac))
						scanResults.put(deviceName + ":" + deviceMac, map);
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 连接
	 */
	private boolean firstConnectAttempt = true;// 是否第一次连接

	/**
	 * Resets firstConnectAttempt so a new connection again tolerates one failed result.
	 */
	@Override
	public void connect2(MMBleGattCallback gattCallback,
			IScanCallback scanCallback, Activity activity, View contentView) {
		this.gattCallback = gattCallback;
		this.scanCallback = scanCallback;
		connecting = true;
		firstConnectAttempt = true;
		// After 10 seconds without a match, the timeout calls gattCallback.onError.
		startScanWithTimeout(10 * 1000);
		BLEManager.getInstance().addDeviceConnectListener(connectListener);
	}

	private OnDeviceConnectListener connectListener = new OnDeviceConnectListener() {

		@Override
		public void onConnectResult(int resultCode,
				BluetoothDeviceSearchResult result) {
			if (resultCode == 0) {// 连接成功
				BleLog.debug(tag, "连接成功");
				if (gattCallback != null) {
					// Reports onGattStatus and then onServicesDiscovered with no gatt object, so
					// receivers must not rely on the first argument.
					gattCallback.onGattStatus(null, 2);
					gattCallback.onServicesDiscovered(null, 3);
					// The step chain starts whether or not the time sync succeeded.
					BluetoothLERequestExt.syncTime(true,
							new OnSyncTimeListener() {

								@Override
								public void onSyncTimeResult(boolean success) {
									BleLog.debug(tag, success ? "同步成功" : "同步失败");
									requestStepSummaries();// 同步计步轮询接口
								}
							});
				}
			} else {// 连接失败
				BleLog.debug(tag, "连接失败");
				if (gattCallback != null) {
					// The first failed result is swallowed and only later failures reach onError;
					// for example, two failures in a row produce one onError.
					if (!firstConnectAttempt) {
						gattCallback.onError(null);
					}
				}
				firstConnectAttempt = false;
			}
		}
	};

	/**
	 * 计步接口
	 */
	private void requestStepSummaries() {
		// Starts the step stage; isSportWatch comes from the device matched during the scan.
		BluetoothLERequest.fetchStepSummaries(isSportWatch,
				new OnBleRequestCallback<List<FileStepSummaryHolder>>() {

					@Override
					public void onResult(
							int resultCode,
							List<FileStepSummaryHolder> bleResponseObj) {
						// A non-zero resultCode or an empty list ends the chain here, with no
						// heart-rate request.
						if (resultCode == 0) {
							stepSummaries.clear();
							if (bleResponseObj != null) {
								stepSummaries.addAll(bleResponseObj);
							}

							if (stepSummaries.size() > 0) {
								// Only the last summary in the returned list is synced.
								syncStepData(stepSummaries.get(stepSummaries
										.size() - 1));
							}
						}
					}
				});
	}

	/**
	 * 同步表盘数据
	 *
	 * @param stepSummary
	 */
	private void syncStepData(final FileStepSummaryHolder stepSummary) {
		// On success the data is handled first, because handleStepData sets stepCount, which
		// syncStepCount then reads.
		BluetoothLERequest.fetchStepData(stepSummary, isSportWatch,
				new OnBleRequestCallback<FileStepDataHolder>() {

					@Override
					public void onResult(int resultCode,
							FileStepDataHolder bleResponseObj) {
						if (resultCode == 0) {
							handleStepData(bleResponseObj);// 同步数据结束
                            syncStepCount(stepSummary);
						}else{
							BleLog.debug(tag,"tipFail=======" );
						}
					}
				}, new OnBleProgressListener() {

					@Override
					public void onStart() {
						BleLog.debug(tag, "同步中..");
					}

					@Override
					public void onProgress(int progress) {
						BleLog.debug(tag, "计步数据同步进度." + progress + "%");
					}

					@Override
					public void onComplete(boolean success) {
						BleLog.debug(tag, success ? "同步成功" : "同步失败");
					}
				});
	}

    /**
     * The device's distance is only logged; the reported distance is estimated from height and
     * stepCount.
     */
    private void syncStepCount(FileStepSummaryHolder stepSummaryHolder){
        BluetoothLERequest.fetchStepCountData(stepSummaryHolder,new OnBleRequestCallback<FileStepCountDataHolder>() {
            @Override
            public void onResult(int resultCode, FileStepCountDataHolder fileStepCountDataHolder) {
                if(resultCode == 0){
                    int distance =fileStepCountDataHolder.getDistance();
                    // The device's kcal value is divided by 10 before use; integer division drops
                    // the remainder.
                    int kcal =fileStepCountDataHolder.getKcal()/10;

                    BleLog.debug(tag,"distance  ====" + distance);
                    BleLog.debug(tag,"kcal   =====" + kcal);

                    // 步长由身高估算，乘以步数得到距离
                    int stepLength = (int) (7.0 * person.getHeight() / 14.0) * stepCount / 100;

                    // Example: height 170 and stepCount 10000 give (int)(7.0*170/14.0)=85, then
                    // 85*10000/100=8500; if kcal is 0, it becomes round(8500*0.033840625)=288.
                    if(kcal == 0){
                        kcal = (int)Math.round(stepLength*0.033840625);
                    }

                    // deviceType 1 marks the step record for the receiver; if the JSON put fails,
                    // the partly filled object is still sent.
                    JSONObject paramsObject = new JSONObject();
                    try {
                        paramsObject.put("deviceType", 1);
                        paramsObject.put("step",stepCount);
                        paramsObject.put("calorie",kcal);
                        paramsObject.put("dist",stepLength);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if(deviceCallback !=null)
                        deviceCallback.onDataReceived(0, paramsObject.toString(), true);
                }else{
                    BleLog.debug(tag,"getStepCountData   同步失败");
                }
                // Runs on both outcomes, so a failed step count still moves on to heart rate.
                requestBpmNames();
            }
        });
    }


	/**
	 * Sums every entry of keys "0" to "79" into stepCount, so a missing key adds nothing.
	 */
	private void handleStepData(FileStepDataHolder stepDataHolder) {
		String fileDate = stepDataHolder.getSummary().getFileDate();
		int timezone = stepDataHolder.getSummary().getTimezone();
		HashMap<String, List<Integer>> stepData = stepDataHolder.getStepData();
		int dayTotalSteps = 0;
		int walkSeconds = 0;
		int walkingTimeSeconds = -1;
		try {
			// Each key holds 18 entries, so entry j of key i is slot i*18+j; for example, key "3"
			// entry 5 is slot 59.
			for (int i = 0; i < 80; i++) {// 80 * 18 = 1440
				List<Integer> steps = stepData.get((i + ""));
				if (steps != null) {
					for (int j = 0; j < steps.size(); j++) {
						int step = steps.get(j);
						dayTotalSteps += step;
						if (step > 0) {// 记录第一次运动的时间
							// Counts non-zero slots rather than summing seconds; matching the
							// display label, each slot counts as one minute.
							walkSeconds++;
							if (walkingTimeSeconds == -1) {
								walkingTimeSeconds = i * 18 + j;
							}
						}

					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Assigned after the loop, so the steps counted before an exception inside the loop are
		// still kept.
		stepCount =dayTotalSteps;
		String walkingTime = formatDuration(walkingTimeSeconds);
		String displayText = "日期: " + fileDate + "，"
				+ "时区：" + timezone + "，"
				+ "总步数：" + dayTotalSteps + "，"
				+ "总分钟数：" + walkSeconds;

	}

	/**
	 * Splits a slot index into a "hours" part (value/60) and a "seconds" part (value%60), each
	 * padded to two digits; for example, 545 gives "0905". Zero or less, including the -1 meaning
	 * "no activity", gives "0000".
	 */
	private String formatDuration(int durationSeconds) {
		if (durationSeconds <= 0) {
			return "0000";
		}
		StringBuffer strDuration = new StringBuffer();
		int hours = durationSeconds / 60;
		int seconds = durationSeconds % 60;
		if (hours < 10) {
			strDuration.append("0");
		}
		strDuration.append(hours);
		if (seconds < 10) {
			strDuration.append("0");
		}
		strDuration.append(seconds);
		return strDuration.toString();
	}

	/**
	 * 同步心率数据
	 */
	private void requestBpmNames() {
		// A failed request or an empty list disconnects; otherwise only the last name is synced.
		BluetoothLERequest
				.fetchBpmNames(new OnBleRequestCallback<List<FileBPMNameHolder>>() {

					@Override
					public void onResult(int resultCode,
							List<FileBPMNameHolder> bleResponseObj) {
						if (resultCode == 0) {
							bpmNames.clear();
							if (bleResponseObj != null) {
								bpmNames.addAll(bleResponseObj);
							}
							if (bpmNames.size() > 0) {
								syncBpmData(bpmNames
										.get(bpmNames.size() - 1));
								return;
							}
						}
						disconnect();
					}
				});
	}

	/**
	 * On failure it disconnects; on success handleBpmData is responsible for disconnecting.
	 */
	private void syncBpmData(final FileBPMNameHolder bpmName) {
		BluetoothLERequest.fetchBpmData(bpmName,
				new OnBleRequestCallback<FileBPMDataHolder>() {

					@Override
					public void onResult(int resultCode,
							FileBPMDataHolder bleResponseObj) {
						if (resultCode == 0) {
							 handleBpmData(bleResponseObj);
						} else {
							disconnect();
						}
					}

				}, new OnBleProgressListener() {

					@Override
					public void onStart() {
						BleLog.debug(tag, "同步中..");
					}

					@Override
					public void onProgress(int progress) {
						BleLog.debug(tag, "心率数据同步进度." + progress + "%");
					}

					@Override
					public void onComplete(boolean success) {
						BleLog.debug(tag, success ? "同步成功" : "同步失败");
					}
				});
	}


	/**
	 * Averages the non-zero readings of keys "0" to "239" with integer division; for example, 70,
	 * 0 and 80 give 150/2=75.
	 */
	private void handleBpmData(FileBPMDataHolder bpmDataHolder) {
		if(bpmDataHolder == null){
			disconnect();
			return ;
		}
		HashMap<String, List<Integer>> bpmData = bpmDataHolder.getBpmData();
		int bpm = 0;
		int bpmCount = 0;
		for (int i = 0; i < 240; i++) {
			List<Integer> steps = bpmData.get((i + ""));
			if (steps != null) {
				for (int j = 0; j < steps.size(); j++) {
					 int val = steps.get(j);
					 BleLog.debug(tag,"bpm======="+val );
					if(val != 0){
						bpm += val;
						bpmCount++;
					}
				}
			}
		}
		if (bpmCount > 0) bpm = bpm / bpmCount;
		JSONObject paramsObject = new JSONObject();
		// With no nonzero reading nothing is reported.
		if(bpm ==0){ disconnect(); return ; }
        try {
            paramsObject.put("deviceType", 8);
            paramsObject.put("HeartRate",bpm);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if(deviceCallback !=null)
            deviceCallback.onDataReceived(0, paramsObject.toString(), true);
        disconnect();
    }






















    /**
     * 获取读写入口
     */
    @Override
    public void startRead(IDeviceCallback rhioRead) {
        // This and the methods below only store the callback that later receives the step and
        // heart-rate JSON; the byte values are not used.
        this.deviceCallback = rhioRead;
    }

    @Override
    public void startWrite(IDeviceCallback rhioRead, byte[] value) {
        this.deviceCallback = rhioRead;
    }

    @Override
    public void stopWrite(IDeviceCallback rhioRead, byte[] value) {
        this.deviceCallback = rhioRead;
    }

    @Override
    public void stopRead(IDeviceCallback rhioRead) {
        this.deviceCallback = rhioRead;
    }

    @Override
    public void startNotify(IDeviceCallback rhioRead) {
        this.deviceCallback = rhioRead;
    }

    @Override
    public void stopNotify(IDeviceCallback rhioRead) {
        this.deviceCallback = rhioRead;
    }

    @Override
    public void startIndicate(IDeviceCallback rhioRead) {
        this.deviceCallback = rhioRead;
    }



    @Override
    public void stopScan() {
        // Only logs; scanning stops through the timeout or when the target is matched.
        BleLog.e(tag, "stopScanBluetooth 1 ");
    }

    @Override
    public String parseData(int serviceType, String uuid){

        return null;
    }

}
