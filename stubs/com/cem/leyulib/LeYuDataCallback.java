package com.cem.leyulib;

/**
 * Stand-in for the LeYu thermometer parser SDK (com.cem.leyulib, a vendor aar no registry serves): the
 * callback that receives each decoded object (LeYuRealData or LeYuDataLog).
 */
public interface LeYuDataCallback {

    void onData(Object obj);
}
