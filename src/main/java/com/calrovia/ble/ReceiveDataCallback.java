/*
 * Abstract base for the main data notifications. It covers packets received and sent (an untyped
 * object plus its PacketProfile), connection-state changes, syncing progress and typed readings
 * such as blood glucose, blood pressure, height, kitchen scale, pedometer and A2/A3 weight data.
 * Every method has an empty body, so a subclass overrides only what it handles and any other event
 * is dropped. onPacketReceived, onObjectReceived and onPacketSent pass the data as Object, so a
 * receiver must cast it, for example by checking the packet type or using instanceof. The typed
 * methods pass the concrete bean directly.
 */
package com.calrovia.ble;

import com.calrovia.ble.bean.BloodGlucoseData;
import com.calrovia.ble.bean.BloodPressureData;
import com.calrovia.ble.bean.HeightData;
import com.calrovia.ble.bean.KitchenScaleData;
import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.bean.PedometerData;
import com.calrovia.ble.bean.SportNotify;
import com.calrovia.ble.bean.WeightData_A2;
import com.calrovia.ble.bean.WeightData_A3;
import com.calrovia.ble.bean.WeightUserInfo;
import com.calrovia.ble.bean.constant.CallerServiceState;
import com.calrovia.ble.bean.constant.DataSyncingState;
import com.calrovia.ble.bean.constant.DeviceConnectState;
import com.calrovia.ble.bean.constant.PacketProfile;
import com.calrovia.ble.bean.constant.ProductUserInfoType;

/**
 * Main communication data callback interface <br/>
 * 数据通知接口
 * 
 */
public abstract class ReceiveDataCallback {

	/**
	 * 接收设备数据通知
	 * @param dataObject 数据对象
	 * @param packetType 数据类型
	 * @param macAddress 设备mac地址
	 */
	public void onPacketReceived(Object dataObject, PacketProfile packetType, String macAddress) {

	}

	/**
	 * 连接状态通知
	 * 
	 * @param deviceState 当前设备状态
	 * @param macAddress 设备mac地址
	 */
	public void onConnectStateChanged(DeviceConnectState deviceState, String macAddress) {

	}

	/**
	 * 数据对象通知
	 */
	public void onObjectReceived(String macAddress,Object dataObject) {
	}
	/**
	 * 运动数据通知
	 */
	public void onSportNotify(String macAddress, SportNotify sportDada) {

	}
	/**
	 * 同步阶段的状态
	 */
	public void onDataSyncingState(String macAddress, DataSyncingState dataSyncingState, int successRecord) {

	}

	/**
	 * Reports a CallerServiceState change for the device at macAddress; like every method here,
	 * the default implementation ignores it.
	 */
	public void onCallerServiceState(String macAddress, CallerServiceState callerServiceState) {

	}

	/**
	 * 血糖数据
	 */
	public void onBloodGlucoseData(BloodGlucoseData data) {

	}

	/**
	 * 血压数据
	 */
	public void onBloodPressureData(BloodPressureData data) {

	}

	/**
	 * 身高数据
	 */
	public void onHeightData(HeightData data) {

	}

	/**
	 * 厨房秤数据
	 */
	public void onKitchenScaleData(KitchenScaleData data) {

	}

	/**
	 * 计步数据
	 */
	public void onPedometerData(PedometerData data) {

	}

	/**
	 * 设备信息
	 */
	public void onDeviceInfo(LsDeviceInfo device) {

	}

	/**
	 * A2体重数据
	 */
	public void onWeightDataA2(WeightData_A2 data) {

	}
	
	/**
	 * A3体重数据
	 */
	public void onWeightDataA3(WeightData_A3 data) {

	}

	/**
	 * 体重仪用户信息
	 */
	public void onWeightUserInfo(WeightUserInfo userInfo) {

	}
	
	/**
	 * 用户配置
	 */
	@Deprecated
	public void onUserInfoTypeReceived(String macAddress,String key, ProductUserInfoType value){
		
	}
	
	/**
	 * 发送设备数据
	 * @param dataObject 数据对象
	 * @param packetType 数据类型
	 * @param macAddress 设备mac地址
	 */
	public void onPacketSent(Object dataObject, PacketProfile packetType, String macAddress){
		
	}
}
