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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The Tuya cloud as this process sees it: accounts by country code and uid (with password), the
 * homes of the logged-in account, and activation tokens per home. No Tuya device is in reach, so a
 * configuration run ends with an error when its timeout passes (or when stopped). Callbacks arrive
 * on the main thread, as the SDK's do.
 */
public class TuyaHomeSdk {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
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

    /** A run that finds no device: it reports the timeout unless stopped first. */
    private static class Activator implements ITuyaActivator {
        private final ActivatorBuilder builder;
        private final Runnable timeout;

        Activator(ActivatorBuilder builder) {
            this.builder = builder;
            this.timeout = () -> {
                if (builder.getListener() != null) {
                    builder.getListener().onError("TIMEOUT", "no device found");
                }
            };
        }

        @Override
        public void start() {
            MAIN.removeCallbacks(timeout);
            MAIN.postDelayed(timeout, builder.getTimeOut() * 1000L);
        }

        @Override
        public void stop() {
            MAIN.removeCallbacks(timeout);
        }

        @Override
        public void onDestroy() {
            stop();
        }
    }
}
