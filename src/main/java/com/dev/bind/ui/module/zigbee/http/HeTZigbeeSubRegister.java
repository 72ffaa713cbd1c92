/*
 * Drives a Zigbee sub-device bind through a small state machine run on a worker thread that the
 * constructor starts. onRegister() validates the module data, records the device id, product id
 * and the sub-devices already known, then moves the step from WAIT to CONFSET and wakes the
 * worker. In CONFSET the worker sends a bind-on request; a response switches to GETDEVS, where it
 * polls the full device list at most once per pollInterval until isBindSuccess sees a new or
 * re-bound sub-device. It then exits, and a bind-off request is sent whose completion reports
 * onSuccess with the polled list. The worker blocks on lock, and HTTP callbacks resume it only
 * through wakeWorker().
 */
package com.dev.bind.ui.module.zigbee.http;

import android.text.TextUtils;

import com.dev.bind.ui.module.zigbee.ZigbeeTester;
import com.dev.bind.ui.module.zigbee.bean.ZigbeeSubBean;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.bind.bean.device.DevProductBean;
import com.calsalio.module.api.callback.IHeTHttpApi;
import com.calsalio.module.api.callback.IHttpCallback;
import com.calsalio.module.bean.ModuleBean;
import com.calsalio.module.callback.ModuleRegisterListener;
import com.calsalio.module.util.Logc;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

public class HeTZigbeeSubRegister{
    private IHeTHttpApi httpApi;
    private ModuleRegisterListener listener;
    private String deviceId;
    private Thread worker = null;
    private Thread wakeThread = null;
    /**
     * Zero-length array used only as the monitor that the worker waits on and the wake helper
     * notifies through.
     */
    private byte[] lock = new byte[0];
    private boolean running = true;
    /**
     * Minimum gap in ms from the start of one request to the start of the next; sendBind and
     * queryBindState wait out the rest after a fast reply.
     */
    private int pollInterval = 1000;
    private long startTime = System.currentTimeMillis();
    private long endTime = System.currentTimeMillis();
    private List<DeviceBean> devices;
    private int productId;

    /**
     * Written by onRegister and HTTP callbacks and read by the worker after each wake; WAIT and
     * any unhandled value park the worker until it is woken.
     */
    private ApRegisterStep step = ApRegisterStep.WAIT;
    enum ApRegisterStep {
        CONFSET,
        GETDEVS,
        WAIT,
        EXIT,
    }

    /**
     * Counts bind requests that failed with UnknownHostException; reset by onRegister and by any
     * bind response, and reported through onProgress(25, count).
     */
    private int failCount = 0;

    public HeTZigbeeSubRegister(ModuleRegisterListener onRegisterListener, IHeTHttpApi deviceHttpApi_) {
        httpApi = deviceHttpApi_;
        this.listener = onRegisterListener;
        worker = new Thread(new Runnable() {

            @Override
            public void run() {
                // The worker holds lock for its whole life and releases it only inside wait calls,
                // which is when the wake helper can enter and notify it.
                try {
                    synchronized (lock) {
                        while (running) {
                            switch (step) {
                                case CONFSET:
                                    sendBind();
                                    break;
                                case GETDEVS:
                                    queryBindState();
                                    break;
                                case EXIT:
                                    running = false;
                                    return;
                                case WAIT:
                                default:
                                    lock.wait();
                                    break;
                            }
                        }
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
        worker.start();
    }



    public void onRegister(ModuleBean moduleBean) {
        failCount = 0;
        if (moduleBean != null && httpApi != null) {
            Object object;
            object = moduleBean.getArgs();
            if (object == null) {
                listener.onFailed(1, new Exception("getArgs is null"));
                return;
            }
            //--  ProductId
            Object data = moduleBean.getData();
            // Optional: when the data is not a DevProductBean, productId keeps its previous value,
            // 0 on a new instance, and that value goes into the typ field.
            if (data != null && data instanceof DevProductBean) {
                DevProductBean bean = (DevProductBean) moduleBean.getData();
                if (bean != null) {
                    productId = bean.getProductId();
                }
            }

            // Each failed check reports through onFailed and returns without changing step, so the
            // worker stays parked: null args give code 1, a wrong args type code 2, a missing
            // device or device id code 1.
            if (!(object instanceof ZigbeeSubBean)) {
                listener.onFailed(2, new Exception("getArgs CASTERROR"));
                return;
            }
            ZigbeeSubBean zsb = (ZigbeeSubBean) object;
            DeviceBean device = zsb.getDevice();
            if (device == null || TextUtils.isEmpty(device.getDeviceId())) {
                listener.onFailed(1, new Exception("device is null"));
                return;
            }
            deviceId = device.getDeviceId();
            // Sub-devices known before binding; isBindSuccess compares each poll result against
            // this list.
            devices = zsb.getZigbeeSubDevs();

            //------ 进入下个状态  CONFSET;
            step = ApRegisterStep.CONFSET;
            if (listener != null) listener.onProgress(23, "dev bindding info...");
            wakeWorker();

        } else {
            String msg = "onRegister error,ModuleBean:" + moduleBean + " httpApi:" + httpApi;
            Logc.e(msg);
            listener.onFailed(1, new Exception(msg));
        }
    }

    /**
     * 发送配网指令
     *
     * @throws InterruptedException
     */
    private void sendBind() throws InterruptedException {
        // Both stamps start at now, so if the worker wakes before a callback records endTime, the
        // measured duration is near zero and the full pollInterval is waited below.
        startTime = System.currentTimeMillis();
        endTime = System.currentTimeMillis();

        // bdb:bind on=1 or off=0
        String jsonParams = "{\"zg\":{\"bdb\":1,\"mnu\":525,\"typ\":" + productId + ",\"pro\":1,\"cmd\":1}}";
        httpApi.requestUrlWithParam(deviceId, jsonParams, new IHttpCallback<String>() {
            @Override
            public void onResponse(String object) {
                // A successful reply clears failures and moves to GETDEVS once; the check keeps a
                // repeated reply from waking the worker again.
                failCount = 0;
                if (step != ApRegisterStep.GETDEVS) {
                    step = ApRegisterStep.GETDEVS;
                    wakeWorker();
                }
            }

            @Override
            public void onComplete() {
                endTime = System.currentTimeMillis();
                wakeWorker();
            }

            @Override
            public void onFailed(int code, Throwable cause) {
                //判断网络状态是否异常
                if (cause instanceof UnknownHostException) {
                    // Only unknown-host failures are counted, and other failures just log; either
                    // way step stays CONFSET, so the worker sends the bind request again after the
                    // padding wait.
                    failCount++;
                    if (listener != null)
                        listener.onProgress(25, String.valueOf(failCount));
                }
                Logc.e("bind.code:" + code + "," + cause.getMessage());
                endTime = System.currentTimeMillis();
                wakeWorker();
            }
        });
        lock.wait();
        long waitTime = endTime - startTime;
        // Pads each round to pollInterval: a request that took 300 ms leaves 1000 - 300 = 700 ms
        // of timed wait, while one that took 1200 ms goes on at once.
        if (waitTime < pollInterval) {
            waitTime = pollInterval - waitTime;
            if (waitTime > 0) {
                lock.wait(waitTime);
            }
        }
        endTime = 0;//complete time
        startTime = 0;//start time
    }

    //-- unbind
    private void sendUnbind(final Object result) {
        // Sends the same command with bdb set to 0 without blocking the worker; onSuccess is
        // reported from this request's onComplete with the poll result passed in, and its failure
        // callback only logs.
        startTime = System.currentTimeMillis();
        endTime = System.currentTimeMillis();

        // bdb:bind on=1 or off=0
        String jsonParams = "{\"zg\":{\"bdb\":0,\"mnu\":525,\"typ\":" + productId + ",\"pro\":1,\"cmd\":1}}";

        httpApi.requestUrlWithParam(deviceId, jsonParams, new IHttpCallback<String>() {
            @Override
            public void onResponse(String object) {
            }

            @Override
            public void onComplete() {
                if (listener != null) listener.onSuccess(result);
            }

            @Override
            public void onFailed(int code, Throwable cause) {
                Logc.e("bind.code:" + code + "," + cause.getMessage());

            }
        });
    }

    /**
     * 获取配网状态
     *
     * @throws InterruptedException
     */
    private void queryBindState() throws InterruptedException {
        // Only startTime is set here; endTime keeps whatever the previous round's reset left in it
        // until this request's onComplete or onFailed writes it.
        startTime = System.currentTimeMillis();
        httpApi.requestAll(new IHttpCallback<Object>() {
            @Override
            public void onResponse(Object object) {
                if (object == null) {
                    // A null list reports onFailed(-1) but leaves step at GETDEVS, so polling
                    // continues on the next round.
                    listener.onFailed(-1, new Exception("getBindState get null data"));
                    return;
                }
                boolean isSuccess = isBindSuccess(object);//对状态进行判断
                if (isSuccess) {
                    // Clears running and sets EXIT before waking, so the worker leaves its loop
                    // after this round and the wake helper ends too.
                    running = false;
                    step = ApRegisterStep.EXIT;
                    wakeWorker();
                    if (listener != null) listener.onProgress(24, "dev bind sucess...");

                    sendUnbind(object);
                }
            }

            @Override
            public void onComplete() {
                endTime = System.currentTimeMillis();
                wakeWorker();
            }

            @Override
            public void onFailed(int code, Throwable cause) {
                Logc.e("getBindState.code:" + code + "," + cause.getMessage());
                endTime = System.currentTimeMillis();
                wakeWorker();
            }
        });
        lock.wait();
        long waitTime = endTime - startTime;
        if (waitTime < pollInterval) {
            waitTime = pollInterval - waitTime;
            if (waitTime > 0) {
                lock.wait(waitTime);
            }
        }
        endTime = 0;//complete time
        startTime = 0;//start time
    }

    /**
     * Callbacks never take the lock themselves. The first call starts a helper thread that takes
     * the lock once the worker waits, notifies it, and waits again. Later calls interrupt that
     * helper so it notifies once more. When it is woken and running is false, the helper notifies
     * once more and exits.
     */
    private void wakeWorker() {
        if (wakeThread != null) {
            wakeThread.interrupt();
        } else {
            wakeThread = new Thread(new Runnable() {

                @Override
                public void run() {
                    synchronized (lock) {
                        while (running) {
                            lock.notifyAll();
                            if (running) {
                                try {
                                    lock.wait();
                                } catch (InterruptedException e) {
                                }
                            } else {
                                break;
                            }
                        }
                        lock.notifyAll();
                    }
                }
            }, "getDevs-wake-");
            wakeThread.start();
        }
    }

    public void cancel() {
        // Cleared before the interrupts so both threads, once woken, find it false and end instead
        // of waiting again.
        running = false;
        if (worker != null) worker.interrupt();
        if (wakeThread != null) wakeThread.interrupt();
    }

    private boolean isBindSuccess(Object object) {
        if (object == null) return false;

        // Only a List result is judged; any other type, an empty list or a list with no device of
        // module id 190 counts as not bound.
        if (object instanceof List) {
            List<DeviceBean> devs_ = (List<DeviceBean>) object;
            if (devs_.isEmpty()) return false;

            //--  zigbee
            List<DeviceBean> zigbeeDevs = new ArrayList<>();
            for (DeviceBean dev : devs_) {
                if (dev.getModuleId() == 190) {
                    zigbeeDevs.add(dev);
                }
            }

            ZigbeeTester.test(devices, zigbeeDevs);

            if (zigbeeDevs.isEmpty()) return false;

            // With no sub-devices known beforehand, any module-190 device means a bind happened.
            if (devices.isEmpty() && !zigbeeDevs.isEmpty()) return true;

            // More such devices than before means one was added, for example 3 polled against 2
            // known; fewer than before falls through to false.
            if (!devices.isEmpty() && !zigbeeDevs.isEmpty() && zigbeeDevs.size() > devices.size()) return true;

            // Equal counts need a device id match, ignoring case, whose polled bind time sorts
            // after the known one; compareTo is lexicographic, so times order correctly only when
            // both strings share one sortable format.
            if (!devices.isEmpty() && !zigbeeDevs.isEmpty() && zigbeeDevs.size() == devices.size()) {
                // same count: a known device with a newer bind time counts as bound
                for (DeviceBean bean : devices) {
                    String macNo = bean.getDeviceId();
                    String date = bean.getBindTime();
                    for (DeviceBean bean2 : zigbeeDevs) {
                        String macNo2 = bean2.getDeviceId();
                        String date2 = bean2.getBindTime();
                        if (macNo.equalsIgnoreCase(macNo2) && date2.compareTo(date) > 0) return true;
                    }
                }

                return false; //绑定前后的设备列表无变化
            }
        }

        return false;
    }
}
