package com.dorlavex.yaokansdk.esptouch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorlavex.yaokansdk.esptouch.util.ByteUtil;
import com.dorlavex.yaokansdk.esptouch.util.TouchNetUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EsptouchTaskImplTest {

    @Test
    public void smartConfigSendsTheCodesAndCollectsTheHubThatAnswers() throws Exception {
        // A one-element array lets the anonymous thread hand the frame length back to the test
        // method.
        final int[] lengths = new int[1];
        try (final DatagramSocket hub = new DatagramSocket(EsptouchTaskImpl.TARGET_PORT)) {
            // Both the receive and the join wait at most 120 seconds. If nothing arrives, the
            // exception is swallowed and the length check fails instead of the test hanging.
            hub.setSoTimeout(120000);
            Thread answer = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        byte[] buf = new byte[2048];
                        DatagramPacket p = new DatagramPacket(buf, buf.length);
                        hub.receive(p);
                        lengths[0] = p.getLength();
                        // After the leading byte come the six BSSID bytes and the four address
                        // bytes 127, 0, 0, 1 that the assertions below expect back.
                        byte[] reply = new byte[]{11, (byte) 0xaa, (byte) 0xbb, (byte) 0xcc, 0x01, 0x02, 0x03, 127, 0, 0, 1};
                        hub.send(new DatagramPacket(reply, reply.length, InetAddress.getByName("127.0.0.1"), EsptouchTaskImpl.LISTEN_PORT));
                    } catch (Exception ignored) {
                    }
                }
            });
            answer.start();

            EsptouchTaskImpl task = new EsptouchTaskImpl(ByteUtil.toBytes("home-wifi"), TouchNetUtil.parseBssid("11:22:33:44:55:66"),
                    ByteUtil.toBytes("pw123456"), RuntimeEnvironment.getApplication());
            // The helper thread answers while the task runs on the test thread; the returned list
            // is checked only after the helper has been joined.
            List<IEsptouchResult> results = task.getResults(1);
            answer.join(120000);

            assertEquals(1, results.size());
            assertEquals("aabbcc010203", results.get(0).getBssid());
            assertEquals("127.0.0.1", results.get(0).getAddress().getHostAddress());
            assertTrue(results.get(0).isSuccess());
            // the first frame is a guide code: its length is the code
            assertTrue(lengths[0] > 0);
        }
    }
}
