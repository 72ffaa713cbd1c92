/*
 * Maps a condition name to its drawable resource id and returns 0 for any name not listed.
 * `loadConditionImage` treats 0 as having no icon and falls back to the location drawable.
 * Matching is exact and case-sensitive, and a null name throws, because switching on a String
 * dereferences it.
 */
package com.calsalio.slznapp.fragment.scenario;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import com.calsalio.slznapp.R;

public class SceneUtils {
    @DrawableRes
    public static int getConditionIcon(@NonNull String conditionName) {
        switch (conditionName) {
            default:
                return 0;

            case "PM2.5":
                return R.drawable.scene_condition_pm25;
            case "湿度":
                return R.drawable.scene_condition_humidity;
            case "季节":
                return R.drawable.scene_condition_season;
            case "天气":
                return R.drawable.scene_condition_weather;
            case "温度":
                return R.drawable.scene_condition_temperature;

        }
    }
}
