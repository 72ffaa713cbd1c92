/*
 * Serves as the singleton front of the SDK. It stores remote controls and hub devices in a LitePal
 * database, queries a remote API on short-lived background threads, and sends commands to hubs
 * through CloudManager and DeviceCommands. It also runs the soft-AP, hot-point, parameter and
 * smart-config provisioning flows. Results reach the app only as events: methods build a YkMessage
 * and call dispatchEvent, which hands it to the registered MessageListeners, except that during a
 * soft-AP or hot-point session WiFiStatus events are consumed to move that session forward.
 * initialize runs once per process, then initSdk stores the credentials and fetches the server
 * host and port, and most query methods refuse to run until that sets initDone.
 */
package com.dorlavex.yaokansdk.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.orhanobut.hawk.Hawk;
import com.dorlavex.litepal.LitePal;
import com.dorlavex.litepal.tablemanager.Connector;
import com.dorlavex.yaokansdk.callback.MessageListener;
import com.dorlavex.yaokansdk.callback.NetworkCallback;
import com.dorlavex.yaokansdk.esptouch.util.ByteUtil;
import com.dorlavex.yaokansdk.esptouch.util.TouchNetUtil;
import com.dorlavex.yaokansdk.model.AirOrder;
import com.dorlavex.yaokansdk.model.AirPowerResult;
import com.dorlavex.yaokansdk.model.AliPList;
import com.dorlavex.yaokansdk.model.AliasListResult;
import com.dorlavex.yaokansdk.model.ApReturn;
import com.dorlavex.yaokansdk.model.Area;
import com.dorlavex.yaokansdk.model.AreaResult;
import com.dorlavex.yaokansdk.model.BaseR;
import com.dorlavex.yaokansdk.model.BigAppleStudy;
import com.dorlavex.yaokansdk.model.BigAppleTreaty;
import com.dorlavex.yaokansdk.model.BrandResult;
import com.dorlavex.yaokansdk.model.CrashLog;
import com.dorlavex.yaokansdk.model.CreateGfskResult;
import com.dorlavex.yaokansdk.model.DeviceTypeResult;
import com.dorlavex.yaokansdk.model.DidResult;
import com.dorlavex.yaokansdk.model.GfskMacResult;
import com.dorlavex.yaokansdk.model.HardRcStatus;
import com.dorlavex.yaokansdk.model.HotPointConfigResult;
import com.dorlavex.yaokansdk.model.InitR;
import com.dorlavex.yaokansdk.model.JsonDevice;
import com.dorlavex.yaokansdk.model.KeyStatus;
import com.dorlavex.yaokansdk.model.KeyValue;
import com.dorlavex.yaokansdk.model.MatchingData;
import com.dorlavex.yaokansdk.model.MatchingResult;
import com.dorlavex.yaokansdk.model.NetworkType;
import com.dorlavex.yaokansdk.model.OperatorResult;
import com.dorlavex.yaokansdk.model.Operators;
import com.dorlavex.yaokansdk.model.Order;
import com.dorlavex.yaokansdk.model.RcCmd;
import com.dorlavex.yaokansdk.model.ReceiveMode;
import com.dorlavex.yaokansdk.model.ReceiveModeResult;
import com.dorlavex.yaokansdk.model.RemoteCtrl;
import com.dorlavex.yaokansdk.model.RfModels;
import com.dorlavex.yaokansdk.model.Room;
import com.dorlavex.yaokansdk.model.SmartConfigResult;
import com.dorlavex.yaokansdk.model.SoftApConfig;
import com.dorlavex.yaokansdk.model.SoftApConfigResult;
import com.dorlavex.yaokansdk.model.SoftApRegister;
import com.dorlavex.yaokansdk.model.StudyResult;
import com.dorlavex.yaokansdk.model.Swing;
import com.dorlavex.yaokansdk.model.WhereBean;
import com.dorlavex.yaokansdk.model.WifiBean;
import com.dorlavex.yaokansdk.model.YkDevice;
import com.dorlavex.yaokansdk.model.YkMessage;
import com.dorlavex.yaokansdk.model.e.MsgType;
import com.dorlavex.yaokansdk.netlib.NetThread;
import com.dorlavex.yaokansdk.utils.AppFrontBackHelper;
import com.dorlavex.yaokansdk.utils.DBUtils;
import com.dorlavex.yaokansdk.utils.JsonUtil;
import com.dorlavex.yaokansdk.utils.Logger;
import com.dorlavex.yaokansdk.utils.WifiSupport;
import com.dorlavex.yk.YKTools;

import io.netty.bootstrap.Bootstrap;
import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.DatagramPacket;
import io.netty.channel.socket.nio.NioDatagramChannel;
import io.netty.util.CharsetUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Unchecked warnings are suppressed because JsonUtil.fromJson results are cast to typed lists in
 * importRemoteJson and importDevicesJson.
 */
@SuppressWarnings({"unchecked", "JavadocReference"})
public class Yaokan implements NetworkCallback {

    // Used as the log tag by the Logger and Log calls in this class, and prefixed to the messages
    // in the Netty error paths.
    public final static String className = Yaokan.class.getName();
    public static final String sdkVersion = "6.0.0";
    public static final String buildTime = "2021.03.11_1620";
    // Guards initialize so the receiver registration, LitePal setup and foreground/background
    // helper run at most once per process; nothing here resets it.
    private static boolean initialized = false;
    // Created eagerly when the class loads, so getInstance always returns this one object.
    private static final Yaokan instance = new Yaokan();
    // appId and appSecret are written by initSdk after its empty checks; appId is also what
    // initSdk passes to the remote initialize call.
    public static String appId = "";
    public static String appSecret = "";
    // The platform user that soft-AP registration hands to the hub; empty until the app sets it.
    public static String userId = "";
    public static int userType;
    // Vibrate on each command sent through the cloud.
    public boolean vibrateEnabled;
    List<MessageListener> listeners = new CopyOnWriteArrayList<>();
    public boolean connectionEnabled = true;
    // lastMac and lastDid record the hub registered by the latest provisioning, set from the
    // WiFiStatus code 2 and 88 handling. The timeout handlers of the soft-AP and smart-config
    // flows reset both to empty strings.
    private String lastMac = "";
    private String lastDid = "";
    // Session state of the soft-AP flow. Each start clears it and sets the model and Activity,
    // then it receives the DID from getDid and the router SSID and password. When the hub answers
    // with WiFiStatus code 2, it also gets pk and d_type. A non-empty pk is what the timer ticks
    // and the code 3 branch treat as registration being done.
    private SoftApConfig softApConfig = new SoftApConfig();
    // Same role for the hot-point flow: cleared by startHotPointSetup, given the DID from getDid,
    // and given pk and d_type by a WiFiStatus code 88 message; its DID gates the UDP broadcasts on
    // each timer tick.
    private SoftApConfig hotPointConfig = new SoftApConfig();
    // True for the life of a soft-AP session; while set, dispatchEvent consumes every WiFiStatus
    // event instead of passing it to listeners. The start methods set it; timeout, DID failure and
    // stopSoftApConfig clear it.
    boolean configuring = false;
    // DID obtained by startParamConfig and exposed through getCurrentDid; stopHotPointTimer resets
    // it to an empty string.
    String currentDid = "";
    // Set by startHotPointSetup and cleared by releaseResources; like configuring, it routes
    // WiFiStatus events into the internal switch of dispatchEvent, and it blocks a second
    // concurrent hot-point start.
    boolean hotPointRunning = false;
    // Becomes true only after the init request in initSdk returns a non-empty host and a non-zero
    // port; the query methods check it and answer NotInit instead of touching remoteApi.
    boolean initDone = false;
    // Created by initSdk on the calling thread before its worker starts, so the worker and any
    // later method that passed the initDone check find it set.
    YkanIRInterfaceImpl remoteApi;
    // Timers of the provisioning flows: softApTimer runs 90 s or 180 s depending on the start
    // method, smartConfigTimer 90 s, configTimeoutTimer 90 s and hotPointTimer 60 s.
    CountDownTimer softApTimer;
    CountDownTimer smartConfigTimer;
    CountDownTimer configTimeoutTimer;
    CountDownTimer hotPointTimer;
    // Static flag that stops startSmartConfig from running twice at once; the failure paths, the
    // timeout and cancelSmartConfig clear it.
    public static boolean smartConfigRunning = false;
    com.dorlavex.yaokansdk.esptouch.EsptouchTaskImpl esptouchTask;
    // Time of the last WiFiStatus code 0 with data during soft-AP setup; dispatchEvent schedules a
    // new hub connection only when more than 1000 ms have passed since it.
    long lastWifiCheckTime;
    // Set by initialize and again by initSdk, and used as the Context for services, activities,
    // Wi-Fi connects and SharedPreferences, so one of those two must run before any of these uses.
    private static Application application;
    private NetThread netThread = null;
    // TCP client to the hub while the phone is on the hub's own access point; a new one replaces
    // it on each connection attempt, and it is disconnected once registration data arrives in
    // WiFiStatus code 2.
    SoftApClient deviceTask;
    // Event loop of the UDP listener on port 5600 built by startLanServer; shutting it down in
    // releaseResources closes the channel and ends that method's wait.
    EventLoopGroup eventLoopGroup;
    // serverPort and serverHost come from the init response in initSdk and feed buildSslAddress,
    // buildRegisterCode and the hot-point broadcasts; until then they are 0 and an empty string.
    static int serverPort = 0;
    static String serverHost = "";
    // Written by the foreground and background callbacks registered in initialize.
    static boolean appInForeground = true;
    // Fixed hex strings used only by sendRawStudyCode to assemble the raw study frame and the
    // receive-mode payload; the constructor sets them once.
    final String baseHexPacket;
    final String headerHex;

    public Yaokan() {
        baseHexPacket = "0066EC1D70801408910202D0AEE0350000F410E2422000814271CE1C425B1C1C1FF8211062120F0A9F6C2929C00802531800B40000010000220400AA060000000091D391D3051F010000000003FFFF60FF00001F1050C00F000230008A183F7F";
        headerHex = "15FFAA010100";
    }

    public static synchronized Yaokan getInstance() {
        return instance;
    }

    /**
     * 开启局域网UDP监听（端口5600）
     */
    public void startLanServer() {
        // Binds a broadcast-enabled UDP channel on port 5600 handled by UdpServerHandler, then
        // blocks. sync waits for the bind, and await waits on the channel's close future, which
        // completes only when the channel closes, for example after releaseResources shuts
        // eventLoopGroup down. The listener hangs on that close future, so its log lines are
        // written at close time. This is why startHotPointSetup calls it from its own thread.
        try {
            Bootstrap b = new Bootstrap();
            eventLoopGroup = new NioEventLoopGroup();
            b.group(eventLoopGroup)
                    .channel(NioDatagramChannel.class)
                    .option(ChannelOption.SO_BROADCAST, true)
                    .handler(new UdpServerHandler());
            // 监听广播
            b.bind(5600).sync().channel().closeFuture().addListener(new ChannelFutureListener() {
                @Override
                public void operationComplete(ChannelFuture future) throws Exception {
                    if (future.isSuccess()) {
                        Logger.info(className, "Lan开启成功");
                        LogU.log(MsgType.Lan.name(), "开启成功");
                    } else {
                        Logger.info(className, "Lan开启失败");
                        LogU.log(MsgType.Lan.name(), "开启失败");
                    }
                }
            }).await();
        } catch (InterruptedException e) {
            Logger.info(className + "Lan开启失败!!!", e.toString());
            LogU.log(MsgType.Lan.name(), "开启失败");
        }
    }


    /**
     * 通过UDP广播发送数据
     */
    public void sendUdpBroadcast(String dataStr) {
        // Sends one UTF-8 datagram per call. It builds a fresh event loop, binds local port 9090,
        // writes to the fixed subnet broadcast address on port 2525 and waits for the write, then
        // the finally block shuts the loop down. Replies that arrive before shutdown only reach
        // CLientHandler's log. Any failure, such as port 9090 being in use, is caught and logged,
        // so callers see no error.
        EventLoopGroup group = null;
        try {
            group = new NioEventLoopGroup();
            Bootstrap b = new Bootstrap();
            b.group(group).option(ChannelOption.SO_BROADCAST, true)
                    .channel(NioDatagramChannel.class)
                    .handler(new CLientHandler());

            Channel ch = b.bind(9090).sync().channel();
            ch.writeAndFlush(new DatagramPacket(
                    Unpooled.copiedBuffer(dataStr, CharsetUtil.UTF_8),
                    new InetSocketAddress("192.168.43.255", 2525))).sync();
            ch.closeFuture();
        } catch (Exception e) {
            Logger.info(className + "!!Exception!", e.toString());
        } finally {
            if (group != null) {
                group.shutdownGracefully();
            }
        }
    }

    /**
     * 获取WIFIssid
     *
     * @param context Activity
     * @return 当前连接的SSID
     */
    public String getWifiSsid(Context context) {
        // Android wraps a UTF-8 SSID in double quotes; one pair is stripped, so a reported
        // "\"Home\"" becomes Home, while an unquoted value is returned unchanged.
        WifiManager wifiManager = (WifiManager)
                context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        String ssid = wifiManager.getConnectionInfo().getSSID();
        if (ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    /**
     * 读取assets目录下的文本文件
     */
    private static String readAssetFile(Context context, String fileName) {
        // Concatenates all lines without separators, so a two-line file "a" and "b" yields "ab".
        // Any failure, including a missing asset, returns an empty string instead of throwing.
        try {
            InputStreamReader inputStreamReader = new InputStreamReader(context.getAssets().open(fileName));
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            StringBuffer buffer = new StringBuffer();
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                buffer.append(line);
            }
            inputStreamReader.close();
            bufferedReader.close();
            return buffer.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 连接无密码的WIFI，失败时不设置WEP密钥再试一次
     */
    public static boolean connectOpenWifi(WifiManager wifiManager, String ssid) {
        // Adds an open network configuration and asks to enable it. true means addNetwork returned
        // an id, not that the link came up, because the enableNetwork result is not checked. The
        // first attempt also sets an empty quoted WEP key; if addNetwork returns -1, a second
        // configuration without the key is tried.
        Log.e(className, "要連接的socket wifi====>" + ssid);
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = "\"" + ssid + "\"";
        config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        config.wepKeys[0] = "\"\"";
        int netId = wifiManager.addNetwork(config);
        if (netId != -1) {
            wifiManager.enableNetwork(netId, true);
            Log.e(className, "連接設備成功");
            return true;
        }
        Log.e(className, "第一次連接失敗，嘗試第二次。");
        WifiConfiguration retryConfig = new WifiConfiguration();
        retryConfig.SSID = "\"" + ssid + "\"";
        retryConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        int retryNetId = wifiManager.addNetwork(retryConfig);
        if (retryNetId != -1) {
            wifiManager.enableNetwork(retryNetId, true);
            Log.e(className, "連接設備成功");
            return true;
        }
        Log.e(className, "連接設備失敗");
        return false;
    }

    /**
     * 初始化SDK全局调用
     *
     * @param application Application
     */
    public static void initialize(Application application) {
        // One-time process setup: registers the network-state receiver, initialises LitePal,
        // creates the LanManager and starts the foreground/background helper. Coming to the
        // foreground asks CloudManager to reconnect if needed, going to the background releases
        // it, and both update appInForeground.
        if (initialized) {
            return;
        }
        initialized = true;
        Yaokan.application = application;
        NetStateChangeReceiver.register(application);
        LitePal.initialize(application);
        LanManager.getInstance(application);
        new AppFrontBackHelper().start(application, new AppFrontBackHelper.StatusListener() {

            @Override
            public void onFront() {
                appInForeground = true;
                Logger.info(className, "FRONT");
                if (CloudManager.getInstance() != null) {
                    CloudManager.getInstance().connectIfNeeded();
                }
            }

            @Override
            public void onBack() {
                appInForeground = false;
                Logger.info(className, "BACK");
                if (CloudManager.getInstance() != null) {
                    CloudManager.getInstance().release();
                }
            }
        });
    }

    /**
     * 一级初始化
     *
     * @param context   ApplicationContext
     * @param appId     appId
     * @param appSecret appSecret
     * @return initialized instance
     */
    public Yaokan initSdk(Application context, String appId, String appSecret) {
        // Validates on the calling thread, throwing RuntimeException for a null context or an
        // empty appId or appSecret. It then opens the database, stores the credentials, creates
        // remoteApi and fetches the server host and port on a background thread. The outcome
        // arrives only as a MsgType.Init event: code 0 on success, -4 if host or port is missing,
        // otherwise the server's error. It returns this at once, before initDone is set.
        if (context == null) {
            throw new RuntimeException("Context不能为空");
        }
        if (TextUtils.isEmpty(appId)) {
            throw new RuntimeException("appId不能为空");
        }
        if (TextUtils.isEmpty(appSecret)) {
            throw new RuntimeException("appSecret不能为空");
        }
        Connector.getDatabase();
        Yaokan.appId = appId;
        Yaokan.appSecret = appSecret;
        remoteApi = new YkanIRInterfaceImpl();
        new Thread(new Runnable() {

            @Override
            public void run() {
                // Data present goes to the host and port checks. No data with a non-zero code
                // gives an Init event with that code. The third branch is reached only with code
                // 0, so no data and code 0 gives an Other event. A null response dispatches
                // nothing.
                BaseR<InitR> baseR = remoteApi.initialize(appId);
                if (baseR != null && baseR.getData() != null) {
                    serverPort = baseR.getData().getPort();
                    serverHost = baseR.getData().getHost();
                    if (!TextUtils.isEmpty(serverHost) && serverPort != 0) {
                        // The WAN service starts here only when devices are already stored;
                        // otherwise saveDevice starts it just before the first device is added.
                        if (hasDevices()) {
                            startWanService();
                        }
                        initDone = true;
                        dispatchEvent(MsgType.Init, new YkMessage(0, ""), null);
                    } else {
                        dispatchEvent(MsgType.Init, new YkMessage(-4, "数据请求错误"), null);
                    }
                } else if (baseR != null && baseR.getErrorCode() != 0) {
                    dispatchEvent(MsgType.Init, new YkMessage(baseR.getErrorCode(), baseR.getMessage()), null);
                } else if (baseR != null && baseR.getErrorCode() != -2) {
                    dispatchEvent(MsgType.Other, new YkMessage(baseR.getErrorCode(), baseR.getMessage()), null);
                }
            }
        }).start();
        application = context;
        return this;
    }

    public boolean isInitDone() {
        return initDone;
    }

    private boolean hasDevices() {
        List<YkDevice> devices = Yaokan.getInstance().getDeviceList();
        return devices != null && devices.size() != 0;
    }

    public Application getApplication() {
        return application;
    }

    // Reads every YkDevice row from the database on each call; nothing is cached.
    public List<YkDevice> getDeviceList() {
        return LitePal.findAll(YkDevice.class);
    }

    /**
     * 获取省份或城市列表
     *
     * @param parentId 为0时获取省份列表，否则获取该省份下的城市列表
     */
    public void queryAreas(final int parentId) {
        // Pattern shared by the query methods below: check initDone, call remoteApi on a new
        // thread, and report through dispatchEvent. Data present gives a success event with the
        // server's code. No data and a non-zero code gives the same event type carrying the error.
        // No data and code 0 gives Other, and a null response gives no event. Here parentId 0
        // reports Province and any other value City, and the items are copied into a new
        // List<Area>.
        if (!initDone) {
            dispatchEvent(MsgType.NotInit, new YkMessage(0, "SDK not initialized"), null);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                BaseR<AreaResult> baseR = remoteApi.getAreas(parentId);
                if (baseR != null && baseR.getData() != null) {
                    YkMessage ykMessage = new YkMessage(baseR.getErrorCode(), baseR.getMessage());
                    List<Area> list = new ArrayList<>();
                    for (Area area : baseR.getData().getResult()) {
                        list.add(area);
                    }
                    ykMessage.setData(list);
                    dispatchEvent(parentId == 0 ? MsgType.Province : MsgType.City, ykMessage, null);
                } else if (baseR != null && baseR.getErrorCode() != 0) {
                    dispatchEvent(parentId == 0 ? MsgType.Province : MsgType.City, new YkMessage(baseR.getErrorCode(), baseR.getMessage()), null);
                } else if (baseR != null && baseR.getErrorCode() != -2) {
                    dispatchEvent(MsgType.Other, new YkMessage(baseR.getErrorCode(), baseR.getMessage()), null);
                }
            }
        }).start();
    }

    /**
     * 获取品牌列表
     */
    public void queryBrands(final int areaId) {
        // Unlike queryAreas, the whole BrandResult object is handed to listeners as the message
        // data, not a copied list.
        if (!initDone) {
            dispatchEvent(MsgType.NotInit, new YkMessage(0, "SDK not initialized"), null);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                BaseR<BrandResult> baseR = remoteApi.getBrands(areaId);
                if (baseR != null && baseR.getData() != null) {
                    YkMessage ykMessage = new YkMessage(baseR.getErrorCode(), baseR.getMessage());
                    ykMessage.setData(baseR.getData());
                    dispatchEvent(MsgType.Brands, ykMessage, null);
                } else if (baseR != null && baseR.getErrorCode() != 0) {
                    dispatchEvent(MsgType.Brands, new YkMessage(baseR.getErrorCode(), baseR.getMessage()), null);
                } else if (baseR != null && baseR.getErrorCode() != -2) {
                    dispatchEvent(MsgType.Other, new YkMessage(baseR.getErrorCode(), baseR.getMessage()), null);
                }
            }
        }).start();
    }

    /**
     * 获取设备类型列表
     */
    public void queryDeviceTypes() {
        // Reports the DeviceTypeResult object as-is under MsgType.Types.
        if (!initDone) {
            dispatchEvent(MsgType.NotInit, new YkMessage(0, "SDK not initialized"), null);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                BaseR<DeviceTypeResult> baseR = remoteApi.getDeviceTypes();
                if (baseR != null && baseR.getData() != null) {
                    YkMessage ykMessage = new YkMessage(baseR.getErrorCode(), baseR.getMessage());
                    ykMessage.setData(baseR.getData());
                    dispatchEvent(MsgType.Types, ykMessage, null);
                } else if (baseR != null && baseR.getErrorCode() != 0) {
                    dispatchEvent(MsgType.Types, new YkMessage(baseR.getErrorCode(), baseR.getMessage()), null);
                } else if (baseR != null && baseR.getErrorCode() != -2) {
                    dispatchEvent(MsgType.Other, new YkMessage(baseR.getErrorCode(), baseR.getMessage()), null);
                }
            }
        }).start();
    }

    /**
     * 获取运营商列表
     *
     * @param brandId brandId
     */

    public void queryProviders(final int brandId) {
        // The brand id is sent to the API as a decimal string, and the operators are copied into a
        // new list before dispatch.
        if (!initDone) {
            dispatchEvent(MsgType.NotInit, new YkMessage(0, "SDK not initialized"), null);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                BaseR<OperatorResult> baseR = remoteApi.getOperators(brandId + "");
                if (baseR != null && baseR.getData() != null) {
                    YkMessage ykMessage = new YkMessage(baseR.getErrorCode(), baseR.getMessage());
                    List<Operators> list = new ArrayList<>();
                    for (Operators operators : baseR.getData().getResult()) {
                        list.add(operators);
                    }
                    ykMessage.setData(list);
                    dispatchEvent(MsgType.Provider, ykMessage, null);
                } else if (baseR != null && baseR.getErrorCode() != 0) {
                    dispatchEvent(MsgType.Provider, new YkMessage(baseR.getErrorCode(), baseR.getMessage()), null);
                } else if (baseR != null && baseR.getErrorCode() != -2) {
                    dispatchEvent(MsgType.Other, new YkMessage(baseR.getErrorCode(), baseR.getMessage()), null);
                }
            }
        }).start();
    }

    /**
     * 将遥控器存入数据库
     *
     * @param remoteCtrl 控制对象
     */
    public RemoteCtrl saveRemoteCtrl(RemoteCtrl remoteCtrl) {
        // Each call assigns a new random 32-character uuid, a UUID with its four dashes removed,
        // so saving the same object twice creates a second record. The command rows are saved
        // first with that uuid as their link to the remote. A non-empty air status string is
        // written synchronously to the "ykk" SharedPreferences under the uuid before the remote
        // row itself is saved.
        remoteCtrl.setUuid(UUID.randomUUID().toString().replaceAll("-", ""));
        if (remoteCtrl.getRcCmd() != null && remoteCtrl.getRcCmd().size() > 0) {
            for (RcCmd rcCmd : remoteCtrl.getRcCmdAll()) {
                rcCmd.setUuid(remoteCtrl.getUuid());
                rcCmd.save();
            }
        }
        if (!TextUtils.isEmpty(remoteCtrl.getAir_status_index())) {
            application.getSharedPreferences("ykk", 0).edit().putString(remoteCtrl.getUuid(), remoteCtrl.getAir_status_index()).commit();
        }
        remoteCtrl.save();
        return remoteCtrl;
    }

    /**
     * 将导出的遥控器JSON导入数据库
     *
     * @param jsonData 导出的数据
     * @return 导入成功的遥控器
     */
    public List<RemoteCtrl> importRemoteJson(String jsonData) {
        // Parses the same text twice: Gson builds typed RemoteCtrl objects and JSONArray keeps
        // each raw object. Element i of both is merged by RemoteCtrl.parseJs, with the raw object
        // wrapped under a "data" key. Each result goes through saveRemoteCtrl, so imported remotes
        // get fresh uuids. An empty array imports nothing. A JSONException dispatches
        // InputRcError, logs to the database and returns the remotes saved before it.
        List<RemoteCtrl> list = new ArrayList<>();
        try {
            List<RemoteCtrl> mGson = (List<RemoteCtrl>) JsonUtil.fromJson(jsonData, new TypeToken<List<RemoteCtrl>>() {
            }.getType());
            JSONArray mJsonArray = new JSONArray(jsonData);
            if (mJsonArray.length() > 0 && mGson != null && mGson.size() > 0) {
                for (int i = 0; i < mJsonArray.length(); i++) {
                    JSONObject jsonObject = mJsonArray.getJSONObject(i);
                    RemoteCtrl rc = mGson.get(i);
                    JSONObject jsonObjAll = new JSONObject();
                    jsonObjAll.put("data", jsonObject);
                    rc = RemoteCtrl.parseJs(rc, jsonObjAll);
                    rc = saveRemoteCtrl(rc);
                    list.add(rc);
                }
            }
        } catch (JSONException e) {
            getInstance().dispatchEvent(MsgType.InputRcError, new YkMessage(-1, e.getMessage()), null);
            DBUtils.logError("inputRcString", e.getMessage());
        }
        return list;
    }

    /**
     * 导出全部遥控器数据
     *
     * @return 遥控器全部配置参数的JSON
     */
    public String exportRcString() {
        // Builds a JSON array with one object per stored remote. The provider string is re-parsed
        // into Operators and flattened into a nested object, roomName is always the same fixed
        // text, and an empty studyId becomes "0". A remote with no commands is left out of the
        // array. Any exception discards all work and returns an empty string. Unlike
        // exportRemoteJson, no place field is written.
        String resultStr = "";
        try {
            List<RemoteCtrl> rcs2 = getRemoteList();
            JSONArray jsonArray = new JSONArray();
            if (rcs2 != null && rcs2.size() > 0) {
                for (RemoteCtrl restoreRemoteCtrl : rcs2) {
                    JSONObject main = new JSONObject();
                    main.put("name", restoreRemoteCtrl.getName());
                    if (!TextUtils.isEmpty(restoreRemoteCtrl.getProvider())) {
                        JSONObject s5 = new JSONObject();
                        Operators operators = new Gson().fromJson(restoreRemoteCtrl.getProvider(), Operators.class);
                        s5.put("operatorId", operators.getId());
                        s5.put("operatorName", operators.getName());
                        s5.put("bid", operators.getBid());
                        s5.put("v", operators.getV());
                        s5.put("areaId", operators.getAreaId());
                        main.put("provider", s5);
                    }
                    main.put("rid", restoreRemoteCtrl.getRid());
                    main.put("rmodel", restoreRemoteCtrl.getRmodel());
                    main.put("be_rmodel", restoreRemoteCtrl.getBe_rmodel());
                    main.put("be_rc_type", restoreRemoteCtrl.getBe_rc_type());
                    main.put("bid", restoreRemoteCtrl.getBid());
                    main.put("mac", restoreRemoteCtrl.getMac());
                    main.put("rf", restoreRemoteCtrl.getRf());
                    main.put("rf_body", restoreRemoteCtrl.getRf_body());
                    main.put("roomName", "客厅");
                    main.put("rc_command_type", restoreRemoteCtrl.getRc_command_type());
                    main.put("study_id", TextUtils.isEmpty(restoreRemoteCtrl.getStudyId()) ? "0" : restoreRemoteCtrl.getStudyId());
                    // Remotes of type 7 export their stored air command string as a nested object.
                    // Other types are reloaded through getRemoteCtrl, which queries and attaches
                    // their command rows.
                    if (restoreRemoteCtrl.getBe_rc_type() == 7) {
                        if (!TextUtils.isEmpty(restoreRemoteCtrl.getAir_status_index()))
                            main.put("air_status_index", restoreRemoteCtrl.getAir_status_index());
                        if (TextUtils.isEmpty(restoreRemoteCtrl.getAirCmdString())) {
                            continue;
                        }
                        main.putOpt("rc_command", new JSONObject(restoreRemoteCtrl.getAirCmdString()));

                    } else {
                        RemoteCtrl remoteCtrl = getRemoteCtrl(restoreRemoteCtrl.getUuid());
                        if (remoteCtrl.getRcCmd() == null || remoteCtrl.getRcCmd().size() == 0) {
                            Logger.debug("!!!!null");
                            continue;
                        }
                        JSONObject jsonObjectRCmd = new JSONObject();
                        // Commands are keyed by their value, so two commands with the same value
                        // leave only the last one written.
                        for (RcCmd rcCmd : remoteCtrl.getRcCmdAll()) {
                            JSONObject rcObj = new JSONObject();
                            rcObj.put("name", rcCmd.getName());
                            rcObj.put("value", rcCmd.getValue());
                            rcObj.put("stand_key", rcCmd.getStand_key());
                            rcObj.put("order_no", rcCmd.getOrder_no());
                            jsonObjectRCmd.put(rcCmd.getValue(), rcObj);
                        }
                        main.put("rc_command", jsonObjectRCmd);
                    }
                    jsonArray.put(main);
                }
            }
            resultStr = jsonArray.toString();
        } catch (Exception ex) {
            DBUtils.logError("exportRcString", ex.getMessage());
            resultStr = "";
        }
        return resultStr;
    }

    // Overload keyed on the remote's uuid; a remote without a uuid hits the empty-uuid branch and
    // yields an empty string.
    public String exportRemoteJson(RemoteCtrl remoteCtrl) {
        return exportRemoteJson(remoteCtrl.getUuid());
    }

    /**
     * 仅导出指定uuid的遥控器数据
     *
     * @param uuid RemoteCtrl类的主键id
     * @return 导出的RemoteCtrl数据
     */
    public String exportRemoteJson(String uuid) {
        // Same object shape as exportRcString plus a place field, wrapped in a one-element array.
        // Here a remote without commands is still exported, just without rc_command. An unknown
        // uuid makes getRemoteCtrl return null; the first getter then throws NullPointerException,
        // which is caught and logged, and an empty string is returned.
        String resultStr = "";
        if (!TextUtils.isEmpty(uuid)) {
            try {
                RemoteCtrl restoreRemoteCtrl = getRemoteCtrl(uuid);
                JSONArray jsonArray = new JSONArray();
                JSONObject main = new JSONObject();
                main.put("name", restoreRemoteCtrl.getName());
                if (!TextUtils.isEmpty(restoreRemoteCtrl.getProvider())) {
                    JSONObject s5 = new JSONObject();
                    Operators operators = new Gson().fromJson(restoreRemoteCtrl.getProvider(), Operators.class);
                    s5.put("operatorId", operators.getId());
                    s5.put("operatorName", operators.getName());
                    s5.put("bid", operators.getBid());
                    s5.put("v", operators.getV());
                    s5.put("areaId", operators.getAreaId());
                    main.put("provider", s5);
                }
                main.put("rid", restoreRemoteCtrl.getRid());
                main.put("place", restoreRemoteCtrl.getPlace());
                main.put("rmodel", restoreRemoteCtrl.getRmodel());
                main.put("be_rmodel", restoreRemoteCtrl.getBe_rmodel());
                main.put("be_rc_type", restoreRemoteCtrl.getBe_rc_type());
                main.put("bid", restoreRemoteCtrl.getBid());
                main.put("mac", restoreRemoteCtrl.getMac());
                main.put("rf", restoreRemoteCtrl.getRf());
                main.put("rf_body", restoreRemoteCtrl.getRf_body());
                main.put("roomName", "客厅");
                main.put("rc_command_type", restoreRemoteCtrl.getRc_command_type());
                main.put("study_id", TextUtils.isEmpty(restoreRemoteCtrl.getStudyId()) ? "0" : restoreRemoteCtrl.getStudyId());

                if (restoreRemoteCtrl.getBe_rc_type() == 7) {
                    if (!TextUtils.isEmpty(restoreRemoteCtrl.getAir_status_index()))
                        main.put("air_status_index", restoreRemoteCtrl.getAir_status_index());
                    if (!TextUtils.isEmpty(restoreRemoteCtrl.getAirCmdString())) {
                        main.putOpt("rc_command", new JSONObject(restoreRemoteCtrl.getAirCmdString()));
                    }
                } else {
                    if (restoreRemoteCtrl.getRcCmd() != null && restoreRemoteCtrl.getRcCmd().size() > 0) {
                        JSONObject jsonObjectRCmd = new JSONObject();
                        for (RcCmd rcCmd : restoreRemoteCtrl.getRcCmdAll()) {
                            JSONObject rcObj = new JSONObject();
                            rcObj.put("name", rcCmd.getName());
                            rcObj.put("value", rcCmd.getValue());
                            rcObj.put("stand_key", rcCmd.getStand_key());
                            rcObj.put("order_no", rcCmd.getOrder_no());
                            jsonObjectRCmd.put(rcCmd.getValue(), rcObj);
                        }
                        main.put("rc_command", jsonObjectRCmd);
                    }
                }
                jsonArray.put(main);
                resultStr = jsonArray.toString();
            } catch (Exception ex) {
                Log.e(className, "exportRcString:" + ex.getMessage());
            }
        } else {
            Log.e(className, "uuid为空");
        }
        return resultStr;
    }

    /**
     * 数据库获取遥控器
     *
     * @param uuid remote表主键id
     * @return remote_ctrl对象含子表数据rc_cmd
     */
    public RemoteCtrl getRemoteCtrl(String uuid) {
        // Looks up the first remote with the uuid, then attaches every RcCmd sharing that uuid,
        // sorted by stand_key descending. Type 7 remotes also get initAirCmd. Returns null when no
        // remote has the uuid.
        RemoteCtrl resultRc = null;
        RemoteCtrl rc = LitePal.where("uuid = ?", uuid).findFirst(RemoteCtrl.class);
        if (rc != null) {
            List<RcCmd> list = LitePal.where("uuid = ?", uuid).order("stand_key desc")
                    .find(RcCmd.class);
            rc.setRcCmd(list);
            if (rc.getBe_rc_type() == 7) {
                rc.initAirCmd();
            }
            resultRc = rc;
        }
        return resultRc;
    }

    // Runs getRemoteCtrl for each stored remote, so each entry carries its commands, at the cost
    // of two queries per remote.
    public List<RemoteCtrl> getAllRemotes() {
        List<RemoteCtrl> list = new ArrayList<>();
        List<RemoteCtrl> remotes = getRemoteList();
        if (remotes != null && remotes.size() > 0) {
            for (RemoteCtrl remoteCtrl : remotes) {
                list.add(getRemoteCtrl(remoteCtrl.getUuid()));
            }
        }
        return list;
    }

    /**
     * 获取全部remotectrl对象
     *
     * @return 全部RemoteCtrl数据
     */
    public List<RemoteCtrl> getRemoteList() {
        return LitePal.findAll(RemoteCtrl.class);
    }

    public List<RemoteCtrl> getRemotesByMac(String mac) {
        return LitePal.where("mac = ?", mac).find(RemoteCtrl.class);
    }

    /**
     * 打开遥控选择页面
     *
     * @param isRf 是否为RF
     */
    public void openDeviceSelectActivity(boolean isRf) {
        // Starts the UI activity by class name, so it works only when that activity is packaged in
        // the app. FLAG_ACTIVITY_NEW_TASK is required because the start comes from the Application
        // context rather than an Activity.
        if (!initDone) {
            dispatchEvent(MsgType.NotInit, new YkMessage(0, "SDK not initialized"), null);
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("isRf", isRf);
        intent.setClassName(application, "com.dorlavex.yaokanui.SelectDeviceActivity");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        application.startActivity(intent);
    }

    /**
     * 打开某一遥控器的遥控界面
     *
     * @param uuid remote表主键id
     */
    public void openRemoteActivity(String uuid) {
        // Same launch mechanism as openDeviceSelectActivity but without the initDone check; the
        // activity receives the remote's uuid as the "uuid" extra.
        Intent intent = new Intent();
        intent.putExtra("uuid", uuid);
        intent.setClassName(application, "com.dorlavex.yaokanui.RcActivity");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        application.startActivity(intent);
    }

    public void clearAllRemotes() {
        LitePal.deleteAll(RemoteCtrl.class);
        LitePal.deleteAll(RcCmd.class);
    }

    /**
     * 更新遥控器
     *
     * @param remoteCtrl 需修改的remotectrl对象
     */
    public void updateRemoteCtrl(RemoteCtrl remoteCtrl) {
        // Writes the object's fields over the row whose id it carries, so the object must come
        // from the database with its id set.
        remoteCtrl.update(remoteCtrl.getId());
    }

    /**
     * 删除本地数据
     *
     * @param uuid remote表主键id
     */
    public void deleteRemoteByUuid(String uuid) {
        LitePal.deleteAll(RemoteCtrl.class, "uuid =?", uuid);
        LitePal.deleteAll(RcCmd.class, "uuid =?", uuid);
    }

    /**
     * 根据设备MAC删除对应的所有遥控
     *
     * @param mac 待删除的mac
     */
    public void deleteRemotesByMac(String mac) {
        // Deletes by each remote's uuid, so its command rows, linked by the same uuid, are removed
        // too.
        List<RemoteCtrl> list = Yaokan.getInstance().getRemotesByMac(mac);
        if (list != null && list.size() > 0) {
            for (RemoteCtrl p : list) {
                LitePal.deleteAll(RemoteCtrl.class, "uuid = ?", p.getUuid());
                LitePal.deleteAll(RcCmd.class, "uuid = ?", p.getUuid());
            }
        }
    }

    /**
     * 获取指定遥控的位置和名字
     *
     * @param rid 遥控器rid
     * @return 遥控所在位置+遥控名称
     */
    public String getPlaceAndNameByRid(String rid) {
        // Uses the first match and joins place and name with no separator; no match returns an
        // empty string.
        RemoteCtrl rc = LitePal.where("rid = ?", rid).findFirst(RemoteCtrl.class);
        if (rc != null) {
            return rc.getPlace() + rc.getName();
        } else {
            return "";
        }
    }

    /**
     * 根据studyId获取遥控的位置和名字
     *
     * @param studyId 学习ID
     * @return 遥控所在位置+遥控名称
     */
    public String getRemoteNameByStudyId(String studyId) {
        RemoteCtrl rc = LitePal.where("studyId = ?", studyId).findFirst(RemoteCtrl.class);
        if (rc != null) {
            return rc.getPlace() + rc.getName();
        } else {
            return "";
        }
    }


    /**
     * 根据RID或studyId判断是否有这个遥控器
     *
     * @param rid rid
     * @return 是否有对应的遥控器
     */
    boolean hasRemote(String rid) {
        // The count check skips both lookups on an empty table. The value is matched first as a
        // rid and then as a studyId, so either identifier finds the remote.
        if (LitePal.count(RemoteCtrl.class) == 0) {
            return false;
        }
        RemoteCtrl bm = LitePal.where("rid = ?", rid).findFirst(RemoteCtrl.class);
        if (bm != null) {
            return true;
        } else {
            bm = LitePal.where("studyId = ?", rid).findFirst(RemoteCtrl.class);
            if (bm != null) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * 开启网络监听并启动WanService
     */
    private void startWanService() {
        // Registers this object for network changes and starts WanService from the Application
        // context. It is called from initSdk when devices exist and from saveDevice before the
        // first device is stored.
        registerNetListener();
        application.startService(new Intent(application, WanService.class));
    }

    /**
     * 关闭服务
     *
     * @param context Application
     */
    public void stopServices(Application context) {
        // Undoes startWanService and the receiver registration done by initialize; a null context
        // does nothing.
        if (context != null) {
            NetStateChangeReceiver.unregister(context);
            NetStateChangeReceiver.removeListener(this);
            Intent intent = new Intent(context, WanService.class);
            context.stopService(intent);
        }
    }

    /**
     * 关闭服务并退出进程
     */
    public void shutdownApp(Application application) {
        // Requests the service stop and then ends the process at once with exit status 1, so
        // nothing after this call runs.
        if (application != null) {
            Intent intent = new Intent(application, WanService.class);
            application.stopService(intent);
            System.exit(1);
        }
    }

    @Deprecated
    private void deleteRemoteByRid(String rid) {
        LitePal.deleteAll(RemoteCtrl.class, "rid =?", rid);
        LitePal.deleteAll(RcCmd.class, "rid =?", rid);
        LitePal.deleteAll(KeyStatus.class, "rid =?", rid);
    }

    /**
     * 发送RF遥控指令
     *
     * @param did         设备DID
     * @param remoteCtrl  remotectrl对象
     * @param aidlCommand 待发送数据
     */
    public void sendRfCommand(String did, RemoteCtrl remoteCtrl, String aidlCommand) {
        // An empty did dispatches EmptyDid and sends nothing. Otherwise the remote and key are
        // stored on CloudManager, when it exists, before DeviceCommands sends the remote's
        // rf_body.
        if (TextUtils.isEmpty(did)) {
            dispatchEvent(MsgType.EmptyDid, new YkMessage(0, "Did is empty"), null);
            return;
        }
        if (CloudManager.getInstance() != null) {
            CloudManager.getInstance().setRemoteCtrl(remoteCtrl);
            CloudManager.getInstance().setKey(aidlCommand);
        }
        new DeviceCommands(did).sendRf(remoteCtrl.getRf_body());
    }

    /**
     * 发送学习码
     *
     * @param did         设备DID
     * @param remoteCtrl  remotectrl对象
     * @param aidlCommand 待发送数据
     */
    public void sendStudyCode(String did, RemoteCtrl remoteCtrl, String aidlCommand) {
        // aidlCommand is used twice. The raw value is stored on CloudManager as the key. The
        // variable is then replaced by the study code that BigAppleStudy builds from rid, type and
        // that raw value, and that code is what gets sent down.
        if (TextUtils.isEmpty(did)) {
            dispatchEvent(MsgType.EmptyDid, new YkMessage(0, "Did is empty"), null);
            return;
        }
        if (CloudManager.getInstance() != null) {
            CloudManager.getInstance().setRemoteCtrl(remoteCtrl);
            CloudManager.getInstance().setKey(aidlCommand);
        }
        BigAppleStudy bigAppleStudy = new BigAppleStudy(remoteCtrl.getRid(),
                remoteCtrl.getBe_rc_type() + "", aidlCommand);
        aidlCommand = bigAppleStudy.getStudyCode();
        if (CloudManager.getInstance() != null) {
            CloudManager.getInstance().sendDownCommand(did, aidlCommand);
        }
    }

    // Sends a delete frame with an empty rid and code "aa", where deleteRemoteTreaty uses the
    // target rid and code "01"; nothing is sent when CloudManager is absent.
    public void sendDeleteCode(String did) {
        if (CloudManager.getInstance() != null) {
            BigAppleTreaty bigAppleTreaty = new BigAppleTreaty();
            bigAppleTreaty.setRid("");
            bigAppleTreaty.setCode("aa");
            CloudManager.getInstance().sendDownCommand(did, bigAppleTreaty.getDelCode());
        }
    }

    /**
     * 删除单个协议
     */
    public void deleteRemoteTreaty(String did, String rid) {
        // Sends BigAppleTreaty's delete code for one rid with code "01"; deleteRemoteTreatyOther
        // builds exactly the same frame.
        BigAppleTreaty bigAppleTreaty = new BigAppleTreaty();
        bigAppleTreaty.setRid(rid);
        bigAppleTreaty.setCode("01");
        CloudManager.getInstance().sendDownCommand(did, bigAppleTreaty.getDelCode());
    }

    /**
     * 删除单个协议
     */
    public void deleteRemoteTreatyOther(String did, String oRid) {
        BigAppleTreaty bigAppleTreaty = new BigAppleTreaty();
        bigAppleTreaty.setRid(oRid);
        bigAppleTreaty.setCode("01");
        CloudManager.getInstance().sendDownCommand(did, bigAppleTreaty.getDelCode());
    }

    /**
     * 下载红外协议
     */
    public void sendDownloadCode(String did, String rid, int type) {
        // The type is sent as its decimal string; sendDownloadCodeLib builds the same frame with
        // codelib type "03" added.
        BigAppleTreaty bigAppleTreaty = new BigAppleTreaty();
        bigAppleTreaty.setRid(rid);
        bigAppleTreaty.setType("" + type);
        CloudManager.getInstance().sendDownCommand(did, bigAppleTreaty.getDownloadCode());
    }

    /**
     * 下载红外协议（码库类型03）
     */
    public void sendDownloadCodeLib(String did, String rid, int type) {
        BigAppleTreaty bigAppleTreaty = new BigAppleTreaty();
        bigAppleTreaty.setRid(rid);
        bigAppleTreaty.setCodelib_type("03");
        bigAppleTreaty.setType("" + type);
        CloudManager.getInstance().sendDownCommand(did, bigAppleTreaty.getDownloadCode());
    }

    /**
     * 开始RF学习
     */
    public void startRfStudy(String did) {
        DeviceCommands deviceCommands = new DeviceCommands(did);
        deviceCommands.startRfStudy();
    }

    /**
     * 查询设备信息
     */
    public void queryDevice(String did) {
        // Each of these did-based commands checks did first, dispatching EmptyDid instead of
        // sending, then delegates to a new DeviceCommands for that did.
        if (TextUtils.isEmpty(did)) {
            dispatchEvent(MsgType.EmptyDid, new YkMessage(0, "Did is empty"), null);
            return;
        }
        DeviceCommands deviceCommands = new DeviceCommands(did);
        deviceCommands.queryDevice();
    }

    /**
     * 查询设备状态
     */
    public void queryDeviceStatus(String did) {
        if (TextUtils.isEmpty(did)) {
            dispatchEvent(MsgType.EmptyDid, new YkMessage(0, "Did is empty"), null);
            return;
        }
        DeviceCommands deviceCommands = new DeviceCommands(did);
        deviceCommands.queryStatus();
    }

    public void queryDeviceInfo(String did) {
        if (TextUtils.isEmpty(did)) {
            dispatchEvent(MsgType.EmptyDid, new YkMessage(0, "Did is empty"), null);
            return;
        }
        DeviceCommands deviceCommands = new DeviceCommands(did);
        deviceCommands.queryInfo();
    }

    public void requestRemoteList(String did) {
        if (TextUtils.isEmpty(did)) {
            dispatchEvent(MsgType.EmptyDid, new YkMessage(0, "Did is empty"), null);
            return;
        }
        DeviceCommands deviceCommands = new DeviceCommands(did);
        deviceCommands.requestRemoteList();
    }

    public void refreshDevice(String did) {
        if (TextUtils.isEmpty(did)) {
            dispatchEvent(MsgType.EmptyDid, new YkMessage(0, "Did is empty"), null);
            return;
        }
        DeviceCommands deviceCommands = new DeviceCommands(did);
        deviceCommands.refresh();
    }

    // Sends the remote's brand id to the hub through DeviceCommands after the did check.
    public void sendBrandId(String did, RemoteCtrl remoteCtrl) {
        if (TextUtils.isEmpty(did)) {
            dispatchEvent(MsgType.EmptyDid, new YkMessage(0, "Did is empty"), null);
            return;
        }
        new DeviceCommands(did).sendBid(remoteCtrl.getBid());
    }

    /**
     * 发送硬件实时触发的状态
     */
    public void sendHardRcStatus(String did, String mac, int mesureValue) {
        // Sends the literal prefix "53" followed by the Gson JSON of HardRcStatus built from the
        // mac and value.
        String statusInfo = new Gson().toJson(new HardRcStatus(mac, mesureValue));
        CloudManager.getInstance().sendDownCommand(did, "53" + statusInfo);
    }

    // The mac is dropped from CloudManager's device cache before DeviceCommands sends the key, the
    // same sequence bindDevice uses. mac is checked before did, so when both are empty only
    // EmptyMac is reported.
    public void sendRemoteKeyMac(String mac, String did) {
        if (TextUtils.isEmpty(mac)) {
            dispatchEvent(MsgType.EmptyMac, new YkMessage(0, "Mac is empty"), null);
            return;
        }
        if (TextUtils.isEmpty(did)) {
            dispatchEvent(MsgType.EmptyDid, new YkMessage(0, "Did is empty"), null);
            return;
        }
        if (CloudManager.getInstance() != null) {
            CloudManager.getInstance().removeDevice(mac);
        }
        DeviceCommands deviceCommands = new DeviceCommands(mac, did);
        deviceCommands.sendKey();
    }

    /**
     * 获取遥控器信息
     */
    public void queryRemoteInfo(final String mac, final int brandId) {
        // Reports the remote's commands under RemoteInfo using the shared query pattern.
        if (!initDone) {
            dispatchEvent(MsgType.NotInit, new YkMessage(0, "SDK not initialized"), null);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                BaseR<RemoteCtrl> baseR = remoteApi.getRemoteCommands(mac, brandId);
                if (baseR != null && baseR.getData() != null) {
                    YkMessage ykMessage = new YkMessage(baseR.getErrorCode(), baseR.getMessage());
                    ykMessage.setData(baseR.getData());
                    dispatchEvent(MsgType.RemoteInfo, ykMessage, null);
                } else if (baseR != null && baseR.getErrorCode() != 0) {
                    dispatchEvent(MsgType.RemoteInfo, new YkMessage(baseR.getErrorCode(), baseR.getMessage()), null);
                } else if (baseR != null && baseR.getErrorCode() != -2) {
                    dispatchEvent(MsgType.Other, new YkMessage(baseR.getErrorCode(), baseR.getMessage()), null);
                }
            }
        }).start();
    }

    // Delegates with an empty subies string.
    public void queryRemoteInfoSimple(final String mac, final int areaId, final int page) {
        queryRemoteInfoFull(mac, areaId, page, "");
    }

    // Also reports under RemoteInfo, so listeners cannot tell its result from queryRemoteInfo's by
    // event type alone.
    public void queryRemoteInfoFull(final String mac, final int areaId, final int page, final String subies) {
        if (!initDone) {
            dispatchEvent(MsgType.NotInit, new YkMessage(0, "SDK not initialized"), null);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                BaseR<RemoteCtrl> baseR = remoteApi.matchRf(mac, areaId, page, subies);
                if (baseR != null && baseR.getData() != null) {
                    YkMessage ykMessage = new YkMessage(baseR.getErrorCode(), baseR.getMessage());
                    ykMessage.setData(baseR.getData());
                    dispatchEvent(MsgType.RemoteInfo, ykMessage, null);
                } else if (baseR != null && baseR.getErrorCode() != 0) {
                    dispatchEvent(MsgType.RemoteInfo, new YkMessage(baseR.getErrorCode(), baseR.getMessage()), null);
                } else if (baseR != null && baseR.getErrorCode() != -2) {
                    dispatchEvent(MsgType.Other, new YkMessage(baseR.getErrorCode(), baseR.getMessage()), null);
                }
            }
        }).start();
    }

    /**
     * 获取对码
     */
    public void queryMatching(final int brandId, final int areaId) {
        // Result items are copied into a List<MatchingData> and reported as Matching.
        if (!initDone) {
            dispatchEvent(MsgType.NotInit, new YkMessage(0, "SDK not initialized"), null);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                BaseR<MatchingResult> baseR = remoteApi.getMatch1(brandId, areaId);
                if (baseR != null && baseR.getData() != null) {
                    YkMessage ykMessage = new YkMessage(baseR.getErrorCode(), baseR.getMessage());
                    List<MatchingData> list = new ArrayList<>();
                    for (MatchingData matchingData : baseR.getData().getResult()) {
                        list.add(matchingData);
                    }
                    ykMessage.setData(list);
                    dispatchEvent(MsgType.Matching, ykMessage, null);
                } else if (baseR != null && baseR.getErrorCode() != 0) {
                    dispatchEvent(MsgType.Matching, new YkMessage(baseR.getErrorCode(), baseR.getMessage()), null);
                } else if (baseR != null && baseR.getErrorCode() != -2) {
                    dispatchEvent(MsgType.Other, new YkMessage(baseR.getErrorCode(), baseR.getMessage()), null);
                }
            }
        }).start();
    }

    /**
     * 获取二次对码
     *
     * @param brandId     品牌ID
     * @param areaId      区域ID
     * @param indexPeakId indexPeakId
     */
    public void querySecondMatching(final int brandId, final int areaId, final int indexPeakId) {
        // Same as queryMatching with indexPeakId added, and reported as SecondMatching.
        if (!initDone) {
            dispatchEvent(MsgType.NotInit, new YkMessage(0, "SDK not initialized"), null);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                BaseR<MatchingResult> baseR = remoteApi.getMatchingResult(brandId, areaId, indexPeakId);
                if (baseR != null && baseR.getData() != null) {
                    YkMessage ykMessage = new YkMessage(baseR.getErrorCode(), baseR.getMessage());
                    List<MatchingData> list = new ArrayList<>();
                    for (MatchingData matchingData : baseR.getData().getResult()) {
                        list.add(matchingData);
                    }
                    ykMessage.setData(list);
                    dispatchEvent(MsgType.SecondMatching, ykMessage, null);
                } else if (baseR != null && baseR.getErrorCode() != 0) {
                    dispatchEvent(MsgType.SecondMatching, new YkMessage(baseR.getErrorCode(), baseR.getMessage()), null);
                } else if (baseR != null && baseR.getErrorCode() != -2) {
                    dispatchEvent(MsgType.Other, new YkMessage(baseR.getErrorCode(), baseR.getMessage()), null);
                }
            }
        }).start();
    }

    /**
     * 查询电量
     *
     * @param mac        mac
     * @param did        did
     * @param startTime  开始时间
     * @param endTime    结束时间
     */
    public void queryAirPower(final String mac, final String did, final long startTime,
                              final long endTime) {
        // Start and end times go to queryPower unchanged, and the returned list is the event data.
        if (!initDone) {
            dispatchEvent(MsgType.NotInit, new YkMessage(0, "SDK not initialized"), null);
            return;
        }
        new ArrayList<AirPowerResult>();

        new Thread(new Runnable() {

            @Override
            public void run() {
                BaseR<List<AirPowerResult>> baseR = remoteApi.queryPower(mac, did, startTime, endTime);
                if (baseR != null && baseR.getData() != null) {
                    YkMessage ykMessage = new YkMessage(baseR.getErrorCode(), baseR.getMessage());
                    ykMessage.setData(baseR.getData());
                    dispatchEvent(MsgType.AirPowerResult, ykMessage, null);
                } else if (baseR != null && baseR.getErrorCode() != 0) {
                    dispatchEvent(MsgType.AirPowerResult, new YkMessage(baseR.getErrorCode(), baseR.getMessage()), null);
                } else if (baseR != null && baseR.getErrorCode() != -2) {
                    dispatchEvent(MsgType.Other, new YkMessage(baseR.getErrorCode(), baseR.getMessage()), null);
                }
            }
        }).start();
    }

    /**
     * 获取RF型号
     *
     * @param brandId 品牌id
     * @param page    页码
     */
    public void queryRfModels(final int brandId, final int page) {
        // Brand and page are passed through, and the model list is reported as RfModels.
        if (!initDone) {
            dispatchEvent(MsgType.NotInit, new YkMessage(0, "SDK not initialized"), null);
            return;
        }
        new Thread(new Runnable() {

            @Override
            public void run() {
                BaseR<List<RfModels>> baseR = remoteApi.getRfModels(brandId, page);
                if (baseR != null && baseR.getData() != null) {
                    YkMessage ykMessage = new YkMessage(baseR.getErrorCode(), baseR.getMessage());
                    ykMessage.setData(baseR.getData());
                    dispatchEvent(MsgType.RfModels, ykMessage, null);
                } else if (baseR != null && baseR.getErrorCode() != 0) {
                    dispatchEvent(MsgType.RfModels, new YkMessage(baseR.getErrorCode(), baseR.getMessage()), null);
                } else if (baseR != null && baseR.getErrorCode() != -2) {
                    dispatchEvent(MsgType.Other, new YkMessage(baseR.getErrorCode(), baseR.getMessage()), null);
                }
            }
        }).start();
    }

    /**
     * 创建GFSK
     */
    public void createGfsk(final String randomFirst, final int brandId, final int provinceId, final int providerId, final String py) {
        // Forwards the five arguments to createRfosm and reports the result as CreateGfskResult.
        if (!initDone) {
            dispatchEvent(MsgType.NotInit, new YkMessage(0, "SDK not initialized"), null);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                BaseR<CreateGfskResult> baseR = remoteApi.createRfosm(randomFirst, brandId, provinceId, providerId, py);
                if (baseR != null && baseR.getData() != null) {
                    YkMessage ykMessage = new YkMessage(baseR.getErrorCode(), baseR.getMessage());
                    ykMessage.setData(baseR.getData());
                    dispatchEvent(MsgType.CreateGfskResult, ykMessage, null);
                } else if (baseR != null && baseR.getErrorCode() != 0) {
                    dispatchEvent(MsgType.CreateGfskResult, new YkMessage(baseR.getErrorCode(), baseR.getMessage()), null);
                } else if (baseR != null && baseR.getErrorCode() != -2) {
                    dispatchEvent(MsgType.Other, new YkMessage(baseR.getErrorCode(), baseR.getMessage()), null);
                }
            }
        }).start();
    }

    /**
     * Gfsk Mac生成
     */
    public void produceGfskMac(final String randomFirst, final int cityId, final int operatorsId) {
        // Forwards the three arguments to produceMac and reports the result as ProduceMacResult.
        if (!initDone) {
            dispatchEvent(MsgType.NotInit, new YkMessage(0, "SDK not initialized"), null);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                BaseR<GfskMacResult> baseR = remoteApi.produceMac(randomFirst, cityId, operatorsId);
                if (baseR != null && baseR.getData() != null) {
                    YkMessage ykMessage = new YkMessage(baseR.getErrorCode(), baseR.getMessage());
                    ykMessage.setData(baseR.getData());
                    dispatchEvent(MsgType.ProduceMacResult, ykMessage, null);
                } else if (baseR != null && baseR.getErrorCode() != 0) {
                    dispatchEvent(MsgType.ProduceMacResult, new YkMessage(baseR.getErrorCode(), baseR.getMessage()), null);
                } else if (baseR != null && baseR.getErrorCode() != -2) {
                    dispatchEvent(MsgType.Other, new YkMessage(baseR.getErrorCode(), baseR.getMessage()), null);
                }
            }
        }).start();
    }

    /**
     * 仅开启网络状态监听
     */
    void registerNetListener() {
        // Only adds this object to the receiver's listeners; initialize registers the receiver
        // itself.
        NetStateChangeReceiver.addListener(this);
    }

    // Network changes are received here but not acted on.
    @Override
    public void onNetworkChanged(NetworkType networkType) {
    }

    // Returns true for exactly eight type codes: 21 to 25, 38, 41 and 42.
    public boolean isSpecialType(int type) {
        if (type == 21 || type == 22 || type == 23 || type == 24 || type == 25 || type == 38 || type == 41 || type == 42) {
            return true;
        } else {
            return false;
        }
    }

    // A remote counts as RF when its isRf flag is set or its be_rc_type is 1, 2, 6 or 7.
    public boolean isRfRemote(RemoteCtrl remoteCtrl) {
        return remoteCtrl.isRf() || remoteCtrl.getBe_rc_type() == 1 || remoteCtrl.getBe_rc_type() == 2 || remoteCtrl.getBe_rc_type() == 6 || remoteCtrl.getBe_rc_type() == 7;
    }

    // Matches by substring of the stored device name, so a name containing 1013, 1014 or DS16A
    // anywhere counts; an unknown mac or an empty name returns false.
    public boolean isSpecialDevice(String mac) {
        boolean special = false;
        YkDevice ykDevice = LitePal.where("mac = ?", mac).findFirst(YkDevice.class);
        if (ykDevice != null && !TextUtils.isEmpty(ykDevice.getName()) && (ykDevice.getName().contains("1014") || ykDevice.getName().contains("1013") || ykDevice.getName().contains("DS16A"))) {
            special = true;
        }
        return special;
    }

    public String getCurrentDid() {
        return currentDid;
    }

    // Maps a mac to a DID through CloudManager; an empty mac or a missing CloudManager gives an
    // empty string.
    public String getDeviceAddress(String mac) {
        if (!TextUtils.isEmpty(mac) && CloudManager.getInstance() != null) {
            return CloudManager.getInstance().getDidByMac(mac);
        }
        return "";
    }

    /**
     * 获取在线设备列表
     */
    public List<YkDevice> getOnlineDevices() {
        // Returns a new empty list when not initialised or when no CloudManager exists, so these
        // two cases never yield null.
        if (!initDone) {
            return new ArrayList<YkDevice>();
        }
        if (CloudManager.getInstance() == null) {
            return new ArrayList<YkDevice>();
        }
        return CloudManager.getInstance().getDeviceList();
    }

    /**
     * 同步终端所有的子设备
     */
    public void syncDevices(List<YkDevice> list) {
        // Only the uninitialised case reaches listeners; a missing or disconnected cloud link is
        // just logged at debug level and the list is dropped.
        if (!initDone) {
            Logger.debug("SDK未初始化");
            dispatchEvent(MsgType.NotInit, new YkMessage(0, "SDK not initialized"), null);
            return;
        }
        if (CloudManager.getInstance() == null) {
            Logger.debug("远程链接未建立");
            return;
        }
        if (!CloudManager.getInstance().isConnected()) {
            Logger.debug("远程链接未连接");
            return;
        }
        CloudManager.getInstance().subscribeDevices(list);
    }

    /**
     * 绑定设备
     */
    public void bindDevice(String mac, String did) {
        // Clears the mac from CloudManager's cache, then sends the bind command through
        // DeviceCommands with both mac and did.
        if (TextUtils.isEmpty(mac)) {
            dispatchEvent(MsgType.EmptyMac, new YkMessage(0, "Mac is empty"), null);
            return;
        }
        if (TextUtils.isEmpty(did)) {
            dispatchEvent(MsgType.EmptyDid, new YkMessage(0, "Did is empty"), null);
            return;
        }
        if (CloudManager.getInstance() != null) {
            CloudManager.getInstance().removeDevice(mac);
        }
        DeviceCommands deviceCommands = new DeviceCommands(mac, did);
        deviceCommands.bind();

    }

    // Null and already-registered listeners are ignored, so a listener added twice is still called
    // once per event.
    public void addListener2(MessageListener msgRcv) {
        if (msgRcv == null)
            return;
        if (listeners.contains(msgRcv)) {
            return;
        }
        listeners.add(msgRcv);
    }

    public void removeListener(MessageListener listener) {
        if (listener == null) {
            return;
        }
        listeners.remove(listener);
    }

    public void clearListeners() {
        listeners.clear();
    }

    // Single fan-out point for SDK events, called from many threads. During soft-AP or hot-point
    // setup, WiFiStatus events go to the switch below and never reach listeners, and ConfigTake is
    // always dropped. Otherwise every listener is called, DeviceOnline devices are cached in
    // CloudManager, non-zero codes are logged to the database, and the optional msgRcv is called
    // last.
    public void dispatchEvent(MsgType msgType, YkMessage msg, MessageListener msgRcv) {
        if (msg != null) {
            Logger.debug("onBBC " + msgType + msg.toString());
        } else {
            Logger.debug("onBBC " + msgType);
        }
        //配网状态下拦截WiFi状态通知
        if ((configuring || hotPointRunning) && msgType == MsgType.WiFiStatus) {
            // Codes not listed here, and code 0 outside a soft-AP session, fall through to the
            // return after the switch, so the event is swallowed.
            switch (msg.getCode()) {
                case 0:
                    //避免重复连接
                    if (configuring) {
                        long cur = System.currentTimeMillis();
                        if (msg.getCode() == 0 && msg.getData() != null) {
                            // A code 0 with data within 1000 ms of the previous one is ignored,
                            // and the time is updated either way. With a Wi-Fi name and session
                            // data in softApConfig, a SoftApClient connection is scheduled 2 s
                            // later. The Timer cancels itself and posts the connect to the
                            // Activity's UI thread only while that Activity is still alive.
                            if (cur - lastWifiCheckTime > 1000) {
                                WifiBean wifiBean = (WifiBean) msg.getData();
                                if (!TextUtils.isEmpty(wifiBean.getWifiName())) {
                                    if (softApConfig.isEmpty()) {
                                        return;
                                    }
                                    Timer timer = new Timer();
                                    timer.schedule(new TimerTask() {
                                        @Override
                                        public void run() {
                                            timer.cancel();
                                            if (softApConfig.getActivity() != null && !softApConfig.getActivity().isFinishing())
                                                softApConfig.getActivity().runOnUiThread(new Runnable() {

                                                    @Override
                                                    public void run() {
                                                        deviceTask = new SoftApClient(softApConfig);
                                                        deviceTask.connect2();
                                                    }
                                                });
                                        }
                                    }, 2000);

                                }
                            }
                            lastWifiCheckTime = cur;
                        }
                    }

                    break;
                case 88: {
                    // Code 88 completes the hot-point flow. The message text is the hub's JSON
                    // reply; its pk, d_type and mac fill hotPointConfig, and the device is saved
                    // and added to CloudManager under the session DID. releaseResources then stops
                    // the UDP listener and timer. The stored name ends up as d_type because the
                    // second setName replaces "YKK".
                    ApReturn apReturn = new Gson().fromJson(msg.getMsg(), ApReturn.class);
                    hotPointConfig.setPk(apReturn.getPk());
                    hotPointConfig.setD_type(apReturn.getD_type());
                    YkDevice device = new YkDevice();
                    device.setDid(hotPointConfig.getDid());
                    device.setMac(apReturn.getMac());
                    device.setName("YKK");
                    device.setName(apReturn.getD_type());
                    device.setOnline(false);
                    Yaokan.getInstance().saveDevice(device);
                    if (CloudManager.getInstance() != null) {
                        CloudManager.getInstance().addDevice(hotPointConfig.getDid(), device);
                        Log.e(className, "订阅");
                    }
                    setLastMacAndDid(apReturn.getMac(), hotPointConfig.getDid());
                    releaseResources();
                    break;
                }
                case 2:
                    // Code 2 carries the hub's registration JSON when its text contains "mac".
                    // SendToDevice is dispatched recursively and reaches listeners because it is
                    // not WiFiStatus. With a mac present, pk and d_type go into softApConfig,
                    // marking registration done. The TCP client is then closed, the device stored
                    // and subscribed, and the phone pointed back at the router, with a WPA
                    // configuration created when none is saved.
                    if (msg.getMsg().contains("mac")) {
                        ApReturn ar = new Gson().fromJson(msg.getMsg(), ApReturn.class);
                        dispatchEvent(MsgType.SendToDevice, new YkMessage(), null);
                        Log.e(className, "获得注册信息");
                        if (ar != null && !TextUtils.isEmpty(ar.getMac())) {
                            //保存返回的pk、dt
                            softApConfig.setPk(ar.getPk());
                            softApConfig.setD_type(ar.getD_type());
                            if (deviceTask != null) {
                                deviceTask.disconnect();
                                Log.e(className, "断开TCP");
                            }
                            YkDevice ykDevice = new YkDevice();
                            ykDevice.setModel(ar.getD_type());
                            ykDevice.setMac(ar.getMac());
                            ykDevice.setDid(softApConfig.getDid());
                            YkDevice yk = new YkDevice();
                            yk.setDid(softApConfig.getDid());
                            yk.setMac(ar.getMac());
                            yk.setName("YKK");
                            yk.setName(ar.getD_type());
                            Yaokan.getInstance().saveDevice(yk);
                            if (CloudManager.getInstance() != null) {
                                Log.e(className, "订阅");
                                CloudManager.getInstance().addDevice(softApConfig.getDid(), yk);
                            }
                            setLastMacAndDid(ar.getMac(), softApConfig.getDid());

                            Log.e(className, "连接WI-FI");
                            WifiConfiguration conf = WifiSupport.getConfiguration(softApConfig.getSsid(), application);
                            if (conf == null) {
                                conf = WifiSupport.createConfiguration(
                                        softApConfig.getSsid(),
                                        softApConfig.getPsw(),
                                        WifiSupport.WifiCipherType.WIFICIPHER_WPA);
                                WifiSupport.connect(conf, application);
                            } else {
                                WifiSupport.connect(conf, application);
                            }
                        }
                    }
                    break;
                case 3:

                    // Code 3 reconnects the phone to the hub's open access point, whose SSID is
                    // the model given at start, but only while pk is still empty; once
                    // registration data has arrived it returns at once.
                    String ssid = softApConfig.getModel();
                    if (!TextUtils.isEmpty(softApConfig.getPk())) {
                        return;
                    }
                    WifiConfiguration conf = WifiSupport.getConfiguration(ssid, application);
                    if (conf == null) {
                        conf = WifiSupport.createConfiguration(ssid, "", WifiSupport.WifiCipherType.WIFICIPHER_NOPASS);
                        WifiSupport.connect(conf, application);
                    } else {
                        WifiSupport.connect(conf, application);
                    }
                    break;
            }
            return;
        }
        // ConfigTake events are always dropped here, whatever the session state.
        if (msgType == MsgType.ConfigTake) {
            return;
        }
        // Listeners run on whichever thread dispatched the event, often a background worker, so UI
        // work in them has to be posted to the main thread.
        if (listeners.size() > 0) {
            for (MessageListener listen : listeners) {
                if (listen == null)
                    continue;
                listen.onMessage(msgType, msg);
            }
        }
        // DeviceOnline messages carrying a YkDevice are cached in CloudManager under its DID after
        // the listeners have run.
        if (msgType == MsgType.DeviceOnline) {
            if (msg != null && msg.getData() != null && msg.getData() instanceof YkDevice) {
                if (CloudManager.getInstance() != null) {
                    YkDevice wi = (YkDevice) msg.getData();
                    CloudManager.getInstance().addDevice(wi.getDid(), wi);
                    CloudManager.getInstance().putDevice(wi.getDid(), wi);
                }
            }
        }
        // Every message with a non-zero code is also written to the database error log.
        if (msg != null && msg.getCode() != 0) {
            DBUtils.logError("Other", msg.toString());
        }
        // The direct receiver is called after the shared listeners and gets the same event.
        if (msgRcv != null) {
            msgRcv.onMessage(msgType, msg);
        }
    }

    /**
     * 启动网络线程
     */
    public void startNetThread() {
        // An existing thread is told to shut down before the new one is created and started.
        if (netThread != null) {
            Log.e(className, "netThread should be null!");
            netThread.shutdown();
        }
        netThread = new NetThread(application);
        netThread.start();
    }

    // Calling without a running thread only logs.
    public void stopNetThread() {
        if (netThread == null) {
            Log.e(className, "netThread should not be null!");
            return;
        }
        netThread.shutdown();
        netThread = null;
    }

    /**
     * 获取可用的型号列表
     *
     * @param brandId 品牌id
     */
    public void queryAliceList(final int brandId) {
        // Flattens the string arrays of every KeyValue in the returned map into one list, in
        // HashMap iteration order. A parse error keeps what was collected so far and still
        // dispatches AliceList.
        if (!initDone) {
            dispatchEvent(MsgType.NotInit, new YkMessage(0, "SDK not initialized"), null);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                BaseR<HashMap<String, KeyValue>> baseR = remoteApi.getAliasMap(brandId);
                if (baseR != null && baseR.getData() != null) {
                    List<String> list = new ArrayList<>();
                    try {
                        HashMap<String, KeyValue> aliceMap = baseR.getData();
                        if (aliceMap != null && aliceMap.size() > 0) {
                            Set set = aliceMap.entrySet();
                            Iterator iterator = new ArrayList<Map.Entry<String, KeyValue>>(set).iterator();
                            while (iterator.hasNext()) {
                                Map.Entry mapentry = (Map.Entry) iterator.next();
                                KeyValue keyValue = (KeyValue) mapentry.getValue();
                                String[] keyArrays = keyValue.getValue();
                                for (String s : keyArrays) {
                                    list.add(s);
                                }
                            }
                        }
                    } catch (Exception e) {
                        // 解析失败时返回已收集的部分
                    }
                    YkMessage ykMessage = new YkMessage(baseR.getErrorCode(), baseR.getMessage());
                    ykMessage.setData(list);
                    dispatchEvent(MsgType.AliceList, ykMessage, null);
                } else if (baseR != null && baseR.getErrorCode() != 0) {
                    dispatchEvent(MsgType.AliceList, new YkMessage(baseR.getErrorCode(), baseR.getMessage()), null);
                } else if (baseR != null && baseR.getErrorCode() != -2) {
                    dispatchEvent(MsgType.Other, new YkMessage(baseR.getErrorCode(), baseR.getMessage()), null);
                }
            }
        }).start();
    }

    /**
     * 获取AliceList
     *
     * @param brandId 品牌ID
     * @param name    用户输入的遥控型号
     */
    public void queryAliceListV2(final int brandId, final String name) {
        // Success is dispatched only when the alias list is non-empty; data present with an empty
        // list produces no event at all.
        if (!initDone) {
            dispatchEvent(MsgType.NotInit, new YkMessage(0, "SDK not initialized"), null);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                BaseR<AliasListResult> baseR = remoteApi.getAliasList(brandId, name);
                if (baseR != null && baseR.getData() != null) {
                    AliasListResult aliasListResult = baseR.getData();
                    if (aliasListResult != null && aliasListResult.getValue() != null && aliasListResult.getValue().size() > 0) {
                        YkMessage ykMessage = new YkMessage(baseR.getErrorCode(), baseR.getMessage());
                        ykMessage.setData(aliasListResult.getValue());
                        dispatchEvent(MsgType.AliceListV2, ykMessage, null);
                    }
                } else if (baseR != null && baseR.getErrorCode() != 0) {
                    dispatchEvent(MsgType.AliceListV2, new YkMessage(baseR.getErrorCode(), baseR.getMessage()), null);
                } else if (baseR != null && baseR.getErrorCode() != -2) {
                    dispatchEvent(MsgType.Other, new YkMessage(baseR.getErrorCode(), baseR.getMessage()), null);
                }
            }
        }).start();
    }

    public void queryPlaces() {
        if (!initDone) {
            dispatchEvent(MsgType.NotInit, new YkMessage(0, "SDK not initialized"), null);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                BaseR<List<Room>> baseR = remoteApi.getPlaceList();
                if (baseR != null && baseR.getData() != null) {
                    YkMessage ykMessage = new YkMessage(baseR.getErrorCode(), baseR.getMessage());
                    ykMessage.setData(baseR.getData());
                    dispatchEvent(MsgType.PlaceList, ykMessage, null);
                } else if (baseR != null && baseR.getErrorCode() != 0) {
                    dispatchEvent(MsgType.PlaceList, new YkMessage(baseR.getErrorCode(), baseR.getMessage()), null);
                } else if (baseR != null && baseR.getErrorCode() != -2) {
                    dispatchEvent(MsgType.Other, new YkMessage(baseR.getErrorCode(), baseR.getMessage()), null);
                }
            }
        }).start();
    }

    // The version string goes to getPlaceListByModel unchanged, and the list is reported as
    // PlaceListV2.
    public void queryPlaceListV2(final String version) {
        if (!initDone) {
            dispatchEvent(MsgType.NotInit, new YkMessage(0, "SDK not initialized"), null);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                BaseR<List<AliPList>> baseR = remoteApi.getPlaceListByModel(version);
                if (baseR != null && baseR.getData() != null) {
                    YkMessage ykMessage = new YkMessage(baseR.getErrorCode(), baseR.getMessage());
                    ykMessage.setData(baseR.getData());
                    dispatchEvent(MsgType.PlaceListV2, ykMessage, null);
                } else if (baseR != null && baseR.getErrorCode() != 0) {
                    dispatchEvent(MsgType.PlaceListV2, new YkMessage(baseR.getErrorCode(), baseR.getMessage()), null);
                } else if (baseR != null && baseR.getErrorCode() != -2) {
                    dispatchEvent(MsgType.Other, new YkMessage(baseR.getErrorCode(), baseR.getMessage()), null);
                }
            }
        }).start();
    }

    // requestRemotesAll passes true and requestRemotesByDid passes false to
    // DeviceCommands.requestRemotes; both reject an empty did.
    public void requestRemotesAll(String did) {
        if (TextUtils.isEmpty(did)) {
            dispatchEvent(MsgType.EmptyDid, new YkMessage(0, "Did is empty"), null);
            return;
        }
        DeviceCommands deviceCommands = new DeviceCommands(did);
        deviceCommands.requestRemotes(true);
    }

    public void requestRemotesByDid(String did) {
        if (TextUtils.isEmpty(did)) {
            dispatchEvent(MsgType.EmptyDid, new YkMessage(0, "Did is empty"), null);
            return;
        }
        DeviceCommands deviceCommands = new DeviceCommands(did);
        deviceCommands.requestRemotes(false);
    }

    // setDeviceSetting and queryAirOrder pass straight to DeviceCommands without checking did.
    public void setDeviceSetting(String did, String code) {
        new DeviceCommands(did).setSetting(code);
    }

    public void queryAirOrder(String did, String code) {
        new DeviceCommands(did).queryAirOrder(code);
    }

    // Publishes the literal "61" plus the Gson JSON of ReceiveMode directly to the "down/" topic
    // of the did. If CloudManager knows the mac for that did, the mode code is saved in Hawk under
    // S_RECEIVE_MODE plus the upper-case mac.
    public void setReceiveMode(String did, ReceiveModeResult.ResultBean bean) {
        ReceiveMode receiveMode = new ReceiveMode(bean.getData(), bean.getCode());
        CloudManager.getInstance().publish("down/" + did, "61" + new Gson().toJson(receiveMode));
        String mac = CloudManager.getInstance().getMacByDid(did);
        if (!TextUtils.isEmpty(mac)) {
            Hawk.put("S_RECEIVE_MODE" + mac.toUpperCase(), bean.getCode());
        }
    }

    // Sends "58" followed by the Gson JSON of the WhereBean.
    public void sendWhere(String did, WhereBean whereBean) {
        CloudManager.getInstance().sendDownCommand(did, "58" + new Gson().toJson(whereBean));
    }

    public void setConnectionEnabled(boolean enabled) {
        connectionEnabled = enabled;
    }

    // Checks init, did and remoteMac in that order, then turns AirOrder into the underscore
    // command and sends it as action type 7. Example: mode cold, speed "2", temp "26", ver
    // verticalOn and any other hor give r_s2_26_u1__p0. Values outside the switches leave empty
    // segments, and a null mode, speed, ver or hor makes its string switch throw
    // NullPointerException.
    public void sendAirOrder(String did, String remoteMac, AirOrder airOrder) {
        if (!initDone) {
            dispatchEvent(MsgType.NotInit, new YkMessage(0, "SDK not initialized"), null);
            return;
        }
        if (TextUtils.isEmpty(did)) {
            dispatchEvent(MsgType.EmptyDid, new YkMessage(0, "Did is empty"), null);
            return;
        }
        if (TextUtils.isEmpty(remoteMac)) {
            dispatchEvent(MsgType.EmptyRid, new YkMessage(0, "Rid is empty"), null);
            return;
        }
        // 指令格式：模式_风速_温度_上下扫风_左右扫风_p0
        String modeNoStr = "";
        String speedStr = "";
        String verNo = "";
        String horNo = "";
        String temp = "";
        if (!TextUtils.isEmpty(airOrder.getTemp())) {
            temp = airOrder.getTemp();
        }
        switch (airOrder.getMode()) {
            case "hot":
                modeNoStr = "h";
                break;
            case "cold":
                modeNoStr = "r";
                break;
            case "dry":
                modeNoStr = "d";
                break;
            case "wind":
                modeNoStr = "w";
                break;
            case "auto":
                modeNoStr = "a";
                break;

        }
        switch (airOrder.getSpeed()) {
            case "0":
                speedStr = "s0";
                break;
            case "1":
                speedStr = "s1";
                break;
            case "2":
                speedStr = "s2";
                break;
            case "3":
                speedStr = "s3";
                break;

        }
        switch (airOrder.getVer()) {
            case "verticalOn":
                verNo = "u1";
                break;
            case "verticalOff":
                verNo = "u0";
                break;
            default:
                verNo = "";
                break;
        }
        switch (airOrder.getHor()) {
            case "horizontalOn":
                horNo = "l1";
                break;
            case "horizontalOff":
                horNo = "l0";
                break;
            default:
                horNo = "";
                break;
        }
        sendOrder(did, remoteMac, modeNoStr + "_" + speedStr + "_" + temp + "_" + verNo + "_" + horNo + "_p0", 7);
    }

    public void queryProtocolBrands() {
        if (!initDone) {
            dispatchEvent(MsgType.NotInit, new YkMessage(0, "SDK not initialized"), null);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                BaseR<List<ReceiveModeResult.ResultBean>> baseR = remoteApi.getRfProtocolBrands();
                if (baseR != null && baseR.getData() != null) {
                    YkMessage ykMessage = new YkMessage(baseR.getErrorCode(), baseR.getMessage());
                    ykMessage.setData(baseR.getData());
                    dispatchEvent(MsgType.ProtocolBrand, ykMessage, null);
                } else if (baseR != null && baseR.getErrorCode() != 0) {
                    dispatchEvent(MsgType.ProtocolBrand, new YkMessage(baseR.getErrorCode(), baseR.getMessage()), null);
                } else if (baseR != null && baseR.getErrorCode() != -2) {
                    dispatchEvent(MsgType.Other, new YkMessage(baseR.getErrorCode(), baseR.getMessage()), null);
                }
            }
        }).start();
    }

    // Builds a command where * keeps each other setting. Swing.Ver with status true gives
    // *_*_*_u1_*_*, and any other swing sets the fifth field, so false gives *_*_*_*_l0_*. A null
    // swing returns silently after the other checks.
    public void sendSwing(String did, String mac, Swing swing, boolean status) {
        if (!initDone) {
            dispatchEvent(MsgType.NotInit, new YkMessage(0, "SDK not initialized"), null);
            return;
        }
        if (TextUtils.isEmpty(did)) {
            dispatchEvent(MsgType.EmptyDid, new YkMessage(0, "Did is empty"), null);
            return;
        }
        if (TextUtils.isEmpty(mac)) {
            dispatchEvent(MsgType.EmptyRid, new YkMessage(0, "Rid is empty"), null);
            return;
        }
        if (swing == null) {
            return;
        }
        String cmd;
        if (swing == Swing.Ver) {
            cmd = "*_*_*_" + (status ? "u1" : "u0") + "_*_*";
        } else {
            cmd = "*_*_*_*_" + (status ? "l1" : "l0") + "_*";
        }
        sendOrder(did, mac, cmd, 7);
    }

    // Sends an Order carrying customs but no action value; sendOrderWithExtra handles the same
    // input when given a value.
    @Deprecated
    public void sendOrderWithCustom(String did, String remoteMac, String actionStr, int actionType, String customs) {
        if (!initDone) {
            dispatchEvent(MsgType.NotInit, new YkMessage(0, "SDK not initialized"), null);
            return;
        }
        if (TextUtils.isEmpty(did)) {
            dispatchEvent(MsgType.EmptyDid, new YkMessage(0, "Did is empty"), null);
            return;
        }
        if (TextUtils.isEmpty(remoteMac)) {
            dispatchEvent(MsgType.EmptyRid, new YkMessage(0, "Rid is empty"), null);
            return;
        }
        Order order = new Order(remoteMac, actionStr, actionType, customs);
        CloudManager.getInstance().sendCommand(did, order);
    }

    // The extended Order is sent only when both customs and actionValue are non-null; if either is
    // null, a plain Order is sent and the other value is dropped.
    public void sendOrderWithExtra(String did, String remoteMac, String actionStr, int actionType, String customs, String actionValue) {
        if (!initDone) {
            dispatchEvent(MsgType.NotInit, new YkMessage(0, "SDK not initialized"), null);
            return;
        }
        if (TextUtils.isEmpty(did)) {
            dispatchEvent(MsgType.EmptyDid, new YkMessage(0, "Did is empty"), null);
            return;
        }
        if (TextUtils.isEmpty(remoteMac)) {
            dispatchEvent(MsgType.EmptyRid, new YkMessage(0, "Rid is empty"), null);
            return;
        }
        if (customs != null && actionValue != null) {
            Order order = new Order(remoteMac, actionStr, actionType, customs, actionValue);
            CloudManager.getInstance().sendCommand(did, order);
        } else {
            sendOrder(did, remoteMac, actionStr, actionType);
        }
    }

    // Common sink for sendAirOrder, sendSwing and the fallback of sendOrderWithExtra, which have
    // already done the init and argument checks.
    private void sendOrder(String did, String remoteMac, String actionStr, int actionType) {
        Order order = new Order(remoteMac, actionStr, actionType);
        CloudManager.getInstance().sendCommand(did, order);
    }

    // Sends without the initDone, did or mac checks of the other send methods, and does nothing
    // when CloudManager is absent.
    public void sendControl(String did, String remoteMac, String actionStr, int actionType) {
        if (CloudManager.getInstance() != null) {
            CloudManager.getInstance().sendCommand(did, new Order(remoteMac, actionStr, actionType));
        }
    }

    /**
     * 远程连接是否已建立
     *
     * @return true：已连接
     */
    public boolean isConnected() {
        if (CloudManager.getInstance() == null) {
            return false;
        }
        return CloudManager.getInstance().isConnected();
    }


    /**
     * 是否配网中
     *
     * @return true：配网中
     */
    public boolean isSoftApConfiguring() {
        return configuring;
    }

    /**
     * 设备是否在线
     * @param mac 设备的mac地址
     * @return true：设备在线
     */
    public boolean isDeviceConnected(String mac) {
        // Two lookups: mac to DID through CloudManager, then that DID's online state; an unknown
        // mac gives false.
        String did = getDeviceAddress(mac);
        if (!TextUtils.isEmpty(did) && CloudManager.getInstance() != null) {
           return CloudManager.getInstance().isDeviceOnline(did);
        }else {
            return false;
        }
    }

    // Uses the given context's Wi-Fi service directly; a null context or missing connection info
    // gives an empty string. Android reports an unavailable SSID as <unknown ssid>, which is
    // returned as-is and matched by the 180-second soft-AP timer.
    public static String getCurrentSsid(Context context)
    {
        String ssid = null;
        if (context != null) {
            WifiManager mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = mWifiManager.getConnectionInfo();
            if (info != null) {
                ssid = info.getSSID();
                if (ssid.length() > 0 && ssid.substring(0,1).equals("\"") && ssid.substring(ssid.length() -1).equals("\"")){
                    ssid = ssid.substring(1, ssid.length() - 1);
                }
            }
        }
        return ssid != null ? ssid : "";
    }

    // Receives replies to sendUdpBroadcast packets and only logs them as UTF-8 text.
    public static class CLientHandler extends SimpleChannelInboundHandler<DatagramPacket> {


        @Override
        protected void channelRead0(ChannelHandlerContext channelHandlerContext, DatagramPacket datagramPacket) throws Exception {
            String response = datagramPacket.content().toString(CharsetUtil.UTF_8);

            Logger.info(className + "???", response);
        }
    }

    /**
     * 经典SOFTAP配网
     */
    public void startSoftApConfigDefault(Activity activity, String ssid, String psw, String model) {
        // Soft-AP setup with the 180-second limit and hideSSID false.
        startSoftApConfigFull (activity, ssid, psw, model, false);
    }


    // Cancels the timer, clears configuring and the session data; a DID request still in flight
    // then sees configuring false and stops.
    public void stopSoftApConfig() {
        if (softApTimer != null) {
            softApTimer.cancel();
        }
        configuring = false;
        softApConfig.clear();
    }

    /**
     * SOFTAP配网，超时90秒
     */
    public void startSoftApConfigSimple(final Activity activity, final String ssid, final String psw, final String model) {
        // Soft-AP setup with a 90-second limit. A background thread fetches a DID and switches the
        // phone to the hub's open access point named by model, then the timer, ticking every 5 s,
        // drives the rest. Only one session runs at a time, guarded by configuring.
        if (softApConfig != null) {
            softApConfig.clear();
            softApConfig.setModel(model);
            softApConfig.setActivity(activity);
        }
        if (configuring) {
            return;
        }
        configuring = true;
        if (softApTimer != null) {
            softApTimer.cancel();
            softApTimer = null;
        }
        if (softApTimer == null) {
            softApTimer = new CountDownTimer(90 * 1000, 5000) {

                @Override
                public void onTick(long millisUntilFinished) {

                    String nowSsid = Yaokan.getCurrentSsid(activity);
                    Logger.debug("check wifi:" + nowSsid + "   " + millisUntilFinished);
                    // Ticks are ignored until 45 s remain, so the checks begin about 45 s after
                    // start. On an SSID containing YKK- with no pk, a new SoftApClient is opened
                    // on the UI thread at each tick. On any other SSID once pk is known, the DID's
                    // online status is queried.
                    if (millisUntilFinished > 45 * 1000) {
                        return;
                    }
                    if (!TextUtils.isEmpty(nowSsid) && nowSsid.contains("YKK-")) {
                        if (TextUtils.isEmpty(softApConfig.getPk()) && softApConfig.getActivity() != null
                                && !softApConfig.getActivity().isFinishing()) {
                            softApConfig.getActivity().runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    deviceTask = new SoftApClient(softApConfig);
                                    deviceTask.connect2();
                                }
                            });
                        }
                    } else if (!TextUtils.isEmpty(nowSsid) && !TextUtils.isEmpty(softApConfig.getPk())) {
                        Logger.debug("queryStatus did:" + softApConfig.getDid());
                        CloudManager.getInstance().queryDidStatus(softApConfig.getDid());
                    }
                }

                @Override
                public void onFinish() {
                    // Timeout clears lastMac and lastDid and reports code 1002. The message is the
                    // JSON of a failed SoftApConfigResult with errCode 1 and the timeout text in
                    // its mac field. stopSoftApConfig then clears the session.
                    setLastMacAndDid("", "");
                    configuring = false;
                    SoftApConfigResult smartConfigResult = new SoftApConfigResult();
                    smartConfigResult.setResult(false);
                    smartConfigResult.setMac("配网超时");
                    smartConfigResult.setErrCode(1);
                    dispatchEvent(MsgType.SoftApConfigResult, new YkMessage(1002, new Gson().toJson(smartConfigResult)), null);
                    stopSoftApConfig();
                }
            }.start();
        } else {
            if (1 != 0) {
                softApTimer.cancel();
                softApTimer.start();
            }
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                dispatchEvent(MsgType.SoftApConfigStart, null, null);
                Log.e(className, "开始配网");
                SoftApConfigResult softApConfigResult = new SoftApConfigResult();
                Log.e(className, "获取DID");
                BaseR<DidResult> baseR = remoteApi.getDid();
                // configuring is checked after the blocking getDid call, so a session stopped or
                // timed out meanwhile does not go on to switch Wi-Fi networks.
                if (!configuring) {
                    return;
                }
                if (baseR != null && baseR.getData() != null && !TextUtils.isEmpty(baseR.getData().getDid())) {

                    String did = baseR.getData().getDid();
                    softApConfig.setDid(did);
                    Log.e(className, "获得DID：" + did);
                    softApConfig.setSsid(ssid);
                    softApConfig.setPsw(psw);
                    Log.e(className, "连接热点");
                    // The hub access point is joined without a password; a saved configuration is
                    // reused when found, otherwise an open one is created.
                    WifiConfiguration conf = WifiSupport.findConfiguration(model, activity, false);
                    if (conf == null) {
                        Log.e(className, "连接热点    1");
                        conf = WifiSupport.createConfiguration(model, "",
                                WifiSupport.WifiCipherType.WIFICIPHER_NOPASS);
                        Log.e(className, "连接热点    2");
                        WifiSupport.connect(conf, activity);
                    } else {
                        Log.e(className, "连接热点    3");
                        WifiSupport.connect(conf, activity);
                    }
                } else {
                    // A failed request or an empty DID reports errCode -7 as SoftApConfigResult
                    // and clears configuring.
                    Log.e(className, "DID获取失败");
                    softApConfigResult.setErrCode(-7);
                    softApConfigResult.setMsg("DID获取失败");
                    dispatchEvent(MsgType.SoftApConfigResult, new YkMessage(-1, "DID获取失败", softApConfigResult), null);
                    configuring = false;
                }
            }
        }).start();
    }

    // Like startSoftApConfigSimple, but with a 180-second limit and hideSSID passed to every
    // saved-configuration lookup, and its ticks also steer the phone back to the router.
    public void startSoftApConfigFull(final Activity activity, final String ssid, final String psw, final String model, final boolean hideSSID) {
        if (softApConfig != null) {
            softApConfig.clear();
            softApConfig.setModel(model);
            softApConfig.setActivity(activity);
        }
        if (configuring) {
            return;
        }
        configuring = true;
        if (softApTimer != null) {
            softApTimer.cancel();
            softApTimer = null;
        }
        if (softApTimer == null) {
            // A new timer is created for each session, so it uses this call's Activity and
            // hideSSID. CountDownTimer posts through a Handler, so this method needs a
            // thread with a Looper, normally the main thread.
            softApTimer = new CountDownTimer(180 * 1000, 5000) {

                @Override
                public void onTick(long millisUntilFinished) {

                    String nowSsid = Yaokan.getCurrentSsid(activity);
                    Logger.debug("check wifi:" + nowSsid + "   " + millisUntilFinished);
                    // Ticks are ignored until 160 s remain, about 20 s after start. On a non-hub
                    // SSID without pk, SwitchWifi asks the app to change networks, and on a hub
                    // SSID without pk a SoftApClient is opened. On a hub SSID or <unknown ssid>
                    // with pk, the phone is sent back to the router; on any other SSID with pk the
                    // DID's status is queried. <unknown ssid> without pk takes the first case,
                    // since it lacks YKK-.
                    if (millisUntilFinished > 160 * 1000) {
                        return;
                    }
                    if (!TextUtils.isEmpty(nowSsid) && !nowSsid.contains("YKK-") && TextUtils.isEmpty(softApConfig.getPk())) {
                        dispatchEvent(MsgType.SwitchWifi, new YkMessage(0, "", null), null);
                    } else if (!TextUtils.isEmpty(nowSsid) && nowSsid.contains("YKK-")) {
                        if (TextUtils.isEmpty(softApConfig.getPk())) {
                            if (softApConfig.getActivity() != null && !softApConfig.getActivity().isFinishing()) {
                                softApConfig.getActivity().runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        deviceTask = new SoftApClient(softApConfig);
                                        deviceTask.connect2();
                                    }
                                });
                            }
                        } else {
                            WifiConfiguration conf = WifiSupport.findConfiguration(
                                    softApConfig.getSsid(), application, hideSSID);
                            if (conf == null) {
                                WifiSupport.connect(WifiSupport.createConfiguration(softApConfig.getSsid(), softApConfig.getPsw(),
                                        WifiSupport.WifiCipherType.WIFICIPHER_WPA), application);
                            } else {
                                WifiSupport.connect(conf, application);
                            }
                        }
                    } else if (!TextUtils.isEmpty(nowSsid) && nowSsid.contains("unknown ssid") && !TextUtils.isEmpty(softApConfig.getPk())) {
                        WifiConfiguration conf = WifiSupport.findConfiguration(
                                softApConfig.getSsid(), application, hideSSID);
                        if (conf == null) {
                            WifiSupport.connect(WifiSupport.createConfiguration(softApConfig.getSsid(), softApConfig.getPsw(),
                                    WifiSupport.WifiCipherType.WIFICIPHER_WPA), application);
                        } else {
                            WifiSupport.connect(conf, application);
                        }
                    } else if (!TextUtils.isEmpty(nowSsid) && !TextUtils.isEmpty(softApConfig.getPk())) {
                        Logger.debug("queryStatus did:" + softApConfig.getDid());
                        CloudManager.getInstance().queryDidStatus(softApConfig.getDid());
                    }
                }

                @Override
                public void onFinish() {
                    setLastMacAndDid("", "");
                    configuring = false;
                    SoftApConfigResult smartConfigResult = new SoftApConfigResult();
                    smartConfigResult.setResult(false);
                    smartConfigResult.setMac("配网超时");
                    smartConfigResult.setErrCode(1);
                    dispatchEvent(MsgType.SoftApConfigResult, new YkMessage(1002, new Gson().toJson(smartConfigResult)), null);
                    stopSoftApConfig();
                }
            }.start();
        } else {
            if (1 != 0) {
                softApTimer.cancel();
                softApTimer.start();
            }
        }
        // Same DID step as the 90-second variant, except hideSSID is used for the access-point
        // lookup and the failure message text is empty.
        new Thread(new Runnable() {
            @Override
            public void run() {
                dispatchEvent(MsgType.SoftApConfigStart, null, null);
                Log.e(className, "开始配网");
                SoftApConfigResult softApConfigResult = new SoftApConfigResult();
                Log.e(className, "获取DID");
                BaseR<DidResult> baseR = remoteApi.getDid();
                if (!configuring) {
                    return;
                }
                if (baseR != null && baseR.getData() != null && !TextUtils.isEmpty(baseR.getData().getDid())) {

                    String did = baseR.getData().getDid();
                    softApConfig.setDid(did);
                    Log.e(className, "获得DID：" + did);
                    softApConfig.setSsid(ssid);
                    softApConfig.setPsw(psw);
                    Log.e(className, "连接热点");
                    WifiConfiguration conf = WifiSupport.findConfiguration(model, activity, hideSSID);
                    if (conf == null) {
                        Log.e(className, "连接热点    1");
                        conf = WifiSupport.createConfiguration(model, "",
                                WifiSupport.WifiCipherType.WIFICIPHER_NOPASS);
                        Log.e(className, "连接热点    2");
                        WifiSupport.connect(conf, activity);
                    } else {
                        Log.e(className, "连接热点    3");
                        WifiSupport.connect(conf, activity);
                    }
                } else {
                    Log.e(className, "DID获取失败");
                    softApConfigResult.setErrCode(-7);
                    softApConfigResult.setMsg("DID获取失败");
                    dispatchEvent(MsgType.SoftApConfigResult, new YkMessage(-1, "", softApConfigResult), null);
                    configuring = false;
                }
            }
        }).start();
    }

    // Ensures a CloudManager exists for the server's ssl address. Parameter setup starts at once
    // if it is connected, otherwise from the ConnectListener once a connection is made.
    public void startHotPointConfig(final String ssid, final String psw) {
        final CloudManager cloud = CloudManager.init(application, buildSslAddress());
        if (!cloud.isConnected()) {
            cloud.connectIfNeeded();
            cloud.setConnectListener(new CloudManager.ConnectListener() {
                @Override
                public void onConnected() {
                    startParamConfig(cloud, ssid, psw);
                }
            });
        } else {
            startParamConfig(cloud, ssid, psw);
        }
    }


    // Reports ParamConfigStart and arms a 90-second timeout. Its ticks do nothing, and its finish
    // reports ParamConfigResult with errCode -8 and clears currentDid. A background thread then
    // fetches a DID; on success the DID becomes currentDid, is subscribed on the cloud link, and
    // its register code is delivered as GetConfigParam data. The timer object is created once and
    // restarted on later calls.
    private void startParamConfig(final CloudManager cloud, final String ssid, final String psw) {
        dispatchEvent(MsgType.ParamConfigStart, null, null);
        if (configTimeoutTimer == null) {

            configTimeoutTimer = new CountDownTimer(90 * 1000, 3000) {

                @Override
                public void onTick(long millisUntilFinished) {


                }

                @Override
                public void onFinish() {
                    SoftApConfigResult smartConfigResult = new SoftApConfigResult();
                    smartConfigResult.setErrCode(-8);
                    smartConfigResult.setResult(false);
                    smartConfigResult.setMac("配网超时");
                    dispatchEvent(MsgType.ParamConfigResult, new YkMessage(-1, "配网超时", smartConfigResult), null);
                    stopHotPointTimer();
                }
            }.start();
        } else {
            configTimeoutTimer.cancel();
            configTimeoutTimer.start();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.e(className, "开始配网");
                HotPointConfigResult smartConfigResult = new HotPointConfigResult();
                Log.e(className, "获取DID");
                BaseR<DidResult> baseR = remoteApi.getDid();
                if (baseR != null && baseR.getData() != null && !TextUtils.isEmpty(baseR.getData().getDid())) {
                    String did = baseR.getData().getDid();
                    Log.e(className, "获得DID：" + did);
                    currentDid = did;
                    cloud.subscribeDevice(did);
                    dispatchEvent(MsgType.GetConfigParam, new YkMessage(0, "获取成功", buildRegisterCode(did, ssid, psw)), null);
                } else {
                    Log.e(className, "DID获取失败");
                    smartConfigResult.setErrCode(-7);
                    smartConfigResult.setMsg("DID获取失败");
                    dispatchEvent(MsgType.HotPointConfigResult, new YkMessage(-1, "DID获取失败", smartConfigResult), null);
                }
            }
        }).start();
    }

    /***
     * 组建发送服务端地址的注册码
     * @param did 设备DID
     * @param ssid 路由器SSID
     * @param psw 路由器密码
     * @return 注册码
     */
    String buildRegisterCode(String did, String ssid, String psw) {
        // Returns an empty string until serverHost is known. Otherwise Gson serialises
        // SoftApRegister with the port as a string and an empty last field, and the JSON is
        // encoded by YKTools with the argument 5 and prefixed with "42".
        String registerCode = "";
        if (!TextUtils.isEmpty(serverHost)) {
            SoftApRegister softApRegister = new SoftApRegister(serverHost, "" + serverPort, ssid, psw, did, "");
            String sendStr = new Gson().toJson(softApRegister);
            Logger.debug("getRegisterCode");
            if (TextUtils.isEmpty(sendStr)) {
                return "";
            }
            sendStr = "42" + new YKTools().encode(5, sendStr);
            registerCode = sendStr;
        }
        return registerCode;
    }

    /***
     * 将所有设备置为离线并通知
     */
    @Override
    public void onCancel() {

        if (CloudManager.getInstance() != null) {
            List<YkDevice> deviceList = CloudManager.getInstance().getDeviceList();
            if (deviceList != null) {
                for (YkDevice device : deviceList) {
                    device.setLan(false);
                    device.setOnline(false);
                    dispatchEvent(MsgType.DeviceOffline, new YkMessage(0, "", device), null);
                }
            }
        }
    }

    // Hot-point setup. The UDP listener runs on its own thread because startLanServer blocks until
    // the channel closes, and another thread fetches the DID. A 60-second timer ticking every 3 s
    // broadcasts the register code once the DID is known. A WiFiStatus code 88 completes the flow,
    // while a timeout or DID failure reports HotPointConfigResult and calls releaseResources.
    public void startHotPointSetup() {
        if (hotPointRunning) {
            return;
        }
        dispatchEvent(MsgType.HotPointStart, null, null);
        hotPointRunning = true;
        hotPointConfig.clear();
        new Thread(new Runnable() {
            @Override
            public void run() {
                //开启局域网UDP监听
                startLanServer();
            }
        }).start();
        if (hotPointTimer == null) {

            hotPointTimer = new CountDownTimer(60 * 1000, 3000) {

                @Override
                public void onTick(long millisUntilFinished) {
                    if (TextUtils.isEmpty(hotPointConfig.getDid())) {
                        return;
                    }
                    // This register JSON uses the three-argument SoftApRegister with host, port
                    // and DID only, and is encoded with the same "42" prefix as buildRegisterCode.
                    String registerCodeStr = new Gson().toJson(new SoftApRegister(serverHost, serverPort + "", hotPointConfig.getDid()));
                    Log.e(className, "register" + registerCodeStr);
                    registerCodeStr = "42" + new YKTools().encode(5, registerCodeStr);
                    sendUdpBroadcast(registerCodeStr);
                }

                @Override
                public void onFinish() {
                    SoftApConfigResult smartConfigResult = new SoftApConfigResult();
                    smartConfigResult.setErrCode(-8);
                    smartConfigResult.setResult(false);
                    smartConfigResult.setMac("配网超时");
                    dispatchEvent(MsgType.HotPointConfigResult, new YkMessage(-1, "配网超时", smartConfigResult), null);
                    releaseResources();
                }
            }.start();
        } else {
            hotPointTimer.cancel();
            hotPointTimer.start();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.e(className, "开始配网");
                HotPointConfigResult smartConfigResult = new HotPointConfigResult();
                Log.e(className, "获取DID");
                BaseR<DidResult> baseR = remoteApi.getDid();
                if (baseR != null && baseR.getData() != null && !TextUtils.isEmpty(baseR.getData().getDid())) {
                    String did = baseR.getData().getDid();
                    Log.e(className, "获得DID：" + did);
                    hotPointConfig.setDid(did);
                } else {
                    Log.e(className, "DID获取失败");
                    smartConfigResult.setErrCode(-7);
                    smartConfigResult.setMsg("DID获取失败");
                    dispatchEvent(MsgType.HotPointConfigResult, new YkMessage(-1, "DID获取失败", smartConfigResult), null);
                    releaseResources();
                }
            }
        }).start();
    }

    public void stopHotPointSetup() {
        releaseResources();
    }

    // Shutting down the event loop closes the UDP channel, which lets startLanServer's thread
    // return. hotPointConfig is left as is and is cleared at the next start.
    private void releaseResources() {
        if (eventLoopGroup != null) {
            eventLoopGroup.shutdownGracefully();
        }
        hotPointRunning = false;
        if (hotPointTimer != null) {
            hotPointTimer.cancel();
        }
    }

    // Clears currentDid and cancels the parameter-config timeout; a DID request already running is
    // not stopped.
    public void stopHotPointTimer() {
        currentDid = "";
        if (configTimeoutTimer != null) {
            configTimeoutTimer.cancel();
        }
    }

    // Stops esptouchTask and the timer when they exist, and always reports CancelSmartConfig.
    public void cancelSmartConfig() {
        if (esptouchTask != null) {
            esptouchTask.stop();
        }
        if (smartConfigTimer != null) {
            smartConfigTimer.cancel();
            smartConfigRunning = false;
        }
        dispatchEvent(MsgType.CancelSmartConfig, null, null);
    }

    // Smart-config flow with a 90-second timer whose ticks only log. A background thread resets
    // LanManager, checks the current Wi-Fi, and hands the router SSID, BSSID and password to
    // esptouchTask. Failures and the timeout report SmartConfigResult with the reason text placed
    // in the result's mac field. This method itself dispatches no success event.
    public void startSmartConfig(final Context context, final String pwdStr) {
        if (smartConfigRunning) {
            return;
        }
        smartConfigRunning = true;
        if (smartConfigTimer == null) {
            smartConfigTimer = new CountDownTimer(90 * 1000, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {
                    Logger.debug("onTick:" + millisUntilFinished);
                }

                @Override
                public void onFinish() {
                    setLastMacAndDid("", "");
                    smartConfigRunning = false;
                    if (esptouchTask != null) {
                        esptouchTask.stop();
                    }
                    SmartConfigResult smartConfigResult = new SmartConfigResult();
                    smartConfigResult.setResult(false);
                    smartConfigResult.setMac("配网超时");
                    smartConfigResult.setErrcode(1);
                    dispatchEvent(MsgType.SmartConfigResult, new YkMessage(1002, new Gson().toJson(smartConfigResult)), null);
                }
            }.start();
        } else {
            if (1 != 0) {
                smartConfigTimer.cancel();
                smartConfigTimer.start();
            }
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (LanManager.getInstance(application) != null) {
                    LanManager.getInstance(application).reset();
                }
                dispatchEvent(MsgType.StartSmartConfig, null, null);
                final WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                final SmartConfigResult smartConfigResult = new SmartConfigResult();
                // getFrequency needs API 21, hence the version check. A link at 5180 MHz lies
                // inside 4900 to 5900 and stops the flow, while 2437 MHz continues.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    int frequency = wifiInfo.getFrequency();
                    if (frequency > 4900 && frequency < 5900) {
                        // Connected 5G wifi. Device does not support 5G
                        smartConfigResult.setResult(false);
                        smartConfigResult.setMac("不支持5G");
                        smartConfigResult.setErrcode(1);
                        LogU.log(MsgType.SmartConfigResult.name(), "不支持5G");
                        smartConfigRunning = false;
                        smartConfigTimer.cancel();
                        dispatchEvent(MsgType.SmartConfigResult, new YkMessage(-1, new Gson().toJson(smartConfigResult)), null);
                        return;
                    }
                }


                String ssid = wifiInfo.getSSID();
                if (ssid.startsWith("\"") && ssid.endsWith("\"")) {
                    ssid = ssid.substring(1, ssid.length() - 1);
                }
                final String fssid = ssid;
                final String bssid = wifiInfo.getBSSID();
                // An empty BSSID ends the flow with a failure report, clears the running flag and
                // cancels the timer.
                if (TextUtils.isEmpty(bssid)) {
                    smartConfigResult.setResult(false);
                    smartConfigResult.setMac("BSSID获取失败");
                    smartConfigResult.setErrcode(1);
                    LogU.log(MsgType.SmartConfigResult.name(), "BSSID获取失败");
                    smartConfigRunning = false;
                    smartConfigTimer.cancel();
                    dispatchEvent(MsgType.SmartConfigResult, new YkMessage(-1, new Gson().toJson(smartConfigResult)), null);
                    return;
                }
                LogU.log(MsgType.StartSmartConfig.name(), fssid + "&" + bssid);
                esptouchTask = new com.dorlavex.yaokansdk.esptouch.EsptouchTaskImpl(ByteUtil.toBytes(fssid), TouchNetUtil.parseBssid(bssid), ByteUtil.toBytes(pwdStr), context);
                esptouchTask.setBroadcast(true);
                esptouchTask.setListener(new com.dorlavex.yaokansdk.esptouch.EsptouchListener() {

                    @Override
                    public void onEsptouchResultAdded(com.dorlavex.yaokansdk.esptouch.IEsptouchResult result) {
                        // For each result it receives, the listener reports the BSSID to
                        // LanManager upper-cased with its colons removed, so aa:bb:cc:dd:ee:ff
                        // becomes AABBCCDDEEFF.
                        smartConfigResult.setResult(result.isSuccess());
                        smartConfigResult.setIp(result.getAddress().getHostAddress());
                        smartConfigResult.setMac(result.getBssid().toUpperCase().replaceAll(":", ""));
                        if (LanManager.peekInstance() != null) {
                            LanManager.peekInstance().notifyMac(smartConfigResult.getMac());
                        }
                    }
                });
                Log.e("YKK", "开始配网");
                // A null list from getResults is reported as the port-busy failure. For each
                // result that is not cancelled, the success flag is copied; successful ones pass
                // their raw BSSID, upper-cased, to LanManager.
                List<com.dorlavex.yaokansdk.esptouch.IEsptouchResult> result = esptouchTask.getResults(5);
                if (result == null) {
                    smartConfigResult.setResult(false);
                    smartConfigResult.setMac("配网端口被占用");
                    smartConfigResult.setErrcode(1);
                    LogU.log(MsgType.SmartConfigResult.name(), "配网端口被占用");
                    smartConfigRunning = false;
                    smartConfigTimer.cancel();
                    dispatchEvent(MsgType.SmartConfigResult, new YkMessage(-1, new Gson().toJson(smartConfigResult), smartConfigResult), null);
                    return;
                }
                for (com.dorlavex.yaokansdk.esptouch.IEsptouchResult esptouchResult : result) {
                    if (!esptouchResult.isCancelled()) {
                        smartConfigResult.setResult(esptouchResult.isSuccess());
                        if (esptouchResult.isSuccess()) {
                            smartConfigResult.setIp(esptouchResult.getAddress().getHostAddress());
                            smartConfigResult.setMac(esptouchResult.getBssid());
                            if (LanManager.peekInstance() != null) {
                                LanManager.peekInstance().notifyMac(smartConfigResult.getMac().toUpperCase());
                            }
                        }
                    }
                }
            }
        }).start();

    }

    public YkDevice getDeviceByMac(String mac) {
        return DBUtils.findDeviceByMac(mac);
    }

    // Upsert keyed by mac that needs non-empty did and mac, and starts WanService before the first
    // device is ever stored. A new mac is inserted; otherwise version, model, did, name and the
    // lan flag are copied onto the existing row. Returns false for invalid input or when the
    // update changes no row.
    public boolean saveDevice(YkDevice device) {
        if (device != null && !TextUtils.isEmpty(device.getDid()) && !TextUtils.isEmpty(device.getMac())) {
            if (LitePal.count(YkDevice.class) == 0) {
                startWanService();
            }
            YkDevice old = LitePal.where("mac = ?", device.getMac()).findFirst(YkDevice.class);
            if (old == null) {
                return device.save();
            } else {
                old.setVersion(device.getVersion());
                old.setModel(device.getModel());
                old.setDid(device.getDid());
                old.setName(device.getName());
                old.setLan(device.isLan());
                int rs = old.update(old.getId());
                if (rs > 0) {
                    return true;
                }
            }
        }
        return false;
    }

    // Removes the device from CloudManager's cache and deletes its row; its remotes stay, and
    // deleteRemotesByMac removes those.
    public void deleteDevice(String mac) {
        if (CloudManager.getInstance() != null) {
            CloudManager.getInstance().removeDevice(mac);
        }
        LitePal.deleteAll(YkDevice.class, "mac =?", mac);
    }

    // Returns an empty string, not "[]", when no devices are stored; otherwise a JSON array of
    // did, mac, name and rf for each device.
    public String getDevicesJson() {
        String strDevices = "";
        List<YkDevice> ykDevices = getDeviceList();
        if (ykDevices != null && ykDevices.size() > 0) {
            List<JsonDevice> list = new ArrayList<>();
            for (YkDevice ykDevice : ykDevices) {
                list.add(new JsonDevice(ykDevice.getDid(), ykDevice.getMac(), ykDevice.getName(), ykDevice.getRf()));
            }
            strDevices = new Gson().toJson(list);
        }
        return strDevices;
    }

    // Subscribes the whole list on CloudManager even when saveDevice rejected some entries; a null
    // or empty list does nothing.
    public void saveDevices(List<YkDevice> ykDevices) {
        if (ykDevices != null && ykDevices.size() > 0) {
            for (YkDevice device : ykDevices) {
                saveDevice(device);
            }
            if (CloudManager.getInstance() != null) {
                CloudManager.getInstance().subscribeDevices(ykDevices);
            }
        }
    }

    // Parses a JSON array of YkDevice and passes it to saveDevices, which ignores a null list.
    public void importDevicesJson(String devicesJson) {
        List<YkDevice> yd = (List<YkDevice>) JsonUtil.fromJson(devicesJson, new TypeToken<List<YkDevice>>() {
        }.getType());
        saveDevices(yd);
    }

    public void deleteCrashLogs() {
        LitePal.deleteAll(CrashLog.class);
    }

    public String getCrashLogs() {
        String crashLogJson = new Gson().toJson(LitePal.findAll(CrashLog.class));
        return crashLogJson;
    }

    // Returns only the newest crash log as JSON, or an empty string when there are none;
    // getCrashLogs returns all of them.
    public String getCrashLogJson() {
        String crashLogs = "";
        if (LitePal.count(CrashLog.class) > 0) {
            crashLogs = new Gson().toJson((Object) LitePal.findLast(CrashLog.class));
        }
        return crashLogs;
    }

    public void setLastMacAndDid(String mac, String did) {
        lastMac = mac;
        lastDid = did;
    }

    String getLastDid() {
        return lastDid;
    }

    String getLastMac() {
        return lastMac;
    }

    String buildSslAddress() {
        return "ssl://" + serverHost + ":" + serverPort;
    }

    // Returns the same object at once, before the upload finishes. mac and studyId are filled in
    // and the remote is saved, with a new uuid, on the background thread. The payload is "{}"
    // encoded with Base64.DEFAULT, whose trailing newline is stripped. Failure reports
    // RfUploadFail with the server message or an empty string, and success reports RfUploadSuccess
    // with the remote.
    public RemoteCtrl uploadRfStudy(String mac, RemoteCtrl remoteCtrl) {
        if (!initDone) {
            dispatchEvent(MsgType.NotInit, new YkMessage(0, "SDK not initialized"), null);
            return null;
        }
        new Thread(new Runnable() {

            @Override
            public void run() {
                String encode = Base64.encodeToString("{}".getBytes(), Base64.DEFAULT);
                encode = encode.replaceAll("\n", "");
                BaseR<StudyResult> baseR = remoteApi.studyRemote(mac, remoteCtrl, encode, "");
                if (baseR == null || baseR.getData() == null) {
                    dispatchEvent(MsgType.RfUploadFail, new YkMessage(0, baseR != null ? baseR.getMessage() : ""), null);
                } else {
                    remoteCtrl.setMac(mac);
                    remoteCtrl.setStudyId(baseR.getData().getId());
                    saveRemoteCtrl(remoteCtrl);
                    dispatchEvent(MsgType.RfUploadSuccess, new YkMessage(0, "", remoteCtrl), null);
                }
            }
        }).start();
        return remoteCtrl;
    }

    // Forwards the frame text unchanged as a down command.
    public void sendRaw(String did, String frameHex) {
        CloudManager.getInstance().sendDownCommand(did, frameHex);
    }

    // Builds the study frame from the fixed packet, the header, the mac, a fixed hex run and a
    // mode suffix. cmodel 45 adds 002D and 46 adds 002E, their hex values, and any other value
    // adds no suffix. The receive-mode message, "61" plus JSON with code "03", is published first.
    // A 600 ms CountDownTimer then sends "10" plus the encoded frame, so the two messages go out
    // in that order.
    public void sendRawStudyCode(String mac, String did, int cmodel) {
        String studyCode = baseHexPacket + headerHex + mac + "AAAAAAAAAAAA3000";
        String mode = "";
        if (cmodel == 45) {
            mode = "002D";
        } else if (cmodel == 46) {
            mode = "002E";
        }
        studyCode += mode;
        Logger.debug(studyCode);
        ReceiveMode stModel = new ReceiveMode(baseHexPacket, "03");
        CloudManager.getInstance().publish("down/" + did, "61" + new Gson().toJson(stModel));
        final String finalStudyCode = "10" + new YKTools().encode(5, studyCode);
        CountDownTimer timer = new CountDownTimer(0 * 1000 + 600, 300) {

            @Override
            public void onTick(long millisUntilFinished) {


            }

            @Override
            public void onFinish() {
                CloudManager.getInstance().sendDownCommand(did, finalStudyCode);
            }
        };
        timer.start();
    }


}
