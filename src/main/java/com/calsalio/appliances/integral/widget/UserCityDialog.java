/*
 * Shows a wheel picker dialog for choosing a province, city and area, or a province alone. The
 * three-level constructor reads a JSON raw resource into a province list plus maps from province
 * to cities and from city to areas. The province-only constructor takes its list as given. Wheel
 * moves cascade: a new province rebuilds the city wheel and resets it to the first item, which
 * rebuilds the area wheel the same way. The three mCurrent fields track the names under the
 * wheels, and confirm hands them to the callback before closing.
 */
package com.calsalio.appliances.integral.widget;

import android.content.Context;
import android.view.View;

import com.calsalio.hetloginuisdk.R;
import com.calsalio.ui.sdk.BaseWheelViewDialog;
import com.calsalio.ui.sdk.wheelview.OnWheelChangedListener;
import com.calsalio.ui.sdk.wheelview.SimpleWheelViewAdapter;
import com.calsalio.ui.sdk.wheelview.WheelView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户所在地选择器,用于显示省市县
 *
 */
public class UserCityDialog extends BaseWheelViewDialog implements OnWheelChangedListener {
    // 省份名称数据集合
    private List<String> mProvinceDatas = new ArrayList<String>();
    // 省份对应的城市名称数据
    private Map<String, List<String>> mCitisDatasMap = new HashMap<String, List<String>>();
    // 城市对应的区域名称数据
    private Map<String, List<String>> mAreaDatasMap = new HashMap<String, List<String>>();
    //类型，0表示显示省市县，1表示显示省
    private int type;
    // 当前省的名称
    private String mCurrentProviceName;
    // 当前市的名称
    private String mCurrentCityName;
    // 当前区的名称
    private String mCurrentAreaName;
    /**
     * Optional; when null, confirm only dismisses the dialog.
     */
    private OnCitySelectCallBack onCitySelectCallBack;

    /**
     * 以省市县级联方式显示用户所在地
     */
    public UserCityDialog(Context context) {
        super(context);
        type = 0;
        // initCityDatas must run before initUserCityDialog, which fills the wheels from
        // mProvinceDatas and the maps.
        JSONObject json = initJsonData(context, R.raw.het_city);
        initCityDatas(json);
        initUserCityDialog();
    }

    /**
     * 只显示省份
     *
     * @param provinceList 自行定制的省份列表
     */
    public UserCityDialog(Context context, List<String> provinceList) {
        super(context);
        this.type = 1;
        // The caller's list reference is kept, and the city and area maps stay empty.
        this.mProvinceDatas = provinceList;
        initUserCityDialog();
    }

    /**
     * 解析省市区
     */
    private void initCityDatas(JSONObject json) {
        // Any other JSONException stops parsing silently and keeps the entries already added.
        try {
            // Expected shape: citylist holds objects with p (province name) and c (cities). Each
            // city has n (name) and a (areas), and each area object has s (name).
            JSONArray jsonArray = json.getJSONArray("citylist");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject province = jsonArray.getJSONObject(i);
                // 省
                String provinceName = province.getString("p");
                mProvinceDatas.add(provinceName);
                JSONArray cityArray;
                try {
                    cityArray = province.getJSONArray("c");
                } catch (Exception e) {
                    // A province without c stays in the province wheel but gets no city map entry,
                    // which setProvince shows as an empty city wheel.
                    continue;
                }
                List<String> citysList = new ArrayList<String>();
                for (int j = 0; j < cityArray.length(); j++) {
                    JSONObject city = cityArray.getJSONObject(j);
                    // 市
                    String cityName = city.getString("n");
                    citysList.add(cityName);

                    JSONArray areaArray;
                    try {
                        areaArray = city.getJSONArray("a");
                    } catch (Exception e) {
                        // A city without a stays listed but gets no area entry, so updateArea sets
                        // an empty area name.
                        continue;
                    }
                    List<String> areaList = new ArrayList<String>();
                    for (int x = 0; x < areaArray.length(); x++) {
                        String arealJsonStr = areaArray.getJSONObject(x).getString("s");
                        areaList.add(arealJsonStr);
                    }
                    // Keyed by city name alone, so a later city with the same name in another
                    // province replaces this area list.
                    mAreaDatasMap.put(cityName, areaList);
                }
                mCitisDatasMap.put(provinceName, citysList);
            }
        } catch (JSONException e) {
        }
    }

    /**
     * 解析本地城市json数据
     */
    private JSONObject initJsonData(Context context, int id) {
        StringBuilder sb = new StringBuilder("");
        Charset encode = Charset.forName("UTF-8");
        InputStream in = null;
        BufferedReader reader = null;
        try {
            in = context.getResources().openRawResource(id);
            reader = new BufferedReader(new InputStreamReader(in, encode));
            String jsonStr;
            while ((jsonStr = reader.readLine()) != null) {
                // A separator is added only once the builder holds text, so lines are joined with
                // CRLF between them and none at the end.
                if (!"".equals(sb.toString())) {
                    sb.append("\r\n");
                }
                sb.append(jsonStr);
            }
            // An empty resource, a read failure or invalid JSON all lead to the null return below.
            if (sb.length() > 0) {
                JSONObject jsonObject = new JSONObject(sb.toString());
                return jsonObject;
            }
        } catch (IOException e) {
        } catch (JSONException e) {
        } finally {
            // The reader is closed first and the raw stream second. Each close is caught on its
            // own, so a failure in one does not skip the other.
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
            }
        }
        return null;
    }

    private void initUserCityDialog() {
        titleView.setText("");
        if (btnLeft != null) {
            btnLeft.setVisibility(View.GONE);
        }
        wheelViewText1.setVisibility(View.GONE);
        wheelViewText2.setVisibility(View.GONE);
        wheelViewText3.setVisibility(View.GONE);
        // Type 1 uses only the first wheel and never sets the city or area names.
        if (type == 1) {
            setWheelViewType(WheelViewType.ONE);
            wheelView1.setViewAdapter(new SimpleWheelViewAdapter(getContext(), wheelView1, mProvinceDatas));
            wheelView1.setVisibleItems(5);
            wheelView1.addChangingListener(this);
            updateProvince();
        } else if (type == 0) {
            setWheelViewType(WheelViewType.THREE);
            wheelView1.setViewAdapter(new SimpleWheelViewAdapter(getContext(), wheelView1, mProvinceDatas));
            wheelView1.setVisibleItems(5);
            wheelView2.setVisibleItems(5);
            wheelView3.setVisibleItems(5);
            wheelView1.addChangingListener(this);
            wheelView2.addChangingListener(this);
            wheelView3.addChangingListener(this);
            updateProvince();//更新省
            // updateProvince already reaches updateCity through setProvince, so this call works
            // out the same city and area again.
            updateCity();//更新市
        }
    }

    @Override
    protected void onCancelClick() {
        dismiss();
    }

    @Override
    protected void onConfirmClick() {
        if (onCitySelectCallBack != null) {
            // In province-only mode city and area are still null here. In three-level mode area is
            // empty when the city has no areas.
            onCitySelectCallBack.onCityClick(mCurrentProviceName, mCurrentCityName, mCurrentAreaName);
        }
        dismiss();

    }

    @Override
    protected void onEveryDayClick() {

    }

    @Override
    protected void onRepeatClick() {

    }

    private void updateArea() {
        // After a city change this is 0, because updateCity has just reset the wheel. After a move
        // of the area wheel it is the user's position.
        int current = wheelView3.getCurrentItem();
        List<String> currentAreaList = mAreaDatasMap.get(mCurrentCityName);
        if (currentAreaList == null || currentAreaList.size() == 0) {
            mCurrentAreaName = "";
        } else {
            mCurrentAreaName = currentAreaList.get(current);
        }
    }

    private void updateCity() {
        int current = wheelView2.getCurrentItem();
        List<String> currentAreaList = null;
        try {
            mCurrentCityName = mCitisDatasMap.get(mCurrentProviceName).get(current);
            currentAreaList = mAreaDatasMap.get(mCurrentCityName);
        } catch (NullPointerException e) {
            mCurrentCityName = null;
        }
        if (currentAreaList == null) {
            currentAreaList = new ArrayList<String>();
        }
        wheelView3.setViewAdapter(new SimpleWheelViewAdapter(getContext(), wheelView3, currentAreaList));
        wheelView3.setCurrentItem(0);
        if (type == 0) {
            updateArea();
        }
    }

    private void updateProvince() {
        int current = wheelView1.getCurrentItem();
        // With an empty list no name is set and the city wheel is not rebuilt.
        if (mProvinceDatas.size() > 0) {
            mCurrentProviceName = mProvinceDatas.get(current);
            //省切换时，更新城市列表
            if (type == 0) {
                setProvince(mCurrentProviceName);
            }
        }
    }

    private void setProvince(String currentProvinceName) {
        List<String> currentCitisList = mCitisDatasMap.get(currentProvinceName);
        if (currentCitisList == null) {
            currentCitisList = new ArrayList<String>();
        }
        wheelView2.setViewAdapter(new SimpleWheelViewAdapter(getContext(), wheelView2, currentCitisList));
        // The reset comes before updateCity reads the position, so a province change always starts
        // at its first city.
        wheelView2.setCurrentItem(0);
        if (type == 0) {
            updateCity();
        }
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // The wheels are told apart by identity. Each branch refreshes its own level and, through
        // setProvince or updateCity, the levels below it.
        if (wheel == wheelView1) {
            updateProvince();
        } else if (wheel == wheelView2) {
            updateCity();
        } else if (wheel == wheelView3) {
            updateArea();
        }
    }

    public void setOnCitySelectCallBack(OnCitySelectCallBack onCitySelectCallBack) {
        this.onCitySelectCallBack = onCitySelectCallBack;
    }

    @Override
    protected void initData() {

    }

    public interface OnCitySelectCallBack {
        void onCityClick(String province, String city, String area);
    }
}
