/*
 * Registers a found device with the server through a small state machine on a worker thread.
 * register sets BIND and wakes the worker, and doBind sends a bind request and switches to
 * GETBINDSTATE once a deviceId arrives. queryBindState then polls the bind state until a non-null
 * response sets EXIT and reports success. The worker holds lock throughout and waits on it after
 * each request, while HTTP callbacks record endTime and call notifyWorker, whose helper thread
 * calls notifyAll under the same lock. Requests are spaced at least minIntervalMs apart, and stop
 * ends both threads by interrupting them.
 */
package com.calsalio.bind.ble.api;

import android.text.TextUtils;

import com.calsalio.module.api.net.ApiCallback;
import com.calsalio.module.api.net.DeviceBindApi;
import com.calsalio.module.bean.BindSucessBean;
import com.calsalio.module.bean.ModuleBean;
import com.calsalio.module.callback.ModuleRegisterListener;
import com.calsalio.module.util.Logc;

public class BleRegisterApi {
    private DeviceBindApi httpApi;
    private ModuleRegisterListener listener;
    private ModuleBean moduleBean;
    private String deviceId;
    private Thread workThread = null;
    private Thread notifyThread = null;
    /**
     * Zero-length array used only as the monitor shared by the worker and the notify helper.
     */
    private byte[] lock = new byte[0];
    /**
     * Keeps both the worker loop and the helper loop alive; EXIT or stop clears it.
     */
    private boolean running = true;
    private int minIntervalMs = 1000;
    /**
     * startTime and endTime bracket one request so the next one can be delayed to keep the minimum
     * spacing.
     */
    private long startTime = System.currentTimeMillis();
    private long endTime = System.currentTimeMillis();

    /**
     * Starts as WAIT, so the worker sleeps on lock until register moves it to BIND.
     */
    private ApRegisterStep step = ApRegisterStep.WAIT;

    public enum ApRegisterStep {
        BIND,
        GETBINDSTATE,
        WAIT, EXIT
    }

    public BleRegisterApi(ModuleRegisterListener listener, DeviceBindApi httpApi) {
        this.httpApi = httpApi;
        this.listener = listener;
        workThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    synchronized (lock) {
                        while (running) {
                            switch (step) {
                                case BIND: // 开始绑定，获取deviceId
                                    doBind();
                                    break;
                                case GETBINDSTATE: // 查询绑定状态
                                    queryBindState();
                                    break;
                                case WAIT:
                                    // wait releases lock, which lets the helper thread take it and
                                    // call notifyAll.
                                    lock.wait();
                                    break;
                                case EXIT:
                                    running = false;
                                    lock.notifyAll();
                                    // Wakes the helper waiting on lock; it then sees running is
                                    // false and leaves its loop.
                                    return;
                            }
                        }
                    }

                } catch (InterruptedException ex) {
                }
                return;
            }
        });

        workThread.start();

    }

    /**
     * Runs once per pass while the step is BIND, sends one bind request and waits for its
     * callback.
     */
    private void doBind() throws InterruptedException {
        startTime = System.currentTimeMillis();
        endTime = System.currentTimeMillis();
        String mac = moduleBean.getDevMacAddr();
        if (listener != null) {
            listener.onProgress(23, "get dev info...");
        }

        ApiCallback<BindSucessBean> bindCallBack = new ApiCallback<BindSucessBean>() {
            @Override
            public void onResponse(BindSucessBean data) {
                if (data == null) {
                    listener.onFailed(1, new Exception("deviceId is null"));
                    return;
                }
                deviceId = data.getDeviceId();
                if (step != ApRegisterStep.GETBINDSTATE) { //继续走到下一步（查询绑定状态）
                    step = ApRegisterStep.GETBINDSTATE;
                    notifyWorker();
                }

                if (listener != null) {
                    listener.onProgress(24, "get dev info...");
                }
            }

            @Override
            public void onComplete() {
                endTime = System.currentTimeMillis();
                notifyWorker();
            }

            @Override
            public void onFailed(int code, Throwable e) {
                // Code 100010208 is passed to the listener and returns without waking the worker.
                if (100010208 == code && listener != null && e != null) {
                    listener.onFailed(code, e);
                    return;
                }
                // Other failures are only logged and the worker is woken. The step stays BIND, so
                // the bind request is sent again after the spacing delay.
                Logc.info("bind.code:" + code + "," + e.getMessage());
                endTime = System.currentTimeMillis();
                notifyWorker();  //继续
            }
        };

        // With a QR code present, bindWithCode sends the module's type fields and bind code;
        // otherwise bindByProduct sends only the MAC and product id.
        if (!TextUtils.isEmpty(moduleBean.getQrCode())) {
            httpApi.bindWithCode(moduleBean.getBindType(), moduleBean.getDevMacAddr(),
                    moduleBean.getBrandId(), moduleBean.getDevType(),
                    moduleBean.getDevSubType(),
                    moduleBean.getProtocolVersion(), moduleBean.getBindCode(),
                    bindCallBack);
        } else {
            httpApi.bindByProduct(mac, moduleBean.getProductId(), bindCallBack);
        }
        lock.wait();
        // keep at least minIntervalMs between two requests
        long interval = endTime - startTime;
        // If a request took 300 ms the worker waits another 700 ms, and at 1200 ms it does not
        // wait. If no callback set endTime, the interval is about 0 and the full 1000 ms is
        // waited.
        if ((interval < minIntervalMs) && ((minIntervalMs - interval) > 0)) {
            lock.wait(minIntervalMs - interval);
        }
        endTime = 0;
        startTime = 0;
    }

    /**
     * Runs once per pass while the step is GETBINDSTATE, so the query repeats after each spacing
     * delay until a non-null response sets EXIT.
     */
    private void queryBindState() throws InterruptedException {
        startTime = System.currentTimeMillis();

        // With an empty deviceId no request is sent and the registration fails.
        if (!TextUtils.isEmpty(deviceId)) {
            httpApi.getBindState(deviceId, new ApiCallback() {
                @Override
                public void onComplete() {
                    endTime = System.currentTimeMillis();
                    notifyWorker();
                }

                @Override
                public void onFailed(int code, Throwable e) {
                    Logc.info("getBindState.code:" + code + "," + e.getMessage());
                    endTime = System.currentTimeMillis();
                    notifyWorker();
                }

                @Override
                public void onResponse(Object data) {
                    if (data == null) {
                        listener.onFailed(-1, new Exception("getBindState get null data"));
                        return;
                    }

                    // EXIT is set before notifying, so the worker's loop returns. The worker then
                    // clears running and wakes the helper so its loop ends too.
                    step = ApRegisterStep.EXIT;
                    notifyWorker();
                    listener.onSuccess(data);
                }
            });
        } else {
            // Setting EXIT makes the worker's next pass end the loop, since this path returns
            // without waiting.
            step = ApRegisterStep.EXIT;
            listener.onFailed(1, new Exception("deviceId is empty"));
            return;
        }
        lock.wait(); //必须等待有返回结果才能继续
        long interval = endTime - startTime;
        if ((interval < minIntervalMs) && ((minIntervalMs - interval) > 0)) {
            lock.wait(minIntervalMs - interval);
        }
        endTime = 0;
        startTime = 0;
    }


    /**
     * The first call creates a helper that calls notifyAll under lock and then waits. Later calls
     * interrupt it so it loops and notifies again. Because the helper needs lock, its notify only
     * lands while the worker sits in wait.
     */
    private void notifyWorker() {
        if (notifyThread != null) {
            notifyThread.interrupt();
        } else {
            notifyThread = new Thread(new Runnable() {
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
                            } catch (InterruptedException ex) {
                            }
                        }
                    }
                }
            }, "checkBindState-");
            notifyThread.start();

        }
    }

    /**
     * A null bean or httpApi fails with code 1 and leaves the worker in WAIT; otherwise the bean
     * is stored and binding starts.
     */
    public void register(ModuleBean bean) {
        if ((bean == null) || (httpApi == null)) {
            String msg = "onRegister error,httpApi:" + httpApi + " ModuleBean:" + bean;
            Logc.info(msg);
            listener.onFailed(1, new Exception(msg));
            return;
        }
        moduleBean = bean;
        step = ApRegisterStep.BIND;
        notifyWorker();
    }

    /**
     * The worker and the notify helper are interrupted. The worker's InterruptedException ends the
     * thread without a callback.
     */
    public void stop() {
        running = false;
        step = ApRegisterStep.EXIT;

        if (workThread != null) {
            workThread.interrupt();
        }
        if (notifyThread != null) {
            notifyThread.interrupt();
        }

    }
}
