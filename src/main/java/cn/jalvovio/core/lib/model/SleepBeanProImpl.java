/*
 * Holds a detailed sleep report. It has start, end and date strings, device serial and number, a
 * data source, and integer counts, durations and percentages for the awake, light, moderate and
 * deep stages. It also has breathing, heart-rate, movement and apnea figures. Each field is
 * reached through the underscore-named accessors that SleepProBean declares. writeToParcel
 * flattens all twenty-two fields, the Parcel constructor reads them back in the same order, and
 * CREATOR gives Android the way to rebuild instances.
 */
package cn.jalvovio.core.lib.model;

import android.os.Parcel;

import cn.jalvovio.lib.model.SleepProBean;

public class SleepBeanProImpl implements SleepProBean {
    /**
     * The fields are not grouped by sleep stage. The parcel follows this exact declaration order,
     * so this list doubles as the wire layout.
     */
    private int awakePercent;
    private String dateTime;
    private String deviceSn;
    private int moderateDuration;
    private int breathTimes;
    private String endAt;
    private String deviceNo;
    /**
     * The four percent fields (awake, light, moderate, deep) are independent ints. Nothing here
     * makes them sum to 100 or keeps each within 0 to 100.
     */
    private int lightPercent;
    private String startAt;
    /**
     * Stage durations are stored separately from duration and effectDuration, and no relation
     * between them is enforced. For example, deepDuration 120 with duration 90 would be kept as
     * is.
     */
    private int deepDuration;
    private int effectDuration;
    private String dataSource;
    private int duration;
    /**
     * avgHeartRate and avgBreath are ints, so any fractional average must be rounded or truncated
     * before it is set.
     */
    private int avgHeartRate;
    /**
     * apneaTimes and apneaDuration, like breathTimes and movementTimes, are taken as given, and
     * negative values are not rejected.
     */
    private int apneaDuration;
    private int movementTimes;
    private int deepPercent;

    private int awakeDuration;

    private int avgBreath;

    private int apneaTimes;

    private int moderatePercent;

    private int lightDuration;

    /**
     * Each getter returns its field as stored and each setter overwrites it without validation;
     * the class adds nothing beyond storage and parceling.
     */
    @Override
    public int getAwake_percent() {
        return awakePercent;
    }

    @Override
    public void setAwake_percent(int awake_percent) {
        this.awakePercent = awake_percent;
    }

    @Override
    public String getDate_time() {
        return dateTime;
    }

    @Override
    public void setDate_time(String date_time) {
        this.dateTime = date_time;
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
    public int getModerate_duration() {
        return moderateDuration;
    }

    @Override
    public void setModerate_duration(int moderate_duration) {
        this.moderateDuration = moderate_duration;
    }

    @Override
    public int getBreath_times() {
        return breathTimes;
    }

    @Override
    public void setBreath_times(int breath_times) {
        this.breathTimes = breath_times;
    }

    @Override
    public String getEnd_at() {
        return endAt;
    }

    @Override
    public void setEnd_at(String end_at) {
        this.endAt = end_at;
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
    public int getLight_percent() {
        return lightPercent;
    }

    @Override
    public void setLight_percent(int light_percent) {
        this.lightPercent = light_percent;
    }

    @Override
    public String getStart_at() {
        return startAt;
    }

    @Override
    public void setStart_at(String start_at) {
        this.startAt = start_at;
    }

    @Override
    public int getEffect_duration() {
        return effectDuration;
    }

    @Override
    public void setEffect_duration(int effect_duration) {
        this.effectDuration = effect_duration;
    }

    @Override
    public int getDeep_duration() {
        return deepDuration;
    }

    @Override
    public void setDeep_duration(int deep_duration) {
        this.deepDuration = deep_duration;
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
    public int getDuration() {
        return duration;
    }

    @Override
    public void setDuration(int duration) {
        this.duration = duration;
    }
    @Override
    public int getAvg_heart_rate() {
        return avgHeartRate;
    }

    @Override
    public void setAvg_heart_rate(int avg_heart_rate) {
        this.avgHeartRate = avg_heart_rate;
    }
    @Override
    public int getApnea_duration() {
        return apneaDuration;
    }

    @Override
    public void setApnea_duration(int apnea_duration) {
        this.apneaDuration = apnea_duration;
    }

    @Override
    public int getMovement_times() {
        return movementTimes;
    }

    @Override
    public void setMovement_times(int movement_times) {
        this.movementTimes = movement_times;
    }

    @Override
    public int getDeep_percent() {
        return deepPercent;
    }

    @Override
    public void setDeep_percent(int deep_percent) {
        this.deepPercent = deep_percent;
    }

    @Override
    public int getAwake_duration() {
        return awakeDuration;
    }

    @Override
    public void setAwake_duration(int awake_duration) {
        this.awakeDuration = awake_duration;
    }

    @Override
    public int getAvg_breath() {
        return avgBreath;
    }

    @Override
    public void setAvg_breath(int avg_breath) {
        this.avgBreath = avg_breath;
    }

    @Override
    public int getApnea_times() {
        return apneaTimes;
    }

    @Override
    public void setApnea_times(int apnea_times) {
        this.apneaTimes = apnea_times;
    }

    @Override
    public int getModerate_percent() {
        return moderatePercent;
    }

    @Override
    public void setModerate_percent(int moderate_percent) {
        this.moderatePercent = moderate_percent;
    }

    @Override
    public int getLight_duration() {
        return lightDuration;
    }

    @Override
    public void setLight_duration(int light_duration) {
        this.lightDuration = light_duration;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Sixteen ints and six strings are written, interleaved exactly as the fields are
        // declared. Every slot is typed, so each writeInt here must meet a readInt at the same
        // position in the constructor.
        dest.writeInt(this.awakePercent);
        dest.writeString(this.dateTime);
        dest.writeString(this.deviceSn);
        dest.writeInt(this.moderateDuration);
        dest.writeInt(this.breathTimes);
        dest.writeString(this.endAt);
        dest.writeString(this.deviceNo);
        dest.writeInt(this.lightPercent);
        dest.writeString(this.startAt);
        dest.writeInt(this.deepDuration);
        dest.writeInt(this.effectDuration);
        dest.writeString(this.dataSource);
        dest.writeInt(this.duration);
        dest.writeInt(this.avgHeartRate);
        dest.writeInt(this.apneaDuration);
        dest.writeInt(this.movementTimes);
        dest.writeInt(this.deepPercent);
        dest.writeInt(this.awakeDuration);
        dest.writeInt(this.avgBreath);
        dest.writeInt(this.apneaTimes);
        dest.writeInt(this.moderatePercent);
        dest.writeInt(this.lightDuration);
    }

    /**
     * The no-argument constructor leaves every int at 0 and every string null until the setters
     * run. Such an instance still parcels, since writeString accepts null.
     */
    public SleepBeanProImpl() {
    }

    /**
     * Mirrors writeToParcel one for one. Adding a field means appending a write and a read at the
     * same position in both methods; otherwise every later value shifts.
     */
    protected SleepBeanProImpl(Parcel in) {
        this.awakePercent = in.readInt();
        this.dateTime = in.readString();
        this.deviceSn = in.readString();
        this.moderateDuration = in.readInt();
        this.breathTimes = in.readInt();
        this.endAt = in.readString();
        this.deviceNo = in.readString();
        this.lightPercent = in.readInt();
        this.startAt = in.readString();
        this.deepDuration = in.readInt();
        this.effectDuration = in.readInt();
        this.dataSource = in.readString();
        this.duration = in.readInt();
        this.avgHeartRate = in.readInt();
        this.apneaDuration = in.readInt();
        this.movementTimes = in.readInt();
        this.deepPercent = in.readInt();
        this.awakeDuration = in.readInt();
        this.avgBreath = in.readInt();
        this.apneaTimes = in.readInt();
        this.moderatePercent = in.readInt();
        this.lightDuration = in.readInt();
    }

    /**
     * The unqualified Creator resolves to Parcelable.Creator, which is inherited as a member type
     * through the implemented interface, so no Parcelable import is needed here.
     */
    public static final Creator<SleepBeanProImpl> CREATOR = new Creator<SleepBeanProImpl>() {
        @Override
        public SleepBeanProImpl createFromParcel(Parcel source) {
            return new SleepBeanProImpl(source);
        }

        @Override
        public SleepBeanProImpl[] newArray(int size) {
            // Returns an array of the given size with every element null.
            return new SleepBeanProImpl[size];
        }
    };
}
