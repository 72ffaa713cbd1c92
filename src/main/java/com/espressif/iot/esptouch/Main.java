/*
 * Stand-alone test harness. main builds an EsptouchTask from fixed network values and the local
 * address, then runs its a(1) call on one thread. A second thread listens for UDP datagrams on
 * port 18899 and prints each one as grouped hex. The two threads share no state, and the listener
 * loops until the process ends.
 */
package com.espressif.iot.esptouch;

import com.espressif.iot.esptouch.util.EspNetUtil;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;

public class Main {

    /**
     * Used both as the size of the receive byte array and as the socket's receive buffer size.
     */
    private static int RECEIVE_BUFFER_SIZE = 8192;
    private static boolean REUSE_ADDRESS = true;
    private static boolean BROADCAST = true;
    private static int TRAFFIC_CLASS = 0x10;

    public static final int DEFAULT_FLAG_VALUE = 0x10;

    public static void main(String[] args) {
        // test for esptouchtask
        String localAddress = EspNetUtil.a().getHostAddress();
        final IEsptouchTask task = new EsptouchTask("TP-LINK_29C7", "14:75:90:b0:29:c7", "123456789", false, localAddress);

        //开始
        new Thread(new Runnable() {

            @Override
            public void run() {
                System.out.println("##uu ##EsptouchManager.startScan ssis:" + "TP-LINK_29C7" + " pass:" + "123456789");
                task.a(1);
            }
        }).start();

        //接收
        new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] data = new byte[RECEIVE_BUFFER_SIZE];
                try {
                    // The socket is created unbound (null address) so the options below, address
                    // reuse in particular, are set before bind; DatagramSocket leaves the effect
                    // of changing reuse after binding undefined.
                    DatagramSocket socket = new DatagramSocket(null);
                    socket.setBroadcast(BROADCAST);
                    socket.setReceiveBufferSize(RECEIVE_BUFFER_SIZE);
                    socket.setTrafficClass(TRAFFIC_CLASS);
                    socket.setReuseAddress(REUSE_ADDRESS);
                    socket.bind(new InetSocketAddress(18899));

                    // One packet object reuses the same array for every datagram, so each payload
                    // is copied out before the next receive.
                    final DatagramPacket packet = new DatagramPacket(data, data.length);
                    while (true) {
                        try {
                            if (!socket.isClosed()) {
                                socket.receive(packet);
                                socket.getLocalPort();
                                // getLength is the size of the datagram just received, not the
                                // 8192-byte buffer, so data2 holds only the payload.
                                int length = packet.getLength();
                                byte[] data2 = new byte[length];
                                System.arraycopy(packet.getData(), 0, data2, 0, data2.length);

                                String ssidByte = bytesToHex(data2);
                                System.err.println("===== recv:" + ssidByte);
                            }
                        } catch (SocketTimeoutException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (SocketException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Renders each byte as two lowercase hex digits and adds a space after a byte only when its
     * index lies in none of the open ranges below. For arrays of 36 bytes or more this gives
     * groups of 1, 2, 2, 8, 6, 4, 8, 2, length-35 and 2 bytes, each followed by a space, including
     * a trailing one. A null array gives "".
     */
    public static String bytesToHex(byte[] bytes) {
        StringBuffer sb = new StringBuffer();
        if (bytes != null) {
            for (int i = 0; i < bytes.length; i++) {
                // Masking with 0xFF maps negative bytes into 0..255, so -1 becomes "ff" rather
                // than "ffffffff".
                String hex = Integer.toHexString(bytes[i] & 0xFF);
                if (hex.length() == 1) {
                    // Pads single digits, e.g. 0x0a gives "a", which becomes "0a".
                    hex = '0' + hex;
                }
                if ((i > 0 && i < 2) || (i > 2 && i < 4) || (i > 4 && i < 12) || (i > 12 && i < 18)
                        || (i > 18 && i < 22) || (i > 22 && i < 30) || (i > 30 && i < 32) || (i > 32 && i < bytes.length - 3)
                        || (i > bytes.length - 3 && i < bytes.length - 1)) {
                    sb.append(hex);
                } else {
                    sb.append(hex + " ");
                }
            }
        }
        return sb.toString();
    }
}
