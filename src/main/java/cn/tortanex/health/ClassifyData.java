/*
 * Builds a lookup from record type code to display data for one kind of health measurement. Each
 * entry holds a label and a unit string resource plus an ordered list of result grades, and each
 * grade pairs a color resource with a text resource. getClassifyDataMap builds a new map with four
 * entries on every call. Every list starts with a gray no-data grade, followed by grades specific
 * to that measurement.
 */
package cn.tortanex.health;

import androidx.annotation.ColorRes;
import androidx.annotation.StringRes;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serializable, as is the nested Result, so a whole entry can be put into an Intent or Bundle as a
 * Serializable extra.
 */
public class ClassifyData implements Serializable {
    @StringRes
    public int labelResId;
    @StringRes
    public int unitResId;
    /**
     * Order is meaningful: index 0 is always the no-data grade, and later indices are the grades
     * in the order they are passed to the constructor.
     */
    public List<Result> resultList;

    ClassifyData(@StringRes int labelResId, @StringRes int unitResId, Result ...resultList) {
        this.labelResId = labelResId;
        this.unitResId = unitResId;
        // Arrays.asList wraps the varargs array in a fixed-size list, so calling add or remove on
        // resultList throws UnsupportedOperationException.
        this.resultList = Arrays.asList(resultList);
    }

    // Keyed by classify type: 4 = blood pressure, 1 = glucose, 2 = heart rate, 3 = weight
    public static Map<Integer, ClassifyData> getClassifyDataMap() {
        // Each call returns a new HashMap with new entries, so a caller may change its copy
        // without affecting other callers.
        Map<Integer, ClassifyData> value = new HashMap<>();
        // The keys match the type codes that HealthAddRecordActivity.postRecord sends, not its
        // Type constants. Blood pressure is key 4 here but Type.BLOOD_PRESSURE is 0.
        value.put(4, new ClassifyData(R.string.health_bloodpressure, R.string.health_bloodpressure_unit,
                new Result(R.color.gray_line, R.string.health_no_data_representation),
                new Result(R.color.mark_blue, R.string.health_blood_pressure_0),
                new Result(R.color.mark_green, R.string.health_blood_pressure_1),
                new Result(R.color.mark_yellow, R.string.health_blood_pressure_2),
                new Result(R.color.mark_orange_yellow, R.string.health_blood_pressure_3),
                new Result(R.color.mark_orange_red, R.string.health_blood_pressure_4),
                new Result(R.color.mark_red, R.string.health_blood_pressure_5)));
        // The lists differ in length: blood pressure has 7 grades, glucose 5, heart rate 4 and
        // weight 5, so no index above 3 exists for every type.
        value.put(1, new ClassifyData(R.string.health_glucose, R.string.health_glucose_unit,
                new Result(R.color.gray_line, R.string.health_no_data_representation),
                new Result(R.color.mark_blue, R.string.health_glucose_0),
                new Result(R.color.mark_green, R.string.health_glucose_1),
                new Result(R.color.mark_orange_yellow, R.string.health_glucose_2),
                new Result(R.color.mark_red, R.string.health_glucose_3)));
        value.put(2, new ClassifyData(R.string.health_heart_rate_no_unit, R.string.health_heart_rate_unit,
                new Result(R.color.gray_line, R.string.health_no_data_representation),
                new Result(R.color.mark_yellow, R.string.health_heart_rate_0),
                new Result(R.color.mark_green, R.string.health_heart_rate_1),
                new Result(R.color.mark_red, R.string.health_heart_rate_2)));
        value.put(3, new ClassifyData(R.string.health_weight, R.string.health_weight_unit,
                new Result(R.color.gray_line, R.string.health_no_data_representation),
                new Result(R.color.mark_yellow, R.string.health_weight_1),
                new Result(R.color.mark_green, R.string.health_weight_2),
                new Result(R.color.mark_orange_red, R.string.health_weight_3),
                new Result(R.color.mark_red, R.string.health_weight_4)));
        return value;
    }

    /**
     * The fields are package-private, so only code in this package can read a grade's color and
     * text.
     */
    public static class Result implements Serializable {
        @ColorRes
        int resultColorResId;
        @StringRes
        int resultTextResId;

        public Result(@ColorRes int resultColorResId, @StringRes int resultTextResId) {
            this.resultColorResId = resultColorResId;
            this.resultTextResId = resultTextResId;
        }
    }
}
