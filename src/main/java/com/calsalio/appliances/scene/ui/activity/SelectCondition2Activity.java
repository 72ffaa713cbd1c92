/*
 * Shows the kinds of scene condition a user can add (leave/arrive home, outdoor environment,
 * timing and a device) and opens the matching editor when an item is tapped. initData sorts the
 * passed condition list by type key into four lists and asks the presenter for the condition
 * definitions of all four types in one call. initEvent greys out the leave/arrive and timing items
 * as already added when such a condition exists and the logical expression contains "&", and taps
 * on an item marked added are ignored. setDeviceConditionData groups the returned device
 * conditions by device id and attaches the stored device conditions to each group, or greys out
 * the device item when none come back.
 */
package com.calsalio.appliances.scene.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;

import com.calsalio.appliances.common.base.BaseTortaNexActivity;
import com.calsalio.appliances.common.model.scene.ConditionDetailBean;
import com.calsalio.appliances.common.model.scene.UserConditionInstancesBean;
import com.calsalio.appliances.scene.R;
import com.calsalio.appliances.scene.model.ConditionBean;
import com.calsalio.appliances.scene.model.DeviceTypeConditionsBean;
import com.calsalio.appliances.scene.presenter.SelectConditionConstract;
import com.calsalio.appliances.scene.presenter.SelectConditionPresenter;
import com.calsalio.appliances.scene.ui.widget.SelectCondtionItemView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectCondition2Activity extends BaseTortaNexActivity<SelectConditionPresenter> implements SelectConditionConstract.View {
    private SelectCondtionItemView condtionItemLeaveOrArrive;//离家返家
    private SelectCondtionItemView condtionItemOutDoorEnvironment;//户外环境
    private SelectCondtionItemView condtionItemAtTime;//定时
    private SelectCondtionItemView condtionItemADevice;

    /**
     * Relayed unchanged to each editor; defaults to true when the extra is absent.
     */
    private boolean mIsFromSceneConditionActionActivity;
    private ArrayList<UserConditionInstancesBean> userConditionInstancesBeanArrayList;
    /**
     * Expression joining the scene's conditions; initEvent only checks it for "&", so it must be
     * non-null once a leave/arrive or timing condition was passed.
     */
    private String logicalExpression;

    private final String conditionTypeKeys = "DEVICE_DATA,LOCATION_ATTR,TIMMING,LBS";

    /**
     * The list is passed on unchanged to whichever editor the user opens.
     */
    public static void startSelectCondition2Activity(Context context, String logicalExpression, boolean isFromSceneConditionActionActivity, ArrayList<UserConditionInstancesBean> userConditionInstancesBeanArrayList) {
        Intent intent = new Intent(context, SelectCondition2Activity.class);
        intent.putExtra("logical_expression", logicalExpression);
        intent.putExtra("is_from_scene_condition_action_activity", isFromSceneConditionActionActivity);
        intent.putParcelableArrayListExtra("userConditionInstances", userConditionInstancesBeanArrayList);
        context.startActivity(intent);
    }

    @SuppressLint("InflateParams")
    @Override
    protected View initView(LayoutInflater inflater) {
        View rootView = inflater.inflate(R.layout.activity_select_condition2, null);
        initViewIds(rootView);
        return rootView;
    }

    private void initViewIds(View rootView) {
        condtionItemLeaveOrArrive = (SelectCondtionItemView) rootView.findViewById(R.id.condition_item_leaveOrArrive);
        condtionItemOutDoorEnvironment = (SelectCondtionItemView) rootView.findViewById(R.id.condition_item_outDoorEnvironment);
        condtionItemAtTime = (SelectCondtionItemView) rootView.findViewById(R.id.condition_item_atTime);
        condtionItemADevice = (SelectCondtionItemView) rootView.findViewById(R.id.condition_item_aDevice);
    }

    @Override
    protected void initData() {
        super.initData();
        Intent intent = getIntent();
        mIsFromSceneConditionActionActivity = intent.getBooleanExtra("is_from_scene_condition_action_activity", true);
        userConditionInstancesBeanArrayList = intent.getParcelableArrayListExtra("userConditionInstances");
        logicalExpression = intent.getStringExtra("logical_expression");

        // Each condition goes to at most one list by its type key; entries with any other key are
        // left out.
        if (userConditionInstancesBeanArrayList != null && userConditionInstancesBeanArrayList.size() > 0) {
            for (int i = 0; i < userConditionInstancesBeanArrayList.size(); i++) {
                UserConditionInstancesBean curUserConditionInstancesBean = userConditionInstancesBeanArrayList.get(i);
                if (getString(R.string.condition_device_key).equals(curUserConditionInstancesBean.getConditionTypeKey())) {    //选择设备一项
                    deviceConditionList.add(curUserConditionInstancesBean);
                } else if (getString(R.string.condition_environment_key).equals(curUserConditionInstancesBean.getConditionTypeKey())) {  //天气
                    environmentConditionList.add(curUserConditionInstancesBean);
                } else if (getString(R.string.condition_timing_key).equals(curUserConditionInstancesBean.getConditionTypeKey())) {  //定时
                    timingConditionList.add(curUserConditionInstancesBean);
                } else if (getString(R.string.condition_lbs_key).equals(curUserConditionInstancesBean.getConditionTypeKey())) {
                    lbsConditionList.add(curUserConditionInstancesBean);
                }
            }
        }

        // Sent after the lists are sorted, since setDeviceConditionData matches the reply against
        // deviceConditionList.
        mPresenter.getUserConditionList(conditionTypeKeys);
    }

    /**
     * Set in initEvent and read again by setDeviceConditionData when no device conditions are
     * returned.
     */
    private int color_e2;
    private String no_deviceses;

    @Override
    protected void initEvent() {
        super.initEvent();
        Resources resouces = getResources();
        color_e2 = resouces.getColor(R.color.bind_driver);
        String str_has_add = resouces.getString(R.string.already_added);
        no_deviceses = resouces.getString(R.string.conditionids_no_devices);

        // A leave/arrive condition only blocks its item when combined with another condition
        // ("&"); alone it stays selectable, and the timing check below works the same way.
        if (lbsConditionList.size() > 0 && logicalExpression.contains("&")){    //已经添加离家返家,如有其他条件
            condtionItemLeaveOrArrive.setItemAdded(R.mipmap.ic_leaveorarrvie_forbidden, color_e2, str_has_add);
        }

        if (timingConditionList.size() > 0 && logicalExpression.contains("&")){   //定时,如有其他条件
            condtionItemAtTime.setItemAdded(R.mipmap.ic_timing_forbidden, color_e2, str_has_add);
        }

        condtionItemLeaveOrArrive.setOnClickListener(v -> {
                    if (!condtionItemLeaveOrArrive.isAdded()) {
                        SceneMapActivity.startSceneMapActivity(mContext, mIsFromSceneConditionActionActivity, -1, userConditionInstancesBeanArrayList);
                    }
                }
        );

        condtionItemOutDoorEnvironment.setOnClickListener(v -> {
                    if (!condtionItemOutDoorEnvironment.isAdded()) {
                        SceneOutdoorEnvironmentActivity.startSceneOutdoorEnvironmentActivity(mContext, mIsFromSceneConditionActionActivity, -1, userConditionInstancesBeanArrayList);
                    }
                }
        );

        // The timing editor is started without a position, so it builds a new condition; the map
        // and environment editors get -1.
        condtionItemAtTime.setOnClickListener(v -> {
                    if (!condtionItemAtTime.isAdded()) {
                        SceneTimingActivity.startSceneTimingActivity(SelectCondition2Activity.this, mIsFromSceneConditionActionActivity, userConditionInstancesBeanArrayList);
                    }
                }
        );
        condtionItemADevice.setOnClickListener(v -> {
                    if (!condtionItemADevice.isAdded()) {
                        SceneDeviceActivity.startSceneDeviceActivity(SelectCondition2Activity.this, mIsFromSceneConditionActionActivity, userConditionInstancesBeanArrayList);
                    }
                }
        );


    }


    /**
     * 条件对象
     */
    private List<UserConditionInstancesBean> deviceConditionList = new ArrayList<>();
    /**
     * Passed-in conditions sorted by type in initData; together with deviceConditionList above,
     * one list per type key.
     */
    private List<UserConditionInstancesBean> environmentConditionList = new ArrayList<>();
    private List<UserConditionInstancesBean> timingConditionList = new ArrayList<>();
    private List<UserConditionInstancesBean> lbsConditionList = new ArrayList<>();

    /**
     * 已选择的条件值
     */
    private HashMap<String, List<String>> mConditionValueList = new HashMap<>();

    /**
     * 画面上条件单元
     */
    private List<DeviceTypeConditionsBean> mDeviceTypeConditionsList = new ArrayList<>();


    @Override
    public void setDeviceConditionData(ConditionBean body) {
        // Null or empty conditions mean there are no devices to offer, handled in the else branch.
        if (body.getConditions()!=null&&body.getConditions().size()>0) {
            //获取设备列表Key DeviceId Value 条件id
            HashMap<String, DeviceTypeConditionsBean> tempDeviceBeanMap = new HashMap<String, DeviceTypeConditionsBean>();
            for (ConditionBean.ConditionsBean info : body.getConditions()) {
                DeviceTypeConditionsBean deviceTypeConditionsBean = new DeviceTypeConditionsBean();
                String condition = "";
                // Several conditions of one device merge: a new bean replaces the map entry each
                // time but carries forward the ids so far, e.g. conditions 5 then 7 of one device
                // give "5,7,"; icon and option name come from the last one.
                if (tempDeviceBeanMap.containsKey(info.getDeviceId())) {
                    condition = tempDeviceBeanMap.get(info.getDeviceId()).getConditionIds();
                }
                condition += info.getConditionId() + ",";
                deviceTypeConditionsBean.setConditionIds(condition);
                deviceTypeConditionsBean.setDeviceId(info.getDeviceId());
                deviceTypeConditionsBean.setIcoUrl(info.getIcoUrl());
                //添加设备显示标题
                deviceTypeConditionsBean.setConditionOptionName(info.getConditionOptionName());

                tempDeviceBeanMap.put(info.getDeviceId(), deviceTypeConditionsBean);
                // Resets the device's selected values on every condition; the history loop below
                // refills them.
                mConditionValueList.put(info.getDeviceId(), new ArrayList<String>());
            }

            //加入已选设备
            for (Map.Entry<String, DeviceTypeConditionsBean> entry : tempDeviceBeanMap.entrySet()) {
                DeviceTypeConditionsBean value = entry.getValue();
                String condition = value.getConditionIds();
                // Removes the trailing comma, turning "5,7," into "5,7".
                if (condition.length() > 0) {
                    condition = condition.substring(0, condition.length() - 1);
                    value.setConditionIds(condition);
                }
                List<UserConditionInstancesBean> curUserConditionInstancesBeanList = new ArrayList<>();
                //设置历史记录
                if (deviceConditionList != null && deviceConditionList.size() > 0) {
                    // Each stored device condition of this device adds its condition id as text to
                    // mConditionValueList and itself to the group's condition list.
                    for (int i = 0; i < deviceConditionList.size(); i++) {
                        UserConditionInstancesBean curUserConditionInstancesBean = deviceConditionList.get(i);
                        List<String> curConditionValueList = new ArrayList<>();
                        if (value.getDeviceId().equals(curUserConditionInstancesBean.getDeviceId())) {
                            if (mConditionValueList.containsKey(curUserConditionInstancesBean.getDeviceId())) {
                                curConditionValueList = mConditionValueList.get(curUserConditionInstancesBean.getDeviceId());
                            }
                            curConditionValueList.add(getConditionValue(curUserConditionInstancesBean));
                            mConditionValueList.put(curUserConditionInstancesBean.getDeviceId(), curConditionValueList);
                            curUserConditionInstancesBeanList.add(curUserConditionInstancesBean);
                        }
                    }
                }
                value.setConditionList(curUserConditionInstancesBeanList);
                value.setExpand(true);
                // Groups are appended in HashMap iteration order, not in the order the server sent
                // them.
                mDeviceTypeConditionsList.add(value);
            }
        }else {
            // No device conditions: the device item shows the forbidden icon and the no-devices
            // text with color_e2, both of which initEvent sets.
            condtionItemADevice.setItemAdded(R.mipmap.ic_adevice_foridden, color_e2, no_deviceses);
        }
    }

    /**
     * The stored condition id as text, e.g. 12 gives "12"; this is the value recorded per device
     * in mConditionValueList.
     */
    private String getConditionValue(UserConditionInstancesBean userConditionInstancesBean) {
        return userConditionInstancesBean.getConditionId() + "";
    }

    /**
     * Only device results are used on this screen; this and the remaining contract callbacks do
     * nothing.
     */
    @Override
    public void setEnvironmentData(ConditionBean body) {

    }

    @Override
    public void setTimingData(ConditionBean body) {

    }

    @Override
    public void showDeviceConditionDetails(String whichDevice, ArrayList<ConditionDetailBean> body, String from, UserConditionInstancesBean userConditionInstancesBean) {

    }

    @Override
    public void showEnviromentConditionDetails(String from, ConditionDetailBean body, UserConditionInstancesBean bean) {

    }

    @Override
    public void queryLbsData(int lbsType) {

    }

    @Override
    public void showLBSDetail(ConditionDetailBean body) {

    }

}
