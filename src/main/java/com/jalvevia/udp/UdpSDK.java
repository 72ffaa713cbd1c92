/*
 * The constructor opens a reusable broadcast socket on the given port and starts a daemon thread
 * that reads until the socket closes; receiver and localIp may change at any time and are read for
 * each datagram.
 */
package com.jalvevia.udp;

import com.jalvevia.udp.callback.IRecevie;
import com.jalvevia.udp.model.PacketBuffer;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.util.Arrays;

/**
 * A UDP endpoint on one port: a thread hands each datagram that did not come from this phone itself (localIp) to
 * the receiver; send writes to any address.
 */
public class UdpSDK {
    private final DatagramSocket socket;
    private final Thread thread;
    private volatile IRecevie receiver;
    private volatile String localIp;

    public UdpSDK(String bindIp, int port) throws SocketException {
        // Created unbound so that address reuse is set before the bind.
        socket = new DatagramSocket(null);
        socket.setReuseAddress(true);
        socket.setBroadcast(true);
        socket.bind(new InetSocketAddress(port));
        thread = new Thread(this::receive, "UdpSDK-" + port);
        thread.setDaemon(true);
        thread.start();
    }

    public void setLocalIp(String localIp) {
        this.localIp = localIp;
    }

    public void setReceiver(IRecevie receiver) {
        this.receiver = receiver;
    }

    public int getPort() {
        return socket.getLocalPort();
    }

    private void receive() {
        // One buffer serves every read; each delivered packet gets its own copy of just the
        // received bytes.
        byte[] buf = new byte[4096];
        while (!socket.isClosed()) {
            DatagramPacket p = new DatagramPacket(buf, buf.length);
            try {
                socket.receive(p);
            } catch (IOException e) {
                // Closing the socket in stop makes receive throw, which ends the loop.
                break;
            }
            String from = p.getAddress().getHostAddress();
            IRecevie r = receiver;
            // With no receiver the datagram is dropped; with localIp unset, datagrams from every
            // address are delivered.
            if (r != null && !from.equals(localIp)) {
                r.onPacketReceived(new PacketBuffer(Arrays.copyOfRange(p.getData(), p.getOffset(),
                        p.getOffset() + p.getLength()), from, p.getPort()));
            }
        }
    }

    /**
     * Sends from a worker thread, so it may be called on the main thread.
     */
    public void send(final byte[] data, final String ip, final int port) {
        // Each call starts its own thread; a failed send is only printed.
        new Thread(() -> {
            try {
                socket.send(new DatagramPacket(data, data.length, InetAddress.getByName(ip), port));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }, "UdpSDK-send").start();
    }

    public void stop() {
        // Closing first unblocks the pending receive; an interrupt alone would not.
        socket.close();
        thread.interrupt();
    }
}
