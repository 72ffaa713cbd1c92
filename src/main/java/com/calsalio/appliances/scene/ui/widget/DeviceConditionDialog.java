/*
 * A bottom dialog that picks a device condition on three linked wheels: condition name, operator
 * and value. initData puts the device name in the subtitle and calls handleDatas. That rebuilds
 * the kept conditions, their names, and two name-keyed maps of operator and value entries.
 * showDialog then fills the wheels, links the first wheel to the other two and preselects the
 * given name, operator and value. In modify mode the name wheel is hidden and the title shows the
 * condition name. Confirm maps the three wheel positions back to beans and sends an eight-field
 * space-separated string to the callback.
 */
package com.calsalio.appliances.scene.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.calsalio.appliances.baseui.wheelview.ArrayWheelAdapter;
import com.calsalio.appliances.baseui.wheelview.WheelView;
import com.calsalio.appliances.common.model.scene.ConditionDetailBean;
import com.calsalio.appliances.scene.R;
import com.calsalio.appliances.scene.impl.SceneDialogCallBack;
import com.calsalio.ui.sdk.CommonBottomDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @Description (选择设备条件底部Dialog)
 */

public class DeviceConditionDialog extends CommonBottomDialog implements View.OnClickListener {

    private Context mContext;
    private View rootView;

    private TextView mTvCancle;
    private TextView mTvTitle;
    private TextView mTvSubTitle;
    private TextView mTvConfirm;

    private WheelView wheelView1;
    private WheelView wheelView2;
    private WheelView wheelView3;

    /**
     * Selection indexes kept between calls: showDialog first applies the previous call's values,
     * then recomputes them from the given names.
     */
    private int mOneSelectIndex = 0;
    private int mTwoSelectIndex = 0;
    private int mThreeSelectIndex = 0;

    /**
     * mConditionDetailList and mConditionNameList are parallel, so a position on the name wheel is
     * also an index into the beans.
     */
    private ArrayList<ConditionDetailBean> mConditionDetailList = new ArrayList<>();

    private List<String> mConditionNameList = new ArrayList<>();

    private HashMap<String, List<String>> mOperatorsDataMap = new HashMap<>();

    private HashMap<String, List<String>> mQueryParamsDataMap = new HashMap<>();


    private SceneDialogCallBack mSceneDialogCallBack;


    private boolean mIsModify;
    private String mConditionIds;
    private List<String> mCacheKeyList = new ArrayList<>();

    public DeviceConditionDialog(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    private void initView() {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_base_wheelview, null, false);
        mTvCancle = rootView.findViewById(R.id.tv_cancel);
        mTvTitle = rootView.findViewById(R.id.tv_title);
        mTvSubTitle = rootView.findViewById(R.id.tv_sub_title);
        mTvConfirm = rootView.findViewById(R.id.tv_confirm);
        wheelView1 = rootView.findViewById(R.id.base_wheel_view_1);
        wheelView2 = rootView.findViewById(R.id.base_wheel_view_2);
        wheelView3 = rootView.findViewById(R.id.base_wheel_view_3);

        mTvCancle.setOnClickListener(this);
        mTvConfirm.setOnClickListener(this);

        setViewContent(rootView);
        setCanceledOnTouchOutside(true);
    }

    /**
     * 初始化数据
     *
     * @param conditionDetailBeans
     * @param deviceName
     */
    public void initData(ArrayList<ConditionDetailBean> conditionDetailBeans, String deviceName, boolean isModify, String conditionName, String operatorName, String conditionValue) {
        mIsModify = isModify;
        // The device name is wrapped in full-width parentheses.
        mTvSubTitle.setText("（" + deviceName + "）");
        handleDatas(conditionDetailBeans);
        showDialog(conditionName, operatorName, conditionValue);
    }


    /**
     * 展示
     */
    private void showDialog(String conditionName, String operatorName, String conditionValue) {
        if (mIsModify) {
            mTvTitle.setText(conditionName);
        } else {
            mTvTitle.setText(mContext.getString(R.string.select_condition));
        }
        // With no kept conditions the wheels keep their earlier content, and the dialog is still
        // shown.
        if (mConditionDetailList != null && mConditionDetailList.size() > 0) {
            wheelView1.setWheelAdapter(new ArrayWheelAdapter(mContext));
            wheelView1.setWheelData(mConditionNameList);
            wheelView1.setSelection(mOneSelectIndex);
            if (mIsModify) {
                wheelView1.setVisibility(View.GONE);
            } else {
                wheelView1.setVisibility(View.VISIBLE);
            }

            wheelView2.setVisibility(View.VISIBLE);
            wheelView2.setWheelAdapter(new ArrayWheelAdapter(mContext));
            // This first fill uses whatever wheel 1 reports as selected; wheel 2 is reloaded below
            // once the name has been looked up.
            wheelView2.setWheelData(mOperatorsDataMap.get(mConditionNameList.get(wheelView1.getSelection())));
            wheelView2.setSelection(mTwoSelectIndex);
            wheelView1.linkWheel(wheelView2);
            wheelView1.setLinkedData(mOperatorsDataMap);

            wheelView3.setVisibility(View.VISIBLE);
            wheelView3.setWheelAdapter(new ArrayWheelAdapter(mContext));
            wheelView3.setWheelData(mQueryParamsDataMap.get(mConditionNameList.get(wheelView1.getSelection())));
            wheelView3.setSelection(mThreeSelectIndex);
            wheelView1.linkWheel(wheelView3);
            wheelView1.setLinkedData(mQueryParamsDataMap);

            // A name, operator or value that is not found falls back to the first entry. Operator
            // and value are looked up in the lists of the condition found by name.
            mOneSelectIndex = wheelView1.getmList().indexOf(conditionName) != -1 ? wheelView1.getmList().indexOf(conditionName) : 0;
            List<String> operatorList = mOperatorsDataMap.get(mConditionNameList.get(mOneSelectIndex));
            List<String> valueList = mQueryParamsDataMap.get(mConditionNameList.get(mOneSelectIndex));
            // For example, with operators A and B and operatorName B, wheel 2 is set to position
            // 1.
            mTwoSelectIndex = operatorList.indexOf(operatorName) != -1 ? operatorList.indexOf(operatorName) : 0;
            mThreeSelectIndex = valueList.indexOf(conditionValue) != -1 ? valueList.indexOf(conditionValue) : 0;
            wheelView1.setSelection(mOneSelectIndex);
            // Wheel 2 is refilled with the operator list of the condition found by name, replacing
            // the list loaded from the earlier selection.
            wheelView2.setWheelData(operatorList);
            wheelView2.setSelection(mTwoSelectIndex);
            wheelView3.setSelection(mThreeSelectIndex);

        }

        super.show();
    }


    @Override
    public void onClick(View v) {
        if (R.id.tv_cancel == v.getId()) {
            dismiss();
        } else if (R.id.tv_confirm == v.getId()) {
            if (mSceneDialogCallBack != null) {
                // In modify mode the hidden name wheel was still set to the position found for
                // conditionName, and that position is what is read here.
                ConditionDetailBean conditionDetailBean = mConditionDetailList.get(wheelView1.getCurrentPosition());
                // Operator positions match the getOperators order because handleDatas added the
                // names in that order.
                ConditionDetailBean.OperatorsBean operatorsBean = conditionDetailBean.getOperators().get(wheelView2.getCurrentPosition());
                ConditionDetailBean.QueryParamsBean queryParamsBean;
                int currentPosition = wheelView3.getCurrentPosition();
                String queryParamValue = "";
                String queryParamName = "";
                // For style 1 the wheel text is both value and name, and the first query param
                // gives the id. For other styles each position is one query param, in order.
                if (conditionDetailBean.getParamStyleId() == 1) {
                    queryParamsBean = conditionDetailBean.getQueryParams().get(0);
                    queryParamValue = (String) wheelView3.getmList().get(currentPosition);
                    queryParamName = (String) wheelView3.getmList().get(currentPosition);
                } else {
                    queryParamsBean = conditionDetailBean.getQueryParams().get(currentPosition);
                    queryParamValue = queryParamsBean.getQueryParamValue();
                    queryParamName = queryParamsBean.getQueryParamName();
                }
                // Fields in order: condition id, condition name, operator id, operator name, query
                // param id, value, value name and condition type id, for example 3 Temp 1 Above 9
                // 25 25 2.
                mSceneDialogCallBack.onConfirmClick(conditionDetailBean.getConditionId() + " " + conditionDetailBean.getConditionName() + " " + operatorsBean
                        .getOperatorId() + " " + operatorsBean.getOperatorName() + " " + queryParamsBean.getQueryParamId() + " " + queryParamValue + " " +
                        queryParamName + " " + conditionDetailBean.getConditionTypeId());
            }
        }
    }

    public void setSceneDialogCallBack(SceneDialogCallBack sceneDialogCallBack) {
        this.mSceneDialogCallBack = sceneDialogCallBack;
    }


    /**
     * Clears and rebuilds the four structures. A condition is kept only if it is non-null and has
     * a non-empty name, operators and query params.
     */
    private void handleDatas(ArrayList<ConditionDetailBean> conditionDetailBeans) {
        mConditionNameList.clear();
        mOperatorsDataMap.clear();
        mQueryParamsDataMap.clear();
        mConditionDetailList.clear();
        for (int i = 0; i < conditionDetailBeans.size(); i++) {
            ConditionDetailBean conditionDetailBean = conditionDetailBeans.get(i);
            if (conditionDetailBean != null && !TextUtils.isEmpty(conditionDetailBean.getConditionName()) && conditionDetailBean.getOperators() != null && conditionDetailBean.getOperators()
                    .size() > 0 && conditionDetailBean.getQueryParams() != null && conditionDetailBean.getQueryParams().size() > 0) {
                List<String> operatorsList = new ArrayList<>();
                for (ConditionDetailBean.OperatorsBean operatorsBean : conditionDetailBeans.get(i).getOperators()) {
                    operatorsList.add(operatorsBean.getOperatorName());
                }

                List<String> queryParamsList = new ArrayList<>();
                for (ConditionDetailBean.QueryParamsBean queryParamsBean : conditionDetailBeans.get(i).getQueryParams()) {
                    // Style 1 uses only the first query param. A value such as [0, 100] loses its
                    // outer characters and spaces, is split on the comma and becomes the entries 0
                    // through 100.
                    if (conditionDetailBean.getParamStyleId() == 1) {
                        String queryParamValue = queryParamsBean.getQueryParamValue();
                        String substring = queryParamValue.substring(1, queryParamValue.length() - 1).replaceAll(" ", "");
                        String[] split = substring.split(",");
                        // Parse failures are not caught here, so non-numeric bounds or a missing
                        // second bound throw out of initData. If min is greater than max the value
                        // list stays empty, but the condition is still kept.
                        int min = Integer.parseInt(split[0]);
                        int max = Integer.parseInt(split[1]);
                        for (int j = min; j <= max; j++) {
                            queryParamsList.add(j + "");
                        }
                        break;
                    }
                    // Other styles add one entry per param name in order, which onClick uses to
                    // map positions back to params.
                    queryParamsList.add(queryParamsBean.getQueryParamName());
                }

                mConditionNameList.add(conditionDetailBean.getConditionName());
                // A duplicate name overwrites the earlier entries in both maps, while the name and
                // bean lists keep both.
                mOperatorsDataMap.put(conditionDetailBean.getConditionName(), operatorsList);
                mQueryParamsDataMap.put(conditionDetailBean.getConditionName(), queryParamsList);
                mConditionDetailList.add(conditionDetailBean);
            }
        }
    }
}
