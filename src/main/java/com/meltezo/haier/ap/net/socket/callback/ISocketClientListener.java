/*
 * Callback for client socket connection results, connection completion and received bytes.
 */
package com.meltezo.haier.ap.net.socket.callback;

public interface ISocketClientListener {
    void onConnectionResult(String ipAddress, boolean success);
    void onConnected();
    void onDataReceived(String ipAddress, byte[] data);
}
