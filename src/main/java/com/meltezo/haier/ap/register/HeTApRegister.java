/*
 * Runs device registration as a state machine on a background worker thread. register moves it
 * from WAIT to BIND; a non-empty device id from the bind request moves it to GETBINDSTATE; a
 * non-null bind-state response moves it to EXIT and reports success. Between steps the worker
 * waits on the lock object. HTTP callbacks wake it only through notifyCheckState, which drives a
 * helper thread that calls lock.notifyAll. Each request cycle waits out the remainder of
 * minWaitMillis, which paces repeated attempts.
 */
package com.meltezo.haier.ap.register;

import android.text.TextUtils;

import com.calsalio.module.api.callback.IHeTHttpApi;
import com.calsalio.module.api.callback.IHttpCallback;
import com.calsalio.module.bean.ModuleBean;
import com.calsalio.module.callback.OnModuleRegisterListener;
import com.calsalio.module.util.Logc;

public class HeTApRegister {
    private Thread workThread = null;
    private Thread checkThread = null;
    /**
     * This zero-length array serves only as the monitor that the worker and the helper thread wait
     * on and notify.
     */
    private byte[] lock = new byte[0];
    private ModuleBean moduleBean;
    /**
     * Read and written by the worker, the helper thread and the callbacks; once it is false, both
     * loops end.
     */
    private boolean running = true;

    private IHeTHttpApi httpApi;
    private int minWaitMillis = 1000;
    /**
     * Start and end of the current request; callbacks set endTime, and the worker uses the
     * difference to pad the cycle.
     */
    private long startTime = System.currentTimeMillis();
    private long endTime = System.currentTimeMillis();
    private String     deviceId;

    enum ApRegisterStep {BIND, GETBINDSTATE, WAIT, EXIT}

    private ApRegisterStep step = ApRegisterStep.WAIT;
    private OnModuleRegisterListener listener;

    public HeTApRegister(final OnModuleRegisterListener listener, IHeTHttpApi httpApi) {
        this.httpApi = httpApi;
        this.listener = listener;
        this.workThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // When the worker is interrupted while waiting, as stop does, the exception leaves
                // the loop and ends the thread.
                try {
                    synchronized (lock) {
                        while (running) {
                            switch (step) {
                                case EXIT:
                                    running = false;
                                    return;

                                case GETBINDSTATE:
                                    queryBindState();
                                    break;

                                case BIND:
                                    bind();
                                    break;

                                case WAIT:
                                    // The worker idles here until register changes step and
                                    // notifyCheckState wakes the lock; wait releases the monitor
                                    // so the helper thread can enter it.
                                    lock.wait();
                                    break;

                                default:
                                    break;
                            }

                        }
                    }
                } catch (InterruptedException e) {

                }
            }
        });

        workThread.start();
    }

    public void register(ModuleBean moduleBean) {
        if (moduleBean != null && httpApi != null) {
            this.moduleBean = moduleBean;
            // Step is set before the wake-up so that the worker reads BIND when it leaves WAIT.
            step = ApRegisterStep.BIND;
            if (listener != null) {
                listener.onRegisterError(23, "dev bindding info...");
            }
            notifyCheckState();
        } else {
            String msg = "onRegister error,ModuleBean:" + moduleBean + " httpApi:" + httpApi;
            Logc.e(msg);
            listener.onRegisterException(1, new Exception(msg));
        }
    }

    /**
     * Issues the bind request, then blocks on the lock until a callback wakes it through
     * notifyCheckState. Step stays BIND unless a non-empty device id arrives, so the worker loop
     * repeats bind after empty or failed responses.
     */
    private void bind() throws InterruptedException {
        startTime = System.currentTimeMillis();
        endTime = System.currentTimeMillis();
        String productId = String.valueOf(moduleBean.getProductId());
        String devMacAddr = moduleBean.getDevMacAddr();
        String bindCode = moduleBean.getBindCode();

        httpApi.requestUrlWithParams(productId, devMacAddr, bindCode, new IHttpCallback() {
            @Override
            public void onResponse(Object o) {
                onDeviceIdReceived((String) o);
            }

            public void onDeviceIdReceived(String devId) {
                if (TextUtils.isEmpty(devId)) {
                    listener.onRegisterException(1, new Exception("deviceId is null"));
                } else {
                    deviceId = devId;
                    // The step check means that a device id arriving again does not wake the
                    // worker a second time for the same transition.
                    if (step != ApRegisterStep.GETBINDSTATE) {
                        step = ApRegisterStep.GETBINDSTATE;
                        notifyCheckState();
                    }
                }
            }

            @Override
            public void onComplete() {
                endTime = System.currentTimeMillis();

                notifyCheckState();
            }

            @Override
            public void onFailed(int code, Throwable throwable) {
                Logc.e("bind.code:" + code + "," + throwable.getMessage());
                endTime = System.currentTimeMillis();

                notifyCheckState();
            }
        });

        //等待回调的结果
        lock.wait();
        // Pads the cycle to minWaitMillis: a callback after 300 ms leads to a further 700 ms wait,
        // while one after 1500 ms leads to none.
        long duration = endTime - startTime;
        if (duration < minWaitMillis) {
            long needWait = minWaitMillis - duration;
            if (needWait > 0) {
                lock.wait(needWait);
            }
        }
        startTime = endTime = 0;
    }

    private void queryBindState() throws InterruptedException {
        startTime = System.currentTimeMillis();
        if (!TextUtils.isEmpty(deviceId)) {

            httpApi.postUrl(deviceId, new IHttpCallback() {
                @Override
                public void onResponse(Object o) {
                    if (o == null) {
                        listener.onRegisterException(-1, new Exception("getBindState get null data"));
                    } else {
                        // running and EXIT are set before notifying, so the worker leaves its loop
                        // and the helper thread stops after its final notifyAll.
                        running = false;
                        step = ApRegisterStep.EXIT;
                        notifyCheckState();

                        if (listener != null) {
                            listener.onRegisterError(24, "dev bind sucess...");
                            listener.onRegisterSuccess(o);
                        }
                    }
                }

                @Override
                public void onComplete() {
                    endTime = System.currentTimeMillis();

                    notifyCheckState();
                }

                @Override
                public void onFailed(int code, Throwable throwable) {
                    Logc.e("getBindState.code:" + code + "," + throwable.getMessage());
                    endTime = System.currentTimeMillis();

                    notifyCheckState();
                }
            });
        }

        //等待回调的结果
        lock.wait();
        long duration = endTime - startTime;
        if (duration < minWaitMillis) {
            long needWait = minWaitMillis - duration;
            if (needWait > 0) {
                lock.wait(needWait);
            }
        }
        startTime = endTime = 0;
    }

    /**
     * The first call starts the helper thread, which notifies the lock and then waits on it. Later
     * calls interrupt that thread; its wait throws, so it loops and notifies again. Every
     * notifyAll on the lock comes from this helper thread.
     */
    private void notifyCheckState() {

        if (checkThread != null) {
            checkThread.interrupt();
            return;
        }
        checkThread = new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    while (running) {

                        lock.notifyAll();
                        if (!running) {
                            break;
                        }
                        try {
                            lock.wait();
                        } catch (InterruptedException e) {
                        }
                    }
                    lock.notifyAll();
                }
            }
        }, "checkBindState-");
        checkThread.start();
    }

    public void stop() {
        // running is cleared before the interrupts, so both threads see it false when their waits
        // break, and they leave their loops.
        this.running = false;
        if (workThread != null) {
            workThread.interrupt();
        }
        if (checkThread != null) {
            checkThread.interrupt();
        }
    }
}
