/*
 * Drives device registration with the cloud as a small state machine run by one worker thread.
 * GaltedexGatewayApi calls register after its gateway bind succeeds, and register sets the step to
 * BIND. The worker then sends the bind request and waits on the shared lock until a callback wakes
 * it. Once a device id arrives it switches to GETBINDSTATE and polls the bind state until a
 * non-null reply reports success and moves to EXIT. Each request cycle lasts at least pollInterval
 * milliseconds, so failed steps repeat no faster than that, and stop closes the gateway listener
 * and interrupts both threads.
 */
package com.galtedex.sdk.api;

import android.text.TextUtils;

import com.calsalio.module.api.callback.IHeTHttpApi;
import com.calsalio.module.api.callback.IHttpCallback;
import com.calsalio.module.api.net.StreamWriter;
import com.calsalio.module.bean.BindSucessBean;
import com.calsalio.module.bean.ModuleBean;
import com.calsalio.module.callback.ModuleRegisterListener;
import com.calsalio.module.util.Logc;

public class GaltedexRegisterApi {

    private ModuleBean moduleBean;
    private IHeTHttpApi httpApi;
    private ModuleRegisterListener listener;
    private GaltedexGatewayApi gatewayApi;
    private String deviceId;

    private Thread listenerThread = null;
    private Thread checkThread = null;
    /**
     * A zero-length array used only as the monitor. The worker holds it except while waiting, so
     * callbacks wake the worker through startCheckThread instead of notifying it themselves.
     */
    private byte[] lock = new byte[0];
    private boolean running = true;
    /**
     * The minimum length, in milliseconds, of one bind or query cycle, counting the request's own
     * time.
     */
    private int pollInterval = 1000;
    private long bindStartTime = System.currentTimeMillis();
    private long bindEndTime = System.currentTimeMillis();
    private ApRegisterStep step;

    public GaltedexRegisterApi(ModuleRegisterListener onRegister, ModuleBean moduleBean, IHeTHttpApi api, StreamWriter udpSdk) {
        this.step = ApRegisterStep.WAIT;
        this.moduleBean = moduleBean;
        this.httpApi = api;
        this.listener = onRegister;
        if (gatewayApi == null) {
            gatewayApi = new GaltedexGatewayApi(this, api, udpSdk, listener);
        }
        this.listenerThread = new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    // The worker holds the lock for its whole life and gives it up only inside
                    // wait calls. An interrupt from stop ends the thread through the empty catch.
                    synchronized (lock) {
                        while (running) {
                            switch (step) {
                                case BIND:
                                    bind();
                                    break;
                                case GETBINDSTATE:
                                    queryBindState();
                                    break;
                                case WAIT:
                                    // WAIT is the initial step: the thread sleeps here until
                                    // register sets BIND and sends a wakeup.
                                    lock.wait();
                                    break;
                                case EXIT:
                                    running = false;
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
        this.listenerThread.start();
    }

    public ModuleBean getModuleBean() {
        return moduleBean;
    }

    /**
     * 注册
     */
    public void register(ModuleBean bean) {
        // A missing bean or HTTP client is reported with code 1, and the worker stays in WAIT.
        if (bean == null || httpApi == null) {
            String error = "onRegister error,httpApi:" + httpApi + " ModuleBean:" + bean;
            Logc.e(error);
            this.listener.onFailed(1, new Exception(error));
            return;
        }

        this.moduleBean = bean;
        this.step = ApRegisterStep.BIND;
        startCheckThread();
    }


    private void bind() throws InterruptedException {
        bindStartTime = System.currentTimeMillis();
        bindEndTime = System.currentTimeMillis();
        String key = moduleBean.getDevMacAddr();
        if (listener != null) {
            listener.onProgress(23, "get dev info...");
        }

        IHttpCallback callback = new IHttpCallback() {

            @Override
            public void onResponse(Object o) {
                handleBindResult((BindSucessBean) o);
            }

            @Override
            public void onFailed(int code, Throwable throwable) {
                Logc.e("bind.code:" + code + "," + throwable.getMessage());
                bindEndTime = System.currentTimeMillis();
                startCheckThread();
            }

            @Override
            public void onComplete() {
                bindEndTime = System.currentTimeMillis();
                startCheckThread();
            }

            public void handleBindResult(BindSucessBean data) {
                if (data == null) {
                    // The step is left at BIND, so once the worker is woken it sends the bind
                    // request again.
                    listener.onFailed(1, new Exception("deviceId is null"));
                } else {
                    deviceId = data.getDeviceId();
                    //执行获取绑定状态
                    if (step != ApRegisterStep.GETBINDSTATE) {
                        step = ApRegisterStep.GETBINDSTATE;
                        startCheckThread();
                    }

                    if (listener != null) {
                        listener.onProgress(24, "get dev info...");
                    }
                }
            }
        };

        // Without a QR code, only the MAC address and product id are sent. With one, the bind uses
        // the bind type, MAC, brand, device type and subtype, protocol version and bind code.
        if (TextUtils.isEmpty(moduleBean.getQrCode())) {
            httpApi.bind(key, moduleBean.getProductId(), callback);
        } else {
            httpApi.bind(moduleBean.getBindType(),
                    moduleBean.getDevMacAddr(),
                    moduleBean.getBrandId(),
                    moduleBean.getDevType(),
                    moduleBean.getDevSubType(),
                    moduleBean.getProtocolVersion(),
                    moduleBean.getBindCode(),
                    callback);
        }


        // Releases the lock until a callback calls startCheckThread, which makes the check thread
        // run notifyAll.
        lock.wait();

        long interval = bindEndTime - bindStartTime;
        // Pads the cycle to pollInterval: a reply after 300 ms gives an interval of 300 and a
        // further wait of 700 ms before the loop repeats.
        if (interval < pollInterval) {
            long diff = pollInterval - interval;
            if (diff > 0) {
                lock.wait(diff);
            }
        }
        bindEndTime = 0;
        bindStartTime = 0;
    }

    private void queryBindState() throws InterruptedException {
        bindStartTime = System.currentTimeMillis();
        if (!TextUtils.isEmpty(deviceId)) {
            httpApi.postUrl(deviceId, new IHttpCallback() {
                @Override
                public void onResponse(Object data) {
                    if (data == null) {
                        // A null reply is reported with code -1 but leaves the step at
                        // GETBINDSTATE, so the state is polled again.
                        listener.onFailed(-1, new Exception("getBindState get null data"));

                    } else {
                        // Clearing running and setting EXIT before waking the worker lets both the
                        // worker loop and the check thread loop end.
                        running = false;
                        step = ApRegisterStep.EXIT;
                        startCheckThread();
                        listener.onSuccess(data);
                    }
                }

                @Override
                public void onFailed(int code, Throwable throwable) {
                    Logc.e("getBindState.code:" + code + "," + throwable.getMessage());
                    bindEndTime = System.currentTimeMillis();
                    startCheckThread();
                }

                @Override
                public void onComplete() {
                    bindEndTime = System.currentTimeMillis();
                    startCheckThread();
                }
            });
        }

        lock.wait();

        long interval = bindEndTime - bindStartTime;
        if (interval < pollInterval) {
            long diff = pollInterval - interval;
            if (diff > 0) {
                lock.wait(diff);
            }
        }
        bindEndTime = 0;
        bindStartTime = 0;
    }

    /**
     * Acts as the wakeup signal. The first call starts a thread that takes the lock, calls
     * notifyAll and waits. Each later call interrupts that thread, and its wait then throws, is
     * caught, and loops back to notifyAll. Because that thread can only get the lock while the
     * worker waits, a signal sent while the worker is busy takes effect once the worker next
     * waits.
     */
    private void startCheckThread() {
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
                }
            }
        }, "checkBindState-");
        checkThread.start();
    }

    public void stop() {
        if (gatewayApi != null) {
            gatewayApi.close();
            gatewayApi = null;
        }
        // Running and step are set before the interrupts, so both loops end instead of resuming
        // after they are woken.
        this.running = false;
        this.step = ApRegisterStep.EXIT;
        if (listenerThread != null) {
            listenerThread.interrupt();
        }
        if (checkThread != null) {
            checkThread.interrupt();
        }
    }

    enum ApRegisterStep {
        BIND, GETBINDSTATE, WAIT, EXIT
    }
}
