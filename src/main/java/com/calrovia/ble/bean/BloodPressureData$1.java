/*
 * Parcelable creator for BloodPressureData. createFromParcel and newArray delegate to typed
 * helpers, which call the package-private Parcel constructor or allocate an array of the requested
 * size.
 */
package com.calrovia.ble.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class BloodPressureData$1 implements Parcelable.Creator {
	
	public BloodPressureData fromParcel(Parcel in) {
		return new BloodPressureData(in);
	}
	
	public BloodPressureData[] createArray(int size) {
		return new BloodPressureData[size];
	}
	
	@Override
	public Object createFromParcel(Parcel source) {
		return fromParcel(source);
	}
	
	@Override
	public Object[] newArray(int size) {
		return createArray(size);
	}
}
