package com.eltetix.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.eltetix.activity.MyApp;
import com.eltetix.service.BluetoothLeService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class BLEManager {
	public interface BLEManagerObserver{
		public void onError(String error);
		public void onShow(String message);
		
		public void onBluetoothStateON();//蓝牙开启成功
		public void onBluetoothStateOFF();//蓝牙关闭成功
		public void onBluetoothLeServiceConnected();
		public void onBluetoothLeServiceDisconnected();
		
		public void onBleConnect();//连接成功
		public void onBleDisConnect();//连接断开
		public void onRefreshDisStop();
		public void onRefreshDisState(int temper);
		public void onBLEManagerDeviceListChanged();
		public void onBLEManagerScanTimeOut();
		public void onConnectTimeOut();
	}
    public static final byte battery = 0; //电池
    public static final byte current_time = 1; //同步当前时间
    public static final byte history_30ms = 1; //30ms历史数据
    public static final byte history_2s = 2; //2s历史数据
    public static final byte once_temper = 14; //单次测温
    public static final String ERR_NOT_SUPPORT_BLE  = "";
    public static final String ERR_CONNECT_FAIL     = "";
    public static final String ERR_START_ERR        = "";
    public static final int REQ_ENABLE_BT = 99;
	private static final int GATT_TIMEOUT = 100; 
	
	private boolean isNeedScanTimeout    = true;
	private boolean  isNeedConnectTimeout = true;
	
	String connectAddress = "0";
	
	TimerTask tt = null;
	Timer timer = null;
	
	String originalAddress = "0";
	
	/**
	 * 是否支持蓝牙
	 */
	private boolean mBleSupported = true;

	/**
	 * 是否正在扫描结果
	 */
	private boolean mScanning = false; 
	
	/**
	 * 单例对象
	 */
	private static BLEManager ble_instance = null;
	/**
	 * 设备信息集合
	 */
	private List<BleDeviceInfo> mDeviceInfoList = null;  
	
	/**
	 * 上下文参数
	 */
	private Context mContext = null;
	/** Local Bluetooth adapter */
	private BluetoothAdapter mBtAdapter = null;
	/**
	 * 蓝牙设备
	 */
	private BluetoothDevice mBluetoothDevice = null;
	/**
	 * 蓝牙服务
	 */
	private BluetoothLeService mBluetoothLeService = null;
	
	private BluetoothLeService mBtLeService = null;
	private IntentFilter mFilter = null;
	private BluetoothGatt mBtGatt = null;
	private List<BluetoothGattService> mServiceList = null;
	private boolean mServicesRdy = false;
	private BluetoothGattService serv;
	private static String connDeviceMac = "";
	boolean haveTwoAddress = false;
	public ArrayList<BluetoothDevice> deviceList = new ArrayList<BluetoothDevice>();
	private BLEManagerObserver bleObserver = null;
	private static BluetoothManager mBluetoothManager;
	Handler handler = new Handler();

	/**
	 * 蓝牙服务Connection管道
	 */
	private final ServiceConnection mServiceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className, IBinder rawBinder) {
		    mBluetoothLeService = ((BluetoothLeService.LocalBinder) rawBinder).getService();
		    Log.i("0829", "赋值mBluetoothLeService:"+mBluetoothLeService);
		    if (!mBluetoothLeService.initialize()) {
		    	return;
		    }
		    Log.i("sdk","I am here after initialize");
		    if(mBluetoothLeService.numConnectedDevices()<=0){
		    	bleObserver.onBluetoothLeServiceConnected();
		    }
		    
		}
		@Override
		public void onServiceDisconnected(ComponentName classname) {
		    mBluetoothLeService = null;
		    bleObserver.onBluetoothLeServiceDisconnected();
		}
	};
	 
	/**
	 * 私有化
	 */
	private BLEManager(){}
	
	public static BLEManager sharedBleManage(){
		if(ble_instance == null)
		{
			ble_instance = new BLEManager();
		}
		return ble_instance;
	}
	
	public void setContext (Context context){
		Log.i("0829", "serContext");
		mContext = context;
		Log.i("0829", "mContext:"+mContext);
		init();
	}
	
	@Deprecated
	public void init(int scanTimeout, int connectTimeout){
		setSCAN_TIMEOUT(scanTimeout);
		setCONNECT_TIMEOUT(connectTimeout);
	}
	private void init () {
		if (mContext != null) {
			if (mContext.getPackageManager() == null
					|| !mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {// 当前设备是否支持BLE
				mBleSupported = false;
			}
			// 初始化Bluetooth adapter
			mBluetoothManager = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
			mBtAdapter = mBluetoothManager.getAdapter();
			if (mBtAdapter == null) {
				mBleSupported = false;
			}
			Log.i("0829", "mBleSupported:"+mBleSupported);
			// 初始化Device  info
			mDeviceInfoList = new ArrayList<BleDeviceInfo>();
		}
	}
	
	public void setBLEManagerObserver(BLEManagerObserver obsrver) {
		if (obsrver != null) {
			bleObserver = obsrver;
		}else {
			return;
		}
	}

	public boolean isNeedScanTimeout() {
		return isNeedScanTimeout;
	}

	public void setNeedScanTimeout(boolean isNeedScanTimeout) {
		this.isNeedScanTimeout = isNeedScanTimeout;
	}

	public boolean isNeedConnectTimeout() {
		return isNeedConnectTimeout;
	}

	public void setNeedConnectTimeout(boolean isNeedConnectTimeout) {
		this.isNeedConnectTimeout = isNeedConnectTimeout;
	}

	/**
	 * 返回设备信息集合
	 * @return 设备信息集合
	 */
	public List<BleDeviceInfo> getDeviceInfoList () {
		return mDeviceInfoList;
	}
	/**
	 * 启动BLE服务
	 */
	public void startBleService(){
		Log.i("0829", "startBleService===mBtAdapter.isEnabled:"+mBtAdapter.isEnabled());
		
		if(!mBtAdapter.isEnabled()){
		Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
		mContext.startActivity(enableBtIntent);
		}
		else {	
			startBluetoothLeService();
		}
	}
	/**receiver蓝牙状态变化*/
	public void receiverBleStateChange(){
		switch (mBtAdapter.getState()) {
		case BluetoothAdapter.STATE_OFF:
			bleObserver.onBluetoothStateOFF();
			break;
		case BluetoothAdapter.STATE_ON:
			bleObserver.onBluetoothStateON();
			startBluetoothLeService();
			break;
		default:
			break;
		}
	}
	
	public void dis(){
		mBluetoothLeService.disconnect(mBluetoothDevice.getAddress());
	}
	
	public void gattConnectSuc(){
		if(bleObserver != null){
			bleObserver.onBleConnect();
			startServiceDiscovery();
		}
	}
	
	/**
	 * 断开与 BLE 之间的连接
	 */
	public void exit(){
		try {
			mServicesRdy = false;
			if (mDeviceInfoList != null) {
				mDeviceInfoList.clear();
			}
			if (mBluetoothLeService != null) {
				mBluetoothLeService.disconnectAll();
			}
			// 释放 BLE 服务,注意与startService相对应
			if (mServiceConnection != null && mContext != null){
				mContext.unbindService(mServiceConnection);
			}
			mBluetoothLeService = null;
		}catch (Exception e){
			
		}
	}
	
	public void gattDisConnect(Intent intent){
			  intent.getIntExtra("ti.android.ble.common.EXTRA_STATUS", BluetoothGatt.GATT_FAILURE);
			  if(mBtAdapter.getState() == BluetoothAdapter.STATE_ON){
				  startBluetoothLeService();
				  bleObserver.onBleDisConnect();
			  }
	  }
	/**
	 * 重新启动并绑定 BluetoothLeService
	 */
	private void startBluetoothLeService(){
		Log.i("0829", "startBluetoothLeService");
		exit();
		bind();
	}
	
	TimerTask autoConnectTask;
	Timer autoConnectTimer;
	
	
	public void reGattConnect(){
		
	}
	
	private boolean bind() {
		Intent mIntent = new Intent();
		mIntent.setClass(mContext, BluetoothLeService.class);
		mContext.startService(mIntent);
		boolean flag = mContext.bindService(mIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
		Log.i("0829", ""+flag);
		return flag;
	}
	/**
	 * 扫描周围蓝牙设备
	 */
	public void startScan(int time){
		Log.i("0829","jar===startScan");
		if (mBleSupported) {
			if (mScanning) {
				return;
			}
			mDeviceInfoList.clear();
			if(deviceList!= null && deviceList.size()>0){
				deviceList.clear();
			}

			scanLeDevice(true);
			setTimer(time);
			if (!mScanning) {
				bleObserver.onError(ERR_START_ERR);
			}
		} else {
			bleObserver.onError(ERR_NOT_SUPPORT_BLE);
		}
	}
	
	private void setTimer(int time) {
		Log.i("0829", "setTimerStop");
		if(tt == null){
			tt = new TimerTask() {
				@Override
				public void run() {
					Log.i("sdk", "should notify the device change, the is again is: " + isScanAgain);
					if(!isScanAgain){
						notifyDeviceChange();
					}
					stopScan();
					cancel();
					if (timer != null) {
						timer.cancel();
						tt = null;
						timer = null;
					}
				}
			};
		}
		if (timer == null) {
			timer = new Timer(true);
			timer.schedule(tt, time * 1000);
		}
	}
	
	public void stopScan(){
		Log.i("0829", "stopScan");
		Intent intent = new Intent();
		intent.setAction("stopScan");
		mContext.sendBroadcast(intent);
		mScanning = false;
		if (timer != null) {
			timer.cancel();
			timer = null;
			tt = null;
		}
			scanLeDevice(false);
	}
	
	/**
	 * 通知外部设备列表已更新
	 */
	private void notifyDeviceChange() {
		if(deviceList!= null){
			MyApp.deviceList = deviceList;
			Intent intent = new Intent();
			intent.setAction("deviceFound");
			mContext.sendBroadcast(intent);
		}
		
		deviceList = null;
	}
	
	private boolean scanLeDevice(final boolean enable) {
		if (enable) {
			mScanning = mBtAdapter.startLeScan(mLeScanCallback);
		} else {
			mScanning = false;
			mBtAdapter.stopLeScan(mLeScanCallback);
		}
		return mScanning;
	}
	/** 扫描回调 */
	private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
		@Override
		public void onLeScan(final BluetoothDevice device, final int rssi, final byte[] scanRecord) {
			Log.i("iCcur", "the connDeviceMac is: " + connDeviceMac);
			if ((checkDeviceFilter(device))) {//设备过滤判断
				isScanAgain = false;
				Log.i("0829", "deviceName:"+device.getName());
				if(deviceList == null){
					deviceList = new ArrayList<BluetoothDevice>();
				}
				if(!deviceList.contains(device)){
					deviceList.add(device);
					MyApp.deviceList = deviceList;
					Intent intent = new Intent();
					intent.setAction("deviceFound");
					mContext.sendBroadcast(intent);
				}
			}
		}
	};
    
	/**
	 * 设备过滤判断
	 * @param device
	 * @return
	 */
  public boolean checkDeviceFilter (BluetoothDevice device) {
		if (device == null)
			return false;
		if(device.getName() == null){
			return false;
		}
		if(device.getName().startsWith("iCcur")){
			return true;
		}
		return false;
	}
  /**
   * 断开所有连接并清除服务
   */
  public void diss(){
	  if(mBluetoothLeService!= null){
		  mBluetoothLeService.disconnectAll();
	  }
	  mServicesRdy = false;
	  serv = null;
	  mBtGatt = null;
  }
    
	/**
	 * 设定设备MAC地址
	 */
	public void setConnDevice(String deviceMac){
		connDeviceMac = deviceMac;
	}
	
	public String getConnDevice(){
		return connDeviceMac;
	}
	/**
	 * 根据蓝牙Address连接蓝牙中心系统
	 * @param address 蓝牙Address
	 */
	public boolean bleConnect(String address){
		for(int i=0;i<10;i++){
			if(mBluetoothLeService != null)break;
			try {
				Thread.sleep(100);
			} catch (Exception e) {
			}
		}
		
		if(mBluetoothLeService == null){
			Log.i("sdk", "start le service....");
			startBluetoothLeService();
			return true;
		}else{
			boolean connectFlag = false;
			for(int i =0;i<5;i++){// 尝试5次
				connectFlag =  mBluetoothLeService.connect(address,mContext);
				if(connectFlag){
					break;
				}
				
				try {
					Thread.sleep(100);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if(!connectFlag){
				bleObserver.onError(ERR_CONNECT_FAIL);
				return false;
			}else{
				Log.i("bleManager", "connect success_1");
				for (BleDeviceInfo bleDeviceInfo : mDeviceInfoList) {
					bleDeviceInfo.setConnect(false);
				}
				return true;
			}
		}
	}
	
	/**
	 * 启动 service discovery
	 */
	public void startServiceDiscovery() {
		Log.i("0825", "startServiceDiscovery");
		mBtLeService = BluetoothLeService.getInstance();
		mServiceList = new ArrayList<BluetoothGattService>();
		
		mBtGatt = BluetoothLeService.getBtGatt();
		Log.i("0829","mServicesRdy:"+mServicesRdy+""+mBtGatt);
		if (!mServicesRdy && mBtGatt != null) {
			if (mBtLeService.getNumServices() == 0) {
				Log.i("0825", "discoverServices");
				discoverServices();
			} else {
				Log.i("0825", "displayServices");
				displayServices();
			}
		}
	}
	
	    
    private void discoverServices() {
        if (mBtGatt.discoverServices()) {
            mServiceList.clear();
        } else {
            Log.i("iCcur" ,"service discovery not started anyway");
        }
    }
    
    public void displayServices() {
        mServicesRdy = true;
        
        try {
            mServiceList = mBtLeService.getSupportedGattServices();
        } catch (Exception e) {
        	Log.i("iCcur", "the serviceList is null");
            mServicesRdy = false;
        }
        
        if (mServicesRdy) {
            initCommunication();
        } else {
            if (bleObserver != null) {
                bleObserver.onError("Failed to read services");
            }
        }
    }
    
    
    public void initCommunication() {
        Log.i("0825", "initCommunication");
        bleObserver.onBleConnect();
    	mBtGatt = BluetoothLeService.getBtGatt();
    	Log.i("0829", "initCommunication====mBtGatt:"+mBtGatt);

           if (mBtGatt != null) {
	            serv = mBtGatt.getService(UUIDConfig.getUUID(""));
	                Log.i("0825", "serv = " + serv);
	                Intent intent = new Intent();
	    			intent.setAction("serviceFound");
	    			mContext.sendBroadcast(intent);
	                syncCurrentTime();
        } 
    }
    
    private void syncCurrentTime(){
    	Log.i("", "syncCurrentTime");
    	BluetoothGattCharacteristic characConfig = serv.getCharacteristic(UUIDConfig.getUUID(UUIDConfig.SET_CURRENT_TIME_CONFIG_UDID));
    	Log.i("0507","characConfig:"+characConfig);
    	BluetoothGattCharacteristic characData = serv.getCharacteristic(UUIDConfig.getUUID(UUIDConfig.SET_CURRENT_TIME_DATA_UDID));
    	if(characConfig != null && characData != null){
    		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String date = sdf.format(new Date());
			byte[] mByte=StringToByte(date, "UTF-8");
			byte b[]=new byte[1];
			b[0] = 0;
			byte[] mbyte=byteMerger(b, mByte);
			Log.i("", "study:"+ByteToString(mbyte, "UTF-8"));
			characConfig.setValue(mbyte);
			mBtLeService.setCNotification(characData, true);
			mBtLeService.write(characConfig);
    	}
    }
    
    public static byte[] byteMerger(byte[] bt1, byte[] bt2){
        byte[] bt3 = new byte[bt1.length+bt2.length];
        System.arraycopy(bt1, 0, bt3, 0, bt1.length);
        System.arraycopy(bt2, 0, bt3, bt1.length, bt2.length);
        return bt3;
	}
	
    
    /**
	 * 同步蓝牙数据
	 */
	public void syncDataFromBle(String configUID, String dataUID, String value){
    	
		if (serv == null) {
			return;
		}
		
		 BluetoothGattCharacteristic characConfig = serv.getCharacteristic(UUIDConfig.getUUID(configUID));
		 BluetoothGattCharacteristic characData = serv.getCharacteristic(UUIDConfig.getUUID(dataUID));
		 if (characConfig == null || characData == null) {
			return;
		 }
		    
		 characConfig.setValue(value);
		 mBtLeService.setCNotification(characData, true);
		 mBtLeService.write(characConfig);
    
	}
	
	
	
	
	public void changeDataTransmissionMode(byte enable){
		batteryUID((byte)3,enable);
	}
	
	/**
	 * 写入命令码和模式
	 */
	public void batteryUID(byte mCMDCodeAuth,byte mode){
		Log.i("0107", "serv:"+serv);
		 BluetoothGattCharacteristic characConfig =  serv.getCharacteristic(UUIDConfig.getUUID(UUIDConfig.CURRENT_POWER_VALUE_CONFIG_UDID));
		 BluetoothGattCharacteristic characData = serv.getCharacteristic(UUIDConfig.getUUID(UUIDConfig.CURRENT_POWER_VALUE_DATA_UDID));
		 
		 if(characConfig != null && characData != null){
			 byte[] byts = {mCMDCodeAuth,mode};// 激活后台服务， 并选择模式
			 characConfig.setValue(byts);
			 mBtLeService.setCNotification(characData, true);
			 mBtLeService.write(characConfig);
		 }
   }
	
	
	/**
	 * 获取历史温度 脱机
	 */
	public void getHistoryTemperatures(){
		changeDataTransmissionMode(history_30ms);
	}
	
	public void syncHistoryTemperature(String time){
		 BluetoothGattCharacteristic characConfig= serv.getCharacteristic(UUIDConfig.getUUID(UUIDConfig.HISTORY_VALUE_SYNC_CONFIG_UDID));
		 BluetoothGattCharacteristic characData = serv.getCharacteristic(UUIDConfig.getUUID(UUIDConfig.HISTORY_VALUE_SYNC_DATA_UDID));
		 if(characConfig != null && characData != null){
			 byte[] byte2 = time.getBytes();
			 Log.i("sync", "the sync time is from: " + time);
			 characConfig.setValue(byte2);
			 mBtLeService.setCNotification(characData, true);
			 mBtLeService.write(characConfig);
			 Log.i("0113", "characData.getValue():"+characConfig.getValue());
		 }
	}
	
	/**
	 * 写入时间
	 */
	public void getDate(){
		if(serv == null){
			Log.i("0829","getDate===serv=null");
			return;
		}
		BluetoothGattCharacteristic characConfig = serv.getCharacteristic(UUIDConfig.getUUID(UUIDConfig.SET_CURRENT_TIME_CONFIG_UDID));
		BluetoothGattCharacteristic characData = serv.getCharacteristic(UUIDConfig.getUUID(UUIDConfig.SET_CURRENT_TIME_DATA_UDID));
		if(characConfig != null && characData != null){
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String date = sdf.format(new Date());
			
			characConfig.setValue(StringToByte(""+date, "UTF-8"));
			mBtLeService.setCNotification(characData, true);
			mBtLeService.write(characConfig);
			Log.i("0829","getDate==write");
		}else{
			Log.i("0829", "getDate===chara==null");
		}
	}
    
	/**
	 * 获取C温度等
	 */
    public boolean getTemper(){
		Log.i("0825", "getTemper===serv:"+serv);
		if(serv == null){
			for(int i=0;i<10;i++){
				if(serv != null){
					break;
				}
				try {
					Thread.sleep(100);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				Log.i("iCcur", "check the serv for the time: " + i);
			}
			if(serv == null){
				return false;
			}
		}
		
   		 BluetoothGattCharacteristic characConfig = null;
   		 BluetoothGattCharacteristic characData = null;
   		 
   		 for(int i=0;i<5;i++){
   			characConfig = serv.getCharacteristic(UUIDConfig.getUUID(UUIDConfig.CURRENT_TEMPERATURE_CONFIG_UDID));
   	   		characData = serv.getCharacteristic(UUIDConfig.getUUID(UUIDConfig.CURRENT_TEMPERATURE_DATA_UDID));
		   	if(characConfig != null && characData != null){
		   		break;
		   	}
		   	try {
				Thread.sleep(50);
			} catch (Exception e) {
				e.printStackTrace();
			}
   		 }
		 if(characConfig != null && characData != null){
			byte[] byts = {1};
			characConfig.setValue(byts);
			mBtLeService.setCNotification(characData, true);
			mBtLeService.write(characConfig);
			return true;
		 }else{
			 Log.i("0825", "chara===null");
			 Intent intent = new Intent();
			 intent.setAction("ServiceCharacterNotFound");
			 mContext.sendBroadcast(intent);
			 return false;
		 }
    }
    
    private static byte[] StringToByte ( String text , String  charsetName ) {
	try {
	    byte[] bytes = (byte[]) null;
	    if ((text == null) || (text.trim().equals(""))) {
		bytes = new byte[0];
	    } else {
		bytes = text.getBytes(charsetName);
	    }
	    return bytes;
	} catch (Exception e) {
	    e.printStackTrace();
	} 
	return null;
    }
    
	public static String ByteToString( byte[] byteArray, String charsetName ) {
	String stringValue = null;
	try {
		stringValue = new String(byteArray, charsetName);
	} catch (Exception e) {
	    e.printStackTrace();
	}
	return stringValue.replaceAll("", " ");
    }
    
	public Intent getServiceIntent(){
		if (mBluetoothLeService == null) {
			return null;
		}
		return mBluetoothLeService.getServiceIntent();
	}

	/**
	 * 读取 RSSI
	 */
	public void cleanQueue() {
		mBluetoothLeService.readrssi();
	}

	  
	  private static boolean isScanAgain;
	  
	  public void startScanAgain(){
		  startScan(5);
	  }
	  
	  /**
	   * 设置搜索超时
	   * @param time
	   */
	  public void setSCAN_TIMEOUT(int time){
	  	
	  }
	  /**
	   * 设置连接超时
	   * @param time
	   */
	  public void setCONNECT_TIMEOUT(int time){
		  
		  
	  }
	  
}
