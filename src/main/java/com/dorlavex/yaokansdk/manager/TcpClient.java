/*
 * Keeps one TCP connection to a given host and port. ConnectThread opens it in the background,
 * then loops on blocking 1024-byte reads and hands each chunk to the SocketCallback. The default
 * callback set by the full constructor sends the register packet from getRegisterCode once
 * connected. It then forwards each received chunk as text to LanManager for the device and
 * dispatches ConfigTake events through Yaokan. connect starts the thread, while sendBytes and
 * sendString write to the shared output stream on short-lived threads. disconnect sets closed,
 * closes the streams and socket, and interrupts the thread.
 */
package com.dorlavex.yaokansdk.manager;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.dorlavex.yaokansdk.model.AppRegister;
import com.dorlavex.yaokansdk.model.YkMessage;
import com.dorlavex.yaokansdk.model.e.MsgType;
import com.dorlavex.yaokansdk.utils.Logger;
import com.dorlavex.yk.YKTools;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.Socket;

public class TcpClient {
    String tag = "Ykk_Socket";
    private String host;//ip of the remote server
    private int port;//port of the remote server
    private String deviceId;
    private String appKey;
    private String extra;//其他信息，可空

    private Socket socket;
    private OutputStream output;
    private InputStream input;
    /**
     * Set by disconnect and reset when a new socket connects; the read loop checks it before each
     * read.
     */
    private boolean closed = false;

    private ConnectThread connectThread;//socket连接线程
    /**
     * The full constructor installs a default callback; setCallback replaces it as a whole.
     */
    private SocketCallback callback = null;//连接回调
    /**
     * Set by each sendBytes call and passed to onDataReceived, so received data is tagged with the
     * dataType of the most recent send.
     */
    private int dataType = -1;
    private int type;

    //1.连接和读数据返回
    private class ConnectThread extends Thread {
        private String host;
        private int port;

        public ConnectThread(String host, int port) {
            this.host = host;
            this.port = port;
        }

        @Override
        public void run() {
            Log.d(tag, "SocketThread start ");
            super.run();
            try {
                if (socket != null) {//防止误操作多次连接
                    socket.close();
                    socket = null;
                }

                InetAddress inetAddress = InetAddress.getByName(host);
                // The Socket constructor connects synchronously with no explicit timeout; an
                // unknown host or a refused connection arrives as IOException in the catch below.
                socket = new Socket(inetAddress, port);
                if (!isConnected()) {
                    callback.onConnectFailed();
                    Log.e(tag, "SocketThread connect fail");
                    return;
                }
                output = socket.getOutputStream();
                input = socket.getInputStream();
                closed = false;//连接后重置标识位
                callback.onConnected();
            } catch (IOException e) {
                // A failed connect calls onConnectFailed and ends the thread before any ConfigTake
                // event is sent.
                callback.onConnectFailed();
                Log.e(tag, "SocketThread connect io exception = " + e.getMessage());
                e.printStackTrace();
                return;
            }

            Log.d(tag, "SocketThread connect over ");
            if (Yaokan.getInstance() != null) {
                // Code 4 with the deviceId reports that the connection is up; code 5 follows later
                // for each received message.
                Yaokan.getInstance().dispatchEvent(MsgType.ConfigTake, new YkMessage(4, deviceId, null), null);
            }

            //连接成功且没有被断开时循环
            final Socket current = socket;
            while (isConnected() && !closed && !isInterrupted()) {
                try {
                    // A new buffer is made on each pass. A message longer than 1024 bytes arrives
                    // over several onDataReceived calls, and one read may hold parts of several
                    // messages.
                    byte[] buffer = new byte[1024];
                    if (input != null) {

                        int size = input.read(buffer);
                        // -1 means the peer closed its side; the loop ends without calling
                        // onConnectFailed.
                        if (size < 0) {
                            break;
                        }
                        if (size > 0 && callback != null) {
                            //返回读取到的数据
                            callback.onDataReceived(buffer, size, dataType);
                        }

                        Log.i(tag, "SocketThread read listening");
                        //读取数据也是阻塞的
                    } else {
                        break;
                    }
                } catch (IOException e) {
                    //派发断开事件
                    callback.onConnectFailed();
                    // A read error reports onConnectFailed before leaving the loop. This includes
                    // the error caused when disconnect closes the stream under a blocked read.
                    Log.e(tag, "SocketThread read io exception = " + e.getMessage());
                    e.printStackTrace();
                    break;
                }
            }
            // Clears the shared field only if it still holds this thread's socket, so a newer
            // connection started in the meantime survives this cleanup.
            if (current != null) {
                if (socket == current) {
                    socket = null;
                }
                try {
                    current.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }


        }
    }

    /* -------------------------------------- 外部方法 -------------------------------------- */
    //2.用于外部发起连接
    public void connect() {
        Logger.log("TCP:connect");
        // Each call starts a new thread and overwrites the reference to any earlier one. The new
        // thread closes the earlier socket, which ends the old read loop through a read error.
        connectThread = new ConnectThread(host, port);
        connectThread.start();
    }

    //3.用于手动断开连接
    public void disconnect() {
        Logger.log("TCP:disconnect");

        // Set before the closes so that the read loop, woken by them, does not go round again.
        closed = true;
        try {
            if (output != null) {
                output.close();
            }
            if (input != null) {
                input.close();
            }
            if (socket != null) {
                socket.close();
                socket = null;
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        if (null != connectThread) {
            // Interrupting does not unblock a plain socket read; the stream and socket closes
            // above are what end it.
            connectThread.interrupt();
        }
    }

    //4.返回注册包
    public String getRegisterCode() {
        // With no Yaokan.serverHost the register code is an empty string, so onConnected writes
        // zero bytes.
        if (!TextUtils.isEmpty(Yaokan.serverHost)) {
            AppRegister openInfo = new AppRegister(Yaokan.serverHost, Yaokan.serverPort + "", appKey);
            String registInfo = new Gson().toJson(openInfo);
            Logger.log("getRegisterCode:" + registInfo);
            int dataType = 5;
            // The AppRegister JSON of server host, port and appKey is encoded by YKTools with data
            // type 5, then prefixed with 50.
            registInfo = "50" + new YKTools().encode(dataType, registInfo);
            return registInfo;
        } else {
            return "";
        }
    }

    //5.返回当前是否连接
    public boolean isConnected() {
        // Socket.isConnected stays true once a connection was made, even after the peer or this
        // side closes. So this reports whether a connection was established and the field not yet
        // cleared, not whether it is still alive.
        return (socket != null) && socket.isConnected();
    }

    //6.发送数据,在主线程中发送网络请求嘛海，用个线程处理一下

    public void sendBytes(final byte[] data, int datatype) {
        // Updated on the caller's thread before the write thread starts.
        this.dataType = datatype;
        // A fresh thread per send keeps the write off the caller's thread; sends made close
        // together have no guaranteed order.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Data sent before a connection exists is discarded without an error.
                    if (output != null) {
                        output.write(data);
                        output.flush();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    //7.发送字符串，默认GB2312编码
    public void sendString(String string, int dataType) {
        try {
            byte[] data = string.getBytes("GB2312");
            sendBytes(data, dataType);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the platform default charset, which is UTF-8 on Android.
     */
    public void sendStringDefault(String string, int dataType) {
        byte[] data = string.getBytes();
        sendBytes(data, dataType);
    }

    public void setCallback(SocketCallback callback) {
        this.callback = callback;
    }

    /* -------------------------------------- 构造方法 -------------------------------------- */
    public TcpClient() {
    }

    /**
     * Delegates with an empty extra.
     */
    public TcpClient(String host, int port, int type, String deviceId, String appKey) {
        this(host, port, type, deviceId, appKey, "");
    }

    public TcpClient(String host, int port, int type, final String deviceId, String appKey, String extra) {
        this.host = host;
        this.port = port;
        this.type = type;
        this.deviceId = deviceId;
        this.appKey = appKey;
        this.extra = extra;
        this.callback = new SocketCallback() {
            @Override
            public void onConnected() {
                // Writes the register packet as soon as the socket is up, tagged with data type
                // 1002.
                sendBytes(getRegisterCode().getBytes(), 1002);
            }

            @Override
            public void onDataReceived(byte[] bytes, int size, int dataType) {
                // Copies only the bytes actually read; the rest of the 1024-byte buffer holds
                // unused zero bytes.
                byte[] dataBytes = new byte[size];
                System.arraycopy(bytes, 0, dataBytes, 0, size);
                String message = new String(dataBytes);
                if (!TextUtils.isEmpty(message)) {
                    // Each non-empty chunk goes to LanManager with this deviceId, followed by a
                    // ConfigTake event with code 5.
                    LanManager.getInstance().handleMessage(deviceId, LanManager.class.getName(), message);
                    if (Yaokan.getInstance() != null) {
                        Yaokan.getInstance().dispatchEvent(MsgType.ConfigTake, new YkMessage(5, deviceId, null), null);
                    }

                }
            }

            // The default callback ignores connection failures.
            @Override
            public void onConnectFailed() {
            }
        };

    }

    /**
     * All three methods are called on the connect thread, not on the caller's thread.
     */
    public interface SocketCallback {
        void onConnected();

        void onDataReceived(byte[] bytes, int size, int dataType);

        void onConnectFailed();

    }
}
