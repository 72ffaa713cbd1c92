package host;

import java.io.ByteArrayOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.function.Predicate;

/**
 * Host part shared by the device peers in pairing mode: what a device's Wi-Fi module hears of a smart-config run
 * (smartconfig.LengthCodeSender): datagram lengths on a UDP port of slzn.lan.broadcast, a marker of base-1, then
 * base + each byte of the frame tag, ssid length, ssid, second length, second string, sum.
 */
class LengthCodes {

    /** Listens on its own thread; each whole frame's {ssid, second string} goes to taken until it says true. */
    static void listen(String name, int port, int tag, int base, Predicate<String[]> taken) throws Exception {
        DatagramSocket socket = new DatagramSocket(new InetSocketAddress(
                InetAddress.getByName(System.getProperty("slzn.lan.broadcast", "127.0.0.1")), port));
        Thread t = new Thread(() -> {
            byte[] buf = new byte[base + 256];
            ByteArrayOutputStream frame = null;
            try {
                while (true) {
                    DatagramPacket in = new DatagramPacket(buf, buf.length);
                    socket.receive(in);
                    int len = in.getLength();
                    if (len == base - 1) {
                        frame = new ByteArrayOutputStream();
                        continue;
                    }
                    if (frame == null || len < base) continue;
                    frame.write(len - base);
                    String[] got = decode(frame.toByteArray(), tag);
                    if (got == null) continue;
                    frame = null;
                    if (taken.test(got)) break;
                }
            } catch (Exception e) {
                System.out.println("== " + name + ": " + e);
            } finally {
                socket.close();
            }
        }, name);
        t.setDaemon(true);
        t.start();
    }

    /** {ssid, second string} once the frame is whole with a good sum, else null. */
    static String[] decode(byte[] f, int tag) {
        if (f.length < 2 || (f[0] & 0xff) != tag) return null;
        int s = f[1] & 0xff;
        if (f.length < 3 + s) return null;
        int p = f[2 + s] & 0xff;
        int end = 3 + s + p;
        if (f.length < end + 1) return null;
        int sum = 0;
        for (int i = 0; i < end; i++) sum += f[i] & 0xff;
        if ((byte) sum != f[end]) return null;
        return new String[]{new String(f, 2, s, StandardCharsets.UTF_8), new String(f, 3 + s, p, StandardCharsets.UTF_8)};
    }
}
