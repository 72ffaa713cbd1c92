package com.calsalio.hf.v3;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Stand-in for the Hi-Flying v3 sniffer of the vendor's jar (not served by any registry): after configuration the
 * modules announce themselves on UDP port 48899 with a text line; startSniffer listens there and keeps the
 * announcements that contain the filter (all when it is empty).
 */
public class SnifferSmartLinker {
    public static final int PORT = 48899;
    protected static final String TAG = "SnifferSmartLinker";
    protected String scanTarget;
    protected String scanFilter = "";
    private final Set<String> found = new CopyOnWriteArraySet<>();
    private DatagramSocket socket;

    public SnifferSmartLinker(Context context) {
    }

    public synchronized void startSniffer(String filter) throws Exception {
        stopSniffer();
        final String f = filter == null ? "" : filter;
        final DatagramSocket s = new DatagramSocket(PORT);
        socket = s;
        Thread t = new Thread(() -> {
            byte[] buf = new byte[512];
            while (!s.isClosed()) {
                DatagramPacket p = new DatagramPacket(buf, buf.length);
                try {
                    s.receive(p);
                } catch (IOException e) {
                    break;
                }
                String line = new String(p.getData(), 0, p.getLength(), StandardCharsets.UTF_8).trim();
                if (line.contains(f)) {
                    found.add(line);
                    Log.i(TAG, "found " + line);
                }
            }
        }, "hf-sniffer");
        t.setDaemon(true);
        t.start();
    }

    public synchronized void stopSniffer() {
        if (socket != null) {
            socket.close();
            socket = null;
        }
    }

    public Set<String> getFound() {
        return found;
    }
}
