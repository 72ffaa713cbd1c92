/*
 * Drives a device bind as a chain of asynchronous server calls run one at a time on a background
 * thread. startBind stores the module data and sets state BIND. The bind thread, started in the
 * constructor, dispatches on state; each step sends one request through DeviceBindApi, or
 * BindHttpApi for registered product ids, and then waits on lock. Callbacks record endTime, move
 * state to the next step on success and call wakeCheckThread, whose helper thread notifies lock so
 * the bind thread resumes. Steps go BIND, SETMCUVERSION, SETBLEVERSION, GETBINDSTATE, then EXIT,
 * and a step whose callback reports failure keeps its state, so the loop runs it again until
 * stop().
 */
package com.calsalio.bind.ble.api;

import android.text.TextUtils;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.bind.api.http.BindHttpApi;
import com.calsalio.bind.ble.bean.BelDetailBean;
import com.calsalio.bind.ble.util.BleVersionType;
import com.calsalio.module.callback.ModuleRegisterListener;
import com.calsalio.module.api.net.ApiCallback;
import com.calsalio.module.api.net.DeviceBindApi;
import com.calsalio.module.bean.BindSucessBean;
import com.calsalio.module.bean.ModuleBean;
import com.calsalio.module.util.Logc;

import java.util.ArrayList;
import java.util.List;

public class BindController {

    /**
     * Runs the state loop for the whole life of the controller; it holds lock except while inside
     * wait().
     */
    private Thread bindThread = null;

    /**
     * Created by the first wakeCheckThread call; its only job is to call notifyAll on lock each
     * time it is interrupted, so callbacks on other threads can wake the bind thread without
     * taking lock themselves.
     */
    private Thread checkThread = null;

    /**
     * Zero-length array used only as the monitor that both threads synchronize on.
     */
    private byte[] lock = new byte[0];

    /**
     * Cleared by stop() or when binding finishes; both threads leave their loops once they see it
     * false.
     */
    private boolean running = true;

    /**
     * Minimum time one step takes: after a callback a step keeps waiting until waitMillis has
     * passed since startTime, which also spaces out repeated attempts of a failing step.
     */
    private int waitMillis = 1000;
    /**
     * Set when a step starts and again by callbacks when a request ends; each step resets both to
     * 0 before returning.
     */
    private long startTime = System.currentTimeMillis();
    private long endTime = System.currentTimeMillis();

    /**
     * Current step; callbacks on other threads write it and the bind thread reads it after each
     * wake-up.
     */
    private BindState state = BindState.WAIT;
    private DeviceBindApi api;
    private ModuleBean moduleBean;
    private BelDetailBean bleDetail;
    private String deviceId;
    private ModuleRegisterListener listener;
    /**
     * Sent by doBind only on the BindHttpApi path, so setBindId must be called before startBind
     * for product ids registered with addProductId.
     */
    private String bindId = "";
    /**
     * Shared by every controller in the process: product ids that doBind routes to
     * BindHttpApi.bindDeviceWithBindId instead of DeviceBindApi.bind.
     */
    protected static List<Integer> productIds = new ArrayList<Integer>();// 新绑定接口

    /**
     * Starts the bind thread immediately; with state WAIT it blocks in lock.wait() until startBind
     * sets a step and the check thread notifies.
     */
    public BindController(final ModuleRegisterListener listener, final DeviceBindApi api) {
        this.api = api;
        this.listener = listener;
        bindThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    synchronized (lock) {
                        while (running) {
                            switch (state) {
                                case SETMCUVERSION:
                                    doSetMcuVersion();
                                    break;
                                case SETBLEVERSION:
                                    doSetBleVersion();
                                    break;
                                case GETBINDSTATE:
                                    doGetBindState();
                                    break;
                                case BIND:
                                    doBind();
                                    break;
                                // EXIT ends the loop even when running has not been cleared.
                                case EXIT:
                                    running = false;
                                    break;
                                // WAIT is the last case, so after wait() returns control goes back
                                // to the while check and dispatches on the new state.
                                case WAIT:
                                    lock.wait();
                            }
                        }
                    }
                } catch (InterruptedException e) {
                    // interrupted by stop(): leave the loop
                }
            }
        });
        bindThread.start();
    }

    /**
     * The first call creates and starts the check thread, whose first pass notifies lock; later
     * calls interrupt it, which ends its lock.wait() and sends it round the loop to notify again.
     * The caller never blocks on lock.
     */
    private void wakeCheckThread() {
        if (null != checkThread) {
            checkThread.interrupt();
        } else {
            checkThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    synchronized (lock) {
                        while (running) {
                            // Wakes the bind thread whether it is in the WAIT case or in the
                            // wait() at the end of a step.
                            lock.notifyAll();
                            if (!running) {
                                break;
                            }
                            try {
                                lock.wait();
                            } catch (InterruptedException e) {
                                // woken by wakeCheckThread(): notify the bind thread again
                            }
                        }
                        // Last notify after running turns false, so a bind thread still waiting
                        // wakes and finds the loop condition false.
                        lock.notifyAll();
                    }
                }
            }, "checkBindState-");
            checkThread.start();
        }
    }

    /**
     * BIND, SETMCUVERSION, SETBLEVERSION and GETBINDSTATE are the steps in the order the callbacks
     * move through them; WAIT idles and EXIT stops the loop.
     */
    enum BindState {
        BIND,
        GETBINDSTATE,
        SETMCUVERSION,
        SETBLEVERSION,
        WAIT,
        EXIT;
    }


    /**
     * Needs both a ModuleBean and a DeviceBindApi; if either is null it reports failure code 1
     * instead of starting.
     */
    public void startBind(ModuleBean bindResult) {

        if (null != listener) {
            listener.onProgress(23, "bind dev ...");
        }

        if (null != bindResult && null != api) {
            this.moduleBean = bindResult;
            // State is set before the wake so the notified bind thread dispatches to doBind rather
            // than waiting again.
            state = BindState.BIND;
            wakeCheckThread();
            Logc.info("============= onRegister=========");
        } else {
            String msg = "onRegister error,ModuleBean:" + bindResult + " httpApi:" + api;
            Logc.error(msg);
            listener.onFailed(1, new Exception(msg));
        }
    }

    /**
     * Interrupting the bind thread ends its loop through the caught InterruptedException;
     * interrupting the check thread makes it re-check running and exit after a last notifyAll.
     */
    public void stop() {
        running = false;
        if (null != bindThread)
            bindThread.interrupt();
        if (null != checkThread)
            checkThread.interrupt();
    }

    public void setBindId(String bindId) {
        this.bindId = bindId;
    }

    /**
     * Sends the bind request, then releases lock in wait() until a callback wakes it. Example: if
     * the request ends 300 ms after startTime, wait is 1000 - 300 = 700 and the thread sleeps 700
     * ms more, so one attempt takes about a second at least. If state is still BIND afterwards,
     * the loop calls doBind again.
     */
    private void doBind() throws InterruptedException {
        startTime = System.currentTimeMillis();
        endTime = System.currentTimeMillis();
        String mac = moduleBean.getDevMacAddr();

        if (null != listener)
            listener.onProgress(24, "bind sucess ...");

        // Success on this path, handled in onBindResult, ends the bind directly and skips the
        // version and bind-state steps.
        if (containsProductId(moduleBean.getProductId())) {
            BindHttpApi.getInstance().bindDeviceWithBindId(String.valueOf(moduleBean.getProductId()), mac, bindId)
                    .subscribe(value -> onBindResult(value), e -> onBindError(e));
        } else {
            api.bind(mac, moduleBean.getProductId(), new ApiCallback<BindSucessBean>() {
                @Override
                public void onFailed(int code, Throwable throwable) {
                    Logc.error("bind.code:" + code + "," + throwable.getMessage());
                    endTime = System.currentTimeMillis();
                    wakeCheckThread();
                }

                @Override
                public void onResponse(final BindSucessBean value) {
                    if (null == value) {
                        listener.onFailed(1, new Exception("deviceId is null"));
                        return;
                    }

                    Logc.info("bind:" + value.getDeviceId());
                    // The device id from this response is what the version and bind-state requests
                    // send.
                    deviceId = value.getDeviceId();

                    // The guard keeps a repeated response from waking the thread again once the
                    // state has already advanced.
                    if (state != BindState.SETMCUVERSION) {
                        state = BindState.SETMCUVERSION;
                        wakeCheckThread();
                    }
                }

                @Override
                public void onComplete() {
                    endTime = System.currentTimeMillis();
                    wakeCheckThread();
                }
            });
        }
        this.lock.wait();
        long wait = waitMillis - (endTime - startTime);
        if (wait > 0) {
            lock.wait(wait);
        }
        endTime = 0;
        startTime = 0;
    }

    /**
     * Final step: a non-null response clears running, sets EXIT and passes the response data to
     * onSuccess; an empty deviceId ends the loop with failure code 1 without sending any request.
     */
    private void doGetBindState() throws InterruptedException {
        startTime = System.currentTimeMillis();
        Logc.info("getBindState:" + deviceId);
        if (!TextUtils.isEmpty(deviceId)) {
            api.getBindState(deviceId, new ApiCallback() {
                @Override
                public void onFailed(int code, Throwable throwable) {
                    Logc.error("getBindState.code:" + code + "," + throwable.getMessage());
                    endTime = System.currentTimeMillis();
                    wakeCheckThread();
                }

                @Override
                public void onResponse(Object data) {
                    if (null == data) {
                        listener.onFailed(-1, new Exception("getBindState get null data"));
                        return;
                    }
                    // running and state change before the wake so the bind thread leaves its loop
                    // instead of repeating the query.
                    running = false;
                    state = BindState.EXIT;
                    wakeCheckThread();
                    listener.onSuccess(data);
                }

                @Override
                public void onComplete() {
                    endTime = System.currentTimeMillis();
                    wakeCheckThread();
                }
            });
        } else {
            running = false;
            state = BindState.EXIT;
            wakeCheckThread();
            listener.onFailed(1, new Exception("deviceId is empty"));
            return;
        }
        this.lock.wait();

        long wait = waitMillis - (endTime - startTime);
        if (wait > 0) {
            lock.wait(wait);
        }
        endTime = 0;
        startTime = 0;
    }

    /**
     * Sends the MCU version from the module's BelDetailBean; when the module is not a
     * BelDetailBean the step is skipped by moving straight to SETBLEVERSION with no pacing wait.
     */
    private void doSetMcuVersion() throws InterruptedException {
        startTime = System.currentTimeMillis();
        endTime = System.currentTimeMillis();
        int brandId = moduleBean.getBrandId();
        Object model = moduleBean.getModule();
        Logc.info("setMcuVersion:" + model);
        if (null != model && model instanceof BelDetailBean) {
            bleDetail = (BelDetailBean) model;
            // The type argument is the ordinal of BleVersionType.MCU, so reordering that enum
            // changes the value sent.
            api.setDeviceVersion(deviceId, brandId, bleDetail.getMcuVersion(), BleVersionType.MCU.ordinal(), new ApiCallback() {
                @Override
                public void onFailed(int code, Throwable throwable) {
                    Logc.error("bind.code:" + code + "," + throwable.getMessage());
                    endTime = System.currentTimeMillis();
                    wakeCheckThread();
                }

                @Override
                public void onResponse(Object data) {
                    if (state != BindState.SETBLEVERSION) {
                        state = BindState.SETBLEVERSION;
                        wakeCheckThread();
                    }
                    Logc.info("setMcuVersion.onResponse:" + data);
                }

                @Override
                public void onComplete() {
                    endTime = System.currentTimeMillis();
                    wakeCheckThread();
                }
            });
        } else {
            state = BindState.SETBLEVERSION;
            return;
        }
        this.lock.wait();
        long wait = waitMillis - (endTime - startTime);
        if (wait > 0) {
            lock.wait(wait);
        }
        endTime = 0;
        startTime = 0;
    }

    /**
     * Same pattern as doSetMcuVersion with the Bluetooth version and BleVersionType.BLE; success,
     * or a module that is not a BelDetailBean, moves on to GETBINDSTATE.
     */
    private void doSetBleVersion() throws InterruptedException {
        startTime = System.currentTimeMillis();
        endTime = System.currentTimeMillis();

        int brandId = moduleBean.getBrandId();
        Object model = moduleBean.getModule();
        Logc.info("setBleVersion:" + model);
        if (null != model && model instanceof BelDetailBean) {
            bleDetail = (BelDetailBean) model;
            api.setDeviceVersion(deviceId, brandId, bleDetail.getBluetoothVersion(), BleVersionType.BLE.ordinal(), new ApiCallback() {
                @Override
                public void onFailed(int code, Throwable throwable) {
                    Logc.error("bind.code:" + code + "," + throwable.getMessage());
                    endTime = System.currentTimeMillis();
                    wakeCheckThread();
                }

                @Override
                public void onResponse(Object data) {
                    if (state != BindState.GETBINDSTATE) {
                        state = BindState.GETBINDSTATE;
                        wakeCheckThread();
                    }
                    Logc.info("setMcuVersion.onResponse:" + data);
                }

                @Override
                public void onComplete() {
                    endTime = System.currentTimeMillis();
                    wakeCheckThread();
                }
            });
        } else {
            state = BindState.GETBINDSTATE;
            return;
        }
        this.lock.wait();
        long wait = waitMillis - (endTime - startTime);
        if (wait > 0) {
            lock.wait(wait);
        }
        endTime = 0;
        startTime = 0;
    }

    /**
     * Success needs a non-null ApiResult that isOk and carries a BindSucessBean with a non-empty
     * device id; anything else only records endTime and wakes, so doBind runs again. The data is
     * cast to BindSucessBean, so data of another type throws ClassCastException.
     */
    private void onBindResult(ApiResult value) {
        if (null != value && value.isOk() && null != value.getData()
                && !TextUtils.isEmpty(((BindSucessBean) value.getData()).getDeviceId())) {
            running = false;
            state = BindState.EXIT;
            wakeCheckThread();
            if (null != listener)
                listener.onProgress(24, "dev bind success...");
            // The listener receives the whole ApiResult here, while the DeviceBindApi path passes
            // the bind-state response data.
            listener.onSuccess(value);
        } else {
            endTime = System.currentTimeMillis();
            wakeCheckThread();
        }
    }

    /**
     * Errors leave state at BIND, so the loop sends the bind again after the pacing wait.
     */
    private void onBindError(Throwable e) {
        Logc.error("bind.code:" + e.getMessage());
        endTime = System.currentTimeMillis();
        wakeCheckThread();
    }

    /**
     * Ignores duplicates; ids stay registered for all controllers because the list is static.
     */
    public static void addProductId(int pid) {
        if (!productIds.contains(pid)) {
            productIds.add(pid);
        }
    }

    /**
     * List.contains with an autoboxed Integer compares by value.
     */
    public static boolean containsProductId(int pid) {
        return productIds.contains(pid);
    }
}
