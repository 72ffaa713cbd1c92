/*
 * Declares the commands sent to the device: read the current temperature, read a given count of
 * history records, or read the date.
 */
package com.meltezo.iccur.callback;

import com.meltezo.ble.base.callback.IBleSendCmd;

public interface ICcurSendCmd extends IBleSendCmd {
    void getTemper();
    void getHistoryTemperatures(String count);
    void getDate();

}
