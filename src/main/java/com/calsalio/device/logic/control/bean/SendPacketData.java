package com.calsalio.device.logic.control.bean;

import com.calsalio.device.logic.control.callback.ICtrlCallback;

/**
 * A command waiting in the send strategy: its JSON (or other packet), raw data that replaces it, the
 * command type and the callback for the outcome.
 */
public class SendPacketData<T> implements Cloneable {
    private T packet;
    private Object data;
    private int type;
    private ICtrlCallback callback;

    public SendPacketData(T packet, ICtrlCallback callback) {
        this.packet = packet;
        this.callback = callback;
    }

    public T getPacket() {
        return packet;
    }

    /** the packet as JSON text */
    public String getJson() {
        return packet == null ? null : packet.toString();
    }

    public Object getData() {
        return data;
    }

    public SendPacketData<T> setData(Object data) {
        this.data = data;
        return this;
    }

    public int getType() {
        return type;
    }

    public SendPacketData<T> setType(int type) {
        this.type = type;
        return this;
    }

    public ICtrlCallback getCallback() {
        return callback;
    }

    @SuppressWarnings("unchecked")
    @Override
    public SendPacketData<T> clone() {
        try {
            return (SendPacketData<T>) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
