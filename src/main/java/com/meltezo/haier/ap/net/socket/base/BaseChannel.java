/*
 * Keeps one TCP client connection and writes to it either directly on the caller's thread or
 * through a queue drained by the channel's own thread, which the constructor starts. Both write
 * paths lock the channel, so queued and direct writes never interleave; both stamp lastSendTime on
 * success and call the subclass's reconnect on failure. Subclasses open the socket and run
 * receiving and heartbeats over the shared socket, flags and timestamps.
 */
package com.meltezo.haier.ap.net.socket.base;

import android.util.Log;

import com.meltezo.haier.ap.net.socket.callback.OnSendDataListener;
import com.meltezo.haier.ap.net.socket.model.PacketBuffer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 通信连接通道基类
 * 提供功能:socket连接状态维持、socket数据异步发送
 */
public abstract class BaseChannel extends Thread {
    protected final static String logTag = BaseChannel.class.getSimpleName();
    protected String host;
    protected int port;

    protected boolean autoConnect = true;
    protected Socket socket = null;

    private volatile boolean running = false;
    /**
     * Unbounded, so enqueue never waits and offer fails only once Integer.MAX_VALUE packets are
     * waiting.
     */
    private BlockingQueue<PacketBuffer> sendQueue = new LinkedBlockingQueue<PacketBuffer>();
    protected boolean receiveEnabled = true;      //是否需要接收数据
    protected long receiveTimeout = 1000*70;   //接收数据超时，0代表不检测
    protected long lastSendTime;
    protected long lastReceiveTime;
    protected long heartbeatInterval = 1000*10;   //心跳间隔时间
    /**
     * sendAndReceive polls retryCount * 10 times at 100 ms, so the default 5 gives 50 polls, about
     * 5 s.
     */
    protected int retryCount = 5;                 //等待回复的时间（秒），每100毫秒检查一次

    protected int socketTimeout = 1000*10;   //socket超时时间
    protected volatile boolean connected = false;   //通道连接状态
    protected volatile boolean connecting = false;      //正在连接

    protected abstract void sendHeartbeat();

    protected abstract void onDataReceived(byte[] data);

    protected abstract void reconnect();

    /**
     * The queue thread starts as the constructor's last step, so packets can be queued before any
     * connection exists; each one taken while no socket is valid is reported to its listener as
     * failed.
     */
    public BaseChannel(String host, int port, boolean autoConnect) {
        this.host = host;
        this.port = port;
        this.autoConnect = autoConnect;
        //启动发送队列线程
        this.start();
    }

    @Override
    public void run() {
        super.run();
        running = true;
        //不断获取发送队列的包
        while (running) {
            try {
                sendPacket(sendQueue.take());
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Writes only to a socket that has ever connected; unlike the other write paths it neither
     * stamps lastSendTime nor reconnects, and an IOException reaches the caller.
     */
    protected void writeToSocket(Socket socket, byte[] data) throws IOException {
        if (socket != null && socket.isConnected()) {
            OutputStream os = socket.getOutputStream();
            os.write(data);
            os.flush();
        }
    }

    //把数据包加入到发送队列中
    public void enqueue(PacketBuffer packetBuffer) {
        if (!sendQueue.offer(packetBuffer)) {
            Log.e(logTag, "dataQueue offer failed");
        }
    }

    public boolean send(byte[] data) {
        return writeBytes(data);
    }

    /**
     * Calls the packet's listener, if set, once per call: onSuccess with lastSendTime in
     * milliseconds as decimal text, or onFailed when the socket is invalid or the write fails.
     */
    protected synchronized void sendPacket(PacketBuffer packetBuffer) {
        OnSendDataListener listener = packetBuffer.getOnSendDataListener();
        if (isSocketValid()) {
            try {
                //发送数据
                OutputStream os = socket.getOutputStream();
                if (os != null) {
                    os.write(packetBuffer.getData());
                    os.flush();
                    //更新发送时间
                    lastSendTime = System.currentTimeMillis();
                    if (listener != null) {
                        listener.onSuccess(String.valueOf(lastSendTime));
                    }
                    return;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            //写失败,尝试重连
            reconnect();
        }
        if (listener != null) {
            listener.onFailed("socket exception");
        }

    }

    protected synchronized boolean writeBytes(byte[] data) {
        if (isSocketValid()) {
            try {
                //发送数据
                OutputStream os = socket.getOutputStream();
                if (os != null) {
                    os.write(data);
                    os.flush();
                    //更新发送时间
                    lastSendTime = System.currentTimeMillis();
                    Log.e(logTag, "llll-write: " + new String(data));
                    return true;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            //写失败,尝试重连
            reconnect();
        }
        return false;
    }

    /**
     * 关闭连接
     */
    public void close() {
        if (isSocketValid()) {
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // With the reference cleared, isSocketValid returns false, so later writes fail at once.
        socket = null;
        running = false;
        // The interrupt wakes the queue thread from take so it sees running is false.
        interrupt();
    }

    /**
     * socket是否有效
     */
    public boolean isSocketValid() {
        if (socket == null || socket.isClosed()) {
            return false;
        } else {
            return true;
        }
    }

    public boolean isConnected() {
        return connected;
    }

    public void setReceiveEnabled(boolean receiveEnabled) {
        this.receiveEnabled = receiveEnabled;
    }

    public void setReceiveTimeout(long receiveTimeout) {
        this.receiveTimeout = receiveTimeout;
    }

    public void setHeartbeatInterval(long heartbeatInterval) {
        this.heartbeatInterval = heartbeatInterval;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public void setSocketTimeout(int socketTimeout) {
        this.socketTimeout = socketTimeout;
    }

    /**
     * An interrupt only ends the current sleep early; the exception is swallowed and the flag
     * cleared, so loops stop through their own flags.
     */
    public static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

}
