/*
 * Lets the user pick parameter values for the functions of one device inside a scene action, plus
 * the action's delay, then hands the edited action back to SceneConditionActionActivity. The
 * launcher packs the action, its position, the scene's condition instances and the scene's action
 * list into the intent. initData unpacks them and indexes the action's existing items by
 * deviceFunctionId in mActionsItemList, which every later step reads and writes. When the
 * presenter returns the device's functions, showDeviceFunctionList either adopts a matching action
 * from the list or shows the functions filtered through showListData. Picking a function opens
 * DeviceActionDialog, whose reply replaces that function's entry in the map, and changing the
 * delay can switch the screen to another action of the same device with that delay, recorded in
 * newPosition.
 */
package com.calsalio.appliances.scene.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.appliances.common.base.BaseTortaNexActivity;
import com.calsalio.appliances.common.manager.RecyclerViewManager;
import com.calsalio.appliances.common.model.scene.UserActionsItemsBean;
import com.calsalio.appliances.common.model.scene.UserActionsesBean;
import com.calsalio.appliances.common.model.scene.UserConditionInstancesBean;
import com.calsalio.appliances.scene.R;
import com.calsalio.appliances.scene.model.DeviceFunctionListBean;
import com.calsalio.appliances.scene.presenter.DeviceActionItemConstract;
import com.calsalio.appliances.scene.presenter.DeviceActionItemPresenter;
import com.calsalio.appliances.scene.ui.adapter.DeviceActionItemAdapter;
import com.calsalio.appliances.scene.ui.widget.DelayedTimeDialog;
import com.calsalio.appliances.scene.ui.widget.DeviceActionDialog;
import com.calsalio.appliances.scene.utils.SceneUtils;
import com.calsalio.recyclerview.XRecyclerView;
import com.calsalio.recyclerview.divider.HorizontalDividerItemDecoration;
import com.calsalio.ui.sdk.CommonToast;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @desc 场景配置动作(设备动作)选择界面
 */
public class DeviceActionItemActivity extends BaseTortaNexActivity<DeviceActionItemPresenter> implements DeviceActionItemConstract.View {

    /**
     * Intent extra keys shared by startDeviceActionItemActivity and initData; a key changed in one
     * place must change in the other.
     */
    private static final String SCENE_ACTION_BEAN = "scene_action_bean";                /* 场景动作bean */
    private static final String USER_CONDITION_INSTANCES = "userConditionInstances";    /* 条件实例*/
    private static final String USER_ACTIONS_LIST = "user_actions_list";                /* 动作集合*/
    private static final String ACTION_POSITION = "action_position";                    /* 动作位置*/

    private LinearLayout mLlDelayedContainer;   /* 延时器控件 */
    private TextView mTvDelayedValue;           /* 延时器值 */
    private XRecyclerView mListActionItem;      /* 数据列表 */

    private DelayedTimeDialog mDelayedTimeDialog;                       /* 延时控件 */
    private DeviceActionDialog mDeviceActionDialog;                     /* 数据选择控件 */

    private DeviceActionItemAdapter mActionItemAdapter;                 /* 动作适配器 */
    private UserActionsesBean mUserActionsesBean;                       /* 动作 */
    private SimpleDraweeView mDeviceIcon;                               /* 设备图标 */
    private ArrayList<UserConditionInstancesBean> mInstanceList;        /* 场景实例集合 */
    private ArrayList<UserActionsesBean> mUserActionsesBeanList;        /* 动作集合 */
    private List<DeviceFunctionListBean> mUsefulFunctionList = new ArrayList<>();   /* 有用的动作列表 */
    private List<DeviceFunctionListBean> mFunctionListBeanList;         /* 设备所有动作列表 */
    /**
     * Holds at most one chosen item per device function: choosing a new parameter for a function
     * overwrites its old entry, and this map, not the bean, is what next copies back into the
     * action.
     */
    private HashMap<Integer, UserActionsItemsBean> mActionsItemList = new HashMap<>();/* key: deviceFunctionId, value: actionItem*/

    /**
     * Index of the edited action in the scene's action list, or -1 when none was passed;
     * onBackPressed treats -1 as nothing to return to and just closes.
     */
    private int mActionPosition = -1;                                 /* 动作下标 */
    /**
     * Index in mUserActionsesBeanList of an action that checkActionList found with the same device
     * and delay, or -1; when set, it replaces mActionPosition on leaving.
     */
    private int newPosition = -1;

    /**
     * Starts the screen; the two lists go in as parcelable lists and the action is put as a
     * Serializable extra, all read back in initData.
     */
    public static void startDeviceActionItemActivity(Context context, int actionPosition, UserActionsesBean actionsesBean, ArrayList<UserConditionInstancesBean> instanceList, ArrayList<UserActionsesBean> actionsesList) {
        Intent intent = new Intent(context, DeviceActionItemActivity.class);
        intent.putExtra(ACTION_POSITION, actionPosition);
        intent.putExtra(SCENE_ACTION_BEAN, (Serializable) actionsesBean);
        intent.putParcelableArrayListExtra(USER_CONDITION_INSTANCES, instanceList);
        intent.putParcelableArrayListExtra(USER_ACTIONS_LIST, actionsesList);
        context.startActivity(intent);
    }

    @Override
    protected View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.activity_recyclerview, null);
        View contentView = view.findViewById(R.id.ll_content_container);
        contentView.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        mListActionItem = (XRecyclerView) view.findViewById(R.id.list_recyclerview);
        // The list stays hidden until showListData has at least one usable function to show.
        mListActionItem.setVisibility(View.GONE);
        return view;
    }

    @Override
    protected void initData() {
        super.initData();

        mUserActionsesBean = getIntent().getParcelableExtra(SCENE_ACTION_BEAN);         //场景动作信息
        mInstanceList = getIntent().getParcelableArrayListExtra(USER_CONDITION_INSTANCES); //场景条件实例列表
        mActionPosition = getIntent().getIntExtra(ACTION_POSITION, -1);                  // 场景动作位置

        // Guarantees a non-null item list, since the loop below and next both use it directly.
        if (mUserActionsesBean.getUserActionsItems() == null) {
            mUserActionsesBean.setUserActionsItems(new ArrayList<UserActionsItemsBean>());
        }

        // Seeds the map with the action's existing selections; if two items share a
        // deviceFunctionId, only the later one is kept.
        for (UserActionsItemsBean actionsItemsBean : mUserActionsesBean.getUserActionsItems()) {
            mActionsItemList.put(actionsItemsBean.getDeviceFunctionId(), actionsItemsBean);
        }

        mUserActionsesBeanList = getIntent().getParcelableArrayListExtra(USER_ACTIONS_LIST); //所有设备动作列表

        initTitle();
        // Both dialogs must exist before the click listeners below can use them.
        initDelayedTimeDialog();


        //初始头部控件
        View headView = View.inflate(this, R.layout.view_action_item_header, null);
        mLlDelayedContainer = (LinearLayout) headView.findViewById(R.id.ll_delayed_container);
        mTvDelayedValue = (TextView) headView.findViewById(R.id.tv_delayed_value);
        mDeviceIcon = (SimpleDraweeView) headView.findViewById(R.id.sdv_device_icon);

        mLlDelayedContainer.setOnClickListener(this);
        mTvDelayedValue.setText(SceneUtils.getDelayTime(mContext, mUserActionsesBean.getDelayTime()));
        // Concatenating with an empty string turns a null URL into the text null instead of
        // passing null to Uri.parse.
        mDeviceIcon.setImageURI(Uri.parse("" + mUserActionsesBean.getPictureUrl()));

        RecyclerViewManager recyclerViewManager = new RecyclerViewManager();
        mListActionItem = recyclerViewManager.initXRecyclerView(this, mListActionItem, false, false);
        mListActionItem.addItemDecoration(new HorizontalDividerItemDecoration.Builder(mContext).color(ContextCompat.getColor(mContext, R.color.color_e2)).size(2).margin(1).build());
        mListActionItem.addHeaderView(headView);
        mActionItemAdapter = new DeviceActionItemAdapter(mContext);
        mListActionItem.setAdapter(mActionItemAdapter);

        // position indexes mUsefulFunctionList, because that list is what showListData hands to
        // the adapter.
        mActionItemAdapter.setOnItemClickListener((view, item, position) -> {
            final DeviceFunctionListBean functionBean = item;
            //弹出选择框，选择参数
            mDeviceActionDialog.setSceneDialogCallBack(value -> {


                // 获取设置的参数
                String params = value[0];
                // The dialog reply is one space-separated string: function id, parameter value,
                // parameter name and parameter id. For example, 12 1 Low 7 yields value 1, name
                // Low and id 7. Any other token count is ignored and the dialog stays open.
                String[] strings = params.split(" ");
                if (strings.length == 4) {
                    int deviceFunctionId = Integer.parseInt(strings[0]);
                    String actionParamValue = strings[1];
                    String functionParamName = strings[2];
                    int funParamId = Integer.parseInt(strings[3]);

                    //关闭弹窗
                    mDeviceActionDialog.dismiss();

                    // The new item's function id, name and config field come from the tapped
                    // function bean; only value, parameter name and parameter id come from the
                    // reply.
                    UserActionsItemsBean actionsItemsBean = new UserActionsItemsBean();
                    actionsItemsBean.setConfigDataField(functionBean.getConfigDataField());
                    actionsItemsBean.setDeviceFunctionId(functionBean.getDeviceFunctionId());
                    actionsItemsBean.setActionParamValue(actionParamValue);
                    actionsItemsBean.setFunctionParamName(functionParamName);
                    actionsItemsBean.setFunctionParamId(funParamId);
                    actionsItemsBean.setDeviceFunctionName(functionBean.getDeviceFunctioinName());

                    //保存数据
                    mActionsItemList.put(functionBean.getDeviceFunctionId(), actionsItemsBean);

                    // Writing the name onto the shown bean lets the adapter display the choice
                    // without rebuilding the list.
                    mUsefulFunctionList.get(position).setFunctionParamName(functionParamName);
                    mActionItemAdapter.notifyDataSetChanged();
                }

            });

            // Passes the full usable function list together with the tapped function's name and
            // its current parameter name.
            showActionDialog(mUsefulFunctionList, mUserActionsesBean.getDeviceName(), functionBean.getDeviceFunctioinName(), functionBean.getFunctionParamName());
        });
    }

    /**
     * 设备动作选择弹窗
     */
    private void showActionDialog(List<DeviceFunctionListBean> functionList, String deviceName, String functionName, String functionParamName) {
        mDeviceActionDialog.initData(functionList, deviceName, true, functionName, functionParamName);
    }

    /**
     * 初始化标题
     */
    private void initTitle() {
        mTitleView.setTitleText(mUserActionsesBean.getDeviceName());
        mTitleView.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The right title button is the forward path; see next.
        mTitleView.setRightTextWithListener(getString(R.string.next_step), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                next();
            }
        });
    }

    //下一步
    private void next() {
        // An action must keep at least one selected item; otherwise a toast asks for a parameter
        // and the screen stays.
        if (mActionsItemList.values().size() > 0) {

            //保存选择好的条件
            mUserActionsesBean.getUserActionsItems().clear();
            // Items are copied in the map's iteration order, which is not the order in which they
            // were picked.
            mUserActionsesBean.getUserActionsItems().addAll(mActionsItemList.values());
            // Example: opened for position 3, the user sets a delay matching the same device's
            // action at index 1, so newPosition is 1 and the edited items are returned for
            // position 1.
            mActionPosition = newPosition == -1 ? mActionPosition : newPosition;
            //跳转到场景 动作条件界面
            SceneConditionActionActivity.startFromActionActivity(mContext, mActionPosition, mUserActionsesBean, mInstanceList);
        } else {
            CommonToast.showToast(DeviceActionItemActivity.this, getString(R.string.select_device_param));
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // With no position the screen just closes; otherwise the same save-and-return as next
        // runs.
        if (mActionPosition == -1)
            finish();
        else {
            if (mActionsItemList.values().size() > 0) {

                //保存选择好的条件
                mUserActionsesBean.getUserActionsItems().clear();
                mUserActionsesBean.getUserActionsItems().addAll(mActionsItemList.values());
                mActionPosition = newPosition == -1 ? mActionPosition : newPosition;
                //跳转到场景 动作条件界面
                SceneConditionActionActivity.startFromActionActivity(mContext, mActionPosition, mUserActionsesBean, mInstanceList);
            } else {
                CommonToast.showToast(DeviceActionItemActivity.this, getString(R.string.select_device_param));
            }
        }
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        deviceFunctionList();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int resid = v.getId();

        if (resid == R.id.ll_delayed_container) {   /* 延时器 */
            if (mDelayedTimeDialog != null) {
                mDelayedTimeDialog.setSelection(mUserActionsesBean.getDelayTime());
                mDelayedTimeDialog.setSceneDialogCallBack(value -> {
                    // The dialog reply's first entry is the delay as text; Integer.valueOf throws
                    // on text that is not a whole number.
                    Integer delayTime = Integer.valueOf(value[0]);
                    //关闭窗口
                    mDelayedTimeDialog.dismiss();
                    //显示数据
                    mUserActionsesBean.setDelayTime(delayTime);
                    mTvDelayedValue.setText(SceneUtils.getDelayTime(mContext, delayTime));
                    //若动作列表中存在相同延时时间的动作，则显示该动作的动作项数据
                    checkActionList(delayTime);

                });
            }
        }
    }


    /**
     * Searches the scene's action list for an action of the same device whose delay, with null
     * read as 0, equals delayTime. On the first match it records the index in newPosition,
     * replaces every current selection with that action's items, redraws the list and returns
     * true. With no match, newPosition goes back to -1 and false is returned, while a missing or
     * empty list leaves newPosition unchanged. Example: delayTime 0 against delays 30 and null for
     * the same device matches index 1.
     */
    private boolean checkActionList(Integer delayTime) {
        if (mUserActionsesBeanList != null && mUserActionsesBeanList.size() != 0) {

            for (int i = 0; i < mUserActionsesBeanList.size(); i++) {
                UserActionsesBean action = mUserActionsesBeanList.get(i);
                int time = action.getDelayTime() == null ? 0 : action.getDelayTime();
                // delayTime is unboxed here, so the comparison is numeric rather than by
                // reference.
                if (delayTime == time && mUserActionsesBean.getDeviceId().equals(action.getDeviceId())) {
                    newPosition = i;
                    mActionsItemList.clear();
                    for (UserActionsItemsBean actionsItemsBean : action.getUserActionsItems()) {
                        mActionsItemList.put(actionsItemsBean.getDeviceFunctionId(), actionsItemsBean);
                    }
                    // showListData needs mFunctionListBeanList, which only showDeviceFunctionList
                    // assigns.
                    showListData();
                    return true;
                }
            }
            newPosition = -1;
        }
        return false;
    }

    /**
     * 获取设备的动作列表
     */
    public void deviceFunctionList() {
        // Asks the presenter for the functions of this action's device; the reply comes back
        // through showDeviceFunctionList.
        mPresenter.deviceFunctionList(mUserActionsesBean.getDeviceId());
    }

    /**
     * 初始化带时控件
     */
    private void initDelayedTimeDialog() {
        // Each dialog is created once; later calls keep the existing ones, so a callback set on a
        // dialog replaces the earlier one.
        if (mDelayedTimeDialog == null) {
            mDelayedTimeDialog = new DelayedTimeDialog(mContext);
        }

        if (mDeviceActionDialog == null) {
            mDeviceActionDialog = new DeviceActionDialog(mContext);
        }
    }

    /**
     * 显示设备所有功能列表
     *
     * @param functionListBeanList
     */
    @Override
    public void showDeviceFunctionList(List<DeviceFunctionListBean> functionListBeanList) {
        mFunctionListBeanList = functionListBeanList;
        // Looks for an existing action of this device with this action's delay; on a match the
        // list has already been shown by checkActionList.
        if (!checkActionList(mUserActionsesBean.getDelayTime() == null ? 0 : mUserActionsesBean.getDelayTime())) {
            showListData();
        }
    }

    /**
     * Rebuilds mUsefulFunctionList from the full function list, keeping only functions with a name
     * and at least one parameter. It copies each kept function's chosen parameter name from
     * mActionsItemList onto it, so the adapter shows the choice.
     */
    private void showListData() {
        //展示有用的数据
        //列表数据添加之前先清空原来的列表数据
        mUsefulFunctionList.clear();

        // mFunctionListBeanList is set only in showDeviceFunctionList, so this loop needs the
        // presenter's reply to have arrived.
        for (int i = 0; i < mFunctionListBeanList.size(); i++) {
            DeviceFunctionListBean information = mFunctionListBeanList.get(i);

            if (information != null && !TextUtils.isEmpty(information.getDeviceFunctioinName()) &&     /* 判断功能名称是否为空 和 判断功能参数列表是否为null*/
                    information.getFunctionParams() != null && information.getFunctionParams().size() > 0) {

                if (mActionsItemList.containsKey(information.getDeviceFunctionId())) {
                    //表示已选
                    information.setFunctionParamName(mActionsItemList.get(information.getDeviceFunctionId()).getFunctionParamName());
                }

                mUsefulFunctionList.add(information);
            }
        }

        mActionItemAdapter.setListAll(mUsefulFunctionList);

        // The list is made visible once there is something to show; this method does not hide it
        // again.
        if (mActionItemAdapter.getItemCount() > 0) {
            mListActionItem.setVisibility(View.VISIBLE);
        }
    }
}
