/*
 * Serializable holder for indoor readings: air quality, temperature, humidity, PM2.5 and
 * formaldehyde values, each with a type name, plus an overall label.
 */
package com.calsalio.slznapp.model.kitchen;

import android.text.TextUtils;

import java.io.Serializable;

public class RoomEnvBean implements Serializable {
    public String aqi;
    public String roomTemp;
    public String humidity;
    //pm2.5
    public double pm25;
    public String pm25TypeName;
    //甲醛
    public double tovc;
    public String tovcTypeName;

    public String tempTypeName;
    public Integer tempType;


    public String humidityTypeName;
    public Integer humidityType;


    /**
     * 空气质量类型
     */
    public Integer aqiType;
    //环境等级
    public String lable;


    /**
     * Returns true when any of nine fields is null or "", so a bean filled in everywhere except a
     * lable of "" still counts as empty. pm25, tovc and their type names are not checked.
     */
    public boolean isEmpty() {
        if (TextUtils.isEmpty(aqi) || aqiType == null
                || TextUtils.isEmpty(roomTemp)
                || TextUtils.isEmpty(humidity)
                || TextUtils.isEmpty(lable)
                || tempType == null || TextUtils.isEmpty(tempTypeName)
                || humidityType == null || TextUtils.isEmpty(humidityTypeName)
                ) {
            return true;
        }
        return false;
    }

}
