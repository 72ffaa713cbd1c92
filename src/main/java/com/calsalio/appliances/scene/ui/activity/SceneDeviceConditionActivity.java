/*
 * Lets the user define one device trigger condition by picking a condition, an operator and a
 * value on three wheels, then passes the result on. initData reads the device group chosen on the
 * previous screen, requests the condition details for its comma-separated condition ids, and takes
 * the first device-type instance passed in as the preselection. showDeviceConditionDetails
 * receives the details, caches them, builds the wheel data in handleDatas and fills the wheels in
 * showViews. The next-step button turns the three wheel positions into a new
 * UserConditionInstancesBean, and next() routes it to one of two screens by the origin flag.
 */
package com.calsalio.appliances.scene.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.appliances.baseui.wheelview.ArrayWheelAdapter;
import com.calsalio.appliances.baseui.wheelview.WheelView;
import com.calsalio.appliances.common.base.BaseTortaNexActivity;
import com.calsalio.appliances.common.model.scene.ConditionDetailBean;
import com.calsalio.appliances.common.model.scene.UserConditionInstancesBean;
import com.calsalio.appliances.common.utils.PageStateHolder;
import com.calsalio.appliances.common.utils.ShareDataUtils;
import com.calsalio.appliances.scene.R;
import com.calsalio.appliances.scene.model.ConditionBean;
import com.calsalio.appliances.scene.model.DeviceTypeConditionsBean;
import com.calsalio.appliances.scene.presenter.SceneDeviceConstract;
import com.calsalio.appliances.scene.presenter.SceneDevicePresenter;
import com.calsalio.ui.sdk.CommonToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 根据分类条件筛选相关设备
 */
public class SceneDeviceConditionActivity extends BaseTortaNexActivity<SceneDevicePresenter> implements SceneDeviceConstract.View {

    private SimpleDraweeView imageIcon;
    private LinearLayout llContainer;
    private View viewDeviceConditionWheelView;
    private WheelView wheelView1;
    private WheelView wheelView2;
    private WheelView wheelView3;
    private PageStateHolder mPageStateHolder;
    /**
     * Cache key of each detail reply received.
     */
    private List<String> mCacheKeyList = new ArrayList<>();
    /**
     * The three selection indices are applied in showViews; they start at 0 and are then replaced
     * by the indices found by name.
     */
    private int mOneSelectIndex = 0;
    private int mTwoSelectIndex = 0;
    private int mThreeSelectIndex = 0;
    /**
     * Read from the launcher with a default of -1 and handed to SceneConditionActionActivity
     * unchanged.
     */
    private int mConditionPosition;
    /**
     * When true, showViews hides the condition wheel so that only the operator and the value can
     * change.
     */
    private boolean mIsModify;

    /**
     * The device group's option name, used as the title, as a request argument and on the built
     * instance.
     */
    private String deviceName;
    public static void startSceneDeviceConditionActivity(Context context, int position, boolean isFromSceneConditionActionActivity,
                                                         DeviceTypeConditionsBean deviceTypeConditionsBean,
                                                         ArrayList<UserConditionInstancesBean> userConditionInstancesBeanArrayList) {
        // The device group travels as a Serializable extra and is read back with
        // getSerializableExtra.
        Intent intent = new Intent(context, SceneDeviceConditionActivity.class);
        intent.putExtra("condition_position", position);
        intent.putExtra("DeviceTypeConditionBean",deviceTypeConditionsBean);
        intent.putExtra("is_from_scene_condition_action_activity",isFromSceneConditionActionActivity);
        intent.putParcelableArrayListExtra("userConditionInstances", userConditionInstancesBeanArrayList);
        context.startActivity(intent);
    }

    @Override
    protected View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.activity_scene_device_condition, null);
        imageIcon = (SimpleDraweeView) view.findViewById(R.id.image_icon);
        llContainer = (LinearLayout) view.findViewById(R.id.ll_container);
        // The wheel panel is inflated on its own and attached to llContainer only once the details
        // arrive.
        viewDeviceConditionWheelView = View.inflate(this, R.layout.view_device_condition_wheelview, null);
        wheelView1 = (WheelView) viewDeviceConditionWheelView.findViewById(R.id.base_wheel_view_1);
        wheelView2 = (WheelView) viewDeviceConditionWheelView.findViewById(R.id.base_wheel_view_2);
        wheelView3 = (WheelView) viewDeviceConditionWheelView.findViewById(R.id.base_wheel_view_3);
        return view;
    }

    private boolean mIsFromSceneConditionActionActivity;

    @Override
    protected void initData() {
        super.initData();
        //初始化wheelview
        WheelView.WheelViewStyle wheelViewStyle = new WheelView.WheelViewStyle(this);
        wheelViewStyle.selectedTextColor = ContextCompat.getColor(this, R.color.color_30);
        wheelView1.setStyle(wheelViewStyle);
        wheelView2.setStyle(wheelViewStyle);
        wheelView3.setStyle(wheelViewStyle);
        //初始化pageStateHolder
        mPageStateHolder = new PageStateHolder(this, mTitleView);
        Intent intent = getIntent();
        mConditionPosition = intent.getIntExtra("condition_position", -1);
        // Unlike SceneDeviceActivity, this read defaults to false.
        mIsFromSceneConditionActionActivity = intent.getBooleanExtra("is_from_scene_condition_action_activity",false);
        instancesBeans = intent.getParcelableArrayListExtra("userConditionInstances");
        deviceTypeConditionsBean = (DeviceTypeConditionsBean) intent.getSerializableExtra("DeviceTypeConditionBean");
        // The comma-joined ids built by SceneDeviceActivity, such as "5,7", go straight into the
        // query string.
        String conditionIds = deviceTypeConditionsBean.getConditionIds();
        String conditionDetailsUrl = "/v1/app/expert/scene/condition/userConditionDetails/v1.1?conditionIds=" + conditionIds;
        deviceName = deviceTypeConditionsBean.getConditionOptionName();
        mTitleView.setTitleText(deviceName + "");
        imageIcon.setImageURI(Uri.parse(deviceTypeConditionsBean.getIcoUrl() + ""));
        // The reply arrives in showDeviceConditionDetails.
        mPresenter.deviceConditionDetails(conditionDetailsUrl,conditionIds, deviceName,null);

        // The first device-type instance passed in becomes the preselection that showViews matches
        // by name; without one, every wheel starts at index 0.
        if (instancesBeans != null){
            for (int i = 0;i < instancesBeans.size();i++){
                UserConditionInstancesBean bean = instancesBeans.get(i);
                if (getString(R.string.condition_device_key).equals(bean.getConditionTypeKey())){
                    deviceConditionList.add(bean);
                }
            }
        }
        if (deviceConditionList.size() > 0 ){
            mUserConditionInstancesBean = deviceConditionList.get(0);
        }


        mTitleView.setRightTextWithListener(getString(R.string.next_step), v -> {
            // With no usable details, the button only shows the network-error toast.
            if (mConditionDetailList.size() > 0) {
                // Wheel 1's position indexes mConditionDetailList because handleDatas fills it in
                // step with mConditionNameList, and wheel 2's position follows the order of
                // getOperators.
                ConditionDetailBean conditionDetailBean = mConditionDetailList.get(wheelView1.getCurrentPosition());
                ConditionDetailBean.OperatorsBean operatorsBean = conditionDetailBean.getOperators().get(wheelView2.getCurrentPosition());
                ConditionDetailBean.QueryParamsBean queryParamsBean = null;
                int paramsBeanPosition = wheelView3.getCurrentPosition();
                String[] conditionDetail = null;
                // For style 1, wheel 3 shows integers expanded from the first query param's range,
                // so its position can't index the params. The id comes from the first param, and
                // the chosen number is read from the wheel text and used as both value and value
                // name.
                if (conditionDetailBean.getParamStyleId() == 1) {
                    queryParamsBean = conditionDetailBean.getQueryParams().get(0);
                    // Slots: 0 condition id, 1 condition name, 2 operator id, 3 operator name, 4
                    // query param id, 5 value, 6 value name, 7 condition type id.
                    conditionDetail = new String[]{conditionDetailBean.getConditionId() + "",conditionDetailBean.getConditionName(), operatorsBean.getOperatorId() + "", operatorsBean.getOperatorName(), queryParamsBean.getQueryParamId() + "",
                            (String) wheelView3.getmList().get(paramsBeanPosition) , (String) wheelView3.getmList().get(paramsBeanPosition), conditionDetailBean.getConditionTypeId() + ""
                    };
                } else {
                    // For other styles, wheel 3 lists the query-param names in order, so its
                    // position indexes the params directly.
                    queryParamsBean = conditionDetailBean.getQueryParams().get(paramsBeanPosition);
                    conditionDetail = new String[]{conditionDetailBean.getConditionId() + "", conditionDetailBean.getConditionName(), operatorsBean.getOperatorId() + "", operatorsBean.getOperatorName(), queryParamsBean.getQueryParamId() + "",
                            queryParamsBean.getQueryParamValue(), queryParamsBean.getQueryParamName(),conditionDetailBean.getConditionTypeId() + ""
                    };
                }

                UserConditionInstancesBean instancesBean = new UserConditionInstancesBean();
                instancesBean.setDeviceId(deviceTypeConditionsBean.getDeviceId());
                // The numeric slots are turned back into ints, while slots 1, 3, 5 and 6 stay
                // text.
                instancesBean.setConditionTypeId(Integer.parseInt(conditionDetail[7]));
                instancesBean.setIcoUrl(deviceTypeConditionsBean.getIcoUrl());
                instancesBean.setConditionTypeKey(getString(R.string.condition_device_key));
                instancesBean.setConditionId(Integer.parseInt(conditionDetail[0]));
                instancesBean.setConditionName(conditionDetail[1]);
                instancesBean.setOperatorId(Integer.parseInt(conditionDetail[2]));
                instancesBean.setOperatorName(conditionDetail[3]);
                instancesBean.setQueryParamId(Integer.parseInt(conditionDetail[4]));
                instancesBean.setConditionValue(conditionDetail[5]);
                instancesBean.setConditionValueName(conditionDetail[6]);
                instancesBean.setConditionOptionName(deviceName);
                instancesBean.setProductId(deviceTypeConditionsBean.getProductId());

                // The list sent on holds exactly one instance.
                ArrayList<UserConditionInstancesBean> list = new ArrayList<>();
                list.add(instancesBean);
                next(list);
            } else {
                CommonToast.showToast(SceneDeviceConditionActivity.this, getString(R.string.network_error));
            }
        });
    }

    /**
     * When opened from SceneConditionActionActivity, the stored position goes back to it;
     * otherwise SceneChooseResultActivity is opened with null as its last argument.
     */
    private void next(ArrayList<UserConditionInstancesBean> userConditionInstances) {
        if (mIsFromSceneConditionActionActivity) {

            SceneConditionActionActivity.startFromDeviceActivity(mContext, mConditionPosition,userConditionInstances);
        } else {
            SceneChooseResultActivity.startSceneChooseResultActivity(mContext, userConditionInstances,null);
        }
    }

    private ArrayList<UserConditionInstancesBean> instancesBeans;

    @Override
    protected void initEvent() {
        super.initEvent();
    }

    /**
     * Device-type subset of the passed instances; only its first item is used.
     */
    private List<UserConditionInstancesBean> deviceConditionList = new ArrayList<>();

    @Override
    public void setDeviceConditionData(ConditionBean conditionBean) {
    }

    private DeviceTypeConditionsBean deviceTypeConditionsBean;
    /**
     * The details that passed the filter in handleDatas, in the same order as mConditionNameList.
     */
    private ArrayList<ConditionDetailBean> mConditionDetailList = new ArrayList<>();

    @Override
    public void showDeviceConditionDetails(String cacheKey, ArrayList<ConditionDetailBean> conditionDetailList, String queryParamValue, UserConditionInstancesBean instancesBean) {
        // The key is recorded and the raw, unfiltered list is cached before handleDatas filters
        // it.
        mCacheKeyList.add(cacheKey);
        ShareDataUtils.saveCacheData(this, cacheKey, conditionDetailList, -1);
        handleDatas(conditionDetailList);
        // With no preselected instance, null names make every wheel fall back to index 0.
        if (mUserConditionInstancesBean == null){
            showViews(null,null,null);
        }else {
            showViews(mUserConditionInstancesBean.getConditionName(), mUserConditionInstancesBean.getOperatorName(), mUserConditionInstancesBean.getConditionValueName());
        }
    }

    private UserConditionInstancesBean mUserConditionInstancesBean;

    private void showViews(String conditionName, String operatorName, String conditionValueName) {
        if (mConditionDetailList != null && mConditionDetailList.size() > 0) {
            wheelView1.setWheelAdapter(new ArrayWheelAdapter(mContext));
            wheelView1.setWheelData(mConditionNameList);
            // The stored indices are applied first so that wheel 1 has a selection from which to
            // look up the operator and value lists.
            wheelView1.setSelection(mOneSelectIndex);
            if (mIsModify) {
                wheelView1.setVisibility(View.GONE);
            } else {
                wheelView1.setVisibility(View.VISIBLE);
            }
            //operator
            wheelView2.setVisibility(View.VISIBLE);
            wheelView2.setWheelAdapter(new ArrayWheelAdapter(mContext));
            // Operator and value lists are looked up by the condition name selected on wheel 1,
            // and the same maps are given to wheel 1 as its linked data.
            wheelView2.setWheelData(mOperatorsDataMap.get(mConditionNameList.get(wheelView1.getSelection())));
            wheelView2.setSelection(mTwoSelectIndex);
            wheelView1.linkWheel(wheelView2);
            wheelView1.setLinkedData(mOperatorsDataMap);
            //param
            wheelView3.setVisibility(View.VISIBLE);
            wheelView3.setWheelAdapter(new ArrayWheelAdapter(mContext));
            wheelView3.setWheelData(mQueryParamsDataMap.get(mConditionNameList.get(wheelView1.getSelection())));
            wheelView3.setSelection(mThreeSelectIndex);
            wheelView1.linkWheel(wheelView3);
            wheelView1.setLinkedData(mQueryParamsDataMap);

            // Each wheel is preselected by matching the previous instance's names; a null name or
            // one not in the list gives -1, and so index 0.
            mOneSelectIndex = wheelView1.getmList().indexOf(conditionName) != -1 ? wheelView1.getmList().indexOf(conditionName) : 0;
            mTwoSelectIndex = wheelView2.getmList().indexOf(operatorName) != -1 ? wheelView2.getmList().indexOf(operatorName) : 0;
            mThreeSelectIndex = wheelView3.getmList().indexOf(conditionValueName )!= -1 ? wheelView3.getmList().indexOf(conditionValueName) :  0;
            wheelView1.setSelection(mOneSelectIndex);
            wheelView2.setSelection(mTwoSelectIndex);
            wheelView3.setSelection(mThreeSelectIndex);
            // The panel is attached only when at least one usable condition exists.
            llContainer.addView(viewDeviceConditionWheelView);
        }
    }

    /**
     * The wheel data is keyed by condition name. A repeated name overwrites the earlier map
     * entries, while the name list keeps both.
     */
    private List<String> mConditionNameList = new ArrayList<>();
    private HashMap<String, List<String>> mOperatorsDataMap = new HashMap<>();
    private HashMap<String, List<String>> mQueryParamsDataMap = new HashMap<>();

    /**
     * Rebuilds all four collections from scratch on each reply.
     */
    private void handleDatas(ArrayList<ConditionDetailBean> conditionDetailList) {
        mConditionNameList.clear();
        mOperatorsDataMap.clear();
        mQueryParamsDataMap.clear();
        mConditionDetailList.clear();
        for (int i = 0; i < conditionDetailList.size(); i++) {
            ConditionDetailBean conditionDetailBean = conditionDetailList.get(i);
            // Details without a name, operators or query params are dropped entirely.
            if (conditionDetailBean != null && !TextUtils.isEmpty(conditionDetailBean.getConditionName()) &&
                    conditionDetailBean.getOperators() != null && conditionDetailBean.getOperators().size() > 0 &&
                    conditionDetailBean.getQueryParams() != null && conditionDetailBean.getQueryParams().size() > 0) {
                List<String> operatorNames = new ArrayList<>();
                for (ConditionDetailBean.OperatorsBean operatorsBean : conditionDetailList.get(i).getOperators()) {
                    operatorNames.add(operatorsBean.getOperatorName());
                }
                List<String> queryParamValues = new ArrayList<>();
                for (ConditionDetailBean.QueryParamsBean queryParamsBean : conditionDetailList.get(i).getQueryParams()) {
                    if (conditionDetailBean.getParamStyleId() != 1) {
                        queryParamValues.add(queryParamsBean.getQueryParamName());
                    } else {
                        // range value such as "[min, max]" expands to every integer in between
                        String queryValue = queryParamsBean.getQueryParamValue();
                        // For example, "[1, 3]" becomes "1,3", splits into "1" and "3", and yields
                        // "1", "2" and "3".
                        String queryTempVelues = queryValue.substring(1, queryValue.length() - 1).replaceAll(" ", "");
                        String[] queryValues = queryTempVelues.split(",");
                        for (int k = Integer.parseInt(queryValues[0]); k <= Integer.parseInt(queryValues[1]); k++) {
                            queryParamValues.add(k + "");
                        }
                        // Only the first query param of a range-style condition is expanded, which
                        // matches the get(0) in the next-step handler.
                        break;
                    }
                }
                mConditionNameList.add(conditionDetailBean.getConditionName());
                mOperatorsDataMap.put(conditionDetailBean.getConditionName(), operatorNames);
                mQueryParamsDataMap.put(conditionDetailBean.getConditionName(), queryParamValues);
                mConditionDetailList.add(conditionDetailBean);
            }
        }
    }

}
