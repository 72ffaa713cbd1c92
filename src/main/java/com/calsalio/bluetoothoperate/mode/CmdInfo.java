package com.calsalio.bluetoothoperate.mode;

import com.calsalio.bluetoothbase.callback.IBleCallback;

/**
 * One command for a pipe: its id, the bytes to send, the callback that hears the result, its timeout
 * and retries, and (for replies) the bytes received.
 */
public class CmdInfo {
    private int cmd;
    private Object data;
    private Object receivedData;
    private IBleCallback callback;
    private int timeout;
    private int retryCount;
    private long time = System.currentTimeMillis();
    private long delay;
    private final java.util.concurrent.atomic.AtomicBoolean sync = new java.util.concurrent.atomic.AtomicBoolean();
    private String mac;
    private byte[] body;
    private Object result;
    private Object sendData;
    private int operationTime;

    public CmdInfo() {
    }

    /**
     * A command whose result goes to the callback.
     */
    public CmdInfo(IBleCallback callback) {
        this.callback = callback;
    }

    /** The data part of the device's frame. */
    public byte[] getBody() {
        return body;
    }

    public CmdInfo setBody(byte[] body) {
        this.body = body;
        return this;
    }

    /** What the command came to: the JSON the data decodes to, a value read, or a listener. */
    public Object getResult() {
        return result;
    }

    public CmdInfo setResult(Object result) {
        this.result = result;
        return this;
    }

    /** What to send: the data part of the frame (bytes), or for a history request its listener. */
    public Object getSendData() {
        return sendData;
    }

    public CmdInfo setSendData(Object sendData) {
        this.sendData = sendData;
        return this;
    }

    /** When the device should carry the command out (seconds from now); 0 at once. */
    public int getOperationTime() {
        return operationTime;
    }

    public CmdInfo setOperationTime(int operationTime) {
        this.operationTime = operationTime;
        return this;
    }

    public int getCmd() {
        return cmd;
    }

    public CmdInfo setCmd(int cmd) {
        this.cmd = cmd;
        return this;
    }

    /**
     * The command id a task asks the device to run (same as setCmd).
     */
    public CmdInfo setCmdType(int cmdType) {
        return setCmd(cmdType);
    }

    public Object getData() {
        return data;
    }

    public CmdInfo setData(Object data) {
        this.data = data;
        return this;
    }

    public Object getReceivedData() {
        return receivedData;
    }

    public CmdInfo setReceivedData(Object receivedData) {
        this.receivedData = receivedData;
        return this;
    }

    /** The data a read brought back (same as the received data). */
    public CmdInfo setResponse(Object response) {
        return setReceivedData(response);
    }

    public IBleCallback getCallback() {
        return callback;
    }

    public CmdInfo setCallback(IBleCallback callback) {
        this.callback = callback;
        return this;
    }

    public int getTimeout() {
        return timeout;
    }

    public CmdInfo setTimeout(int timeout) {
        this.timeout = timeout;
        return this;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public CmdInfo setRetryCount(int retryCount) {
        this.retryCount = retryCount;
        return this;
    }

    /**
     * When the command is due: its creation time plus the delay it was queued with.
     */
    public long getTime() {
        return time + delay;
    }

    public long getDelay() {
        return delay;
    }

    public void setDelay(long delay) {
        this.delay = delay;
    }

    /**
     * Set on the marker of a blocking read, whose data goes to the waiting caller, not to a callback.
     */
    public java.util.concurrent.atomic.AtomicBoolean getSync() {
        return sync;
    }

    public void setSync(boolean sync) {
        this.sync.set(sync);
    }

    public String getMac() {
        return mac;
    }

    public CmdInfo setMac(String mac) {
        this.mac = mac;
        return this;
    }

    @Override
    public String toString() {
        return "CmdInfo{cmd=" + cmd + ", mac=" + mac + ", timeout=" + timeout + '}';
    }
}
