/*
 * Wraps a DatagramSocket with a background receive loop. The constructor binds the port and starts
 * a daemon thread that blocks in receive, records each sender as lastPeer and passes the bytes to
 * whatever callback is set at that moment. send writes to any address, and sendString replies in
 * UTF-8 to lastPeer. close ends the loop by closing the socket, which makes the blocked receive
 * throw.
 */
package com.calsalio.udp;

import com.calsalio.udp.wifi.callback.PacketCallback;
import com.calsalio.udp.wifi.model.PacketBuffer;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;

/**
 * A UDP socket bound to one local port (0 for any) with a thread that hands each datagram to the callback.
 * sendString answers the peer that sent last.
 */
public class UdpSocket {
    private final DatagramSocket socket;
    private final Thread receiver;
    private volatile PacketCallback callback;
    private volatile InetSocketAddress lastPeer;

    public UdpSocket(int port) throws SocketException {
        // The socket is created unbound because address reuse must be set before bind to take
        // effect.
        socket = new DatagramSocket(null);
        try {
            socket.setReuseAddress(true);
            socket.setBroadcast(true);
            socket.bind(new InetSocketAddress(port));
        } catch (SocketException e) {
            socket.close();
            throw e;
        }
        receiver = new Thread(this::receive, "UdpSocket-" + socket.getLocalPort());
        // A daemon thread does not keep the process alive on its own.
        receiver.setDaemon(true);
        receiver.start();
    }

    public int getLocalPort() {
        return socket.getLocalPort();
    }

    public void setCallback(PacketCallback callback) {
        this.callback = callback;
    }

    private void receive() {
        // One 4096-byte buffer is reused for every datagram; a longer datagram is cut to 4096
        // bytes by DatagramPacket.
        byte[] buf = new byte[4096];
        while (!socket.isClosed()) {
            DatagramPacket packet = new DatagramPacket(buf, buf.length);
            try {
                socket.receive(packet);
            } catch (IOException e) {
                // Closing the socket makes receive throw, which ends the loop; any other I/O error
                // ends it too.
                break;
            }
            // Set before the callback runs, so a callback that calls sendString answers the sender
            // of this very datagram.
            lastPeer = new InetSocketAddress(packet.getAddress(), packet.getPort());
            // Read once into a local, so a concurrent setCallback(null) cannot cause a null call
            // between the check and the call.
            PacketCallback cb = callback;
            if (cb != null) {
                cb.onReceive(new PacketBuffer(packet.getData(), packet.getOffset(), packet.getLength(),
                        packet.getAddress().getHostAddress(), packet.getPort()));
            }
        }
    }

    /**
     * False when the address cannot be resolved or the socket fails.
     */
    public boolean send(byte[] data, String ip, int port) {
        try {
            socket.send(new DatagramPacket(data, data.length, InetAddress.getByName(ip), port));
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean sendString(String content) {
        InetSocketAddress peer = lastPeer;
        // Nothing can be sent before any datagram has arrived, because there is no peer to answer
        // yet.
        if (peer == null || content == null) {
            return false;
        }
        byte[] data = content.getBytes(StandardCharsets.UTF_8);
        return send(data, peer.getAddress().getHostAddress(), peer.getPort());
    }

    public void close() {
        socket.close();
        // Closing the socket is what wakes the thread blocked in receive; the interrupt is sent as
        // well.
        receiver.interrupt();
    }

    public boolean isClosed() {
        return socket.isClosed();
    }
}
