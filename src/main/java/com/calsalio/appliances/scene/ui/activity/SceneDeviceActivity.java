/*
 * Shows the devices that can serve as scene trigger conditions and opens the per-device condition
 * screen when one is tapped. The launcher passes in the scene's current condition instances.
 * initData keeps only the device-type ones and asks the presenter for condition data under the
 * DEVICE_DATA key. The presenter replies through setDeviceConditionData, which groups the returned
 * conditions by device id, attaches the instances already chosen for each device and hands the
 * groups to the adapter. Every item click forwards the full, unfiltered instance list and the
 * origin flag unchanged.
 */
package com.calsalio.appliances.scene.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.calsalio.appliances.common.base.BaseTortaNexActivity;
import com.calsalio.appliances.common.manager.RecyclerViewManager;
import com.calsalio.appliances.common.model.scene.ConditionDetailBean;
import com.calsalio.appliances.common.model.scene.UserConditionInstancesBean;
import com.calsalio.appliances.scene.R;
import com.calsalio.appliances.scene.model.ConditionBean;
import com.calsalio.appliances.scene.model.DeviceTypeConditionsBean;
import com.calsalio.appliances.scene.presenter.SceneDeviceConstract;
import com.calsalio.appliances.scene.presenter.SceneDevicePresenter;
import com.calsalio.appliances.scene.ui.adapter.SceneDeviceAdapter;
import com.calsalio.recyclerview.XRecyclerView;
import com.calsalio.recyclerview.divider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 添加条件执行结果
 * 选择触发条件内容（设备）
 */
public class SceneDeviceActivity extends BaseTortaNexActivity<SceneDevicePresenter> implements SceneDeviceConstract.View {
    /**
     * The instances passed by the launcher, forwarded as they are to the next screen; this is null
     * if the extra is absent.
     */
    private ArrayList<UserConditionInstancesBean> userConditionInstancesBeanArrayList;
    /**
     * Decides where the next screen sends its result; initData reads it with a default of true.
     */
    private boolean mIsFromSceneConditionActionActivity;

    /**
     * The extra keys written here must match the ones read back in initData.
     */
    public static void startSceneDeviceActivity(Activity activity, boolean isFromSceneConditionActionActivity,
                                                ArrayList<UserConditionInstancesBean> userConditionInstances) {
        Intent intent = new Intent(activity, SceneDeviceActivity.class);
        intent.putParcelableArrayListExtra("userConditionInstances", userConditionInstances);
        intent.putExtra("is_from_scene_condition_action_activity", isFromSceneConditionActionActivity);
        activity.startActivity(intent);
    }
    /**
     * 添加设备条件
     */
    private XRecyclerView mRecyclerView;
    private SceneDeviceAdapter mSceneDeviceAdapter;

    @Override
    protected View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.activity_scene_device, null);
        initRecyclerView(view);
        return view;
    }

    private void initRecyclerView(View view) {
        mRecyclerView = (XRecyclerView) view.findViewById(R.id.rv_device_type);
        // The manager returns the list view it configures, so the field is reassigned to that
        // result.
        mRecyclerView = new RecyclerViewManager().initXRecyclerView(this, mRecyclerView, false, false);
        mRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(mContext)
                .color(ContextCompat.getColor(mContext, R.color.color_e2)).margin(1).build());
        mSceneDeviceAdapter = new SceneDeviceAdapter(this, R.layout.item_simulator_device);
        mRecyclerView.setAdapter(mSceneDeviceAdapter);
        // The listener's second argument is passed as the device group for the clicked row, and -1
        // is passed as the condition position, which the next screen hands back unchanged.
        mSceneDeviceAdapter.setOnItemClickListener((view1, viewType, position) ->
                SceneDeviceConditionActivity.startSceneDeviceConditionActivity(mContext, -1, mIsFromSceneConditionActionActivity, viewType, userConditionInstancesBeanArrayList));

    }

    /**
     * Maps each device id to the condition ids, as text, of the instances already chosen for that
     * device; every device in a reply starts with an empty list.
     */
    private HashMap<String, List<String>> mConditionValueList = new HashMap<String, List<String>>();

    private final String conditionTypeKeys = "DEVICE_DATA";
    /**
     * Device-type subset of the launcher's instances, filled in initData and matched against in
     * setDeviceConditionData.
     */
    private List<UserConditionInstancesBean> deviceConditionList = new ArrayList<>();

    @Override
    protected void initData() {
        super.initData();
        Intent intent = getIntent();
        mIsFromSceneConditionActionActivity = intent.getBooleanExtra("is_from_scene_condition_action_activity",true);
        userConditionInstancesBeanArrayList = intent.getParcelableArrayListExtra("userConditionInstances");
        // Only instances whose type key equals the condition_device_key string are kept; a null or
        // empty list leaves the subset empty.
        if (userConditionInstancesBeanArrayList != null && userConditionInstancesBeanArrayList.size() > 0){
            for (int i = 0;i < userConditionInstancesBeanArrayList.size();i++){
                UserConditionInstancesBean bean = userConditionInstancesBeanArrayList.get(i);
                if (getString(R.string.condition_device_key).equals(bean.getConditionTypeKey())){
                    deviceConditionList.add(bean);
                }
            }
        }
        // The subset is built before the request is made because the reply handler matches against
        // it.
        mPresenter.getUserConditionList(conditionTypeKeys);
    }

    @Override
    protected void initEvent() {
        super.initEvent();

    }

    /**
     * Rows given to the adapter; each reply appends to this list.
     */
    private List<DeviceTypeConditionsBean> mDeviceTypeConditionsList = new ArrayList<DeviceTypeConditionsBean>();

    @Override
    public void setDeviceConditionData(ConditionBean bean) {
        // A null or empty condition list in the reply leaves the screen untouched.
        if (bean.getConditions() != null && bean.getConditions().size() > 0) {
            // Keyed by device id, so several conditions of one device collapse into one row.
            HashMap<String, DeviceTypeConditionsBean> hashDeviceCondition = new HashMap<String, DeviceTypeConditionsBean>();
            for (ConditionBean.ConditionsBean conditionsBean : bean.getConditions()) {
                DeviceTypeConditionsBean deviceTypeConditionsBean = new DeviceTypeConditionsBean();
                // Each condition builds a fresh bean that replaces the device's earlier one,
                // carrying over its id string. For example, conditions 5 then 7 give "5," then
                // "5,7,". Fields other than the ids come from the last condition seen for that
                // device.
                String conditionIds = "";
                if (hashDeviceCondition.containsKey(conditionsBean.getDeviceId())) {
                    conditionIds = hashDeviceCondition.get(conditionsBean.getDeviceId()).getConditionIds();
                }
                deviceTypeConditionsBean.setConditionIds(conditionIds + conditionsBean.getConditionId() + ",");

                deviceTypeConditionsBean.setDeviceId(conditionsBean.getDeviceId());
                deviceTypeConditionsBean.setIcoUrl(conditionsBean.getIcoUrl());
                deviceTypeConditionsBean.setConditionOptionName(conditionsBean.getConditionOptionName());
                deviceTypeConditionsBean.setProductId(conditionsBean.getProductId());
                hashDeviceCondition.put(conditionsBean.getDeviceId(), deviceTypeConditionsBean);
                mConditionValueList.put(conditionsBean.getDeviceId(),new ArrayList<String>());
            }

            for (Map.Entry<String, DeviceTypeConditionsBean> stringDeviceTypeConditionsBeanEntry : hashDeviceCondition.entrySet()) {
                DeviceTypeConditionsBean deviceTypeConditionsBean = stringDeviceTypeConditionsBeanEntry.getValue();
                String conditionIds = deviceTypeConditionsBean.getConditionIds();
                // Drops the trailing comma, so "5,7," becomes "5,7", the form the next screen puts
                // in its request URL.
                if (conditionIds.length() > 0) {
                    deviceTypeConditionsBean.setConditionIds(conditionIds.substring(0, conditionIds.length() - 1));
                }
                List<UserConditionInstancesBean> conditionDetailsList = new ArrayList<>();
                // Collects this device's preselected instances and appends each one's condition id
                // to that device's entry in mConditionValueList.
                if (deviceConditionList != null && deviceConditionList.size() > 0) {
                    for (int i = 0; i < deviceConditionList.size(); i++) {
                        UserConditionInstancesBean userConditionInstancesBean = deviceConditionList.get(i);
                        if (deviceTypeConditionsBean.getDeviceId().equals(userConditionInstancesBean.getDeviceId())){
                            List<String> stringList = new ArrayList<>();
                            if (mConditionValueList.containsKey(userConditionInstancesBean.getDeviceId())){
                              stringList = mConditionValueList.get(userConditionInstancesBean.getDeviceId());
                            }
                            stringList.add(getConditionValue(userConditionInstancesBean));
                            mConditionValueList.put(userConditionInstancesBean.getDeviceId(),stringList);
                            conditionDetailsList.add(userConditionInstancesBean);
                        }
                    }
                }
                deviceTypeConditionsBean.setConditionList(conditionDetailsList);
                deviceTypeConditionsBean.setExpand(true);
                mDeviceTypeConditionsList.add(deviceTypeConditionsBean);
            }
            // Row order follows HashMap iteration over device ids, not the order of the reply.
            mSceneDeviceAdapter.setListAll(mDeviceTypeConditionsList);
        }
    }

    /**
     * The condition id as text, so an id of 12 gives "12".
     */
    private String getConditionValue(UserConditionInstancesBean instancesBean) {
        return "" + instancesBean.getConditionId();
    }

    /**
     * Left empty because this screen only uses the device-list callback.
     */
    @Override
    public void showDeviceConditionDetails(String cacheKey, ArrayList<ConditionDetailBean> conditionDetailList, String queryParamValue, UserConditionInstancesBean instancesBean) {

    }
}
