/*
 * Shows, after a scene condition has been chosen, a tip that describes that condition and two ways
 * to add an action: controlling a device or sending a notification. The condition and action lists
 * arrive as parcelable extras, and the device list comes back from the presenter's inDeviceList
 * through getDeviceOutputSuccess. Each entry opens its action editor only while it is not marked
 * as added. When the screen is started through startSceneChooseResultFromAdd, the condition list
 * is dropped before either editor opens, and going back also closes the condition-picking screens
 * named in onBackPressed.
 */
package com.calsalio.appliances.scene.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.calsalio.appliances.common.base.BaseTortaNexActivity;
import com.calsalio.appliances.common.model.scene.UserActionsItemsBean;
import com.calsalio.appliances.common.model.scene.UserActionsesBean;
import com.calsalio.appliances.common.model.scene.UserConditionInstancesBean;
import com.calsalio.appliances.scene.R;
import com.calsalio.appliances.scene.model.DeviceFunctionListBean;
import com.calsalio.appliances.scene.model.SceneDeviceBean;
import com.calsalio.appliances.scene.presenter.SceneSelectActionDeviceConstract;
import com.calsalio.appliances.scene.presenter.SceneSelectActionDevicePresenter;
import com.calsalio.appliances.scene.ui.widget.SelectCondtionItemView;
import com.calsalio.basic.utils.ActivityManager;

import java.util.ArrayList;

/**
 * @description 条件选择之后
 */
public class SceneChooseResultActivity extends BaseTortaNexActivity<SceneSelectActionDevicePresenter> implements SceneSelectActionDeviceConstract.View {
    private TextView mTvTip;
    private SelectCondtionItemView mContrlDevice;
    /**
     * Null until getDeviceOutputSuccess runs, so a tap on the device entry before then passes null
     * to DeviceActionActivity.
     */
    private ArrayList<SceneDeviceBean> mSceneDeviceList;
    private ArrayList<UserConditionInstancesBean> mInstanceList;
    private ArrayList<UserActionsesBean> mUserActionsesBeanList;
    private SelectCondtionItemView mSendNotification;
    /**
     * True only when the screen is started through startSceneChooseResultFromAdd; both action
     * entries then pass a null condition list onward.
     */
    private boolean mFromAdd;

    public static void startSceneChooseResultActivity(Context context, ArrayList<UserConditionInstancesBean> userConditionInstancesBeans, ArrayList<UserActionsesBean> userActionsesBeans) {
        Intent intent = new Intent(context, SceneChooseResultActivity.class);
        intent.putParcelableArrayListExtra("userConditionInstances", userConditionInstancesBeans);
        intent.putParcelableArrayListExtra("user_actions_list", userActionsesBeans);
        context.startActivity(intent);
    }

    /**
     * 从添加条件界面进入
     *
     * @param context
     * @param userConditionInstancesBeans
     * @param userActionsesBeans
     */
    public static void startSceneChooseResultFromAdd(Context context, ArrayList<UserConditionInstancesBean> userConditionInstancesBeans, ArrayList<UserActionsesBean> userActionsesBeans) {
        Intent intent = new Intent(context, SceneChooseResultActivity.class);
        intent.putParcelableArrayListExtra("userConditionInstances", userConditionInstancesBeans);
        intent.putParcelableArrayListExtra("user_actions_list", userActionsesBeans);
        intent.putExtra("fromAdd", true);
        context.startActivity(intent);
    }

    @Override
    protected View initView(LayoutInflater inflater) {
        mView = LayoutInflater.from(this).inflate(R.layout.activity_scene_choose_result, null);
        mTvTip = (TextView) mView.findViewById(R.id.tv_tip);
        mContrlDevice = (SelectCondtionItemView) mView.findViewById(R.id.control_device);
        mSendNotification = (SelectCondtionItemView) mView.findViewById(R.id.send_notification);
        return mView;
    }

    @Override
    protected void initData() {
        super.initData();
        mFromAdd = getIntent().getBooleanExtra("fromAdd", false);
        mInstanceList = getIntent().getParcelableArrayListExtra("userConditionInstances");
        mUserActionsesBeanList = getIntent().getParcelableArrayListExtra("user_actions_list");
        // The tip describes only the first condition; a key that matches none of the four
        // resources leaves the layout's own text.
        if (mInstanceList != null && mInstanceList.size() > 0) {
            UserConditionInstancesBean instancesBean = mInstanceList.get(0);
            String conditionTypeKey = instancesBean.getConditionTypeKey();
            if (getString(R.string.condition_lbs_key).equals(conditionTypeKey)) {
                // For a location condition the tip joins, in order, the "if" text, the operator
                // name, the condition value name, the radius followed by the meter unit, and the
                // "execute" text, with no separators added.
                mTvTip.setText(getString(R.string.actions_tip_if).concat(instancesBean.getOperatorName()).concat(instancesBean.getConditionValueName()).concat(instancesBean.getRadius() + getString(R.string.lbs_meter)).concat(getString(R.string.actions_tip_excute)));
            } else if (getString(R.string.condition_environment_key).equals(conditionTypeKey)) {
                mTvTip.setText(getString(R.string.actions_tip_enviroment));
            } else if (getString(R.string.condition_timing_key).equals(conditionTypeKey)) {
                mTvTip.setText(getString(R.string.actions_tip_timing));
            } else if (getString(R.string.condition_device_key).equals(conditionTypeKey)) {
                mTvTip.setText(getString(R.string.actions_tip_device));
            }
        }
        if (mUserActionsesBeanList != null && mUserActionsesBeanList.size() > 0) {
            for (UserActionsesBean bean : mUserActionsesBeanList) {
                // An action of type 5 marks the notification entry as already added, greyed with
                // the already_added text, and the loop stops at the first one; the null check
                // prevents unboxing a null Integer.
                if (bean.getUserActionsType() != null && bean.getUserActionsType() == 5) {
                    mSendNotification.setItemAdded(R.mipmap.scene_notification_foridden, ContextCompat.getColor(this, R.color.bind_driver), getString(R.string.already_added));
                    break;
                }
            }
        }
        mSendNotification.setOnClickListener(v -> {
            if (!mSendNotification.isAdded()) {
                if(mFromAdd){
                    // The field stays cleared, so after one tap every later tap on either entry
                    // also sends null.
                    mInstanceList = null;
                }
                // Index -1 and a newly built action of type 5 give the editor a fresh notification
                // action to fill in.
                SceneConditionActionActivity.startFromActionActivity(this, -1, new UserActionsesBean(null, 5, "0", null, 0, null, null, 0, 0, null), mInstanceList);
            }

        });
        mPresenter.inDeviceList();
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        mContrlDevice.setOnClickListener(v -> {
            // The entry counts as added, and so ignores taps, when the presenter reports no
            // devices.
            if (!mContrlDevice.isAdded()) {
                if(mFromAdd){
                    mInstanceList = null;
                }
                DeviceActionActivity.startDeviceActionActivity(this, mSceneDeviceList,mInstanceList,mUserActionsesBeanList);
            }
        });
        // The title's back button goes through onBackPressed, so the same condition screens are
        // closed.
        mTitleView.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SceneChooseResultActivity.this.onBackPressed();
            }
        });
    }


    @Override
    public void onBackPressed() {
        // Finishing these condition screens first means going back skips the whole
        // condition-picking chain instead of returning to the last picker.
        ActivityManager.getInstance().finishActivity(SceneOutdoorEnvironmentActivity.class);
        ActivityManager.getInstance().finishActivity(SceneMapActivity.class);
        ActivityManager.getInstance().finishActivity(SceneTimingActivity.class);
        ActivityManager.getInstance().finishActivity(SceneDeviceActivity.class);
        ActivityManager.getInstance().finishActivity(SceneDeviceConditionActivity.class);
        super.onBackPressed();
    }

    @Override
    public void getDeviceOutputSuccess(ArrayList<SceneDeviceBean> deviceList) {
        this.mSceneDeviceList = deviceList;
        // A null or empty list marks the device entry as unavailable with the no-devices text,
        // which also blocks its click handler.
        if (deviceList == null || deviceList.size() == 0) {
            mContrlDevice.setItemAdded(R.mipmap.ic_adevice_foridden, getResources().getColor(R.color.bind_driver), getString(R.string.conditionids_no_devices));
        }
    }

    /**
     * A failed device request leaves the entry clickable, with mSceneDeviceList still null.
     */
    @Override
    public void getDeviceOutputFailed() {

    }

    @Override
    public void showDeviceFunctionList(String deviceName, ArrayList<DeviceFunctionListBean> funtions, String accessId, UserActionsItemsBean bean) {

    }
}
