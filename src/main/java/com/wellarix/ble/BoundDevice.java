/*
 * Declares how one bound SmartDevice is saved, read back and cleared, and how its bind state is
 * reported.
 */
package com.wellarix.ble;

import android.content.Context;

import com.wellarix.entity.SmartDevice;

public interface BoundDevice {
    //绑定设备
    public void bindDevice(SmartDevice sd);
    //读取绑定的设备
    public SmartDevice getBoundDevice();
    //解绑
    public void unbindDevice();
    //查看绑定的状态
    public int getBindState(Context context);
}
