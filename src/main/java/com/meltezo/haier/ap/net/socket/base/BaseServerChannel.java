/*
 * Wraps one accepted client socket: an optional thread, started by the constructor, polls the
 * input stream every 100 ms and passes each chunk to onDataReceived, while send and sendAndReceive
 * write on the caller's thread under the channel's lock. Send and receive times are recorded for
 * BaseServer's monitor, which uses them to trigger heartbeats and timeouts, and a failed write on
 * a still-open socket calls the subclass's onTimeout. After close the socket reference is null, so
 * further writes return false.
 */
package com.meltezo.haier.ap.net.socket.base;

import com.calsalio.log.Logc;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

public abstract class BaseServerChannel {
    private Socket socket = null;

    private volatile boolean receiving = false;
    private Thread receiveThread = null;

    private long lastSendTime;
    /**
     * Zero until the receive thread starts or sendAndReceive gets a reply; the monitor compares it
     * with the current time.
     */
    private long lastReceiveTime;
    /**
     * sendAndReceive polls retryCount * 10 times at 100 ms; the default 5 gives 50 polls, about 5
     * s.
     */
    private int retryCount = 5;

    /**
     * Because the receive thread starts here, onDataReceived can run before a subclass constructor
     * has finished.
     */
    public BaseServerChannel(Socket socket, boolean startReceiving) {
        this.socket = socket;
        if(startReceiving) {
            startReceiveThread();
        }
    }

    private void startReceiveThread() {
        if(receiveThread == null) {
            receiveThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    receiving = true;
                    lastReceiveTime = System.currentTimeMillis();
                    while(receiving) {
                        // Reading only what available reports keeps the loop from blocking, so
                        // stopping takes effect within one 100 ms sleep.
                        if(isSocketValid()) {
                            try {
                                InputStream is = socket.getInputStream();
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

    private void stopReceiveThread() {
        receiving = false;
        if(receiveThread != null) {
            receiveThread.interrupt();
            receiveThread = null;
        }
    }

    public boolean send(byte[] data) {
        return writeBytes(data);
    }

    /**
     * Returns the first bytes available after a successful write, or null when the write fails or
     * the polls run out.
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

    protected abstract void sendHeartbeat();

    protected abstract void onDataReceived(byte[] data);

    protected abstract void onTimeout();

    protected synchronized boolean writeBytes(byte[] data) {
        if (isSocketValid()) {
            try {
                OutputStream os = socket.getOutputStream();
                if(os != null) {
                    os.write(data);
                    os.flush();
                    lastSendTime = System.currentTimeMillis();
                    return true;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Reached when the stream is null or the write threw; onTimeout runs while this
            // channel's lock is still held.
            onTimeout();
            Logc.debug("DeviceServerChannel", "write data exception! data = " + new String(data));
        }
        return false;
    }

    public void close() {
        // The receive thread is stopped before the socket is closed; the interrupt cuts its
        // current sleep short.
        stopReceiveThread();
        if(isSocketValid()) {
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // After this, writeBytes returns false without calling onTimeout.
        socket = null;
    }

    public boolean isSocketValid() {
        if (socket == null || socket.isClosed()) {
            return false;
        } else {
            return true;
        }
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public long getLastReceiveTime() {
        return lastReceiveTime;
    }

    public long getLastSendTime() {
        return lastSendTime;
    }

    private void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

}
