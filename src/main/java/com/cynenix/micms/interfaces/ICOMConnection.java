/*
 * IConnection variant that connects with a Context and Handler, sends raw byte arrays, loads a
 * File and starts or stops acquisition.
 */
package com.cynenix.micms.interfaces;

import android.content.Context;
import android.os.Handler;

import java.io.File;

public interface ICOMConnection extends IConnection {

    void loadFile(final File file);

    void send(byte[] bytes);

    ICOMConnection connect(Context context, Handler handler);

    boolean isConnected();

    void disconnect();

    void startAcquisition();

    void stopAcquisition();
}
