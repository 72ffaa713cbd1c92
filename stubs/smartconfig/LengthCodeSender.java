package smartconfig;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;

/**
 * Shared by the stand-ins of the vendors' Wi-Fi smart-config libraries (Hi-Flying, MTK Elian, Cooee, Realtek
 * SimpleConfig, esptouch), which are not served by any registry. A device that is not yet on the network can only
 * see the lengths of the frames the phone sends, so the credentials go out as datagram lengths: each round is a
 * marker datagram of length base-1, then one datagram per frame byte of length base + byte. The frame is
 * tag, ssid length, ssid, password length, password, and the low byte of the sum of all these. Rounds repeat
 * every interval until stop(). They are sent to the broadcast address, or to the host the system property
 * slzn.lan.broadcast names (a setting that points them at this machine).
 */
public class LengthCodeSender {
    private final String name;
    private final int port;
    private final int base;
    private final byte tag;
    private final int intervalMs;
    private volatile boolean running;
    private Thread thread;

    public LengthCodeSender(String name, byte tag, int base, int port, int intervalMs) {
        this.name = name;
        this.tag = tag;
        this.base = base;
        this.port = port;
        this.intervalMs = intervalMs;
    }

    public static byte[] frame(byte tag, String ssid, String password) {
        byte[] s = ssid == null ? new byte[0] : ssid.getBytes(StandardCharsets.UTF_8);
        byte[] p = password == null ? new byte[0] : password.getBytes(StandardCharsets.UTF_8);
        byte[] f = new byte[4 + s.length + p.length];
        int i = 0;
        f[i++] = tag;
        f[i++] = (byte) s.length;
        System.arraycopy(s, 0, f, i, s.length);
        i += s.length;
        f[i++] = (byte) p.length;
        System.arraycopy(p, 0, f, i, p.length);
        i += p.length;
        int sum = 0;
        for (int k = 0; k < i; k++) {
            sum += f[k] & 0xff;
        }
        f[i] = (byte) sum;
        return f;
    }

    public synchronized void start(String ssid, String password) {
        stop();
        final byte[] frame = frame(tag, ssid, password);
        running = true;
        thread = new Thread(() -> send(frame), name);
        thread.setDaemon(true);
        thread.start();
    }

    private void send(byte[] frame) {
        byte[] buf = new byte[base + 256];
        try (DatagramSocket socket = new DatagramSocket()) {
            socket.setBroadcast(true);
            InetAddress to = InetAddress.getByName(System.getProperty("slzn.lan.broadcast", "255.255.255.255"));
            while (running) {
                socket.send(new DatagramPacket(buf, base - 1, to, port));
                for (byte b : frame) {
                    socket.send(new DatagramPacket(buf, base + (b & 0xff), to, port));
                }
                Thread.sleep(intervalMs);
            }
        } catch (IOException | InterruptedException e) {
            running = false;
        }
    }

    public synchronized void stop() {
        running = false;
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
    }

    public boolean isRunning() {
        return running;
    }
}
