/*
 * Registers a module with the cloud through a step machine run on registerThread: it fetches the
 * server config, binds, then polls bind state until success stops everything. registerThread holds
 * lock for its whole loop and sleeps in lock.wait(). HTTP callbacks move step and call
 * wakeCheckThread, whose helper thread calls notifyAll on the same lock. Each request step is
 * spaced to at least retryIntervalMs from its start, so a failing step is retried about once a
 * second. After a bind result arrives, sendThread repeatedly sends a UDP connect packet built from
 * the module, the server info and the user key.
 */
package com.calsalio.module.api;

import android.text.TextUtils;

import com.calsalio.module.api.callback.IHeTHttpApi;
import com.calsalio.module.api.callback.IHttpCallback;
import com.calsalio.module.api.callback.ISocketUdpApi;
import com.calsalio.module.bean.BindSucessBean;
import com.calsalio.module.bean.ModuleBean;
import com.calsalio.module.bean.ServerInfoBean;
import com.calsalio.module.callback.OnModuleRegisterListener;
import com.calsalio.module.util.Logc;
import com.calsalio.module.util.ModuleCommand;

import java.io.IOException;

public class HeTDevRegisterApi {

    /**
     * Runs the step loop for the object's whole life, starting in the constructor.
     */
    private Thread registerThread = null;
    private Thread sendThread = null;
    private Thread bindStateThread = null;

    private ModuleBean module;
    private ServerInfoBean serverInfo;
    private BindSucessBean bindResult;
    /**
     * A zero-length array used only as the monitor for the register thread's waits and the helper
     * thread's notifyAll.
     */
    private byte[] lock = new byte[0];
    protected ISocketUdpApi socketApi;
    /**
     * Stop flag read by all three threads. It is cleared by stop and on bind-state success.
     */
    private boolean running = true;
    /**
     * Minimum spacing in milliseconds between the starts of successive request steps, and also the
     * UDP resend period.
     */
    private int retryIntervalMs = 1000;
    /**
     * Start and end of the current request, used to compute how much spacing is still owed after
     * it finishes.
     */
    private long requestStartTime = System.currentTimeMillis();
    private long requestEndTime = System.currentTimeMillis();

    private OnModuleRegisterListener listener;

    /**
     * http接口
     */
    private IHeTHttpApi httpApi;

    enum RegisterStep {
        /**
         * 获取绑定配置
         */
        GETBINDCONFIG,
        BIND,
        /**
         * 获取绑定状态
         */
        GETBINDSTATE,
        /**
         * 等待
         */
        WAIT,
        EXIT
    }

    /**
     * Starts in WAIT, so registerThread sleeps until register sets GETBINDCONFIG.
     */
    private RegisterStep step = RegisterStep.WAIT;

    public HeTDevRegisterApi(OnModuleRegisterListener listener, IHeTHttpApi httpApi, ISocketUdpApi socketApi) {
        this.httpApi = httpApi;
        this.listener = listener;
        this.socketApi = socketApi;

        // The lock is held for the whole loop and released only inside waits, so the step methods
        // run one at a time. An interrupt from stop ends the thread through the caught
        // InterruptedException.
        registerThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    synchronized (lock) {
                        while (running) {
                            switch (step) {
                                case GETBINDCONFIG:
                                    // Bind runs only once the config request has moved the step
                                    // to BIND; otherwise the config request is retried.
                                    requestServerInfo();
                                    // 获取配置后直接继续绑定
                                    break;
                                case BIND:
                                    bind();
                                    break;
                                case GETBINDSTATE:
                                    checkBindState();
                                    break;
                                case WAIT:
                                    // Sleeps until the helper thread started by wakeCheckThread
                                    // calls notifyAll.
                                    lock.wait();
                                    break;
                                // Clears running and leaves the loop.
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
     * 开始发数据包线程
     */
    private void startSendThread() {
        // The packet is encoded once, when the thread starts. If any input is missing, encodeData
        // reports it and the loop never runs. Otherwise the packet is resent every retryIntervalMs
        // until running is cleared or the thread is interrupted.
        sendThread = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] data = null;
                try {
                    data = encodeData(module, serverInfo, bindResult);
                    while (running && data != null) {
                        if (socketApi != null && module != null){
                            // A protocol head of 90 selects 512 as the value passed to
                            // sendUdpBean; any other head selects 16400.
                            if (module.getProtocolHead() == 90) {
                                socketApi.sendUdpBean(module, (short) 512, data);
                            } else {
                                socketApi.sendUdpBean(module, (short) 16400, data);
                            }
                        }
                        Thread.sleep(retryIntervalMs);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
        sendThread.start();
    }

    /**
     * 请求获取服务器信息
     *
     * @throws InterruptedException
     */
    private void requestServerInfo() throws InterruptedException {
        // Both times are set to now, so a callback that never updates the end gives diff 0 and the
        // full interval is waited.
        requestStartTime = System.currentTimeMillis();
        requestEndTime = System.currentTimeMillis();

        httpApi.requestWithCallback(new IHttpCallback() {
            @Override
            public void onResponse(Object entity) {
                handleServerInfo((ServerInfoBean) entity);
            }

            private void handleServerInfo(ServerInfoBean entity) {
                // A null config is reported and step stays GETBINDCONFIG, so the loop requests it
                // again after the spacing.
                if (entity == null) {
                    listener.onRegisterException(1,new Exception("serverInfoBean is null"));
                    return;
                }
                serverInfo = entity;
                if (step != RegisterStep.BIND) {
                    step = RegisterStep.BIND;
                }
            }

            @Override
            public void onComplete() {
                requestEndTime = System.currentTimeMillis();
                wakeCheckThread();
            }

            @Override
            public void onFailed(int errCode, Throwable e) {
                Logc.e("bind.code:"+errCode+","+e.getMessage());
                requestEndTime = System.currentTimeMillis();
                wakeCheckThread();
                if (listener != null) {
                    listener.onRegisterError(errCode, e.getMessage());
                }
            }
        });
        // Releases lock until the helper's notifyAll. The helper must take lock before it can
        // notify, so a callback that fires before this wait still wakes it.
        lock.wait();

        //如果连接有出错，则延后重新请求流程
        long diff = requestEndTime - requestStartTime;
        // Example: a request finishing in 300 ms leaves 700 ms of extra waiting, so steps start at
        // most once per 1000 ms. A request taking 1000 ms or more is followed at once.
        if (diff < retryIntervalMs) {
            diff = retryIntervalMs - diff;
            if (diff > 0) {
                lock.wait(diff);
            }
        }

        // Cleared so the next step measures only its own request.
        requestEndTime = 0;
        requestStartTime = 0;
    }

    /**
     * 绑定云端
     *
     * @throws InterruptedException
     */
    private void bind() throws InterruptedException {
        requestStartTime = System.currentTimeMillis();
        requestEndTime = System.currentTimeMillis();

        // Reads the module set by register; bind sends its product id and MAC.
        int productId = module.getProductId();

        String devMacAddr = module.getDevMacAddr();

        httpApi.bind(devMacAddr, productId, new IHttpCallback() {
            @Override
            public void onResponse(Object entity) {
                handleBindResult((BindSucessBean) entity);
            }

            private void handleBindResult(BindSucessBean entity) {
                // A null result is reported and step stays BIND, so binding is retried.
                if (entity == null) {
                    listener.onRegisterException(1,new Exception("deviceId is null"));
                    return;
                }
                // Stored before the sender starts, because encodeData reads it once at thread
                // start.
                bindResult = entity;
                if (step != RegisterStep.GETBINDSTATE) {
                    step = RegisterStep.GETBINDSTATE;
                }
                // Every successful bind starts a new sendThread and overwrites the field.
                startSendThread();
            }

            @Override
            public void onComplete() {
                requestEndTime = System.currentTimeMillis();
                wakeCheckThread();
            }

            @Override
            public void onFailed(int errCode, Throwable e) {
                Logc.e("bind.code:"+errCode+","+e.getMessage());
                requestEndTime = System.currentTimeMillis();
                wakeCheckThread();
                if (listener != null) {
                    listener.onRegisterError(errCode, e.getMessage());
                }
            }
        });
        lock.wait();
        //如果连接有出错，则延后重新请求流程
        long diff = requestEndTime - requestStartTime;
        if (diff < retryIntervalMs) {
            diff = retryIntervalMs - diff;
            if (diff > 0) {
                lock.wait(diff);
            }
        }

        requestEndTime = 0;
        requestStartTime = 0;
    }

    /**
     * 获取云端绑定状态
     *
     * @throws InterruptedException
     */
    private void checkBindState() throws InterruptedException {
        // Only the start is stamped here. The end comes from the callback or from the branch
        // without a device id.
        requestStartTime = System.currentTimeMillis();

        // Without a device id no request is sent and bind is retried after the usual spacing.
        if (bindResult != null && !TextUtils.isEmpty(bindResult.getDeviceId())){
            httpApi.postUrl(bindResult.getDeviceId(), new IHttpCallback() {

                @Override
                public void onResponse(Object entity) {
                    // A null state is reported and step stays GETBINDSTATE, so polling repeats
                    // after the spacing.
                    if (entity == null) {
                        listener.onRegisterException(-1,new Exception("getBindState get null data"));
                        return;
                    }
                    // On success it sets EXIT and clears running, reports progress code 24 through
                    // onRegisterError, then onRegisterSuccess. Finally stop interrupts all three
                    // threads.
                    running = false;
                    step = RegisterStep.EXIT;
                    wakeCheckThread();
                    if (listener != null) {
                        listener.onRegisterError(24, "dev bind sucess...");
                    }

                    listener.onRegisterSuccess(entity);
                    stop();
                }

                @Override
                public void onComplete() {
                    requestEndTime = System.currentTimeMillis();
                    wakeCheckThread();
                }

                @Override
                public void onFailed(int errCode, Throwable e) {
                    Logc.e("getBindState.code:"+errCode+","+e.getMessage());
                    requestEndTime = System.currentTimeMillis();
                    wakeCheckThread();
                    if (listener != null) {
                        listener.onRegisterError(errCode, e.getMessage());
                    }
                }
            });
            lock.wait();
        } else {
            // The current UDP sender is interrupted so that the next successful bind can start a
            // fresh one.
            if (sendThread != null) {
                sendThread.interrupt();
            }
            // The end is stamped now, so this quick pass still waits out the full interval before
            // binding again.
            requestEndTime = System.currentTimeMillis();
            step = RegisterStep.BIND;
        }
        //如果连接有出错，则延后重新请求流程
        long diff = requestEndTime - requestStartTime;
        if (diff < retryIntervalMs) {
            diff = retryIntervalMs - diff;
            if (diff > 0) {
                lock.wait(diff);
            }
        }

        requestEndTime = 0;
        requestStartTime = 0;
    }

    /**
     * 通知唤醒线程
     */
    private void wakeCheckThread() {
        // The first call creates the helper; later calls interrupt it. Each interrupt makes the
        // helper continue its loop and call notifyAll again once it regains lock, which wakes
        // registerThread from its current wait.
        if (bindStateThread != null) {
            bindStateThread.interrupt();
        } else {
            // Exits when running is cleared and the helper is interrupted, as stop does.
            bindStateThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    synchronized (lock) {
                        while (running) {
                            HeTDevRegisterApi.this.lock.notifyAll();
                            if (!running)
                                break;
                            try {
                                HeTDevRegisterApi.this.lock.wait();
                            } catch (InterruptedException e) {
                                continue;
                            }

                        }
                    }
                }
            }, "checkBindState-");
            bindStateThread.start();
        }

    }


    /**
     * 开始绑定云端
     *
     * @param module
     * @return
     */
    public int register(ModuleBean module) {
        // Returns 1 and reports an exception when the module or httpApi is missing; otherwise
        // returns 0.
        if (module == null || httpApi == null) {
            String err = "onRegister error,ModuleBean:" + module + " httpApi:" + httpApi;
            Logc.e(err);
            listener.onRegisterException(1,new Exception(err));
            return 1;
        }
        this.module = module;
        // Starts the machine at the config step. The wake below releases the register thread from
        // its WAIT.
        step = RegisterStep.GETBINDCONFIG;
        if (listener != null) {
            // Progress code 23 is reported through onRegisterError before any request is made.
            listener.onRegisterError(23, "dev bindding info...");
        }
        wakeCheckThread();
        return 0;
    }

    public void stop() {
        // Cleared before the interrupts so that every woken loop sees it and exits.
        running = false;

        if (registerThread != null) {
            registerThread.interrupt();
        }
        if (sendThread != null) {
            sendThread.interrupt();
        }
        if (bindStateThread != null) {
            bindStateThread.interrupt();
        }
    }

    private byte[] encodeData(ModuleBean bean, ServerInfoBean serverInfoBean, BindSucessBean bindSucessBean) {
        // Each missing input is reported with code -1 and yields null, which keeps the send loop
        // from running.
        if (bean == null){
            if (listener != null){
                listener.onRegisterError(-1,"encodeData ModuleBean is null");
            }
            return null;
        }
        if (serverInfoBean == null) {
            if (listener != null){
                listener.onRegisterError(-1,"encodeData serverInfoBean is null");
            }
            return null;
        }
        if (bindSucessBean == null) {
            if (listener != null){
                listener.onRegisterError(-1,"encodeData userKey is null");
            }
            return null;
        }
        try {
            // The port is narrowed to short, so values above 32767 wrap negative; for example,
            // 40000 becomes -25536. The last argument is true only for protocol head 90.
            return ModuleCommand.buildConnectPacket(bean.getIp(), serverInfoBean.getServerIp(), (short) serverInfoBean.getServerPort(), bindSucessBean.getUserKey(), bean.getProtocolHead() == 90);
        } catch (IOException e) {
            e.printStackTrace();
            if (listener != null){
                listener.onRegisterError(-1,e.getMessage());
            }
        }
        return null;
    }
}
