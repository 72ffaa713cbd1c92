package cn.jalvovio.lib.model;

import android.os.Parcelable;

/**
 * What the SDK hands out for this record; ElderDailyPaperImpl holds the values.
 */
public interface ElderDailyPaperBean extends Parcelable {
    int getStep_sum();

    void setStep_sum(int step_sum);

    int getSit_long();

    void setSit_long(int sit_long);

    int getLiveness();

    void setLiveness(int liveness);

    int getPoint_today();

    void setPoint_today(int point_today);

    int getSleep_time();

    void setSleep_time(int sleep_time);

    int getValid_wear();

    void setValid_wear(int valid_wear);

    int getStep_freq();

    void setStep_freq(int step_freq);
}
