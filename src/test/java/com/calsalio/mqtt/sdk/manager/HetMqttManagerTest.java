/*
 * Drives HetMqttManager against an in-process Moquette broker, started for each test on a free
 * local port, with sign-in done through the CloudServer's registration endpoints. A test signs in,
 * calls init and polls until the manager connects, then subscribes device topics and publishes
 * through a separate Paho client that plays the device. Each message is checked at three outlets:
 * the MQEventManager observer, the RxManage registration and the HeTDevMqttSDK data listener. Two
 * tests leave the user signed out to reach the refusal path, and one of them then signs in and
 * broadcasts a connectivity change. tearDown resets the singletons, observers, Rx key and auth
 * before stopping the broker.
 */
package com.calsalio.mqtt.sdk.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.constact.AppConstant;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.data.api.token.model.AuthModel;
import com.calsalio.library.mqtt.bean.MqttDataBean;
import com.calsalio.mqtt.sdk.bean.MQDataBean;
import com.calsalio.mqtt.sdk.bean.MqttMsgData;
import com.calsalio.mqtt.sdk.callback.MqttCallback;
import com.calsalio.mqtt.sdk.observer.MQEventManager;
import com.calsalio.mqtt.sdk.observer.MQEventObserver;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.math.BigInteger;
import java.net.ServerSocket;
import java.security.MessageDigest;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import cloudstub.CloudServer;
import cloudstub.CloudTestRunner;
import io.moquette.broker.Server;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * The MQTT channel: broker config from the cloud stand-in, a connection to an in-process broker, device
 * topics, and device data out to MQEventManager, RxManage and HeTDevMqttSDK's listeners.
 */
@RunWith(CloudTestRunner.class)
public class HetMqttManagerTest {
    /**
     * Static so the count survives the new instance JUnit makes for each test; each signIn gets an
     * address not used before in this JVM.
     */
    private static int accounts;
    private Server broker;
    private int port;
    private final List<Object> events = new CopyOnWriteArrayList<>();
    /**
     * Records every event MQEventManager posts, in order; the list accepts additions from other
     * threads.
     */
    private final MQEventObserver observer = events::add;

    @Before
    public void setUp() throws Exception {
        // Port 0 picks a free port, and the socket is closed at once so the broker can bind it.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        Properties p = new Properties();
        p.setProperty("host", "127.0.0.1");
        p.setProperty("port", String.valueOf(port));
        p.setProperty("websocket_port", "disabled");
        p.setProperty("allow_anonymous", "true");
        p.setProperty("persistence_enabled", "false");
        broker = new Server();
        broker.startServer(p);
        // Published before init so the connection made during the test can find this broker;
        // tearDown clears it.
        System.setProperty("slzn.cloud.mqtt.port", String.valueOf(port));
        AppConstant.APPID = "app1";
        MQEventManager.getInstance().addObserver(observer);
    }

    @After
    public void tearDown() {
        // Both singletons are released before the broker stops, and the auth is cleared so the
        // next test starts signed out, as the refusal tests require.
        HetMqttManager.getInstance().release();
        HeTDevMqttSDK.getInstance().release();
        MQEventManager.getInstance().clearObservers();
        RxManage.getInstance().unregister("dev42TYPE_DEVICE_CONTROL");
        TokenManager.getInstance().clearAuth();
        broker.stopServer();
        System.clearProperty("slzn.cloud.mqtt.port");
    }

    private static void signIn(String account) throws Exception {
        CloudServer cloud = CloudServer.shared();
        post(cloud, "v1/account/register/getVeriCode", "account", account);
        // checkVeriCode answers with a random value in data, which setAccount takes together with
        // the hashed password.
        String random = post(cloud, "v1/account/register/checkVeriCode", "account", account,
                "code", cloud.lastVeriCode(account)).get("data").getAsString();
        // MD5 of "pw" as lowercase hex; %032x restores the leading zeros that BigInteger's number
        // drops, so there are always 32 digits.
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest("pw".getBytes())));
        JsonObject auth = post(cloud, "v1/account/register/setAccount", "account", account, "password", md5,
                "random", random).getAsJsonObject("data");
        // The tokens returned by setAccount become the stored auth that the manager's config
        // request depends on.
        TokenManager.getInstance().setAuthModel(new AuthModel(auth.get("accessToken").getAsString(),
                auth.get("refreshToken").getAsString(), auth.get("expiresIn").getAsLong()));
    }

    private static JsonObject post(CloudServer cloud, String path, String... kv) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        // Arguments pair up as key, value; an odd count throws ArrayIndexOutOfBoundsException on
        // the last key.
        for (int i = 0; i < kv.length; i += 2) form.add(kv[i], kv[i + 1]);
        // try-with-resources closes the response; the body is parsed as a JSON object, so a reply
        // that is not an object throws.
        try (okhttp3.Response r = new OkHttpClient().newCall(new Request.Builder().url(cloud.baseUrl() + path)
                .post(form.build()).build()).execute()) {
            return JsonParser.parseString(r.body().string()).getAsJsonObject();
        }
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Polls for up to 120 s; each round idles the main looper so callbacks posted there run,
        // then sleeps 10 ms so the MQTT threads can progress.
        long end = System.currentTimeMillis() + 120000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private void publish(MqttClient device, String topic, String json) throws Exception {
        device.publish(topic, new MqttMessage(json.getBytes("UTF-8")));
    }

    @Test
    public void connectsSubscribesAndDeliversDeviceData() throws Exception {
        signIn("mqtt" + (++accounts) + "@example.com");
        HetMqttManager manager = HetMqttManager.getInstance();
        // Connection completes later than init returns, so it is awaited rather than checked at
        // once.
        manager.init(RuntimeEnvironment.getApplication());
        await(manager::isConnected);

        List<String> subscribed = new CopyOnWriteArrayList<>();
        MqttCallback heard = new MqttCallback() {
            @Override
            public void onSuccess(String topic) {
                subscribed.add(topic);
            }

            @Override
            public void onFailure(String topic, Throwable throwable) {
                subscribed.add("failed " + throwable);
            }
        };
        manager.subscribeWithCallback("dev42", "TYPE_DEVICE_CONTROL", heard);
        await(() -> !subscribed.isEmpty());
        // The reported topic is deviceId and type joined by a slash.
        assertEquals("dev42/TYPE_DEVICE_CONTROL", subscribed.get(0));

        List<Object> rx = new CopyOnWriteArrayList<>();
        // RxManage is keyed by deviceId and type joined without a separator, the same key tearDown
        // unregisters.
        RxManage.getInstance().register("dev42TYPE_DEVICE_CONTROL", rx::add);
        List<MqttDataBean> data = new CopyOnWriteArrayList<>();
        HeTDevMqttSDK.getInstance().addMqttDataListener(data::add);

        MqttClient device = new MqttClient("tcp://127.0.0.1:" + port, "device-dev42", new MemoryPersistence());
        device.connect();
        // content is itself a JSON string escaped inside the message; the listener receives it
        // unescaped as {"power":1}.
        publish(device, "dev42/TYPE_DEVICE_CONTROL", "{\"deviceId\":\"dev42\",\"msgType\":101,\"content\":\"{\\\"power\\\":1}\"}");
        await(() -> !data.isEmpty());

        MqttDataBean bean = data.get(0);
        assertEquals("dev42", bean.getDeviceId());
        assertEquals(101, bean.getType());
        assertEquals("{\"power\":1}", bean.getContent());
        MqttMsgData msg = (MqttMsgData) rx.get(0);
        assertEquals(101, msg.getMsgType());
        // The first observed event is this message with its topic, so no other event reached the
        // observer before it.
        MQDataBean raw = (MQDataBean) events.get(0);
        assertEquals(MQDataBean.CODE_MESSAGE, raw.getCode());
        assertEquals("dev42/TYPE_DEVICE_CONTROL", raw.getMqData().getTopic());

        // after unsubscribing, the device's messages no longer arrive; another device's still do
        manager.unsubscribe("dev42", "TYPE_DEVICE_CONTROL");
        // the broker answers the subscription after the unsubscription sent before it
        manager.subscribeWithCallback("dev43", "TYPE_DEVICE_CONTROL", heard);
        // Two successes, for dev42 and then dev43, before anything more is published.
        await(() -> subscribed.size() == 2);
        publish(device, "dev42/TYPE_DEVICE_CONTROL", "{\"deviceId\":\"dev42\",\"msgType\":110,\"content\":\"onlineStatus=2\"}");
        publish(device, "dev43/TYPE_DEVICE_CONTROL", "{\"deviceId\":\"dev43\",\"msgType\":110,\"content\":\"onlineStatus=1\"}");
        // Had dev42's message still arrived, the second entry would not be dev43, or RxManage
        // would hold two entries.
        await(() -> data.size() == 2);
        assertEquals("dev43", data.get(1).getDeviceId());
        // The dev42 Rx registration still holds only the first message.
        assertEquals(1, rx.size());
        device.disconnect();
        device.close();
    }

    @Test
    public void configRefusedIsReportedAndNoClientConnects() throws Exception {
        HetMqttManager manager = HetMqttManager.getInstance();
        manager.init(RuntimeEnvironment.getApplication());
        // Without signIn no auth is stored and the config request is refused; the refusal reaches
        // the observer as an event.
        await(() -> !events.isEmpty());
        MQDataBean bean = (MQDataBean) events.get(0);
        assertEquals(MQDataBean.CODE_CONNECTION_LOST, bean.getCode());
        assertTrue(bean.getData() instanceof Throwable);
        assertNull(bean.getMqData());
        // No client connects after the refusal.
        assertFalse(manager.isConnected());
    }

    @Test
    public void connectsWhenTheNetworkComesBackAfterARefusal() throws Exception {
        HetMqttManager manager = HetMqttManager.getInstance();
        manager.init(RuntimeEnvironment.getApplication());
        await(() -> !events.isEmpty());
        assertFalse(manager.isConnected());

        signIn("mqtt" + (++accounts) + "@example.com");
        // The connectivity broadcast makes the manager try again, now with auth, and connect.
        RuntimeEnvironment.getApplication().sendBroadcast(new android.content.Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
        await(manager::isConnected);
    }
}
