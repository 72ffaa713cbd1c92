/* Stand-in for the Baidu location SDK (not served by any registry): gets fixes from Android's LocationManager (their address from Android's Geocoder when the option asks for one) and hands them to the listeners and geofences. */
package com.baidu.location;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LocationClient {

    private final Context mContext;
    private LocationClientOption mOption = new LocationClientOption();
    private final List<BDLocationListener> mListeners = new ArrayList<>();
    private final List<BDNotifyListener> mNotifies = new ArrayList<>();
    private boolean mStarted;
    private int mForegroundId;
    private final LocationListener mSystemListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            BDLocation fix = new BDLocation(location);
            if (mOption.isNeedAddress()) {
                address(fix);
            }
            deliver(fix);
            // a span under a second asks for one fix, unless fixes are wanted for geofences or as they come
            if (mOption.getScanSpan() < 1000 && mNotifies.isEmpty() && !mOption.isLocationNotify()) {
                stop();
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public LocationClient(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setLocOption(LocationClientOption option) {
        mOption = option == null ? new LocationClientOption() : option;
    }

    public LocationClientOption getLocOption() {
        return mOption;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        mListeners.remove(listener);
    }

    public void registerNotify(BDNotifyListener listener) {
        if (listener != null && !mNotifies.contains(listener)) {
            mNotifies.add(listener);
        }
    }

    public void removeNotifyEvent(BDNotifyListener listener) {
        mNotifies.remove(listener);
    }

    public boolean isStarted() {
        return mStarted;
    }

    /** Shows the given notification while locating, as the SDK's foreground service does. */
    public void enableLocInForeground(int id, Notification notification) {
        mForegroundId = id;
        ((NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE)).notify(id, notification);
    }

    public void disableLocInForeground(boolean removeNotification) {
        if (removeNotification && mForegroundId != 0) {
            ((NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(mForegroundId);
        }
    }

    /** Starts locating; without the location permission or a provider nothing is delivered. */
    @SuppressLint("MissingPermission")
    public void start() {
        if (mStarted) {
            return;
        }
        LocationManager lm = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) {
            return;
        }
        mStarted = true;
        long interval = Math.max(1000, mOption.getScanSpan());
        try {
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                if (lm.getAllProviders().contains(provider)
                        && (mOption.isOpenGps() || !LocationManager.GPS_PROVIDER.equals(provider))) {
                    lm.requestLocationUpdates(provider, interval, 0, mSystemListener, Looper.getMainLooper());
                }
            }
        } catch (SecurityException e) {
            mStarted = false;
        }
    }

    public void stop() {
        if (!mStarted) {
            return;
        }
        mStarted = false;
        LocationManager lm = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        if (lm != null) {
            lm.removeUpdates(mSystemListener);
        }
    }

    /** The fix's address, from Android's Geocoder (the phone's geocoding service), as the SDK fills it when asked. */
    private void address(BDLocation fix) {
        try {
            List<Address> found = new Geocoder(mContext, Locale.CHINA).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
            if (found != null && !found.isEmpty()) {
                Address a = found.get(0);
                fix.setAddress(a.getAdminArea(), a.getLocality(), null, a.getSubLocality(), a.getThoroughfare(), a.getAddressLine(0));
            }
        } catch (IOException e) {
            // no geocoding service: the fix comes without an address
        }
    }

    /** One fix to every listener; every geofence is told its distance, and decides itself whether that is in or out. */
    void deliver(BDLocation location) {
        for (BDLocationListener l : new ArrayList<>(mListeners)) {
            l.onReceiveLocation(location);
        }
        LatLng here = new LatLng(location.getLatitude(), location.getLongitude());
        for (BDNotifyListener n : new ArrayList<>(mNotifies)) {
            float distance = (float) DistanceUtil.getDistance(here, new LatLng(n.mLatitude, n.mLongitude));
            n.onNotify(location, distance);
        }
    }
}
