/*
 * Runs a gateway bind against a loopback HTTP server and a UDP announce sent to the app. The
 * register API hears the announce, posts the Wi-Fi credentials to the server and binds the MAC
 * from its answer. Fields are volatile because the server thread and callbacks write them while
 * the test thread polls.
 */
package com.galtedex.sdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.calsalio.basic.constact.AppConstant;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.bind.api.http.BindHttpApiTest;
import com.calsalio.bind.api.http.SampleHeTHttpApi;
import com.calsalio.bind.api.udp.UdpSdk;
import com.calsalio.module.bean.ModuleBean;
import com.calsalio.module.bean.WiFiBean;
import com.calsalio.module.callback.ModuleRegisterListener;
import com.calsalio.udp.wifi.model.PacketModel;
import com.calsalio.udp.wifi.model.UdpDeviceDataBean;
import com.calsalio.udp.wifi.packet.PacketUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

import cloudstub.CloudTestRunner;

/**
 * The Galtedex LAN gateway bind, the gateway played on this machine: it announces its address and port to the app's
 * UDP port 18898 (command 0x9200, 38-byte body); the app posts the router's Wi-Fi to its /v1/bind, takes the MAC of
 * the device that joined from the answer and binds that device in the cloud stand-in.
 */
@RunWith(CloudTestRunner.class)
public class GaltedexGatewayApiTest {
    private volatile String posted;
    private volatile Object bound;
    private volatile String failure;

    @Test
    public void gatewayAnswerBindsItsDevice() throws Exception {
        // The cloud bind needs an app id and a signed-in user.
        AppConstant.APPID = "app1";
        BindHttpApiTest.signIn("galtedex@example.com");
        InetAddress loopback = InetAddress.getLoopbackAddress();
        // Port 0 picks a free port, which the announce body then carries.
        HttpServer gateway = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        gateway.createContext("/v1/bind", exchange -> {
            // The request body is kept so the credentials posted can be checked after the bind.
            posted = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] answer = "{\"code\":0,\"data\":{\"macAddress\":\"C8FD19570A01\"}}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        gateway.start();

        ModuleBean bean = new ModuleBean();
        bean.setProductId(157);
        bean.setRouterWiFi(new WiFiBean<>("Home-5G", "secret123"));
        GaltedexRegisterApi register = new GaltedexRegisterApi(new ModuleRegisterListener() {
            @Override public void onSuccess(Object data) { bound = data; }
            @Override public void onFailed(int code, Throwable error) { failure = code + " " + error; }
            @Override public void onProgress(int code, String msg) { }
        }, bean, new SampleHeTHttpApi(), new UdpSdk());

        // The body holds the 4 loopback address bytes, then the 2-byte port, and the rest of the
        // 38 bytes stay zero.
        ByteBuffer body = ByteBuffer.allocate(38).put(loopback.getAddress()).putShort((short) gateway.getAddress().getPort());
        UdpDeviceDataBean head = new UdpDeviceDataBean();
        head.setPacketStart(PacketModel.HEAD_5A);
        // 0x9200 is 37376, which as a signed short is 37376 − 65536 = −28160.
        head.setCommandType((short) -28160);
        PacketModel announce = new PacketModel();
        announce.setDeviceInfo(head);
        announce.setBody(body.array());
        // Fills the announce's raw bytes, which are read by getData() below.
        PacketUtils.pack(announce);
        try (DatagramSocket socket = new DatagramSocket()) {
            socket.send(new DatagramPacket(announce.getData(), announce.getData().length, loopback, 18898));
        }

        long end = System.currentTimeMillis() + 120000;
        // Polls up to 120 seconds until either callback fires, idling the main looper so posted
        // callbacks run.
        while (bound == null && failure == null) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // Cleanup runs before the assertions, so a failing check still stops the listener and
        // server and clears the token.
        register.stop();
        gateway.stop(0);
        TokenManager.getInstance().clearAuth();
        assertNull(failure);
        assertTrue(posted, posted.contains("Home-5G") && posted.contains("secret123"));
        assertEquals("C8FD19570A01", bean.getDevMacAddr());
        // The bound MAC may carry colons or lower case, so it is normalised before comparison.
        assertEquals("C8FD19570A01", ((DeviceBean) bound).getMacAddress().replace(":", "").toUpperCase());
    }
}
