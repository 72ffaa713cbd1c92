package com.calsalio.bluetoothbase.utils.permission;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import rx.functions.Action1;

/**
 * Checks what a BLE connection needs before it starts: the Bluetooth runtime permissions,
 * Bluetooth switched on and, before Android 12, the location service (scans need it there). The
 * outcome is posted on {@link #eventBus} as one of "bluetooth_deny", "defy_open_bluetooth",
 * "defy_open_gps" or "bluetooth_ready"; callers register one action per outcome.
 */
public class PermissionCheck {
    public static final String BLUETOOTH_DENY = "bluetooth_deny";
    public static final String DEFY_OPEN_BLUETOOTH = "defy_open_bluetooth";
    public static final String DEFY_OPEN_GPS = "defy_open_gps";
    public static final String BLUETOOTH_READY = "bluetooth_ready";
    private static final int REQUEST_CODE = 0x4254;

    private static final PermissionCheck INSTANCE = new PermissionCheck();
    private static Context appContext;

    /**
     * Events by name; a later registration for a name replaces the earlier action.
     */
    public final EventBus eventBus = new EventBus();

    public static PermissionCheck getInstance() {
        return INSTANCE;
    }

    public static void init(Context context) {
        if (context != null) {
            appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    /**
     * Remembers the context and, from an activity, asks the user for the permissions still
     * missing.
     */
    public static void checkPermission(Context context) {
        init(context);
        if (context instanceof Activity) {
            List<String> missing = missingPermissions(context);
            if (!missing.isEmpty()) {
                ActivityCompat.requestPermissions((Activity) context, missing.toArray(new String[0]), REQUEST_CODE);
            }
        }
    }

    public static void check(Activity activity) {
        checkPermission(activity);
    }

    public void register(String event, Action1<Object> action) {
        eventBus.register(event, action);
    }

    /**
     * Posts the first unmet need, or "bluetooth_ready" when all are met. Without a context (no
     * init yet) only the Bluetooth switch is checked.
     */
    public void check() {
        Context context = appContext;
        if (context != null && !missingPermissions(context).isEmpty()) {
            eventBus.post(BLUETOOTH_DENY, null);
            return;
        }
        BluetoothManager manager = context == null ? null : (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = manager != null ? manager.getAdapter() : BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !adapter.isEnabled()) {
            eventBus.post(DEFY_OPEN_BLUETOOTH, null);
            return;
        }
        if (context != null && Build.VERSION.SDK_INT < Build.VERSION_CODES.S && !isLocationEnabled(context)) {
            eventBus.post(DEFY_OPEN_GPS, null);
            return;
        }
        eventBus.post(BLUETOOTH_READY, null);
    }

    private static List<String> missingPermissions(Context context) {
        String[] needed;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            needed = new String[]{Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT};
        } else {
            needed = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
        }
        List<String> missing = new ArrayList<>();
        for (String permission : needed) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing;
    }

    private static boolean isLocationEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return locationManager.isLocationEnabled();
        }
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * Named events, each with at most one action, run on the posting thread.
     */
    public static class EventBus {
        private final Map<String, Action1<Object>> actions = new ConcurrentHashMap<>();

        public void register(String event, Action1<Object> action) {
            if (event != null && action != null) {
                actions.put(event, action);
            }
        }

        public void post(String event, Object content) {
            Action1<Object> action = event == null ? null : actions.get(event);
            if (action != null) {
                action.call(content);
            }
        }
    }
}
