/*
 * Declares the callbacks that deliver one current temperature reading as text and a list of stored
 * history records.
 */
package com.meltezo.iccur.callback;

import com.meltezo.ble.base.callback.IBleDataCallback;
import com.eltetix.bean.DataObject;

import java.util.ArrayList;

public interface ICcurDataCallback extends IBleDataCallback {
    void onTemper(String  temper);
    void onHistoryTemperatures(ArrayList<DataObject> temperatures);
}
