/*
 * Broadcasts a Wi-Fi credential frame by encoding each frame byte as the length of a UDP broadcast
 * packet. start5 builds the frame in the static frameBuffer, opens a broadcast socket and starts a
 * thread running sendLoop. sendLoop repeats the three preamble packets and the encoded frame until
 * stop() sets the volatile flag, then closes the socket. setLengthOffsetEnabled changes how
 * sendPacket maps each length.
 */
package com.calsalio.smartlink;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;

public class EasyLinkCore_v3 {
    private static EasyLinkCore_v3 instance = null;
    /**
     * Volatile, so the write in stop() on the caller's thread is seen by the loop on the sending
     * thread.
     */
    private static volatile boolean stopped = false;

    /**
     * Network configuration
     */

    private byte[] ssidBytes = new byte[65];     // Set default length to 65 bytes
    private byte[] passwordBytes = new byte[65];
    private byte[] keyBytes = new byte[65];
    private static byte[] frameBuffer = new byte[128];
    /**
     * Only the length of the prefix taken from this buffer carries data, and its contents are not
     * set in this class.
     */
    private static byte[] packetBuffer = new byte[1500];
    /**
     * Fixed lengths sent at the start of every round, before the frame bytes.
     */
    private static int preambleLength = 1450;
    private static int headerLength   = 1451;
    private static int payloadLength  = 1452;
    private static int packetSize;
    private static int targetPort = 50000;

    /**
     * Network socket
     */
    private static DatagramSocket socket;
    private InetAddress broadcastAddress = null;
    private DatagramPacket packet = null;
    private int sendPort = 0;

    private EasyLinkCore_v3() {
        this.stopped = false;
    }

    public static EasyLinkCore_v3 getInstance() {
        if (instance == null) {
            instance = new EasyLinkCore_v3();
        }

        return instance;
    }

    /**
     * The arguments are stored as given, and the frame is laid out as total length, password
     * length, SSID length, password, SSID, key, then a two-byte checksum.
     */
    public void start5(final byte[] password, final byte[] ssid, final byte[] key) {
        try {
            // The target defaults to the limited broadcast address and can be overridden with the
            // slzn.lan.broadcast system property.
            broadcastAddress = InetAddress.getByName(System.getProperty("slzn.lan.broadcast", "255.255.255.255"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        this.passwordBytes = password;
        this.ssidBytes = ssid;
        this.keyBytes = key;

        try {
            socket = new DatagramSocket();
            socket.setBroadcast(true);
            int index = 3;
            short sum = 0;
            // The length adds 3 header bytes and 2 checksum bytes, so an 8-byte password, a 4-byte
            // SSID and an empty key give 17.
            frameBuffer[0] = (byte)(passwordBytes.length + 3 + ssidBytes.length + keyBytes.length + 2);
            frameBuffer[1] = (byte)passwordBytes.length;
            frameBuffer[2] = (byte)ssidBytes.length;

            for (int i = 0; i < passwordBytes.length; i++) {
                frameBuffer[index++] = passwordBytes[i];
            }

            for (int i = 0; i < ssidBytes.length; i++) {
                frameBuffer[index++] = ssidBytes[i];
            }

            for (int i = 0; i < keyBytes.length; i++) {
                frameBuffer[index++] = keyBytes[i];
            }

            // Sums every byte written so far as an unsigned value in a 16-bit short, which wraps
            // past 65535, and stores the high byte before the low byte.
            for (int i = 0; i < index; i++) {
                sum += (0xff & frameBuffer[i]);
            }

            frameBuffer[index++] = (byte)((0xffff & sum) >> 8);
            frameBuffer[index] = (byte)(sum & 0xff);
        } catch (SocketException e) {
            e.printStackTrace();
            // Returns without starting the sending thread if the socket cannot be created.
            return;
        }

        // The flag is reset before the thread starts, so a stop() issued after this call is kept.
        stopped = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                sendLoop();
            }
        }).start();
    }

    /**
     * Runs on the thread started by start5 and repeats full rounds until stopped, and an exception
     * inside a round is printed before the next round begins.
     */
    private void sendLoop() {
        while (!stopped) {
            try {
                sendPort = targetPort;
                sendPacket(preambleLength);
                sendPacket(headerLength);
                sendPacket(payloadLength);

                // Each frame byte is encoded in the length of a broadcast packet
                int counter = 1;
                int preamble = 0;
                for (int i = 0; i < frameBuffer[0]; i++) {
                    // counter cycles from 1 to 4, so sizes range from 256 to 1279 and also mark
                    // position: a first byte of 17 becomes 1*256+17 = 273, and the fifth byte uses
                    // counter 1 again.
                    packetSize = (counter * 256) + ((int)frameBuffer[i] & 0xFF);
                    sendPacket(packetSize);

                    // After every fourth byte a marker of 1280 plus the group number is sent, so
                    // it is 1281 after index 3 and 1282 after index 7.
                    if ((i % 4) == 3) {
                        preamble += 1;
                        packetSize = preamble + 1280;
                        sendPacket(packetSize);
                    }

                    counter += 1;
                    if (counter == 5) {
                        counter = 1;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The socket is closed only after the loop sees the flag, which happens once the current
        // round has finished.
        socket.close();
    }

    private boolean lengthOffsetEnabled = false;

    public void setLengthOffsetEnabled(boolean enabled) {
        lengthOffsetEnabled = enabled;
    }

    private void sendPacket(int size) {
        try {
            // Sizes above 1280 lose 1280, and any result under 64 gains 176: marker 1281 becomes
            // 177, preamble 1450 becomes 170, and data size 273 is unchanged.
            if (lengthOffsetEnabled) {
                if (size > 1280) {
                    size -= 1280;
                }
                if (size < 64) {
                    size += 176;
                }
            }
            packet = new DatagramPacket(packetBuffer, size, broadcastAddress, sendPort);
            socket.send(packet);
            // The 10 ms pause after each send sets the pace of the packet stream.
            Thread.sleep(10);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stop() {
        stopped = true;
    }
}
