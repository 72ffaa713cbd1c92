/*
 * Declares a socket connection over addresses of type T, where Q is both the config and the data
 * written. connect reports through socket and status callbacks, listen takes a port and listener,
 * and isOpen and close cover the connection itself.
 */
package com.calsalio.library.socket;

import com.calsalio.library.socket.callback.SocketCallback;
import com.calsalio.library.socket.callback.SocketListener;
import com.calsalio.library.socket.callback.StatusCallback;

public interface SocketConnection<T, Q> {

    boolean checkAddress(String address);

    void connect(T address, SocketCallback socketCallback, StatusCallback statusCallback);

    void listen(int port, SocketListener socketListener);

    boolean isConnected(T address);

    void disconnect(String address);

    void removeDevice(T address);

    void stopScan();

    void write(Q data);

    boolean isOpen();

    void close();

    void setConfig(Q config);
}
