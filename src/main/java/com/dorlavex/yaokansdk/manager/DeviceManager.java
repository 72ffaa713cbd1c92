/*
 * One shared instance routes each command. It looks the hub up by did in LanManager, when that has
 * been started, and tries a UDP packet to the hub's LAN address and port. It falls back to
 * CloudManager when the hub is not on the LAN or the send throws.
 */
package com.dorlavex.yaokansdk.manager;

import android.text.TextUtils;

import com.dorlavex.yaokansdk.model.LanDevice;
import com.dorlavex.yaokansdk.utils.Logger;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;

/**
 * Sends a command down to a hub: straight over the LAN when the hub is seen there with an
 * address, else through the cloud (MQTT).
 */
public class DeviceManager {
    private static final DeviceManager INSTANCE = new DeviceManager();

    public static DeviceManager getInstance() {
        return INSTANCE;
    }

    public void sendDownCommand(String did, String payload) {
        LanManager lan = LanManager.peekInstance();
        LanDevice device = lan == null ? null : lan.getDeviceByDid(did);
        if (device != null && device.isLan() && !TextUtils.isEmpty(device.getIp()) && !TextUtils.isEmpty(device.getPort())) {
            // A true result means only that the UDP packet left the phone. UDP has no
            // acknowledgement, so a command the hub misses is not retried over the cloud.
            if (sendLan(device, payload)) {
                return;
            }
        }
        if (CloudManager.getInstance() != null) {
            CloudManager.getInstance().sendDownCommand(did, payload);
        } else {
            Logger.debug("no route to " + did);
        }
    }

    private boolean sendLan(LanDevice device, String payload) {
        try (DatagramSocket socket = new DatagramSocket()) {
            byte[] data = payload.getBytes(StandardCharsets.UTF_8);
            // A port that is not a number throws here and is caught, which sends the command
            // through the cloud instead.
            socket.send(new DatagramPacket(data, data.length, InetAddress.getByName(device.getIp()), Integer.parseInt(device.getPort())));
            return true;
        } catch (Exception e) {
            Logger.debug("lan send failed: " + e.getMessage());
            return false;
        }
    }
}
