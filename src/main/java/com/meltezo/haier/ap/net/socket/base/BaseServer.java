/*
 * Listens on one TCP port and hands each accepted socket to the subclass's onClientConnected on
 * its own thread, with a static lock making those calls run one at a time across every server in
 * the process. Per-client channels kept in the public channels map by string id are watched by a
 * monitor thread, started separately after start3, which every 10 s asks idle channels to send a
 * heartbeat and calls onTimeout on channels that are silent or whose socket is no longer valid.
 * stop ends both threads, closes every channel and then the server socket, and drops the map.
 */
package com.meltezo.haier.ap.net.socket.base;

import com.calsalio.log.Logc;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 通信服务端基类
 *
 * 1.启动后监听特定端口，收到TCP连接请求，socket连接成功。
 */
public abstract class BaseServer {
    private final static String logTag = BaseServer.class.getSimpleName();
    private int port;

    /**
     * Static, so it is shared by every BaseServer in the process; getChannelCount only tries it
     * and never waits.
     */
    private static final Lock lock = new ReentrantLock();

    private long receiveTimeout = 1000*30;
    private long sendIdleTimeout = 1000*10;
    protected int socketTimeout = 1000*15;

    private ServerSocket serverSocket = null;
    /**
     * A ConcurrentHashMap, so the monitor can iterate while entries are added or removed without a
     * ConcurrentModificationException; stop sets it to null.
     */
    public Map<String, BaseServerChannel> channels = new ConcurrentHashMap<>();

    private volatile boolean accepting = false;
    private volatile boolean monitoring = false;
    private Thread monitorThread = null;
    private Thread acceptThread = null;
    protected volatile boolean busy = false;

    public BaseServer(int port) {
        this.port = port;
    }

    /**
     * Returns false if the server socket is already open or the port cannot be bound; only a fresh
     * open starts the accept thread.
     */
    public boolean start3() {
        if(openServerSocket()) {
            //接受client的连接
            startAcceptThread();
            return true;
        }
        return false;
    }

    /**
     * 创建服务端socket
     */
    private boolean openServerSocket() {
        if(serverSocket == null) {
            try {
                serverSocket = new ServerSocket(port);
                return true;
            } catch (IOException e) {
                e.printStackTrace();
            }
            serverSocket = null;
        }
        return false;
    }

    /**
     * 启动心跳和超时检测并异步执行
     */
    public void startMonitor() {
        // Must follow a successful start3, since the loop ends at once while isRunning is false;
        // an ended loop leaves monitorThread set, so a new monitor starts only after stopMonitor.
        if(monitorThread == null) {
            monitorThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    monitoring = true;
                    while(monitoring && isRunning()) {
                        long now = System.currentTimeMillis();
                        if(channels != null && channels.size() > 0) {
                            for(String did : channels.keySet()) {
                                BaseServerChannel channel = channels.get(did);
                                // The key set is weakly consistent, so a channel removed during
                                // the walk can come back null here.
                                if(channel != null) {
                                    if (channel.isSocketValid()) {
                                        // Worked timing with the defaults: checks run every 10 s,
                                        // so a heartbeat goes out 10 to 20 s after the last write,
                                        // and 30 to 40 s of silence trigger onTimeout.
                                        if (now - channel.getLastSendTime() > sendIdleTimeout) {
                                            channel.sendHeartbeat();
                                        }
                                        //socket超时断开
                                        if (now - channel.getLastReceiveTime() > receiveTimeout) {
                                            // This loop does not remove the map entry, so a
                                            // channel that stays silent or invalid gets onTimeout
                                            // again each cycle.
                                            channel.onTimeout();
                                            Logc.e(logTag, "sokcet timeout : " + (now - channel.getLastReceiveTime()));
                                        }
                                    } else {
                                        channel.onTimeout();
                                        Logc.e(logTag, "sokcet is not running!");
                                    }
                                }
                            }
                        }
                        sleep(1000*10);
                    }
                }
            });
            monitorThread.start();
        }
    }

    public void stopMonitor() {
        monitoring = false;
        if(monitorThread != null) {
            monitorThread.interrupt();
            monitorThread = null;
        }
    }

    /**
     * 不断等待并接受来自客户端的连接
     */
    private void startAcceptThread() {
        if(acceptThread == null) {
            acceptThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    accepting = true;
                    Socket socket = null;
                    //不断循环获取客户端连接
                    // 服务端代码就是维护一个 ServerSocket 并不断的调用 accept() 方法获取 clientSocket，
                    // 表示服务与某个客户端的连接，然后通过 clientSocket 的输入输出流和目标客户端进行交流
                    while(accepting && isRunning()) {
                        try {
                            // accept blocks and is not woken by the interrupt from
                            // stopAcceptThread; stop closing the server socket makes it throw, and
                            // the loop then exits because isRunning is false.
                            socket = serverSocket.accept();
                            // Set before the handler thread starts so getChannelCount reports at
                            // least one channel while a client is being set up.
                            busy = true;
                            if(socket != null) {
                                final Socket socketFinal = socket;
                                //当每连接一个客户端，就会新开一个线程
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            lock.lock();
                                            onClientConnected(socketFinal);
                                        } finally {
                                            // The finally releases the lock and clears busy even
                                            // when onClientConnected throws.
                                            lock.unlock();
                                            busy = false;
                                        }
                                    }
                                }).start();
                            } else {
                                busy = false;
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            acceptThread.start();
        }
    }

    private void stopAcceptThread() {
        accepting = false;
        if(acceptThread != null) {
            acceptThread.interrupt();
            acceptThread = null;
        }
    }

    public boolean isRunning() {
        return (serverSocket != null && !serverSocket.isClosed());
    }

    /**
     * 停止
     */
    public void stop() {
        // Threads are stopped first, then the channels closed, and the server socket closed last,
        // which unblocks the accept thread; nulling channels makes later lookups find nothing.
        stopAcceptThread();
        stopMonitor();
        closeAllChannels();
        if(isRunning()) {
            try {
                serverSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        serverSocket = null;
        channels = null;
    }

    //关闭所有的连接
    public void closeAllChannels() {
        if(channels != null && channels.size() > 0) {
            for(String did : channels.keySet()) {
                closeChannel(did);
            }
        }
    }

    //关闭某个连接
    public void closeChannel(String did) {
        BaseServerChannel channel = getChannel(did);
        if(channel != null) {
            channel.close();
            channels.remove(did);
        }
    }

    public int getChannelCount() {
        // Reports 1 while a client is being set up or the lock is held, instead of waiting;
        // otherwise the map size, e.g. 2 with two registered channels.
        if(busy) {
            return 1;
        }
        if(lock.tryLock()) {
            try {
                if (channels == null) {
                    return 0;
                } else {
                    return channels.size();
                }
            } finally {
                lock.unlock();
            }
        }
        return 1;
    }

    public BaseServerChannel getChannel(String did) {
        if(channels != null && channels.containsKey(did)) {
            return channels.get(did);
        }
        return null;
    }

    public void setReceiveTimeout(long receiveTimeout) {
        this.receiveTimeout = receiveTimeout;
    }

    public void setSendIdleTimeout(long sendIdleTimeout) {
        this.sendIdleTimeout = sendIdleTimeout;
    }

    public void setSocketTimeout(int socketTimeout) {
        this.socketTimeout = socketTimeout;
    }

    protected void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on its own per-client thread while the static lock is held.
     */
    protected abstract void onClientConnected(Socket socket);

    protected abstract void writeData(Socket socket, byte[] bytes) throws IOException;

    protected abstract String readMessage(Socket socket, int timeout) throws IOException;
}
