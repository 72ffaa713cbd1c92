/*
 * Maps a stored effective-period string to display text. Null, empty or the everyday value give
 * the everyday label. The workday and weekend values give their labels. Any other value is split
 * at commas, each day is matched against the week_value array, and the matching week_flag names
 * are joined with spaces.
 */
package com.calsalio.appliances.scene.utils;

import android.content.Context;
import android.text.TextUtils;

import com.calsalio.appliances.scene.R;

/**
 * Turns a scene's stored effective period (everyday, workday, weekend, or day values like "1,3")
 * into the text shown for it.
 */
public class EffectivePeriodUtils {

    public static String getEffectivePeriodFlagByValue(Context context, String value) {
        if (value != null) {
            value = value.split(";")[0];//stored as "<value>;重复": read the value before ";"
        }
        // A missing period counts as everyday.
        if (TextUtils.isEmpty(value) || value.equals(context.getString(R.string.effective_period_everyday))) {
            return context.getString(R.string.everyday);
        }
        if (value.equals(context.getString(R.string.effective_period_workday))) {
            return context.getString(R.string.workday);
        }
        if (value.equals(context.getString(R.string.effective_period_weekend))) {
            return context.getString(R.string.weekend);
        }
        String[] names = context.getResources().getStringArray(R.array.week_flag);
        // Parallel arrays: the name at index i belongs to the value at index i, and only the
        // shorter length is scanned.
        String[] values = context.getResources().getStringArray(R.array.week_value);
        StringBuilder sb = new StringBuilder();
        // For "1,3", the names whose values equal "1" and "3" are joined by a space. Values with
        // no match are dropped, so all-unknown input returns an empty string.
        for (String day : value.split(",")) {
            for (int i = 0; i < values.length && i < names.length; i++) {
                if (values[i].equals(day.trim())) {
                    if (sb.length() > 0) {
                        sb.append(' ');
                    }
                    sb.append(names[i]);
                }
            }
        }
        return sb.toString();
    }
}
