/*
 * A static registry of device types. The static block calls register() on each device class, and
 * register(DeviceConfig) indexes each config by id and by DeviceType. Every config caches one
 * lazily built DeviceCommunicator, chosen by transport, and one DeviceWorker, built by reflection.
 * The clear methods drop these caches so they are rebuilt on the next request. init must supply
 * the context and handler before anything is created. The class also holds connect, scan and pause
 * flags, a map of id-to-id values, and the name tables used to match devices by advertised name.
 */
package com.sellarel.mcloud.background.abHelper;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.sellarel.mcloud.background.DeviceConfig;
import com.sellarel.mcloud.background.DeviceType;
import com.sellarel.mcloud.background.bloodoxygen.BOWorker;
import com.sellarel.mcloud.background.bloodoxygenall.BOAllWorker;
import com.sellarel.mcloud.background.bloodoxygentwo.BOTWOWorker;
import com.sellarel.mcloud.background.bloodpressure.BPWorker;
import com.sellarel.mcloud.background.bloodpressureall.BPALLWorker;
import com.sellarel.mcloud.background.bloodpressurearm.BPAWorker;
import com.sellarel.mcloud.background.bloodpressuretwo.BPTWorker;
import com.sellarel.mcloud.background.bloodsugar.BloodSugarCommunicater;
import com.sellarel.mcloud.background.bodyfat.BFWorker;
import com.sellarel.mcloud.background.bt.Bluetooth2Helper;
import com.sellarel.mcloud.background.audio.AudioHelper;
import com.sellarel.mcloud.background.ble.BleHelper;
import com.sellarel.mcloud.background.eartemperature.AudioWorker;
import com.sellarel.mcloud.background.ecg.EcgWorker;
import com.sellarel.mcloud.background.ecg2.EcgWorker2;
import com.sellarel.mcloud.background.electricscale.ECWorker;
import com.sellarel.mcloud.background.fetalheart.HrmeasureAudioThread;
import com.sellarel.mcloud.background.idcard.IDCardOperation;
import com.sellarel.mcloud.background.oxygenring.ORWorker;
import com.sellarel.mcloud.background.temperature.TWorker;
import com.sellarel.mcloud.background.urine.UrineWorker;
import com.sellarel.mcloud.background.welfarecard.WelfareWorker;
import com.sellarel.mcloud.background.welfarecardD.WelfareWorkerD;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 设备管理类
 * 
 *
 */
public class BFactory {

    /**
     * Besides its getter, this flag controls whether resolveId maps ids at all.
     */
    public static boolean isScanEnabled() {
        return scanEnabled;
    }

    /**
     * Both stay null until init is called, and createCommunicator and getWorker pass whatever
     * these hold at that moment to new instances.
     */
    private static Handler handler;
    private static Context context;
    /**
     * Plain flags with setters and getters. Within this class only scanEnabled is read, and only
     * by resolveId.
     */
    private static boolean connectEnabled = true;
    private static boolean paused = false;
    private static boolean scanEnabled = true;
    /**
     * A raw map from int to int, used by the service to record which child code belongs to each
     * parent code.
     */
    private static HashMap idToValue = new HashMap();
    /**
     * idToType maps each config's primary id to its DeviceType; typeToInfo maps a DeviceType to
     * its DeviceConfig.
     */
    private static HashMap idToType = new HashMap();
    private static HashMap typeToInfo = new HashMap();

    // 各设备类型在此注册
    static {
        // Runs once, when the class is first used. A later registration with the same id or type
        // replaces an earlier one in the maps.
        BPWorker.register();
        BFWorker.register();
        ECWorker.register();
        BOWorker.register();
        BOTWOWorker.register();
        BOAllWorker.register();
        BPTWorker.register();
        BPAWorker.register();
        BPALLWorker.register();
        EcgWorker.register();
        EcgWorker2.register();
        ORWorker.register();
        TWorker.register();
        UrineWorker.register();
        WelfareWorker.register();
        WelfareWorkerD.register();
        BloodSugarCommunicater.register();
        AudioWorker.register();
        HrmeasureAudioThread.register();
        IDCardOperation.register();
    }

    public static int getMappedValue(int key) {
        // A missing key is stored as 0 before the read, so it returns 0 and later reads find the
        // entry.
        if (idToValue.get(key) == null) {
            idToValue.put(key, 0);
        }
        return (Integer) idToValue.get(key);
    }

    public static void setMappedValue(int key, int value) {
        idToValue.put(key, value);
    }

    /**
     * 获取设备类型
     */
    public static int getDeviceCode(DeviceType device) {
        DeviceConfig info = (DeviceConfig) typeToInfo.get(device);
        // An unregistered type gives 0.
        return info == null ? 0 : info.id;
    }

    /**
     * 初始化
     */
    public static void init(Context context, Handler handler) {
        BFactory.context = context;
        BFactory.handler = handler;
    }

    /**
     * 注册
     */
    public static void register(DeviceConfig deviceBTInfo) {
        // Only the primary id is indexed here. The extra values in ids are searched by containsId,
        // findIdByName and resolveId.
        idToType.put(deviceBTInfo.id, deviceBTInfo.deviceType);
        typeToInfo.put(deviceBTInfo.deviceType, deviceBTInfo);
    }

    /**
     * 是否可以连接
     */
    public static void setConnectEnabled(boolean enable) {
        connectEnabled = enable;
    }

    public static boolean isConnectEnabled() {
        return connectEnabled;
    }

    /**
     * 是否可以扫描
     */
    public static void setScanEnabled(boolean enable) {
        scanEnabled = enable;
    }

    /**
     * 通过设备id，找到设备类型
     */
    public static DeviceType getTypeById(int devId) {
        return (DeviceType) idToType.get(devId);
    }

    public static void setPaused(boolean paused) {
        BFactory.paused = paused;
    }

    public static boolean isPaused() {
        return paused;
    }

    public static boolean containsId(int id, int addr) {
        // Finds the config through the primary id, then looks for addr in its ids. For example, if
        // that config's ids are {11, 12}, then containsId(id, 12) is true. An unknown id gives
        // false.
        DeviceConfig deviceBTInfo = (DeviceConfig) typeToInfo.get(getTypeById(id));
        if (deviceBTInfo == null)
            return false;
        for (int i = 0; i < deviceBTInfo.ids.length; i++) {
            if (deviceBTInfo.ids[i] == addr)
                return true;
        }
        return false;
    }
    
    /**
     * 是否需要重试
     */
    public static boolean isRetryable(DeviceType device) {
    	DeviceConfig info = (DeviceConfig) typeToInfo.get(device);
        // An unregistered type counts as retryable.
        return info == null ? true : info.retryable;
    }

    public static TransportType getTransport(DeviceType device) {
    	DeviceConfig info = (DeviceConfig) typeToInfo.get(device);
        // Gives null for an unregistered type. createCommunicator and getWorker switch on this
        // result, and a switch on a null enum throws NullPointerException, so they must only
        // receive registered types that have a transport.
        return info == null ? null : info.transport;
    }
    
    public enum TransportType {
    	/**
    	 * 蓝牙V2协议
    	 */
    	BT_2,
    	/**
    	 * Bluetooth 4
    	 */
    	BLE,
    	/**
    	 * 声道
    	 */
    	AUDIO
    }

    /**
     * 通过ID找到设备的蓝牙名
     */
    public static String getNameForId(int type) {
        // A fixed table of advertised names. A name that ends in "-" is treated by findIdByName as
        // a prefix rather than an exact name. Codes 13 and 22 share one placeholder, and 101 and
        // 104 share one name. Any other code gives null.
        String ret;
        switch (type) {
            case 1:
                ret = "mCloud-P";
                break;
            case 2:
                ret = "mCloud-O";
                break;
            case 6:
                ret = "mCloud-E-";
                break;
            case 7:
                ret = "EMP-Ui";
                break;
            case 8:
                ret = "mCloud-T";
                break;
            case 9:
                ret = "mCloud-W";
                break;
            case 11:
                ret = "mCloud-P4";
                break;
            case 12:
                ret = "mCloud-P41";
                break;
            case 14:
                ret = "mCloud-W1";
                break;
            case 13:
            case 22:
                ret = "I can't be search";
                break;
            case 21:
                ret = "mCloud-O4";
                break;
            case 100:
                ret = "CVR-100B";
                break;
            case 101:
            case 104:
                ret = "Sellarel";
                break;
            case 200:
                ret = "mCloud-B";
                break;
            case 206:
                ret = "mCloud-E1-";
                break;
            default:
                ret = null;
        }
        return ret;
    }

    /**
     * 通过设备名匹配找出设备id，名称以"-"结尾时按前缀匹配
     */
    public static int findIdByName(DeviceType type, String name) {
        // Checks every id of the type, and the last match wins. "mCloud-E-123" matches id 6's
        // prefix "mCloud-E-" but not "mCloud-E1-"; "mCloud-E1-5" matches 206 but not 6, because
        // its ninth character is '1' rather than '-'.
        int ret = -1;

        DeviceConfig deviceBTInfo = (DeviceConfig) typeToInfo.get(type);

        if (deviceBTInfo == null || name == null) {
            return ret;
        }

        String testName =null;
        for (int i : deviceBTInfo.ids) {
            testName=BFactory.getNameForId(i);
            if(testName != null) {
                if (testName.endsWith("-")) {
                    if (name.startsWith(testName)) {
                        ret = i;
                    }

                } else {
                    if (name.equals(testName)) {
                        ret = i;
                    }

                }
            }
        }

        // testName holds the name of the last id checked, which is not necessarily the one that
        // matched.
        Log.v("BFactory", "name="+name+", label="+testName+", id="+ret);
        return ret;
    }

	/**
     * 取出多个ID中有效的deviceCode值
     */
    public static int resolveId(int id) {
        //判断所有的设备类型，是否包含该id，包含则返回deviceCode值，不包含则是如原值
        for(Iterator it = typeToInfo.entrySet().iterator(); it.hasNext();){
            Map.Entry entry = (Map.Entry)it.next();
            DeviceConfig config = (DeviceConfig)entry.getValue();

            // Only configs with more than one id are mapped, and only while scanning is enabled.
            // For example, a config with primary id X and ids {11, 12} turns resolveId(12) into X.
            // HashMap iteration order is not defined, so if an id appears in two configs, which
            // one wins is not fixed.
            if(config.ids != null &&  config.ids.length >1 && isScanEnabled()) {

                for (int i = 0; i < config.ids.length; i++){
                    if(config.ids[i] == id){
                        return getDeviceCode(config.deviceType);
                    }
                }
            }
        }
        return id;
    }

    /**
     * 获取通讯工具
     */
    public static DeviceCommunicator getCommunicator(DeviceType type) {
    	DeviceConfig info = (DeviceConfig) typeToInfo.get(type);
        if (info == null) {
            return null;
        }
        // The communicator is cached on the config and lasts until clearCommunicator sets it to
        // null.
        if (info.communicator != null) {
            return info.communicator;
        }
        // Uses the static handler from init, which is null if init has not yet run.
        info.communicator = createCommunicator(type, handler);
        return info.communicator;
    }

    /**
     * 通讯器工场
     */
    private static DeviceCommunicator createCommunicator(DeviceType type, Handler handler) {
        DeviceCommunicator ret = null;
        TransportType transport = getTransport(type);
        switch (transport) {
            case BT_2:
                ret = new Bluetooth2Helper(handler);
                break;
            case BLE:
                ret = new BleHelper(handler);
                break;
            case AUDIO:
                ret = new AudioHelper(handler);
                break;
        }
        return ret;
    }

    /**
     * 获取设备对应设备连接控制器
     */
    public static DeviceWorker getWorker(DeviceType type) {
        // The communicator is fetched, and created if needed, even when a worker already exists.
        // For BT_2 and BLE it is cast to WorkerCallback below; that cast's ClassCastException is
        // not among the exceptions caught, so it would propagate.
        final DeviceCommunicator communicator = getCommunicator(type);
        DeviceWorker worker = getExistingWorker(type);
        if (worker != null) {
            return worker;
        }

        DeviceConfig info = (DeviceConfig) typeToInfo.get(type);
        if (info == null) {
            return null;
        }

        try {
            TransportType transport = getTransport(type);
            switch (transport) {
                case BT_2:
                case BLE:
                    // Workers for BT_2 and BLE need a (Handler, WorkerCallback) constructor and
                    // AUDIO workers need (Context, Handler). A workerClass without the matching
                    // public constructor ends up in the NoSuchMethodException branch.
                    info.worker = (DeviceWorker) info.workerClass.getConstructor(
                            new Class[]{Handler.class, WorkerCallback.class}).newInstance(
                            new Object[]{handler, (WorkerCallback) communicator});
                    break;
                case AUDIO:
                    info.worker = (DeviceWorker) info.workerClass.getConstructor(
                            new Class[]{Context.class, Handler.class}).newInstance(
                            new Object[]{context, handler});
                    break;
            }
        } catch (NoSuchMethodException e) {
            // Reflection failures are only printed. info.worker keeps its previous value, which is
            // null here, so callers such as openDevice see null and stop.
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

        return info.worker;
    }

    public static DeviceWorker getExistingWorker(DeviceType type) {
		DeviceConfig info = (DeviceConfig) typeToInfo.get(type);
		if (info == null) {
		    return null;
		}
		return info.worker;
	}

    /**
     * 清除连接器
     */
    public static void clearCommunicator(DeviceType type) {
    	DeviceConfig info = (DeviceConfig) typeToInfo.get(type);
        if (info == null) {
            return;
        }
        // The next getCommunicator builds a new instance.
        info.communicator = null;

    }
    /**
     * 清除连接操作
     */
    public static void clearWorker(DeviceType type){
    	DeviceConfig info = (DeviceConfig) typeToInfo.get(type);
        if (info == null) {
            return;
        }
        // The next getWorker builds a new instance through reflection.
        info.worker = null;
    }
}
