/*
 * Controls a WiFi device along two paths: a local UDP link through the DeviceStateManager
 * singleton, and server requests through deviceApi. A background polling thread fetches config,
 * run and error data from the server every interval milliseconds. It parks while the controller is
 * paused (isWait) or the UDP link is up (isUdp). switchMode wakes it through a second thread that
 * calls notifyAll on the shared lock each time it is interrupted. The static delegateSets tracks
 * controllers holding a UDP keep-alive, and the shared UDP service is stopped only when the set
 * becomes empty on release.
 */
package com.calsalio.device.sdk;

import android.text.TextUtils;

import com.calsalio.basic.model.DeviceBean;
import com.calsalio.device.logic.bean.DeviceConfigBean;
import com.calsalio.device.logic.control.manager.DeviceStateManager;
import com.calsalio.device.logic.control.manager.DeviceStatusEnum;
import com.calsalio.device.logic.control.manager.ob.IDeviceObserver;
import com.calsalio.device.sdk.base.DeviceControlSDK;
import com.calsalio.device.sdk.bean.DevType;
import com.calsalio.device.sdk.bean.DeviceJsonBean;
import com.calsalio.device.sdk.bean.DeviceParamBean;
import com.calsalio.device.sdk.callback.OnSendListener;
import com.calsalio.log.Logc;
import com.calsalio.udp.wifi.utils.ByteUtils;
import com.calsalio.xml.protocol.coder.exception.EncodeException;

import java.util.HashSet;
import java.util.Set;

import rx.functions.Action1;

/**
 * 设备控制相关
 */
public class WiFiDeviceControlSDK extends DeviceControlSDK<String, DeviceParamBean> {
    /**
     * Shared by all instances; an instance joins in onUdpInit when it registers a keep-alive and
     * leaves in onRelease.
     */
    private static Set<WiFiDeviceControlSDK> delegateSets = new HashSet<>();//所有WiFi设备集合
    /**
     * Polling thread; null until startDevDataByLoopThread runs and again after onRelease.
     */
    private Thread check = null;
    /**
     * Helper thread created by the first switchMode call; interrupting it makes it notify the lock
     * once more.
     */
    private Thread wake = null;
    /**
     * Cleared only in onRelease; it ends both threads' loops and is never set back.
     */
    private boolean running = true;
    /**
     * Monitor shared by the poll and wake threads; the empty array serves only as a lock object.
     */
    private byte[] lock = new byte[0];
    /**
     * The object passed to onInit; the device-config response writes the support flags into it.
     */
    private DeviceParamBean paramBean;
    //轮询间隔
    private long interval = 5 * 1000;
    /**
     * True while paused; the poll loop parks and the UDP data callbacks drop data while it is set.
     */
    protected boolean isWait = false;

    public WiFiDeviceControlSDK(DeviceBean bean) {
        super(bean);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only when polling was started: the flag is set and the thread is woken so it notices and
        // parks.
        if (check != null) {
            isWait = true;
            switchMode();
        }
    }

    /**
     * 先尝试本地发送数据,失败则请求服务端下发
     *
     * @param cmdType
     * @param onSendListener
     */
    @Override
    protected void onSend(final String cmdType, final OnSendListener onSendListener) {
        //WiFi设备控制

        if (DeviceStateManager.getInstance().isUdp(bean.getMacAddress()) && paramBean.supportUdp) {
            // Local sending needs both the manager reporting UDP for this MAC and UDP support in
            // the config; otherwise the command goes straight to the server.
            Logc.info("小循环发送数据");
            try {
                // The user key's bytes are passed along with the command for the local send.
                DeviceStateManager.getInstance().send(cmdType, bean.getUserKey().getBytes(), bean.getMacAddress(),
                        new com.calsalio.udp.wifi.callback.OnSendListener() {
                            @Override
                            public void onSendFailed(int cmd, Object obj, Throwable e) {
                                Logc.warn("小循环发送数据 失败" + (e == null ? "null" : e.getMessage()));
                                // A local failure is reported first (-2 for EncodeException, -1
                                // otherwise), and the same listener is then handed to the server
                                // send, so the caller may hear a failure followed by the server's
                                // result. switchMode here only wakes the polling thread and leaves
                                // isUdp as is, so the thread parks again if isUdp is still true.
                                if (onSendListener != null) {
                                    if (e instanceof EncodeException) {
                                        onSendListener.onFailed(-2, e);
                                    } else {
                                        onSendListener.onFailed(-1, e);
                                    }
                                }

                                //本地发送失败需要切换至大循环
                                switchMode();

                                //数据发送至服务器
                                sendToServer(cmdType, onSendListener);

                            }

                            @Override
                            public void onSendSuccess(int cmd, Object obj) {
                                Logc.info("小循环发送数据 成功");
                                if (onSendListener != null) {
                                    onSendListener.onSucess();
                                }
                            }
                        });
            } catch (Exception se) {
                // Exceptions thrown synchronously by the local send take the same fallback, always
                // reported as -1.
                Logc.detailTagged("小循环发送数据 失败", se.toString());
                //可能发送失败
                if (onSendListener != null) {
                    onSendListener.onFailed(-1, se);
                }

                //本地发送失败需要切换至大循环
                switchMode();

                //数据发送至服务器
                sendToServer(cmdType, onSendListener);
            }
        } else {
            sendToServer(cmdType, onSendListener);
        }
    }

    /**
     * 服务端下发
     *
     * @param cmdType
     * @param onSendListener
     */
    private void sendToServer(String cmdType, OnSendListener onSendListener) {
        Logc.info("大循环发送数据");
        // The listener receives the outcome of the server request.
        deviceApi.send(bean, cmdType, onSendListener);
    }

    public void getDeviceAllData() {
        // Each server fetch is gated by its support flag; with all three flags false the call does
        // nothing.
        if (this.bean != null && this.deviceApi != null) {
            if (this.paramBean.supportConfig) {
                //获取设备配置
                this.deviceApi.getConfigFromServer(this.bean);
            }

            if (this.paramBean.supportRun) {
                //获取设备运行
                this.deviceApi.getRunFromServer(this.bean);
            }

            if (this.paramBean.supportError) {
                //获取设备故障
                this.deviceApi.getErrorFromServer(this.bean);
            }
        }
    }

    @Override
    protected boolean isDeviceAlready() {
        // Any status other than 2, the offline value used elsewhere, counts as ready.
        return bean.getOnlineStatus() != 2;
    }

    @Override
    protected void onRelease() {
        // Stop order: clear running, interrupt the wake thread so it notifies once more and exits,
        // then interrupt the polling thread, whose InterruptedException ends its loop.
        if (check != null) {
            running = false;
            if (wake != null) {
                wake.interrupt();
            }
            wake = null;
            check.interrupt();
            check = null;
        }

        // The keep-alive and observer are undone only when UDP is supported; the shared UDP
        // service stops once no controller remains in delegateSets.
        if (paramBean.supportUdp) {
            DeviceStateManager.getInstance().unRegisterKeepAlive(bean.getMacAddress());
            DeviceStateManager.getInstance().unregisterObserver(deviceObserver);
            delegateSets.remove(this);

            if (delegateSets.isEmpty()) {
                DeviceStateManager.getInstance().stopUdpService();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resuming clears the pause flag and wakes the thread; a fetch also runs right away on the
        // calling thread.
        if (check != null) {
            isWait = false;
            switchMode();
        }
        getDeviceAllData();
    }

    /**
     * 开启小循环
     */
    public void onUdpInit() {
        if (!paramBean.supportUdp) {
            return;
        }
        DeviceStateManager.getInstance().startUdpService();
        DeviceStateManager.getInstance().registerObserver(deviceObserver);

        // Only a controller with a MAC address gets a keep-alive and joins delegateSets.
        if (bean != null && !TextUtils.isEmpty(bean.getMacAddress())) {
            //开启保活
            DeviceStateManager.getInstance().registerKeepAlive(bean.getMacAddress());
            delegateSets.add(this);
        }

    }

    /**
     * Receives UDP events; each data callback is dropped when its support flag is off or the
     * controller is paused.
     */
    private IDeviceObserver deviceObserver = new IDeviceObserver() {
        @Override
        public String getTargetDeviceMacAddress() {
            if (bean == null) {
                return null;
            }
            return bean.getMacAddress();
        }

        @Override
        public void onDeviceOnlineListener(boolean isOnline, String macAddress) {
            //UDP协议
            if (!TextUtils.isEmpty(macAddress) && bean.getMacAddress().equalsIgnoreCase(macAddress)) {

                // Only state changes act: going online while not in UDP mode, or offline while in
                // it. Going online notifies the listener before setting isUdp and waking the
                // thread, which then parks. Going offline wakes it from its indefinite wait, so it
                // fetches from the server at once and resumes interval polling.
                Logc.warn("[" + macAddress + (isOnline ? "] 小循环在线" : "]小循环离线") + "===当前小循环标志:" + isUdp);
                if (isOnline) {
                    if (!isUdp) {
                        Logc.info("#### 切换成小循环");
                        if (onDeviceDataListener != null) {
                            onDeviceDataListener.onDeviceUdpOnLine();
                        }

                        isUdp = true;
                        switchMode();
                    }
                } else {
                    if (isUdp) {
                        isUdp = false;
                        Logc.info("#### 切换大循环");
                        switchMode();
                    }
                }
            }
        }

        @Override
        public void onConfigReceive(byte[] data, String json) {
            if (!paramBean.supportConfig) {
                return;
            }
            if (isWait) {
                return;
            }
            Logc.infoTagged(getClass().getSimpleName(), "onConfigReceive:" + json);
            if (onDeviceDataListener != null) {
                onDeviceDataListener.onDeviceDataRecv(DevType.DEV_CONFIG, json);
            }
        }

        @Override
        public void onRunReceive(byte[] data, String json) {
            if (!paramBean.supportRun) {
                return;
            }
            if (isWait) {
                return;
            }
            Logc.infoTagged(getClass().getSimpleName(), "onRunReceive:" + json);
            if (onDeviceDataListener != null) {
                onDeviceDataListener.onDeviceDataRecv(DevType.DEV_RUN, json);
            }

            // When the bean is marked offline, a UDP run report also triggers a run fetch from the
            // server.
            if (bean.getOnlineStatus() == DeviceStatusEnum.OFFLINE.getStatus()) {
                deviceApi.getRunFromServer(bean);
            }
        }

        @Override
        public void onErrorReceive(byte[] data, String json) {
            if (!paramBean.supportError) {
                return;
            }
            if (isWait) {
                return;
            }
            Logc.infoTagged(getClass().getSimpleName(), "onErrorReceive:" + json);
            if (onDeviceDataListener != null) {
                onDeviceDataListener.onDeviceDataRecv(DevType.DEV_ERR, json);
            }
        }

    };


    public void startDevDataByLoopThread() {
        // Starts at most one polling thread; after onRelease, running stays false, so a thread
        // started later exits at once.
        if (null == check) {
            check = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The lock is held for the whole loop; wait releases it so the wake thread
                        // can notify.
                        synchronized (lock) {
                            while (running) {
                                // Example: after UDP comes online isUdp is true, so the thread
                                // blocks here until switchMode notifies; if isUdp is still true on
                                // waking, it fetches once, then checks again after the interval.
                                if(isWait || isUdp) {
                                    //暂停或处于小循环状态时等待唤醒
                                    lock.wait();
                                }
                                getDeviceAllData();
                                // Timed wait of interval ms (5000 by default); a notify from
                                // switchMode cuts it short.
                                lock.wait(interval);
                            }
                        }
                    } catch (InterruptedException e) {
                        // An interrupt, as sent by onRelease, ends the thread.
                        e.printStackTrace();
                    }
                }
            });

            check.setName("device-thread");
            check.start();
        }
    }

    /**
     * 切换模式:小循环和大循环
     */
    protected void switchMode() {
        // Later calls only interrupt the existing wake thread; its caught InterruptedException
        // sends the loop round to notifyAll again. An interrupt that arrives while the thread is
        // not waiting stays pending and makes the next wait throw, so the signal is not lost.
        if (wake != null) {
            wake.interrupt();
        } else {
            wake = new Thread(new Runnable() {
                @Override
                public void run() {
                    synchronized (lock) {
                        while (true) {
                            // Notifies first, then checks running, so the final interrupt from
                            // onRelease also wakes the polling thread before this thread exits.
                            lock.notifyAll();
                            Logc.debug("#########switchMode# " + ByteUtils.getTimestamp());
                            if (!running) {
                                break;
                            }
                            try {
                                lock.wait();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }, "switchMode-" + ByteUtils.getTimestamp());
            wake.start();
        }

    }


    @Override
    protected void onInit(DeviceParamBean initConfig, DeviceJsonBean deviceJsonBean, boolean isProtocolLoadSucess) {
        this.paramBean = initConfig;
        // Non-positive intervals keep the 5000 ms default.
        if (initConfig.interval > 0) {
            interval = initConfig.interval;
        }

        // Polling starts before the device config is fetched, so early polls use the flags passed
        // in.
        startDevDataByLoopThread();
        deviceApi.getDeviceConfig(bean.getProductId(), new Action1<DeviceConfigBean>() {
            @Override
            public void call(DeviceConfigBean deviceConfigBean) {
                if (deviceConfigBean == null) {
                    return;
                }
                DeviceConfigBean.DevicedataBean configBean = deviceConfigBean.getDevicedata();
                if (configBean != null) {
                    // In the server config, 0 marks config, run and error data as supported, and
                    // any datatype other than 1 enables UDP; for example, datatype 1 sets
                    // supportUdp to false.
                    paramBean.supportConfig = configBean.getConfigdata() == 0;
                    paramBean.supportRun = configBean.getRundata() == 0;
                    paramBean.supportError = configBean.getErrordata() == 0;
                    paramBean.supportUdp = configBean.getDatatype() != 1;
                }
            }
        }, new Action1<Throwable>() {
            // Failures are ignored, leaving the flags as passed in.
            @Override
            public void call(Throwable throwable) {

            }
        });

        // The UDP path is set up only when the protocol loaded.
        if (isProtocolLoadSucess) {
            onUdpInit();
        }
    }
}
