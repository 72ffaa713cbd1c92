/*
 * Listener contract for socket owners: status changes carry the connection id and session key, and
 * messages of type T carry the connection id and MAC address.
 */
package com.dorlavex.yaokansdk.sk;

public interface SocketCallback<T> {
    byte STATE_ERROR = 0;
    byte STATE_OFFLINE = 0;
    byte STATE_ONLINE = 1;

    /**
     * Socket状态改变
     *
     * @param status       0:断线
     */
    void onStatusChanged(int status, int connectionId, String sessionKey);

    void onMessage(T msg, int connectionId, String macAddress);
}
