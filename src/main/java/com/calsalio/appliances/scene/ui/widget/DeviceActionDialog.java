/*
 * A bottom dialog that picks the value of one device function on a single wheel. handleDatas,
 * called from initData, builds three structures: a map from function name to wheel entries, the
 * kept function beans, and their names in matching order. showDialog then fills the third wheel
 * with the named function's entries and preselects the given value. On confirm, the function's
 * index in the name list finds its bean, and the chosen entry becomes a space-separated string for
 * the callback. The first two wheels are styled but get no data here.
 */
package com.calsalio.appliances.scene.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.calsalio.appliances.baseui.wheelview.ArrayWheelAdapter;
import com.calsalio.appliances.baseui.wheelview.WheelView;
import com.calsalio.appliances.scene.R;
import com.calsalio.appliances.scene.impl.SceneDialogCallBack;
import com.calsalio.appliances.scene.model.DeviceFunctionListBean;
import com.calsalio.appliances.scene.model.FunctionParamsBean;
import com.calsalio.ui.sdk.CommonBottomDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * @Description (选择设备动作底部Dialog)
 */

public class DeviceActionDialog extends CommonBottomDialog implements View.OnClickListener {

    private Context mContext;
    private View rootView;

    private TextView mTvCancle;
    private TextView mTvTitle;
    private TextView mTvConfirm;

    private WheelView wheelView1;
    private WheelView wheelView2;
    private WheelView wheelView3;

    private int mOneSelectIndex = 0;
    private int mTwoSelectIndex = 0;

    /**
     * Keyed by function name; each value is the list of wheel entries for that function.
     */
    private HashMap<String, List<String>> mFunctionDataMap = new HashMap<>();

    private ArrayList<DeviceFunctionListBean> mUsefulFunctionList = new ArrayList<>();

    private SceneDialogCallBack mSceneDialogCallBack;

    private boolean mIsModify;

    private WheelView.WheelViewStyle wheelViewStyle;

    /**
     * Parallel to mUsefulFunctionList: the name at index i belongs to the bean at index i, and
     * onClick depends on this.
     */
    private List<String> mAllFunctionTypeList = new ArrayList<>();

    private String mFunctionName;

    private List<String> mCacheKeyList = new ArrayList<>();
    private String mDeviceId;
    private static final String SPLIT_STR = ",";

    public DeviceActionDialog(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    private void initView() {
        wheelViewStyle = new WheelView.WheelViewStyle(mContext);
        wheelViewStyle.selectedTextColor = ContextCompat.getColor(mContext,R.color.color_30);

        rootView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_base_wheelview, null, false);
        mTvCancle = rootView.findViewById(R.id.tv_cancel);
        mTvTitle = rootView.findViewById(R.id.tv_title);
        mTvConfirm = rootView.findViewById(R.id.tv_confirm);
        wheelView1 = rootView.findViewById(R.id.base_wheel_view_1);
        wheelView1.setStyle(wheelViewStyle);
        wheelView2 = rootView.findViewById(R.id.base_wheel_view_2);
        wheelView2.setStyle(wheelViewStyle);
        wheelView3 = rootView.findViewById(R.id.base_wheel_view_3);
        wheelView3.setStyle(wheelViewStyle);

        mTvCancle.setOnClickListener(this);
        mTvConfirm.setOnClickListener(this);

        setViewContent(rootView);
        setCanceledOnTouchOutside(true);
    }

    /**
     * 初始化数据
     *
     * @param deviceFunctionListBeans
     * @param deviceName
     */
    public void initData(List<DeviceFunctionListBean> deviceFunctionListBeans, String deviceName, boolean isModify, String functionName, String functionValue) {
        mIsModify = isModify;
        handleDatas(deviceFunctionListBeans);
        showDialog(functionName, functionValue);
    }


    /**
     * 展示
     */
    public void showDialog(String functionName, String functionValue) {
        mTvTitle.setText(functionName);

        mFunctionName = functionName;

        wheelView3.setVisibility(View.VISIBLE);
        wheelView3.setWheelAdapter(new ArrayWheelAdapter(mContext));
        // functionName must name a function kept by the last handleDatas call, otherwise the
        // lookup gives null and indexOf on the next line throws a NullPointerException.
        wheelView3.setWheelData(mFunctionDataMap.get(mFunctionName));
        // A value not found among the entries selects position 0; with entries 16 to 30,
        // functionValue 20 selects position 4.
        mTwoSelectIndex = mFunctionDataMap.get(mFunctionName).indexOf(functionValue) != -1 ? mFunctionDataMap.get(mFunctionName).indexOf(functionValue) : 0;
        wheelView3.setSelection(mTwoSelectIndex);

        show();
    }

    @Override
    public void onClick(View v) {
        if (R.id.tv_cancel == v.getId()) {
            dismiss();
        } else if (R.id.tv_confirm == v.getId()) {
            if (mSceneDialogCallBack != null) {
                // If two kept functions share a name, indexOf finds the first bean while the map
                // holds the later one's entries.
                int typeIndex = mAllFunctionTypeList.indexOf(mFunctionName);
                DeviceFunctionListBean functionListBean = mUsefulFunctionList.get(typeIndex);
                int currentPosition = wheelView3.getCurrentPosition();
                String functionValue = "";
                Integer functionParamId;
                // For style 1 the wheel text is itself the value and the first param supplies the
                // id. For other styles one entry was added per param in order, so the position
                // indexes the params directly.
                if (functionListBean.getParamStyleId() == 1) {
                    functionValue = (String) wheelView3.getmList().get(currentPosition);
                    functionParamId = functionListBean.getFunctionParams().get(0).getFunctionParamId();
                } else {
                    functionValue = functionListBean.getFunctionParams().get(currentPosition).getFunctionParamValue();
                    functionParamId = functionListBean.getFunctionParams().get(currentPosition).getFunctionParamId();
                }
                // Sends type index, value, entry text with spaces removed and param id, separated
                // by spaces; a style 1 range might give 0 20 20 5.
                mSceneDialogCallBack.onConfirmClick(typeIndex + " " + functionValue + " " + wheelView3.getmList().get(currentPosition).toString()
                        .replaceAll(" ", "") + " " + functionParamId);
            }
        }
    }

    public void setSceneDialogCallBack(SceneDialogCallBack sceneDialogCallBack) {
        this.mSceneDialogCallBack = sceneDialogCallBack;
    }


    public DeviceFunctionListBean getDeviceFunctionListBean(int position) {
        return mUsefulFunctionList.get(position);
    }


    private List<String> createOperatorDatas() {
        String[] data = new String[1];
        data[0] = mContext.getString(R.string.set_as);
        return Arrays.asList(data);
    }

    /**
     * Clears and rebuilds all three structures. A bean is kept only if it is non-null, has a
     * non-empty name and params, and yields at least one entry.
     */
    private void handleDatas(List<DeviceFunctionListBean> datas) {
        mFunctionDataMap.clear();
        mUsefulFunctionList.clear();
        mAllFunctionTypeList.clear();
        List<String> functionParamsList;
        for (int i = 0; i < datas.size(); i++) {
            DeviceFunctionListBean deviceFunctionListBean = datas.get(i);
            functionParamsList = new ArrayList<>();
            if (deviceFunctionListBean != null && !TextUtils.isEmpty(deviceFunctionListBean.getDeviceFunctioinName()) && deviceFunctionListBean.getFunctionParams() != null && deviceFunctionListBean.getFunctionParams().size() > 0) {

                for (int j = 0; j < deviceFunctionListBean.getFunctionParams().size(); j++) {
                    FunctionParamsBean functionParamsBean = deviceFunctionListBean.getFunctionParams().get(j);
                    // Style 1 reads only the first param, since every branch below breaks. A value
                    // such as [16,30] loses its outer characters, is split on the comma and
                    // becomes the entries 16 through 30.
                    if (deviceFunctionListBean.getParamStyleId() == 1) {
                        String functionParamValue = functionParamsBean.getFunctionParamValue();
                        try {
                            if (functionParamValue.length() > 2 && functionParamValue.contains(",")) {
                                String substring = functionParamValue.substring(1, functionParamValue.length() - 1);
                                String[] split = substring.split(SPLIT_STR);
                                // Integer.parseInt does not trim, so a bound with a space, as in
                                // [16, 30], throws and ends in the catch. If min is greater than
                                // max nothing is added, and the function is left out.
                                int min = Integer.parseInt(split[0]);
                                int max = Integer.parseInt(split[1]);
                                for (int k = min; k <= max; k++) {
                                    functionParamsList.add(k + "");
                                }
                                break;
                            } else {
                                // A value of two characters or fewer, or one without a comma,
                                // becomes the single entry.
                                functionParamsList.add(functionParamValue);
                                break;

                            }
                        } catch (Exception e) {
                            functionParamsList.add(functionParamValue);
                            break;
                        }
                    }
                    // Other styles add one entry per param name, in param order, which onClick
                    // uses to map positions back to params.
                    functionParamsList.add(functionParamsBean.getFunctionParamName());
                }
            }
            if (functionParamsList.size() > 0) {
                mFunctionDataMap.put(deviceFunctionListBean.getDeviceFunctioinName(), functionParamsList);
                mUsefulFunctionList.add(deviceFunctionListBean);
                mAllFunctionTypeList.add(deviceFunctionListBean.getDeviceFunctioinName());
            }
        }
    }

}
