/*
 * Checks that each smart-link module sends the configured SSID and password as a run of UDP
 * datagram lengths: a socket is bound where the modules send, and only the length of each packet
 * it receives is read. configure binds the socket before it starts the module, and nextLength then
 * reads from it. assertLengthCoded and easyLinkV3 turn the lengths back into a frame and compare
 * it with one built from the same SSID and password. tearDown closes only the socket held in the
 * field, so a test that runs several modules closes each socket before configuring the next.
 */
package com.calsalio.module.impl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;

import com.calsalio.RealtekModuleImpl;
import com.calsalio.hf.v3.HanfengConfigurator;
import com.calsalio.hf.v3.WiFiHanfengV3Impl;
import com.calsalio.hf.v7.WiFiHanFengV7Impl;
import com.calsalio.module.callback.ModuleConfigListener;
import com.calsalio.module.bean.ModuleBean;
import com.calsalio.module.bean.WiFiBean;
import com.calsalio.smartlink.HeTSmartlinkImpl;
import com.elberen.cooee.CooeeManager;
import com.elberen.cooee.CooeeModuleImpl;
import com.espressif.iot.esptouch.EsptouchModuleV4Impl;
import com.espressif.iot.esptouch.EsptouchTask;
import com.hiflying.smartlink.v7.MulticastSmartLinker;
import com.mediatek.elian.ElianManager;
import com.mediatek.elian.ElianModuleImpl;
import com.tordalia.simpleconfiglib.SCLibrary;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;

/**
 * Wi-Fi smart-link provisioning: each module, started as the bind screens start it, sends the router's SSID and
 * password on the LAN; the datagrams are caught on this machine (slzn.lan.broadcast) and decoded.
 */
@RunWith(RobolectricTestRunner.class)
public class SmartLinkModulesTest {
    /**
     * The SSID is 9 ASCII characters and the password 7, so their character counts equal their
     * UTF-8 byte counts, which frame relies on when it writes length().
     */
    private static final String SSID = "Home-2.4G";
    private static final String PASSWORD = "s3cret!";
    private Activity activity;
    private DatagramSocket socket;
    /**
     * Set by the listener's onFailed and left null when the module reports no failure, which
     * assertLengthCoded checks.
     */
    private String failure;

    @Before
    public void setUp() {
        // a loopback address of its own: the other fork's smart-link tests hold 127.0.0.1's 49999 and 49998 and send there
        System.setProperty("slzn.lan.broadcast", "127.0.0.2");
        // The property is set before any module runs, because configure binds to the address it
        // names; setup takes the activity through create, start and resume.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Cleared so the address does not carry over to other test classes in the same JVM.
        System.clearProperty("slzn.lan.broadcast");
        if (socket != null) {
            // Only the socket held last is closed here; sockets replaced earlier in a test have to
            // be closed by the test itself.
            socket.close();
        }
    }

    private int configure(SmartLinkModuleFactory module, int port) throws Exception {
        // Bound before onModuleConfig starts sending, so no datagram sent in the first moments is
        // lost; binding throws if the port is already held on that address.
        socket = new DatagramSocket(port, InetAddress.getByName(System.getProperty("slzn.lan.broadcast")));
        // Each receive gives up with a SocketTimeoutException after 120 s, which ends a test whose
        // module never sends the expected lengths.
        socket.setSoTimeout(120000);
        ModuleBean bean = new ModuleBean();
        bean.setRouterWiFi(new WiFiBean(SSID, PASSWORD));
        // The status from onModuleConfig is passed through; the tests expect 0 for a started
        // configuration.
        return module.onModuleConfig(activity, bean, new ModuleConfigListener() {
            @Override
            public void onDeviceFound(Object device) {
            }

            @Override
            public void onFailed(int code, String msg) {
                failure = code + " " + msg;
            }

            @Override
            public void onProgress(int code, String msg) {
            }
        });
    }

    private int nextLength() throws Exception {
        // Only the length carries information and the content is ignored; a datagram longer than
        // 2048 bytes would read as 2048, so the buffer bounds the lengths this can decode.
        DatagramPacket p = new DatagramPacket(new byte[2048], 2048);
        socket.receive(p);
        return p.getLength();
    }

    /** The stand-ins' length code: marker base-1, then base + each frame byte. */
    private void assertLengthCoded(SmartLinkModuleFactory module, int port, byte tag, int base) throws Exception {
        assertEquals(0, configure(module, port));
        // Drains everything sent before the start marker, such as an earlier round of the frame;
        // the empty body only discards packets.
        while (nextLength() != base - 1) {
        }
        // With the 9-byte SSID and 7-byte password the frame is 1 + 1 + 9 + 1 + 7 + 1 = 20 bytes,
        // so exactly 20 lengths are read after the marker.
        byte[] expected = frame(tag);
        byte[] got = new byte[expected.length];
        for (int i = 0; i < got.length; i++) {
            // A length of base + 0x48 decodes to 0x48; the cast keeps the low 8 bits, so a frame
            // byte above 127 still compares equal as a signed byte.
            got[i] = (byte) (nextLength() - base);
        }
        // Stopped before the assertions, so a mismatch still leaves the module stopped.
        module.onStopConfig();
        assertEquals(null, failure);
        assertArrayEquals(expected, got);
    }

    private static byte[] frame(byte tag) {
        ByteArrayOutputStream f = new ByteArrayOutputStream();
        f.write(tag);
        f.write(SSID.length());
        f.writeBytes(SSID.getBytes(StandardCharsets.UTF_8));
        f.write(PASSWORD.length());
        f.writeBytes(PASSWORD.getBytes(StandardCharsets.UTF_8));
        int sum = 0;
        // The sum covers the tag, both lengths and both strings; write(int) keeps only the low 8
        // bits, so the check byte is the sum modulo 256.
        for (byte b : f.toByteArray()) sum += b & 0xff;
        f.write(sum);
        return f.toByteArray();
    }

    @Test
    public void hanfengV3AndV7() throws Exception {
        assertLengthCoded(new WiFiHanfengV3Impl(), HanfengConfigurator.PORT, HanfengConfigurator.TAG, HanfengConfigurator.BASE);
        // Closed here because the next configure replaces the socket field, and tearDown would
        // close only that last one.
        socket.close();
        assertLengthCoded(new WiFiHanFengV7Impl(), MulticastSmartLinker.PORT, MulticastSmartLinker.TAG, MulticastSmartLinker.BASE);
    }

    @Test
    public void elianCooeeEsptouchAndRealtek() throws Exception {
        assertLengthCoded(new ElianModuleImpl(), ElianManager.PORT, ElianManager.TAG, ElianManager.BASE);
        socket.close();
        assertLengthCoded(new CooeeModuleImpl(), CooeeManager.PORT, CooeeManager.TAG, CooeeManager.BASE);
        socket.close();
        assertLengthCoded(new EsptouchModuleV4Impl(), EsptouchTask.PORT, EsptouchTask.TAG, EsptouchTask.BASE);
        socket.close();
        assertLengthCoded(new RealtekModuleImpl(), SCLibrary.PORT, SCLibrary.TAG, SCLibrary.BASE);
    }

    /**
     * EasyLink v3 (the project's own encoder): a preamble of lengths 1450, 1451, 1452, then each frame byte as
     * counter * 256 + byte with the counter cycling 1..4, and a marker 1280 + group after every fourth byte. The
     * frame is its length, password length, ssid length, password, ssid and a 16-bit sum.
     */
    @Test
    public void easyLinkV3() throws Exception {
        HeTSmartlinkImpl module = new HeTSmartlinkImpl();
        // configure binds port 50000, where this module's datagrams are read.
        assertEquals(0, configure(module, 50000));
        // a and b hold the two lengths received before c, so the loop stops right after the
        // three-length preamble wherever it falls in the stream.
        int a = 0, b = 0, c;
        while (true) {
            c = nextLength();
            if (a == 1450 && b == 1451 && c == 1452) break;
            a = b;
            b = c;
        }
        byte[] pw = PASSWORD.getBytes(StandardCharsets.UTF_8);
        byte[] ssid = SSID.getBytes(StandardCharsets.UTF_8);
        // 3 header bytes + 7 password bytes + 9 SSID bytes + 2 sum bytes = 21.
        int total = 3 + pw.length + ssid.length + 2;
        byte[] got = new byte[total];
        int counter = 1;
        for (int i = 0; i < total; i++) {
            int len = nextLength();
            // The high part of each length is the counter: the first byte is 21 (0x15) with
            // counter 1, so its length is 256 + 21 = 277.
            assertEquals(counter, len / 256);
            got[i] = (byte) (len & 0xff);
            if (i % 4 == 3) {
                // Markers follow bytes 3, 7, 11, 15 and 19 and read 1281 through 1285; byte 20,
                // the last of 21, has no marker after it.
                assertEquals(1280 + (i / 4) + 1, nextLength());
            }
            counter = counter == 4 ? 1 : counter + 1;
        }
        module.onStopConfig();
        // got[0] is a signed byte, and the comparison with 21 holds because 21 is below 128.
        assertEquals(total, got[0]);
        assertEquals(pw.length, got[1]);
        assertEquals(ssid.length, got[2]);
        assertEquals(PASSWORD, new String(got, 3, pw.length, StandardCharsets.UTF_8));
        assertEquals(SSID, new String(got, 3 + pw.length, ssid.length, StandardCharsets.UTF_8));
        int sum = 0;
        for (int i = 0; i < total - 2; i++) sum += got[i] & 0xff;
        // The sum of the first 19 bytes is kept to 16 bits and stored high byte first in the last
        // two.
        assertEquals(sum & 0xffff, ((got[total - 2] & 0xff) << 8) | (got[total - 1] & 0xff));
    }

    @Test
    public void missingRouterWiFiIsReportedAsFailure() throws Exception {
        // A socket on an ephemeral loopback port, closed by tearDown; nothing is read from it.
        socket = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        WiFiHanfengV3Impl module = new WiFiHanfengV3Impl();
        // With no bean and no listener the call returns 1, and there is no listener to report to.
        assertEquals(1, module.onModuleConfig(activity, null, null));
        // A bean without router Wi-Fi still returns 0 but reports onFailed with code -1; a found
        // device would fail the test.
        int ret = module.onModuleConfig(activity, new ModuleBean(), new ModuleConfigListener() {
            @Override
            public void onDeviceFound(Object device) {
                fail();
            }

            @Override
            public void onFailed(int code, String msg) {
                failure = "failed " + code;
            }

            @Override
            public void onProgress(int code, String msg) {
            }
        });
        assertEquals(0, ret);
        assertEquals("failed -1", failure);
        // This module's encode maps 0x400 to 1 and 2 to 0.
        assertTrue(module.encode((short) 0x400) == 1 && module.encode((short) 2) == 0);
    }
}
