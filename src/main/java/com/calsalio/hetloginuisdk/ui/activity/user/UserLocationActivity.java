/*
 * Lets a signed-in user pick a country and then a province-city-area or a state, and saves the
 * choice into the current user's city field as "country:address". Province data comes from the
 * local province cache when it is present. Otherwise it comes from the presenter's appJsonFile
 * request, and from the bundled raw JSON resources if that request fails or returns nothing.
 * Country selection returns through onActivityResult, region selection through UserCityDialog, and
 * an IP lookup through Success. Each of these paths rewrites the user bean, sends it with
 * updatePersonalInfo and refreshes the labels through setLocationName.
 */
package com.calsalio.hetloginuisdk.ui.activity.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.hetloginbizsdk.api.location.GetLocationApi;
import com.calsalio.hetloginbizsdk.api.location.GetLocationContract;
import com.calsalio.hetloginbizsdk.api.login.LoginApi;
import com.calsalio.hetloginbizsdk.bean.AreasEntity;
import com.calsalio.hetloginbizsdk.bean.CitiesEntity;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginbizsdk.bean.LocationBean;
import com.calsalio.hetloginbizsdk.bean.ProvincesBean;
import com.calsalio.hetloginbizsdk.bean.UserCountryBean;
import com.calsalio.hetloginbizsdk.callback.ResultCallback;
import com.calsalio.hetloginbizsdk.manager.HetUserManager;
import com.calsalio.hetloginbizsdk.presenter.GetLocationPresenter;
import com.calsalio.hetloginbizsdk.utils.HetLoginSDKStringUtils;
import com.calsalio.hetloginbizsdk.utils.ProvincesCacheUtil;
import com.calsalio.hetloginuisdk.R;
import com.calsalio.hetloginuisdk.base.BaseHetLoginSDKActivity;
import com.calsalio.hetloginuisdk.ui.activity.HetLoginActivity;
import com.calsalio.hetloginuisdk.ui.dialog.UserCityDialog;
import com.calsalio.log.Logc;
import com.calsalio.ui.sdk.CommonToast;
import com.calsalio.ui.sdk.CommonTopBar;
import com.calsalio.ui.sdk.ItemView;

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

import rx.Observable;
import rx.Subscriber;

/**
 * 地区选择页
 */

public class UserLocationActivity extends BaseHetLoginSDKActivity<GetLocationPresenter, GetLocationApi>
        implements GetLocationContract.View {
    public static final String TAG = UserLocationActivity.class.getSimpleName();
    private RelativeLayout mRlLocationUsecurrent;
    private ItemView mItemviewLocationState;

    /**
     * Selects the picker mode in initAreaPickerDialog: 0 uses the province, city and area maps,
     * and 1 uses the flat mStatesDatas list of the chosen country.
     */
    private int mType = 0;//0代表中国，1代表其他国家
    private ItemView mItemviewLocationProCity;
    private HetUserInfoBean userInfoBean;
    /**
     * Maps each province name to its city names; filled by initCityDatas or loadBeanData and
     * handed to UserCityDialog.
     */
    private Map<String, List<String>> mCitisDatasMap = new HashMap<>();//市数据
    /**
     * Maps each city name to its area names; it is keyed only by city, so a later city with the
     * same name replaces the earlier entry.
     */
    private Map<String, List<String>> mAreaDatasMap = new HashMap<>();//区数据
    private List<String> mProvinceDatas = new ArrayList<>();//省数据
    private List<UserCountryBean> mCountryList = new ArrayList<>();//国家地区数据
    /**
     * Holds the states of the selected non-China country; it is empty when China is chosen, and an
     * empty list makes the picker show a no-item toast instead.
     */
    private List<String> mStatesDatas = new ArrayList<>();//州数据
    private String mCountryName;

    /**
     * Holds the address part after the country, for example Guangdong-Shenzhen, which is shown on
     * the province-city item.
     */
    private String mAdressName = "";

    private String mChinaStr;
    private ProgressBar mLocationPb;
    CommonTopBar mCommonTopBar;
    /**
     * Request code passed to UserCountryActivity and checked again in onActivityResult.
     */
    private static int REQUEST_USER_COUNTRY = 10;

    /**
     * Opens this screen only when LoginApi reports a login, and sends the user to the login screen
     * otherwise.
     */
    public static void startUserLocationActivity(Activity context) {
        if(LoginApi.isLogin())
        {
            context.startActivity(new Intent(context, UserLocationActivity.class));
        }else {
            HetLoginActivity.startHetLoginActivity(context,null);
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_account_location;
    }

    @Override
    public void initParams() {
        // The dialog is hidden by loadBeanData or by the subscriber in loadJsonData once the
        // region data is ready.
        showLoadingDialog("");
        // Country data is parsed from the raw resource on every start, whichever source supplies
        // the provinces; each country name is compared with mCountryName to pick mStatesDatas.
        initCountryDatas(); //初始化国家数据
        //优先使用本地缓存
        if (ProvincesCacheUtil.isHadCache(mContext)) {
            List<ProvincesBean> mProvinceList = ProvincesCacheUtil.getProvinceList(mContext);
            // An empty or null cached list is treated like no cache and falls back to the
            // presenter request.
            if(mProvinceList!=null&&mProvinceList.size()>0){
                loadBeanData(mProvinceList);
            }else {
                getCountryCity();
            }
        } else {
            getCountryCity();
        }
    }


    /**
     * The presenter answers through getCountryCitySuccess or getCountryCityFailed.
     */
    private void getCountryCity() {
        if (mPresenter != null) {
            mPresenter.appJsonFile();
        }
    }

    /**
     * Shows the progress bar until Success or Failed hides it; the arguments "" and "ip" are
     * passed to the presenter's location request as they are.
     */
    private void getServiceLocation() {
        if (mPresenter != null) {
            if (mLocationPb != null) {
                mLocationPb.setVisibility(View.VISIBLE);
            }
            mPresenter.getLocation("", "ip");
        }
    }

    @Override
    public void initView() {
        super.initView();
        setTopTitle(getString(R.string.user_info_location));
        setUpNavigateMode();
        mItemviewLocationState = findViewById(R.id.itemview_location_state);
        mItemviewLocationState.setOnClickListener(this);

        mItemviewLocationProCity = findViewById(R.id.itemview_location_pro_city);
        mItemviewLocationProCity.setOnClickListener(this);

        mLocationPb = (ProgressBar) findViewById(R.id.location_pb);
        mRlLocationUsecurrent = (RelativeLayout) findViewById(R.id.rl_location_usecurrent);
        mRlLocationUsecurrent.setOnClickListener(this);
        // Runs after the views are found, because setLocationName writes into both item views.
        initData();

    }

    private void initData() {
        // Defaults the country to China before the stored city is parsed, so the mType check below
        // sees the parsed country.
        mCountryName = mChinaStr = getString(R.string.china);
        userInfoBean = HetUserManager.getInstance().getCurrentUser();
        setLocationName();
        if (mCountryName.equals(mChinaStr)) {
            mType = 0;
        } else {
            mType = 1;
        }

        mStatesDatas = new ArrayList<>();

    }

    /**
     * Parses the stored city string of the form country:address. "China:Guangdong-Shenzhen" gives
     * country China and address Guangdong-Shenzhen. "France:" splits into one part, because
     * String.split drops trailing empty strings, so it gives country France and an empty address.
     * A value without a colon, as written by Success, is shown as an address in China. With more
     * colons, the first part is the country and the last part is the address. An empty value only
     * shows the China and guangdong_shenzhen strings and leaves the fields unchanged.
     */
    private void setLocationName() {

        String city = userInfoBean.getCity();
        if (!TextUtils.isEmpty(city)) {
            String[] strings = city.split(":");
            if (strings.length == 1&&city.indexOf(":")==-1) {
                mCountryName = mChinaStr;
                mAdressName = city;
            } else if (strings.length == 1&&city.indexOf(":")!=-1) {
                mCountryName = strings[0];
                mAdressName = "";
            } else  {
                mCountryName = strings[0];
                mAdressName = strings[strings.length-1];
            }
            mItemviewLocationState.setRightText(mCountryName);
            mItemviewLocationProCity.setRightText(mAdressName);
        } else {
            mItemviewLocationState.setRightText(mChinaStr);
            mItemviewLocationProCity.setRightText(getString(R.string.guangdong_shenzhen));
        }

    }

    @Override
    public void onClick(View view) {

        int id = view.getId();

        // 国家，州 选择
        if (id == R.id.itemview_location_state) {
            // The country list opens only after initCountryDatas has produced at least one entry.
            if (mCountryList.size() > 0) {
                UserCountryActivity.startUserCountryActivityForResult(this, REQUEST_USER_COUNTRY, mCountryList);
            }

        // 省份，城市弹出框
        } else if (id == R.id.itemview_location_pro_city) {
            initAreaPickerDialog();

        } else if (id == R.id.rl_location_usecurrent) {
            getServiceLocation();
        }
    }

    /**
     * 弹出地区选择页
     */
    private void initAreaPickerDialog() {
        UserCityDialog areaPickerDialog = null;
        String proCitys = mItemviewLocationProCity.getRightText();
        String province = "";
        String city = "";
        String area = "";
        // The current address label is split on '-'. "Guangdong-Shenzhen-Nanshan" fills province,
        // city and area, while a label with more than three parts leaves all three defaults empty.
        String[] datas = proCitys.split("-");
        if (datas.length == 1) {
            province = datas[0];
        }else if(datas.length == 2){
            province =  datas[0];
            city = datas[1];
        }else if(datas.length == 3){
            province = datas[0];
            city =  datas[1];
            area =  datas[2];
        }
        // China uses the three-level maps; any other country needs a non-empty state list, or the
        // method stops after a toast.
        if (mType == 0) {
            areaPickerDialog = new UserCityDialog(mContext, mProvinceDatas, mCitisDatasMap, mAreaDatasMap);
            areaPickerDialog.setDefaultCity(province, city, area);
        } else {
            if (mStatesDatas.size() == 0) {
                CommonToast.showToast(mContext,getString(R.string.no_item));
                return;
            }
            areaPickerDialog = new UserCityDialog(mContext, mStatesDatas);
            areaPickerDialog.setDefaultCity(province, city, area);
        }
        areaPickerDialog.setOnCitySelectCallBack(new UserCityDialog.OnCitySelectCallBack() {
            @Override
            public void onCityClick(String province, String city, String area) {
                // Builds the address with '-' separators and drops a city equal to its province,
                // so Beijing, Beijing, Chaoyang becomes Beijing-Chaoyang.
                StringBuilder name = new StringBuilder();
                if (!TextUtils.isEmpty(province)) {
                    name.append(province);
                }
                if (!TextUtils.isEmpty(city)&&!city.equals(province)) {
                    name.append("-");
                    name.append(city);
                }
                if (!TextUtils.isEmpty(area)) {
                    name.append("-");
                    name.append(area);
                }
                // The bean is changed and the labels are reparsed before the server replies; a
                // failed update only shows a tip from updatePersonalInfo.
                if (userInfoBean != null) {
                    userInfoBean.setCity(mCountryName + ":" + name.toString());
                    updatePersonalInfo();
                    setLocationName();
                }
            }
        });
        areaPickerDialog.show();
    }


    /**
     * get json official data from file
     */
    private void initCityDatas() {
        // Reads citylist. Each entry's p is a province and its c is a city array; for each city, n
        // is the name, a is the area array and s is each area name. A province without c is still
        // listed but gets no city map entry, and a city without a is listed but gets no area
        // entry. A JSONException elsewhere stops the parse and keeps whatever was already added.
        JSONObject cityJson = initJsonData(mContext, R.raw.het_city);
        JSONArray cityArray = null;
        try {
            cityArray = cityJson.getJSONArray("citylist");
            List<String> cities = null;

            for (int i = 0; i < cityArray.length(); i++) {
                JSONObject cityObject = cityArray.getJSONObject(i);//每个省份对象
                String province = cityObject.getString("p");//省份名称
                mProvinceDatas.add(province);//省份数据
                JSONArray districtArray = null;
                try {

                    districtArray = cityObject.getJSONArray("c");//城市数组
                } catch (Exception e1) {
                    Logc.logError(TAG, e1.toString());
                    continue;
                }
                cities = new ArrayList<>();
                for (int j = 0; j < districtArray.length(); j++) {
                    JSONObject dishObject = districtArray.getJSONObject(j);//每个城市对象
                    String city = dishObject.getString("n");
                    cities.add(city);//城市数据
                    JSONArray areaArray = null;
                    try {
                        areaArray = dishObject.getJSONArray("a");
                    } catch (Exception e2) {
                        continue;
                    }
                    List<String> areas = new ArrayList<>();
                    for (int k = 0; k < areaArray.length(); k++) {
                        JSONObject areaObject = areaArray.getJSONObject(k);
                        String area = areaObject.getString("s");
                        areas.add(area);//区域数据
                    }
                    mAreaDatasMap.put(city, areas);//value 放入到 key(城市) 子集
                }
                // The city list is stored under its province only after every city of that
                // province has been read.
                mCitisDatasMap.put(province, cities);// 城市放入到 key(省份) 子集
            }
        } catch (JSONException e) {
            Logc.logError(TAG, e.toString());
        }


    }

    /**
     * 初始化国家数据
     */
    private void initCountryDatas() {
        JSONObject json = initJsonData(mContext, R.raw.het_country);
        JSONArray cityArray = null;
        try {
            // Each countrylist entry becomes a UserCountryBean holding its name, the pinyin of the
            // name and its state names; a country without statelist keeps an empty list.
            cityArray = json.getJSONArray("countrylist");
            mCountryList = new ArrayList<>();
            for (int i = 0; i < cityArray.length(); i++) {

                JSONObject cityObject = cityArray.getJSONObject(i);//每个国家对象
                String country = cityObject.getString("country");//地区/国家名称
                UserCountryBean userCountryBean = new UserCountryBean();
                userCountryBean.setName(country);
                userCountryBean.setPinyin(HetLoginSDKStringUtils.getStringPinYin(country));
                JSONArray districtArray = null;
                try {
                    districtArray = cityObject.getJSONArray("statelist");//州数组
                } catch (Exception e1) {
                    // 没有州数据时仍保留该国家
                    Logc.logError(TAG, e1.toString());
                }
                List<String> statelist = new ArrayList<>();
                if (districtArray != null) {
                    for (int j = 0; j < districtArray.length(); j++) {
                        JSONObject dishObject = districtArray.getJSONObject(j);//每个州对象
                        String state = dishObject.getString("state");
                        statelist.add(state);//州数据
                    }
                }

                userCountryBean.setStates(statelist);
                mCountryList.add(userCountryBean);

                // The entry matching the current country supplies mStatesDatas, which is the same
                // list object held by that bean.
                if (mCountryName.equals(country)) {
                    mStatesDatas = statelist;
                }
            }
        } catch (JSONException e) {
            Logc.logError(TAG, e.toString());
        }
    }

    /**
     * 从raw资源中读取json文件
     */
    private JSONObject initJsonData(Context context, int resId) {
        // Returns null when the resource is empty or when reading or parsing fails, after logging
        // the error.
        JSONObject jsonObject = null;
        BufferedReader reader = null;
        StringBuilder sb = new StringBuilder("");
        Charset charset = Charset.forName("UTF-8");//定义并初始化一个 字符的编码集 utf-8
        InputStream in = null;
        try {
            in = context.getResources()
                    .openRawResource(resId);
            reader = new BufferedReader(new InputStreamReader(
                    in, charset));
            String line;
            while ((line = reader.readLine()) != null) {
                // A separator is added only once some text is stored, so leading empty lines add
                // nothing.
                if (!sb.toString().equals("")) {
                    sb.append("\r\n");
                }
                sb.append(line);
            }
            reader.close();

            if (sb.length() > 0) {
                jsonObject = new JSONObject(sb.toString());
            }

        } catch (IOException e) {
            // 捕获异常，有异常我们就进行异常信息的打印
            Logc.logError(TAG, e.toString());
        } catch (JSONException e) {
            // 捕获异常，有异常我们就进行异常信息的打印
            Logc.logError(TAG, e.toString());
        } finally {
            if (reader != null) {
                try {
                    reader.close();//使用BufferedReader读取之后一定要关闭
                } catch (IOException e) {
                    // A failure while closing the reader is rethrown as an unchecked exception,
                    // unlike the stream close below, which is only logged.
                    throw new RuntimeException("IOException occurred. ", e);
                }
            }
            try {
                in.close();
            } catch (IOException e) {
                Logc.logError(TAG, e.toString());
            }
        }
        return jsonObject;

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Handles only REQUEST_USER_COUNTRY with result code 0 and a non-null intent; the labels
        // are refreshed and the user is sent even when the bean extra is missing.
        if (requestCode == REQUEST_USER_COUNTRY && resultCode == 0 && data != null) {
            UserCountryBean bean = (UserCountryBean) data.getSerializableExtra("UserCountryBean");
            if (bean != null) {
                // Choosing China clears the state list, while any other country has its states
                // copied into a new list. The stored city becomes the name plus ':', so the
                // address is cleared and setLocationName shows an empty address.
                if (bean.getName().equals(mChinaStr)) {
                    mType = 0;
                    mStatesDatas = new ArrayList<>();
                } else {
                    mType = 1;
                    mStatesDatas = new ArrayList<>(bean.getStates());
                }
                userInfoBean.setCity(bean.getName() + ":" );
            }
            setLocationName();
            updatePersonalInfo();

        }
    }

    /**
     * 更新用户信息
     */
    private void updatePersonalInfo() {
        // Success does nothing further; on failure the server message is shown, and the locally
        // changed bean stays as it is.
        HetUserManager.getInstance().updateUserInfo(this, new ResultCallback() {
            @Override
            public void onSuccess(Object result, int flag) {
            }

            @Override
            public void onFailure(int errorCode, String message, int flag) {
                tips(message);
            }
        }, userInfoBean, -1);
    }

    @Override
    public void Success(LocationBean bean) {
        // Only a result with both a province and a city switches to China mode. The stored value
        // has no country prefix, so setLocationName treats it as a Chinese address. The progress
        // bar is hidden in either case.
        if (bean != null && !TextUtils.isEmpty(bean.getCity()) && !TextUtils.isEmpty(bean.getProvince())) {
            mType = 0;
            mStatesDatas = new ArrayList<>();
            userInfoBean.setCity(bean.getProvince() + "-" + bean.getCity());
            updatePersonalInfo();
            setLocationName();
        }
        if (mLocationPb != null) {
            mLocationPb.setVisibility(View.GONE);
        }
    }

    @Override
    public void Failed(int code, String msg) {
        tips(getString(R.string.login_location_request_fail));
        if (mLocationPb != null) {
            mLocationPb.setVisibility(View.GONE);
        }
    }

    @Override
    public void getCountryCitySuccess(List<ProvincesBean> list) {
        // A non-empty list is cached through ProvincesCacheUtil for later starts and then loaded;
        // a null or empty list falls back to the raw resources.
        if (list != null && list.size() > 0) {
            //写入缓存
            ProvincesCacheUtil.saveProvinceList(mContext, list);
            loadBeanData(list);
        } else {
            loadJsonData();
        }

    }

    @Override
    public void getCountryCityFailed(int code, String msg) {

        loadJsonData();
    }

    private void loadJsonData() {
        // Parses the raw city and country resources inside an Observable composed with
        // RxSchedulers.io_main, and hides the loading dialog on completion or on error. No items
        // are emitted, so onNext stays empty. initCountryDatas runs here a second time and
        // rebuilds mCountryList.
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                initCityDatas();
                initCountryDatas();
                subscriber.onCompleted();

            }
        }).compose(RxSchedulers.<String>io_main())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                        hideLoadingDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideLoadingDialog();
                        Logc.logMessage(e.getMessage(), false);
                    }

                    @Override
                    public void onNext(String s) {

                    }
                });

    }

    /**
     * Fills the same province list and maps as initCityDatas from the nested bean lists, then
     * hides the loading dialog; entries are appended to what the lists already hold.
     */
    private void loadBeanData(List<ProvincesBean> list) {
        List<ProvincesBean> model = list;

        for (int i = 0; i < model.size(); i++) {
            ProvincesBean provincesBean = model.get(i);
            String provinceName = provincesBean.getP();
            mProvinceDatas.add(provinceName);
            List<CitiesEntity> cl = provincesBean.getCl();
            List<String> cities = new ArrayList<>();
            for (CitiesEntity entity : cl) {
                String cityName = entity.getCty();
                cities.add(cityName);
                List<AreasEntity> al = entity.getAl();
                List<String> districs = new ArrayList<>();
                for (AreasEntity entity1 : al) {
                    String districName = entity1.getA();
                    districs.add(districName);
                }
                mAreaDatasMap.put(cityName, districs);
            }
            mCitisDatasMap.put(provinceName, cities);
        }
        hideLoadingDialog();
    }
}
