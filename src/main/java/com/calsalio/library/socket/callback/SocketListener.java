package com.calsalio.library.socket.callback;

/**
 * A peer that connected to a listening port, or why listening stopped.
 */
public interface SocketListener {

    void onAccept(String address, int port);

    void onError(Exception exception);
}
