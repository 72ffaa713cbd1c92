/*
 * Runs the server-side registration of a Bluetooth device as a fixed chain of HTTP steps on one
 * background thread. The chain binds by MAC address to get a device id, uploads the MCU version,
 * uploads the Bluetooth version, then queries the bind state until it returns data. The step
 * thread sleeps on a shared monitor and runs whichever step the field step names. HTTP callbacks,
 * which do not take the monitor, advance step and call notifyWorkers, which interrupts a helper
 * thread that then takes the monitor and calls notifyAll. A step whose callbacks leave step
 * unchanged is run again on the next pass, register starts the chain, and stop ends both threads.
 */
package com.calsalio.bind.ble.api;

import android.text.TextUtils;

import com.calsalio.bind.ble.bean.BelDetailBean;
import com.calsalio.bind.ble.util.BleVersionType;
import com.calsalio.module.api.callback.IHeTHttpApi;
import com.calsalio.module.api.callback.IHttpCallback;
import com.calsalio.module.bean.BindSucessBean;
import com.calsalio.module.bean.ModuleBean;
import com.calsalio.module.callback.OnModuleRegisterListener;
import com.calsalio.module.util.Logc;

public class Ble1p8RegisterApi {

    private OnModuleRegisterListener listener;
    private BelDetailBean detailBean;
    /**
     * Device id returned by the bind step; both version uploads send it, and the bind-state step
     * sends no request while it is empty.
     */
    private String deviceId;
    private IHeTHttpApi httpApi;
    private ModuleBean moduleBean;

    private Thread stepThread = null; //用于执行步骤操作，一处时间耗时操作
    private Thread checkStateThread = null; //用于唤醒等待中的步骤线程

    /**
     * Zero-length array used only as the monitor; the step thread holds it through its whole loop
     * and lets go of it only inside wait.
     */
    private byte[] lock = new byte[0]; //线程同步的锁
    /**
     * Cleared by stop or by a non-null bind-state response; both threads leave their loops once
     * they see it false.
     */
    private boolean running = true;
    /**
     * Steps are padded toward this length: when a step ends sooner, the step thread waits the
     * remainder, though a notifyAll can cut that timed wait short.
     */
    private int minWaitMillis = 1000;//最小的等待时间
    /**
     * Each step sets both times at its start and its callbacks set the end; the difference decides
     * the padding wait, and both are zeroed after each step.
     */
    private long stepStartTime = System.currentTimeMillis();
    private long stepEndTime = System.currentTimeMillis();//由回调函数记录当前步骤的结束时间

    /**
     * Step the worker runs next; WAIT parks it until register sets BIND. Written by register and
     * by callbacks, read by the step thread on every loop pass.
     */
    private ApRegisterStep step = ApRegisterStep.WAIT;

    /**
     * Starts the step thread at once; it parks on the monitor in the WAIT step until register
     * changes the step.
     */
    public Ble1p8RegisterApi(OnModuleRegisterListener listener, IHeTHttpApi httpApi) {
        this.httpApi = httpApi;
        this.listener = listener;
        //用于执行注册的各个步骤
        stepThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // An interrupt, as sent by stop, ends the thread through the catch below, whatever
                // step it is in.
                try {
                    synchronized (lock) {
                        // Each pass runs one step; a step left unchanged by a failure or a null
                        // response is simply run again.
                        while (running) {
                            switch (step) {
                                case BIND:
                                    bind();
                                    break;
                                case SETMCUVERSION:
                                    setMcuVersion();
                                    break;
                                case SETBLEVERSION:
                                    setBleVersion();
                                    break;
                                case GETBINDSTATE:
                                    queryBindState();
                                    break;
                                case WAIT:
                                    lock.wait();
                                    break;
                                case EXIT:
                                    running = false;
                                    return;
                            }
                        }
                    }
                } catch (InterruptedException e) {

                }
            }
        });
        stepThread.start();
    }

    /**
     * 注册一个蓝牙设备
     *
     * @param moduleBean 注册的模块的bean
     */
    public void register(ModuleBean moduleBean) {
        // Reports code 23 with a status text through onRegisterError on every call, before the
        // inputs are checked.
        if (listener != null) {
            listener.onRegisterError(23, "bind dev ...");
        }

        // The step thread reads moduleBean in every step, so it is stored before step becomes BIND
        // and the workers are woken.
        if (moduleBean != null && httpApi != null) {
            this.moduleBean = moduleBean;
            step = ApRegisterStep.BIND;
            notifyWorkers();
            Logc.debug("============= onRegister=========");
        } else {
            String msg = "onRegister error,ModuleBean:" + moduleBean + " httpApi:" + httpApi;
            Logc.e(msg);
            listener.onRegisterException(1,new Exception(msg));
        }
    }

    /**
     * Uploads the MCU version from the module's BelDetailBean with the device id from bind, then
     * waits for a callback; a response moves on to SETBLEVERSION, while a failure leaves step
     * unchanged so the same upload is repeated.
     */
    private void setMcuVersion() throws InterruptedException {
        stepStartTime = System.currentTimeMillis();
        // Setting the end equal to the start means a wake-up before onComplete counts as zero
        // cost, which gives the full one-second pad.
        stepEndTime = System.currentTimeMillis();
        final int brandId = moduleBean.getBrandId();
        Object module = moduleBean.getModule();
        Logc.debug("setMcuVersion:" + module);
        if (module != null && module instanceof BelDetailBean) {
            this.detailBean = (BelDetailBean) module;
            httpApi.requestWithPort(deviceId, brandId, detailBean.getMcuVersion(), BleVersionType.MCU.ordinal(), new IHttpCallback() {
                @Override
                public void onResponse(Object o) {
                    // The guard stops a repeated response from waking the workers again once the
                    // step has already moved on.
                    if (step != ApRegisterStep.SETBLEVERSION) {
                        step = ApRegisterStep.SETBLEVERSION;
                        notifyWorkers();
                    }
                    Logc.debug("setMcuVersion.onResponse:" + o);
                }

                @Override
                public void onComplete() {
                    stepEndTime = System.currentTimeMillis();
                    notifyWorkers();
                }

                @Override
                public void onFailed(int code, Throwable throwable) {
                    Logc.e("bind.code:" + code + "," + throwable.getMessage());
                    stepEndTime = System.currentTimeMillis();
                    notifyWorkers();
                }
            });
        }

        // Releases the monitor until the helper thread calls notifyAll after one of the callbacks
        // above.
        lock.wait();
        // Example: onComplete 300 ms after the start gives a cost of 300, so the thread waits
        // another 700 ms; a cost of 1000 or more skips the extra wait.
        long stepCostMillis = stepEndTime - stepStartTime;
        if (stepCostMillis < minWaitMillis) {
            long needWaitMillis = minWaitMillis - stepCostMillis;
            if (needWaitMillis > 0) {
                lock.wait(needWaitMillis);
            }
        }

        // Zeroing marks the times as used; the next step sets them again at its start.
        stepEndTime = 0;
        stepStartTime = 0;
    }

    /**
     * Same pattern as setMcuVersion, but for the Bluetooth version; a response moves on to
     * GETBINDSTATE.
     */
    private void setBleVersion() throws InterruptedException {
        stepStartTime = System.currentTimeMillis();
        stepEndTime = System.currentTimeMillis();
        final int brandId = moduleBean.getBrandId();
        Object module = moduleBean.getModule();
        Logc.debug("setBleVersion:" + module);
        if (module != null && module instanceof BelDetailBean) {
            this.detailBean = (BelDetailBean) module;
            httpApi.requestWithPort(deviceId, brandId, detailBean.getBluetoothVersion(), BleVersionType.BLE.ordinal(), new IHttpCallback() {
                @Override
                public void onResponse(Object o) {
                    if (step != ApRegisterStep.GETBINDSTATE) {
                        step = ApRegisterStep.GETBINDSTATE;
                        notifyWorkers();
                    }
                    Logc.debug("setMcuVersion.onResponse:" + o);
                }

                @Override
                public void onComplete() {
                    stepEndTime = System.currentTimeMillis();
                    notifyWorkers();
                }

                @Override
                public void onFailed(int code, Throwable throwable) {
                    Logc.e("bind.code:" + code + "," + throwable.getMessage());
                    stepEndTime = System.currentTimeMillis();
                    notifyWorkers();
                }
            });
        }

        lock.wait();
        long stepCostMillis = stepEndTime - stepStartTime;
        if (stepCostMillis < minWaitMillis) {
            long needWaitMillis = minWaitMillis - stepCostMillis;
            if (needWaitMillis > 0) {
                lock.wait(needWaitMillis);
            }
        }

        stepEndTime = 0;
        stepStartTime = 0;
    }

    /**
     * Binds by MAC address and product id; a non-null response supplies deviceId and moves on to
     * SETMCUVERSION, while a null one is reported as an exception and, with step unchanged, the
     * bind is sent again.
     */
    private void bind() throws InterruptedException {
        stepStartTime = System.currentTimeMillis();
        stepEndTime = System.currentTimeMillis();
        String macAddr = moduleBean.getDevMacAddr();
        // Reports code 24 through onRegisterError each time the bind request is sent, retries
        // included.
        if (listener != null) {
            listener.onRegisterError(24, "bind sucess ...");
        }
        httpApi.bind(macAddr, moduleBean.getProductId(), new IHttpCallback() {
            @Override
            public void onResponse(Object o) {
                onBindSuccess((BindSucessBean) o);
            }

            public void onBindSuccess(BindSucessBean o) {
                if (o == null) {
                    listener.onRegisterException(1, new Exception("deviceId is null"));
                } else {
                    Logc.debug("bind:" + o.getDeviceId());
                    deviceId = o.getDeviceId();
                    if (step != ApRegisterStep.SETMCUVERSION) {
                        step = ApRegisterStep.SETMCUVERSION;
                        notifyWorkers();
                    }
                }
            }

            @Override
            public void onComplete() {
                stepEndTime = System.currentTimeMillis();
                notifyWorkers();
            }

            @Override
            public void onFailed(int code, Throwable throwable) {
                Logc.e("bind.code:" + code + "," + throwable.getMessage());
                stepEndTime = System.currentTimeMillis();
                notifyWorkers();
            }
        });

        lock.wait();
        long stepCostMillis = stepEndTime - stepStartTime;
        if (stepCostMillis < minWaitMillis) {
            long needWaitMillis = minWaitMillis - stepCostMillis;
            if (needWaitMillis > 0) {
                lock.wait(needWaitMillis);
            }
        }

        stepEndTime = 0;
        stepStartTime = 0;
    }

    /**
     * Polls the bind state with the device id; the first non-null response ends the chain and
     * hands the response to onRegisterSuccess, while a null or failed response leaves the step as
     * is, so the poll repeats after the pad.
     */
    private void queryBindState() throws InterruptedException {
        stepStartTime = System.currentTimeMillis();
        Logc.debug("getBindState:" + deviceId);
        if (!TextUtils.isEmpty(deviceId)) {
            httpApi.postUrl(deviceId, new IHttpCallback() {
                @Override
                public void onResponse(Object o) {
                    if (o == null) {
                        listener.onRegisterException(-1, new Exception("getBindState get null data"));
                    } else {
                        // running is cleared before the notify so the helper thread leaves its
                        // loop; its final notifyAll lets the step thread finish the pad and leave
                        // its own loop.
                        running = false;
                        step = ApRegisterStep.EXIT;
                        notifyWorkers();
                        listener.onRegisterSuccess(o);
                    }
                }

                @Override
                public void onComplete() {
                    stepEndTime = System.currentTimeMillis();
                    notifyWorkers();
                }

                @Override
                public void onFailed(int code, Throwable throwable) {
                    Logc.e("getBindState.code:" + code + "," + throwable.getMessage());
                    stepEndTime = System.currentTimeMillis();
                    notifyWorkers();
                }
            });
        }

        lock.wait();
        long stepCostMillis = stepEndTime - stepStartTime;
        if (stepCostMillis < minWaitMillis) {
            long needWaitMillis = minWaitMillis - stepCostMillis;
            if (needWaitMillis > 0) {
                lock.wait(needWaitMillis);
            }
        }
        stepEndTime = 0;
        stepStartTime = 0;
    }

    /**
     * Callbacks do not hold the monitor, so they cannot call notifyAll themselves. Instead the
     * first call starts a helper thread that loops notifyAll then wait, and each later call
     * interrupts it, which ends its wait and makes the loop notify again.
     */
    private void notifyWorkers() {
        if (checkStateThread != null) {
            checkStateThread.interrupt();
        } else {
            checkStateThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    synchronized (lock) {
                        while (running) {
                            lock.notifyAll();
                            // Rechecked after the notify so that a flag cleared meanwhile does not
                            // lead to one more wait.
                            if (!running) {
                                break;
                            }
                            try {
                                lock.wait();
                            } catch (InterruptedException e) {

                            }
                        }
                        // One last notifyAll after the loop wakes the step thread so it can see
                        // running is false and return.
                        lock.notifyAll();
                    }
                }
            }, "checkBindState-");
            checkStateThread.start();
        }
    }

    /**
     * WAIT and EXIT only steer the step loop and send no request; the loop matches constants by
     * name, so their order is not used here.
     */
    enum ApRegisterStep {
        BIND,
        GETBINDSTATE,
        SETMCUVERSION,
        SETBLEVERSION,
        WAIT,
        EXIT;
    }

    /**
     * Clears running and interrupts both threads; the step thread ends through its
     * InterruptedException catch and the helper through its loop check. The listener gets no
     * callback.
     */
    public void stop() {
        this.running = false;
        if (stepThread != null) {
            stepThread.interrupt();
        }
        if (checkStateThread != null) {
            checkStateThread.interrupt();
        }
    }

}
