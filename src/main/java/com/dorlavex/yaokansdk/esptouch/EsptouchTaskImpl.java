/*
 * getResults opens a listen socket on LISTEN_PORT and a send socket, then loops. Each round it
 * sends every guide code and then every data code from EsptouchCodes to the target, and waits 50
 * ms for one answer. Each answer of at least 11 bytes is parsed, added if its BSSID is new, and
 * passed to the listener. The loop ends when the task is cancelled, after TIMEOUT_MS, or once
 * maxNumber hubs have answered; getResult is getResults(1). stop and setCancelled write a volatile
 * flag that the loop reads every round, so another thread can end it.
 */
package com.dorlavex.yaokansdk.esptouch;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.dorlavex.yaokansdk.esptouch.protocol.EsptouchCodes;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

/**
 * EspTouch smart config: sends the router's name, BSSID and password as UDP packet lengths (guide
 * codes, then data codes) to the broadcast address, and collects the hubs that answer on port
 * 18266 with their MAC and address.
 */
public class EsptouchTaskImpl implements EsptouchTask {
    static final int TARGET_PORT = 7001;
    static final int LISTEN_PORT = 18266;
    /**
     * Checked only once per round of sends, so a run can go slightly past it.
     */
    static final long TIMEOUT_MS = 58000;
    private static final int RESULT_LENGTH = 11;

    private final byte[] apSsid;
    private final byte[] apBssid;
    private final byte[] apPassword;
    private final Context context;
    private volatile boolean cancelled;
    /**
     * Read when getResults starts; when false, the send socket does not enable broadcast.
     */
    private boolean broadcast = true;
    private EsptouchListener listener;

    public EsptouchTaskImpl(byte[] apSsid, byte[] apBssid, byte[] apPassword, Context context) {
        this.apSsid = apSsid;
        this.apBssid = apBssid;
        this.apPassword = apPassword;
        this.context = context;
    }

    public void setBroadcast(boolean broadcast) {
        this.broadcast = broadcast;
    }

    @Override
    public void setListener(EsptouchListener listener) {
        this.listener = listener;
    }

    @Override
    public IEsptouchResult getResult() {
        List<IEsptouchResult> results = getResults(1);
        return results == null || results.isEmpty() ? null : results.get(0);
    }

    /** Null when the answer port cannot be opened or the codes cannot be sent. */
    @Override
    public List<IEsptouchResult> getResults(int maxNumber) {
        List<IEsptouchResult> results = new ArrayList<>();
        DatagramSocket listen;
        try {
            listen = new DatagramSocket(LISTEN_PORT);
            // The short receive timeout keeps each wait brief, so the loop goes back to resending
            // codes between checks for an answer.
            listen.setSoTimeout(50);
        } catch (Exception e) {
            return null;
        }
        // Handing listen to the try means both sockets close when the loop ends, also on an
        // exception, which frees the answer port for the next run.
        try (DatagramSocket send = new DatagramSocket(); DatagramSocket in = listen) {
            send.setBroadcast(broadcast);
            // The target can be set by a system property; otherwise it is the limited broadcast
            // address.
            InetAddress target = InetAddress.getByName(System.getProperty("slzn.lan.broadcast", "255.255.255.255"));
            InetAddress local = localAddress();
            EsptouchCodes codes = new EsptouchCodes(apSsid, apBssid, apPassword, local, null);
            long end = System.currentTimeMillis() + TIMEOUT_MS;
            byte[] buf = new byte[64];
            while (!cancelled && System.currentTimeMillis() < end && results.size() < maxNumber) {
                for (byte[][] frames : new byte[][][]{codes.getGuideCodes(), codes.getDataCodes()}) {
                    for (byte[] frame : frames) {
                        send.send(new DatagramPacket(frame, frame.length, target, TARGET_PORT));
                    }
                }
                try {
                    DatagramPacket p = new DatagramPacket(buf, buf.length);
                    in.receive(p);
                    // Shorter packets are ignored because parse reads bytes 1 through 10.
                    if (p.getLength() >= RESULT_LENGTH) {
                        IEsptouchResult r = parse(buf);
                        // A hub that answers in several rounds is added and announced only once,
                        // keyed by getBssid.
                        if (!contains(results, r.getBssid())) {
                            results.add(r);
                            if (listener != null) {
                                listener.onEsptouchResultAdded(r);
                            }
                        }
                    }
                } catch (SocketTimeoutException ignored) {
                    // nothing answered yet; send the codes again
                }
            }
        } catch (Exception e) {
            // Any other failure, such as a send error, discards the results found so far and
            // returns null.
            return null;
        }
        return results;
    }

    /** An answer: one length byte, the hub's MAC (6 bytes) and its IPv4 address (4 bytes). */
    static IEsptouchResult parse(byte[] data) throws Exception {
        StringBuilder mac = new StringBuilder();
        for (int i = 1; i <= 6; i++) {
            // Masking with 0xff before "%02x" gives two lower-case hex digits per byte, so a byte
            // of -1 becomes "ff". The MAC is therefore 12 digits with no separators.
            mac.append(String.format("%02x", data[i] & 0xff));
        }
        byte[] ip = new byte[]{data[7], data[8], data[9], data[10]};
        return new EsptouchResult(true, mac.toString(), InetAddress.getByAddress(ip));
    }

    private InetAddress localAddress() throws Exception {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        int ip = wifi.getConnectionInfo().getIpAddress();
        return InetAddress.getByAddress(new byte[]{(byte) ip, (byte) (ip >> 8), (byte) (ip >> 16), (byte) (ip >> 24)});
    }

    private static boolean contains(List<IEsptouchResult> results, String bssid) {
        for (IEsptouchResult r : results) {
            if (r.getBssid().equals(bssid)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void stop() {
        // Takes effect at the loop's next check, after the current round of sends and its wait.
        cancelled = true;
    }

    @Override
    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }
}
