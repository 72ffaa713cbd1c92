package com.zalrivia.library.ble.android.common;

/**
 * 写回调
 * 
 */
public interface IWriteListener {

    /**
     * 写入数据对应同步回调方法
     */
    void onWritten();
	
}
