/*
 * Holds one body-composition reading: profile id, device serial and number, measurement time,
 * weight, BMI, fat ratio, muscle, bone mass, metabolism, moisture, a fat scale value, a data
 * source and an operation type. It exposes these through the underscore-named accessors that
 * SlimmingBean declares. It is also Parcelable, with writeToParcel and the Parcel constructor
 * sharing one fixed fourteen-value layout.
 */
package cn.jalvovio.core.lib.model;

import android.os.Parcel;

import cn.jalvovio.lib.model.SlimmingBean;

public class SlimmingBeanImpl implements SlimmingBean {
    private int openProfileId;
    private String deviceSn;
    private long measureTime;
    /**
     * weight alone is a double while the other measurements are floats. So weight must pair
     * writeDouble with readDouble, and the rest use the float methods.
     */
    private double weight;
    private float bmi;
    private float fatRatio;
    private float muscle;
    private float boneMass;
    private float metabolism;
    private float moisture;
    /**
     * fatScale and operationType are ints stored without range checks; the values they may hold
     * are not defined here.
     */
    private int fatScale;
    private String deviceNo;
    private String dataSource;
    private int operationType;

    @Override
    public int getOpen_profile_id() {
        return openProfileId;
    }

    @Override
    public void setOpen_profile_id(int open_profile_id) {
        this.openProfileId = open_profile_id;
    }

    @Override
    public String getDevice_sn() {
        return deviceSn;
    }

    @Override
    public void setDevice_sn(String device_sn) {
        this.deviceSn = device_sn;
    }

    @Override
    public long getMeasure_time() {
        return measureTime;
    }

    @Override
    public void setMeasure_time(long measure_time) {
        this.measureTime = measure_time;
    }

    @Override
    public String getDevice_no() {
        return deviceNo;
    }

    @Override
    public void setDevice_no(String device_no) {
        this.deviceNo = device_no;
    }

    @Override
    public String getData_source() {
        return dataSource;
    }

    @Override
    public void setData_source(String data_source) {
        this.dataSource = data_source;
    }

    @Override
    public float getBmi() {
        return bmi;
    }

    @Override
    public void setBmi(float bmi) {
        this.bmi = bmi;
    }

    @Override
    public double getWeight() {
        return weight;
    }

    @Override
    public void setWeight(double weight) {
        this.weight = weight;
    }

    @Override
    public float getFat_ratio() {
        return fatRatio;
    }

    @Override
    public void setFat_ratio(float fat_ratio) {
        this.fatRatio = fat_ratio;
    }

    @Override
    public float getMuscle() {
        return muscle;
    }

    @Override
    public void setMuscle(float muscle) {
        this.muscle = muscle;
    }

    @Override
    public float getBone_mass() {
        return boneMass;
    }

    @Override
    public void setBone_mass(float bone_mass) {
        this.boneMass = bone_mass;
    }

    @Override
    public float getMetabolism() {
        return metabolism;
    }

    @Override
    public void setMetabolism(float metabolism) {
        this.metabolism = metabolism;
    }

    @Override
    public float getMoisture() {
        return moisture;
    }

    @Override
    public void setMoisture(float moisture) {
        this.moisture = moisture;
    }

    @Override
    public int getFat_scale() {
        return fatScale;
    }

    @Override
    public void setFat_scale(int fat_scale) {
        this.fatScale = fat_scale;
    }


    @Override
    public int getOperationType() {
        return operationType;
    }

    @Override
    public void setOperationType(int operationType) {
        this.operationType = operationType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parcel leads with the identity fields: id, serial, time, device number and source.
        // Then bmi comes before weight, the reverse of their declaration order, and the
        // constructor also reads bmi first.
        dest.writeInt(this.openProfileId);
        dest.writeString(this.deviceSn);
        dest.writeLong(this.measureTime);
        dest.writeString(this.deviceNo);
        dest.writeString(this.dataSource);
        // The layout is int, String, long, String, String, float, double, five floats, int, int. A
        // single mismatched type in the constructor would misread that value and every value after
        // it.
        dest.writeFloat(this.bmi);
        dest.writeDouble(this.weight);
        dest.writeFloat(this.fatRatio);
        dest.writeFloat(this.muscle);
        dest.writeFloat(this.boneMass);
        dest.writeFloat(this.metabolism);
        dest.writeFloat(this.moisture);
        dest.writeInt(this.fatScale);
        dest.writeInt(this.operationType);
    }

    /**
     * Starts with every number at zero and every string null. Parceling such an instance works,
     * since writeString accepts null.
     */
    public SlimmingBeanImpl() {
    }

    /**
     * Reads the fourteen values in the exact write order. Reordering any one read, such as
     * swapping bmi and weight, would read a float slot as a double and misread that value and the
     * ones after it.
     */
    protected SlimmingBeanImpl(Parcel in) {
        this.openProfileId = in.readInt();
        this.deviceSn = in.readString();
        this.measureTime = in.readLong();
        this.deviceNo = in.readString();
        this.dataSource = in.readString();
        this.bmi = in.readFloat();
        this.weight = in.readDouble();
        this.fatRatio = in.readFloat();
        this.muscle = in.readFloat();
        this.boneMass = in.readFloat();
        this.metabolism = in.readFloat();
        this.moisture = in.readFloat();
        this.fatScale = in.readInt();
        this.operationType = in.readInt();
    }

    /**
     * Android rebuilds instances through this static CREATOR. newArray only allocates, leaving
     * every element null.
     */
    public static final Creator<SlimmingBeanImpl> CREATOR = new Creator<SlimmingBeanImpl>() {
        @Override
        public SlimmingBeanImpl createFromParcel(Parcel source) {
            return new SlimmingBeanImpl(source);
        }

        @Override
        public SlimmingBeanImpl[] newArray(int size) {
            return new SlimmingBeanImpl[size];
        }
    };
}
