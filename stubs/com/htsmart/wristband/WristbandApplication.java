package com.htsmart.wristband;

import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Looper;

import cn.imengya.bluetoothle.connector.TryTimeStrategy;
import cn.imengya.bluetoothle.scanner.ScannerListener;
import com.htsmart.wristband.bean.IWristbandUser;
import com.htsmart.wristband.connector.ConnectorListener;
import com.htsmart.wristband.connector.IDeviceConnector;
import com.htsmart.wristband.performer.IDevicePerformer;
import com.htsmart.wristband.performer.SimplePerformerListener;
import com.htsmart.wristband.scanner.IDeviceScanner;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the HTSmart wristband SDK (com.htsmart.wristband / cn.imengya.bluetoothle, a vendor jar no registry serves): the SDK's entry with its scanner, connector and performer. No band is present here: a scan hears none and
 * ends after its period; a connect fails (ConnectorListener.a(errorCode)); commands to the unconnected band are
 * refused (false).
 */
public class WristbandApplication {

    public static final int ERROR_CONNECT_FAILED = 1;

    private static Application application;
    private static boolean debugEnable;
    private static final Handler handler = new Handler(Looper.getMainLooper());

    private static final IDeviceScanner scanner = new IDeviceScanner() {
        private final List<ScannerListener> listeners = new ArrayList<>();
        private long period = 10000;
        private final Runnable end = new Runnable() {
            @Override
            public void run() {
                for (ScannerListener l : new ArrayList<>(listeners)) {
                    l.a();
                }
            }
        };

        @Override
        public void setScanPeriods(long periodMs) {
            period = periodMs;
        }

        @Override
        public void addScannerListener(ScannerListener listener) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }

        @Override
        public void removeScannerListener(ScannerListener listener) {
            listeners.remove(listener);
        }

        @Override
        public void start() {
            handler.removeCallbacks(end);
            handler.postDelayed(end, period);
        }

        @Override
        public void stop() {
            handler.removeCallbacks(end);
        }
    };

    private static final IDeviceConnector connector = new IDeviceConnector() {
        private final List<ConnectorListener> listeners = new ArrayList<>();
        private TryTimeStrategy strategy;

        @Override
        public void setTryTimeStrategy(TryTimeStrategy strategy) {
            this.strategy = strategy;
        }

        @Override
        public void addConnectorListener(ConnectorListener listener) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }

        @Override
        public void removeConnectorListener(ConnectorListener listener) {
            listeners.remove(listener);
        }

        @Override
        public boolean isConnect() {
            return false;
        }

        @Override
        public void close() {
        }

        @Override
        public void connectWithLogin(BluetoothDevice device, IWristbandUser user) {
            fail();
        }

        @Override
        public void connectWithBind(BluetoothDevice device, IWristbandUser user) {
            fail();
        }

        private void fail() {
            for (ConnectorListener l : new ArrayList<>(listeners)) {
                l.a(ERROR_CONNECT_FAILED);
            }
        }
    };

    private static final IDevicePerformer performer = new IDevicePerformer() {
        private final List<SimplePerformerListener> listeners = new ArrayList<>();

        @Override
        public boolean syncData() {
            return connector.isConnect();
        }

        @Override
        public boolean openHealthyRealTimeData(int type) {
            return connector.isConnect();
        }

        @Override
        public boolean closeHealthyRealTimeData(int type) {
            return connector.isConnect();
        }

        @Override
        public void addPerformerListener(SimplePerformerListener listener) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }

        @Override
        public void removePerformerListener(SimplePerformerListener listener) {
            listeners.remove(listener);
        }
    };

    public static void init(Application app) {
        application = app;
    }

    public static void setDebugEnable(boolean enable) {
        debugEnable = enable;
    }

    public static IDeviceScanner getDeviceScanner() {
        return scanner;
    }

    public static IDeviceConnector getDeviceConnector() {
        return connector;
    }

    public static IDevicePerformer getDevicePerformer() {
        return performer;
    }
}
