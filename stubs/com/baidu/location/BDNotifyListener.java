/* Stand-in for the Baidu location SDK (not served by any registry): a geofence around a point; onNotify gets each fix with its distance from the point. */
package com.baidu.location;

public abstract class BDNotifyListener {
    public double mLatitude;
    public double mLongitude;
    public float mRadius;
    public String mCoorType;

    public void SetNotifyLocation(double latitude, double longitude, float radius, String coorType) {
        mLatitude = latitude;
        mLongitude = longitude;
        mRadius = radius;
        mCoorType = coorType;
    }

    /** Called with each fix and its distance from the point, in metres. */
    public void onNotify(BDLocation location, float distance) {
    }
}
