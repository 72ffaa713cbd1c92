package com.galdarix.uhome.usdk.api.interfaces;

import com.galdarix.uhome.usdk.api.uSDKDevice;
import com.galdarix.uhome.usdk.api.uSDKDeviceAlarm;
import com.galdarix.uhome.usdk.api.uSDKDeviceAttribute;
import com.galdarix.uhome.usdk.api.uSDKDeviceStatusConst;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 *     设备监听
 * </pre>
 */

public interface IuSDKDeviceListener {

    /**
     * 设备变化
     *
     * @param device 设备实例
     */
    void onDeviceChanged(uSDKDevice device);

    /**
     * 设备状态变化
     *
     * @param device 设备实例
     * @param status 状态类型
     * @param code   类型对应返回
     */
    void onDeviceStatusChanged(uSDKDevice device, uSDKDeviceStatusConst status, int code);

    /**
     * 子设备变化
     *
     * @param device 设备实例
     * @param subDevices 子设备列表
     */
    void onSubDevicesChanged(uSDKDevice device, ArrayList<uSDKDevice> subDevices);


    /**
     * 设备报警
     *
     * @param device    设备
     * @param alarmInfo 报警信息
     */
    void onDeviceAlarm(uSDKDevice device, List<uSDKDeviceAlarm> alarmInfo);


    /**
     * 设备状态改变时的回调接口
     * 通过指定的设备实例，获取全部改变过的属性信息
     *
     * @param device 设备实例
     * @param code   改变过的属性列表
     */
    void onDeviceAttributesChanged(uSDKDevice device, List<uSDKDeviceAttribute> code);
}
