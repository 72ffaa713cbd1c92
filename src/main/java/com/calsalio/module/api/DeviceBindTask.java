/*
 * Runs a device binding sequence on a worker thread: fetch the server settings, bind the module's
 * MAC address and product id, then poll the bind state until a non-null answer arrives, report
 * success and stop every thread. The worker holds the byte-array monitor and waits on it after
 * each asynchronous request. Callbacks do not notify it directly but call startCheckThread, whose
 * helper thread holds the monitor and calls notifyAll. Each step therefore takes at least
 * intervalMs, and a step whose callback leaves the state unchanged is repeated on the next pass.
 * After a valid bind response, a separate thread resends a connect packet over UDP every
 * intervalMs.
 */
package com.calsalio.module.api;

import android.text.TextUtils;

import com.calsalio.module.callback.ModuleRegisterListener;
import com.calsalio.module.api.net.ApiCallback;
import com.calsalio.module.api.net.DeviceBindApi;
import com.calsalio.module.api.net.SocketUdpApi2;
import com.calsalio.module.bean.BindSucessBean;
import com.calsalio.module.bean.ModuleBean;
import com.calsalio.module.bean.ServerInfoBean;
import com.calsalio.module.util.Logc;
import com.calsalio.module.util.ModuleCommand;

import java.io.IOException;

public class DeviceBindTask {

    private ModuleRegisterListener listener;
    private DeviceBindApi bindApi;
    protected SocketUdpApi2 udpApi;
    private ModuleBean moduleBean;
    private Thread mainThread = null;
    private Thread sendThread = null;
    private Thread checkThread = null;
    /**
     * Monitor shared by the worker, the check thread and the step methods; an empty array is
     * enough because only its lock and wait set are used.
     */
    private byte[] lock = new byte[0];
    /**
     * Cleared by stop() and by a successful bind-state answer; the worker, check and send loops
     * all test it before going round again.
     */
    private boolean running = true;
    /**
     * Both the minimum length of one request cycle and the pause between two UDP connect packets.
     */
    private int intervalMs = 1000;
    /**
     * Set when a request is issued, with endTime moved again when its callback finishes; the step
     * method pads the cycle to intervalMs from their difference and then zeroes both.
     */
    private long startTime = System.currentTimeMillis();
    private long endTime = System.currentTimeMillis();
    /**
     * Starts as WAIT so the worker parks until start4 chooses the first step; callbacks then move
     * it to BIND, GETBINDSTATE and EXIT.
     */
    private BindState state = BindState.WAIT;

    private ServerInfoBean serverInfo;
    private BindSucessBean bindSuccess;

    public DeviceBindTask(ModuleRegisterListener registerListener, DeviceBindApi api, SocketUdpApi2 udpApi) {
        this.bindApi = api;
        this.listener = registerListener;
        this.udpApi = udpApi;
        // The worker keeps the lock for its whole life and gives it up only inside lock.wait,
        // which is when the check thread can enter and notify it.
        mainThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    synchronized (lock) {
                        while (running) {
                            switch (state) {
                                case GETBINDCONFIG:
                                    getBindConfig();
                                    // binding follows once the config response sets BIND
                                    break;
                                case BIND:
                                    bindDevice();
                                    break;
                                case GETBINDSTATE:
                                    getBindState();
                                    break;
                                // EXIT ends the loop here; stop() ends it instead by interrupting
                                // a wait, which lands in the empty catch below.
                                case EXIT:
                                    running = false;
                                    break;
                                // Until start4 sets a step, the worker sleeps here, and a notify
                                // with the state still WAIT just brings it back to this wait.
                                case WAIT:
                                    lock.wait();
                                    break;
                            }
                        }
                    }
                } catch (InterruptedException e) {

                }
            }
        });
        mainThread.start();
    }

    /**
     * Lets callbacks wake the worker without holding the lock: the first call creates the helper
     * thread, and each later call interrupts it so its wait throws and it loops back to notifyAll.
     */
    private void startCheckThread() {
        if (checkThread != null) {
            checkThread.interrupt();
            return;
        }
        // If the interrupt arrives while this thread is still blocked entering the monitor, the
        // interrupt flag stays set and the next wait throws at once, so the wake-up is not lost.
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

    /**
     * Sends the bind request and parks until a callback wakes the worker; a response with a device
     * id moves the state to GETBINDSTATE and starts UDP sending, otherwise the state stays BIND
     * and the worker repeats this step.
     */
    private void bindDevice() throws InterruptedException {
        startTime = System.currentTimeMillis();
        endTime = System.currentTimeMillis();
        int proId = moduleBean.getProductId();
        String mac = moduleBean.getDevMacAddr();
        bindApi.bind(mac, proId, new ApiCallback<BindSucessBean>() {
            @Override
            public void onResponse(BindSucessBean bindSucessBean) {
                // A missing device id is reported through onFailed, but this branch does not wake
                // the worker; only onComplete and onFailed call startCheckThread.
                if (bindSucessBean == null || TextUtils.isEmpty(bindSucessBean.getDeviceId())) {
                    listener.onFailed(1, new Exception("deviceId is null"));
                    return;
                }
                bindSuccess = bindSucessBean;
                if (!state.equals(BindState.GETBINDSTATE)) {
                    state = BindState.GETBINDSTATE;
                }
                startSendThread();
            }

            @Override
            public void onComplete() {
                endTime = System.currentTimeMillis();
                startCheckThread();
            }

            @Override
            public void onFailed(int code, Throwable t) {
                Logc.error("bind.code:" + code + "," + t.getMessage());
                endTime = System.currentTimeMillis();
                startCheckThread();
                if (listener != null) {
                    listener.onProgress(code, t.getMessage());
                }
            }
        });

        // Releases the lock so the check thread can enter; the worker normally resumes once a
        // callback has called startCheckThread.
        this.lock.wait();

        long timeDep = (this.endTime - this.startTime);

        // Pads the cycle to intervalMs: a callback after 300 ms gives timeDep 300 and a further
        // wait of 700 ms, while one after 1200 ms adds no pause.
        if (timeDep < intervalMs) {
            long sleetTime = intervalMs - timeDep;
            if (sleetTime > 0) {
                this.lock.wait(sleetTime);
            }
        }

        this.endTime = 0;
        this.startTime = 0;
    }

    /**
     * Each call starts a new sender that encodes the connect packet once and resends it until
     * running is cleared or the thread is interrupted; a null packet ends it before any send.
     */
    private void startSendThread() {
        sendThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    byte[] data = encodeData(moduleBean, serverInfo, bindSuccess);
                    while (running) {
                        if (data == null)
                            break;
                        if (udpApi != null && moduleBean != null) {
                            // Protocol head 90 selects the command value 512 and any other head
                            // 16400; the same test sets the last argument of buildConnectPacket.
                            if (moduleBean.getProtocolHead() == 90) {
                                udpApi.sendPacket(moduleBean, (short) 512, data);
                            } else {
                                udpApi.sendPacket(moduleBean, (short) 16400, data);
                            }
                        }
                        // stop() interrupts this sleep, and the catch below ends the sender.
                        Thread.sleep(intervalMs);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
        sendThread.start();
    }

    /**
     * Each missing input is reported as progress code -1 and yields null, which makes the sender
     * exit without sending.
     */
    private byte[] encodeData(ModuleBean bean, ServerInfoBean serverInfoBean, BindSucessBean bindSucessBean) {
        if (bean == null) {
            if (listener != null)
                listener.onProgress(-1, "encodeData ModuleBean is null");

            return null;
        }
        if (serverInfoBean == null) {
            if (listener != null)
                listener.onProgress(-1, "encodeData serverInfoBean is null");
            return null;
        }
        if (bindSucessBean == null) {
            if (listener != null)
                listener.onProgress(-1, "encodeData userKey is null");
            return null;

        }

        try {
            // The server port is narrowed to short, so ports above 32767 keep their low 16 bits
            // but read as negative, e.g. 40000 becomes -25536.
            byte[] packet = ModuleCommand.buildConnectPacket(bean.getIp(), serverInfoBean.getServerIp(),
                    (short) serverInfoBean.getServerPort(), bindSucessBean.getUserKey(), bean.getProtocolHead() == 90);
            return packet;
        } catch (IOException e) {
            e.printStackTrace();
            if (listener != null)
                listener.onProgress(-1, e.getMessage());
        }

        return null;
    }

    // 获取绑定配置
    private void getBindConfig() throws InterruptedException {
        // A non-null answer is kept for encodeData and moves the state to BIND; a null answer or a
        // failure leaves GETBINDCONFIG, so the worker requests the settings again on a later pass.
        startTime = System.currentTimeMillis();
        endTime = System.currentTimeMillis();
        bindApi.getServerInfo(new ApiCallback<ServerInfoBean>() {
            @Override
            public void onResponse(ServerInfoBean serverInfoBean) {

                if (serverInfoBean == null) {
                    listener.onFailed(1, new Exception("serverInfoBean is null"));
                    return;
                }

                serverInfo = serverInfoBean;
                if (!state.equals(BindState.BIND)) {
                    state = BindState.BIND;
                }
            }

            @Override
            public void onComplete() {
                endTime = System.currentTimeMillis();
                startCheckThread();
            }

            @Override
            public void onFailed(int code, Throwable t) {
                Logc.error("bind.code:" + code + "," + t.getMessage());
                endTime = System.currentTimeMillis();
                startCheckThread();
                if (listener != null) {
                    listener.onProgress(code, t.getMessage());
                }
            }
        });

        // Same wait and intervalMs padding as in bindDevice.
        this.lock.wait();
        long timeDep = (this.endTime - this.startTime);
        if (timeDep < intervalMs) {
            long sleetTime = intervalMs - timeDep;
            if (sleetTime > 0) {
                this.lock.wait(sleetTime);
            }

        }

        this.endTime = 0;
        this.startTime = 0;
    }

    /**
     * Polls the bind state with the device id from the bind response; the first non-null answer
     * ends the whole task, while failures leave GETBINDSTATE so the poll repeats, paced by
     * intervalMs.
     */
    private void getBindState() throws InterruptedException {
        startTime = System.currentTimeMillis();
        // A bind response without a device id is reported as a failure and never reaches this
        // state, so the request below is always sent.
        if (bindSuccess != null && !TextUtils.isEmpty(bindSuccess.getDeviceId())) {
            bindApi.getBindState(bindSuccess.getDeviceId(),
                    new ApiCallback() {
                        @Override
                        public void onResponse(Object o) {

                            if (o == null) {
                                listener.onFailed(-1, new Exception("getBindState get null data"));
                                return;
                            }

                            // running and state change before the worker is woken, so it leaves
                            // its loop instead of sending another poll; stop() then interrupts the
                            // sender as well.
                            running = false;
                            state = BindState.EXIT;
                            startCheckThread();
                            if (listener != null) {
                                listener.onProgress(24, "dev bind sucess...");
                            }
                            listener.onSuccess(o);
                            stop();
                        }

                        @Override
                        public void onComplete() {
                            endTime = System.currentTimeMillis();
                            startCheckThread();
                        }

                        @Override
                        public void onFailed(int code, Throwable t) {
                            Logc.error("getBindState.code:" + code + "," + t.getMessage());
                            endTime = System.currentTimeMillis();
                            startCheckThread();
                            if (listener != null) {
                                listener.onProgress(code, t.getMessage());
                            }
                        }
                    });
        }
        this.lock.wait();

        long timeDep = (endTime - startTime);
        if (timeDep < intervalMs) {
            long sleetTime = intervalMs - timeDep;
            if (sleetTime > 0) {
                this.lock.wait(sleetTime);
            }
        }

        this.endTime = 0;
        this.startTime = 0;
    }

    /**
     * 停止
     */
    public void stop() {
        this.running = false;
        if (mainThread != null) {
            mainThread.interrupt();
        }

        if (sendThread != null) {
            sendThread.interrupt();
        }

        if (checkThread != null) {
            checkThread.interrupt();
        }
    }

    /**
     * Returns 1 and reports onFailed when the module or the bind API is missing, otherwise 0; the
     * state is set before startCheckThread so the notify wakes the worker into GETBINDCONFIG.
     */
    public int start4(ModuleBean mb) {
        if (mb == null || bindApi == null) {
            String err = "onRegister error,ModuleBean:" + mb + " httpApi:" + bindApi;
            Logc.error(err);
            listener.onFailed(1, new Exception(err));
            return 1;
        }

        this.moduleBean = mb;
        this.state = BindState.GETBINDCONFIG;
        if (listener != null) {
            listener.onProgress(23, "dev bindding info...");
        }
        startCheckThread();
        return 0;
    }

    /**
     * WAIT parks the worker and EXIT ends its loop; the other three name the request the worker
     * sends on its next pass.
     */
    enum BindState {
        GETBINDCONFIG, BIND, GETBINDSTATE, WAIT, EXIT
    }
}
