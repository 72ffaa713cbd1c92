package com.galtenex.sdk.wifi.config;

import android.content.Context;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

import smartconfig.LengthCodeSender;

/**
 * Stand-in for the GalteNex SDK's Wi-Fi configurator (a vendor jar no registry serves): startConfig sends the
 * router's SSID and password as datagram lengths (LengthCodeSender, tag 0x47, base 136, port 49993) until stop;
 * sendCommand sends one command byte to the same port.
 */
public class WifiConfigManager {
    public static final byte TAG = 0x47;
    public static final int BASE = 136;
    public static final int PORT = 49993;
    private static final WifiConfigManager INSTANCE = new WifiConfigManager();
    private final LengthCodeSender sender = new LengthCodeSender("galtenex", TAG, BASE, PORT, 20);

    public static WifiConfigManager getInstance() {
        return INSTANCE;
    }

    public void startConfig(String ssid, String bssid, String password, boolean hidden, Context context) {
        sender.start(ssid, password);
    }

    public boolean isStopped() {
        return !sender.isRunning();
    }

    public void stop() {
        sender.stop();
    }

    public void sendCommand(int command) {
        try (DatagramSocket s = new DatagramSocket()) {
            s.setBroadcast(true);
            InetAddress to = InetAddress.getByName(System.getProperty("slzn.lan.broadcast", "255.255.255.255"));
            s.send(new DatagramPacket(new byte[]{(byte) command}, 1, to, PORT));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
