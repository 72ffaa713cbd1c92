/*
 * Wraps the Yaokan SDK for one activity. start() fetches an app id and secret through YkApi, or
 * reuses ones already cached in static fields, and then initSdk() registers sdkListener and calls
 * SDK initialisation once. sdkListener forwards every SDK message to the callback set by
 * setCallback and records the init outcome in initState. startSoftApConfig maps a product id to a
 * model string through the static modelMap, then either starts SoftAP configuration at once or
 * waits for a successful Init message. cleanup stops SoftAP configuration and detaches
 * sdkListener, and release stops the SDK network thread.
 */
package com.meltezo.yaokansdk;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.meltezo.yaokansdk.api.RspConfig;
import com.meltezo.yaokansdk.api.YkApi;
import com.calsalio.log.Logc;
import com.dorlavex.yaokansdk.callback.MessageListener;
import com.dorlavex.yaokansdk.manager.Yaokan;
import com.dorlavex.yaokansdk.model.SoftApConfigResult;
import com.dorlavex.yaokansdk.model.YkDevice;
import com.dorlavex.yaokansdk.model.YkMessage;
import com.dorlavex.yaokansdk.model.e.MsgType;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClinkYaokanSdk {
    // 产品Id
    public static final int PRODUCT_ID = 0x2e03;
    private static final int DEFAULT_VALUE = 0;
    /**
     * Shared by all instances. getModel returns null for any unregistered id, and
     * startSoftApConfig then logs an error and stops.
     */
    private static final Map<Integer, String> modelMap = new HashMap<>();
    /**
     * Static, so once any instance has fetched the credentials, later calls to fetchConfigAndInit
     * skip the network request.
     */
    private static String appId;
    private static String appSecret;

    static {
        modelMap.put(PRODUCT_ID, "YKK-DS16A");

        Logc.debug("ClinkYaokanSdk loaded, built at " +
                new Date(1647429493761L).toString());
    }

    private final Activity activity;
    private final Application application;
    /**
     * Stops initSdk from starting a second initialisation while one is pending. sdkListener sets
     * it to IdleAfterInit on code 0, or back to InitNotStarted on failure, which lets a later
     * start() retry.
     */
    private InitState initState = InitState.InitNotStarted;
    private MessageListener callback;
    /**
     * Created lazily by addPendingTask; entries are added and removed here but never run by this
     * class.
     */
    private List<Runnable> pendingTasks;

    public ClinkYaokanSdk(Activity act) {
        Logc.debug("ClinkYaokanSdk started");
        this.activity = act;
        this.application = act.getApplication();
    }

    /**
     * Example: PRODUCT_ID (0x2e03) returns the model put in by the static block, and an id never
     * passed to registerModel returns null.
     */
    private String getModel(int productId) {
        if (modelMap.containsKey(productId)) {
            return modelMap.get(productId);
        } else {
            return null;
        }
    }

    /**
     * Registered with Yaokan in initSdk and removed in cleanup. The outside callback is called
     * before the switch, so it receives every message type, including ones the switch ignores or
     * returns early from.
     */
    private final MessageListener sdkListener = new MessageListener() {
        @Override

        public void onMessage(MsgType msgType, YkMessage ykMessage) {
            Logc.debug("YK receive message type=" + msgType + ", " + ykMessage);
            if (callback != null) {
                callback.onMessage(msgType, ykMessage);
            }
            switch (msgType) {
                case Init: {
                    // code= 0，为初始化正常，否则为异常
                    if (ykMessage.getCode() == 0) {
                        Logc.debug("Initialize OK.");
                        initState = InitState.IdleAfterInit;
                    } else {
                        Logc.debug("Initialize FAIL: " + ykMessage);
                        // Going back to InitNotStarted, rather than staying in WaitingInitResult,
                        // lets the next initSdk call try again.
                        initState = InitState.InitNotStarted;
                    }
                }

                break;

                case AirPowerResult: {
                    List data = (List) ykMessage.getData();
                    if (data == null) {
                        // A null payload ends handling here; the outside callback has already been
                        // called above.
                        return;
                    }
                    Logc.debug("Got AirPowerResult list with size=" + data.size());
                }
                break;

                case HotPointStart:// 热点模式配网开始
                    Logc.debug("Configuring through phone HOT SPOT");
                    break;

                case DeviceOnline:  // 设备在线
                case DeviceOffline:
                    // 设备离线
                    if (ykMessage.getData() != null) {
                        if (ykMessage.getData() instanceof YkDevice) {
                            YkDevice ykDevice = (YkDevice) ykMessage.getData();
                        }
                    }
                    break;

                case SoftApConfigResult: {
                    SoftApConfigResult ykMessageData = (SoftApConfigResult) ykMessage.getData();
                    if (ykMessageData.isResult()) {
                        Logc.debug("OK:" + ykMessageData);
                    } else {
                        // On failure the logged text comes from the message itself, not from the
                        // result payload.
                        String msg = ykMessage.getMsg();
                        Logc.error("Failure " + msg);
                    }
                }
                break;

                default:
                    break;
            }
        }

    };

    /**
     * Adds or replaces the model for a product id in the shared map; it must run before
     * startSoftApConfig for any id other than PRODUCT_ID.
     */
    public static void registerModel(int productId, String model) {
        modelMap.put(productId, model);
    }

    private void postToMainThread(@NonNull Runnable runnable) {
        // A Handler on the main Looper runs the runnable later on the UI thread, whatever thread
        // calls this.
        android.os.Handler mainHandler = new android.os.Handler(Looper.getMainLooper());
        mainHandler.post(runnable);
    }

    private void runInBackground(@NonNull Runnable runnable) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            // Current thread is main thread, run in background
            new Thread(runnable).start();
        } else {
            // Current thread is a background thread, post to main thread
            android.os.Handler mainHandler = new android.os.Handler(Looper.getMainLooper());
            mainHandler.post(runnable);
        }
    }

    /**
     * Called from start(). With both credentials cached it initialises at once; otherwise only a
     * successful config reply, through applyConfig, leads on to initSdk. A failed request is only
     * logged, so nothing initialises until start() is called again.
     */
    private void fetchConfigAndInit() {
        if (appId != null && appSecret != null) {
            Logc.debug("Already got appId and appSecret, skip to init()");
            initSdk();
            return;
        }

        YkApi.getInstance().getConfig(rspConfig -> {
            applyConfig(rspConfig);
        }, error -> {
            Logc.error("ERROR: Fail to get config.");
        });
    }

    /**
     * A non-zero error code returns without caching anything, so the next start() fetches again.
     * On success the static credentials are set before initSdk, which passes them to the SDK.
     */
    private void applyConfig(RspConfig config) {
        if (config.getErrorCode() != 0) {
            Logc.error("ERROR: Fail to get config.");
            return;
        }

        Logc.debug(config.toString());
        appId = config.getAppId();
        appSecret = config.getAppSecret();
        Logc.debug("Calling init");
        initSdk();
    }



    // 将sdkListener添加到Yaokan，若尚未初始化则进行初始化
    private void initSdk() {
        // Runs on every call, even when initialisation is skipped below.
        Yaokan.getInstance().addListener2(sdkListener);

        // Three cases: the SDK already reports done, this object already has an init pending, or a
        // new init starts.
        if (Yaokan.getInstance().isInitDone()) {
            Logc.debug("Already init, ignore duplicated calls");
        } else if (initState != InitState.InitNotStarted) {
            Logc.debug("Waiting init result, init request is ignored");
        } else {
            // Set before calling the SDK, so a repeated call during initialisation falls into the
            // waiting branch.
            initState = InitState.WaitingInitResult;

            Logc.debug("Calling Yaokan.initialize() and addSdkListener() with app=" + application);
            // initialize(application) comes before initSdk with the cached appId and appSecret.
            Yaokan.initialize(application);
            Logc.debug("Initializing Yaokan SDK with appId and appSecret with app=" + application);
            Yaokan.getInstance().initSdk(application, appId, appSecret);
        }
    }

    /**
     * Tasks are only stored here; nothing in this class runs them.
     */
    public void addPendingTask(Runnable task) {
        if (pendingTasks == null) {
            pendingTasks = new ArrayList<>();
        }
        pendingTasks.add(task);
    }

    // 未授予定位权限时发起申请
    public boolean checkLocationPermission(int requestCode) {
        // Returns true at once if coarse location is already granted. Otherwise it starts the
        // system permission request and returns false; the answer arrives later in the activity
        // with the given requestCode.
        if (ContextCompat.checkSelfPermission(activity, "android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, new String[]{"android.permission.ACCESS_COARSE_LOCATION"}, requestCode);
        return false;
    }

    public void prepareDevice(String deviceId, String extra) {
        // Order of steps: remotes stored for this MAC are deleted, the MAC and the extra value are
        // recorded as the last ones, then the device is queried.
        Yaokan.getInstance().deleteRemotesByMac(deviceId);
        Yaokan.getInstance().setLastMacAndDid(deviceId, extra);
        Yaokan.getInstance().queryDevice(deviceId);
    }

    public void removePendingTask(Runnable task) {
        List<Runnable> tasks = this.pendingTasks;
        if (tasks != null) {
            tasks.remove(task);
        }
    }

    public void setCallback(MessageListener callback) {
        this.callback = callback;
    }

    /**
     * Nothing else starts initialisation; set the callback first if it should see the Init
     * message.
     */
    public void start() {
        fetchConfigAndInit();
    }

    /**
     * Only stops the network thread; sdkListener stays registered until cleanup.
     */
    public void release() {
        Yaokan.getInstance().stopNetThread();
    }

    public void startParamConfig() {
        Logc.debug("YK start paramConfig");
        Yaokan.getInstance().startHotPointConfig("", "");
    }

    public void startDeviceBinding(String mac) {
        // The address passed to bindDevice is looked up from the SDK for the same MAC.
        Yaokan.getInstance().bindDevice(mac, Yaokan.getInstance().getDeviceAddress(mac));
    }

    /**
     * Needs a model registered for productId. If the SDK is already initialised, configuration
     * starts at once on the calling thread. Otherwise a one-shot listener waits for a successful
     * Init message, removes itself, and starts configuration from a new thread after a 2000 ms
     * pause. On a failed Init it only logs and stays registered.
     */
    public void startSoftApConfig(int productId, String ssid, String pwd) {
        String model = getModel(productId);
        if (model == null) {
            Logc.error("No model registered for product id " + productId);
            return;
        }
        if (Yaokan.getInstance().isInitDone()) {
            Logc.debug("Start softApConfigSwitch");
            Yaokan.getInstance().startSoftApConfigDefault(activity, ssid, pwd, model);
        } else {
            Logc.debug("Listening for SDK initialization complete to start softApConfigSwitch");
            // 等待初始化完成后再启动softApConfigSwitch
            MessageListener listener = new MessageListener() {
                private void delayedSoftApConfig(String ssid, String pwd, String model) {
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // The new thread has no Looper, so one is prepared before calling the SDK from
                    // it; the check is needed because Looper.prepare throws if one already exists.
                    if (Looper.myLooper() == null) {
                        Looper.prepare();
                    }
                    Yaokan.getInstance().startSoftApConfigDefault(activity, ssid, pwd, model);
                }

                @Override
                public void onMessage(MsgType msgType, YkMessage ykMessage) {
                    if (msgType == MsgType.Init) {
                        if (ykMessage.getCode() == 0) {
                            Logc.debug("Init OK, start softApConfigSwitch");
                            // Removed before the thread starts, so a later Init message cannot
                            // start a second configuration.
                            Yaokan.getInstance().removeListener(this);
                            // 延时启动softApConfigSwitch
                            new Thread(() -> delayedSoftApConfig(ssid, pwd, model)).start();

                        } else {
                            Logc.error("ERROR in initializing Yaokan SDK:" + ykMessage.getMsg());
                        }

                    }
                }
            };
            Yaokan.getInstance().addListener2(listener);
        }
    }

    /**
     * Exceptions are caught and printed, so cleanup never throws; if stopSoftApConfig throws,
     * removeListener is skipped.
     */
    public void cleanup() {
        try {
            Yaokan.getInstance().stopSoftApConfig();

            Yaokan.getInstance().removeListener(sdkListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * In this class only InitNotStarted, WaitingInitResult and IdleAfterInit are ever assigned.
     */
    enum InitState {
        InitNotStarted,
        IdleAfterInit,
        WaitingInitResult,
        GetConfigNotStarted,
        WaitingConfigResult,
        GotConfig,
        SoftApConfigNotStarted,
        WaitingSoftApConfigResult,
        GotSoftApConfigResult,
    }
}
