/*
 * Opens a TCP connection to a soft-AP device on a background thread, writes outgoing bytes from
 * short-lived threads, and hands each chunk read from the socket to a ConnectionListener.
 * connect() starts SocketThread, which resolves the host, opens the socket, stores its streams in
 * shared fields and then loops reading up to 1024 bytes at a time. sendBytes writes through those
 * fields, so anything sent before the first connection sets them is dropped. The config
 * constructor installs a listener that, once connected, sends the registration payload from
 * getRegisterCode with code 1002 and forwards each non-empty reply to Yaokan as a WiFiStatus
 * event.
 */
package com.dorlavex.yaokansdk.manager;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.dorlavex.yaokansdk.model.SoftApConfig;
import com.dorlavex.yaokansdk.model.SoftApRegister;
import com.dorlavex.yaokansdk.model.YkMessage;
import com.dorlavex.yaokansdk.model.e.MsgType;
import com.dorlavex.yaokansdk.utils.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.Socket;

/**
 * TCP client that talks to a device in soft-AP mode.
 */
public class ApTcpClient {

    String logTag = "Ykk_Socket";
    private Socket socket;
    private OutputStream outputStream;
    private InputStream inputStream;
    /**
     * Set by disconnect() and cleared only after a new connection succeeds; the read loop checks
     * it before every read.
     */
    private boolean disconnected = false;
    /**
     * Taken from the system property slzn.ap.host when set, otherwise the fixed default address;
     * the port has no such override.
     */
    private String host = System.getProperty("slzn.ap.host", "192.168.4.1");
    private int port = 8266;
    private SoftApConfig config;

    public interface ConnectionListener {
        void onConnected();

        void onDataReceived(byte[] bytes, int count, int pendingCode);

        void onError();
    }
    private ConnectionListener listener = null;
    private SocketThread socketThread;
    /**
     * Code from the most recent sendBytes call, starting at -1; it is attached to every later
     * chunk read, so replies carry the last send's code rather than being matched to a request.
     */
    private int pendingCode = -1;

    public ApTcpClient() {
    }

    public void setListener(ConnectionListener listener) {
        this.listener = listener;
    }

    public void connect() {
        Logger.log("TCP:connect");
        socketThread = new SocketThread(host, port);
        socketThread.start();
    }

    /**
     * Setting disconnected first lets the read loop stop at its next check, and nulling socket
     * makes isConnected() return false afterwards.
     */
    public void disconnect() {
        Logger.log("TCP:disconnect");
        disconnected = true;
        try {
            if (outputStream != null) {
                outputStream.close();
            }
            if (inputStream != null) {
                inputStream.close();
            }
            if (socket != null) {
                socket.close();
                socket = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (socketThread != null) {
            socketThread.interrupt();
        }
    }

    /**
     * Each call starts its own thread, so two quick sends may reach the socket in either order;
     * write errors are only printed, never reported to the listener.
     */
    public void sendBytes(final byte[] data, int pendingCode) {
        this.pendingCode = pendingCode;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (outputStream != null) {
                        outputStream.write(data);
                        outputStream.flush();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * If GB2312 is unavailable the message is dropped after printing the exception.
     */
    public void sendGb2312String(String s, int pendingCode) {
        try {
            sendBytes(s.getBytes("GB2312"), pendingCode);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the platform default charset, unlike sendGb2312String.
     */
    public void sendString(String s, int pendingCode) {
        sendBytes(s.getBytes(), pendingCode);
    }

    /**
     * Socket.isConnected() stays true after a socket is closed, so this turns false only once the
     * socket field is null.
     */
    public boolean isConnected() {
        if (socket != null) {
            return socket.isConnected();
        }
        return false;
    }

    private class SocketThread extends Thread {

        private String host;
        private int port;

        public SocketThread(String host, int port) {
            this.host = host;
            this.port = port;
        }

        @Override
        public void run() {
            Log.d(logTag, "SocketThread start ");
            super.run();
            try {
                // Drops a socket left from an earlier connect before opening a new one.
                if (socket != null) {
                    socket.close();
                    socket = null;
                }
                InetAddress inetAddress = InetAddress.getByName(host);
                // The Socket constructor connects or throws, so failures normally arrive through
                // the catch below rather than the check that follows.
                socket = new Socket(inetAddress, port);
                if (!isConnected()) {
                    listener.onError();
                    Log.e(logTag, "SocketThread connect fail");
                    return;
                }
                outputStream = socket.getOutputStream();
                inputStream = socket.getInputStream();
                disconnected = false;
                listener.onConnected();
            } catch (IOException e) {
                listener.onError();
                Log.e(logTag, "SocketThread connect io exception = " + e.getMessage());
                e.printStackTrace();
                return;
            }
            Log.d(logTag, "SocketThread connect over ");
            // Captured so the error path closes the socket this thread opened, even if a later
            // connect replaced the field.
            final Socket connectedSocket = socket;
            // The loop ends on disconnect(), interrupt, end of stream or a socket that is no longer connected.
            // read() blocks and ignores interrupt, so only disconnect() closing the streams ends a
            // pending read, and that path reports onError.
            while (isConnected() && !disconnected && !isInterrupted()) {
                try {
                    // A fresh buffer per read lets a listener keep the array after its callback
                    // returns.
                    byte[] buf = new byte[1024];
                    if (inputStream == null) {
                        return;
                    }
                    int count = inputStream.read(buf);
                    // -1 means the device closed the stream; the loop ends without calling
                    // onError.
                    if (count < 0) {
                        break;
                    }
                    if (count > 0 && listener != null) {
                        listener.onDataReceived(buf, count, pendingCode);
                    }
                    Log.i(logTag, "SocketThread read listening");
                } catch (IOException e) {
                    listener.onError();
                    Log.e(logTag, "SocketThread read io exception = " + e.getMessage());
                    e.printStackTrace();
                    try {
                        if (connectedSocket != null) {
                            connectedSocket.close();
                        }
                    } catch (IOException closeError) {
                        closeError.printStackTrace();
                    }
                    break;
                }
            }
        }
    }


    /**
     * Returns an empty string when no server host is set; otherwise the literal prefix 42 followed
     * by the Gson JSON of server host, port as a string, SSID, password and device id from config,
     * and an empty final field.
     */
    public String getRegisterCode() {
        if (TextUtils.isEmpty(Yaokan.serverHost)) {
            return "";
        }
        SoftApRegister softApRegister = new SoftApRegister(Yaokan.serverHost,
                "" + Yaokan.serverPort,
                config.getSsid(),
                config.getPsw(), config.getDid(), "");
        String data = new Gson().toJson(softApRegister);
        Logger.log("getRegisterCode");
        return "42" + data;
    }


    /**
     * Only this constructor sets config, which getRegisterCode reads.
     */
    public ApTcpClient(SoftApConfig config) {
        this.config = config;
        listener = new ConnectionListener() {
            @Override
            public void onConnected() {
                Log.e("YKK", "注册中1...");
                // Sent in the platform default charset with code 1002, which the reader then
                // attaches to every reply.
                sendBytes(getRegisterCode().getBytes(), 1002);
            }

            @Override
            public void onError() {

            }

            @Override
            public void onDataReceived(byte[] res, int count, int pendingCode) {
                // Copies only the count bytes actually read, since the rest of the 1024-byte
                // buffer holds nothing from this read.
                byte[] data = new byte[count];
                System.arraycopy(res, 0, data, 0, count);
                String response = new String(data);
                if (!TextUtils.isEmpty(response)) {
                    Yaokan.getInstance().dispatchEvent(MsgType.WiFiStatus, new YkMessage(2, "",response),null);
                }
            }
        };
    }
}
