/*
 * IConnection contract whose connect, setSurfaceView, addWatcher and enable return the connection,
 * so calls chain. Beyond that it covers picking a device by address, sending text or key-value
 * pairs, acquisition control, state and teardown.
 */
package com.cynenix.micms.interfaces;

import android.content.Context;
import android.view.SurfaceView;

public interface IBLEConnection extends IConnection {
    IBLEConnection connect(Context context, ConnectCallBack callBack);

    IBLEConnection setSurfaceView(SurfaceView surfaceView);

    IBLEConnection addWatcher(IBLEWatcher watcher);

    void send(String content);

    void sendKeyValue(String key, String value);

    void disconnect();

    void selectDevice(String address);

    void startAcquisition();

    void stopAcquisition();

    void startReceiving();

    int getState();

    void reset();

    void release();

    IBLEConnection enable();

    void close();
}
