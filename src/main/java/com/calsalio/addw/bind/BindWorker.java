/*
 * Binds a device to the cloud on a dedicated worker thread. startBind stores the bean and switches
 * the step to BIND. bindDevice requests a device id, and once one arrives the step becomes
 * GETBINDSTATE, which polls until a non-null response ends the loop with onSuccess. Each step
 * sends its request and waits on lock; the request's callback wakes it through notifyCheckThread,
 * whose helper thread calls notifyAll on lock. stop clears running and interrupts both threads.
 */
package com.calsalio.addw.bind;

import android.text.TextUtils;

import com.calsalio.module.api.net.ApiCallback;
import com.calsalio.module.api.net.DeviceBindApi;
import com.calsalio.module.bean.BindSucessBean;
import com.calsalio.module.bean.ModuleBean;
import com.calsalio.module.callback.ModuleRegisterListener;
import com.calsalio.module.util.Logc;

import java.net.UnknownHostException;

public class BindWorker {

    /**
     * WAIT parks the worker until it is notified, BIND and GETBINDSTATE repeat their request on
     * every loop pass, and EXIT ends the loop.
     */
    enum BindStep {
        BIND, GETBINDSTATE, WAIT, EXIT
    }

    private ModuleBean moduleBean;
    private Thread bindThread = null;
    private Thread checkThread = null;
    /**
     * Zero-length array used only as the monitor: the worker thread holds it for its whole loop
     * and gives it up only inside wait, so the check thread can enter and call notifyAll only at
     * those moments.
     */
    private byte[] lock = new byte[0];

    private boolean running = true;
    /**
     * When a reply comes back sooner than this, the worker waits out the rest, so fast failures
     * are retried roughly once per second instead of in a tight loop.
     */
    private int retryIntervalMs = 1000;

    /**
     * Set at request start and in the callbacks; their difference is the request's duration, used
     * to size the padding wait. Both are reset to 0 after each attempt.
     */
    private long startTimeMs = System.currentTimeMillis();
    private long endTimeMs = System.currentTimeMillis();
    private ModuleRegisterListener listener;
    private BindStep bindStep = BindStep.WAIT;
    private String deviceId;

    /**
     * Counts UnknownHostException failures and is reported as the progress text with code 25;
     * reset by a bind response and by startBind.
     */
    private int unknownHostCount = 0;
    private DeviceBindApi httpApi;

    public BindWorker(ModuleRegisterListener moduleRegisterListener, DeviceBindApi mCloudHelper) {
        this.httpApi = mCloudHelper;
        this.listener = moduleRegisterListener;
        // The worker starts here in WAIT and sleeps on lock until startBind changes the step and
        // wakes it.
        bindThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // An interrupt during any wait, as sent by stop, ends the thread through the empty
                // catch below.
                try {
                    synchronized (lock) {
                        while (running) {
                            switch (bindStep) {
                                case WAIT:
                                    lock.wait();
                                    // continue re-reads bindStep after every wake or finished
                                    // step, so a step changed by a callback takes effect on the
                                    // next pass.
                                    continue;
                                case BIND:
                                    bindDevice();
                                    continue;
                                case GETBINDSTATE:
                                    queryBindState();
                                    continue;
                                case EXIT:
                                    running = false;
                                    // This break leaves only the switch; the break after the
                                    // switch then leaves the while loop.
                                    break;
                                default:
                                    continue;
                            }
                            break;
                        }
                    }
                } catch (InterruptedException ex) {
                }
            }
        });
        bindThread.start();
    }

    /**
     * Sends one bind request, blocks until a callback wakes it, then pads a short attempt.
     * Example: a reply after 300 ms leads to a further wait of up to 700 ms. The step stays BIND
     * unless a device id arrives, so the loop sends the request again.
     */
    private void bindDevice() throws InterruptedException {
        startTimeMs = System.currentTimeMillis();
        // endTimeMs starts equal to startTimeMs, so the measured duration is 0 if no callback has
        // set it yet.
        endTimeMs = System.currentTimeMillis();
        int productId = moduleBean.getProductId();
        String devMacAddr = moduleBean.getDevMacAddr();
        Logc.info("start Bind devMacAdd:" + devMacAddr + "," + productId);
        httpApi.bind(devMacAddr, productId, new ApiCallback<BindSucessBean>() {
            @Override
            public void onResponse(BindSucessBean bindSucessBean) {
                Logc.info("Bind onResponse:" + bindSucessBean);
                unknownHostCount = 0;
                // An empty device id is reported as failure 1 but leaves the step at BIND.
                if (TextUtils.isEmpty(bindSucessBean.getDeviceId())) {
                    listener.onFailed(1, new Exception("deviceId is null"));
                } else {
                    deviceId = bindSucessBean.getDeviceId();
                    // Skips the extra wake-up when the step is already GETBINDSTATE; onComplete
                    // still wakes the worker.
                    if (bindStep != BindStep.GETBINDSTATE) {
                        bindStep = BindStep.GETBINDSTATE;
                        notifyCheckThread();
                    }
                }
            }

            @Override
            public void onComplete() {
                endTimeMs = System.currentTimeMillis();
                notifyCheckThread();
            }

            @Override
            public void onFailed(int i, Throwable throwable) {
                Logc.error("Bind onFailed ：" + throwable);
                // Unknown-host errors are counted and sent as progress 25, other errors as
                // progress -1000 with the message; neither one ends binding.
                if (throwable instanceof UnknownHostException) {
                    unknownHostCount++;
                    if (listener != null)
                        listener.onProgress(25, String.valueOf(unknownHostCount));
                } else {
                    listener.onProgress(-1000, throwable.getMessage());
                }
                Logc.error("bind.code:" + i + "," + throwable.getMessage());
                endTimeMs = System.currentTimeMillis();
                notifyCheckThread();
            }
        });
        lock.wait();
        long deltaTimeMe = endTimeMs - startTimeMs;
        if (deltaTimeMe < retryIntervalMs) {
            long waitTime = retryIntervalMs - deltaTimeMe;
            if (waitTime > 0)
                lock.wait(waitTime);
        }

        endTimeMs = 0;
        startTimeMs = 0;
    }

    /**
     * Polls the bind state for deviceId using the same wait-and-pad pattern as bindDevice. A null
     * response is reported as failure -1 and polling goes on. A non-null one sets EXIT, reports
     * progress 24 and passes the data to onSuccess. Without a deviceId no request is sent.
     */
    private void queryBindState() throws InterruptedException {
        startTimeMs = System.currentTimeMillis();
        if (!TextUtils.isEmpty(deviceId)) {
            httpApi.getBindState(deviceId, new ApiCallback() {
                @Override
                public void onComplete() {
                    Logc.info("getBindState onComplete");
                    endTimeMs = System.currentTimeMillis();
                    notifyCheckThread();
                }

                @Override
                public void onFailed(int code, Throwable e) {
                    Logc.error("getBindState.code:" + code + "," + e.getMessage());
                    endTimeMs = System.currentTimeMillis();
                    notifyCheckThread();
                }


                @Override
                public void onResponse(Object data) {
                    Logc.info("getBindState onResponse");
                    if (data == null) {
                        listener.onFailed(-1, new Exception("getBindState get null data"));
                    } else {

                        // running is cleared here as well as by the EXIT step, so the check thread
                        // also leaves its loop on this wake-up.
                        running = false;
                        bindStep = BindStep.EXIT;
                        notifyCheckThread();
                        if (listener != null)
                            listener.onProgress(24, "dev bind sucess...");
                        listener.onSuccess(data);
                    }
                }
            });
        }
        lock.wait();
        long deltaTimeMe = endTimeMs - startTimeMs;
        if (deltaTimeMe < retryIntervalMs) {
            long waitTime = retryIntervalMs - deltaTimeMe;
            if (waitTime > 0)
                lock.wait(waitTime);
        }
        endTimeMs = 0;
        startTimeMs = 0;
    }

    /**
     * The first call starts the check thread, which calls notifyAll and then waits. Later calls
     * interrupt it, so it loops and calls notifyAll again. This lets callbacks on other threads
     * wake the worker without holding lock themselves.
     */
    private void notifyCheckThread() {
        if (checkThread != null) {
            checkThread.interrupt();
        } else {
            checkThread = new Thread(new Runnable() {
                public void run() {
                    synchronized (lock) {
                        while (running) {
                            lock.notifyAll();
                            if (running)
                                try {
                                    lock.wait();
                                } catch (InterruptedException ex) {
                                }
                            else
                                break;
                        }
                        // This last notifyAll, sent after running is cleared, wakes the worker so
                        // it can see the change and leave its loop.
                        lock.notifyAll();
                    }
                }
            }, "checkBindState-");
            checkThread.start();
        }
    }

    /**
     * A null bean or API is reported as failure 1 at once; otherwise progress 23 is sent and the
     * worker is woken to run BIND.
     */
    public void startBind(ModuleBean bean) {
        unknownHostCount = 0;
        if (bean == null || httpApi == null) {
            String errorMsg = "onRegister error,ModuleBean:" + bean
                    + " httpApi:" + httpApi;
            Logc.error(errorMsg);
            listener.onFailed(1, new Exception(errorMsg));
        } else {
            this.moduleBean = bean;
            bindStep = BindStep.BIND;
            if (listener != null)
                listener.onProgress(23, "dev bindding info...");
            notifyCheckThread();
        }
    }

    public void stop() {
        running = false;
        if (null != bindThread)
            bindThread.interrupt();
        if (null != checkThread)
            checkThread.interrupt();
    }
}
