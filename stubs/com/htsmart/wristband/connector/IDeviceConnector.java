package com.htsmart.wristband.connector;

import android.bluetooth.BluetoothDevice;

import cn.imengya.bluetoothle.connector.TryTimeStrategy;
import com.htsmart.wristband.bean.IWristbandUser;

/**
 * Stand-in for the HTSmart wristband SDK (com.htsmart.wristband / cn.imengya.bluetoothle, a vendor jar no registry serves): the connection to the band.
 */
public interface IDeviceConnector {

    void setTryTimeStrategy(TryTimeStrategy strategy);

    void addConnectorListener(ConnectorListener listener);

    void removeConnectorListener(ConnectorListener listener);

    boolean isConnect();

    void close();

    void connectWithLogin(BluetoothDevice device, IWristbandUser user);

    void connectWithBind(BluetoothDevice device, IWristbandUser user);
}
