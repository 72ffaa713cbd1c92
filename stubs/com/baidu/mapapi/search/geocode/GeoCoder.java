/* Stand-in for the Baidu search SDK (not served by any registry): finds the address of a point with Android's Geocoder. */
package com.baidu.mapapi.search.geocode;

import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.SearchContext;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GeoCoder {

    private OnGetGeoCoderResultListener mListener;
    private final Handler mMain = new Handler(Looper.getMainLooper());
    private volatile boolean mDestroyed;
    /** One lookup after another, so the answers come in the order they were asked (the last asked is the last told). */
    private final ExecutorService mWorker = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "GeoCoder");
        t.setDaemon(true);
        return t;
    });

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        mListener = listener;
    }

    /** Starts the lookup; the result comes to the listener on the main thread. */
    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        if (option == null || option.location == null) {
            return false;
        }
        mWorker.execute(() -> {
            ReverseGeoCodeResult result = lookUp(option.location);
            mMain.post(() -> {
                if (!mDestroyed && mListener != null) {
                    mListener.onGetReverseGeoCodeResult(result);
                }
            });
        });
        return true;
    }

    private ReverseGeoCodeResult lookUp(LatLng point) {
        // With no platform geocoder or no context, no lookup runs and the answer is NETWORK_ERROR,
        // where the SDK would ask its own service.
        if (!Geocoder.isPresent() || SearchContext.get() == null) {
            return new ReverseGeoCodeResult(point, null, null, SearchResult.ERRORNO.NETWORK_ERROR);
        }
        try {
            // The places are up to ten addresses from Android's Geocoder at the point, not the
            // points of interest around it that the SDK's answer lists.
            List<Address> found = new Geocoder(SearchContext.get()).getFromLocation(point.latitude, point.longitude, 10);
            List<PoiInfo> pois = new ArrayList<>();
            String address = null;
            if (found != null) {
                for (Address a : found) {
                    PoiInfo info = new PoiInfo();
                    info.name = a.getFeatureName();
                    info.address = a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : null;
                    info.city = a.getLocality();
                    info.location = new LatLng(a.getLatitude(), a.getLongitude());
                    if (address == null) {
                        address = info.address;
                    }
                    pois.add(info);
                }
            }
            return new ReverseGeoCodeResult(point, address, pois,
                    pois.isEmpty() ? SearchResult.ERRORNO.RESULT_NOT_FOUND : SearchResult.ERRORNO.NO_ERROR);
        } catch (IOException | IllegalArgumentException e) {
            return new ReverseGeoCodeResult(point, null, null, SearchResult.ERRORNO.NETWORK_ERROR);
        }
    }

    public void destroy() {
        mDestroyed = true;
        mListener = null;
    }
}
