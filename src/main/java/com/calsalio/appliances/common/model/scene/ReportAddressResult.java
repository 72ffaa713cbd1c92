/*
 * Carries the result of reporting an address: the user-defined circle id and whether the report
 * succeeded. It can travel inside Android Intents or Bundles as a Parcelable. writeToParcel writes
 * the id and then the flag as a byte, and the Parcel constructor, reached through CREATOR, reads
 * them back in the same order.
 */
package com.calsalio.appliances.common.model.scene;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * <p>描述：是否上报地址返回值</p>
 */

public class ReportAddressResult implements Parcelable {

    /**
     * 用户自己定义的Id
     */
    private String circleId;

    /**
     * 是否上报成功
     */

    private boolean success;

    public ReportAddressResult(String circleId, boolean success) {
        this.circleId = circleId;
        this.success = success;
    }

    public String getCircleId() {
        return circleId;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setCircleId(String circleId) {
        this.circleId = circleId;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    @Override
    public String toString() {
        return "ReportAddressResult{" +
                "circleId='" + circleId + '\'' +
                ", success=" + success +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.circleId);
        // Parcel is written with a byte here, so true becomes 1 and false becomes 0.
        dest.writeByte(this.success ? (byte) 1 : (byte) 0);
    }

    protected ReportAddressResult(Parcel in) {
        this.circleId = in.readString();
        // Any non-zero byte reads as true; the reads must follow the order in writeToParcel
        // exactly, or the fields get mixed up.
        this.success = in.readByte() != 0;
    }

    /**
     * Android looks up this static field to rebuild instances from a Parcel; newArray only
     * allocates an empty array of the requested size.
     */
    public static final Parcelable.Creator<ReportAddressResult> CREATOR = new Parcelable.Creator<ReportAddressResult>() {
        @Override
        public ReportAddressResult createFromParcel(Parcel source) {
            return new ReportAddressResult(source);
        }

        @Override
        public ReportAddressResult[] newArray(int size) {
            return new ReportAddressResult[size];
        }
    };
}
