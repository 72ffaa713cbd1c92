/* Stand-in for the Baidu location SDK (not served by any registry): a geofence: onNotify is called when a fix comes within radius metres of the point. */
package com.baidu.location;

public abstract class BDNotifyListener {
    public double mLatitude;
    public double mLongitude;
    public float mRadius;
    public String mCoorType;
    boolean inside;

    public void SetNotifyLocation(double latitude, double longitude, float radius, String coorType) {
        mLatitude = latitude;
        mLongitude = longitude;
        mRadius = radius;
        mCoorType = coorType;
        inside = false;
    }

    /** Called with the fix and its distance from the point, in metres. */
    public void onNotify(BDLocation location, float distance) {
    }
}
