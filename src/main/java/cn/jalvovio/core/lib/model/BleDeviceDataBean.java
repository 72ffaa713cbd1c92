/*
 * Bundles one reading per measurement kind (blood glucose, blood pressure, sport, sleep,
 * temperature and slimming) into a single DataBean that can travel as a Parcel. Each slot is
 * optional. writeToParcel writes every field with writeParcelable, which stores the concrete class
 * name before the contents, and the Parcel constructor reads the fields back in the same order.
 * Callers set whichever slots they have and leave the rest null.
 */
package cn.jalvovio.core.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.jalvovio.lib.model.BloodGlucoseBean;
import cn.jalvovio.lib.model.DataBean;

public class BleDeviceDataBean implements DataBean {
    /**
     * Declared as the BloodGlucoseBean interface rather than a concrete class. Because it is
     * handed to writeParcelable, it must be a Parcelable type. The concrete class is recovered on
     * read from the name stored in the parcel.
     */
    private BloodGlucoseBean bloodGlucose;
    private BloodPressureBeanImpl bloodPressure;
    private SportBeanImpl sport;
    private SleepBeanImpl sleep;
    private TemperatureBeanImpl temperature;
    private SlimmingBeanImpl slimming;

    public BloodGlucoseBean getBloodGlucose() {
        return bloodGlucose;
    }

    public void setBloodGlucose(BloodGlucoseBean bloodGlucose) {
        this.bloodGlucose = bloodGlucose;
    }

    public BloodPressureBeanImpl getBloodPressure() {
        return bloodPressure;
    }

    public void setBloodPressure(BloodPressureBeanImpl bloodPressure) {
        this.bloodPressure = bloodPressure;
    }

    public SportBeanImpl getSport() {
        return sport;
    }

    public void setSport(SportBeanImpl sport) {
        this.sport = sport;
    }

    public SleepBeanImpl getSleep() {
        return sleep;
    }

    public void setSleep(SleepBeanImpl sleep) {
        this.sleep = sleep;
    }

    public TemperatureBeanImpl getTemperature() {
        return temperature;
    }

    public void setTemperature(TemperatureBeanImpl temperature) {
        this.temperature = temperature;
    }

    public SlimmingBeanImpl getSlimming() {
        return slimming;
    }

    public void setSlimming(SlimmingBeanImpl slimming) {
        this.slimming = slimming;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Null fields are allowed: writeParcelable writes a null marker and readParcelable returns
        // null for it, so empty slots survive the round trip.
        dest.writeParcelable(this.bloodGlucose, flags);
        dest.writeParcelable(this.bloodPressure, flags);
        dest.writeParcelable(this.sport, flags);
        dest.writeParcelable(this.sleep, flags);
        dest.writeParcelable(this.temperature, flags);
        dest.writeParcelable(this.slimming, flags);
    }

    public BleDeviceDataBean() {
    }

    protected BleDeviceDataBean(Parcel in) {
        // Each class loader only resolves the class name stored in the parcel. The six reads must
        // stay in the same order as the writes.
        this.bloodGlucose = in.readParcelable(BloodGlucoseBean.class.getClassLoader());
        this.bloodPressure = in.readParcelable(BloodPressureBeanImpl.class.getClassLoader());
        this.sport = in.readParcelable(SportBeanImpl.class.getClassLoader());
        this.sleep = in.readParcelable(SleepBeanImpl.class.getClassLoader());
        this.temperature = in.readParcelable(TemperatureBeanImpl.class.getClassLoader());
        this.slimming = in.readParcelable(SlimmingBeanImpl.class.getClassLoader());
    }

    public static final Parcelable.Creator<BleDeviceDataBean> CREATOR = new Parcelable.Creator<BleDeviceDataBean>() {
        @Override
        public BleDeviceDataBean createFromParcel(Parcel source) {
            return new BleDeviceDataBean(source);
        }

        @Override
        public BleDeviceDataBean[] newArray(int size) {
            return new BleDeviceDataBean[size];
        }
    };
}
