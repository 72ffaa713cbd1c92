/*
 * Delivers bytes that arrive on a read (notification) channel once it is open.
 */
package com.zalrivia.library.ble.android.common;

/**
 * 打开读通道后，底层数据回调
 * 
 */
public interface IReadListener {

    void onDataReceived(byte[] data);
	
}
