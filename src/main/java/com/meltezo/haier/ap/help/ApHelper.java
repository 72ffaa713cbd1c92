/*
 * Runs a background worker thread that dispatches on a shared step value: scanning, connecting the
 * phone to a device AP, connecting to the router, waiting, or exiting. Public calls such as
 * startScan, connectAp and connectRouter change the step through switchStep. The worker reads the
 * new step only after the current step method returns. A second thread is created on the first
 * switchStep. Each time it is interrupted it calls notifyAll on the shared lock, which is what
 * wakes the worker out of the WAIT step. Subclasses supply initWifi, which the constructor calls
 * before the worker starts, and the per-step methods. release stops both threads.
 */
package com.meltezo.haier.ap.help;

import com.calsalio.ap.sdk.help.ApStep;
import com.calsalio.ap.sdk.help.OnApConnectListener;
import com.calsalio.ap.sdk.help.OnApScanListener;
import android.content.Context;
import android.net.wifi.ScanResult;

import com.calsalio.log.Logc;

/**
 * ap config helper
 */
public abstract class ApHelper {
    /**
     * Created lazily by the first switchStep; later switches interrupt it so that it calls
     * notifyAll again.
     */
    private Thread modeThread = null;
    /**
     * Monitor the worker holds for its whole loop; only lock.wait() in the WAIT step releases it,
     * so the notifier thread can enter only then.
     */
    private byte[] lock = new byte[0];
    protected Context context;
    protected String apSsid;
    protected String apPassword;
    protected ScanResult apScanResult;
    protected OnApScanListener scanListener;
    protected OnApConnectListener connectListener;
    protected String routerSsid;
    protected String routerPassword;
    protected ScanResult routerScanResult;
    /**
     * Cleared by release or the EXIT step; it ends the worker loop and the notifier thread, and
     * subclass polling loops check it to stop.
     */
    protected volatile boolean running = true;
    /**
     * Volatile so a step set on a caller thread is seen by the worker at its next loop pass.
     */
    protected volatile ApStep step = ApStep.SCANNING;
    protected OnRouterConnectListener routerListener;
    protected String ssidFilter = ""; //wifi name filter
    private Thread workThread;
    protected int mode = 0; //0:use autoManager 1:use wifiUtils

    public ApHelper(Context context) {
        Logc.info("ApHelper Create");
        this.context = context;
        // initWifi runs inside the superclass constructor, before subclass field initializers; a
        // subclass field with an initializer is assigned again after this call returns.
        initWifi();
        workThread = new Thread(new Runnable() {
            @Override
            public void run() {
                workLoop();
            }
        });
        // The step starts as SCANNING, so the worker begins scanning as soon as the helper is
        // built, before startScan is called.
        workThread.start();
    }

    abstract void initWifi();//scan config devices

    protected abstract void connectRouterLoop() throws InterruptedException;//AP connect router

    protected abstract void scanWifi() throws InterruptedException;

    /**
     * app connect device ap
     *
     * @param ssid
     * @param password
     */
    protected abstract void connectToAp(String ssid, String password) throws InterruptedException;


    /**
     * @return whether the phone is on the device ap and has an ip
     */
    public abstract boolean isRouterConnected();

    public abstract String getRouterIp();

    public void setRouterListener(OnRouterConnectListener routerListener) {
        this.routerListener = routerListener;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    private void workLoop() {
        try {
            synchronized (lock) {
                while (running) {
                    // Each step method blocks. An InterruptedException thrown inside one is caught
                    // here, and the loop then re-reads running and step.
                    switch (step) {
                        case SCANNING:
                            try {
                                scanWifi();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            break;
                        case CONNECT:
                            try {
                                connectToAp(apSsid, apPassword);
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
                            // Returns after the notifier thread calls notifyAll, which happens on
                            // the next switchStep. An interrupt here propagates to the outer catch
                            // and ends the worker.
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

    /**
     * Stores the step before waking anything, so the woken worker reads the new value. The worker
     * itself is not interrupted, so a step already running finishes first.
     */
    private void switchStep(ApStep step) {
        this.step = step;
        if (modeThread != null) {
            modeThread.interrupt();
        } else {
            // wakes the work loop whenever it is interrupted
            modeThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    synchronized (lock) {
                        while (true) {
                            // Reached only while the worker is in lock.wait() or not holding the
                            // lock; otherwise this thread blocks on entry until the worker waits.
                            lock.notifyAll();
                            if (!running) {
                                return;
                            }
                            try {
                                // Releases the lock. An interrupt from switchStep lands in the
                                // catch below, and the loop repeats notifyAll; after release,
                                // running is false and the thread returns.
                                lock.wait();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }, "switchMode-");
            modeThread.start();
        }
    }


    /**
     * stored route info
     *
     * @param routerSsid
     * @param routerPassword
     */
    protected abstract void storeRouterInfo(String routerSsid
            , String routerPassword);

    /**
     * set router wifi info
     *
     * @param routerSsid     ssid
     * @param routerPassword
     */
    public void setRouter(final String routerSsid, final String routerPassword) {
        // Only stores the router credentials; connectRouterLoop reads them, so call this before
        // connectRouter.
        storeRouterInfo(routerSsid, routerPassword);
    }

    public void release() {
        // running is cleared first so both threads exit once woken. If called from the worker
        // itself, as connectRouterLoop does, the interrupt only sets its flag; the loop still ends
        // because running is false.
        running = false;
        if (workThread != null) {
            step = ApStep.EXIT;
            workThread.interrupt();
            workThread = null;
        }

        if (modeThread != null) {
            modeThread.interrupt();
            modeThread = null;
        }
        Logc.info("ApHelper release");
    }

    public String getRouterSsid() {
        return routerSsid;
    }

    public String getRouterPassword() {
        return routerPassword;
    }

    public ScanResult getApScanResult() {
        return apScanResult;
    }

    public ScanResult getRouterScanResult() {
        return routerScanResult;
    }

    /**
     * Precondition: setRouter has supplied the router SSID and password that connectRouterLoop
     * uses.
     */
    public void connectRouter() {
        switchStep(ApStep.CONNROUTER);
    }

    public void pause() {
        enterWait();
    }

    public void setSsidFilter(String ssidFilter) {
        this.ssidFilter = ssidFilter;
    }

    public void startScan(OnApScanListener listener) {
        // The listener is stored before the step switch so that scan callbacks delivered after the
        // switch see it.
        this.scanListener = listener;
        switchStep(ApStep.SCANNING);
    }

    protected void enterWait() {
        switchStep(ApStep.WAIT);
    }

    /**
     * The SSID, password and listener are stored before the switch because the worker reads them
     * when it enters the CONNECT step.
     */
    public void connectAp(String ssid, String password,
                          OnApConnectListener connectListener) {
        this.connectListener = connectListener;
        this.apSsid = ssid;
        this.apPassword = password;
        // pause switches to WAIT (and, in ApHelperImpl, stops scanning); the next line then
        // replaces WAIT with CONNECT.
        pause();
        switchStep(ApStep.CONNECT);

        if (connectListener != null) {
            connectListener.onApConnState(21, "config dev...");
        }
    }

    /**
     * Switches to CONNECT only when the step is not already CONNECT, and returns false in every
     * case.
     */
    public boolean ensureConnect() {
        if (step != ApStep.CONNECT) {
            switchStep(ApStep.CONNECT);
        }

        return false;
    }
}
