package com.meltezo.haier.ap.net.socket.model;

import com.meltezo.haier.ap.net.socket.callback.OnSendDataListener;

/**
 * One packet queued on a socket channel: the bytes to write and who hears whether they went out.
 */
public class PacketBuffer {
    private final byte[] data;
    private final OnSendDataListener onSendDataListener;

    public PacketBuffer(byte[] data, OnSendDataListener onSendDataListener) {
        this.data = data;
        this.onSendDataListener = onSendDataListener;
    }

    public byte[] getData() {
        return data;
    }

    public OnSendDataListener getOnSendDataListener() {
        return onSendDataListener;
    }
}
