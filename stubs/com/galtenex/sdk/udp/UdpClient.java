package com.galtenex.sdk.udp;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * Stand-in for the GalteNex SDK's UDP client: open binds a socket, send broadcasts to the devices' port
 * (DEVICE_PORT, at the broadcast address or slzn.lan.broadcast) and every reply then goes to the callback.
 */
public class UdpClient {
    public static final int DEVICE_PORT = 49201;
    private static final UdpClient INSTANCE = new UdpClient();
    private DatagramSocket socket;
    private volatile UdpCallback callback;

    public static UdpClient getInstance() {
        return INSTANCE;
    }

    public synchronized void open() {
        if (socket != null && !socket.isClosed()) {
            return;
        }
        try {
            final DatagramSocket s = new DatagramSocket();
            s.setBroadcast(true);
            socket = s;
            Thread t = new Thread(() -> {
                byte[] buf = new byte[1024];
                while (!s.isClosed()) {
                    DatagramPacket p = new DatagramPacket(buf, buf.length);
                    try {
                        s.receive(p);
                    } catch (IOException e) {
                        break;
                    }
                    UdpCallback cb = callback;
                    if (cb != null) {
                        cb.onPacketReceived(p);
                    }
                }
            }, "galtenex-udp");
            t.setDaemon(true);
            t.start();
        } catch (IOException e) {
            UdpCallback cb = callback;
            if (cb != null) {
                cb.onError(e);
            }
        }
    }

    public void setCallback(UdpCallback callback) {
        this.callback = callback;
    }

    public void send(byte[] data, UdpCallback callback) {
        this.callback = callback;
        DatagramSocket s = socket;
        try {
            if (s == null) {
                throw new IOException("udp client not open");
            }
            InetAddress to = InetAddress.getByName(System.getProperty("slzn.lan.broadcast", "255.255.255.255"));
            s.send(new DatagramPacket(data, data.length, to, DEVICE_PORT));
        } catch (IOException e) {
            if (callback != null) {
                callback.onError(e);
            }
        }
    }

    public synchronized void close() {
        if (socket != null) {
            socket.close();
            socket = null;
        }
    }
}
