/*
 * Adapts a device SDK to the app's DeviceInfo contract, so that scanning, connecting and activity
 * data go through SDK callbacks and not raw GATT traffic. A scan either collects every named
 * device into scanResults, or waits for the device whose address equals targetMac and connects to
 * it at once. After connecting, a background thread asks the device for today's activity totals
 * and then one record list. The record callbacks merge their values into one shared JSON object
 * and push it to the IDeviceCallback that the start and stop methods store. The field scanMode
 * tells the scan-completion handler whether to report a device list, report a failed connect, or
 * stay silent.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.app.Activity;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.IScanCallback;
import cn.jalvovio.core.lib.bluetooth.MMBleGattCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.exception.ConnectException;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;

import com.mioglobal.android.ble.sdk.MioBikeSensorCallBack;
import com.mioglobal.android.ble.sdk.MioBikeSensorInterface;
import com.mioglobal.android.ble.sdk.MioBikeSensorSetting;
import com.mioglobal.android.ble.sdk.MioDeviceCallBack;
import com.mioglobal.android.ble.sdk.MioDeviceConnection;
import com.mioglobal.android.ble.sdk.MioDeviceInterface;
import com.mioglobal.android.ble.sdk.MioDeviceManager;
import com.mioglobal.android.ble.sdk.MioUserSetting;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Connection state lives in deviceManager and deviceConnection, and the flags below decide how
 * scan and disconnect events are reported to gattCallback and scanCallback.
 */
public class MIOSdkInfo extends DeviceInfo {
	
	private MMBleGattCallback gattCallback;
	private IScanCallback scanCallback;
	/**
	 * The constructor passes this default to addDeviceName. It is later replaced by setDeviceInfo
	 * or addDeviceName, or by the advertised name once the target device is matched. The FUSE
	 * check and the DFU check read whatever value it holds at that time.
	 */
	private String deviceName       = "MIO";
	private String deviceAddress;
	/**
	 * An empty or null value puts scanning in list mode, where results are gathered and none is
	 * connected. A non-empty value makes the scan connect to the device with exactly this address.
	 */
	private String targetMac        = "";            //需要连接的设备的mac地址
	/**
	 * Set once the target address has been seen in the current scan. scan and connect2 reset it,
	 * and while it is true the scan-completion handler reports nothing.
	 */
	private boolean deviceFound     = false;
	/**
	 * Stays true while connect2 is deliberately dropping and re-opening a link, so that the
	 * disconnect callback does not report that drop as an error.
	 */
	private boolean connecting      = false;
	private int heartRate           = 0;                //心率
	
	/**
	 * Shared by every activity and record callback. Keys accumulate and are never removed, so each
	 * push sends all values gathered so far, for example step and calorie together with a later
	 * hr.
	 */
	private JSONObject resultJson = new JSONObject();   //响应数据
	
	/**
	 * 0 means scanning was stopped, 1 means a plain scan() and 2 means connect2. Only the
	 * scan-completion handler reads it.
	 */
	private int scanMode = 0;

	/**
	 * Field initializers run after super() and before this body. deviceScanCallback is therefore
	 * already built when it is registered below, even though it is declared later in the class.
	 */
	public MIOSdkInfo(Context con,MMBluetooth bluetooth)
	{
		super(con,bluetooth);
		addDeviceName(deviceName);
		setDeviceMac(targetMac);
		// deviceManager is declared without an initializer, so this assignment is not overwritten
		// by field initialization.
		deviceManager = MioDeviceManager.GetMioDeviceManager_MIO();
        deviceManager.SetMioDeviceScanCallback_MIO(deviceScanCallback);
	}
	/**
	 * Delegates with a null MMBluetooth. What the superclass does with that null is decided in
	 * DeviceInfo.
	 */
	public MIOSdkInfo(Context con)
	{
		this(con,null);
	}
	
	/**
	 * Both are set after construction. deviceConnection stays null until a scan matches targetMac,
	 * which is why isConnected and disconnect check it for null.
	 */
	private MioDeviceManager deviceManager;
	private MioDeviceConnection deviceConnection;
	
	
	/**
     * 扫描结果的回调函数
     */
    MioDeviceManager.MioDeviceScanCallback deviceScanCallback = new MioDeviceManager.MioDeviceScanCallback() {

        /**************************************************************************************
         * 发现设备, mac地址: address
         **************************************************************************************/
        public void a(String name, String address, String deviceUid, String device, String dfuType, int rssi) {
            BleLog.e(TAG,"OnDeviceFound_MIO ");
            BleLog.e(TAG,"name " + name + " address " + address + " deviceUID " + deviceUid + " device " + device +  " dfuType " + dfuType +  " rssi " + rssi);
            // List mode: each named device is stored under the key "name:address", so a second
            // report from the same device overwrites its entry rather than adding another one.
            // Devices with an empty name are dropped.
            if(TextUtils.isEmpty(targetMac))
            {
            	if(!TextUtils.isEmpty(name)){
            		HashMap<String, Object> param = new HashMap<String, Object>();  
            		param.put("device",null);  
            		param.put("name",name);  
            		param.put("mac",address);  
            		param.put("deviceUID",deviceUid);  
            		param.put("dfuType",dfuType);  
            		param.put("rssi",rssi);  
            		param.put("deviceString",device);  

            		BleLog.debug(TAG, "device: " + name+"  mac: "+address);
            		scanResults.put(name+":"+address, param);
            	}
            }
            else if(targetMac.equals(address))
            {	
                // Prevents the completion handler from reporting a failure or a list for this
                // scan, even if the SDK still signals completion after StopDeviceScan_MIO.
                deviceFound = true;
                // An advertised name replaces the configured one. The later FUSE check and the
                // DFU check below use this name.
                if (name != null) {
                    deviceName = name;
                }
                
                BleLog.e(TAG,"找到需要连接的设备在，准备连接*****************************" + address);
                BleLog.e(TAG,"找到需要连接的设备在，准备连接*****************************" + name);
                // From this point the connection object is what isConnected, disconnect and the
                // post-connect sync thread act on.
                deviceConnection = deviceManager.GetMioDeviceConnection_MIO(name, address);
                if (!TextUtils.isEmpty(deviceUid) && deviceConnection != null) {
                	deviceConnection.setDeviceUID(deviceUid);
                } else {
                	deviceConnection.setDeviceUID(null);
                }
                // A name such as "MIOUP..." or one ending in "ALPHA2_OTA" makes the connection
                // enter DFU mode. Any other name clears the flag, so a reused connection object
                // does not keep a stale setting.
                if (deviceName.startsWith("MIOUP") || deviceName.endsWith("ALPHA2_OTA")) {
                	deviceConnection.setIsEnterDFUMode(true);
                } else {
                	deviceConnection.setIsEnterDFUMode(false);
                }
	        	// Every callback is attached before Connect_MIO is called, so that events raised
	        	// while the connection is being made find a listener.
	        	deviceConnection.setMioDeviceCallBack(deviceCallBack);
                deviceConnection.SetBikeSensorCallBack_MIO(bikeSensorCallBack);
                deviceConnection.SetMioDeviceConnectionCallback_MIO(connectionCallback);
                deviceConnection.SetMioDeviceHRMCallback_MIO(hrmCallback);
                deviceConnection.SetMioDeviceRSSICallback_MIO(rssiCallback);
                deviceConnection.SetMioDeviceBatteryCallback_MIO(batteryCallback);
                deviceConnection.Connect_MIO(context);
                // The scan stops once the target is found, because only one device is connected
                // per scan.
                deviceManager.StopDeviceScan_MIO();
            }
        }

        /**************************************************************************************
         * 扫描结束
         **************************************************************************************/
        public void a() {
            BleLog.e(TAG,"OnScanCompleted_MIO " + scanCallback);
            // Without a scan listener nothing can be reported, so the handler ends before it looks
            // at deviceFound or scanMode.
            if (scanCallback == null) {
                return;
            }
            
            BleLog.e(TAG,"OnScanCompleted_MIO  1");
            if(!deviceFound)
            {
	            BleLog.e(TAG,"OnScanCompleted_MIO  2");
	            // Mode 0 is set by stopScan, so a scan that was cancelled by hand ends without a
	            // list or an error.
	            if(scanMode == 0)
	            {
	            	BleLog.e(TAG,"OnScanCompleted_MIO  3");
	            	return;
	            }
	        	// A list is delivered for every scan() call, and also for connect2 when no target
	        	// address is set. For example, scan(cb, 10000) hands scanResults to
	        	// cb.onDeviceFound after the scan ends, even if the map is empty.
	        	if(TextUtils.isEmpty(targetMac) || scanMode == 1){
	        		BleLog.e(TAG,"OnScanCompleted_MIO  4");
	                scanCallback.onDeviceFound(scanResults);
	        	}
	        	else
	        	{
	        		// Only connect2 with a target address reaches this branch. For example, with
	        		// targetMac set and no matching device within connect2's 20-second scan,
	        		// gattCallback receives a ConnectException.
	        		BleLog.e(TAG,"OnScanCompleted_MIO  5");
	                gattCallback.onError(new ConnectException(null,0));
	        	}
            }
        }

        /**************************************************************************************
         * 系统蓝牙关闭
         **************************************************************************************/
        public void b() {
            BleLog.e(TAG,"OnBluetoothClosed_MIO ");
            // This cast requires context to be an Activity. With any other Context it throws
            // ClassCastException.
            deviceManager.enableBluetooth((Activity)context);
        }
    };
    

    	/**************************************************************************************
	     * 接口
	     **************************************************************************************/
	    private MioDeviceCallBack deviceCallBack = new MioDeviceCallBack() {
	        // Shared by the workout and Alpha2 record handlers and never reset, so only the first
	        // qualifying record from either handler writes hr and pushes data.
	        private int workoutCount = 0;

	        @Override
	        public void a(MioUserSetting.UserInfo userInfo, byte respCode) {
	            BleLog.e(TAG,"onGetUserInfo");
	            // SDK 代理获取用户信息回调
	        }

	        @Override
	        public void a(byte respCode) {
	            BleLog.e(TAG,"onSetUserInfo");
	            // SDK 代理设置用户信息回调
	        }

	        @Override
	        public void b(byte respCode) {
	            BleLog.e(TAG,"onSetDeviceName");
	            // SDK 代理设置设备名回调
	        }

	        @Override
	        public void a(String name, byte respCode) {
	            BleLog.e(TAG,"onGetDeviceName");
	            // SDK 代理获取设备名回调
	        }

	        @Override
	        public void c(byte respCode) {
	            BleLog.e(TAG,"onSetRTCTime");
	            // SDK 代理设置设备时间回调
	        }

	        @Override
	        public void a(MioUserSetting.RTCSetting rtcSetting, byte respCode) {
	            BleLog.e(TAG,"onGetRTCTime");
	            // SDK 代理获取设备时间回调
	        }

	        @Override
	        public void d(byte respCode) {
	            // SDK 代理发送GPS数据回调
	            BleLog.e(TAG,"onSendGpsData " + respCode);
	        }

	        @Override
	        public void e(byte respCode) {
	            BleLog.e(TAG,"onSetDisplay");
	            // SDK 代理设置显示回调
	        }

	        @Override
	        public void a(MioUserSetting.FuseDisplay fuseDisplay, byte respCode) {
	            BleLog.e(TAG,"onGetDisplay");
	            // SDK 代理获取显示回调
	        }

	        @Override
	        public void f(byte respCode) {
	            // SDK 代理设置设备目标回调
	            BleLog.e(TAG,"onSetDailyGoal");
	        }

	        @Override
	        public void a(MioUserSetting.GoalSetting goalSetting, byte respCode) {
	            BleLog.e(TAG,"onGetDailyGoal");
	            // SDK 代理获取设备目标回调
	        }

	        @Override
	        public void a(MioUserSetting.ADLTodayData adlTodayData, byte respCode) {
	            BleLog.e(TAG,"onGetTodayADLRecord " + respCode);
	            // SDK 代理获取设备数据回调
	            if (adlTodayData != null) {
	               BleLog.e(TAG,"onGetTodayADLRecord  " + adlTodayData.toString());
	               BleLog.e(TAG,"onGetTodayADLRecord " + adlTodayData.toString());
	               BleLog.e(TAG,"onGetTodayADLRecord step " + adlTodayData.step);
	               BleLog.e(TAG,"onGetTodayADLRecord calorie " + adlTodayData.calorie);
	               BleLog.e(TAG,"onGetTodayADLRecord rmr " + adlTodayData.rmr);
	               BleLog.e(TAG,"onGetTodayADLRecord dist " + adlTodayData.dist);
	               try {
		               	// A deviceType of 1 marks payloads built from resultJson. The heart-rate
		               	// stream below uses its own object with type 8.
		               	resultJson.put("deviceType", 1);   //设备类型
				   		resultJson.put("step", adlTodayData.step);   //步数
				   		// calorie and rmr are added, then scaled down by 1000 and shown with one
				   		// decimal. For example, 2345 + 1000 = 3345 gives 3.345, which
				   		// DecimalFormat's default half-even rounding turns into the string "3.3".
				   		double calorie = adlTodayData.calorie + adlTodayData.rmr;
				   		calorie /= 1000;
				   		BleLog.e(TAG," calorie ------------ " + calorie/10);
				   		// The calorie value is stored as a formatted string, while step and dist
				   		// are stored as their raw values.
				   		DecimalFormat df = new DecimalFormat("0.0"); 
				   		resultJson.put("calorie", df.format(calorie));   //卡里路
				   		resultJson.put("dist", adlTodayData.dist);   //距离
	               } catch (JSONException e) {
						e.printStackTrace();
	               }
	            }
	            // The push happens even when adlTodayData is null. In that case the listener
	            // receives whatever resultJson already holds, possibly "{}". A null callback here
	            // would throw.
	            callback.onDataReceived(0, resultJson.toString(), true);
	        }

	        @Override
	        public void g(byte respCode) {
	            // SDK 代理重置设备数据回调
	            BleLog.e(TAG,"onResetTodayADLRecord");
	        }

	        @Override
	        public void a(byte respCode, MioUserSetting.FuseDeviceStatus fuseDeviceStatus) {
	            BleLog.e(TAG,"onGetDeviceStatus");
	            // SDK 代理获取设备状态回调
	        }

	        @Override
	        public void a(MioUserSetting.ADLDailyData adlDailyData, short numberOfRecord, short recordIndex, byte respCode) {
	            BleLog.e(TAG,"onGetRecordOfDailyADL  numberOfRecord " + numberOfRecord + "  recordIndex " + recordIndex + " respCode " + respCode);
	            // SDK 代理获取每日记录回调
	            if (adlDailyData != null) {
	                BleLog.e(TAG,"onGetRecordOfDailyADL " + adlDailyData.toString());
	                BleLog.e(TAG,"onGetRecordOfDailyADL " + adlDailyData.year);
	                BleLog.e(TAG,"onGetRecordOfDailyADL " + adlDailyData.month);
	                BleLog.e(TAG,"onGetRecordOfDailyADL " + adlDailyData.day);
	                BleLog.e(TAG,"onGetRecordOfDailyADL " + adlDailyData.step);
	                BleLog.e(TAG,"onGetRecordOfDailyADL " + adlDailyData.calorie);
	                BleLog.e(TAG,"onGetRecordOfDailyADL " + adlDailyData.dist);
	            }
	            // Each daily record ends the sync at once. The sync thread also calls EndSYNC_MIO
	            // after its final wait.
	            deviceConnection.EndSYNC_MIO();
	        }

	        @Override
	        public void a(short numberOfRecord, byte respCode) {
	            BleLog.e(TAG,"onGetTotalNumbersOfWorkoutRecord " + numberOfRecord);
	            // SDK 代理获取运动次数回调
	        }

	        @Override
	        public void a(MioUserSetting.WorkoutRecord workoutRecord, short numberOfRecord, short recordIndex, byte respCode) {
	        	BleLog.e(TAG, "onGetWorkoutRecord  " + numberOfRecord +"  "+ recordIndex + " " + respCode);
	            // SDK 代理获取运动记录回调
	            if (numberOfRecord != 0 && numberOfRecord <= recordIndex && workoutRecord != null && workoutRecord.workoutRecordSummary != null) {
	            	// Only records where recordIndex has reached numberOfRecord and a summary is
	            	// present are counted. For example, numberOfRecord 3 with recordIndex 3
	            	// passes, while recordIndex 1 or 2 is skipped.
	            	workoutCount++;
	            	// Later qualifying records leave hr and resultJson unchanged.
	            	if(workoutCount == 1){
		            	heartRate = workoutRecord.workoutRecordSummary.aHR;
			            try {
							resultJson.put("hr", heartRate);
						} catch (JSONException e) {
							e.printStackTrace();
						}
			            callback.onDataReceived(0, resultJson.toString(), true);
	            	}
	            }
	        }

	        @Override
	        public void a(MioUserSetting.RType rType, MioUserSetting.DelOPType delOPType, byte respCode) {
	            BleLog.e(TAG,"onDeleteRecord");
	            // SDK 代理删除记录回调
	        }

	        @Override
	        public void h(byte respCode) {
	            BleLog.e(TAG,"onAirplaneModeEnable");
	            // SDK 代理使设备进入飞行模式回调
	        }

	        @Override
	        public void a(MioUserSetting.ExerciseSetting exerciseSetting, byte respCode) {
	            BleLog.e(TAG,"onGetExerciseSetting");
	            // SDK 代理获取运动设置回调
	        }

	        @Override
	        public void i(byte respCode) {
	            BleLog.e(TAG,"onSetExerciseSetting");
	            // SDK 代理设置运动设置回调
	        }

	        @Override
	        public void a(MioUserSetting.UserScreenData userScreenData, byte respCode) {
	            BleLog.e(TAG,"onGetUserScreen");
	            // SDK 代理获取用户屏幕数据回调
	        }

	        @Override
	        public void j(byte respCode) {
	            BleLog.e(TAG,"onSetUserScreen");
	            // SDK 代理设置用户屏幕数据回调
	        }

	        @Override
	        public void a(MioUserSetting.ExerciseRecord exerciseRecord, short numberOfRecord, short recordIndex , byte respCode) {
	            BleLog.e(TAG,"onGetAlpha2Record Sync ");
	            // SDK 代理获取运动记录回调
	            if (numberOfRecord != 0 && exerciseRecord != null) {
	            	// The summary is checked for null inside the expression, so a record without a
	            	// summary logs null and does not throw.
	            	BleLog.e(TAG,"onGetAlpha2Record  " + (exerciseRecord.exerciseSummary != null ? exerciseRecord.exerciseSummary.averageHR : null));
	                // Same final-record rule as the workout handler. For example, 5 of 5 qualifies
	                // while 4 of 5 does not.
	                if (numberOfRecord <= recordIndex) {
	    	            BleLog.e(TAG,"onGetAlpha2Record  11111111111111111111");
	                    if (exerciseRecord != null && exerciseRecord.exerciseSummary != null) {
	                    	workoutCount++;
	    	            	// The counter is the same one the workout handler increments, so
	    	            	// whichever of the two handlers qualifies first is the only one that
	    	            	// sets hr.
	    	            	if(workoutCount == 1){
	    		            	heartRate = exerciseRecord.exerciseSummary.averageHR;
	    			            try {
	    							resultJson.put("hr", heartRate);
	    						} catch (JSONException e) {
	    							e.printStackTrace();
	    						}
	    			            BleLog.e(TAG,"onGetAlpha2Record HR  " + heartRate);
	    			            callback.onDataReceived(0, resultJson.toString(), true);
	    	            	}
	                    }
	                }
	            }
	        }

	        @Override
	        public void a(MioUserSetting.DelOPType delOPType, byte respCode) {
	            BleLog.e(TAG,"onDeleteAlpha2Record");
	            // SDK 代理删除运动记录回调
	        }

	        @Override
	        public void k(byte respCode) {
	            BleLog.e(TAG,"onSendRunCmd_MIO");
	            // SDK 代理发送运动命令回调
	        }

	        
	        @Override
	        public void a() {
	            BleLog.e(TAG,"onResumeDownLoadTask");
	        }

	        @Override
	        public void a(int code) {
	            BleLog.e(TAG,"onSyncRecordTimeOut");
	            // SDK 数据同步超时
	        }

	        @Override
	        public void a(int code, MioUserSetting.ExerciseTimerSyncData exerciseTimerSyncData) {
	            BleLog.e(TAG,"onSyscTimerSenserData_MIO");
	        }

	        @Override
	        public void b(int code, MioUserSetting.ExerciseTimerSyncData exerciseTimerSyncData) {
	            BleLog.e(TAG,"OnSyscDeviceSensorData_MIO");
	        }

	        @Override
	        public void l(byte respCode) {
	            BleLog.e(TAG,"onSetStrideCali");
	            // SDK 设置步长校准回调
	        }

	        @Override
	        public void a(byte respCode, MioUserSetting.StridCaliData stridCaliData) {
	            BleLog.e(TAG,"onGetStrideCali");
	            // SDK 获取步长校准回调
	        }

	        @Override
	        public void a(MioDeviceInterface.CMD_TYPE cmd_type, byte respCode) {
	            BleLog.e(TAG,"onSendCMD");
	            // SDK 发送命令回调
	        }

	        @Override
	        public void m(byte respCode) {
	            BleLog.e(TAG,"DidSetMisc1_MIO");
	        }

	        @Override
	        public void a(MioUserSetting.MIOMisc1Data mioMisc1Data, byte respCode) {
	            BleLog.e(TAG,"DidGetMisc1_MIO");
	        }

	        @Override
	        public void a(byte respCode, MioUserSetting.VeloDeviceStatus veloDeviceStatus) {
	            BleLog.e(TAG,"onGetVeloDeviceStatus");
	            // SDK 获取velo设备状态
	        }

	        @Override
	        public void a(MioUserSetting.VeloRecordData veloRecordData, short numberOfRecord, short recordIndex, byte respCode) {
	            BleLog.e(TAG,"onGetVeloRecord");
	            // SDK 获取velo运动数据
	        }

	        @Override
	        public void b(MioUserSetting.RType rType, MioUserSetting.DelOPType delOPType, byte respCode) {
	            BleLog.e(TAG,"onDeleteVeloRecord");
	            // SDK 删除velo记录
	        }

	        @Override
	        public void a(List<MioUserSetting.OneHourSleepTracking> list, byte respCode) {
	            BleLog.e(TAG,"DidGetSleepTrackList_MIO  " + respCode);
	        }

	        @Override
	        public void c(MioUserSetting.RType rType, MioUserSetting.DelOPType delOPType, byte respCode) {
	            BleLog.e(TAG,"DidDeleteAllActivityRecord_MIO");
	        }

	        @Override
	        public void n(byte respCode) {
	            BleLog.e(TAG,"DidSetDeviceOption_MIO");
	        }

	        @Override
	        public void a(byte respCode, byte option) {
	            BleLog.e(TAG,"DidGetDeviceOption_MIO");
	        }

	        @Override
	        public void b() {
	            BleLog.e(TAG,"DidSendCMDTimeOut_MIO");
	        }

	        @Override
	        public void o(byte respCode) {
	            BleLog.e(TAG,"DidEndSYNC");
	        }
	    };

    /**
     * Every bike sensor event is only logged and never reaches the data listener.
     */
    private MioBikeSensorCallBack bikeSensorCallBack = new MioBikeSensorCallBack() {
        @Override
        public void a(int numberOfSensor, int scanResult0, short sensorLevel, short sensorID) {
            // 扫描回调
    		BleLog.e(TAG,"onBikeSensorScan");
        }
        @Override
        public void a(short result) {
            // 传感器设置回调
    		BleLog.e(TAG,"onBikeSensorSetting");
        }
        @Override
        public void a(MioBikeSensorSetting mioBikeSensorSetting) {
            // 获取传感器设置回调
    		BleLog.e(TAG,"onBikeSensorGetting");
        }
        @Override
        public void a(short speedCadence, int sid0, int sid1) {
            // 传感器数据回调
    		BleLog.e(TAG,"onNotificationSensorData");
        }
        @Override
        public void a(float speed, float distance) {
            // 传感器速度回调
    		BleLog.e(TAG,"onNotificationBikeSpeed");
        }
        @Override
        public void a(int value) {
            // 传感器踏频回调
    		BleLog.e(TAG,"onNotificationBikeCadence");
        }
		@Override
		public void b(short result) {
    		BleLog.e(TAG,"onVeloWorkModeSet");
		}
		@Override
		public void a(MioBikeSensorInterface.VeloAppType appType, MioBikeSensorInterface.BikeNum bikeNum,
				MioUserSetting.VeloMemoryState memoryState, short result) {
    		BleLog.e(TAG,"onVeloWorkModeGet");
		}
    };

	/**************************************************************************************
     * 连接断开的回调函数
     **************************************************************************************/
    private MioDeviceConnection.MioDeviceConnectionCallback connectionCallback = new MioDeviceConnection.MioDeviceConnectionCallback(){

        @Override
        public void a(String deviceName, String deviceAddress) {

            BleLog.e(TAG,"OnDeviceConnected_MIO");
            // The address the SDK reports on connect is kept apart from targetMac.
            MIOSdkInfo.this.deviceAddress = deviceAddress;

            if (gattCallback != null) {
                // Reports the connection to the GATT-based caller as connected and services
                // discovered, even though no BluetoothGatt exists here, which is why null is
                // passed in place of one.
                gattCallback.onGattStatus(null,BluetoothProfile.STATE_CONNECTED);
                gattCallback.onServicesDiscovered(null,3);
            }

            
            // The sync runs on its own thread so that the SDK callback returns at once. The fixed
            // waits of 1, 3 and 12 seconds space the requests, so the whole sequence takes at
            // least 16 seconds.
            new Thread()
            {
            	@Override
            	public void run() {
            		super.run();
        			try {
        				sleep(1000);
        			} catch (InterruptedException e) {
        				e.printStackTrace();
        			} 
                    BleLog.e(TAG,"RestHRTakeMeasurement_MIO");
        			BleLog.e(TAG,"GetTodayADLRecord_MIO");
                    deviceConnection.GetTodayADLRecord_MIO();
        			try {
        				sleep(3000);
        			} catch (InterruptedException e) {
        				e.printStackTrace();
        			} 
        			
        			// The name checked here is the advertised name captured at match time when
        			// there was one. Names ending in "FUSE" ask for workout records and every
        			// other name asks for Alpha2 records. The result lands in the matching record
        			// handler above.
        			if(MIOSdkInfo.this.deviceName.endsWith("FUSE"))
        			{
                        BleLog.e(TAG,"GetWorkoutRecord_MIO " + deviceConnection.GetWorkoutRecord_MIO(false));
        			}
        			else
        			{
                        BleLog.e(TAG,"GetAlpha2Record_MIO " + deviceConnection.GetAlpha2Record_MIO(false));
        			}
        			try {
        				sleep(12000);
        			} catch (InterruptedException e) {
        				e.printStackTrace();
        			} 
                    // Ends the sync after the last wait, whether or not any record callback has
                    // arrived by then.
                    deviceConnection.EndSYNC_MIO();
            	}
            }.start();
        	
        }

        @Override
        public void b(String deviceName, String deviceAddress) {
            BleLog.e(TAG,"OnDeviceDisconnected_MIO");
            // A drop while connecting is true is the planned drop made by connect2's reconnect,
            // and it is not reported. Any other drop while a gattCallback is set is reported as a
            // ConnectException.
            if(gattCallback != null && !connecting)
            {
            	gattCallback.onError(new ConnectException(null,0));
            }
        }

        @Override
        public void c(String deviceName, String deviceAddress) {

            BleLog.e(TAG,"OnBluetoothClosed_MIO");

        }
    };
    

    private MioDeviceConnection.MioDeviceHRMCallback hrmCallback = new MioDeviceConnection.MioDeviceHRMCallback(){

        public void a(int HRM) {

            BleLog.e(TAG,"测试心率返回  " + HRM);
            // Each heart-rate value is sent in a new object with type 8, separate from the shared
            // resultJson. For example, HRM 72 gives {"deviceType":8,"HeartRate":72}.
            JSONObject jObj = new JSONObject();
            try {
            	jObj.put("deviceType", 8);
				jObj.put("HeartRate", HRM);   //心率
	            callback.onDataReceived(0, jObj.toString(), true);
			} catch (JSONException e) {
				e.printStackTrace();
			}
        }
    };

    private MioDeviceConnection.MioDeviceRSSICallback rssiCallback = new MioDeviceConnection.MioDeviceRSSICallback(){

        public void a(int RSSI) {

            BleLog.e(TAG,"OnDeviceRSSIChanged_MIO");

        }
    };
    private MioDeviceConnection.MioDeviceBatteryCallback batteryCallback = new MioDeviceConnection.MioDeviceBatteryCallback(){

        @Override
        public void a(int batteryLevel) {
            BleLog.e(TAG,"电量返回  " + batteryLevel);

        }
    };
    @Override
	public void scan(IScanCallback callback,long timeset) {
		this.scanCallback = callback;
		scanMode = 1;
		// Clearing the results and the found flag makes the completion handler judge this scan
		// alone.
		scanResults.clear();
		deviceFound = false;
		deviceManager.StartDeviceScan_MIO(context, 1, (int) (timeset / 1000));
	}
	
    @Override
	public void connect2(MMBleGattCallback gCallback,IScanCallback callback,Activity activity,View filterView) {
    	// Set before anything else, so the completion handler of the scan started below treats it
    	// as a connect and not a plain scan.
    	scanMode = 2;
        BleLog.e(TAG,"connectDevice bod " );
		this.gattCallback = gCallback;
		this.scanCallback = callback;
        getBluetooth2();
        
        BleLog.e(TAG,"connectDevice mMIODeviceConnection " + deviceConnection);
        // An existing live connection is re-opened in place, with no new scan. A scan is needed
        // only when nothing has been connected yet or the link is down.
        if(isConnected() && deviceConnection != null)
        {
            BleLog.e(TAG,"connectDevice isConnected " );
            new Thread()
            {
            	@Override
            	public void run() {
            		super.run();
            		// The flag stays raised across the disconnect and the 3-second wait, so the
            		// disconnect callback ignores the drop. It is cleared just before
            		// reconnecting, so a later drop is reported again.
            		connecting = true;
                    disconnect();
        			try {
        				sleep(3000);
        			} catch (InterruptedException e) {
        				e.printStackTrace();
        			}           
        			connecting = false;
        			// Reconnects the same connection object. The callbacks attached at scan time
        			// stay in place, so the connect handler runs again and starts a new sync.
        			deviceConnection.Connect_MIO(context);
            	}
            }.start();
        }
        else
        {
            BleLog.e(TAG,"connectDevice bod 2");
            
            BleLog.e(TAG,"connectDevice bod 扫描 ");
    		scanResults.clear();
    		deviceFound = false;
            // A fixed 20-second scan. If targetMac is set, the scan callback connects as soon as
            // that address is seen. Otherwise the named devices are collected and handed to
            // scanCallback when the scan ends.
            deviceManager.StartDeviceScan_MIO(context, 1, 20);
            
        }
	}
    
    @Override
	public void disconnect() {
    	// Before any device has been matched there is no connection, so only the MMBluetooth step
    	// runs.
    	if(deviceConnection != null){
    		deviceConnection.Disconnect_MIO();
    	}
    	// Also asks the shared MMBluetooth instance to disconnect whenever getInstance returns
    	// one.
    	MMBluetooth bt = MMBluetooth.getInstance(context);
        if (bt != null) {
            bt.disconnect();
        }
	}
    
	@Override
	public void stopScan() {
		// Resetting the mode first makes the completion handler of the scan being stopped return
		// silently.
		scanMode = 0;
        BleLog.e(TAG,"stopScanBluetooth 1 ");
		if(deviceManager != null)
        	deviceManager.StopDeviceScan_MIO();
	}
    @Override
	public boolean isConnected() {
        BleLog.e(TAG,"isConnected 0");
    	// There is no connection object until a scan has matched targetMac, so it counts as not
    	// connected.
    	if(deviceConnection == null)
    		return false;
        BleLog.e(TAG,"isConnected 1");
		return deviceConnection.isConnected();
	}
	
	/**
     * /**************************************************************************************
     * 设置设备名和mac地址
     * **************************************************************************************
     */
	@Override
	public void setDeviceInfo(String deviceName, String mac) {
		// The superclass gets the values first, then the two overrides below copy them into this
		// class's own fields. setDeviceMac decides between list mode and connect mode.
		super.setDeviceInfo(deviceName, mac);
		BleLog.e(TAG,"deviceName   " +deviceName);
		BleLog.e(TAG,"deviceMac  " +mac);
		addDeviceName(deviceName);
		setDeviceMac(mac);
	}

    /**
     * /**************************************************************************************
     * 设置目标设备的设备名
     * **************************************************************************************
     */
	@Override
	public void addDeviceName(String deviceName) {
		super.addDeviceName(deviceName);
		// Overwrites the name used for the FUSE and DFU checks. A later match with a non-null
		// advertised name replaces it again.
		this.deviceName = deviceName;
	}
    /**
     * /**************************************************************************************
     * 设置优先连接的mac地址
     * **************************************************************************************
     */
	@Override
	public void setDeviceMac(String value) {
		super.setDeviceMac(value);
		// Setting an empty string turns the next scan back into list mode.
		targetMac = value;
	}

    /**********************************************************************************************************************
     * 开始读
     * **********************************************************************************************************************/
	@Override
	public void startRead(IDeviceCallback callback) {
		// Reading means nothing more than storing the listener here. The data arrives by itself
		// through the SDK callbacks after connecting.
		stopNotify(callback);
	}
	
	
    /**********************************************************************************************************************
     * 开始写
     * **********************************************************************************************************************/
    @Override
	public void startWrite(IDeviceCallback callback,byte[] data) {
        // The data bytes are ignored. The only effect is that later callbacks push their results
        // to this listener.
        this.callback = callback;
    }
	
    /**
     * /**********************************************************************************************************************
     * 作用:停止写操作
     * **********************************************************************************************************************
     */
    @Override
	public void stopWrite(IDeviceCallback callback,byte[] data) {
        this.callback = callback;
    }

    /**
     * /**********************************************************************************************************************
     * 作用:停止读操作
     * **********************************************************************************************************************
     */
    @Override
	public void stopRead(IDeviceCallback callback) {
        this.callback = callback;
    }

    /**********************************************************************************************************************
     * 开始使能接收数据
     * 即收，不回复
     * **********************************************************************************************************************/
    @Override
	public void startNotify(IDeviceCallback callback) {
        this.callback = callback;
    }

    /**********************************************************************************************************************
     * 停止使能接收数据
     * 即收，不回复
     * **********************************************************************************************************************/
    @Override
	public void stopNotify(IDeviceCallback callback) {
        this.callback = callback;
    }

    /**
     * /**********************************************************************************************************************
     * 作用:保存数据回调
     * **********************************************************************************************************************
     */
    @Override
	public void startIndicate(IDeviceCallback callback) {
        this.callback = callback;
    }

    /**
     * /**********************************************************************************************************************
     * 作用:原始数据解析，本设备不解析，返回null
     * **********************************************************************************************************************
     */
    @Override
	public String parseData(int parseType,String data) {
        // The device SDK delivers values that are already decoded, so there is no raw data to
        // parse here.
        return null;
    }
}
