/*
 * Lets the user choose outdoor-environment conditions and a city, for either a scene or a
 * condition list. initData keeps only the passed instances of the environment type and asks the
 * presenter for the LOCATION_ATTR conditions. setEnvironmentData attaches an icon and any matching
 * passed instance to each offered condition. Tapping one opens EnvironmentConditionDialog, and its
 * confirmed values go into mConditionHashMapList keyed by condition id. The city comes from a
 * Baidu location fix or from SelectCityDialog. On next step, if no city was picked in the dialog,
 * the presenter resolves a code from the last coordinates. next() then stamps the city on every
 * chosen instance and opens SceneConditionActionActivity or SceneChooseResultActivity.
 */
package com.calsalio.appliances.scene.ui.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.calsalio.appliances.common.base.BaseTortaNexActivity;
import com.calsalio.appliances.common.manager.RecyclerViewManager;
import com.calsalio.appliances.common.model.scene.ConditionDetailBean;
import com.calsalio.appliances.common.model.scene.UserConditionInstancesBean;
import com.calsalio.appliances.common.utils.DoubleClickUtils;
import com.calsalio.appliances.common.utils.ShareDataUtils;
import com.calsalio.appliances.scene.R;
import com.calsalio.appliances.scene.model.CityCodeJsonFileBean;
import com.calsalio.appliances.scene.model.ConditionBean;
import com.calsalio.appliances.scene.model.LocationWithCityCodeBean;
import com.calsalio.appliances.scene.model.ProvincInfoBean;
import com.calsalio.appliances.scene.presenter.SceneOutdoorEnvironmentConstract;
import com.calsalio.appliances.scene.presenter.SceneOutdoorEnvironmentPresenter;
import com.calsalio.appliances.scene.ui.adapter.SelectConditionAdapter;
import com.calsalio.appliances.scene.impl.SceneDialogCallBack;
import com.calsalio.appliances.scene.ui.widget.EnvironmentConditionDialog;
import com.calsalio.appliances.scene.ui.widget.SelectCityDialog;
import com.calsalio.appliances.scene.utils.LocationUtil;
import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.utils.permissions.RxPermissions;
import com.calsalio.recyclerview.XRecyclerView;
import com.calsalio.ui.sdk.CommonToast;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 	户外环境的条件UI,可用于情景也可用于条件
 */

public class SceneOutdoorEnvironmentActivity extends BaseTortaNexActivity<SceneOutdoorEnvironmentPresenter> implements SceneOutdoorEnvironmentConstract.View {

    private XRecyclerView listRecylerView;
    String province;
    String city;
    /**
     * Stays -1 until a city is picked in the dialog. The next-step button uses it to decide
     * between a coordinate lookup and calling next() directly, and the location listener uses it
     * to keep a picked city.
     */
    long cityCode = -1;
    private SelectConditionAdapter mEnvironmentAdapter;
    private EnvironmentConditionDialog mEnvironmentConditionDialog;
    /**
     * Read with default -1 and only handed on to SceneConditionActionActivity.
     */
    private int mConditionPosition;
    private boolean mIsFromSceneConditionActionActivity;
    private ArrayList<UserConditionInstancesBean> userConditionInstancesBeanArrayList;
    private final String conditionTypeKeys = "LOCATION_ATTR";
    /**
     * LinkedHashMap keeps the order in which condition ids were first added, and that is the order
     * next() passes them on. There is one instance per id, so confirming the same condition again
     * overwrites that instance rather than adding a second.
     */
    private Map<Integer, UserConditionInstancesBean> mConditionHashMapList = new LinkedHashMap<>();
    private List<ConditionBean.ConditionsBean> mEnvironmentList = new ArrayList<>();
    /**
     * URL keys fetched during this activity's life. A cached detail is used only when its key is
     * listed here, so the first tap on each condition always asks the presenter.
     */
    private List<String> mCacheKeyList = new ArrayList<>();

    private LinearLayout llLocation;
    TextView tvCityLocation;
    SelectCityDialog mSelectCityDialog;
    LocationClient mLocClient;
    /**
     * Coordinates of the latest fix; null until a location arrives.
     */
    private LatLng mCenterLatLng;

    private List<UserConditionInstancesBean> environmentConditionList = new ArrayList<>();
    private Dialog locErrorDialog;

    /**
     * The city code actually stamped on instances. It is set by the dialog or by the coordinate
     * lookup, whereas cityCode is set only by the dialog.
     */
    long newCityCode;


    public static void startSceneOutdoorEnvironmentActivity(Context context, boolean isFromSceneConditionActionActivity, int conditionPosition, ArrayList<UserConditionInstancesBean> userConditionInstancesBean) {
        Intent intent = new Intent(context, SceneOutdoorEnvironmentActivity.class);
        intent.putExtra("condition_position", conditionPosition);
        intent.putParcelableArrayListExtra("userConditionInstances", userConditionInstancesBean);
        intent.putExtra("is_from_scene_condition_action_activity", isFromSceneConditionActionActivity);
        // Plain start: the chosen conditions travel forward to the next activity rather than back
        // as a result.
        context.startActivity(intent);
    }

    @Override
    protected View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.activity_scene_outdoor_environment, null);
        llLocation = (LinearLayout) view.findViewById(R.id.ll_location);
        tvCityLocation = (TextView) view.findViewById(R.id.tv_city_location);
        listRecylerView = (XRecyclerView) view.findViewById(R.id.list_recyclerview);

        // The client is built while the view is built, so the later start and stop calls in the
        // permission paths, onResume and onDestroy have an object to act on.
        initBaiDuMap();

        return view;
    }

    private void initBaiDuMap() {
        mLocClient = new LocationClient(this);
        mLocClient.registerLocationListener(locationListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true); // 打开gps
        option.setIsNeedAddress(true);
        option.setCoorType("bd09ll"); // 设置坐标类型
        // Asks for a fix every 1000 ms. The listener stops the client after the first non-null
        // location it receives.
        option.setScanSpan(1000);
        mLocClient.setLocOption(option);

    }

    @Override
    protected void initData() {
        super.initData();
        initTitle();
        initDialog();

        Intent intent = getIntent();
        mConditionPosition = intent.getIntExtra("condition_position", -1);
        // Defaults to true when the extra is missing, which makes next() go to
        // SceneConditionActionActivity.
        mIsFromSceneConditionActionActivity = intent.getBooleanExtra("is_from_scene_condition_action_activity", true);
        userConditionInstancesBeanArrayList = intent.getParcelableArrayListExtra("userConditionInstances");

        if (userConditionInstancesBeanArrayList != null && userConditionInstancesBeanArrayList.size() > 0) {
            for (int i = 0; i < userConditionInstancesBeanArrayList.size(); i++) {
                UserConditionInstancesBean userConditionInstancesBean = userConditionInstancesBeanArrayList.get(i);
                // Only instances of the environment type are kept. The others are not carried on
                // by next(), which sends only the map's values.
                if (getString(R.string.condition_environment_key).equals(userConditionInstancesBean.getConditionTypeKey())) {
                    environmentConditionList.add(userConditionInstancesBean);
                }
            }
        }


        listRecylerView = new RecyclerViewManager().initXRecyclerView(this, listRecylerView, false, false);
        mEnvironmentAdapter = new SelectConditionAdapter(this, getString(R.string.condition_environment_key));
        listRecylerView.setAdapter(mEnvironmentAdapter);

        mPresenter.getUserConditionList(conditionTypeKeys);
        // Permission and location are requested here only when no environment condition was passed
        // in. onResume still starts location whenever both permissions are already granted.
        if (environmentConditionList.size() == 0) {
            checkLocationPermission();
        }

    }

    /**
     * Runs on every resume, for example after returning from settings, so location is started
     * again each time permission is granted.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (checkPermission()) {
            mLocClient.start();
        }
    }

    @Override
    protected void onDestroy() {
        // The listener is unregistered before the client is stopped, so no callback can reach the
        // activity while it is destroyed.
        mLocClient.unRegisterLocationListener(locationListener);
        mLocClient.stop();
        super.onDestroy();
    }

    private void checkLocationPermission() {
        // When location services are off, error dialog type 0 is shown, but the permission check
        // below still runs.
        if (!LocationUtil.isLocServiceEnable(this)) {
            showLocErrorDialog(0);
        }

        if (!checkPermission()) {
            getPermission();
        } else {
            mLocClient.start();
        }
    }


    private boolean checkPermission() {
        boolean coarse = RxPermissions.getInstance(AppDelegate.getAppContext()).isGranted(Manifest.permission.ACCESS_COARSE_LOCATION);
        boolean fine = RxPermissions.getInstance(AppDelegate.getAppContext()).isGranted(Manifest.permission.ACCESS_FINE_LOCATION);
        // Both the coarse and the fine permission must be granted.
        return coarse && fine;
    }


    private void getPermission() {
        // Below API 23 permissions are granted at install, so location starts without a request.
        if (Build.VERSION.SDK_INT >= 23) {
            SceneOutdoorEnvironmentActivity activity = this;
            RxPermissions.getInstance(AppDelegate.getAppContext())
                    .request(Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.ACCESS_FINE_LOCATION).subscribe(
                    granted -> {
                        if (!granted) {

                            // A refusal shows error dialog type 1 instead of starting location.
                            activity.showLocErrorDialog(1);


                        } else {
                            mLocClient.start();
                        }
                    });
        } else {
            mLocClient.start();

        }

    }

    private void showLocErrorDialog(int locErrorType) {
        // A new error dialog is shown only when none exists or the previous one is closed, so the
        // two error paths don't stack dialogs.
        if (locErrorDialog == null || !locErrorDialog.isShowing()) {
            locErrorDialog = LocationUtil.showLocErrorDialog(this, locErrorType);
        }


    }

    private void initTitle() {
        SceneOutdoorEnvironmentActivity activity = this;
        mTitleView.setRightTextWithListener(getString(R.string.next_step), v -> {

            if (!DoubleClickUtils.isFastDoubleClick()) {

                String city = tvCityLocation.getText().toString();
                // Empty text, or text still holding the fixed prompt string, means no city yet, so
                // a toast is shown and nothing proceeds.
                if (TextUtils.isEmpty(city) || city.contains("请选择")) {
                    CommonToast.showToast(activity, getString(R.string.add_city));
                    return;
                }

                if (cityCode == -1) {
                    // No city was picked in the dialog, so the presenter gets the last fix as
                    // "lat:lng", for example "31.2:121.4". showCityCodeFromLatLng then calls
                    // next().
                    mPresenter.getCityCodeFromLatLng(mCenterLatLng.latitude + ":" + mCenterLatLng.longitude);
                } else {
                    next();
                }
            }


        });
    }

    /**
     * Each dialog is created once and reused for every tap.
     */
    private void initDialog() {
        if (mEnvironmentConditionDialog == null) {
            mEnvironmentConditionDialog = new EnvironmentConditionDialog(this);
        }

        if (mSelectCityDialog == null) {
            mSelectCityDialog = new SelectCityDialog(this);
        }
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        SceneOutdoorEnvironmentActivity activity = this;
        mEnvironmentAdapter.setOnItemClickListener((v, t, position) -> {
            environmentConditionDetail(position, t);
        });

        llLocation.setOnClickListener(v -> {
            // The city list is read from city_jsonfile.json and parsed again on every tap.
            ArrayList<ProvincInfoBean> addressShopBeen = (ArrayList<ProvincInfoBean>) LocationUtil
                    .jsonToList(LocationUtil
                            .getJson(SceneOutdoorEnvironmentActivity.this, "city_jsonfile.json"));

            // Preselects the current province and city, whether they came from location or an
            // earlier pick.
            mSelectCityDialog.initData(addressShopBeen, province, city, null, false);
            mSelectCityDialog.setonSelectCityListener(new SelectCityDialog.onSelectCityListener() {
                @Override
                public void onConfirmClick(String province, long provinceCode, String city, long cityCode, String
                        district, long districtCode) {
                    // The activity reference is needed because the callback's parameters have the
                    // same names as these fields and hide them.
                    activity.province = province;
                    activity.city = city;
                    activity.cityCode = cityCode;
                    // Setting both makes the next step skip the coordinate lookup and stamp the
                    // picked code.
                    newCityCode = cityCode;

                    activity.tvCityLocation.setText(city);
                    activity.mSelectCityDialog.dismiss();

                }
            });

        });

    }

    @Override
    public void setEnvironmentData(ConditionBean conditionBean) {

        // A null or empty list keeps whatever mEnvironmentList already held.
        if (conditionBean.getConditions() != null && conditionBean.getConditions().size() > 0) {
            mEnvironmentList = conditionBean.getConditions();
        }

        if (mEnvironmentList != null && mEnvironmentList.size() > 0) {
            for (int i = 0; i < mEnvironmentList.size(); i++) {
                int iconResId = getIconResId(getString(R.string.condition_environment_key), mEnvironmentList.get(i).getConditionName());
                mEnvironmentList.get(i).setIconResId(iconResId);
                // Each offered condition first gets a fresh empty instance. A passed instance with
                // the same condition id replaces it and also goes into the map, so it is sent on
                // by next() even if the user never edits it. If two passed instances share an id,
                // the later one wins.
                mEnvironmentList.get(i).setUserConditionInstancesBean(new UserConditionInstancesBean());

                if (environmentConditionList != null && environmentConditionList.size() > 0) {
                    for (int j = 0; j < environmentConditionList.size(); j++) {
                        UserConditionInstancesBean userConditionInstancesBean = environmentConditionList.get(j);
                        if (userConditionInstancesBean.getConditionId() == mEnvironmentList.get(i).getConditionId()) {
                            mEnvironmentList.get(i).setUserConditionInstancesBean(userConditionInstancesBean);
                            mConditionHashMapList.put(userConditionInstancesBean.getConditionId(), userConditionInstancesBean);
                        }
                    }
                }

            }
        }
        mEnvironmentAdapter.setListAll(mEnvironmentList);
    }

    /**
     * iconMap is filled on first use. Any condition of the timing type gets the timing icon
     * regardless of its name. A name not in the map gives 0, no icon, as a bean's icon starts.
     */
    private int getIconResId(String conditionTypeKey, String conditionName) {
        if (iconMap.isEmpty()) {
            iconMap.put("温度", R.mipmap.ic_temp);
            iconMap.put("湿度", R.mipmap.ic_humidity);
            iconMap.put("天气", R.mipmap.ic_weather);
            iconMap.put("PM2.5", R.mipmap.ic_pm);
            iconMap.put("季节", R.mipmap.ic_air_quality);
            iconMap.put("离开", R.mipmap.ic_map_circle_out);
            iconMap.put("到达", R.mipmap.ic_map_circle_in);
        }

        if (mContext.getString(R.string.condition_timing_key).equals(conditionTypeKey)) {
            return R.mipmap.ic_timing;
        }
        return iconMap.containsKey(conditionName) ? iconMap.get(conditionName) : 0;

    }

    private Map<String, Integer> iconMap = new HashMap<>();

    private void next() {
        ArrayList<UserConditionInstancesBean> arrayList = new ArrayList<>();
        // values() is never null; the map's instances are copied into a list so they can be handed
        // on.
        if (mConditionHashMapList.values() != null && mConditionHashMapList.values().size() > 0) {
            arrayList.addAll(mConditionHashMapList.values());
        }

        int size = arrayList.size();
        // With no condition chosen, a toast asks for one and nothing is opened.
        if (size > 0) {
            addCityCode(arrayList);
            if (mIsFromSceneConditionActionActivity) {
                SceneConditionActionActivity.startFromOutDoorActivity(mContext, mConditionPosition, arrayList);
            } else {
                SceneChooseResultActivity.startSceneChooseResultActivity(mContext, arrayList, null);
            }

        }else {
            CommonToast.showToast(this, getString(R.string.add_outdoor));
        }
    }

    private void addCityCode(ArrayList<UserConditionInstancesBean> arrayList) {
        for (int i = 0; i < arrayList.size(); i++) {
            UserConditionInstancesBean userConditionInstancesBean = arrayList.get(i);
            // Every chosen instance gets the same city code and name, replacing whatever each one
            // carried before.
            userConditionInstancesBean.setCityCode(newCityCode);
            userConditionInstancesBean.setCityName(city);
        }
    }


    private void environmentConditionDetail(int position, ConditionBean.ConditionsBean conditionsBean) {
        // Supplies the operator and value names that the dialog shows preselected.
        UserConditionInstancesBean environmentConditionBean = conditionsBean.getUserConditionInstancesBean();

        mEnvironmentConditionDialog.setSceneDialogCallBack(new SceneDialogCallBack() {
            @Override
            public void onConfirmClick(String... data) {
                // data[0] must split on spaces into exactly five parts: operator id, query param
                // id, value, operator name and value name. "3 7 25 gt 25C" sets operator 3, param
                // 7 and value "25". Any other count, for example a name containing a space, leaves
                // the condition unchanged.
                String[] arr = data[0].split(" ");
                if (arr.length == 5) {
                    // The first confirmation of a condition creates its instance. Later
                    // confirmations, and any passed-in instance, are updated in place.
                    if (!mConditionHashMapList.containsKey(conditionsBean.getConditionId())) {
                        mConditionHashMapList.put(conditionsBean.getConditionId(), new UserConditionInstancesBean());
                    }

                    ConditionDetailBean conditionDetailBean = mEnvironmentConditionDialog.getConditionDetailBean();

                    UserConditionInstancesBean userConditionInstancesBean = mConditionHashMapList.get(conditionsBean.getConditionId());

                    userConditionInstancesBean.setIconResId(conditionsBean.getIconResId());
                    userConditionInstancesBean.setConditionTypeId(conditionDetailBean.getConditionTypeId());
                    userConditionInstancesBean.setConditionId(conditionsBean.getConditionId());
                    userConditionInstancesBean.setConditionOptionName(conditionsBean.getConditionOptionName());
                    userConditionInstancesBean.setConditionName(conditionsBean.getConditionName());

                    // The unit code is copied only for parameter style 1. It is also copied to the
                    // row's bean so the adapter can show it.
                    if (conditionDetailBean.getParamStyleId() == 1) {
                        userConditionInstancesBean.setUnitCode(conditionDetailBean.getUnitCode());
                        mEnvironmentList.get(position).getUserConditionInstancesBean().setUnitCode(conditionDetailBean.getUnitCode());
                    }
                    userConditionInstancesBean.setConditionTypeKey(getString(R.string.condition_environment_key));

                    userConditionInstancesBean.setOperatorId(Integer.valueOf(arr[0]));
                    userConditionInstancesBean.setQueryParamId(Integer.valueOf(arr[1]));
                    userConditionInstancesBean.setConditionValue(arr[2]);
                    userConditionInstancesBean.setOperatorName(arr[3]);
                    userConditionInstancesBean.setConditionValueName(arr[4]);

                    mConditionHashMapList.put(conditionsBean.getConditionId(), userConditionInstancesBean);
                    // For a condition that was not passed in, the row's bean is a different object
                    // from the map's instance. Only the display fields are mirrored onto it, while
                    // the map carries the full data on.
                    mEnvironmentList.get(position).getUserConditionInstancesBean().setConditionValueName(arr[4]);
                    mEnvironmentList.get(position).getUserConditionInstancesBean().setOperatorName(arr[3]);

                    mEnvironmentAdapter.notifyDataSetChanged();

                }
            }
        });

        // The request path with the condition id doubles as the cache key.
        String urlKey = "/v1/app/expert/scene/condition/userConditionDetail/v1.1?conditionId=" + conditionsBean
                .getConditionId();
        Serializable serializable = ShareDataUtils.getCacheData(this, urlKey);

        if (mCacheKeyList.contains(urlKey) && serializable != null) {
            ConditionDetailBean cacheConditionDetailBean = (ConditionDetailBean) serializable;
            showEnviromentConditionDialog(cacheConditionDetailBean, environmentConditionBean);
        } else {
            mPresenter.environmentConditionDetails(urlKey, conditionsBean.getConditionId(), environmentConditionBean);
        }


    }

    private void showEnviromentConditionDialog(ConditionDetailBean conditionDetailBean, UserConditionInstancesBean
            environmentConditionBean) {
        mEnvironmentConditionDialog.initData(getString(R.string.condition_environment), conditionDetailBean,
                environmentConditionBean.getOperatorName(),
                environmentConditionBean.getConditionValueName());
    }

    @Override
    public void showEnviromentConditionDetails(String urlKey, ConditionDetailBean conditionDetailBean, UserConditionInstancesBean environmentEntityBean) {

        // The key is recorded so later taps on this condition use the saved detail instead of
        // asking again.
        mCacheKeyList.add(urlKey);
        ShareDataUtils.saveCacheData(this, urlKey, conditionDetailBean, -1);

        showEnviromentConditionDialog(conditionDetailBean, environmentEntityBean);
    }

    @Override
    public void showCityCodeFromLatLng(LocationWithCityCodeBean locationWithCityCodeBean) {

        // The looked-up name replaces the city field, and next() runs at once with the resolved
        // code.
        newCityCode = locationWithCityCodeBean.getCityId();
        city = locationWithCityCodeBean.getCity();
        next();


    }

    @Override
    public void showCityCodesJson(List<CityCodeJsonFileBean> cityCodeJsonFile) {
        if (cityCodeJsonFile != null && cityCodeJsonFile.size() > 0) {
            // Only the first entry's file URL is passed on.
            CityCodeJsonFileBean cityCodeJsonFileBean = cityCodeJsonFile.get(0);
            cityCodeJsonFileBean.getFileVersion();
            String fileUrl = cityCodeJsonFileBean.getFileUrl();
            mPresenter.getCityCodesJsonFile(fileUrl);

        }


    }

    public MyLocationListener locationListener = new MyLocationListener();

    /**
     * 定位监听，收到位置后记录坐标、省市并显示城市
     */
    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (null == location) {
                return;
            }
            // The coordinates are stored on every fix, including when a picked city is kept, so
            // any later lookup uses the latest position.
            mCenterLatLng = new LatLng(location.getLatitude(), location.getLongitude());
            // A city picked in the dialog is kept.
            if (cityCode != -1) {
                mLocClient.stop();
                return;
            }
            province = location.getProvince();
            city = location.getCity();
            // A fix without a city name leaves the shown text as it was.
            if (city != null) {
                tvCityLocation.setText(city);
            }
            //定位完成后关闭定位
            mLocClient.stop();
        }
    }

}
