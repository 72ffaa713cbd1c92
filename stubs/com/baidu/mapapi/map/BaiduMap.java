/* Stand-in for the Baidu map/location SDK (not served by any registry): the map's state and listeners; no tiles are drawn. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public class BaiduMap {

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChangeStart(MapStatus status, int reason);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public static final int REASON_DEVELOPER_ANIMATION = 3;

    private static final LatLng DEFAULT_CENTER = new LatLng(39.915, 116.404);

    private LatLng mTarget = DEFAULT_CENTER;
    private float mZoom = 12;
    private float mMinZoom = 4;
    private float mMaxZoom = 21;
    private int mWidth;
    private int mHeight;
    private boolean mLoaded;
    private boolean mMyLocationEnabled;
    private final UiSettings mUiSettings = new UiSettings();
    private OnMapLoadedCallback mLoadedCallback;
    private OnMapStatusChangeListener mStatusListener;

    BaiduMap() {
    }

    /** Called by MapView once it has a size: the bounds can be worked out and the map counts as loaded once the layout pass is over, as the SDK calls back after its tiles load. */
    void onSize(int width, int height) {
        mWidth = width;
        mHeight = height;
        if (!mLoaded && width > 0 && height > 0) {
            mLoaded = true;
            new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> {
                if (mLoadedCallback != null) {
                    mLoadedCallback.onMapLoaded();
                }
            });
        }
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    /**
     * Only the flag is stored and no location layer is drawn, unlike the Baidu SDK.
     */
    public void setMyLocationEnabled(boolean enabled) {
        mMyLocationEnabled = enabled;
    }

    public boolean isMyLocationEnabled() {
        return mMyLocationEnabled;
    }

    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        mLoadedCallback = callback;
        if (mLoaded && callback != null) {
            callback.onMapLoaded();
        }
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        mStatusListener = listener;
    }

    public void setMaxAndMinZoomLevel(float max, float min) {
        mMaxZoom = Math.max(max, min);
        mMinZoom = Math.min(max, min);
        mZoom = clamp(mZoom);
    }

    public float getMaxZoomLevel() {
        return mMaxZoom;
    }

    public float getMinZoomLevel() {
        return mMinZoom;
    }

    private float clamp(float zoom) {
        return Math.max(mMinZoom, Math.min(mMaxZoom, zoom));
    }

    /** Metres one pixel covers at a zoom level: level 18 is about one metre. */
    static double metresPerPixel(float zoom) {
        return Math.pow(2, 18 - zoom);
    }

    public MapStatus getMapStatus() {
        double halfW = mWidth * metresPerPixel(mZoom) / 2;
        double halfH = mHeight * metresPerPixel(mZoom) / 2;
        double dLat = Math.toDegrees(halfH / 6378137.0);
        double dLng = Math.toDegrees(halfW / (6378137.0 * Math.cos(Math.toRadians(mTarget.latitude))));
        LatLngBounds bound = new LatLngBounds(new LatLng(mTarget.latitude + dLat, mTarget.longitude + dLng),
                new LatLng(mTarget.latitude - dLat, mTarget.longitude - dLng));
        return new MapStatus(mTarget, mZoom, 0, 0, bound);
    }

    public void setMapStatus(MapStatusUpdate update) {
        apply(update);
    }

    /**
     * The change applies at once, with the same listener calls as setMapStatus, unlike the Baidu
     * SDK, which animates it over time.
     */
    public void animateMapStatus(MapStatusUpdate update) {
        apply(update);
    }

    private void apply(MapStatusUpdate update) {
        if (update == null || update.status == null) {
            return;
        }
        // The listener hears only of changes made through this method, always with the
        // developer-animation reason, since this stub has no gestures; the Baidu SDK also reports
        // user gestures with their own reason.
        if (mStatusListener != null) {
            MapStatus before = getMapStatus();
            mStatusListener.onMapStatusChangeStart(before);
            mStatusListener.onMapStatusChangeStart(before, REASON_DEVELOPER_ANIMATION);
        }
        if (update.status.target != null) {
            mTarget = update.status.target;
        }
        if (!Float.isNaN(update.status.zoom)) {
            mZoom = clamp(update.status.zoom);
        }
        if (mStatusListener != null) {
            MapStatus after = getMapStatus();
            mStatusListener.onMapStatusChange(after);
            mStatusListener.onMapStatusChangeFinish(after);
        }
    }
}
