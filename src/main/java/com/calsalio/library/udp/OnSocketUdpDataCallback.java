/*
 * Generic receiver for data arriving from the UDP socket module.
 */
package com.calsalio.library.udp;

/**
 * 对于Scan这一类每次发送广播包之前都设置该对象毫无意义
 */
public interface OnSocketUdpDataCallback<T>{
    void onDataReceived(T data);
}
