/*
 * Wraps one phone socket that has passed the handshake. Each received chunk is split into trimmed,
 * non-empty lines, and each line goes to the listener tagged with the phone id. A timeout is
 * reported as that phone disconnecting.
 */
package com.meltezo.haier.ap.net.socket;

import com.meltezo.haier.ap.net.socket.base.BaseServerChannel;
import com.meltezo.haier.ap.net.socket.callback.ISocketServerListener;
import com.calsalio.log.Logc;

import java.net.Socket;

public class PhoneServerChannel extends BaseServerChannel {
    private static final String TAG = "PhoneSockeChannel";
    private ISocketServerListener listener = null;
    private String phoneId;

    public PhoneServerChannel(Socket socket, String id, ISocketServerListener listener) {
        super(socket, true);
        this.phoneId = id;
        this.listener = listener;
    }

    @Override
    public void sendHeartbeat() {

    }

    @Override
    public void onDataReceived(byte[] data) {
        String text = new String(data);
        Logc.log(TAG, " phone socket: " + phoneId + " read data = " + text);
        String[] dataArray = text.split("\n");
        for (String item : dataArray){
            item = item.trim();
            // Trimming turns a bare "\r" or blank line into an empty string, and such lines are
            // not forwarded.
            if (item.length() > 0) {
                listener.onClientData(phoneId, item.getBytes());
            }
        }
    }

    @Override
    public void onTimeout() {
        // The listener is told by phone id, the same key the server uses for this channel.
        listener.onClientDisconnected(phoneId);
    }
}
