/*
 * Holds one day of an elder's activity figures as seven int fields behind the ElderDailyPaperBean
 * interface, and carries them across Android Parcels. writeToParcel and the Parcel constructor
 * handle the fields in one fixed order. The CREATOR field links the two so the platform can
 * rebuild instances. Every field stays 0 until a setter or the Parcel constructor fills it.
 */
package cn.jalvovio.core.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.jalvovio.lib.model.ElderDailyPaperBean;

/**
 * 老人每日体征情报
 */
public class ElderDailyPaperImpl implements ElderDailyPaperBean {

    private int step_sum;//步数

    private int sit_long;//久坐

    private int liveness;//活跃度

    private int point_today;//打卡点数

    private int sleep_time;//睡眠时间

    private int valid_wear;//佩戴时间

    private int step_freq;//步频

    @Override
    public int getStep_sum() {
        return step_sum;
    }

    @Override
    public void setStep_sum(int step_sum) {
        this.step_sum = step_sum;
    }

    @Override
    public int getSit_long() {
        return sit_long;
    }

    @Override
    public void setSit_long(int sit_long) {
        this.sit_long = sit_long;
    }

    @Override
    public int getLiveness() {
        return liveness;
    }

    @Override
    public void setLiveness(int liveness) {
        this.liveness = liveness;
    }

    @Override
    public int getPoint_today() {
        return point_today;
    }

    @Override
    public void setPoint_today(int point_today) {
        this.point_today = point_today;
    }

    @Override
    public int getSleep_time() {
        return sleep_time;
    }

    @Override
    public void setSleep_time(int sleep_time) {
        this.sleep_time = sleep_time;
    }

    @Override
    public int getValid_wear() {
        return valid_wear;
    }

    @Override
    public void setValid_wear(int valid_wear) {
        this.valid_wear = valid_wear;
    }

    @Override
    public int getStep_freq() {
        return step_freq;
    }

    @Override
    public void setStep_freq(int step_freq) {
        this.step_freq = step_freq;
    }

    /**
     * Returns 0 because none of the fields is a file descriptor or other special object.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the seven ints in declaration order. The Parcel stores no field names or tags, so the
     * Parcel constructor must read in exactly this order. A new field has to be added at the same
     * place in both methods.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.step_sum);
        dest.writeInt(this.sit_long);
        dest.writeInt(this.liveness);
        dest.writeInt(this.point_today);
        dest.writeInt(this.sleep_time);
        dest.writeInt(this.valid_wear);
        dest.writeInt(this.step_freq);
    }

    /**
     * Leaves every field at 0, for use when the values come from setters rather than a Parcel.
     */
    public ElderDailyPaperImpl() {
    }

    /**
     * Reads the ints back in the order writeToParcel wrote them. A reordering here would silently
     * swap values; for example, sit_long would receive the step count.
     */
    protected ElderDailyPaperImpl(Parcel in) {
        this.step_sum = in.readInt();
        this.sit_long = in.readInt();
        this.liveness = in.readInt();
        this.point_today = in.readInt();
        this.sleep_time = in.readInt();
        this.valid_wear = in.readInt();
        this.step_freq = in.readInt();
    }

    @Override
    public String toString() {
        return "ElderDailyPaperImpl{" +
                "step_sum=" + step_sum +
                ", sit_long=" + sit_long +
                ", liveness=" + liveness +
                ", point_today=" + point_today +
                ", sleep_time=" + sleep_time +
                ", valid_wear=" + valid_wear +
                ", step_freq=" + step_freq +
                '}';
    }

    /**
     * Android looks up this public static field by name to unparcel instances. newArray only
     * allocates an array of nulls of the given size.
     */
    public static final Parcelable.Creator<ElderDailyPaperImpl> CREATOR = new Parcelable.Creator<ElderDailyPaperImpl>() {
        @Override
        public ElderDailyPaperImpl createFromParcel(Parcel source) {
            return new ElderDailyPaperImpl(source);
        }

        @Override
        public ElderDailyPaperImpl[] newArray(int size) {
            return new ElderDailyPaperImpl[size];
        }
    };
}
