/*
 * Lists the devices that can be added as scene actions, taking the device list, the scene's
 * condition instances and its existing actions from the starting intent. Tapping a device turns it
 * into a UserActionsesBean. If an existing action has the same device id, its action id and delay
 * are copied over, and then DeviceActionItemActivity opens with -1 and the condition and action
 * lists. startDeviceActionActivity and initData must use the same three extra keys for the lists
 * to arrive.
 */
package com.calsalio.appliances.scene.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.calsalio.appliances.common.base.BaseTortaNexActivity;
import com.calsalio.appliances.common.manager.RecyclerViewManager;
import com.calsalio.appliances.common.model.scene.UserActionsesBean;
import com.calsalio.appliances.common.model.scene.UserConditionInstancesBean;
import com.calsalio.appliances.scene.R;
import com.calsalio.appliances.scene.model.SceneDeviceBean;
import com.calsalio.appliances.scene.ui.adapter.DeviceListAdapter;
import com.calsalio.recyclerview.XRecyclerView;

import java.util.ArrayList;

/**
 * 添加执行设备列表页面
 */
public class DeviceActionActivity extends BaseTortaNexActivity{
    private XRecyclerView mListAction;
    private DeviceListAdapter mDeviceListAdapter;
    /**
     * Starts out empty but is replaced in initData by the intent's list, which is null if the
     * extra was not supplied.
     */
    private ArrayList<SceneDeviceBean> mSceneDeviceList = new ArrayList<>();
    private ArrayList<UserConditionInstancesBean> mInstanceList;
    private ArrayList<UserActionsesBean> mUserActionsesBeanList;

    /**
     * All three lists travel as parcelable extras, so each element type has to be Parcelable.
     */
    public static void startDeviceActionActivity(Context context, ArrayList<SceneDeviceBean> list, ArrayList<UserConditionInstancesBean> mInstanceList, ArrayList<UserActionsesBean> mUserActionsesBeanList) {
        Intent intent = new Intent(context, DeviceActionActivity.class);
        intent.putParcelableArrayListExtra("scene_device_list", list);
        intent.putParcelableArrayListExtra("userConditionInstances", mInstanceList);
        intent.putParcelableArrayListExtra("user_actions_list", mUserActionsesBeanList);
        context.startActivity(intent);
    }

    @Override
    protected View initView(LayoutInflater inflater) {
        View mView = inflater.inflate(R.layout.activity_recyclerview, null);
        View contentLayout = mView.findViewById(R.id.ll_content_container);
        // The shared recycler layout gets a white content background on this screen.
        contentLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        mListAction = mView.findViewById(R.id.list_recyclerview);
        return mView;
    }

    @Override
    protected void initData() {
        super.initData();
        mSceneDeviceList = getIntent().getParcelableArrayListExtra("scene_device_list");
        mInstanceList = getIntent().getParcelableArrayListExtra("userConditionInstances");
        mUserActionsesBeanList = getIntent().getParcelableArrayListExtra("user_actions_list");
        initTitle();
        // The view returned by the manager replaces the inflated list reference.
        mListAction = new RecyclerViewManager().initXRecyclerView(this,mListAction,false,false);
        mDeviceListAdapter = new DeviceListAdapter(mContext);
        mDeviceListAdapter.setListAll(mSceneDeviceList);
        mListAction.setAdapter(mDeviceListAdapter);
        mDeviceListAdapter.setOnItemClickListener((v, entity, position) -> {
            SceneDeviceBean deviceBean = entity;
            UserActionsesBean userActionsesBean = deviceBean.castToUserActionsesBean();
            // When no action list was passed, the bean from castToUserActionsesBean is used
            // without changes.
            if (mUserActionsesBeanList != null) {
                for (UserActionsesBean actionsesBean : mUserActionsesBeanList) {
                    // equals is called on the tapped device's id, so that id must not be null; the
                    // first matching action wins and the loop stops.
                    if (deviceBean.getDeviceId().equals(actionsesBean.getDeviceId())) {
                        userActionsesBean.setUserActionsId(actionsesBean.getUserActionsId());
                        userActionsesBean.setDelayTime(actionsesBean.getDelayTime());
                        break;
                    }
                }
            }
            DeviceActionItemActivity.startDeviceActionItemActivity(mContext, -1, userActionsesBean, mInstanceList, mUserActionsesBeanList);
        });
    }


    private void initTitle() {
        mTitleView.setLeftOnClickListener((v)->finish());
    }
}
