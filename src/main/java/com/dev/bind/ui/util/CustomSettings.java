/*
 * Holds static, process-wide settings for the bind flow: product ids to drop from catalogue lists,
 * three lists of device type ids, feature flags, ordered activity routes by code, one product
 * callback and a pluggable location check. Values go in through the setters and add methods and
 * are read back through the matching getters. None is persisted, so all return to their initial
 * values when the process restarts. The add methods ignore duplicates, and removeBlockedProducts
 * edits the caller's lists in place.
 */
package com.dev.bind.ui.util;

import android.app.Activity;
import android.content.Context;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.calsalio.bind.bean.device.DevProductBean;
import com.calsalio.bind.bean.device.DevTypeIdBean;
import com.calsalio.bind.sdk.ApFitManager;
import com.calsalio.log.Logc;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CustomSettings {

    /**
     * Protected, so code in this package or a subclass can change it without setReady.
     */
    protected static boolean ready;
    private static LocationChecker locationChecker;
    /**
     * Kept as strings; the int overload converts with String.valueOf, so 1001 and "1001" name the
     * same entry.
     */
    protected static final List<String> blockedProductIds = new ArrayList<>();
    private static boolean fitEnabled = false;
    private static boolean secondaryEnabled = false;

    private static ProductActionCallback deviceCallback = null;


    private static boolean tertiaryEnabled = false;
    /**
     * typeIds, extraTypeIds and excludedTypeIds are separate lists, each filled only by its own
     * add method and queried by its own check; an id may sit in more than one.
     */
    private static final List<Integer> typeIds = new ArrayList<>();
    private static final List<Integer> extraTypeIds = new ArrayList<>();
    private static final List<Integer> excludedTypeIds = new ArrayList<>();


    /**
     * Maps a route code to an ordered list of activity classes; getNextActivity walks such a list
     * to find the screen after the current one.
     */
    private static final Map<Integer, List<Class<? extends Activity>>> activityRoutes = new HashMap<Integer, List<Class<? extends Activity>>>();



    /**
     * True also switches ApFitManager on, while false only clears the local flag and leaves the
     * manager as it was.
     */
    @RequiresApi(api = Build.VERSION_CODES.Q)
    public static void setApFitEnabled(boolean enable) {
        if (enable) {
            ApFitManager.getInstance().setEnabled(true);
        }
        fitEnabled = enable;
    }


    public static void addBlockedProductId(int productId) {
        addBlockedProductId(String.valueOf(productId));
    }

    public static void addBlockedProductId(String productId) {
        if (!blockedProductIds.contains(productId)) {
            blockedProductIds.add(productId);
        }
    }

    public static void addTypeId(int typeId) {
        if (!typeIds.contains(typeId)) {
            typeIds.add(typeId);
        }
    }

    protected static LocationChecker getLocationChecker() {
        return locationChecker;
    }

    /**
     * Compares classes by identity and returns the entry after the first match; e.g. for [A, B,
     * C], B gives C, while C, an absent class or an empty list gives null.
     */
    public static Class<? extends Activity> getNextActivity(@NonNull Class<? extends Activity> current, @NonNull List<Class<? extends Activity>> list) {
        for (int i = 0; i < list.size() - 1; ++i) {
            if (list.get(i) == current) {
                return list.get(i + 1);
            }
        }
        return null;
    }

    /**
     * Null when no route was put for the code.
     */
    public static List<Class<? extends Activity>> getActivityRoute(int code) {
        return activityRoutes.get(code);
    }

    public static ProductActionCallback getDeviceCallback() {
        return deviceCallback;
    }

    public static boolean isBlockedProductId(String productId) {
        return blockedProductIds.contains(productId);
    }

    public static boolean hasTypeId(int typeId) {
        return typeIds.contains(typeId);
    }

    /**
     * False until setReady(true) runs.
     */
    public static boolean isReady() {
        return ready;
    }
    public static boolean isLocationEnabled(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // This is Android V19+ ( 4.4 or lollipop 5.0)
            try {
                // Throws SettingNotFoundException when the setting is missing; the catch below
                // lets the method fall through to false.
                int locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
                if (Settings.Secure.LOCATION_MODE_OFF == locationMode) {
                    return false;
                } else {
                    LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                    // Without a LocationManager, any mode other than off counts as enabled.
                    if(locationManager == null) return true;
                    List<String> providers = locationManager.getProviders(true);

                    Logc.debug("LocationManager.getProviders(true)="+providers);
                    // Only GPS or network providers count; a list holding just the passive
                    // provider, or an empty one, gives false.
                    if (providers != null && providers.size() > 0) {
                        if (providers.contains(LocationManager.GPS_PROVIDER) || providers.contains(LocationManager.NETWORK_PROVIDER)) {
                            return true;
                        } else {
                            return false;
                        }
                    }
                    return false;
                }
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            // This is Android earlier version < 4.4  Version SDK < = 18
            String providers = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            // Before KitKat, any non-empty allowed-providers string means location is on.
            if (TextUtils.isEmpty(providers)) {
                return false;
            } else {
                return true;
            }
        }

        // Reached only after SettingNotFoundException on KitKat and later.
        return false;
    }



    public static boolean isExcludedTypeId(int typeId) {
        return excludedTypeIds.contains(typeId);
    }

    public static boolean isExtraTypeId(int typeId) {
        return extraTypeIds.contains(typeId);
    }

    public static boolean isSecondaryEnabled() {
        return secondaryEnabled;
    }

    public static boolean isTertiaryEnabled() {
        return tertiaryEnabled;
    }

    public static boolean isFitEnabled() {
        return fitEnabled;
    }

    /**
     * Installs the built-in check; setLocationChecker can replace it with another, and
     * getLocationChecker returns null until one of the two runs.
     */
    public static void installLocationChecker() {
        locationChecker = CustomSettings::isLocationEnabled;
    }

    public static void addExcludedTypeId(int typeId) {
        if (!excludedTypeIds.contains(typeId)) {
            excludedTypeIds.add(typeId);
        }
    }

    public static void putActivityRoute(int code, List<Class<? extends Activity>> list) {
        activityRoutes.put(code, list);
    }

    /**
     * 过滤在黑名单内的产品
     */
    public static void removeBlockedProducts(List<DevTypeIdBean> devTypeIdBeans) {
        // Null input is a no-op, and type entries without a product list are skipped.
        if (devTypeIdBeans == null) return;

        for (DevTypeIdBean devTypeIdBean : devTypeIdBeans) {
            List<DevProductBean> products = devTypeIdBean.getProduct();
            if (products == null) {
                continue;
            }
            Iterator<DevProductBean> iterator = products.iterator();
            while (iterator.hasNext()) {
                // Ids are turned into strings to match the stored form; the iterator's remove is
                // used because removing from the list inside a for-each would throw
                // ConcurrentModificationException.
                if (blockedProductIds.contains(String.valueOf(iterator.next().getProductId()))) {
                    iterator.remove();
                }
            }
        }

    }

    public static void addExtraTypeId(int typeId) {
        if (!extraTypeIds.contains(typeId)) {
            extraTypeIds.add(typeId);
        }
    }

    public static void setLocationChecker(
            LocationChecker locationChecker) {
        CustomSettings.locationChecker = locationChecker;
    }

    public static void setReady(boolean ready) {
        CustomSettings.ready = ready;
    }

    public static void setSecondaryEnabled(boolean secondaryEnabled) {
        CustomSettings.secondaryEnabled = secondaryEnabled;
    }

    public static void setTertiaryEnabled(boolean tertiaryEnabled) {
        CustomSettings.tertiaryEnabled = tertiaryEnabled;
    }

    /**
     * Holds a single callback; a later call replaces the earlier one, and null clears it.
     */
    public static void setDeviceCallback(ProductActionCallback deviceCallback) {
        CustomSettings.deviceCallback = deviceCallback;
    }

    /**
     * The app's choices for the bind screens: the module that binds a picked product and the one that binds a
     * scanned QR code, whether the Wi-Fi password shows as typed, the products whose AP screen hides the phone's
     * Wi-Fi box, the app's own flow flag, Android Q's Wi-Fi rules, and a hidden password after a QR scan.
     */
    private static int bindModuleType = -1;
    private static int qrBindModuleType = -1;
    private static boolean passwordVisible = false;
    private static final List<Integer> hideWifiInfoProductIds = new ArrayList<>();
    private static boolean customFlag = false;
    private static boolean androidQMode = false;
    private static boolean qrBindPasswordHidden = false;

    public static void setBindModuleType(int moduleType) {
        bindModuleType = moduleType;
    }

    public static void setQrBindModuleType(int moduleType) {
        qrBindModuleType = moduleType;
    }

    public static void setPasswordVisible(boolean visible) {
        passwordVisible = visible;
    }

    public static boolean isPasswordVisible() {
        return passwordVisible;
    }

    /**
     * Stored as Integers, unlike blockedProductIds, and duplicates are ignored.
     */
    public static void addHideWifiInfoProductId(int productId) {
        if (!hideWifiInfoProductIds.contains(productId)) {
            hideWifiInfoProductIds.add(productId);
        }
    }

    public static void setCustomFlag(boolean flag) {
        customFlag = flag;
    }

    public static void setAndroidQMode(boolean qMode) {
        androidQMode = qMode;
    }

    /** Whether the catalogue lists show each product's code under its name. */
    private static boolean showProductCode = false;

    public static void setShowProductCode(boolean show) {
        showProductCode = show;
    }

    public static boolean isShowProductCode() {
        return showProductCode;
    }

    public static void setQrBindPasswordHidden(boolean hidden) {
        qrBindPasswordHidden = hidden;
    }

    public interface ProductActionCallback {
        void apply(DevProductBean<?> product, Object data);
    }

    /**
     * Has a single method, so a method reference with a matching signature, such as
     * isLocationEnabled, can implement it.
     */
    public interface LocationChecker {
        boolean check(Context context);
    }
}
