/*
 * Runs a Wi-Fi provisioning state machine on one background worker thread. The worker holds a
 * private monitor and repeatedly runs the action for the current step: scan, connect to the device
 * hotspot, or connect to the router. It parks on the monitor in WAIT and leaves its loop on EXIT.
 * Public calls such as startScan, connect and connectRouter only set the volatile step, and a
 * second helper thread notifies the monitor so that a parked worker resumes. Subclasses supply the
 * scan and connect actions, and release ends both threads.
 */
package com.calsalio.ap.sdk.help;

import android.content.Context;
import android.net.wifi.ScanResult;

import com.calsalio.module.util.Logc;

public abstract class ApHelper {
    protected Context context;

    private Thread workerThread;
    private Thread switchModeThread = null;

    /**
     * Empty array used only as the monitor that the worker thread and the switch thread share.
     */
    private byte[] lock = new byte[]{};
    private boolean running = true;

    /**
     * Volatile because caller threads write it and the worker reads it on each iteration; a new
     * step takes effect only once the current action returns to the loop.
     */
    protected volatile ApStep step = ApStep.SCANNING;

    protected String filter = "";
    protected int mode = 0;

    protected OnApConnectListener connectListener;
    protected OnRouterConnectListener routerConnectListener;
    protected ScanResult matchedScanResult;

    protected ScanResult lastScanResult;

    /*
    * 准备连接的设备热点
    * */
    protected String connectSsid;
    protected String connectPassword;

    /*
    * 最终连接的目标wifi热点
    * */
    protected String targetSsid;
    protected String targetPassword;

    protected OnApScanListener scanListener;


    public ApHelper(Context context) {
        Logc.i("ApHelper Create");
        this.context = context;
        // Runs before the worker starts, so the subclass helpers exist when the first step
        // executes. Since step starts at SCANNING, constructing a helper begins scanning at once.
        initHelpers();

        workerThread = new Thread(new Runnable() {
            @Override
            public void run() {
                processSteps();
            }
        });

        workerThread.start();

    }

    private void processSteps() {
        try {
            // The worker keeps the monitor for the whole loop and gives it up only inside
            // lock.wait(), so the switch thread can enter only while the worker is parked in WAIT.
            synchronized (lock) {
                while (running) {
                    switch (step) {
                        case SCANNING:
                            // An InterruptedException thrown from an action is printed, and the
                            // loop goes on with whatever step is set at that moment.
                            try {
                                scanWifi();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }

                            break;
                        case CONNECT:
                            try {
                                connectAp(connectSsid, connectPassword);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            break;
                        case CONNROUTER:

                            try {
                                connectRouterLoop();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            break;

                        case WAIT:

                            // An interrupt here escapes to the outer catch and ends the worker;
                            // release relies on this when the worker is parked.
                            lock.wait();
                            break;

                        case EXIT:
                            running = false;
                            break;
                    }
                }
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /*
    * 连接到目标wifi热点前监听
    * */
    public void setRouterConnectListener(OnRouterConnectListener l) {
        this.routerConnectListener = l;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * The first call starts a thread that, whenever it holds the monitor, notifies all waiters and
     * then waits itself. Later calls interrupt that thread, which wakes it from wait so it loops
     * and notifies again, waking a worker parked in WAIT. The step is written before the wake-up,
     * so the woken worker sees the new step.
     */
    private void switchMode(ApStep newStep) {
        this.step = newStep;
        if (switchModeThread != null) {
            switchModeThread.interrupt();
        } else {
            switchModeThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    synchronized (lock) {
                        do {
                            lock.notifyAll();
                            // Stops once release has cleared running; release interrupts this
                            // thread to bring it here.
                            if (!running) {
                                return;
                            }
                            try {
                                lock.wait();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        } while (true);
                    }
                }
            }, "switchMode-");
            switchModeThread.start();
        }
    }

    public void setTarget(String targetSsid, String targetPassword) {
        applyTarget(targetSsid, targetPassword);
    }

    /**
     * Clears running and sets EXIT before interrupting, so the worker leaves its loop whether it
     * is sleeping inside an action or parked. Both thread references are dropped, so the helper
     * cannot be started again.
     */
    public void release() {
        running = false;
        if (workerThread != null) {
            step = ApStep.EXIT;
            workerThread.interrupt();
            workerThread = null;
        }

        if (switchModeThread != null) {
            switchModeThread.interrupt();
            switchModeThread = null;
        }
        Logc.i("ApHelper release");
    }

    public String getTargetSsid() {
        return targetSsid;
    }

    public String getTargetPassword() {
        return targetPassword;
    }

    public ScanResult getLastScanResult() {
        return lastScanResult;
    }

    public ScanResult getMatchedScanResult() {
        return matchedScanResult;
    }

    public void connectRouter() {
        switchMode(ApStep.CONNROUTER);
    }

    public void stopScan() {
        enterWait();
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }

    public void startScan(OnApScanListener scanListener) {
        this.scanListener = scanListener;
        switchMode(ApStep.SCANNING);
    }

    protected void enterWait() {
        switchMode(ApStep.WAIT);
    }

    /*
    * 连接指定的设备热点
    * */
    public void connect(String targetSsid, String targetPassword, OnApConnectListener connectListener) {
        this.connectListener = connectListener;
        this.connectSsid = targetSsid;
        this.connectPassword = targetPassword;
        // stopScan first moves the step to WAIT, and a subclass may also stop the platform scan
        // there, before CONNECT is set. Code 21 reaches the listener right away, before the worker
        // picks up CONNECT.
        stopScan();
        switchMode(ApStep.CONNECT);
        if (connectListener != null) {
            connectListener.onApConnState(21, "config dev...");
        }
    }


    protected abstract void scanWifi() throws InterruptedException;

    protected abstract void connectAp(String ssid, String password) throws InterruptedException;

    protected abstract void connectRouterLoop() throws InterruptedException;

    protected abstract void applyTarget(String targetSsid, String targetPassword);

    abstract void initHelpers();

    public abstract boolean isConnected();

    /**
     * Re-enters CONNECT only when the worker is in another step, so a connect loop already running
     * is not restarted; the result of the connection arrives through the connect listener.
     */
    public boolean tryConnect() {
        if (step != ApStep.CONNECT) {
            switchMode(ApStep.CONNECT);
        }
        return false;
    }


    public abstract String getIp();
}
