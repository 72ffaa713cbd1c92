/*
 * Runs PhoneServer on a free local port and plays the phone over a plain socket: the server sends
 * AT+WHO=?, the phone answers with its identity line, and the server replies +WHO:SUCCEED. A
 * dynamic proxy records every listener call as the method name plus its first argument, so the
 * tests compare the exact event sequence. The second test shortens the receive timeout, keeps the
 * phone silent, then starts the monitor, which reports the disconnect.
 */
package com.meltezo.haier.ap.net.socket;

import static org.junit.Assert.assertEquals;

import com.meltezo.haier.ap.net.socket.callback.ISocketServerListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The AP phone server: a phone that answers the identification handshake is reported as connected, and as
 * disconnected once it has sent nothing for the receive timeout.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneServerTest {

    @Test
    public void identifiedPhoneIsReportedConnected() throws Exception {
        int port;
        // Binding port 0 lets the OS pick a free port; the probe is closed at once so PhoneServer
        // can bind the same number.
        try (ServerSocket probe = new ServerSocket(0)) {
            port = probe.getLocalPort();
        }
        List<String> events = new CopyOnWriteArrayList<>();
        ISocketServerListener listener = (ISocketServerListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{ISocketServerListener.class}, (p, m, a) -> {
                    // Only the first argument is kept, here the number after the comma in the +WHO
                    // reply.
                    events.add(m.getName() + " " + a[0]);
                    return null;
                });
        PhoneServer server = new PhoneServer(port, listener);
        server.start3();
        try (Socket phone = new Socket("127.0.0.1", port)) {
            BufferedReader in = new BufferedReader(new InputStreamReader(phone.getInputStream()));
            assertEquals("AT+WHO=?", in.readLine());
            phone.getOutputStream().write("+WHO:phone,13800000000\r\n".getBytes());
            assertEquals("+WHO:SUCCEED", in.readLine());
            // Connection is reported asynchronously, so the test polls for up to five seconds (50
            // × 100 ms).
            for (int i = 0; i < 50 && events.isEmpty(); i++) {
                Thread.sleep(100);
            }
            assertEquals("[onClientConnected 13800000000]", events.toString());
        } finally {
            // stop runs even when an assertion fails, so the port is released for the next test.
            server.stop();
        }
    }

    @Test
    public void silentPhoneIsReportedDisconnectedAfterTheReceiveTimeout() throws Exception {
        int port;
        try (ServerSocket probe = new ServerSocket(0)) {
            port = probe.getLocalPort();
        }
        List<String> events = new CopyOnWriteArrayList<>();
        ISocketServerListener listener = (ISocketServerListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{ISocketServerListener.class}, (p, m, a) -> {
                    events.add(m.getName() + " " + a[0]);
                    return null;
                });
        PhoneServer server = new PhoneServer(port, listener);
        // 200 ms receive timeout; the 500 ms sleep below is longer, so the phone already counts as
        // silent when the monitor starts.
        server.setReceiveTimeout(200);
        server.start3();
        try (Socket phone = new Socket("127.0.0.1", port)) {
            BufferedReader in = new BufferedReader(new InputStreamReader(phone.getInputStream()));
            assertEquals("AT+WHO=?", in.readLine());
            phone.getOutputStream().write("+WHO:phone,13800000000\r\n".getBytes());
            assertEquals("+WHO:SUCCEED", in.readLine());
            Thread.sleep(500); // the phone sends nothing more
            // The monitor is started only after the silence, so its check sees the timeout already
            // passed.
            server.startMonitor();
            for (int i = 0; i < 50 && events.size() < 2; i++) {
                Thread.sleep(100);
            }
            // Connected must come before disconnected, both for the same phone number.
            assertEquals("[onClientConnected 13800000000, onClientDisconnected 13800000000]", events.toString());
        } finally {
            server.stop();
        }
    }
}
