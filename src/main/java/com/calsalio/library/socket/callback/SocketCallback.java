package com.calsalio.library.socket.callback;

/**
 * Data received on a connected socket.
 */
public interface SocketCallback {

    void onData(String address, byte[] data);

    void onError(Exception exception);
}
