/*
 * Maps a weather text to a category and picks a time-of-day label from a string resource array.
 * getWeatherCode returns an int code from the text alone. getWeatherType also reads the device
 * clock, so the same text gives a different WeatherType by day and by night. Every lookup is an
 * exact List.contains match, so text that is not in a list gets TYPE_UNKNOWN or NONE.
 */
package com.calsalio.slznapp.utils;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.calsalio.appliances.common.model.common.WeatherBean;
import com.calsalio.slznapp.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Weather utils
 */
public class WeatherUtils {
    @Retention(RetentionPolicy.SOURCE)
    public @interface TypeWeather {
    }

    public enum WeatherType { SUNSHINE, CLOUD, RAIN, NIGHT, NONE }

    /**
     * Codes returned by getWeatherCode; TYPE_UNKNOWN is its fallback when no list matches.
     */
    public static final int TYPE_SUNNY=0;
    public static final  int TYPE_RAIN=1;
    public static final  int TYPE_CLOUDY=2;
    public static final  int TYPE_SNOW=3;
    public static final  int TYPE_FOG=4;
    public static final  int TYPE_UNKNOWN=5;


    /**
     * Holds the same entries as sunnyTexts; getWeatherType reads this list while getWeatherCode
     * reads sunnyTexts.
     */
    private static final List<String> daySunnyTexts = Arrays.asList( "晴", "少云", "多云", "多云转晴", "晴转多云", "阵雨转晴", "晴转阴", "多云转扬沙", "晴转扬沙");
    private static final List<String> dayCloudyTexts = Arrays.asList("阴", "霾", "暴风", "扬沙", "浮尘","雾","多云转阴","重度霾转雾","阴转多云","小雨转多云","小雨转阴","阵雨转多云","中雨转阴","雷阵雨转多云","中雨转多云");
    private static final List<String> sunnyTexts = Arrays.asList( "晴", "少云", "多云", "多云转晴", "晴转多云", "阵雨转晴", "晴转阴", "多云转扬沙", "晴转扬沙");
    /**
     * Used only by getWeatherType, and it includes several entries that also sit in snowTexts, so
     * getWeatherType returns RAIN for them while getWeatherCode returns TYPE_SNOW.
     */
    private static final List<String> rainTexts = Arrays.asList( "雨", "小雨", "中雨", "大雨", "阵雨", "雷阵雨", "暴雨雾", "台风",          "暴风雪", "大雪", "中雪", "小雪", "雨夹雪", "冰雹", "小雨转中雨", "大雨转小雨", "大到暴雨转小雨", "晴转小雨", "多云转阵雨", "多云转小雨", "中雨转小雨", "多云转中雨", "阴转小雨",
            "阴转阵雨",  "阵雨转中雨", "小雨转大雨", "大雨转阵雨", "雷阵雨转阵雨",  "小到中雨", "晴转阵雨", "小雨转暴雨", "大雨转暴雨", "雷阵雨转大到暴雨", "中到大雨", "多云转雷阵雨", "大雨转中雨", "中雨转阵雨", "阴有雷阵雨转雷阵雨");
    private static final List<String> cloudyTexts = Arrays.asList("阴","阴天", "暴风", "扬沙", "浮尘", "雾" , "多云转阴", "阴转多云", "小雨转多云", "小雨转阴", "阵雨转多云", "中雨转阴", "雷阵雨转多云", "中雨转多云");
    private static final List<String> rainTypeTexts = Arrays.asList( "雨", "零星小雨", "小雨", "中雨", "大雨", "暴雨","大暴雨","特大暴雨", "阵雨",  "雷阵雨",  "冻雨", "暴雨雾", "台风", "小雨转中雨", "大雨转小雨", "大到暴雨转小雨", "晴转小雨", "多云转阵雨", "多云转小雨", "中雨转小雨", "多云转中雨", "阴转小雨",
        "阴转阵雨",  "阵雨转中雨", "小雨转大雨", "大雨转阵雨", "雷阵雨转阵雨",  "小到中雨", "晴转阵雨", "小雨转暴雨", "大雨转暴雨", "雷阵雨转大到暴雨", "中到大雨", "多云转雷阵雨", "大雨转中雨", "中雨转阵雨", "阴有雷阵雨转雷阵雨");
    private static final List<String> snowTexts = Arrays.asList( "暴风雪", "暴雪", "大雪", "中雪", "小雪", "雨夹雪", "冰雹");
    /**
     * Both entries also appear in dayCloudyTexts, so getWeatherType treats them as cloudy or
     * night, while getWeatherCode gives TYPE_FOG.
     */
    private static final List<String> fogTexts = Arrays.asList("霾", "重度霾转雾");

    /**
     * 根据时间获取视频背景时间天气
     */
    public static String getTimeOfDayText(Context context) {
        final Calendar calendar = Calendar.getInstance();
        final Date now = new Date();
        calendar.setTime(now);
        final int hour = calendar.get(Calendar.HOUR_OF_DAY);
        // The array needs at least five entries. Index 0 covers hours 0 to 5 and index 4 covers 18
        // to 23; for example, 12:30 gives hour 12 and returns index 2.
        final String[] fiveStepTimes = context.getResources().getStringArray(R.array.time_string_array);
        if (hour >= 6 && hour < 11) {
            return fiveStepTimes[1];
        } else if (hour >= 11 && hour < 13) {
            return fiveStepTimes[2];
        } else if (hour >= 13 && hour < 18) {
            return fiveStepTimes[3];
        } else if (hour >= 18 && hour < 24) {
            return fiveStepTimes[4];
        } else {
            return fiveStepTimes[0];
        }
    }
    /**
     * Lists are tried in the order sunny, fog, cloudy, rain, snow, and the first match wins. A
     * null text matches no list and gives TYPE_UNKNOWN.
     */
    public static int getWeatherCode(@NonNull String wtext){
        if(sunnyTexts.contains(wtext))return TYPE_SUNNY;
        if(fogTexts.contains(wtext))return TYPE_FOG;
        if(cloudyTexts.contains(wtext))return TYPE_CLOUDY;
        if(rainTypeTexts.contains(wtext))return TYPE_RAIN;
        if(snowTexts.contains(wtext))return TYPE_SNOW;
        return TYPE_UNKNOWN;
    }

    public static WeatherType getWeatherType(WeatherBean weatherInfo) {
        // A missing bean or empty text returns NONE before the clock is read.
        if (weatherInfo == null || TextUtils.isEmpty(weatherInfo.getWtext())) {
            return WeatherType.NONE;
        }
        final Calendar calendar = Calendar.getInstance();
        final Date now = new Date();
        calendar.setTime(now);
        final int hour = calendar.get(Calendar.HOUR_OF_DAY);
        final String weatherText = weatherInfo.getWtext();
        // The two daytime branches apply only from 06:00 to 17:59. The rain check applies at any
        // hour. For example, "阴" gives CLOUD at hour 10 and falls through to NIGHT at hour 20.
        if (hour >= 6 && hour < 18 && daySunnyTexts.contains(weatherText)) {
            return WeatherType.SUNSHINE;
        } else if (hour >= 6 && hour < 18 && dayCloudyTexts.contains(weatherText)) {
            return WeatherType.CLOUD;
        } else if (rainTexts.contains(weatherText)) {
            return WeatherType.RAIN;
        } else if ((hour >= 18 || hour < 6) && (daySunnyTexts.contains(weatherText) || dayCloudyTexts.contains(weatherText))) {
            return WeatherType.NIGHT;
        } else {
            return WeatherType.NONE;
        }
    }

}
