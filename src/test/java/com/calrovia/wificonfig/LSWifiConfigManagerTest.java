/*
 * Tests the Wi-Fi config manager singleton against a small HTTP gateway that runs on this machine.
 * The gateway starts once for the class on a free loopback port, and its URL goes into the
 * calrovia.gateway system property before any test runs. It records each method-query and
 * status-poll body, and volatile settings let each test choose the query's HTTP status and the
 * poll at which the device reports it has joined. Robolectric's main looper is advanced by hand,
 * while real sleeps give the gateway's HTTP threads time to answer. Each result the manager
 * reports through its delegate lands in per-test lists, and tearDown stops the run.
 */
package com.calrovia.wificonfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class LSWifiConfigManagerTest {

    /** The device gateway: answers the method query and reports the device once it has joined. */
    static class FakeGateway {
        /**
         * Bound to port 0, so the system picks a free port, which url() reads back.
         */
        final HttpServer server;
        /**
         * These lists are thread-safe because the server's handler thread appends to them while
         * the test thread reads them.
         */
        final List<String> matchBodies = new CopyOnWriteArrayList<>();
        final List<String> pollBodies = new CopyOnWriteArrayList<>();
        /**
         * Volatile because the test thread sets these values and the handler thread reads them.
         */
        volatile int matchStatus = 200;
        volatile int wifiConfigType = 1;
        /**
         * Integer.MAX_VALUE means the device never joins, because the poll count can never reach
         * it.
         */
        volatile int joinAfterPolls = Integer.MAX_VALUE;

        FakeGateway() throws IOException {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/devicegateway_service/wifi/matchingWifi", exchange -> {
                // The body is recorded before the reply, so a waitFor on matchBodies sees the
                // request as soon as it has been read.
                matchBodies.add(read(exchange));
                reply(exchange, matchStatus, "{\"code\":200,\"data\":{\"wifiConfigType\":" + wifiConfigType + "}}");
            });
            server.createContext("/devicegateway_service/wifi/getMatchingWifiInfo", exchange -> {
                pollBodies.add(read(exchange));
                // The count includes the poll being handled, so with joinAfterPolls = 2 the first
                // poll answers wifiStatus 1 and the second answers 2.
                boolean joined = pollBodies.size() >= joinAfterPolls;
                reply(exchange, 200, "{\"code\":200,\"data\":{\"wifiStatus\":" + (joined ? 2 : 1)
                        + ",\"ssid\":\" HomeNet \",\"updated\":" + System.currentTimeMillis() + "}}");
            });
            server.start();
        }

        String url() {
            return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        }

        private static String read(HttpExchange exchange) throws IOException {
            try (InputStream in = exchange.getRequestBody()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        }

        private static void reply(HttpExchange exchange, int status, String body) throws IOException {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // Passing the exact byte count sends a fixed Content-Length; a length of 0 would
            // switch the response to chunked encoding.
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    private static FakeGateway gateway;
    /**
     * Both lists are filled in the same delegate call, so an index in one matches the same index
     * in the other; JUnit makes a new test instance for each test, so each test starts with empty
     * lists.
     */
    private final List<LSWifiConfigCode> results = new CopyOnWriteArrayList<>();
    private final List<LSWifiConfig> configs = new CopyOnWriteArrayList<>();

    /** One gateway for the class: the manager, a single instance, reads its address once. */
    @BeforeClass
    public static void startGateway() throws IOException {
        gateway = new FakeGateway();
        // This must be set before any test first obtains the manager, because the manager reads
        // the address only once.
        System.setProperty("calrovia.gateway", gateway.url());
    }

    @AfterClass
    public static void stopGateway() {
        gateway.server.stop(0);
    }

    @Before
    public void setUp() {
        // Only the recordings are cleared; each test sets matchStatus and joinAfterPolls itself.
        gateway.matchBodies.clear();
        gateway.pollBodies.clear();
    }

    @After
    public void tearDown() {
        // The instance is shared across tests, so a run left going would go on polling into the
        // next test.
        LSWifiConfigManager.getInstance().stopConfig();
    }

    private LSWifiConfigManager manager() {
        LSWifiConfigManager manager = LSWifiConfigManager.getInstance();
        // Each call replaces the delegate, so results go to the current test's lists.
        manager.setDelegate((config, code) -> {
            configs.add(config);
            results.add(code);
        });
        return manager;
    }

    private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // The deadline is 120 s of real time, checked every 20 ms; the final assert tests the
        // condition once more, so a condition that becomes true right at the deadline still
        // passes.
        long end = System.currentTimeMillis() + 120000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** The number of polls once none has landed for half a second. */
    private int settledPolls() throws InterruptedException {
        // Counts the polls, waits 1.5 s, and repeats until a whole wait passes with no new poll;
        // that stable count is returned.
        int before;
        do {
            before = gateway.pollBodies.size();
            Thread.sleep(1500);
        } while (gateway.pollBodies.size() != before);
        return before;
    }

    /** Advances the clock a second at a time until the next poll has reached the gateway. */
    private void nextPoll() throws InterruptedException {
        int before = gateway.pollBodies.size();
        waitFor(() -> {
            // Each round moves the looper clock 1 s and then sleeps 50 ms of real time, so a poll
            // that the clock released can reach the gateway over HTTP.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            // A result also ends the wait, because once the manager reports, no further poll may
            // come.
            return gateway.pollBodies.size() > before || !results.isEmpty();
        });
    }

    @Test
    public void airKissConfigSucceedsOnceTheGatewaySeesTheDeviceOnline() throws Exception {
        gateway.matchStatus = 200;
        // The first poll reports not joined and the second reports joined.
        gateway.joinAfterPolls = 2;
        manager().startConfig(RuntimeEnvironment.getApplication(), "HomeNet", "secret", "dev-01");

        waitFor(() -> gateway.matchBodies.size() == 1);
        JSONObject match = new JSONObject(gateway.matchBodies.get(0));
        assertEquals("HomeNet", match.getString("ssid"));
        // The method query carries the SSID and device id that were passed to startConfig.
        assertEquals("dev-01", match.getString("deviceId"));

        nextPoll();
        // After one poll the device has not joined, so no result may have arrived yet.
        assertTrue(results.isEmpty());
        nextPoll();
        waitFor(() -> !results.isEmpty());
        assertEquals(LSWifiConfigCode.Success, results.get(0));
        // Each poll identifies the device by the id given to startConfig.
        assertEquals("dev-01", new JSONObject(gateway.pollBodies.get(0)).getString("deviceId"));

        // the AirKiss run and the polling were stopped: no time-out and no further polls follow
        int polls = settledPolls(); // a poll already on its way may still land
        // 70 s of simulated time gives any time-out or poll still pending the chance to fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(70));
        Thread.sleep(200);
        // Exactly one result means that no time-out followed the success.
        assertEquals(1, results.size());
        assertEquals(polls, gateway.pollBodies.size());
    }

    @Test
    public void failedMethodQueryFallsBackToSmartLinkWhichTimesOut() throws Exception {
        // A 500 on the method query is the failure that this test expects to lead to the SmartLink
        // fallback.
        gateway.matchStatus = 500;
        gateway.joinAfterPolls = Integer.MAX_VALUE;
        // off the 5 s poll beat: a poll due at the very instant of the time-out would race it from the poll thread
        LSWifiConfigManager.getInstance().setTimeout(62);
        manager().startConfig(RuntimeEnvironment.getApplication(), "HomeNet", "secret", "dev-02");

        waitFor(() -> gateway.matchBodies.size() == 1);
        // Even after the query fails, the manager is expected to keep polling the gateway.
        nextPoll();
        assertTrue(results.isEmpty());
        // The clock moves 5 s per round until the time-out result arrives.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            return !results.isEmpty();
        });
        // a null config: the SmartLink run timed out, not an AirKiss one
        assertEquals(LSWifiConfigCode.TimeOut, results.get(0));
        assertNull(configs.get(0));
        int polls = settledPolls(); // a poll already on its way may still land
        // After the time-out, another 20 s of clock must bring no new polls.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        Thread.sleep(200);
        assertEquals(polls, gateway.pollBodies.size());
    }
}
