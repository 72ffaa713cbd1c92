/*
 * Exercises the UdpDataManager singleton against a loopback DatagramSocket that plays the device.
 * The socket sends packets built with PacketUtils.pack to the manager's local port, and what the
 * manager sends back is read from that socket and parsed. The first test follows a device from
 * discovery, meaning a packet reaching the observer plus an online event, through a control
 * command to going offline after the keep-alive timeout, when sends fail. The second checks that
 * parsing rejects a flipped bit and a wrong first byte. setUp and tearDown start and stop the
 * service around each test.
 */
package com.calsalio.udp.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.robolectric.RuntimeEnvironment;

import com.calsalio.udp.core.keepalive.OnDeviceOnlineListener;
import com.calsalio.udp.wifi.callback.OnSendListener;
import com.calsalio.udp.wifi.model.PacketModel;
import com.calsalio.udp.wifi.model.UdpDeviceDataBean;
import com.calsalio.udp.wifi.packet.PacketParseException;
import com.calsalio.udp.wifi.packet.PacketUtils;
import com.calsalio.udp.wifi.utils.ByteUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * LAN discovery and control through UdpDataManager, the device played by a loopback socket.
 */
@RunWith(RobolectricTestRunner.class)
public class UdpDataManagerTest {
    /**
     * Upper-case hex without separators is the form getMacAddr is expected to return.
     */
    private static final String MAC = "A1B2C3D4E5F6";
    private DatagramSocket device;
    /**
     * The process-wide manager: state set on it, such as the observer, outlives a test unless
     * tearDown resets it.
     */
    private final UdpDataManager udp = UdpDataManager.getInstance();

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, and the 120 s timeout bounds how long
        // device.receive can block.
        device = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        device.setSoTimeout(120000);
        // Any free port is requested here as well. deviceSends reads getLocalPort after
        // startService, so it relies on the manager reporting the port it actually bound.
        udp.setLocalPort(0);
        // A 300 ms keep-alive timeout makes the offline event arrive within the test, soon after
        // the device falls silent.
        udp.setKeepAliveTimeout(300);
        udp.startService(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        udp.setObserver(null);
        udp.stopService(RuntimeEnvironment.getApplication());
        device.close();
    }

    /**
     * Builds the bytes a device would send: the given MAC, command and device type, sub-type 3 and
     * the body. pack fills the model's data, which is returned.
     */
    static byte[] devicePacket(String mac, short command, int type, byte[] body) {
        PacketModel m = new PacketModel();
        UdpDeviceDataBean info = new UdpDeviceDataBean();
        info.setDeviceMac(ByteUtils.macToBytes(mac));
        info.setCommandType(command);
        info.setDeviceType(type);
        info.setDeviceSubType(3);
        m.setDeviceInfo(info);
        m.setBody(body);
        PacketUtils.pack(m);
        return m.getData();
    }

    private void deviceSends(byte[] data) throws Exception {
        // Sent from the device socket to the manager's port on loopback, so whatever the manager
        // sends back to the sender reaches device.
        device.send(new DatagramPacket(data, data.length, InetAddress.getLoopbackAddress(), udp.getLocalPort()));
    }

    @Test
    public void discoversDeviceAndSendsItACommand() throws Exception {
        BlockingQueue<PacketModel> got = new LinkedBlockingQueue<>();
        BlockingQueue<String> online = new LinkedBlockingQueue<>();
        udp.setObserver(got::add);
        udp.addOnDeviceOnlineListener(new OnDeviceOnlineListener() {
            @Override
            public void onDeviceOnline(boolean onLine, String macAddr) {
                online.add(macAddr + "=" + onLine);
            }
        });

        // A three-byte packet goes first, and it must not reach the observer, because the first
        // packet polled is expected to be the command 2 one.
        deviceSends(new byte[]{1, 2, 3});
        deviceSends(devicePacket(MAC, (short) 2, 7, "{\"power\":1}".getBytes(StandardCharsets.UTF_8)));
        PacketModel run = got.poll(120, TimeUnit.SECONDS);
        assertEquals(2, run.getCommand());
        assertEquals(MAC, run.getMacAddr());
        assertEquals(7, run.getDeviceInfo().getDeviceType());
        assertEquals("{\"power\":1}", run.getJson());
        assertEquals(MAC + "=true", online.poll(120, TimeUnit.SECONDS));
        // The lookup accepts the lower-case form of the MAC.
        assertTrue(udp.isUdpDevice(MAC.toLowerCase()));

        BlockingQueue<String> sent = new LinkedBlockingQueue<>();
        // The device is expected to receive the key bytes followed by the JSON, i.e.
        // KEY{"power":0}, under command CMD_CONTROL.
        udp.sendJson("{\"power\":0}", "KEY".getBytes(StandardCharsets.UTF_8), MAC, new OnSendListener() {
            @Override
            public void onSendSuccess(int cmd, Object obj) {
                sent.add("ok " + cmd);
            }

            @Override
            public void onSendFailed(int cmd, Object obj, Throwable e) {
                sent.add("failed");
            }
        });
        assertEquals("ok " + UdpDataManager.CMD_CONTROL, sent.poll(120, TimeUnit.SECONDS));
        // copyOf keeps only the in.getLength() bytes actually received out of the 512-byte buffer
        // before parsing.
        DatagramPacket in = new DatagramPacket(new byte[512], 512);
        device.receive(in);
        PacketModel cmd = new PacketModel();
        cmd.setData(java.util.Arrays.copyOf(in.getData(), in.getLength()));
        PacketUtils.parse(cmd);
        assertEquals(UdpDataManager.CMD_CONTROL, cmd.getCommand());
        assertEquals(MAC, cmd.getMacAddr());
        assertArrayEquals("KEY{\"power\":0}".getBytes(StandardCharsets.UTF_8), cmd.getBody());

        // no packet for the keep-alive timeout: offline, and commands to it fail without being sent
        assertEquals(MAC + "=false", online.poll(120, TimeUnit.SECONDS));
        // Once offline, even the exact upper-case MAC is no longer reported as a UDP device.
        assertFalse(udp.isUdpDevice(MAC));
        udp.sendBytes(new byte[]{1}, null, MAC, new OnSendListener() {
            @Override
            public void onSendSuccess(int cmd, Object obj) {
                sent.add("ok");
            }

            @Override
            public void onSendFailed(int cmd, Object obj, Throwable e) {
                sent.add("failed");
            }
        });
        assertEquals("failed", sent.poll(120, TimeUnit.SECONDS));
    }

    @Test
    public void rejectsDamagedPackets() {
        byte[] data = devicePacket(MAC, (short) 1, 1, new byte[]{9, 9});
        PacketModel ok = new PacketModel();
        ok.setData(data);
        try {
            PacketUtils.parse(ok);
        } catch (PacketParseException e) {
            fail(e.getMessage());
        }
        // A body of bytes 9, 9 parses without error but yields no JSON.
        assertNull(ok.getJson());

        byte[] bad = data.clone();
        // Flipping one bit at index 20 must make parse throw, which the test reads as the checksum
        // being checked.
        bad[20] ^= 1;
        PacketModel damaged = new PacketModel();
        damaged.setData(bad);
        try {
            PacketUtils.parse(damaged);
            fail("checksum not checked");
        } catch (PacketParseException expected) {
        }
        byte[] wrongHead = data.clone();
        // A first byte of 0x11 must be rejected as a wrong head.
        wrongHead[0] = 0x11;
        PacketModel other = new PacketModel();
        other.setData(wrongHead);
        try {
            PacketUtils.parse(other);
            fail("head not checked");
        } catch (PacketParseException expected) {
        }
        // An all-zero six-byte MAC is reported as invalid.
        assertTrue(ByteUtils.isInvalidMac(new byte[6]));
    }
}
