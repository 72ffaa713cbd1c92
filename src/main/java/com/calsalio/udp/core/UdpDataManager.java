package com.calsalio.udp.core;

import android.content.Context;

import com.calsalio.udp.UdpSocket;
import com.calsalio.udp.core.keepalive.OnDeviceOnlineListener;
import com.calsalio.udp.core.observer.Observable;
import com.calsalio.udp.core.observer.UdpObserver;
import com.calsalio.udp.wifi.callback.OnSendListener;
import com.calsalio.udp.wifi.model.PacketBuffer;
import com.calsalio.udp.wifi.model.PacketModel;
import com.calsalio.udp.wifi.model.UdpDeviceDataBean;
import com.calsalio.udp.wifi.packet.PacketParseException;
import com.calsalio.udp.wifi.packet.PacketUtils;
import com.calsalio.udp.wifi.utils.ByteUtils;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's LAN UDP endpoint. It listens on one local port, reads the devices' packets (PacketUtils layout),
 * remembers which device (by MAC) answered from which address, hands each packet to its observer and to the
 * Observable's, and sends packets and commands to devices. With the service started it also watches the devices:
 * a device is online from its first packet until none came for the keep-alive timeout.
 */
public class UdpDataManager {
    /** Port the app listens on. */
    public static final int LOCAL_PORT = 28899;
    /** Port the devices listen on. */
    public static final int DEVICE_PORT = 18899;
    /** Asks devices for their config; they answer with command 1. */
    public static final short CMD_CONFIG_REQUEST = 0x0003;
    /** A control command to one device; the body is the user key followed by the command. */
    public static final short CMD_CONTROL = 0x0104;
    public static final long KEEPALIVE_TIMEOUT_MS = 10000;

    private static volatile UdpDataManager instance;

    private int localPort = LOCAL_PORT;
    private int devicePort = DEVICE_PORT;
    private long keepAliveTimeoutMs = KEEPALIVE_TIMEOUT_MS;
    private UdpSocket socket;
    private volatile UdpObserver observer;
    private Thread keepAliveThread;
    private final Map<String, Peer> devices = new ConcurrentHashMap<>();
    private final List<OnDeviceOnlineListener> onlineListeners = new CopyOnWriteArrayList<>();

    private static class Peer {
        String ip;
        int port;
        volatile long lastSeen;
        volatile boolean online;
    }

    public static UdpDataManager getInstance() {
        if (instance == null) {
            synchronized (UdpDataManager.class) {
                if (instance == null) {
                    instance = new UdpDataManager();
                }
            }
        }
        return instance;
    }

    /**
     * Takes effect at the next start; 0 binds any free port.
     */
    public void setLocalPort(int localPort) {
        this.localPort = localPort;
    }

    public void setDevicePort(int devicePort) {
        this.devicePort = devicePort;
    }

    public void setKeepAliveTimeout(long ms) {
        this.keepAliveTimeoutMs = ms;
    }

    /**
     * The port actually bound, -1 when not started.
     */
    public synchronized int getLocalPort() {
        return socket == null ? -1 : socket.getLocalPort();
    }

    public void setObserver(UdpObserver observer) {
        this.observer = observer;
    }

    /**
     * Opens the socket; a second call keeps the open one.
     */
    public synchronized void start(Context context) throws IOException {
        if (socket != null && !socket.isClosed()) {
            return;
        }
        socket = new UdpSocket(localPort);
        socket.setCallback(this::onPacket);
    }

    public synchronized void stop(Context context) {
        if (socket != null) {
            socket.close();
            socket = null;
        }
    }

    /**
     * start, plus the keep-alive watch of the devices.
     */
    public synchronized void startService(Context context) throws IOException {
        start(context);
        if (keepAliveThread == null) {
            keepAliveThread = new Thread(this::watchDevices, "udp-keepalive");
            keepAliveThread.setDaemon(true);
            keepAliveThread.start();
        }
    }

    public synchronized void stopService(Context context) {
        if (keepAliveThread != null) {
            keepAliveThread.interrupt();
            keepAliveThread = null;
        }
        stop(context);
        for (Map.Entry<String, Peer> e : devices.entrySet()) {
            Peer peer = e.getValue();
            synchronized (peer) {
                if (peer.online) {
                    peer.online = false;
                    notifyOnline(false, e.getKey());
                }
            }
        }
        devices.clear();
    }

    public void addOnDeviceOnlineListener(OnDeviceOnlineListener l) {
        if (l != null && !onlineListeners.contains(l)) {
            onlineListeners.add(l);
        }
    }

    public void removeOnDeviceOnlineListener(OnDeviceOnlineListener l) {
        onlineListeners.remove(l);
    }

    /**
     * Whether the device (12 hex digits, any case) answered on the LAN and has not timed out.
     */
    public boolean isUdpDevice(String macAddr) {
        Peer peer = macAddr == null ? null : devices.get(normalize(macAddr));
        return peer != null && peer.online;
    }

    /**
     * The address the device answered from, null when unknown.
     */
    public String getDeviceIp(String macAddr) {
        Peer peer = macAddr == null ? null : devices.get(normalize(macAddr));
        return peer == null ? null : peer.ip;
    }

    /**
     * Sends the model's frame (packed here when it has none) to its address; an empty ip broadcasts, port 0 is
     * the devices' port.
     */
    public void send(PacketModel model) throws IOException {
        UdpSocket s = socket;
        if (s == null) {
            throw new IOException("udp not started");
        }
        if (model.getData() == null) {
            PacketUtils.pack(model);
        }
        String ip = model.getIp() == null || model.getIp().isEmpty() ? System.getProperty("slzn.lan.broadcast", "255.255.255.255") : model.getIp();
        int port = model.getPort() == 0 ? devicePort : model.getPort();
        if (!s.send(model.getData(), ip, port)) {
            throw new IOException("udp send failed to " + ip + ":" + port);
        }
    }

    /**
     * Broadcasts a config request; devices answer with their config (command 1).
     */
    public void requestConfigData(byte[] configData) throws IOException {
        PacketModel model = new PacketModel();
        UdpDeviceDataBean info = new UdpDeviceDataBean();
        info.setCommandType(CMD_CONFIG_REQUEST);
        info.setFrameSN((int) ByteUtils.nextSerialNumber());
        model.setDeviceInfo(info);
        model.setBody(configData);
        send(model);
    }

    public void sendJson(String json, byte[] userKey, String macAddr, OnSendListener listener) throws IOException {
        sendBytes(json.getBytes(StandardCharsets.UTF_8), userKey, macAddr, listener);
    }

    /**
     * Sends a control command to a device that answered on the LAN; one that did not fails at once.
     */
    public void sendBytes(byte[] cmd, byte[] userKey, String macAddr, OnSendListener listener) throws IOException {
        Peer peer = macAddr == null ? null : devices.get(normalize(macAddr));
        if (peer == null || !peer.online) {
            if (listener != null) {
                listener.onSendFailed(CMD_CONTROL, cmd, new IOException("device " + macAddr + " is not on the LAN"));
            }
            return;
        }
        byte[] key = userKey == null ? new byte[0] : userKey;
        byte[] body = new byte[key.length + cmd.length];
        System.arraycopy(key, 0, body, 0, key.length);
        System.arraycopy(cmd, 0, body, key.length, cmd.length);
        PacketModel model = new PacketModel();
        UdpDeviceDataBean info = new UdpDeviceDataBean();
        info.setCommandType(CMD_CONTROL);
        info.setDeviceMac(ByteUtils.macToBytes(macAddr));
        info.setFrameSN((int) ByteUtils.nextSerialNumber());
        model.setDeviceInfo(info);
        model.setBody(body);
        model.setIp(peer.ip);
        model.setPort(peer.port);
        try {
            send(model);
        } catch (IOException e) {
            if (listener != null) {
                listener.onSendFailed(CMD_CONTROL, cmd, e);
            }
            return;
        }
        if (listener != null) {
            listener.onSendSuccess(CMD_CONTROL, cmd);
        }
    }

    private void onPacket(PacketBuffer buffer) {
        PacketModel model = new PacketModel();
        model.setData(buffer.getData());
        model.setIp(buffer.getIp());
        model.setPort(buffer.getPort());
        try {
            PacketUtils.parse(model);
        } catch (PacketParseException e) {
            return;
        }
        if (!ByteUtils.isInvalidMac(model.getDeviceInfo().getDeviceMac())) {
            seen(model.getMacAddr(), buffer.getIp(), buffer.getPort());
        }
        UdpObserver o = observer;
        if (o != null) {
            o.receive(model);
        }
        Observable.notifyObservers(model);
    }

    private void seen(String mac, String ip, int port) {
        Peer peer = devices.get(mac);
        if (peer == null) {
            peer = new Peer();
            devices.put(mac, peer);
        }
        synchronized (peer) {
            peer.ip = ip;
            peer.port = port;
            peer.lastSeen = System.currentTimeMillis();
            if (!peer.online) {
                peer.online = true;
                notifyOnline(true, mac);
            }
        }
    }

    private void watchDevices() {
        try {
            while (!Thread.currentThread().isInterrupted()) {
                Thread.sleep(Math.max(50, keepAliveTimeoutMs / 4));
                long now = System.currentTimeMillis();
                for (Map.Entry<String, Peer> e : devices.entrySet()) {
                    Peer peer = e.getValue();
                    synchronized (peer) {
                        if (peer.online && now - peer.lastSeen > keepAliveTimeoutMs) {
                            peer.online = false;
                            notifyOnline(false, e.getKey());
                        }
                    }
                }
            }
        } catch (InterruptedException ignored) {
        }
    }

    private void notifyOnline(boolean online, String mac) {
        for (OnDeviceOnlineListener l : onlineListeners) {
            if (l.accepts(mac)) {
                l.onDeviceOnline(online, mac);
            }
        }
    }

    private static String normalize(String mac) {
        return mac.replace(":", "").replace("-", "").toUpperCase();
    }
}
