// Stand-in for the Tuya Home SDK (com.tuya.smart, proprietary, in no registry). Written from the project's
// calls only.
package com.tuya.smart.home.sdk;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.tuya.smart.android.user.api.ILoginCallback;
import com.tuya.smart.android.user.api.IRegisterCallback;
import com.tuya.smart.android.user.bean.User;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.home.sdk.builder.ActivatorBuilder;
import com.tuya.smart.home.sdk.callback.ITuyaGetHomeListCallback;
import com.tuya.smart.home.sdk.callback.ITuyaHomeResultCallback;
import com.tuya.smart.sdk.api.ITuyaActivator;
import com.tuya.smart.sdk.api.ITuyaActivatorGetToken;
import com.tuya.smart.sdk.api.ITuyaSmartActivatorListener;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.enums.ActivatorModelEnum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The Tuya cloud as this process sees it: accounts by country code and uid (with password), the
 * homes of the logged-in account, and activation tokens per home. An EZ configuration run activates
 * a device that got the router's Wi-Fi and the token from it (see Activator); with none, the run ends
 * with an error when its timeout passes (or when stopped). Callbacks arrive on the main thread, as the
 * SDK's do.
 */
public class TuyaHomeSdk {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * Accounts, their homes and their tokens live only in this process's memory, keyed
     * "countryCode:uid", so all of them are lost on restart, unlike the SDK, which keeps them in
     * the Tuya cloud.
     */
    private static final Map<String, Account> ACCOUNTS = new HashMap<>();
    private static final AtomicLong IDS = new AtomicLong(10000);
    private static Account current;
    private static Application app;
    private static boolean debugMode;

    private static class Account {
        final String password;
        final User user;
        final List<HomeBean> homes = new ArrayList<>();
        final Map<Long, String> tokens = new HashMap<>();

        Account(String password, User user) {
            this.password = password;
            this.user = user;
        }
    }

    public static void init(Application application) {
        app = application;
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void onDestroy() {
        synchronized (ACCOUNTS) {
            current = null;
        }
    }

    public static UserInstance getUserInstance() {
        return new UserInstance();
    }

    public static HomeManager getHomeManagerInstance() {
        return new HomeManager();
    }

    public static ActivatorInstance getActivatorInstance() {
        return new ActivatorInstance();
    }

    public static class UserInstance {
        /**
         * Login succeeds only for an account registered earlier in this same process with an equal
         * password, so a uid that exists only in the real cloud gets USER_PASSWD_WRONG here.
         */
        public void loginWithUid(String countryCode, String uid, String password, ILoginCallback callback) {
            Account account;
            synchronized (ACCOUNTS) {
                account = ACCOUNTS.get(countryCode + ":" + uid);
                if (account != null && account.password.equals(password)) {
                    current = account;
                }
            }
            if (account == null || !account.password.equals(password)) {
                MAIN.post(() -> callback.onError("USER_PASSWD_WRONG", "wrong uid or password"));
            } else {
                MAIN.post(() -> callback.onSuccess(account.user));
            }
        }

        public void registerAccountWithUid(String countryCode, String uid, String password, IRegisterCallback callback) {
            Account account;
            synchronized (ACCOUNTS) {
                String key = countryCode + ":" + uid;
                if (ACCOUNTS.containsKey(key)) {
                    account = null;
                } else {
                    account = new Account(password, new User(countryCode, uid, UUID.randomUUID().toString()));
                    ACCOUNTS.put(key, account);
                    current = account;
                }
            }
            if (account == null) {
                MAIN.post(() -> callback.onError("USER_NAME_IS_EXIST", "account exists"));
            } else {
                MAIN.post(() -> callback.onSuccess(account.user));
            }
        }
    }

    public static class HomeManager {
        public void queryHomeList(ITuyaGetHomeListCallback callback) {
            List<HomeBean> homes;
            synchronized (ACCOUNTS) {
                homes = current == null ? null : new ArrayList<>(current.homes);
            }
            if (homes == null) {
                MAIN.post(() -> callback.onError("USER_SESSION_INVALID", "not logged in"));
            } else {
                MAIN.post(() -> callback.onSuccess(homes));
            }
        }

        public void createHome(String name, double lon, double lat, String geoName, List<String> rooms,
                               ITuyaHomeResultCallback callback) {
            HomeBean home = null;
            synchronized (ACCOUNTS) {
                if (current != null) {
                    home = new HomeBean(IDS.incrementAndGet(), name, rooms);
                    current.homes.add(home);
                }
            }
            HomeBean created = home;
            if (created == null) {
                MAIN.post(() -> callback.onError("USER_SESSION_INVALID", "not logged in"));
            } else {
                MAIN.post(() -> callback.onSuccess(created));
            }
        }
    }

    public static class ActivatorInstance {
        /**
         * The token is 16 random hex characters made here and kept per home, where the SDK asks
         * the cloud for one. A new call replaces that home's earlier token, and a home the
         * logged-in account lacks gives HOME_NOT_EXIST.
         */
        public void getActivatorToken(long homeId, ITuyaActivatorGetToken callback) {
            String token = null;
            synchronized (ACCOUNTS) {
                if (current != null) {
                    for (HomeBean home : current.homes) {
                        if (home.getHomeId() == homeId) {
                            token = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
                            current.tokens.put(homeId, token);
                        }
                    }
                }
            }
            String got = token;
            if (got == null) {
                MAIN.post(() -> callback.onFailure("HOME_NOT_EXIST", "no such home " + homeId));
            } else {
                MAIN.post(() -> callback.onSuccess(got));
            }
        }

        public ITuyaActivator newActivator(ActivatorBuilder builder) {
            return new Activator(builder);
        }

        public ITuyaActivator newMultiActivator(ActivatorBuilder builder) {
            return new Activator(builder);
        }
    }

    /**
     * A configuration run. EZ: the router's SSID and the token followed by the password go out as datagram lengths
     * (smartconfig.LengthCodeSender, tag 0x54, base 76, UDP 30011) for a device in pairing mode; a device that
     * joined the router announces itself on UDP 6667 (JSON gwId, productKey, name, token); one carrying this run's
     * token, a token of the logged-in account's home, is activated into that home (device_find,
     * device_bind_success, onActiveSuccess). The run reports TIMEOUT when its timeout passes first, unless stopped.
     */
    private static class Activator implements ITuyaActivator {
        static final int EZ_PORT = 30011;
        static final int ANNOUNCE_PORT = 6667;
        private final ActivatorBuilder builder;
        private final Runnable timeout;
        private final smartconfig.LengthCodeSender ez = new smartconfig.LengthCodeSender("tuya-ez", (byte) 0x54, 76, EZ_PORT, 20);
        private java.net.DatagramSocket announcements;

        Activator(ActivatorBuilder builder) {
            this.builder = builder;
            this.timeout = () -> {
                stop();
                if (builder.getListener() != null) {
                    builder.getListener().onError("TIMEOUT", "no device found");
                }
            };
        }

        /**
         * Only TY_EZ with a token sends anything, so other models, such as AP mode, just wait for
         * the TIMEOUT error, unlike the SDK, which configures those too.
         */
        @Override
        public void start() {
            MAIN.removeCallbacks(timeout);
            MAIN.postDelayed(timeout, builder.getTimeOut() * 1000L);
            if (builder.getActivatorModel() != ActivatorModelEnum.TY_EZ || builder.getToken() == null) return;
            try {
                java.net.DatagramSocket socket = new java.net.DatagramSocket(null);
                socket.setReuseAddress(true);
                socket.bind(new java.net.InetSocketAddress(ANNOUNCE_PORT));
                announcements = socket;
                Thread t = new Thread(() -> listen(socket), "tuya-activator");
                t.setDaemon(true);
                t.start();
            } catch (java.io.IOException e) {
                // the port is taken: no device can be heard, the run ends at its timeout
            }
            ez.start(builder.getSsid(), builder.getToken() + (builder.getPassword() == null ? "" : builder.getPassword()));
        }

        private void listen(java.net.DatagramSocket socket) {
            byte[] buf = new byte[1024];
            while (!socket.isClosed()) {
                try {
                    java.net.DatagramPacket in = new java.net.DatagramPacket(buf, buf.length);
                    socket.receive(in);
                    org.json.JSONObject d = new org.json.JSONObject(new String(in.getData(), 0, in.getLength(), "UTF-8"));
                    // Activation is checked only here: a device counts when its plain JSON
                    // announcement carries this run's token and that token is still the newest for
                    // one of the logged-in account's homes. No cloud bind follows, and the device
                    // is added to no home.
                    if (!builder.getToken().equals(d.optString("token")) || !tokenOfCurrentHome(builder.getToken())) continue;
                    String devId = d.getString("gwId");
                    DeviceBean device = new DeviceBean(devId, d.optString("name"), d.optString("productKey"), "wifi", new HashMap<>());
                    stop();
                    MAIN.post(() -> {
                        ITuyaSmartActivatorListener l = builder.getListener();
                        if (l == null) return;
                        l.onStep("device_find", devId);
                        l.onStep("device_bind_success", device);
                        l.onActiveSuccess(device);
                    });
                    return;
                } catch (Exception e) {
                    // not an announcement: keep listening
                }
            }
        }

        private static boolean tokenOfCurrentHome(String token) {
            synchronized (ACCOUNTS) {
                return current != null && current.tokens.containsValue(token);
            }
        }

        @Override
        public void stop() {
            MAIN.removeCallbacks(timeout);
            ez.stop();
            if (announcements != null) announcements.close();
        }

        @Override
        public void onDestroy() {
            stop();
        }
    }
}
