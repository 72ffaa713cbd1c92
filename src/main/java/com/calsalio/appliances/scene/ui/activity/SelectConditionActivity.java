/*
 * Drives the screen where the user picks the trigger conditions of a scene, in four sections:
 * device, environment, timing and LBS. initData reads the scene passed in, sorts its saved
 * condition instances into four lists by type key and asks the presenter for the available
 * conditions. The View callbacks (setTimingData, setEnvironmentData, setDeviceConditionData,
 * showLBSDetail) build the rows and attach the saved instances to them. Device and environment
 * rows open dialogs whose detail data is fetched once per URL and cached for the session, while
 * timing, LBS and simulated-device rows start other activities whose answers arrive in
 * onActivityResult. On back, back() gathers every instance into the result, and onDestroy removes
 * the cached detail data.
 */
package com.calsalio.appliances.scene.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mapapi.model.LatLng;
import com.calsalio.appliances.common.base.BaseTortaNexActivity;
import com.calsalio.appliances.common.manager.DeviceManager;
import com.calsalio.appliances.common.manager.RecyclerViewManager;
import com.calsalio.appliances.common.model.scene.ConditionDetailBean;
import com.calsalio.appliances.common.model.scene.UserConditionInstancesBean;
import com.calsalio.appliances.common.model.scene.UserCustomSceneBean;
import com.calsalio.appliances.common.utils.RouteUtils;
import com.calsalio.appliances.common.utils.ShareDataUtils;
import com.calsalio.appliances.scene.R;
import com.calsalio.appliances.scene.model.ConditionBean;
import com.calsalio.appliances.scene.model.DeviceTypeConditionsBean;
import com.calsalio.appliances.scene.model.simulator.SimulatorConditionsBean;
import com.calsalio.appliances.scene.model.simulator.SimulatorProductBean;
import com.calsalio.appliances.scene.presenter.SelectConditionConstract;
import com.calsalio.appliances.scene.presenter.SelectConditionPresenter;
import com.calsalio.appliances.scene.ui.adapter.ConditionDeviceAdapter;
import com.calsalio.appliances.scene.ui.adapter.SelectConditionAdapter;
import com.calsalio.appliances.scene.ui.widget.DeviceConditionDialog;
import com.calsalio.appliances.scene.ui.widget.EnvironmentConditionDialog;
import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.basic.utils.DensityUtils;
import com.calsalio.recyclerview.XRecyclerView;
import com.calsalio.recyclerview.divider.HorizontalDividerItemDecoration;
import com.calsalio.recyclerview.swipemenu.SwipeMenuRecyclerView;
import com.calsalio.ui.sdk.CommonToast;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * mPresenter, mContext and mTitleView are used below but not declared here, so they come from the
 * base activity, which also calls initView, initData and initEvent.
 */
public class SelectConditionActivity extends BaseTortaNexActivity<SelectConditionPresenter>
        implements SelectConditionConstract.View {
    /**
     * Outer list of the screen: its own rows are LBS conditions, and the device, environment and
     * timing lists sit in its header view.
     */
    private XRecyclerView mListLbs;
    private ConditionDeviceAdapter mDeviceAdapter;
    private SelectConditionAdapter mEnvironmentAdapter;
    private SelectConditionAdapter mTimingAdapter;
    private SelectConditionAdapter mLbsAdapter;
    /**
     * One group per device, each holding the device's chosen instances in its conditionList;
     * back() returns every child of every group.
     */
    private List<DeviceTypeConditionsBean> mDeviceTypeConditionsList = new ArrayList<>();
    private List<ConditionBean.ConditionsBean> mEnvironmentList = new ArrayList<>();
    private List<ConditionBean.ConditionsBean> mTimingList = new ArrayList<>();
    private List<ConditionBean.ConditionsBean> mLbsList = new ArrayList<>();
    private DeviceConditionDialog mDeviceConditionDialog;
    private EnvironmentConditionDialog mEnvironmentConditionDialog;
    /**
     * Per deviceId, the conditionIds already chosen for that device, stored as strings from
     * getConditionValue; the device dialog callback uses it to decide between replacing and adding
     * an instance.
     */
    private HashMap<String, List<String>> mConditionValueList = new HashMap<>();
    /**
     * Environment and timing instances are keyed by conditionId. Its values go into the result in
     * back().
     */
    private HashMap<Integer, UserConditionInstancesBean> mConditionHashMapList = new HashMap<>();
    /**
     * LBS instances keyed by queryParamId. Its values go into the result in back().
     */
    private HashMap<Integer, UserConditionInstancesBean> mLbsHashMapList = new HashMap<>();
    /**
     * Instances pushed out of mConditionHashMapList when a later saved instance has the same
     * conditionId; back() still puts them into the result.
     */
    private ArrayList<UserConditionInstancesBean> mRedundantConditionList = new ArrayList<>();
    private static final String EXTRA_USER_SCENE_ID = "userSceneId";
    private static final String EXTRA_USER_CUSTOM_SCENE = "userCustomScene";
    /**
     * Comma-separated type keys sent in the single getUserConditionList request made at the end of
     * initData.
     */
    private static final String CONDITION_TYPE_KEYS = "DEVICE_DATA,LOCATION_ATTR,TIMMING,LBS";
    private int mUserSceneId;
    private UserCustomSceneBean mUserCustomSceneBean;
    private RecyclerView mListEnvironment;
    private SwipeMenuRecyclerView mListDevice;
    private RecyclerView mListTiming;
    private TextView mTvCity;
    /**
     * Saved instances of the scene, sorted by type in initData and read later by the set*Data and
     * showLBSDetail callbacks when they build rows.
     */
    private List<UserConditionInstancesBean> deviceConditionList = new ArrayList<>();
    private List<UserConditionInstancesBean> environmentConditionList = new ArrayList<>();
    private List<UserConditionInstancesBean> timingConditionList = new ArrayList<>();
    private List<UserConditionInstancesBean> lbsConditionList = new ArrayList<>();
    /**
     * Last timing values, taken from saved instances or from the requestCode 4 result.
     */
    private String timePoint;
    private String repetition;
    /**
     * Index in mLbsList of the LBS row last clicked; the requestCode 5 result updates that row.
     */
    private int mLBSIndex;
    /**
     * Read from the "position" extra and echoed back in the result; neither start method sets that
     * extra, so it stays 0 unless the caller adds it.
     */
    private int mPosition;

    private LinearLayout mLlNoDevice;

    /**
     * True only when the starter used startSelectSimulatorConditionActivity; it changes how device
     * ids are built and what the no-device row does.
     */
    private boolean isSimulatorScene = false;

    /**
     * Opens the screen with requestCode 2; back() answers with result code 2 and the list of
     * instances.
     */
    public static void startSelectConditionActivity(Activity ctx, int userSceneId, UserCustomSceneBean userCustomSceneBean) {
        Intent intent = new Intent(ctx, SelectConditionActivity.class);
        intent.putExtra(EXTRA_USER_SCENE_ID, userSceneId);
        intent.putExtra(EXTRA_USER_CUSTOM_SCENE, userCustomSceneBean);
        ctx.startActivityForResult(intent, 2);
    }

    /**
     * Same as startSelectConditionActivity but sets the "isSimulatorScene" extra that initData
     * reads.
     */
    public static void startSelectSimulatorConditionActivity(Activity ctx, int userSceneId, UserCustomSceneBean userCustomSceneBean) {
        Intent intent = new Intent(ctx, SelectConditionActivity.class);
        intent.putExtra(EXTRA_USER_SCENE_ID, userSceneId);
        intent.putExtra(EXTRA_USER_CUSTOM_SCENE, userCustomSceneBean);
        intent.putExtra("isSimulatorScene", true);
        ctx.startActivityForResult(intent, 2);
    }


    @Override
    protected View initView(LayoutInflater inflater) {
        // Only the outer list is found here; initData wraps it and adds the header with the other
        // sections.
        View rootView = inflater.inflate(R.layout.activity_recyclerview, null);
        rootView.findViewById(R.id.ll_content_container).setBackgroundColor(ContextCompat.getColor(this, R.color.color_f2));
        mListLbs = rootView.findViewById(R.id.list_recyclerview);
        return rootView;
    }

    @Override
    protected void initData() {
        super.initData();
        // Missing extras fall back to false, 0, 0 and null; a null scene just means no saved
        // instances are loaded.
        isSimulatorScene = getIntent().getBooleanExtra("isSimulatorScene", false);
        mPosition = getIntent().getIntExtra("position", 0);
        mUserSceneId = getIntent().getIntExtra(EXTRA_USER_SCENE_ID, 0);
        mUserCustomSceneBean = getIntent().getParcelableExtra(EXTRA_USER_CUSTOM_SCENE);
        // Device, environment and timing lists live in one header view added to mListLbs, so all
        // four sections scroll as one list.
        View headerView = View.inflate(this, R.layout.view_select_condition_header, null);
        mLlNoDevice = headerView.findViewById(R.id.ll_no_device);
        mListDevice = headerView.findViewById(R.id.list_condition_device);
        mTvCity = headerView.findViewById(R.id.tv_location_city);
        mListEnvironment = headerView.findViewById(R.id.list_condition_environment);
        mListTiming = headerView.findViewById(R.id.list_condition_timer);

        // initSwipeMenuRecyclerView returns the list to use, so the field is reassigned with its
        // return value; mListLbs is handled the same way below.
        mListDevice = new RecyclerViewManager().initSwipeMenuRecyclerView(this, mListDevice, false, false);
        mListDevice.addItemDecoration(new HorizontalDividerItemDecoration.Builder(mContext)
                .color(ContextCompat.getColor(mContext, R.color.color_e2))
                .margin(DensityUtils.dip2px(this, 60), 0)
                .size(1).margin(1)
                .build());
        mListEnvironment.setLayoutManager(new LinearLayoutManager(this));
        mListEnvironment.addItemDecoration(new HorizontalDividerItemDecoration.Builder(mContext)
                .color(ContextCompat.getColor(mContext, R.color.color_e2))
                .margin(1)
                .build());

        mListTiming.setLayoutManager(new LinearLayoutManager(this));
        mListTiming.addItemDecoration(new HorizontalDividerItemDecoration.Builder(mContext)
                .color(ContextCompat.getColor(mContext, R.color.color_e2))
                .margin(1)
                .build());

        mListLbs = new RecyclerViewManager().initXRecyclerView(this, mListLbs, false, false);
        mListLbs.addItemDecoration(new HorizontalDividerItemDecoration.Builder(mContext)
                .color(ContextCompat.getColor(mContext, R.color.color_e2))
                .margin(1)
                .build());

        mListLbs.addHeaderView(headerView);

        // The three SelectConditionAdapters are told which type key they show; the device section
        // has its own grouped adapter.
        mDeviceAdapter = new ConditionDeviceAdapter(this);
        mListDevice.setAdapter(mDeviceAdapter);
        mEnvironmentAdapter = new SelectConditionAdapter(this, getString(R.string.condition_environment_key));
        mListEnvironment.setAdapter(mEnvironmentAdapter);
        mTimingAdapter = new SelectConditionAdapter(this, getString(R.string.condition_timing_key));
        mListTiming.setAdapter(mTimingAdapter);
        mLbsAdapter = new SelectConditionAdapter(this, getString(R.string.condition_lbs_key));
        mListLbs.setAdapter(mLbsAdapter);

        // Each saved instance goes into the list matching its conditionTypeKey; an instance with
        // any other key goes into none of them, so no row shows it and back() does not return it.
        if (mUserCustomSceneBean != null && mUserCustomSceneBean.getUserConditionInstances() != null
                && mUserCustomSceneBean.getUserConditionInstances().size() > 0) {
            for (int i = 0; i < mUserCustomSceneBean.getUserConditionInstances().size(); i++) {
                UserConditionInstancesBean u = mUserCustomSceneBean.getUserConditionInstances().get(i);
                if (getString(R.string.condition_device_key).equals(u.getConditionTypeKey())) {
                    if (isSimulatorScene) {
                        // In simulator scenes saved device instances are re-keyed so their
                        // deviceId equals the "productId_subtypeId" group ids built in
                        // onActivityResult for requestCode 3.
                        u.setDeviceId(u.getProductId() + "_" + u.getDeviceSubTypeId());
                    }
                    deviceConditionList.add(u);
                } else if (getString(R.string.condition_environment_key).equals(u.getConditionTypeKey())) {
                    environmentConditionList.add(u);
                } else if (getString(R.string.condition_timing_key).equals(u.getConditionTypeKey())) {
                    timingConditionList.add(u);
                } else if (getString(R.string.condition_lbs_key).equals(u.getConditionTypeKey())) {
                    lbsConditionList.add(u);
                }
            }
        }

        // Both dialogs are created here, before any click handler set in initEvent can use them.
        initTitle();
        initDialog();

        // The answer reaches the View callbacks that fill the four sections.
        mPresenter.getUserConditionList(CONDITION_TYPE_KEYS);
    }

    private void initTitle() {
        // The title's back arrow goes through onBackPressed so that back() sets the result there
        // too.
        mTitleView.setLeftOnClickListener(v -> onBackPressed());
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        // The no-device row opens device input in simulator scenes; otherwise it starts binding a
        // real device and, on success, opens the bind-success screen and posts "device_bind".
        if (isSimulatorScene) {
            mLlNoDevice.setOnClickListener(v -> {
                DeviceInputActivity.startDeviceInputActivityForResult(this);
            });
        } else {
            mLlNoDevice.setOnClickListener(v -> {
                DeviceManager.getInstance().bindDevice(this, new DeviceManager.DeviceBindCallback() {
                    @Override
                    public void onSuccess(DeviceBean deviceBean) {
                        RouteUtils.startBindSuccessActivity(deviceBean);
                        RxManage.getInstance().post("device_bind", 1);
                    }

                    @Override
                    public void onFailed(Throwable e) {

                    }
                });
            });
        }

        mDeviceAdapter.setIConditionDeviceClickListener(new ConditionDeviceAdapter.IConditionDeviceClickListener() {

            @Override
            public void onHeaderClick(int groupPosition, DeviceTypeConditionsBean item) {
                // A group with no chosen conditions opens the dialog at once to add the first one;
                // a group that has children only toggles its expansion.
                if (mDeviceAdapter.getChildCount(groupPosition) == 0) {
                    // A childPosition of -1 and a null instance mean a new condition with nothing
                    // to prefill.
                    deviceConditionDetail(groupPosition, -1, item.getConditionIds(), item.getConditionOptionName(), null);
                } else {
                    if (mDeviceAdapter.isExpand(groupPosition)) {
                        mDeviceAdapter.collapseGroup(groupPosition);
                    } else {
                        mDeviceAdapter.expandGroup(groupPosition);
                    }
                }
            }

            @Override
            public void onItemClick(int groupPosition, int childPosition, DeviceTypeConditionsBean item, UserConditionInstancesBean userConditionInstancesBean) {
                deviceConditionDetail(groupPosition, childPosition, item.getConditionIds(), item.getConditionOptionName(), userConditionInstancesBean);
            }

            @Override
            public void onDeleteBtnCilck(int groupPosition, int childPosition, DeviceTypeConditionsBean item, UserConditionInstancesBean userConditionInstancesBean) {
                // The removed instance is posted as "DEL_SCENE_CONDITION". Its conditionId string
                // is also dropped from the device's value list, so picking that condition again
                // adds a new child instead of looking for the deleted one.
                RxManage.getInstance().post("DEL_SCENE_CONDITION", userConditionInstancesBean);
                mDeviceTypeConditionsList.get(groupPosition).getConditionList().remove(childPosition);
                // The argument is a String, so List.remove(Object) removes the first equal entry,
                // not an index.
                mConditionValueList.get(item.getDeviceId()).remove(getConditionValue(userConditionInstancesBean));
                mDeviceAdapter.notifyDataSetChanged();
            }

            @Override
            public void onAddCondition(int groupPosition, DeviceTypeConditionsBean item) {
                // Adding from a group always starts a new condition, like a header click on an
                // empty group.
                deviceConditionDetail(groupPosition, -1, item.getConditionIds(), item.getConditionOptionName(), null);
            }
        });

        // The adapter hands over the row bean and its index; environmentConditionDetail writes the
        // pick back into that row.
        mEnvironmentAdapter.setOnItemClickListener((view, o, i) -> environmentConditionDetail(i, o));

        // The row index is kept for the requestCode 5 result; the map screen gets a one-element
        // list holding the row's current instance.
        mLbsAdapter.setOnItemClickListener((view, o, i) -> {
            mLBSIndex = i;
            mLbsAdapter.getData(i).getUserConditionInstancesBean().getCenterPos();
            mLbsAdapter.getData(i).getUserConditionInstancesBean().getRadius();
            mLbsAdapter.getData(i).getUserConditionInstancesBean().getCircleId();
            ArrayList<UserConditionInstancesBean> list = new ArrayList<>();
            list.add(mLbsAdapter.getData(i).getUserConditionInstancesBean());
            SceneMapActivity.startSceneMapActivityForResult(this, list);
        });

        // The timing row opens the timing screen with its instance; requestCode 4 brings back the time.
        mTimingAdapter.setOnItemClickListener((view, o, i) -> {
            ArrayList<UserConditionInstancesBean> list = new ArrayList<>();
            list.add(o.getUserConditionInstancesBean());
            SceneTimingActivity.startSceneTimingActivityForResult(this, list);
        });
    }

    /**
     * Each dialog is created once and reused; every open only resets its callback and data.
     */
    private void initDialog() {
        if (mDeviceConditionDialog == null) {
            mDeviceConditionDialog = new DeviceConditionDialog(mContext);
        }
        if (mEnvironmentConditionDialog == null) {
            mEnvironmentConditionDialog = new EnvironmentConditionDialog(SelectConditionActivity.this);
        }
    }

    /**
     * The conditionId turned into a string, e.g. 12 becomes "12"; this is the form kept in
     * mConditionValueList and compared with entity[0] in the device dialog callback.
     */
    private String getConditionValue(UserConditionInstancesBean userConditionInstancesBean) {
        return userConditionInstancesBean.getConditionId() + "";
    }

    @Override
    public void setTimingData(ConditionBean timingBean) {
        // The timing list is replaced by the answer; only its first entry is shown with an icon
        // and an instance.
        mTimingList = timingBean.getConditions();
        if (mTimingList != null && mTimingList.size() > 0) {
            int icon = getIconResId(getString(R.string.condition_timing_key), mTimingList.get(0).getConditionName());
            mTimingList.get(0).setIconResId(icon);
            // The row starts with an empty instance, which a saved timing instance replaces below
            // and which requestCode 4 fills otherwise.
            mTimingList.get(0).setUserConditionInstancesBean(new UserConditionInstancesBean());
        }
        if (timingConditionList != null && timingConditionList.size() > 0) {
            for (int i = 0; i < timingConditionList.size(); i++) {
                UserConditionInstancesBean u = timingConditionList.get(i);
                // When two saved timing instances share a conditionId, the earlier one moves to
                // mRedundantConditionList before the later one takes its place in the map.
                if (mConditionHashMapList.containsKey(u.getConditionId())) {
                    mRedundantConditionList.add(mConditionHashMapList.get(u.getConditionId()));
                }
                // Each saved instance overwrites timePoint, repetition and the row's instance, so
                // the last one in the saved list is what the row shows.
                timePoint = u.getTimePoint();
                repetition = u.getRepetition();
                if (mTimingList != null && mTimingList.size() > 0) {
                    mTimingList.get(0).setUserConditionInstancesBean(u);
                }
                mConditionHashMapList.put(u.getConditionId(), u);
            }
        }
        mTimingAdapter.setListAll(mTimingList);
    }

    @Override
    public void setEnvironmentData(ConditionBean environmentBean) {
        // The list and the city text change only for a non-empty answer; otherwise the earlier
        // list is shown again. The city text comes from the first condition's option name.
        if (environmentBean.getConditions() != null && environmentBean.getConditions().size() > 0) {
            mTvCity.setText(environmentBean.getConditions().get(0).getConditionOptionName());
            mEnvironmentList = environmentBean.getConditions();
        }
        if (mEnvironmentList != null && mEnvironmentList.size() > 0) {
            for (int i = 0; i < mEnvironmentList.size(); i++) {
                int icon = getIconResId(getString(R.string.condition_environment_key), mEnvironmentList.get(i).getConditionName());
                mEnvironmentList.get(i).setIconResId(icon);
                // Every row gets an empty instance first, so environmentConditionDetail can always
                // read one from the row.
                mEnvironmentList.get(i).setUserConditionInstancesBean(new UserConditionInstancesBean());
                if (environmentConditionList != null && environmentConditionList.size() > 0) {
                    for (int j = 0; j < environmentConditionList.size(); j++) {
                        UserConditionInstancesBean u = environmentConditionList.get(j);
                        // A saved instance is attached to the row with the same conditionId and
                        // registered in the map; as in setTimingData, an earlier instance with
                        // that id moves to the redundant list.
                        if (u.getConditionId() == mEnvironmentList.get(i).getConditionId()) {
                            if (mConditionHashMapList.containsKey(u.getConditionId())) {
                                mRedundantConditionList.add(mConditionHashMapList.get(u.getConditionId()));
                            }
                            mEnvironmentList.get(i).setUserConditionInstancesBean(u);
                            mConditionHashMapList.put(u.getConditionId(), u);
                        }
                    }
                }
            }
        }
        mEnvironmentAdapter.setListAll(mEnvironmentList);
    }

    @Override
    public void setDeviceConditionData(ConditionBean deviceConditionBean) {
        // Non-empty answer: conditions are grouped by deviceId. Example: (A, 1), (A, 2), (B, 5)
        // gives group A with ids "1,2," and B with "5,", trimmed below to "1,2" and "5".
        if (deviceConditionBean.getConditions() != null && deviceConditionBean.getConditions().size() > 0) {
            if (isSimulatorScene) {
                mLlNoDevice.setVisibility(View.VISIBLE);
            } else {
                mLlNoDevice.setVisibility(View.GONE);
            }
            HashMap<String, DeviceTypeConditionsBean> hashMap = new HashMap<>();
            for (ConditionBean.ConditionsBean c : deviceConditionBean.getConditions()) {
                DeviceTypeConditionsBean d = new DeviceTypeConditionsBean();
                // A new group bean replaces the old one for the same device, carrying over its id
                // string; icon and option name come from the device's last condition.
                String cIds = "";
                if (hashMap.containsKey(c.getDeviceId())) {
                    cIds = hashMap.get(c.getDeviceId()).getConditionIds();
                }
                cIds = cIds + c.getConditionId() + ",";
                d.setConditionIds(cIds);
                d.setDeviceId(c.getDeviceId());
                d.setIcoUrl(c.getIcoUrl());
                d.setConditionOptionName(c.getConditionOptionName());
                hashMap.put(c.getDeviceId(), d);
                // Each device gets an empty value list here; saved instances fill it in the second
                // loop.
                mConditionValueList.put(c.getDeviceId(), new ArrayList<>());
            }
            Set<Map.Entry<String, DeviceTypeConditionsBean>> entry = hashMap.entrySet();
            // Groups are added in HashMap iteration order, not in the order the server listed the
            // conditions.
            for (Map.Entry<String, DeviceTypeConditionsBean> en : entry) {
                DeviceTypeConditionsBean bean = en.getValue();
                String cIds = en.getValue().getConditionIds();
                // Drops the trailing comma left by the loop above.
                if (cIds.length() > 0) {
                    cIds = cIds.substring(0, cIds.length() - 1);
                }
                bean.setConditionIds(cIds);
                List<UserConditionInstancesBean> list = new ArrayList<>();
                if (deviceConditionList != null && deviceConditionList.size() > 0) {
                    for (int i = 0; i < deviceConditionList.size(); i++) {
                        UserConditionInstancesBean u = deviceConditionList.get(i);
                        // Saved instances whose deviceId matches this group become its children,
                        // and their conditionId strings go into the device's value list.
                        List<String> conditionList = new ArrayList<>();
                        if (bean.getDeviceId().equals(u.getDeviceId())) {
                            if (mConditionValueList.containsKey(u.getDeviceId())) {
                                conditionList = mConditionValueList.get(u.getDeviceId());
                            }
                            conditionList.add(getConditionValue(u));
                            mConditionValueList.put(u.getDeviceId(), conditionList);
                            list.add(u);
                        }
                    }
                }
                bean.setConditionList(list);
                // Groups built here start expanded; the header click toggles them later.
                bean.setExpand(true);
                mDeviceTypeConditionsList.add(bean);
            }
            mDeviceAdapter.setGroups(mDeviceTypeConditionsList);
        } else {
            // Empty answer: only simulator scenes build groups, from the saved instances alone, so
            // their chosen conditions stay visible and editable. In both modes the no-device row
            // is shown.
            if (isSimulatorScene) {
                if (deviceConditionList != null && deviceConditionList.size() > 0) {
                    Map<String, List<UserConditionInstancesBean>> deviceConditionMap = new HashMap<>();
                    for (int i = 0; i < deviceConditionList.size(); i++) {
                        UserConditionInstancesBean userConditionInstancesBean = deviceConditionList.get(i);
                        if (deviceConditionMap.get(userConditionInstancesBean.getDeviceId()) == null) {
                            deviceConditionMap.put(userConditionInstancesBean.getDeviceId(), new ArrayList<>());
                        }
                        deviceConditionMap.get(userConditionInstancesBean.getDeviceId()).add(userConditionInstancesBean);
                    }
                    Set<Map.Entry<String, List<UserConditionInstancesBean>>> entry = deviceConditionMap.entrySet();
                    for (Map.Entry<String, List<UserConditionInstancesBean>> en : entry) {
                        // Ids are joined with a leading comma that substring(1) strips, e.g. 3 and
                        // 7 give ",3,7" and then "3,7"; icon and name come from the group's last
                        // instance.
                        StringBuilder cIds = new StringBuilder();
                        String icoUrl = null;
                        String conditionOptionName = null;
                        for (UserConditionInstancesBean u : en.getValue()) {
                            if (!mConditionValueList.containsKey(u.getDeviceId())) {
                                mConditionValueList.put(u.getDeviceId(), new ArrayList<>());
                            }
                            mConditionValueList.get(u.getDeviceId()).add(getConditionValue(u));
                            cIds.append(",");
                            cIds.append(u.getConditionId());
                            icoUrl = u.getIcoUrl();
                            conditionOptionName = u.getConditionOptionName();
                        }
                        DeviceTypeConditionsBean conditionsBean = new DeviceTypeConditionsBean();
                        conditionsBean.setConditionIds(cIds.substring(1));
                        conditionsBean.setDeviceId(en.getKey());
                        conditionsBean.setIcoUrl(icoUrl);
                        conditionsBean.setConditionOptionName(conditionOptionName);
                        conditionsBean.setConditionList(en.getValue());
                        mDeviceTypeConditionsList.add(conditionsBean);
                    }
                    mDeviceAdapter.setGroups(mDeviceTypeConditionsList);
                }
            }
            mLlNoDevice.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Passes the condition type id to the presenter's LBS detail query.
     */
    @Override
    public void queryLbsData(int conditionTypeId) {
        mPresenter.getLBSDetail(conditionTypeId);
    }

    @Override
    public void showLBSDetail(ConditionDetailBean lbsConditionDetail) {
        List<ConditionDetailBean.QueryParamsBean> queryParamsBeans = lbsConditionDetail.getQueryParams();
        List<ConditionDetailBean.OperatorsBean> operatorsBean = lbsConditionDetail.getOperators();
        // One LBS row per query parameter. The operator is read at the same index i, so the
        // operator list must have at least as many entries as the query parameters.
        for (int i = 0; i < queryParamsBeans.size(); i++) {
            ConditionBean.ConditionsBean condition = new ConditionBean.ConditionsBean();
            condition.setConditionId(lbsConditionDetail.getConditionId());
            condition.setConditionName(queryParamsBeans.get(i).getQueryParamName());
            // An empty type key means no timing icon, so the icon is looked up by the parameter
            // name.
            int icon = getIconResId("", queryParamsBeans.get(i).getQueryParamName());
            condition.setIconResId(icon);
            UserConditionInstancesBean bean = new UserConditionInstancesBean();
            bean.setQueryParamId(queryParamsBeans.get(i).getQueryParamId());
            bean.setConditionTypeId(lbsConditionDetail.getConditionTypeId());
            bean.setConditionName(lbsConditionDetail.getUnitCode());
            bean.setConditionTypeKey(getString(R.string.condition_lbs_key));
            // The default instance is built from the detail data, so a row never picked on the map
            // still has its query param, operator and value set.
            bean.setOperatorId(operatorsBean.get(i).getOperatorId());
            bean.setOperatorName(queryParamsBeans.get(i).getQueryParamName());
            bean.setConditionValue(queryParamsBeans.get(i).getQueryParamValue());
            condition.setUserConditionInstancesBean(bean);
            mLbsList.add(condition);
            for (int j = 0; j < lbsConditionList.size(); j++) {
                // The first saved instance with the same queryParamId replaces the default and is
                // put into mLbsHashMapList; defaults reach that map only after a map result for
                // their row.
                if (queryParamsBeans.get(i).getQueryParamId() == (lbsConditionList.get(j).getQueryParamId())) {
                    mLbsList.get(i).setUserConditionInstancesBean(lbsConditionList.get(j));
                    mLbsHashMapList.put(lbsConditionList.get(j).getQueryParamId(), lbsConditionList.get(j));
                    break;
                }
            }
        }
        mLbsAdapter.setListAll(mLbsList);
    }

    /**
     * URLs whose detail data this screen cached; a cached value is used only when its key is here,
     * and onDestroy removes every listed entry.
     */
    private List<String> mCacheKeyList = new ArrayList<>();

    @Override
    public void showDeviceConditionDetails(String key, ArrayList<ConditionDetailBean> list, String optionName, UserConditionInstancesBean u) {
        // The key is the URL given to the presenter, so the next open of the same conditions can
        // read the data from the cache.
        mCacheKeyList.add(key);
        ShareDataUtils.saveCacheData(this, key, list, -1);
        showDeviceConditionDialog(list, optionName, u);
    }

    @Override
    public void showEnviromentConditionDetails(String key, ConditionDetailBean list, UserConditionInstancesBean u) {
        mCacheKeyList.add(key);
        ShareDataUtils.saveCacheData(this, key, list, -1);
        showEnviromentConditionDialog(list, u);
    }

    private void environmentConditionDetail(final int position, final ConditionBean.ConditionsBean conditionBean) {
        // Every environment row has an instance from setEnvironmentData, so u is not null here.
        UserConditionInstancesBean u = conditionBean.getUserConditionInstancesBean();
        mEnvironmentConditionDialog.setSceneDialogCallBack(item -> {
            // The dialog returns one string of five space-separated fields: operatorId,
            // queryParamId, conditionValue, operatorName and conditionValueName. Any other count,
            // for example a field that itself contains a space, leaves everything unchanged.
            String[] entity = item[0].split(" ");
            if (entity.length == 5) {
                if (!mConditionHashMapList.containsKey(conditionBean.getConditionId())) {
                    mConditionHashMapList.put(conditionBean.getConditionId(), new UserConditionInstancesBean());
                }
                ConditionDetailBean bean = mEnvironmentConditionDialog.getConditionDetailBean();
                UserConditionInstancesBean u1 = mConditionHashMapList.get(conditionBean.getConditionId());
                // The map instance is either the saved one attached to the row or a fresh object,
                // so the row's own instance gets its display fields set separately below.
                u1.setIconResId(conditionBean.getIconResId());
                u1.setConditionTypeId(bean.getConditionTypeId());
                u1.setConditionId(conditionBean.getConditionId());
                u1.setConditionOptionName(conditionBean.getConditionOptionName());
                u1.setConditionName(conditionBean.getConditionName());
                // Only when the detail's paramStyleId is 1 is the unit code copied, to both the
                // map instance and the row instance.
                if (bean.getParamStyleId() == 1) {
                    u1.setUnitCode(bean.getUnitCode());
                    mEnvironmentList.get(position).getUserConditionInstancesBean().setUnitCode(bean.getUnitCode());
                }
                u1.setConditionTypeKey(getString(R.string.condition_environment_key));
                // Integer.valueOf throws NumberFormatException if the first two fields are not
                // whole numbers.
                u1.setOperatorId(Integer.valueOf(entity[0]));
                u1.setQueryParamId(Integer.valueOf(entity[1]));
                u1.setConditionValue(entity[2]);
                u1.setOperatorName(entity[3]);
                u1.setConditionValueName(entity[4]);

                mConditionHashMapList.put(conditionBean.getConditionId(), u1);
                mEnvironmentList.get(position).getUserConditionInstancesBean().setOperatorName(entity[3]);
                mEnvironmentList.get(position).getUserConditionInstancesBean().setConditionValueName(entity[4]);
                mEnvironmentAdapter.notifyDataSetChanged();
            }
        });
        // The URL is both the presenter's request path and the cache key.
        String url = "/v1/app/expert/scene/condition/userConditionDetail/v1.1?conditionId=" + conditionBean.getConditionId();
        Serializable enviromentConditionDetail = ShareDataUtils.getCacheData(this, url);
        // The callback is set before this point, so a pick in the dialog is handled whether the
        // data came from the cache or from the presenter.
        if (mCacheKeyList.contains(url) && enviromentConditionDetail != null) {
            showEnviromentConditionDialog((ConditionDetailBean) enviromentConditionDetail, u);
        } else {
            mPresenter.environmentConditionDetails(url, conditionBean.getConditionId(), u);
        }
    }

    private void showEnviromentConditionDialog(ConditionDetailBean list, UserConditionInstancesBean u) {
        // The dialog is prefilled with the row instance's current operator and value names, which
        // are null for a condition not yet chosen.
        mEnvironmentConditionDialog.initData(getString(R.string.condition_environment), list, u.getOperatorName(), u.getConditionValueName());
    }

    private void deviceConditionDetail(final int groupPosition, final int childPsition, String cIds, String conditionOptionName, UserConditionInstancesBean userConditionInstancesBean) {
        // A new callback is set on each open, so it always holds the group, child and option name
        // of the latest click.
        mDeviceConditionDialog.setSceneDialogCallBack(item -> {
            int p = childPsition;
            String[] entity = item[0].split(" ");
            // The dialog returns eight space-separated fields: conditionId, conditionName,
            // operatorId, operatorName, queryParamId, conditionValue, conditionValueName and
            // conditionTypeId; any other count is ignored.
            if (entity.length == 8) {
                String conditionId = entity[0];

                // If the device already has this conditionId, the child with that id is
                // overwritten; otherwise a new instance is appended. Example: children 4 and 9,
                // picking 9 finds index 1 and replaces child 9; picking 6 appends it, and the
                // value list becomes "4", "9", "6".
                int index = mConditionValueList.get(mDeviceTypeConditionsList.get(groupPosition).getDeviceId()).indexOf(conditionId);
                mDeviceConditionDialog.dismiss();
                if (index != -1) {
                    mConditionValueList.get(mDeviceTypeConditionsList.get(groupPosition).getDeviceId()).set(index, conditionId);
                } else {
                    mConditionValueList.get(mDeviceTypeConditionsList.get(groupPosition).getDeviceId()).add(conditionId);
                }

                UserConditionInstancesBean u = index == -1 ? new UserConditionInstancesBean() : null;
                if (index != -1) {
                    // The scan keeps the last child whose conditionId matches; if none matches, p
                    // keeps the clicked childPosition.
                    for (int i = 0; i < mDeviceTypeConditionsList.get(groupPosition).getConditionList().size(); i++) {
                        if (mDeviceTypeConditionsList.get(groupPosition).getConditionList().get(i).getConditionId() == Integer.parseInt(entity[0])) {
                            p = i;
                        }
                    }
                    u = mDeviceTypeConditionsList.get(groupPosition).getConditionList().get(p);
                }
                u.setDeviceId(mDeviceTypeConditionsList.get(groupPosition).getDeviceId());
                // A simulated device is "productId_subtypeId"; initData re-keys saved instances from both.
                if (isSimulatorScene) {
                    u.setProductId(Integer.parseInt(u.getDeviceId().split("_")[0]));
                    u.setDeviceSubTypeId(Integer.parseInt(u.getDeviceId().split("_")[1]));
                }
                // Integer.parseInt throws NumberFormatException on any non-numeric id field.
                u.setConditionTypeId(Integer.parseInt(entity[7]));
                u.setIcoUrl(mDeviceTypeConditionsList.get(groupPosition).getIcoUrl());
                u.setConditionTypeKey(getString(R.string.condition_device_key));
                u.setConditionId(Integer.parseInt(entity[0]));
                u.setConditionName(entity[1]);
                u.setOperatorId(Integer.parseInt(entity[2]));
                u.setOperatorName(entity[3]);
                u.setQueryParamId(Integer.parseInt(entity[4]));
                u.setConditionValue(entity[5]);
                u.setConditionValueName(entity[6]);
                // The option name passed to the dialog, which is the group's name, is stored on
                // each instance.
                u.setConditionOptionName(conditionOptionName);
                if (index == -1) {
                    mDeviceTypeConditionsList.get(groupPosition).getConditionList().add(u);
                } else {
                    mDeviceTypeConditionsList.get(groupPosition).getConditionList().set(p, u);
                }
                mDeviceAdapter.notifyDataSetChanged();
            }
        });
        // The group's comma-joined ids are both the query value and part of the cache key, so
        // groups with the same ids share one cache entry.
        String url = "/v1/app/expert/scene/condition/userConditionDetails/v1.1?conditionIds=" + cIds;
        Serializable deviceList = ShareDataUtils.getCacheData(mContext, url);
        if (mCacheKeyList.contains(url) && deviceList != null) {
            // The cache holds what showDeviceConditionDetails saved, an ArrayList of details,
            // hence the cast.
            showDeviceConditionDialog((ArrayList<ConditionDetailBean>) deviceList, conditionOptionName, userConditionInstancesBean);
        } else {
            mPresenter.deviceConditionDetails(url, cIds, conditionOptionName, userConditionInstancesBean);
        }
    }

    private void showDeviceConditionDialog(ArrayList<ConditionDetailBean> list, String conditionOptionName, UserConditionInstancesBean u) {
        // A null instance, as for a new condition, opens the dialog with nothing preselected.
        mDeviceConditionDialog.initData(list, conditionOptionName, false, u == null ? null : u.getConditionName(),
                u == null ? null : u.getOperatorName(), u == null ? null : u.getConditionValueName());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without data are ignored for every request code, and resultCode is never
        // checked.
        if (data == null) {
            return;
        }
        // requestCode 3 carries a SimulatorProductBean; its productId and subtype id form the
        // group's deviceId, e.g. 15 and 2 give "15_2".
        if (requestCode == 3) {
            SimulatorProductBean simulatorProductBean = (SimulatorProductBean) data.getSerializableExtra("SimulatorProductBean");
            String deviceId = simulatorProductBean.getProductId() + "_" + simulatorProductBean.getDeviceSubtypeId();
            if (mDeviceTypeConditionsList.size() > 0) {
                for (DeviceTypeConditionsBean bean : mDeviceTypeConditionsList) {
                    // A product that already has a group is rejected with a toast, so each
                    // deviceId appears in at most one group.
                    if (bean.getDeviceId().equals(deviceId)) {
                        CommonToast.showToast(this, getString(R.string.device_already_exist));
                        return;
                    }
                }
            }

            DeviceTypeConditionsBean tmp = new DeviceTypeConditionsBean();
            tmp.setDeviceId(deviceId);
            tmp.setExpand(true);
            tmp.setIcoUrl(simulatorProductBean.getProductIcon());
            tmp.setConditionOptionName(simulatorProductBean.getProductName());

            // Ids are joined as in setDeviceConditionData; a product with no conditions leaves
            // conditionIds unset.
            List<SimulatorConditionsBean> conditionsBeans = simulatorProductBean.getConditions();
            if (conditionsBeans != null && conditionsBeans.size() > 0) {
                StringBuilder cIds = new StringBuilder();
                for (SimulatorConditionsBean conditionsBean : conditionsBeans) {
                    cIds.append(",");
                    cIds.append(conditionsBean.getConditionId());
                }
                tmp.setConditionIds(cIds.substring(1));
            }
            tmp.setConditionList(new ArrayList<>());
            mDeviceTypeConditionsList.add(tmp);

            mDeviceAdapter.setGroups(mDeviceTypeConditionsList);
            // The empty value list lets the device dialog callback look up this device before its
            // first condition is added.
            mConditionValueList.put(deviceId, new ArrayList<>());
        }
        if (requestCode == 4) {
            // Taken from the result even when there is no timing row to update.
            timePoint = data.getStringExtra("timePoint");
            repetition = data.getStringExtra("repetition");
            if (mTimingList != null && mTimingList.size() > 0) {
                int conditionId = mTimingList.get(0).getConditionId();
                // Without a saved instance, the row's own instance goes into the map, so later
                // results edit that same object.
                if (!mConditionHashMapList.containsKey(conditionId)) {
                    mConditionHashMapList.put(conditionId, mTimingList.get(0).getUserConditionInstancesBean());
                }
                UserConditionInstancesBean u = mConditionHashMapList.get(conditionId);
                u.setConditionId(conditionId);
                u.setIconResId(mTimingList.get(0).getIconResId());
                u.setConditionTypeId(3);
                u.setTimePoint(timePoint);
                u.setRepetition(repetition);
                u.setConditionOptionName(getString(R.string.timing_time));
                u.setConditionName(getString(R.string.timing_param));
                u.setOperatorName(getString(R.string.equal));
                u.setConditionValueName(timePoint);
                u.setConditionTypeKey(getString(R.string.condition_timing_key));

                mConditionHashMapList.put(conditionId, u);
                // The map instance is the row's bean (as for LBS), so the row shows the new value.
                mTimingList.get(0).getUserConditionInstancesBean().setConditionValueName(timePoint);
                mTimingAdapter.notifyDataSetChanged();
            }
        }
        if (requestCode == 5) {
            // The LatLng is read from the "timepoint" extra, and the circle's id, radius and
            // address from the other extras; a missing radius gives 0.
            LatLng latLng = data.getParcelableExtra("timepoint");
            String id = data.getStringExtra("circle_id");
            int radius = data.getIntExtra("circle_radius", 0);
            String address = data.getStringExtra("circle_address");
            if (mLbsList != null && mLbsList.size() > 0) {
                // The clicked row is found by the index saved in the click handler, and its
                // instance is keyed by queryParamId.
                int queryId = mLbsList.get(mLBSIndex).getUserConditionInstancesBean().getQueryParamId();
                int conditionId = mLbsList.get(mLBSIndex).getConditionId();
                // As with timing, the row's instance is registered if none is yet, so the map
                // value and the row share one object.
                if (!mLbsHashMapList.containsKey(queryId)) {
                    mLbsHashMapList.put(queryId, mLbsList.get(mLBSIndex).getUserConditionInstancesBean());
                }
                UserConditionInstancesBean u = mLbsHashMapList.get(queryId);
                u.setConditionId(conditionId);
                u.setCenterPos(latLng);
                u.setCircleId(id);
                u.setRadius(radius);
                u.setConditionOptionName(getString(R.string.lbs_circle));
                u.setConditionName(getString(R.string.lbs_center));
                u.setOperatorName(mLbsList.get(mLBSIndex).getConditionName());
                u.setConditionValueName(address);
                u.setIconResId(mLbsList.get(mLBSIndex).getIconResId());

                mLbsHashMapList.put(queryId, u);
                mLbsList.get(mLBSIndex).getUserConditionInstancesBean().setConditionValueName(address);
                mLbsAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Maps a condition name to an icon resource; filled on the first getIconResId call.
     */
    private Map<String, Integer> iconMap = new HashMap<>();

    /**
     * The icon map is filled on the first call. Timing always gets the timing icon whatever the
     * name. A name of another type that is not among the map keys gives 0, no icon.
     */
    private int getIconResId(String conditionTypeKey, String iconName) {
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
        return iconMap.containsKey(iconName) ? iconMap.get(iconName) : 0;
    }

    @Override
    public void onBackPressed() {
        // back() runs before super.onBackPressed() so the result is set before the activity
        // finishes and can reach the caller.
        back();
        super.onBackPressed();
    }

    private void back() {
        // Result order: redundant instances, device children group by group, environment and
        // timing instances, then LBS instances. Example: two device children and one timing
        // instance give a list of three.
        ArrayList<UserConditionInstancesBean> list = new ArrayList<>();
        if (mRedundantConditionList != null && mRedundantConditionList.size() > 0) {
            list.addAll(mRedundantConditionList);
        }
        for (int i = 0; i < mDeviceTypeConditionsList.size(); i++) {
            list.addAll(mDeviceTypeConditionsList.get(i).getConditionList());
        }
        if (mConditionHashMapList.values() != null && mConditionHashMapList.values().size() > 0) {
            list.addAll(mConditionHashMapList.values());
        }
        // Only LBS rows that came from a saved instance or got a map result are in this map;
        // untouched default rows are left out.
        list.addAll(mLbsHashMapList.values());
        // With nothing chosen no result is set, so the caller gets the default cancelled result
        // without data.
        if (list.size() > 0) {
            Intent data = new Intent();
            data.putExtra("position", mPosition);
            data.putParcelableArrayListExtra("user_condition_instances_list", list);
            setResult(2, data);
        }
    }

    @Override
    protected void onDestroy() {
        // Cached detail data lives only as long as this screen.
        super.onDestroy();
        removeCacheData();
    }

    private void removeCacheData() {
        // Removes every cache entry recorded in mCacheKeyList during this screen's life.
        for (String key : mCacheKeyList) {
            ShareDataUtils.removeCacheData(this, key);
        }
    }
}
