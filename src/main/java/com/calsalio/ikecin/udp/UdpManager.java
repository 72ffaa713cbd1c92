/*
 * Opens one socket with broadcast and address reuse on the given port. That socket is shared with
 * the base class and with a UdpServer thread. This thread takes each PacketBuffer from
 * receiveQueue and passes it to the current receiver. The constructor starts both threads as
 * daemons, so the object is live as soon as it is built. shutdown stops the base, the server and
 * this thread.
 */
package com.calsalio.ikecin.udp;

import com.calsalio.ikecin.udp.bean.PacketBuffer;
import com.calsalio.ikecin.udp.callback.IRecevie;
import com.calsalio.module.util.Logc;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;

/**
 * The ikecin module's LAN endpoint: a socket on the devices' port whose UdpServer queues what arrives, and a
 * dispatcher that hands each queued datagram to the receiver. send broadcasts to the devices.
 */
public class UdpManager extends BaseThread {
    private final int port;
    private volatile String broadcastAddress;
    private volatile IRecevie receiver;
    private final UdpServer server;

    public UdpManager(String broadcastAddress, int port) throws SocketException {
        // super needs the socket before any field is set, so the static open runs first. A bind
        // failure closes the socket and throws before any thread starts.
        super(open(port));
        this.port = port;
        this.broadcastAddress = broadcastAddress;
        receiveQueue.clear();
        server = new UdpServer(socket);
        server.setDaemon(true);
        server.start();
        setName("UdpManager");
        setDaemon(true);
        start();
    }

    private static DatagramSocket open(int port) throws SocketException {
        DatagramSocket s = new DatagramSocket(null);
        try {
            s.setReuseAddress(true);
            s.setBroadcast(true);
            s.bind(new InetSocketAddress(port));
        } catch (SocketException | RuntimeException e) {
            s.close();
            throw e;
        }
        return s;
    }

    public void setBroadcastAddress(String broadcastAddress) {
        this.broadcastAddress = broadcastAddress;
    }

    public void setReceiver(IRecevie receiver) {
        this.receiver = receiver;
    }

    @Override
    public void run() {
        // The interrupt from shutdown ends the blocking take, and with it the loop.
        try {
            while (running) {
                PacketBuffer buffer = receiveQueue.take();
                // The receiver is read once into a local, so a concurrent setReceiver can't change
                // it between the check and the call. Packets taken while no receiver is set are
                // dropped.
                IRecevie r = receiver;
                if (r != null) {
                    r.onReceive(buffer);
                }
            }
        } catch (InterruptedException ignored) {
        }
    }

    public void send(byte[] data) {
        try {
            // Sends to the broadcast address on the same port the socket listens on, resolving the
            // name on each send. A failed lookup or send is only logged.
            socket.send(new DatagramPacket(data, data.length, InetAddress.getByName(broadcastAddress), port));
        } catch (IOException e) {
            Logc.e("ikecin udp send failed: " + e.getMessage());
        }
    }

    @Override
    public void shutdown() {
        super.shutdown();
        server.shutdown();
        // The interrupt is needed because take blocks while the queue is empty, and the running
        // flag is not checked again until take returns.
        interrupt();
    }
}
