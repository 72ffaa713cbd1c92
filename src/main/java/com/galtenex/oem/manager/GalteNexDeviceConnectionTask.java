/*
 * Drives device network setup by handing the phone's current Wi-Fi SSID and BSSID and a password
 * to the WifiConfigManager singleton, while listening on the UdpClient singleton for replies that
 * the ResponseParser singleton turns into a device id. init must run first. startConnecting stores
 * the password and context, and startListening stores the listener and installs the UDP callback.
 * startConnection then sends a start command once, and it rebuilds the whole session from the
 * stored values when the config manager reports it has stopped. The hasStarted flag keeps that
 * command from being sent again until stop or a rebuild clears it.
 */
package com.galtenex.oem.manager;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.galtenex.oem.listener.GalteNexDeviceConnectingStatusListener;
import com.galtenex.sdk.udp.UdpCallback;
import com.galtenex.sdk.udp.UdpClient;
import com.galtenex.sdk.wifi.config.WifiConfigManager;
import com.galtenex.sdk.wifi.util.WifiInfoHelper;

import java.net.DatagramPacket;

public final class GalteNexDeviceConnectionTask {
    /**
     * Set by startListening, even when null, and reused when startConnection rebuilds a stopped
     * session.
     */
    private GalteNexDeviceConnectingStatusListener connectingListener;
    private WifiConfigManager connector;
    private UdpClient udpClient;
    /**
     * wifiPassword and context are stored by startConnecting so startConnection can replay the
     * setup; until then they are null and startConnection only logs.
     */
    private String wifiPassword;
    private Context context;
    /**
     * True once sendStartSignal has sent command 2; cleared by stop and by a rebuild in
     * startConnection.
     */
    private boolean hasStarted;

    /**
     * Must run before the other methods: without it sendConnectCommand, startListening and stop
     * only log, and startConnection throws.
     */
    public void init() {
        connector = WifiConfigManager.getInstance();
        udpClient = UdpClient.getInstance();
        udpClient.open();
    }

    public void startConnecting(String wifiPassword, Context context) {
        this.context = context;
        this.wifiPassword = wifiPassword;
        // SSID and BSSID are read from the Wi-Fi the phone is on now, not passed in.
        WifiInfoHelper createWiFiUtils = new WifiInfoHelper(context);
        this.sendConnectCommand(createWiFiUtils.getSsid(), createWiFiUtils.getBssid(), wifiPassword, context);
    }

    public void sendConnectCommand(String ssid, String bssid, String password, Context context) {
        if (connector != null) {
            connector.startConfig(ssid, bssid, password, false, context);
        } else {
            Log.e("GalteNexConnecting", "the GalteNexDeviceConnectionTask have not been init()!!!!");
        }
    }

    public void startListening(GalteNexDeviceConnectingStatusListener listener) {
        connectingListener = listener;
        if (connectingListener == null) {
            Log.e("GalteNexConnecting", "the GalteNexDeviceConnectingStatusListener is Null!!");
            return;
        }
        if (udpClient == null) {
            Log.e("GalteNexConnecting", "the GalteNexDeviceConnectionTask have not been init()!!!!");
            return;
        }
        // This local connector is the ResponseParser singleton, not the WifiConfigManager field,
        // so every packet is parsed by one shared parser.
        final ResponseParser connector = ResponseParser.getInstance();
        UdpCallback callback = new UdpCallback() {
            @Override
            public void onPacketReceived(DatagramPacket packet) {
                Log.e("GalteNexConnecting", String.format("connecting response:%s", packet.getAddress().toString().substring(1)));
                int length = packet.getLength();
                Log.e("GalteNexConnecting", String.format("connecting   size:%d", length));
                // Only the first length bytes are parsed, because the packet buffer can be larger
                // than the datagram it holds.
                connector.parse(packet.getData(), length);
                String deviceId = connector.getDeviceId();
                Log.d("GalteNexConnecting", String.format("connecting deviceId:%s", deviceId));
                // Replies without a device id are ignored; each reply that has one fires
                // onDeviceFound, so one device can be reported more than once.
                if (!TextUtils.isEmpty(deviceId)) {
                    listener.onDeviceFound(deviceId);
                }
            }

            @Override
            public void onError(Exception e) {
                // Every UDP error is reported as a failed connection, without the exception.
                listener.onConnectFailed();
            }
        };
        this.udpClient.setCallback(callback);
        // A zero-filled 100-byte datagram is sent with the same callback, so replies to it come
        // back through onPacketReceived.
        this.udpClient.send(new byte[100], callback);
    }

    public void startConnection() {
        if (connector == null) {
            throw new NullPointerException("the GalteNexDeviceConnectionTask must be init first!");
        }
        if (context == null) {
            Log.e("GalteNexConnecting", "Context is Null!Please check it");
        } else if (TextUtils.isEmpty(wifiPassword)) {
            Log.e("GalteNexConnecting", "WifiPassword is Null!Please check it");
        } else {
            // a stopped session is set up again before starting
            if (connector.isStopped()) {
                hasStarted = false;
                init();
                startConnecting(wifiPassword, context);
                startListening(connectingListener);
            }
        }
        // Reached in every branch, also after the context or password error is logged; hasStarted
        // limits it to one send.
        sendStartSignal();
    }

    /**
     * Closes UDP, and stops config only while config is still running. Resetting hasStarted lets
     * the next startConnection send the start signal again.
     */
    public void stop() {
        if (this.udpClient != null && this.connector != null) {
            this.udpClient.close();
            if (!this.connector.isStopped()) {
                this.connector.stop();
                hasStarted = false;
            }
        } else {
            Log.e("GalteNexConnecting", "the GalteNexDeviceConnectionTask have not been init()!!!!");
        }
    }

    private void sendStartSignal() {
        if (!hasStarted) {
            connector.sendCommand(2);
            hasStarted = true;
        }
    }
}
