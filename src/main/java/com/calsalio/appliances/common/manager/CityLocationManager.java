/*
 * Keeps the city and position data the weather features read. A manually chosen city and a located
 * city are stored side by side in one SharedPreferences file under two separate key sets. The last
 * device position is kept as a whole object in ACache. The save and get methods pair up by those
 * keys, and fetchLocationCity asks WeatherApi for the located city and hands the result to a
 * callback. All members are static and the constructor is private.
 */
package com.calsalio.appliances.common.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.location.BDLocation;
import com.calsalio.appliances.common.api.WeatherApi;
import com.calsalio.appliances.common.model.common.CityBean;
import com.calsalio.appliances.common.model.common.LocationCityBean;
import com.calsalio.basic.utils.ACache;
import com.calsalio.basic.utils.GsonUtil;
import com.calsalio.h5.sdk.bean.UserLocationBean;
import com.calsalio.log.Logc;

/**
 * <p>描述：位置城市管理者</p>
 */
public class CityLocationManager {
    /**
     * Private so the class is used only through its static methods.
     */
    private CityLocationManager() {
    }


    /**
     * Receives the located city, or null when the request fails or returns a non-zero code.
     */
    public interface LocationCityCallback {
        void onResult(LocationCityBean locationCityBean);
    }

    /**
     * 手动选择后的城市（没有就空）
     * 具体城市——>地址 地址
     */
    private final static String PREFS_NAME = "location_city";
    /**
     * The four keys of the manually chosen city; saveCachedCity writes them and getCachedCity
     * reads them.
     */
    private final static String CITY_CODE_KEY = "CITY_CODE";
    private final static String CITY_NAME_KEY = "CITY_NAME";
    private final static String CITY_ENGLISH_NAME_KEY = "CITY_ENGLISH_NAME";
    private final static String CITY_INDEX_KEY = "CITY_INDEX";


    /**
     * 定位的城市（没有就空）
     * <p>
     * 定位——>地址
     */
    private final static String LOCATION_CITY_CODE_KEY = "LOCATION_CITY_CODE";
    /**
     * The four keys of the located city. They share the same prefs file as the chosen city, so
     * both sets can be stored at once without overwriting each other.
     */
    private final static String LOCATION_CITY_NAME_KEY = "LOCATION_CITY_NAME";
    private final static String LOCATION_CITY_ENGLISH_NAME_KEY = "LOCATION_CITY_ENGLISH_NAME";
    private final static String LOCATION_CITY_INDEX_KEY = "LOCATION_CITY_INDEX";


    /**
     * 天气手动选取过得（终极城市）
     * 选择——>地址
     *
     * @param context
     * @return
     */
    public static CityBean getCachedCity(Context context) {
        // A null context yields null. With a valid context the result is never null, only its
        // fields may be.
        if (context == null) {
            return null;
        }
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        CityBean cityBean = new CityBean();
        // Each missing key falls back to null, so before any save the bean comes back with all
        // four fields null.
        cityBean.setCode(sp.getString(CITY_CODE_KEY, null));
        cityBean.setCityName(sp.getString(CITY_NAME_KEY, null));
        cityBean.setCityEnglishName(sp.getString(CITY_ENGLISH_NAME_KEY, null));
        cityBean.setCityIndex(sp.getString(CITY_INDEX_KEY, null));
        return cityBean;
    }


    /**
     * Reads the located-city key set in the same way as getCachedCity. It is empty until
     * saveLocationCity has run.
     */
    public static CityBean getLocationCity(Context context) {
        if (context == null) {
            return null;
        }
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        CityBean cityBean = new CityBean();
        cityBean.setCode(sp.getString(LOCATION_CITY_CODE_KEY, null));
        cityBean.setCityName(sp.getString(LOCATION_CITY_NAME_KEY, null));
        cityBean.setCityEnglishName(sp.getString(LOCATION_CITY_ENGLISH_NAME_KEY, null));
        cityBean.setCityIndex(sp.getString(LOCATION_CITY_INDEX_KEY, null));
        return cityBean;
    }

    public static UserLocationBean getUserLocation(Context context) {
        if (context == null) {
            return null;
        }
        // Reads the object saveUserLocation stored under the same "UserLocationBean" key; the cast
        // assumes nothing else was stored there.
        UserLocationBean bean = (UserLocationBean) ACache.get(context).getAsObject("UserLocationBean");
        return bean;
    }


    /**
     * 更新定位城市
     */
    public static void fetchLocationCity(final LocationCityCallback callBack) {
        // Passes null to fetchLocation and handles the reply in the two lambdas below.
        WeatherApi.getInstance().fetchLocation(null).subscribe(res -> {
                    // Only code 0 counts as success; its data is forwarded as it is.
                    if (res.getCode() == 0) {
                        LocationCityBean locationCityBean = res.getData();
                        if (callBack != null) callBack.onResult(locationCityBean);
                    } else {
                        // A non-zero code and an error (below) both reach the callback as null, so
                        // callers cannot tell them apart by the result.
                        if (callBack != null) callBack.onResult(null);
                    }
                },
                throwable -> {
                    // The callback is told first, then the stack trace is printed.
                    if (callBack != null) callBack.onResult(null);
                    throwable.printStackTrace();
                });
    }

    /**
     * 保存选中的天气城市
     * 选择——>地址
     *
     * @param cityBean
     * @param context
     */
    public static void saveCachedCity(CityBean cityBean, Context context) {
        // A null bean or context saves nothing and leaves earlier values in place.
        if (cityBean == null || context == null) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(CITY_CODE_KEY, cityBean.getCode());
        editor.putString(CITY_NAME_KEY, cityBean.getCityName());
        editor.putString(CITY_ENGLISH_NAME_KEY, cityBean.getCityEnglishName());
        editor.putString(CITY_INDEX_KEY, cityBean.getCityIndex());
        // apply() writes in the background, but the in-memory prefs change at once, so a
        // getCachedCity call right after sees the new values.
        editor.apply();
    }


    /**
     * 保存选中的城市(定位)
     * 定位——>地址
     *
     * @param cityBean
     * @param context
     */
    public static void saveLocationCity(CityBean cityBean, Context context) {
        // Same null rule as saveCachedCity, but writes to the located-city keys.
        if (cityBean == null || context == null) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(LOCATION_CITY_CODE_KEY, cityBean.getCode());
        editor.putString(LOCATION_CITY_NAME_KEY, cityBean.getCityName());
        editor.putString(LOCATION_CITY_ENGLISH_NAME_KEY, cityBean.getCityEnglishName());
        editor.putString(LOCATION_CITY_INDEX_KEY, cityBean.getCityIndex());
        editor.apply();
    }

    /**
     * Copies the fields the app uses from the location fix into a UserLocationBean and replaces
     * the cached object.
     */
    public static void saveUserLocation(Context context, BDLocation locationData) {
        if (context == null || locationData == null) {
            return;
        }
        UserLocationBean userLocationBean = new UserLocationBean();
        userLocationBean.setLatitude(locationData.getLatitude());
        userLocationBean.setLongitude(locationData.getLongitude());
        // km/h 转为 m/s
        userLocationBean.setSpeed(locationData.getSpeed() / 3.6);
        // The fix's radius is stored as the accuracy.
        userLocationBean.setAccuracy(locationData.getRadius());
        userLocationBean.setAltitude(locationData.getAltitude());
        userLocationBean.setAddress(locationData.getAddrStr());
        userLocationBean.setName(locationData.getStreet());
        userLocationBean.setCityName(locationData.getCity());
        // Overwrites the previous position; getUserLocation reads the same key.
        ACache.get(context).put("UserLocationBean", userLocationBean);
        Logc.log("-----setUserLocationBean----- " + GsonUtil.getInstance().toJson(userLocationBean));
    }


}
