/*
 * Connects to host and port, runs the subclass handshake over the fresh socket, and only then
 * marks the channel connected and, if receiving is enabled, starts a thread that polls the input
 * stream every 100 ms and passes each chunk to onDataReceived. A separate heartbeat thread, which
 * the caller must start, checks every 5 s: it reconnects while the socket is invalid or nothing
 * has arrived for receiveTimeout, and sends a heartbeat once heartbeatInterval passes without
 * writes. sendAndReceive offers a blocking request and reply over the same stream.
 */
package com.meltezo.haier.ap.net.socket.base;

import android.util.Log;

import com.calsalio.log.Logc;

import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;

public abstract class BaseClientChannel extends BaseChannel {
    private volatile boolean receiving = false;
    private volatile boolean heartbeating = false;
    private Thread receiveThread = null;
    private Thread heartbeatThread = null;

    public BaseClientChannel(String host, int port, boolean autoConnect) {
        super(host, port, autoConnect);
    }

    //连接到服务器
    public synchronized boolean connect() {
        // Every return path clears connecting again.
        connecting = true;
        // Any earlier socket is closed first, so a reconnect replaces it rather than leaving it
        // open.
        if(socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                Logc.e("BaseClientChannel", "llll-methed connectToHost : mSocket close exception !");
                e.printStackTrace();
            }
        }
        socket = null;
        try {
            // The Socket constructor blocks until the connection is made or fails; on failure
            // socket stays null and connect returns false. The timeout set next covers reads only.
            socket = new Socket(host, port);
            socket.setSoTimeout(socketTimeout);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if(socket != null) {
            //握手
            if(handshake()){
                connected = true;
                // startReceiveThread creates a thread only once, so after a reconnect the existing
                // thread keeps polling and reads the new socket through the shared field.
                if(receiveEnabled) {
                    startReceiveThread();
                }
                connecting = false;
                Log.e("BaseClientChannel", "llll-create socket success !");
                return true;
            }else{
                // A rejected handshake closes and drops the socket so isSocketValid reports false.
                if(socket!=null){
                    try {
                        socket.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                socket=null;
            }

        }
        connecting = false;
        return false;
    }

    private void startReceiveThread() {
        if(receiveThread == null) {
            receiveThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    receiving = true;
                    lastReceiveTime = System.currentTimeMillis();
                    while(receiving) {
                        if(isSocketValid()) {
                            try {
                                InputStream is = socket.getInputStream();
                                // Reading only what available reports keeps the loop from
                                // blocking, so receiving can be stopped within one 100 ms sleep;
                                // chunks follow arrival, not message boundaries.
                                int len = is.available();
                                if(len > 0) {
                                    byte[] buffer = new byte[len];
                                    is.read(buffer);
                                    lastReceiveTime = System.currentTimeMillis();
                                    onDataReceived(buffer);
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        sleep(100);
                    }
                }
            });
            receiveThread.start();
        }
    }

    public void stopReceiveThread() {
        receiving = false;
        if(receiveThread != null) {
            receiveThread.interrupt();
            receiveThread = null;
        }
    }

    /**
     * Worked timing with the defaults: the loop wakes every 5 s, so a heartbeat goes out 10 to 15
     * s after the last write, and a silent peer is dropped 70 to 75 s after the last received
     * bytes.
     */
    public void startHeartbeat() {
        if(heartbeatThread == null) {
            heartbeatThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    heartbeating = true;
                    while(heartbeating) {
                        if(!isSocketValid()) {
                            connected = false;
                            reconnect();
                        } else {
                            long now = System.currentTimeMillis();
                            //发送心跳包
                            if(now - lastSendTime > heartbeatInterval) {
                                sendHeartbeat();
                            }
                            //socket超时,断开重连
                            if(receiveTimeout != 0 && now - lastReceiveTime > receiveTimeout) {
                                connected = false;
                                reconnect();
                            }
                        }
                        sleep(1000 * 5);
                    }
                }
            });
            heartbeatThread.start();
        }
    }

    public void stopHeartbeat() {
        heartbeating = false;
        if(heartbeatThread != null) {
            heartbeatThread.interrupt();
            heartbeatThread = null;
        }
    }

    /**
     * 发送数据并等待回复
     */
    public synchronized byte[] sendAndReceive(byte[] data) {
        if(writeBytes(data)) {
            int counter = 0;
            while(counter++ < retryCount * 10) {
                if(isSocketValid()) {
                    try {
                        InputStream is = socket.getInputStream();
                        int len = is.available();
                        if(len > 0) {
                            byte[] buffer = new byte[len];
                            is.read(buffer);
                            lastReceiveTime = System.currentTimeMillis();
                            return buffer;
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                sleep(100);
            }
        }
        return null;
    }

    @Override
    public void close() {
        super.close();
        stopReceiveThread();
        stopHeartbeat();
    }



    //子类实现socket握手接口，也就是第一个消息交互过程
    protected abstract boolean handshake();

    //子类实现读取消息的方法
    protected abstract String readResponse(Socket socket, int timeout) throws IOException;

}
