/*
 * Runs a device binding flow on a background worker thread. After register supplies a ModuleBean,
 * the worker repeats the bind request until it yields a device id, then polls the bind-state
 * request with that id until it returns data, reporting progress, errors and success to the
 * OnModuleRegisterListener. The worker and a helper thread share the lock monitor and the step,
 * running, startTime and endTime fields. Callers and HTTP callbacks do not hold the monitor, so
 * they call wakeCheckBindStateThread, whose helper thread turns each interrupt into a notifyAll.
 */
package com.calsalio.ap.sdk.register;

import android.text.TextUtils;

import com.calsalio.module.api.callback.IHeTHttpApi;
import com.calsalio.module.api.callback.IHttpCallback;
import com.calsalio.module.bean.ModuleBean;
import com.calsalio.module.callback.OnModuleRegisterListener;
import com.calsalio.module.util.Logc;

import java.net.UnknownHostException;

public class HeTApRegister {

    /**
     * Zero-length array used only as the monitor for wait and notifyAll between the worker and the
     * helper thread.
     */
    private byte[] lock;

    private OnModuleRegisterListener listener;

    private IHeTHttpApi httpApi;

    private Thread registerThread = null;
    private Thread checkBindStateThread = null;

    private boolean running;

    /**
     * Minimum time from the start of one request to the start of the next; shorter requests are
     * padded with a timed wait.
     */
    private int minIntervalMs = 1000;

    /**
     * startTime is set when a request is sent and endTime when its callback finishes; their
     * difference drives the pacing, and both are reset to 0 after each step.
     */
    private long startTime, endTime;

    private ModuleBean moduleBean;

    private ApRegisterStep step;

    private String deviceId;//绑定接口返回的设备id，用于查询绑定结果

    /**
     * Unknown-host failures of the bind request, reported to the listener with code 25; reset by
     * register and by any device-id response.
     */
    private int unknownHostCount;

    /**
     * WAIT parks the worker on the monitor, BIND and GETBINDSTATE run one paced request per pass,
     * and EXIT ends the thread.
     */
    enum ApRegisterStep {
        BIND,//调用绑定
        GETBINDSTATE,//查询绑定结果
        WAIT,//等待
        EXIT//退出
    }

    public HeTApRegister(final OnModuleRegisterListener listener, IHeTHttpApi httpApi) {
        lock = new byte[0];
        running = true;
        startTime = System.currentTimeMillis();
        endTime = System.currentTimeMillis();
        step = ApRegisterStep.WAIT;
        this.unknownHostCount = 0;

        this.httpApi = httpApi;
        this.listener = listener;

        // The worker holds the monitor for its whole life and releases it only inside lock.wait,
        // so the helper thread can take it only while the worker is waiting.
        registerThread = new Thread(new Runnable() {

            @Override
            public void run() {

                try {
                    synchronized (lock) {
                        while (running) {
                            // A step that is not changed repeats: BIND is sent again on each pass
                            // until a device id arrives, and GETBINDSTATE is polled until a
                            // response carries data.
                            switch (step) {
                                case BIND:
                                    bind();
                                    break;
                                case GETBINDSTATE:
                                    queryBindState();
                                    break;
                                case WAIT:
                                    // The initial state; the worker sleeps here until register
                                    // sets BIND and the helper notifies.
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
        registerThread.start();
    }


    /**
     * 注册
     */
    public void register(ModuleBean moduleBean) {
        unknownHostCount = 0;
        //判断参数的正确性
        if (moduleBean != null && httpApi != null) {

            this.moduleBean = moduleBean;
            // Set before the wake-up so the worker, once notified out of WAIT, sees BIND on its
            // next switch.
            this.step = ApRegisterStep.BIND;

            if (listener != null) {
                listener.onRegisterError(23, "dev bindding info...");
            }
            // The first call creates and starts the helper thread, whose first notifyAll releases
            // the worker from WAIT.
            wakeCheckBindStateThread();
        } else {
            String error = "onRegister error,ModuleBean:" + moduleBean + " httpApi:" + httpApi;
            Logc.e(error);
            // A missing bean or API is reported with code 1, and the worker stays in WAIT.
            listener.onRegisterException(1, new Exception(error));
        }

    }

    /**
     * 调用绑定
     */
    private void bind() throws InterruptedException {
        // Both times start equal, so if the worker is woken before a callback sets endTime, the
        // measured duration is about zero and the full interval is waited.
        startTime = System.currentTimeMillis();
        endTime = System.currentTimeMillis();

        String key = String.valueOf(moduleBean.getProductId());
        String mac = moduleBean.getDevMacAddr();
        String code = moduleBean.getBindCode();

        //调用绑定
        httpApi.requestUrlWithParams(key, mac, code, new IHttpCallback() {
            @Override
            public void onResponse(Object json) {
                onDeviceIdResult((String) json);
            }

            public void onDeviceIdResult(String deviceId) {
                unknownHostCount = 0;
                // An empty id leaves step at BIND, so the worker sends the bind request again on
                // its next pass.
                if (TextUtils.isEmpty(deviceId)) {
                    listener.onRegisterException(1, new Exception("deviceId is null"));
                } else {
                    HeTApRegister.this.deviceId = deviceId;
                    if (step != ApRegisterStep.GETBINDSTATE) {
                        step = ApRegisterStep.GETBINDSTATE;
                        wakeCheckBindStateThread();
                    }
                }
            }

            @Override
            public void onComplete() {
                endTime = System.currentTimeMillis();
                wakeCheckBindStateThread();
            }

            @Override
            public void onFailed(int code, Throwable msg) {
                //判断是无网络连接失败还是服务端的失败
                boolean socketException = msg instanceof UnknownHostException;
                // Only unknown-host failures are counted and reported; other failures are just
                // logged, and step stays BIND, so the request is retried.
                if (socketException) {
                    unknownHostCount++;
                    if (listener != null) {
                        listener.onRegisterError(25, String.valueOf(unknownHostCount));
                    }
                }
                Logc.e("bind.code:" + code + "," + msg.getMessage());
                endTime = System.currentTimeMillis();
                wakeCheckBindStateThread();
            }
        });
        // Releases the monitor and blocks until the helper notifies, which a callback triggers
        // through wakeCheckBindStateThread.
        lock.wait();
        //控制接口调用的频率
        long stepTime = endTime - startTime;
        // Example: a request finishing 300 ms after startTime gives stepTime 300, so the worker
        // waits a further 700 ms; one taking 1000 ms or more is followed at once by the next pass.
        if (stepTime < minIntervalMs) {
            stepTime = minIntervalMs - stepTime;
            long n = stepTime;
            if (n > 0) {
                lock.wait(stepTime);
            }
        }
        endTime = 0;
        startTime = 0;
    }

    /**
     * 查询绑定结果
     */
    private void queryBindState() throws InterruptedException {
        startTime = System.currentTimeMillis();

        // deviceId is filled by a non-empty bind response before step becomes GETBINDSTATE;
        // without it no request is sent and the worker only waits.
        if (!TextUtils.isEmpty(deviceId)) {
            httpApi.postUrl(deviceId, new IHttpCallback() {

                @Override
                public void onResponse(Object json) {
                    // A null payload is reported with code -1, and polling continues on the next
                    // pass.
                    if (json == null) {
                        listener.onRegisterException(-1, new Exception("getBindState get null data"));
                    } else {
                        // Clearing running before the wake-up lets the worker leave its loop after
                        // its pacing wait and lets the helper exit; the listener then gets
                        // progress code 24 followed by onRegisterSuccess with the payload.
                        running = false;
                        step = ApRegisterStep.EXIT;
                        wakeCheckBindStateThread();
                        if (listener != null) {
                            listener.onRegisterError(24, "dev bind sucess...");
                        }
                        listener.onRegisterSuccess(json);
                    }

                }

                @Override
                public void onComplete() {
                    endTime = System.currentTimeMillis();
                    wakeCheckBindStateThread();
                }

                @Override
                public void onFailed(int code, Throwable t) {
                    Logc.e("getBindState.code:" + code + "," + t.getMessage());
                    endTime = System.currentTimeMillis();
                    wakeCheckBindStateThread();
                }
            });

        }

        lock.wait();
        //控制接口调用的频率
        long stepTimes = endTime - startTime;
        if (stepTimes < minIntervalMs) {
            stepTimes = minIntervalMs - stepTimes;
            long n = stepTimes;
            if (n > 0) {
                lock.wait(stepTimes);
            }
        }
        endTime = 0;
        startTime = 0;
    }


    /**
     * 释放锁，唤醒注册线程
     */
    private void wakeCheckBindStateThread() {
        // Once the helper exists, an interrupt breaks it out of lock.wait; it catches the
        // exception, loops and calls notifyAll again, which wakes the worker.
        if (checkBindStateThread != null) {
            checkBindStateThread.interrupt();
        } else {
            checkBindStateThread = new Thread(new Runnable() {

                @Override
                public void run() {
                    // notifyAll can only be called by a thread holding the monitor, which is why
                    // wake-ups are routed through this thread rather than made by callers
                    // directly.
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
                        // This last notifyAll, after running turns false, releases a worker that
                        // is still waiting so it can see the cleared flag.
                        lock.notifyAll();
                    }
                }
            }, "checkBindState-");
            checkBindStateThread.start();
        }
    }

    /**
     * 停止注册
     */
    public void stop() {
        // Interrupting the worker makes its pending wait throw, which ends its thread; the helper
        // sees running false after its interrupt and exits.
        running = false;
        if (registerThread != null) {
            registerThread.interrupt();
        }
        if (checkBindStateThread != null) {
            checkBindStateThread.interrupt();
        }
    }
}
