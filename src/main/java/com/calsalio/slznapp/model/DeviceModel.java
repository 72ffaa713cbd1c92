/*
 * Keeps the bound device list in a static LiveData map keyed by device ID, fills it page by page
 * from DeviceApi and keeps it in step with MQTT. Each device in the map gets a subscription;
 * incoming messages are parsed on a three-thread pool and merged into the matching DeviceData on
 * the main thread. After the last page, run data is fetched for each online device, and a reload
 * carries earlier run data over through a snapshot. reloadDevices or loadAllDevices fills the map,
 * startMqttListening adds the listener, and stopMqttListening or onCleared removes it; because
 * devices and previousDevices are static, all instances share them.
 */
package com.calsalio.slznapp.model;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.library.mqtt.listener.OnMqttDataListener;
import com.calsalio.library.mqtt.bean.MqttDataBean;
import com.calsalio.log.Logc;
import com.calsalio.mqtt.sdk.manager.HeTDevMqttSDK;
import com.calsalio.mqtt.sdk.manager.HetMqttManager;
import com.calsalio.slznapp.api.DeviceApi;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import rx.functions.Action1;

/**
 * @Desc 通过这个 ViewModel 来存取全局的变量，比如设备、运行状态等
 **/
public class DeviceModel extends ViewModel {
    /**
     * The DeviceBean onlineStatus value that means online; setOnline writes 2 for offline.
     */
    public static final int ONLINE_STATUS_FLAG = 0x01;
    /**
     * The value getIntData returns when no Integer is stored under the requested name.
     */
    public static final int ONLINE_STATUS_ON = 0 - 12345;
    /**
     * MutableLiveData.setValue must run on the main thread, which is why the MQTT paths post their
     * updates through mainHandler.
     */
    public static final MutableLiveData<Map<String, DeviceData>> devices = new MutableLiveData<>();

    /**
     * A copy-on-write list, so iterating it while unsubscribeDevice removes entries does not
     * throw, and the pool threads can read it safely.
     */
    protected List<String> subscribedDeviceIds = new CopyOnWriteArrayList<>();
    /**
     * Three fixed threads with an unbounded queue, so up to three MQTT messages are parsed at once
     * and the rest wait in the queue.
     */
    ExecutorService executor = new ThreadPoolExecutor(3, 3, 0L, TimeUnit.MILLISECONDS,
            new LinkedBlockingQueue<>());

    /**
     * The method reference is created once, so the same listener object can be removed again in
     * stopMqttListening and onCleared.
     */
    protected OnMqttDataListener mqttListener = this::dispatchMqttMessage;
    protected Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Snapshot taken by reloadDevices; putDevice copies run data from it into the fresh entries it
     * creates.
     */
    private static Map<String, DeviceData> previousDevices; // 重新加载前的数据，用于保留运行数据

    private void handleDeviceListResult(int page, Action1<Map<String, DeviceData>> onNext,
                                        Action1<Throwable> onError, ApiResult<NewDeviceListBean> result) {
        new Throwable("").printStackTrace();
        Logc.debug("result:" + result.getData());
        // A failed page or a missing list goes to onError and ends the paging; whatever the
        // earlier pages published stays in devices.
        if (!result.isOk() || result.getData() == null || result.getData().getList() == null) {
            if (onError != null) {
                onError.call(new Throwable("" + result));
            }
            return;
        }
        Map<String, DeviceData> dataMap = devices.getValue();

        // Page 1 starts a new map, so devices the server no longer returns drop out; later pages
        // add to the map already published.
        if (page == 1 || dataMap == null) {
            dataMap = new HashMap<>();
        }

        for (int i = 0; i < result.getData().getList().size(); i++) {
            DeviceBean deviceBean = result.getData().getList().get(i);
            putDevice(dataMap, deviceBean, page, i);

            Logc.debug("GOT[" + i + "/" + page + "/" + result.getData().getList().size() + "] " + deviceBean.getDeviceId() + ", " + deviceBean.getDeviceName());
        }

        // Every page is published and subscriptions are synced before onNext runs, so with three
        // pages onNext is called three times and refreshRunData once.
        devices.setValue(dataMap);
        syncSubscriptions(dataMap);

        // 先把局部数据处理一下
        if (onNext != null) {
            onNext.call(dataMap);
        }

        // The next page number comes from the server's pager index plus one, not from the local
        // page argument.
        if (result.getData().getPager().isHasNextPage()) {
            Logc.debug("Getting device list of page " + (result.getData().getPager().getPageIndex() + 1));
            loadDevicePage(result.getData().getPager().getPageIndex() + 1, onNext, onError);
        } else {
            // 都获取完了，再异步获取设备运行状态列表
            refreshRunData();
        }
    }

    public static Map<Integer, List<DeviceData>> groupByRoomId(@NonNull Map<String, DeviceData> dataMap) {
        // Devices are grouped by roomId, and each device goes into exactly one list; rooms 1, 1
        // and 2 give {1: [a, b], 2: [c]}. List order follows the HashMap's iteration order.
        Map<Integer, List<DeviceData>> result = new HashMap<>();
        List<DeviceData> devs;
        Collection<DeviceData> deviceDataCollection = dataMap.values();
        for (DeviceData deviceData : deviceDataCollection) {
            devs = result.get(deviceData.device.getRoomId());
            if (devs == null) {
                devs = new ArrayList<>();
            }
            devs.add(deviceData);
            result.put(deviceData.device.getRoomId(), devs);
        }
        return result;
    }

    private void unsubscribeAll() {
        // Iterates over a copy while unsubscribeDevice removes entries from the live list.
        List<String> tmp = new ArrayList<>(subscribedDeviceIds);
        for (String deviceId : tmp) {
            unsubscribeDevice(deviceId);
        }
    }

    private void loadDevicePage(final int page, Action1<Map<String, DeviceData>> onNext, Action1<Throwable> onError) {
        // The page number is captured in the result handler, so each response is handled with the
        // page it was requested for.
        DeviceApi.getInstance().getBindDevicePage(page)
                .subscribe(result -> handleDeviceListResult(page, onNext, onError, result),
                        throwable -> {
                            if (onError != null) {
                                onError.call(throwable);
                            }
                        });
    }

    public static void putDevice(@NonNull Map<String, DeviceData> dataMap, DeviceBean dev, int page, int i) {
        // Page and index record where the device appeared in the server response.
        DeviceData deviceData = new DeviceData();
        deviceData.setPage(page);
        deviceData.setIndex(i);
        deviceData.setDevice(dev);
        // Online only when onlineStatus equals ONLINE_STATUS_FLAG; any other value, including 2,
        // counts as offline.
        deviceData.setOnline(dev.getOnlineStatus() == ONLINE_STATUS_FLAG);
        if (previousDevices != null) {
            DeviceData data = previousDevices.get(dev.getDeviceId());
            if (data != null) {
                // The new entry has no run data yet, so updateRunData takes the previous map
                // object itself, and old and new entries share it.
                deviceData.updateRunData(data.getRunData());
            }
        }
        // A duplicate device ID overwrites the earlier entry in the map.
        dataMap.put(dev.getDeviceId(), deviceData);
    }

    // 按房间过滤设备
    public static List<DeviceData> filterByRoomId(List<DeviceData> devices, long roomId) {
        // A negative roomId keeps every device. Null or empty input returns null rather than an
        // empty list; with roomId 5, only devices whose roomId is 5 are kept, and entries with a
        // null device are dropped.
        List<DeviceData> results = null;
        if (devices != null && devices.size() > 0) {
            // Streams need API 24 (N); the loop below gives the same result on older versions.
            if (Build.VERSION.SDK_INT  >= Build.VERSION_CODES.N) {
                return devices.stream().filter(device -> roomId < 0 || (device.device != null && device.device.getRoomId() == roomId)).collect(Collectors.toList());
            } else {
                results = new ArrayList<>();
                for (DeviceData device : devices) {
                    if (roomId < 0 || (device.device != null && device.device.getRoomId() == roomId)) {
                        results.add(device);
                    }
                }
                return results;
            }
        }
        return results;
    }

    // 按物理地址查找设备
    public static DeviceData findByPhysicalAddr(@NonNull String physicalAddr) {
        // Linear scan that returns the first entry whose physical address matches under
        // TextUtils.equals, or null when the map is unset or nothing matches.
        Map<String, DeviceData> dataMap = devices.getValue();
        if (dataMap == null) {
            return null;
        }

        Collection<DeviceData> deviceDataCollection = dataMap.values();
        for (DeviceData deviceData : deviceDataCollection) {
            if (deviceData != null && deviceData.device != null && TextUtils.equals(physicalAddr, deviceData.device.getPhysicalAddr())) {
                return deviceData;
            }
        }

        return null;
    }


    public static void loadAllDevices(Action1<List<DeviceBean>> onNext, Action1<Throwable> onError) {
        // Collects the devices of every page into one list that onNext receives once, at the end.
        int currentPage = 1;
        List<DeviceBean> deviceList = new ArrayList<>();
        loadAllPages(currentPage, deviceList, onNext, onError);
    }


    private static void loadAllPages(final int currentPage, List<DeviceBean> deviceList, Action1<List<DeviceBean>> onNext, Action1<Throwable> onError) {
        DeviceApi.getInstance().getBindDevicePage(currentPage)
                .subscribe(
                        listApiResult -> {
                            // A null or non-ok result ends the chain without calling onNext or
                            // onError.
                            if (listApiResult != null && listApiResult.isOk()) {
                                boolean hasNextPage = false;
                                if (listApiResult.getData() != null) {
                                    deviceList.addAll(listApiResult.getData().getList());
                                    if (listApiResult.getData().getPager() != null) {
                                        hasNextPage = listApiResult.getData().getPager().isHasNextPage();
                                    }

                                    Map<String, DeviceData> dataMap = devices.getValue();
                                    if (dataMap == null) {
                                        dataMap = new HashMap<>();
                                    }

                                    for (int i = 0; i < listApiResult.getData().getList().size(); i++) {
                                        DeviceBean dev = listApiResult.getData().getList().get(i);
                                        DeviceData data = dataMap.get(dev.getDeviceId());
                                        // Unlike reloadDevices, only unknown IDs are added;
                                        // existing entries keep their run data and online state,
                                        // and subscriptions are not synced here.
                                        if (data == null) {
                                            putDevice(dataMap, dev, currentPage, i);
                                        }
                                        Logc.debug("GOT[" + i + "/" + currentPage + "/" + listApiResult.getData().getList().size() + "] " +
                                                dev.getDeviceId() + ", " + dev.getDeviceName());
                                    }

                                    devices.setValue(dataMap);
                                }
                                // hasNextPage stays false when the data or the pager is null,
                                // which ends the recursion.
                                if (hasNextPage) {
                                    loadAllPages(currentPage + 1, deviceList, onNext, onError);
                                } else {
                                    if (onNext != null) {
                                        onNext.call(deviceList);
                                    }
                                }
                            }
                        },
                        throwable -> {
                            if (onError != null) {
                                onError.call(throwable);
                            }
                        });
    }

    @SuppressWarnings("unchecked")
    private @Nullable
    LinkedTreeMap extractTslProperties(Object tsl) {
        // Expects a list of maps, as Gson produces for a JSON array of objects. For
        // [{tslType:"events"}, {tslType:"properties", data:{power:1}}] it returns {power:1}; any
        // other input gives null.
        if (tsl instanceof ArrayList) {
            ArrayList<LinkedTreeMap<String, Object>> tsls = (ArrayList<LinkedTreeMap<String, Object>>) tsl;
            for (int i = 0; i < tsls.size(); i++) {
                LinkedTreeMap<String, Object> tslItem = tsls.get(i);
                if (tslItem != null && "properties".equals(tslItem.get("tslType"))) {
                    Object data = tslItem.get("data");
                    // 只取第一个 properties 项，data 不是 LinkedTreeMap 时返回 null
                    return data instanceof LinkedTreeMap ? (LinkedTreeMap) data : null;
                }
            }
        }
        return null;
    }

    private void handleMqttMessage(MqttDataBean msg) {
        // Runs on a pool thread. Type 110 is checked by substring: content holding neither
        // onlineStatus=1 nor onlineStatus=2 is ignored.
        int stype = msg.getType();
        Logc.debug("on mqtt message " + msg);
        if (stype == 110) { // 新增设备代理上下线判断
            String payload = msg.getContent();
            if (payload.contains("onlineStatus=1")) {
                mainHandler.post(() -> handleDeviceOnline(msg));
            } else if (payload.contains("onlineStatus=2")) {
                mainHandler.post(() -> handleDeviceOffline(msg));
            }
        } else {
            try {
                // A message for a device that is not in the map is not parsed, but the map is
                // still republished below.
                if (devices.getValue() != null) {
                    DeviceData deviceData = devices.getValue().get(msg.getDeviceId());
                    if (deviceData != null) {
                        // LONG_OR_DOUBLE turns whole numbers into Long and other numbers into
                        // Double, so {"power":1,"temp":23.5} yields power=1L and temp=23.5.
                        GsonBuilder builder = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE);
                        Gson gson = builder.create();
                        Map<String, Object> runData = gson.fromJson(msg.getContent(), new TypeToken<Map<String, Object>>() {
                        }.getType());
                        // Any message other than type 110 for a known device marks that device
                        // online. Merged on the main thread, so keys absent from this message keep
                        // their earlier values.
                        mainHandler.post(() -> {
                            deviceData.setOnline(true);
                            deviceData.updateRunData(runData);
                        });
                    }
                    // Posted after the merge, and the handler runs posts in order, so observers
                    // see the merged values.
                    Map<String, DeviceData> data = devices.getValue();
                    mainHandler.post(() -> {
                        devices.setValue(data);
                    });
                }
            } catch (Exception e) {
                // Malformed JSON or any other failure is printed, and the message is dropped.
                e.printStackTrace();
            }
        }
    }

    private void handleDeviceOnline(final MqttDataBean msg) {
        // Runs on the main thread through mainHandler. An unknown ID gets a new entry whose device
        // is null.
        setDeviceOnline(msg.getDeviceId(), true);
    }

    private void handleDeviceOffline(final MqttDataBean msg) {
        setDeviceOnline(msg.getDeviceId(), false);
    }

    private void dispatchMqttMessage(final MqttDataBean msg) {
        // The MQTT callback returns at once; parsing moves to the pool.
        executor.execute(() -> processMqttMessage(msg));
    }

    private void processMqttMessage(final MqttDataBean msg) {
        handleMqttMessage(msg);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // The listener is removed before shutdown, so no new messages are queued; shutdown still
        // lets the queued tasks finish.
        HeTDevMqttSDK.getInstance().removeDataListener(mqttListener);
        executor.shutdown();
    }

    private void onRunDataLoaded(final Map<String, DeviceData> deviceMap, final DeviceBean dev, ApiResult<Object> result) {
        // setRunData replaces the whole map, unlike updateRunData, so a result with no properties
        // item leaves null run data.
        LinkedTreeMap runData = extractTslProperties(result.getData());
        deviceMap.get(dev.getDeviceId()).setRunData(runData);
        // The newest map is published: a reload may have replaced the one asked about.
        devices.setValue(devices.getValue());
    }

    public void stopMqttListening() {
        // Clears the tracked IDs, so a later startMqttListening subscribes every device again.
        unsubscribeAll();
        HeTDevMqttSDK.getInstance().removeDataListener(mqttListener);
    }

    public void startMqttListening() {
        // Each ID in the current map is subscribed before the listener is added; subscribeDevice
        // skips IDs that are already tracked.
        Map<String, DeviceData> deviceMap = devices.getValue();
        if (deviceMap != null) {
            for (String id : deviceMap.keySet()) {
                subscribeDevice(id);
            }
        }

        HeTDevMqttSDK.getInstance().addDataListener(mqttListener);
    }

    public void refreshRunData() {
        // 设备数据获取成功，需要设备状态数据
        final Map<String, DeviceData> devs = devices.getValue();
        if (devs != null) {
            Collection<DeviceData> dataMap = devs.values();
            for (DeviceData data : dataMap) {
                final DeviceBean dev = data.device;
                // 设备在线才获取数据
                if (dev != null && dev.getOnlineStatus() == ONLINE_STATUS_FLAG) {
                    // 获取设备数据
                    if (dev.getProductFlag() == 1) {
                        // A productFlag of 1 uses the thing-model endpoint and extracts its
                        // properties item; other products use the control API, whose data is cast
                        // to a map directly.
                        DeviceApi.getInstance().getRunData(dev.getDeviceId()).subscribe(
                                r -> onRunDataLoaded(devs, dev, r),
                                Throwable::printStackTrace
                        );
                    } else {
                        com.calsalio.device.logic.control.DeviceApi.getApi().getRun(dev.getDeviceId()).subscribe(
                                r -> {
                                    // Null data keeps the earlier run data, but the map is still
                                    // republished.
                                    if (r.getData() != null) {
                                        LinkedTreeMap treeMap = (LinkedTreeMap) r.getData();
                                        devs.get(dev.getDeviceId()).setRunData(treeMap);
                                    }
                                    devices.setValue(devices.getValue());
                                }, Throwable::printStackTrace
                        );
                    }
                }
            }
        }
    }

    /**
     * @param onNext 成功的回调，每获取到一页数据都会回调
     * @param onError 失败的回调
     */
    public void reloadDevices(Action1<Map<String, DeviceData>> onNext, Action1<Throwable> onError) {
        int page = 1;
        // The clone is shallow, so the snapshot holds the same DeviceData objects; when the value
        // is not a HashMap, the previous snapshot stays in place.
        if (devices.getValue() instanceof HashMap) {
            previousDevices = (Map<String, DeviceData>) ((HashMap) devices.getValue()).clone();
        }
        loadDevicePage(page, onNext, onError);
    }

    public void removeDevice(@NonNull String deviceId) {
        Map<String, DeviceData> map = devices.getValue();
        if (map != null) {
            // The published map is changed in place, and setValue then notifies observers.
            map.remove(deviceId);
            devices.setValue(map);
            unsubscribeDevice(deviceId);
        }
    }

    protected void unsubscribeDevice(@NonNull String deviceId) {
        // Only the local tracking list changes here.
        if (subscribedDeviceIds.contains(deviceId)) {
            subscribedDeviceIds.remove(deviceId);
        }
    }

    /**
     * The parameter shadows the static devices field. With [A, B] subscribed and a map of {B, C},
     * A is dropped, C is subscribed and B is left as it is.
     */
    protected void syncSubscriptions(@Nullable Map<String, ?> devices) {
        // 删除全部订阅信息
        if (devices == null) {
            unsubscribeAll();
        } else {
            // 只删除不存在的设备，此处已有的设备订阅不重复订阅了
            for (String did : subscribedDeviceIds) {
                if (!devices.containsKey(did)) {
                    unsubscribeDevice(did);
                }
            }

            // 开始订阅
            for (String did : devices.keySet()) {
                if (!subscribedDeviceIds.contains(did)) {
                    subscribeDevice(did);
                }
            }
        }


    }

    public void putDeviceData(@NonNull String deviceId, @NonNull DeviceData deviceData) {
        Map<String, DeviceData> data = devices.getValue();
        // Creates the map when nothing has been published yet.
        if (data == null) {
            data = new HashMap<>();
        }
        data.put(deviceId, deviceData);
        devices.setValue(data);
    }

    public void setDeviceOnline(@NonNull String deviceId, boolean online) {
        DeviceData data = findDevice(deviceId);
        // An unknown ID gets a new DeviceData with a null device, so setOnline only sets its flag.
        if (data == null) {
            data = new DeviceData();
        }
        data.setOnline(online);

        putDeviceData(deviceId, data);
    }

    protected void subscribeDevice(@NonNull String deviceId) {
        if (subscribedDeviceIds.contains(deviceId)) {
            return;
        }
        // The ID is recorded before subscribing, so repeated calls subscribe only once.
        subscribedDeviceIds.add(deviceId);
        // 开始订阅
        HetMqttManager.getInstance().subscribe(deviceId, "TYPE_DEVICE_CONTROL");
    }

    public void clear() {
        unsubscribeAll();
        if (devices.getValue() != null) {
            // Cleared in place without setValue, so observers are not notified until the next
            // publish.
            devices.getValue().clear();
        }
    }

    public MutableLiveData<Map<String, DeviceData>> getDevices() {
        return devices;
    }

    public DeviceData findDevice(@NonNull String deviceId) {
        if (devices.getValue() == null) {
            return null;
        }
        return devices.getValue().get(deviceId);
    }

    public @NonNull
    List<DeviceData> getDevicesByProductId(int productId) {
        // Never null; returns an empty list when nothing matches or the map is unset.
        List<DeviceData> deviceDataList = new ArrayList<>();
        if (devices.getValue() != null) {
            Map<String, DeviceData> deviceDataMap = devices.getValue();
            Collection<DeviceData> dataCollection = deviceDataMap.values();
            for (DeviceData deviceData : dataCollection) {
                if (deviceData.device != null && deviceData.device.getProductId() == productId) {
                    deviceDataList.add(deviceData);
                }
            }
        }
        return deviceDataList;
    }

    public @NonNull
    List<DeviceData> getDevicesByProductIdString(String productId) {
        ArrayList<DeviceData> plugs = new ArrayList<>();
        // A null or non-numeric string such as "12a" is printed and gives an empty list.
        try {
            return getDevicesByProductId(Integer.parseInt(productId));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return plugs;
    }

    // 设备数据对象，每一个设备只会更新那些存在的属性
    public static class DeviceData implements Serializable {
        /**
         * Kept alongside the device's onlineStatus; setOnline updates both.
         */
        private boolean online;
        private DeviceBean device; // 原始的设备数据
        private Map<String, Object> runData; // 设备运行数据
        private int page;
        private int index;

        public void setOnline(boolean online) {
            this.online = online;
            if (this.device != null) {
                // Online writes ONLINE_STATUS_FLAG to the device and offline writes 2.
                this.device.setOnlineStatus(online ? ONLINE_STATUS_FLAG : 2);
            }
        }

        public boolean isOnline() {
            return online;
        }

        public Map<String, Object> getRunData() {
            return runData;
        }

        public DeviceBean getDevice() {
            return device;
        }

        public void setRunData(Map<String, Object> runData) {
            this.runData = runData;
        }

        public void updateRunData(Map<String, Object> runData) {
            // The first call takes the argument map itself, and later calls merge into it; {a:1,
            // b:2} then {b:3} gives {a:1, b:3}.
            if (this.runData == null) {
                this.runData = runData;
            } else {
                this.runData.putAll(runData);
            }
        }

        public void setDevice(DeviceBean device) {
            this.device = device;
        }

        public int getPage() {
            return page;
        }

        public void setPage(int page) {
            this.page = page;
        }

        public boolean hasData(@NonNull String name) {
            return runData != null && runData.containsKey(name);
        }

        public int getIntData(@NonNull String name) {
            if (runData != null) {
                Object v = runData.get(name);
                // Only Integer values are returned; a missing key or any other type gives
                // ONLINE_STATUS_ON.
                if (v instanceof Integer) {
                    return (int) v;
                }
            }

            return ONLINE_STATUS_ON;
        }

        public String getStringData(@NonNull String name) {
            if (runData != null) {
                Object v = runData.get(name);
                if (v != null) {
                    // Any non-null value is stringified, so 1L gives "1" and 23.5 gives "23.5".
                    return String.valueOf(v);
                }
            }
            return null;
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        @NonNull
        @Override
        public String toString() {
            return "DeviceData{" +
                    "online=" + online +
                    ", runData=" + runData +
                    ", device=" + device +
                    '}';
        }

        public DeviceData copy() {
            DeviceData deviceData = new DeviceData();
            deviceData.device = device;
            deviceData.online = online;
            // Run data goes into a new HashMap whose values are shared, so the copy never has null
            // run data; the DeviceBean reference is shared too.
            deviceData.runData = new HashMap<>();
            if (runData != null) {
                deviceData.runData.putAll(runData);
            }
            deviceData.page = page;
            deviceData.index = index;
            return deviceData;
        }
    }
}
