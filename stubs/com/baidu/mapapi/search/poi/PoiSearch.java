/* Stand-in for the Baidu search SDK (not served by any registry): searches places with Android's Geocoder (by name, inside a box around the point). */
package com.baidu.mapapi.search.poi;

import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.SearchContext;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.utils.DistanceUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PoiSearch {

    private OnGetPoiSearchResultListener mListener;
    private final Handler mMain = new Handler(Looper.getMainLooper());
    private volatile boolean mDestroyed;

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        mListener = listener;
    }

    /** Starts the search; the result comes to the listener on the main thread. False without a keyword. */
    public boolean searchNearby(PoiNearbySearchOption option) {
        if (option == null || option.keyword == null || option.location == null) {
            return false;
        }
        // Each search runs on its own thread, so two quick searches can answer in either order;
        // the SDK's own threading is not shown here.
        new Thread(() -> {
            PoiResult result = search(option);
            mMain.post(() -> {
                if (!mDestroyed && mListener != null) {
                    mListener.onGetPoiResult(result);
                }
            });
        }, "PoiSearch").start();
        return true;
    }

    private PoiResult search(PoiNearbySearchOption option) {
        if (!Geocoder.isPresent() || SearchContext.get() == null) {
            return new PoiResult(null, SearchResult.ERRORNO.NETWORK_ERROR);
        }
        double dLat = Math.toDegrees(option.radius / 6378137.0);
        double dLng = Math.toDegrees(option.radius / (6378137.0 * Math.cos(Math.toRadians(option.location.latitude))));
        try {
            // pageNum is never read: only the first matches, up to pageCapacity, come back, while
            // the SDK returns the page asked for.
            List<Address> found = new Geocoder(SearchContext.get()).getFromLocationName(option.keyword,
                    Math.max(1, option.pageCapacity), option.location.latitude - dLat, option.location.longitude - dLng,
                    option.location.latitude + dLat, option.location.longitude + dLng);
            List<PoiInfo> pois = new ArrayList<>();
            if (found != null) {
                for (Address a : found) {
                    PoiInfo info = new PoiInfo();
                    info.name = a.getFeatureName();
                    info.address = a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : null;
                    info.city = a.getLocality();
                    info.location = new LatLng(a.getLatitude(), a.getLongitude());
                    if (!option.radiusLimit || DistanceUtil.getDistance(option.location, info.location) <= option.radius) {
                        pois.add(info);
                    }
                }
            }
            return new PoiResult(pois, pois.isEmpty() ? SearchResult.ERRORNO.RESULT_NOT_FOUND : SearchResult.ERRORNO.NO_ERROR);
        } catch (IOException | IllegalArgumentException e) {
            return new PoiResult(null, SearchResult.ERRORNO.NETWORK_ERROR);
        }
    }

    public void destroy() {
        mDestroyed = true;
        mListener = null;
    }
}
