package com.calsalio.slznapp.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.tortanex.sdk.api.TortanexApi;
import cn.tortanex.sdk.api.entity.RegisterSubDeviceBean;
import cn.tortanex.sdk.blev5x.utils.ByteUtils;

import com.dev.bind.ui.activity.InstructionActivity;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;
import com.calsalio.basic.constact.AppGlobalHost;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.http.HeTHttpApi;
import com.calsalio.basic.http.HttpApi;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.basic.utils.AppTools;
import com.calsalio.bind.api.http.BindHttpApi;
import com.calsalio.bind.bean.device.DevProductBean;
import com.calsalio.bind.ble.HeTBle1p8ModuleImpl;
import com.calsalio.bind.sdk.BindDataSDK;
import com.calsalio.bluetoothoperate.assemble.HetCmdAssemble;
import com.calsalio.device.logic.detail.DetailApi;
import com.calsalio.device.ui.DeviceDetailActivity;
import com.calsalio.h5.sdk.bean.H5PackParamBean;
import com.calsalio.h5.sdk.down.api.H5HttpApi;
import com.calsalio.h5.sdk.ui.H5ComBle3AControlActivity;
import com.calsalio.hetloginbizsdk.api.common.HetLoginCommApi;
import com.calsalio.hetloginbizsdk.api.password.PasswordApi;
import com.calsalio.hetloginbizsdk.manager.HetUserManager;
import com.calsalio.log.Logc;
import com.calsalio.message.sdk.ui.messageMain.MsgMainModel;
import com.calsalio.message.sdk.ui.messageMain.HetMsgMainActivity;
import com.calsalio.message.sdk.ui.messageTypeList.MsgListModel;
import com.calsalio.message.sdk.ui.messageTypeList.device.MsgDeviceInviteModel;
import com.calsalio.module.BindModuleManager;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.activity.MainActivity;
import com.calsalio.slznapp.api.DeviceApi;
import com.calsalio.slznapp.api.RoomApi;
import com.calsalio.slznapp.model.DeviceModel;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.lang.reflect.Modifier;
import java.util.List;

import rx.Observable;
import rx.functions.Action1;

/**
 * Holds only static members and keeps no state between calls; every call works from the Intent or
 * URI it is given.
 */
public class DeepLinkUtils {
    /**
     * The prefix includes "//", so the constants built from it can be compared directly with
     * Uri.toString() output.
     */
    private static final String SCHEME_PREFIX = "slzn://";

    private static final String APP_HOST = "app";
    private static final String DEVICE_HOST = "device";
    private static final String SCENE_HOST = "scene";

    private static final String UPDATE_PATH = "/update";
    private static final String NOTICE_PATH = "/notice";
    private static final String INVITATION_PATH = "/invitation/";
    private static final String OTA_PATH = "/OTA/";
    private static final String ALARM_PATH = "/alarm";
    private static final String NOTICE_USER_SCENE_PATH = "/notice/userSceneId";

    private static final String APP_UPDATE_URI = SCHEME_PREFIX + APP_HOST + UPDATE_PATH;
    private static final String APP_NOTICE_URI = SCHEME_PREFIX + APP_HOST + NOTICE_PATH;
    private static final String APP_INVITATION_URI = SCHEME_PREFIX + APP_HOST + INVITATION_PATH;
    private static final String DEVICE_OTA_URI = SCHEME_PREFIX + DEVICE_HOST + OTA_PATH;
    private static final String DEVICE_ALARM_URI = SCHEME_PREFIX + DEVICE_HOST + ALARM_PATH + "/";
    /**
     * This constant has no trailing "/", so any link starting with it matches, with or without
     * extra segments or a query.
     */
    private static final String SCENE_NOTICE_URI = SCHEME_PREFIX + SCENE_HOST + NOTICE_USER_SCENE_PATH;

    private static final String DEVICE_BIND_URI = SCHEME_PREFIX + DEVICE_HOST + "/bind";

    /**
     * Each constant holds a regex that String.matches applies to the whole URI string; the "^" and
     * "$" anchors only restate that.
     */
    public enum DeepLinkType {
        AppUpdate("^slzn://app/update$"),
        AppNotice("^slzn://app/notice$"),
        AppInvitation("^slzn://app/invitation/.*$"),
        DeviceOta("^slzn://device/OTA/.*$"),
        DeviceAlarm("^slzn://device/alarm/.*$"),
        DeviceBind("^slzn://device/bind\\?.*$"),
        SceneNotice("^slzn://scene/notice/.*$"),
        Unknown("");

        private String regex;

        DeepLinkType(String regex) {
            this.regex = regex;
        }

        public static DeepLinkType fromUriString(@Nullable String uri) {
            if (uri != null) {
                for (DeepLinkType type : values()) {
                    if (uri.matches(type.regex)) {
                        return type;
                    }
                }
            }
            return Unknown;
        }
    }

    /**
     * Passes the fetched bean as the "DeviceBean" extra without checking it, and starts the detail
     * screen from the given Activity.
     */
    private static void openDeviceDetail(Activity context, String tortaNexDeviceId) {
        fetchDeviceBean(context, tortaNexDeviceId, (t) -> {
            Intent newIntent = new Intent(context, DeviceDetailActivity.class);
            newIntent.putExtra("DeviceBean", t);
            context.startActivity(newIntent);
        });
    }

    /**
     * Hands a non-null bean to the device control router; a null bean is logged and nothing opens.
     */
    private static void openDevicePage(Activity context, String tortaNexDeviceId) {
        fetchDeviceBean(context, tortaNexDeviceId, (t) -> {
            if (t != null) {
                Logc.info("Start device page with device bean: " + t);
                DeviceControlRouterManager.getInstance().openDevice(context, t);
            } else {
                Logc.error("ERROR: got null device info");
            }
        });
    }

    public static void openAppMarket(@NonNull Context context) {
        final String appPackageName = context.getPackageName();
        Uri uri = Uri.parse("market://details?id=" + appPackageName);
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        context.startActivity(goToMarket);
    }

    /**
     * Shows a non-cancelable dialog that stays open while the request runs, so its text and
     * buttons can report progress and failure. The positive button's listener is replaced after
     * show(), and getButton only returns the button once the dialog is shown. Going through the
     * button bypasses AlertDialog's automatic dismiss on a click, so only a success result or
     * Cancel closes the dialog.
     */
    private static void confirmAndBindDevice(DevProductBean<?> product, @NonNull Context context, @Nullable String gwId, @NonNull String childPId, @NonNull String physicalAddr, long timeStamp, String timeStamp2, @Nullable String deviceParam) {
        String productName = product.getProductName();

        AlertDialog dialog = new AlertDialog.Builder(context)
                .setMessage(context.getString(R.string.confirm_bind_device_format, productName, physicalAddr))
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, null)
                .setNegativeButton(android.R.string.cancel, (d, w) -> {
                })
                .show();

        Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        positiveButton.setOnClickListener((v) -> {
            // The button and text changes are posted to the main looper, so they run on the UI
            // thread after this click handler returns.
            new Handler(Looper.getMainLooper()).post(() -> {
                setDialogButtonsEnabled(dialog, false);
                dialog.setMessage(context.getString(R.string.confirm_bind_device_format_binding, productName, physicalAddr));
            });

            // A deviceParam selects the single register-and-bind call, which takes the raw JSON.
            // Without it, the sub-device is registered from the gateway ID, product ID, address
            // and both timestamps.
            Observable<ApiResult<String>> updateDs;
            if (deviceParam != null) {
                updateDs = new TortanexApi().registerAndBindSubDevice(deviceParam);
            } else {
                updateDs = new TortanexApi().registerSubDevice(gwId, childPId, physicalAddr, timeStamp, timeStamp2);
            }
            updateDs.subscribe((result) -> {
                Logc.info("registerAndBindIssued" + result + ", code=" + result.getCode());
                // Code 0 means success: the device list is reloaded and the dialog closes. On any
                // other code the message shows the server text when there is some, and only Cancel
                // is left enabled, so that request cannot be retried from this dialog.
                if (result.getCode() == 0) {
                    DeviceModel.loadAllDevices(null, null);
                    dialog.dismiss();
                } else {
                    if (TextUtils.isEmpty(result.getMsg())) {
                        dialog.setMessage(context.getString(R.string.confirm_bind_device_format_fail, productName, physicalAddr));
                    } else {
                        dialog.setMessage(context.getString(R.string.confirm_bind_device_format_fail_with_msg, productName, physicalAddr, result.getMsg()));
                    }
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
                    dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setEnabled(true);
                }
            }, (throwable) -> {
                // When the call itself errors, both buttons are re-enabled, so OK resends the same
                // request with the same parameters.
                dialog.setMessage(context.getString(R.string.confirm_bind_device_format_fail_retry, productName, physicalAddr));
                setDialogButtonsEnabled(dialog, true);
                throwable.printStackTrace();
            });
        });
    }

    /**
     * Classifies the link only; it does not dispatch it. A null URL gives Unknown.
     */
    public static DeepLinkType parseDeepLinkType(@Nullable String url) {
        return DeepLinkType.fromUriString(url);
    }

    /**
     * Runs the precondition checks before any dialog appears. A device already known at this
     * physical address shows a toast and stops. childPId must parse as an int, for example "11895"
     * becomes 11895, while "abc" is logged and stops. The product is then loaded asynchronously,
     * and a product that cannot be found is only logged.
     */
    private static void bindDeviceFromLink(@NonNull Context context, @Nullable String gwId, @NonNull String childPId, @NonNull String physicalAddr, long timeStamp, String timeStamp2, @Nullable String deviceParam) {
        if (DeviceModel.findByPhysicalAddr(physicalAddr) != null) {
            Toast.makeText(context, R.string.device_already_bind, Toast.LENGTH_LONG).show();
            return;
        }
        final int productId;
        try {
            productId = Integer.parseInt(childPId);
        } catch (NumberFormatException e) {
            Logc.error("Invalid product id " + childPId);
            return;
        }
        DbUtils.loadProduct(productId, (product) -> {
            if (product != null) {
                confirmAndBindDevice(product, context, gwId, childPId, physicalAddr, timeStamp, timeStamp2, deviceParam);
            } else {
                Logc.error("Product " + childPId + " not found.");
            }
        }, Throwable::printStackTrace);
    }

    /**
     * Posts to the main looper, so it can be called from any thread. The change takes effect
     * later, not before this method returns.
     */
    private static void setDialogButtonsEnabled(@NonNull AlertDialog dialog, boolean enabled) {
        new Handler(Looper.getMainLooper()).post(() -> {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(enabled);
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setEnabled(enabled);
        });
    }

    /**
     * Only reached in debuggable builds. Each recognized test URI fires one or more requests or
     * screens, and most results are only logged.
     */
    private static void handleTestLink(@NonNull Activity context, @NonNull Uri uri) {
        String uriStr = uri.toString();
        // startsWith lets this link carry a "dp" query parameter. Without one, dp defaults to
        // 0xF8; a non-numeric dp is logged and nothing is encoded.
        if (uriStr.startsWith("slzn://test/3a")) {
            int dp;
            String dpParam = uri.getQueryParameter("dp");
            if (dpParam == null) {
                dp = 0xF8;
            } else {
                try {
                    dp = Integer.parseInt(dpParam);
                } catch (NumberFormatException e) {
                    Logc.error("Invalid dp " + dpParam);
                    return;
                }
            }

            // Each header yields one assembled command frame from the same data byte. The frames
            // are only logged as hex and never sent.
            byte[][] headers = {{0, 87}, {0, 80}};
            for (byte[] header : headers) {

                // Only the low byte of dp is kept, so dp=300 becomes 300 & 0xFF = 44 (0x2C), and
                // dp=-1 becomes 0xFF.
                byte controlWord = (byte) (dp & 0xFF);
                byte[] assemble = new HetCmdAssemble.Builder()
                        .setCommand(header)
                        .setData(new byte[]{controlWord})
                        .setFlag((byte) 0)
                        .build();

                String result = ByteUtils.toHexString(assemble, null, null);
                Logc.info("3A encode result: " + result);
            }
        } else {
            // These test links are compared with equals, so any added query string makes them fall
            // through. getProtocol is the exception: it uses startsWith so it can read its
            // "product" parameter.
            if (uriStr.equals("slzn://test/scene")) {
                String url = "/v1/app/expert/userScene/getSubScene/v1.1";
                // The request uses a signed GET with the access token, app ID and timestamp, and
                // the response is discarded.
                HetParamsMerge paramsMerge = new HetParamsMerge().setPath(url).accessToken(true).isHttps(true).signget(true).needAppId(true).timeStamp(true)
                        .add("sceneId", "994");
                new HeTHttpApi().get(AppGlobalHost.getHost(), url, paramsMerge.getParams(),
                        new TypeToken<ApiResult<String>>() {
                        }.getType()).subscribe((t) -> {
                }, Throwable::printStackTrace);

            } else if (uriStr.equals("slzn://test/getDeviceList")) {
                BindDataSDK.getInstance().getAllDevices((t) -> {
                }, Throwable::printStackTrace);
            } else if (uriStr.equals("slzn://test/deviceAuth")) {
                DeviceApi.getInstance().inviteUser("13800000000", "B212509232C43A37F3B9BF69996B78DD")
                        .subscribe((t) -> Logc.info("" + t), Throwable::printStackTrace);
                DeviceApi.getInstance().getDeviceAuthUsers("0123456799103").subscribe((t) -> Logc.info("" + t), Throwable::printStackTrace);

                MsgDeviceInviteModel model = new MsgDeviceInviteModel();
                model.setContext(context);
                model.agreeDevice("abcdefghijk").subscribe((t) -> Logc.info("" + t), Throwable::printStackTrace);

                BindHttpApi.getInstance().getParamValue("html5").subscribe((t) -> Logc.info("getValueForKey html5=" + t), Throwable::printStackTrace);
                BindHttpApi.getInstance().getParamValue("checkPhone").subscribe((t) -> Logc.info("checkPhone:" + t), Throwable::printStackTrace);
                BindHttpApi.getInstance().getParamValue("android.os.Build.MODEL").subscribe((t) -> Logc.info("getValueForKey android.os.Build.MODEL=" + t), Throwable::printStackTrace);

            } else if (uriStr.equals("slzn://test/bind")) {
                BindHttpApi.getInstance().bindDeviceByAddr("11895", "c0e7bf9f891a")
                        .subscribe((t) -> Logc.info("Bind v5x: " + t), Throwable::printStackTrace);

            } else if (uriStr.equals("slzn://test/h5")) {
                H5HttpApi.getDeviceZix("11895", "B212509232C43A37F3B9BF69996B78DD", "0").subscribe((t) -> Logc.info("getDeviceZix " + t), Throwable::printStackTrace);
                H5HttpApi.getCommonZix("com.calsalio.household.common").subscribe((t) -> Logc.info("getCommonZix " + t), Throwable::printStackTrace);
                String url = "/v5x/app/api/mqtt/transferRequire";
                // The catch only covers exceptions thrown while the requests are built and
                // subscribed. Failures that arrive later go to each subscription's Throwable
                // callback.
                try {
                    new HttpApi().doPost(HostManager.ELINK_HOST, url, new HetParamsMerge().setPath(url).sign(true).accessToken(true).isHttps(true).timeStamp(true).getParams())
                            .subscribe((t) -> Logc.info("mqtt/transferRequire " + t), Throwable::printStackTrace);

                    RoomApi.getInstance().getRoomTagsTortanex().subscribe((t) -> Logc.info("room list:" + t), Throwable::printStackTrace);
                    new MsgMainModel().getMessageTypeList().subscribe((t) -> {
                    });

                    url = "/v5x/app/api/device/update";
                    new HttpApi().doPost(HostManager.ELINK_HOST, url, new HetParamsMerge()
                            .add("deviceId", "B212509232C43A37F3B9BF69996B78DD")
                            .add("deviceName", "TestDeviceName")
                            .add("roomId", "5527381")
                            .setPath(url)
                            .isHttps(true).sign(true).accessToken(true).timeStamp(true).getParams())
                            .subscribe((t) -> Logc.info("device/udpate:" + t), Throwable::printStackTrace);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (uriStr.equals("slzn://test/msg")) {
                MsgListModel model = new MsgListModel();
                model.getMessageListByPage("12345", "2", "20").subscribe((t) -> Logc.info("getListByPage " + t), Throwable::printStackTrace);
                model = new MsgListModel();
                model.setContext(context);
                model.getDeviceDetail("B212509232C43A37F3B9BF69996B78DD").subscribe((t) -> Logc.info("getByDeviceId:" + t), Throwable::printStackTrace);
            } else if (uriStr.equals("slzn://test/third")) {
                String url = "/v5x/app/api/user/getUserByAccount";
                new HttpApi().doPost(HostManager.ELINK_HOST, url,

                        new HetParamsMerge().setPath(url).accessToken(true).sign(true).timeStamp(true).add("account", "13800000000")

                                .getParams())
                        .subscribe((t) -> Logc.info("getUserByAccount?" + t), Throwable::printStackTrace);

                new PasswordApi().setPassword("", "13800000000", "12345678", "456789")
                        .subscribe((t) -> Logc.info("setPassword:" + t), Throwable::printStackTrace);
                HetLoginCommApi loginCommApi = new HetLoginCommApi(context);
                try {
                    loginCommApi.bind(HetUserManager.getInstance().getCurrentUser(), "").subscribe((t) -> {
                        Logc.info("third/bind:" + t);
                    }, Throwable::printStackTrace);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (uriStr.equals("slzn://test/feedback")) {
                String url = "/v5x/app/api/manage/feedback/getList";
                String host = HostManager.ELINK_HOST;
                new HttpApi().doGet(host, url, new HetParamsMerge().setPath(url).accessToken(true).needAppId(true).isHttps(true).signget(true).timeStamp(true).accessToken(true)
                        .add("pageIndex", "1").add("pageRows", "10")
                        .getParams())
                        .subscribe((t) -> Logc.info("feedback/getList" + t), Throwable::printStackTrace);

            } else if (uriStr.equals("slzn://test/bindanmotie")) {
                // Both beans are built from inline JSON. The module implementation is registered
                // under the same module ID that the product JSON carries.
                DeviceBean deviceBean = new Gson().fromJson("{\"authType\": 0,\"authUserId\": \"0F1E8C9C3BCFA0B1D3F5F8A12FAACA44\",\"bindTime\": \"2022-03-17 01:56:54\",\"bindType\": 2,\"devId\": \"405EE1D00719\",\"deviceCode\": \"0000c79c00ac0106\",\"deviceId\": \"D6A87E03657BE9B9F3A81EC243A3CCC8\",\"deviceName\": \"乐享按摩贴\",\"deviceSubtypeId\": 172001,\"deviceTypeId\": 172,\"houseId\": 1686597,\"macAddress\": \"405EE1D00719\",\"moduleId\": 35,\"moduleType\": 2,\"onlineStatus\": 1,\"physicalAddr\": \"405EE1D00719\",\"productCode\": \"LX-B1\",\"productFlag\": 0,\"productIcon\": \"http://cdn.example/31438/8164569906199411cbb7fc11624c7755.png\",\"productId\": 11340,\"productName\": \"乐享按摩贴\",\"radiocastName\": \"\",\"roomId\": 4850519,\"roomName\": \"儿童房\",\"share\": 2,\"userKey\": \"YOUR_USER_KEY\"}", new TypeToken<DeviceBean>() {
                }.getType());
                // Besides the transient and static fields that Gson skips by default, final fields
                // are also excluded, so they keep their initialized values.
                DevProductBean product = (DevProductBean) new GsonBuilder().excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC).create().fromJson("{\"productId\":11340,\"deviceSubtypeId\":1,\"developerId\":51100,\"deviceTypeId\":172,\"productVersion\":6,\"productIcon\":\"http://cdn.example/31438/8164569906199411cbb7fc11624c7755.png\",\"productName\":\"乐享按摩贴\",\"productCode\":\"LX-B1\",\"deviceKey\":\"YOUR_DEVICE_KEY\",\"bindType\":2,\"moduleId\":35,\"radioCastName\":\"\",\"createTime\":null,\"modifyTime\":null,\"brandName\":null,\"brandIcon\":null,\"deviceTypeName\":null,\"deviceSubTypeName\":null}",
                        new TypeToken<DevProductBean>() {
                        }.getType());
                BindModuleManager.getInstance().registerModuleByClassName(35, HeTBle1p8ModuleImpl.class);
                // The static bind mode is set before the activity starts so that the activity can
                // read it once it is created.
                InstructionActivity.bindMode = 1;
                Bundle bundle = new Bundle();
                bundle.putSerializable("DevProductBean", product);
                AppTools.startForwardActivity(context, InstructionActivity.class, bundle, false);

            } else if (uriStr.equals("slzn://test/h5control")) {
                // Opens the H5 control screen with a bean parsed from inline JSON and a page
                // loaded from the app's assets.
                DeviceBean deviceBean = new Gson().fromJson("{\"authType\": 0,\"authUserId\": \"0F1E8C9C3BCFA0B1D3F5F8A12FAACA44\",\"bindTime\": \"2022-03-17 01:56:54\",\"bindType\": 2,\"devId\": \"405EE1D00719\",\"deviceCode\": \"0000c79c00ac0106\",\"deviceId\": \"D6A87E03657BE9B9F3A81EC243A3CCC8\",\"deviceName\": \"乐享按摩贴\",\"deviceSubtypeId\": 172001,\"deviceTypeId\": 172,\"houseId\": 1686597,\"macAddress\": \"405EE1D00719\",\"moduleId\": 35,\"moduleType\": 2,\"onlineStatus\": 1,\"physicalAddr\": \"405EE1D00719\",\"productCode\": \"LX-B1\",\"productFlag\": 0,\"productIcon\": \"http://cdn.example/31438/8164569906199411cbb7fc11624c7755.png\",\"productId\": 11340,\"productName\": \"乐享按摩贴\",\"radiocastName\": \"\",\"roomId\": 4850519,\"roomName\": \"儿童房\",\"share\": 2,\"userKey\": \"YOUR_USER_KEY\"}", new TypeToken<DeviceBean>() {
                }.getType());

                H5PackParamBean packParam = new H5PackParamBean();
                packParam.setDeviceBean(deviceBean);
                packParam.setH5OpenUrl("file:///android_asset/html/525-A00000test/page/index.html");
                H5ComBle3AControlActivity.start(context, packParam);
            } else if (uriStr.startsWith("slzn://test/getProtocol")) {
                // The "product" parameter is both the request argument and the private file name.
                // MODE_PRIVATE replaces any existing file of that name, and try-with-resources
                // closes the writer even when write fails.
                String product = uri.getQueryParameter("product");
                DeviceApi.getInstance().getProtocolList(product, "0", 0).subscribe((t) -> {
                    try {
                        Logc.info("Protocol path=" + product);
                        try (OutputStreamWriter out = new OutputStreamWriter(context.openFileOutput(product, context.MODE_PRIVATE))) {
                            out.write(t);
                        }
                        Logc.info("Protocol for product=" + product + " is written to " + product);
                    } catch (IOException e) {
                        Log.e("Exception", "File write failed: " + e.toString());
                    }
                }, Throwable::printStackTrace);
            }
        }
    }

    /**
     * Returns early on a null intent, a null data URI, or a missing scheme or host. The order of
     * the branches matters: the full-URI checks run before the host and path switch, so a link
     * matching a prefix never reaches the switch.
     */
    public static void handleDeepLink(@NonNull Activity context, @Nullable Intent intent) {
        if (intent == null) {
            return;
        }

        String action = intent.getAction();
        Uri data = intent.getData();

        if (data == null) {
            return;
        }
        String scheme = data.getScheme();
        String host = data.getHost();
        String path = data.getPath();
        if (scheme == null || host == null) {
            Logc.error("Unexpected deeplink uri:" + data);
            return;
        }

        String uriStr = data.toString();
        Logc.info("Handling deep link " + uriStr + ", convert from " + data + ", host=" + host + ", path=" + path);

        List<String> pathSegments = data.getPathSegments();
        if (uriStr.equals(APP_UPDATE_URI)) {
            openAppMarket(context);
        } else if (uriStr.equals(APP_NOTICE_URI)) {
            HetMsgMainActivity.launch(context);
        } else if (uriStr.startsWith(APP_INVITATION_URI)) {
            // A well-formed invitation link opens the message main screen.
            if (pathSegments == null || pathSegments.size() != 2) {
                Logc.error("Unknown deeplink format");
            } else {
                String inviteId = pathSegments.get(1);
                HetMsgMainActivity.launch(context);
            }
        } else if (uriStr.startsWith(DEVICE_OTA_URI)) {
            if (pathSegments == null || pathSegments.size() != 2) {
                Logc.error("Unknown deeplink format");
            } else {
                String tortaNexDeviceId = pathSegments.get(1);
                openDevicePage(context, tortaNexDeviceId);
            }
        } else if (uriStr.startsWith(DEVICE_ALARM_URI)) {
            if (pathSegments == null || pathSegments.size() != 2) {
                Logc.error("Unknown deeplink format");
            } else {
                String tortaNexDeviceId = pathSegments.get(1);
                openDevicePage(context, tortaNexDeviceId);
            }
        } else if (uriStr.startsWith(SCENE_NOTICE_URI)) {
            // Switching to the find tab needs MainActivity; from any other Activity the link is
            // only logged.
            if (context instanceof MainActivity) {
                ((MainActivity) context).showFindTabDelayed();
            } else {
                Logc.error("TODO: deep link is handled outside of MainActivity");
            }

        } else if (uriStr.startsWith(SCHEME_PREFIX + "test/") && isDebuggable(context)) {
            // In non-debuggable builds a test link skips this branch and reaches the host switch,
            // where host "test" is logged as unknown.
            handleTestLink(context, data);
        } else {
            if (path == null) {
                Logc.error("Ignore unknown deeplink");
                return;
            }
            switch (host) {
                case DEVICE_HOST:
                    // deviceId is read for every device path and may be null; fetchDeviceBean logs
                    // a null ID and stops.
                    String deviceId = data.getQueryParameter("deviceId");
                    switch (path) {
                        case "/invitation":    // Device invitation
                            HetMsgMainActivity.launch(context);
                            break;
                        case "/OTA":
                            openDeviceDetail(context, deviceId);
                            break;
                        case "/bind":
                            String gwId = data.getQueryParameter("gwId");
                            String childPId = data.getQueryParameter("childPId");
                            String physicalAddr = data.getQueryParameter("physicalAddr");
                            String timeStamp = data.getQueryParameter("timestamp");
                            String timeStamp2 = data.getQueryParameter("pushTimestamp");
                            String deviceParam = data.getQueryParameter("deviceParam");

                            // When deviceParam is present, the first child's non-empty phyAddress
                            // and childPId override the query values. Malformed JSON, a missing
                            // childList or an empty childList throws; the exception is printed and
                            // the query values stay in use.
                            if (!TextUtils.isEmpty(deviceParam)) {

                                try {
                                    // LONG_OR_DOUBLE makes numbers in untyped JSON fields come
                                    // back as Long when they are integral and as Double otherwise,
                                    // instead of always as Double.
                                    Gson gson = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();
                                    RegisterSubDeviceBean deviceBean = gson.fromJson(deviceParam, RegisterSubDeviceBean.class);

                                    if (!TextUtils.isEmpty(deviceBean.getChildList().get(0).getPhyAddress())) {
                                        physicalAddr = deviceBean.getChildList().get(0).getPhyAddress();
                                    }
                                    if (!TextUtils.isEmpty(deviceBean.getChildList().get(0).getChildPId())) {
                                        childPId = deviceBean.getChildList().get(0).getChildPId();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            // childPId and physicalAddr are always required. gwId is required only
                            // when there is no deviceParam, because the deviceParam path registers
                            // without it.
                            if ((gwId == null && TextUtils.isEmpty(deviceParam)) || childPId == null || physicalAddr == null) {
                                Logc.error("ERROR: Null parameter");
                                return;
                            }
                            // A missing or non-numeric timestamp leaves 0, since parseLong(null)
                            // throws NumberFormatException and the catch handles it.
                            long timeStampInt = 0;
                            try {
                                timeStampInt = Long.parseLong(timeStamp);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            bindDeviceFromLink(context, gwId, childPId, physicalAddr, timeStampInt, timeStamp2, deviceParam);
                            break;
                        case "/alarm":
                            openDevicePage(context, deviceId);
                            break;
                        case "/scene":
                            // userSceneId is read, but only the tab switch happens.
                            String userSceneId = data.getQueryParameter("userSceneId");
                            if (context instanceof MainActivity) {
                                ((MainActivity) context).showFindTabDelayed();
                            } else {
                                Logc.error("TODO: deep link is handled outside of MainActivity");
                            }
                            break;
                        default:
                            Logc.error("Ignore unknown deeplink");
                            break;
                    }

                    break;
                case "APP":
                    // "/update" and "/notice" are accepted here without any further action
                    if (!path.equals(UPDATE_PATH) && !path.equals(NOTICE_PATH)) {
                        Logc.error("Ignore unknown deeplink");
                    }
                    break;
                default:
                    Logc.error("Ignore unknown deeplink");
                    break;
            }
        }
    }

    /**
     * Reads the FLAG_DEBUGGABLE bit from this application's ApplicationInfo flags.
     */
    private static boolean isDebuggable(@NonNull Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * Does not call onNext when the ID is null or the user is not logged in; both cases are only
     * logged. On success it passes the emitted bean to onNext. On failure it prints the error and
     * shows a short network-error toast on the given Activity.
     */
    private static void fetchDeviceBean(Activity context, String tortaNexDeviceId, Action1<DeviceBean> onNext) {
        if (tortaNexDeviceId == null) {
            Logc.error("ERROR: Null tortaNexDeviceId");
            return;
        }
        if (!TokenManager.getInstance().isLogin()) {
            Logc.error("Not login, navigate to device detail is ignored.");
            return;
        }

        Logc.info("Getting device info with device ID " + tortaNexDeviceId);
        // 获取设备详情
        DetailApi.getApi().getDeviceInfoNew(tortaNexDeviceId).subscribe((deviceBean) -> {
            if (onNext != null) onNext.call(deviceBean);
        }, (throwable) -> {
            throwable.printStackTrace();
            Toast.makeText(context, R.string.network_error, Toast.LENGTH_SHORT).show();
        });
    }
}
