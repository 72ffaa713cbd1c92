package com.ixtero.easylink.localjni;

/**
 * 用于监听设备状态变化的回调函数，用于上层接收设备的状态信息并处理
 */
public interface StatusCallBack {
    /**
     * 设备状态变化后的回调
     * @param stateRaw 设备状态数据
     */
    void onStateChanged(DevStateRaw stateRaw);
}
