/*
 * One Robolectric test sends a request through NetworkManager to a local JDK HttpServer and checks
 * that the body and a custom header both reach the server and that the response comes back intact.
 */
package com.zalteno.library.okhttp.api;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import okhttp3.Response;

@RunWith(RobolectricTestRunner.class)
public class NetworkManagerTest {

    @Test
    public void postsBodyAndHeadersAndReturnsTheResponse() throws Exception {
        // Port 0 takes any free loopback port; the URL below is built from the port actually
        // bound.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/echo", exchange -> {
            byte[] body = exchange.getRequestBody().readAllBytes();
            // The echo answers with the header value, a colon and then the body, so one string
            // proves that both arrived.
            String reply = exchange.getRequestHeaders().getFirst("X-Token") + ":" + new String(body, StandardCharsets.UTF_8);
            byte[] out = reply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        try {
            NetworkManager manager = NetworkManager.create(5, TimeUnit.SECONDS, false);
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/echo";
            Response response = manager.sendRequest(url, Collections.singletonMap("X-Token", "t1"),
                    "{\"a\":1}".getBytes(StandardCharsets.UTF_8), NetworkManager.JSON_MEDIA_TYPE);
            assertEquals(200, response.code());
            assertEquals("t1:{\"a\":1}", response.body().string());
        } finally {
            // Stopped with no delay, even when an assertion fails.
            server.stop(0);
        }
    }
}
