/*
 * Runs DeviceBindTask after a module has found a device, with the cloud under CloudTestRunner and
 * a loopback DatagramSocket in the device's place. setUp signs in a new account, points the system
 * property slzn.cloud.deviceServer at a fixed address and opens both sockets. tearDown closes the
 * sockets and clears the property and the sign-in. The listener turns every callback into a string
 * in events. waitFor polls a condition while idling the main looper, so callbacks posted there
 * run. The first test then reads the connect packet the task sent, and the second checks the
 * refusals.
 */
package com.calsalio.module.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.calsalio.basic.constact.AppConstant;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.bind.api.http.BindHttpApiTest;
import com.calsalio.bind.api.http.SampleHeTHttpApi;
import com.calsalio.bind.api.udp.SocketUdpApi;
import com.calsalio.module.api.net.CommandCodec;
import com.calsalio.module.bean.ModuleBean;
import com.calsalio.module.callback.ModuleRegisterListener;
import com.calsalio.udp.core.UdpDataManager;
import com.calsalio.udp.wifi.model.PacketModel;
import com.calsalio.udp.wifi.packet.PacketUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import cloudstub.CloudTestRunner;

/**
 * The cloud bind state machine after a module configured a device: bind config, bind, then the device is told
 * where to connect (UDP, played by a loopback socket) while the cloud is polled until it has the device.
 */
@RunWith(CloudTestRunner.class)
public class DeviceBindTaskTest {
    /**
     * Gives each test its own sign-in name, with task1, task2 and so on as its prefix.
     */
    private static int accounts;
    private DatagramSocket device;
    private SocketUdpApi udp;
    private final List<String> events = new CopyOnWriteArrayList<>();
    private volatile Object bound;

    private final ModuleRegisterListener listener = new ModuleRegisterListener() {
        @Override
        public void onSuccess(Object data) {
            bound = data;
            events.add("success");
        }

        @Override
        public void onFailed(int code, Throwable error) {
            events.add("failed " + code);
        }

        @Override
        public void onProgress(int code, String msg) {
            events.add("progress " + code);
        }
    };

    @Before
    public void setUp() throws Exception {
        AppConstant.APPID = "app1";
        BindHttpApiTest.signIn("task" + (++accounts) + "@example.com");
        System.setProperty("slzn.cloud.deviceServer", "127.0.0.1:9911");
        // Port 0 lets the system choose a free loopback port, which the module bean then reports
        // as the device's port. The long timeout makes receive fail instead of hanging if no
        // packet arrives.
        device = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        device.setSoTimeout(120000);
        // Port 0 here as well, so the UDP manager takes any free local port.
        UdpDataManager.getInstance().setLocalPort(0);
        udp = new SocketUdpApi();
        // The codec encodes every command as 0 and ignores decoded data, since this test only
        // looks at the bytes the device socket receives.
        udp.register(new CommandCodec() {
            @Override
            public int encode(short command) {
                return 0;
            }

            @Override
            public void decode(Object rawData) {
            }
        });
    }

    @After
    public void tearDown() {
        udp.close();
        device.close();
        System.clearProperty("slzn.cloud.deviceServer");
        TokenManager.getInstance().clearAuth();
    }

    /**
     * Fails once 120 seconds have passed; between checks it runs pending main-looper tasks and
     * sleeps for 20 ms.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 120000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void bindsConfiguredDeviceAndTellsItTheServer() throws Exception {
        ModuleBean bean = new ModuleBean();
        bean.setProductId(12);
        bean.setDevMacAddr("AABBCC000031");
        bean.setIp("127.0.0.1");
        bean.setPort(device.getLocalPort());
        bean.setProtocolHead((byte) 0x5A);
        DeviceBindTask task = new DeviceBindTask(listener, new SampleHeTHttpApi(), udp);
        // 0 means the task started; it then reports progress and success through the listener.
        assertEquals(0, task.start4(bean));
        waitFor(() -> bound != null);
        task.stop();

        assertEquals("AABBCC000031", ((DeviceBean) bound).getMacAddress());
        // Progress 23 comes first and 24 comes later, and success is reported exactly once.
        assertEquals("progress 23", events.get(0));
        assertTrue(events.contains("progress 24"));
        assertEquals(1, events.stream().filter("success"::equals).count());

        // the device got the connect packet: user key, then the device server's address and port
        DatagramPacket in = new DatagramPacket(new byte[512], 512);
        // The packet sent during the run waits in the socket's buffer, so it can be read after the
        // task has stopped.
        device.receive(in);
        PacketModel packet = new PacketModel();
        packet.setData(Arrays.copyOf(in.getData(), in.getLength()));
        PacketUtils.parse(packet);
        assertEquals(512, packet.getCommand());
        byte[] body = packet.getBody();
        // The last six bytes are the device server set in setUp: 127, 0, 0, 1, then 9911 high byte
        // first, which is 38 and 183 (38 × 256 + 183 = 9911). The 32 bytes before them are the
        // user key.
        byte[] tail = Arrays.copyOfRange(body, body.length - 6, body.length);
        assertTrue(Arrays.equals(new byte[]{127, 0, 0, 1, (byte) (9911 >> 8), (byte) (9911 & 0xff)}, tail));
        assertEquals(32, body.length - 6);
    }

    @Test
    public void refusesToStartWithoutDeviceAndRetriesRefusedBind() throws Exception {
        DeviceBindTask none = new DeviceBindTask(listener, new SampleHeTHttpApi(), udp);
        // 1 means the task did not start: a null bean is refused at once and reported as failure
        // code 1.
        assertEquals(1, none.start4(null));
        assertEquals("failed 1", events.get(0));
        none.stop();
        events.clear();

        // a product the cloud does not take (no product id): each bind attempt is refused and reported as
        // progress with the cloud's code, and the task keeps trying until stopped
        ModuleBean bean = new ModuleBean();
        bean.setDevMacAddr("");
        DeviceBindTask task = new DeviceBindTask(listener, new SampleHeTHttpApi(), udp);
        assertEquals(0, task.start4(bean));
        // Progress 23 is left out of the count, so two other progress reports mean the refusal
        // came back at least twice.
        waitFor(() -> events.stream().filter(e -> e.startsWith("progress ") && !e.equals("progress 23")).count() >= 2);
        task.stop();
        assertTrue(bound == null);
    }
}
