/*
 * Bottom sheet dialog for choosing an environment scene condition, built from up to three wheels:
 * operators, a value, and an optional upper bound. initData first flattens a ConditionDetailBean
 * into parallel name lists (handleDatas), then showDialog fills the wheels, preselects the
 * caller's earlier choice or a default for the condition, and shows the dialog. Operators whose
 * code contains "X" are range operators and keep the third wheel visible; the others hide it. On
 * confirm, onClick checks any range, builds a space-separated result string from the selected
 * beans and wheel values, and hands it to the SceneDialogCallBack.
 */
package com.calsalio.appliances.scene.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.calsalio.appliances.baseui.wheelview.ArrayWheelAdapter;
import com.calsalio.appliances.baseui.wheelview.WheelView;
import com.calsalio.appliances.common.model.scene.ConditionDetailBean;
import com.calsalio.appliances.scene.R;
import com.calsalio.appliances.scene.impl.SceneDialogCallBack;
import com.calsalio.ui.sdk.CommonBottomDialog;
import com.calsalio.ui.sdk.CommonToast;

import java.util.ArrayList;
import java.util.List;

public class EnvironmentConditionDialog extends CommonBottomDialog implements View.OnClickListener {
    private TextView mTvCancle;
    private TextView mTvConfirm;
    private TextView mTvTitle;
    private TextView mTvSubTitle;
    private Context mContext;
    private SceneDialogCallBack mSceneDialogCallBack;
    private View rootView;
    private WheelView wheelView1;
    private WheelView wheelView2;
    private WheelView wheelView3;
    private ConditionDetailBean mConditionDetailBean;

    /**
     * Marker inside an operator code that identifies a range operator needing both a lower and an
     * upper value.
     */
    private final String JUDGE_VALUE = "X";
    /**
     * Parallel lists: mOperatorsList.get(i) is the name of mOperatorsBeanList.get(i), so indexOf
     * on a name gives the bean's position.
     */
    private List<ConditionDetailBean.OperatorsBean> mOperatorsBeanList = new ArrayList<>();
    private List<String> mOperatorsList = new ArrayList<>();
    /**
     * Items of the value wheels: integer strings for the numeric style, otherwise one query param
     * name per bean in order.
     */
    private List<String> mQueryParamsList = new ArrayList<>();
    private List<String> mCacheKeyList = new ArrayList<>();
    private String mQueryParamsName;
    /**
     * Set in showDialog when the preselected operator is a range; from then on the stored value is
     * read as "low,high".
     */
    private boolean mIsSection = false;
    private Handler mHandler = new Handler();


    public EnvironmentConditionDialog(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    private void initView() {
        WheelView.WheelViewStyle mStyle = new WheelView.WheelViewStyle(mContext);
        mStyle.selectedTextColor = ContextCompat.getColor(mContext, R.color.color_30);

        rootView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_base_wheelview, null, false);
        mTvCancle = rootView.findViewById(R.id.tv_cancel);
        mTvTitle = rootView.findViewById(R.id.tv_title);
        mTvSubTitle = rootView.findViewById(R.id.tv_sub_title);
        mTvConfirm = rootView.findViewById(R.id.tv_confirm);
        wheelView1 = rootView.findViewById(R.id.base_wheel_view_1);
        wheelView2 = rootView.findViewById(R.id.base_wheel_view_2);
        wheelView3 = rootView.findViewById(R.id.base_wheel_view_3);

        wheelView1.setStyle(mStyle);
        wheelView2.setStyle(mStyle);
        wheelView3.setStyle(mStyle);

        mTvCancle.setOnClickListener(this);
        mTvConfirm.setOnClickListener(this);
        setViewContent(rootView);
        setCanceledOnTouchOutside(true);
    }

    /**
     * handleDatas must run before showDialog, which reads the lists it fills.
     */
    public void initData(String cacheKey, ConditionDetailBean conditionDetailBean,
            String operatorsName, String queryParamsName) {
        handleDatas(conditionDetailBean);
        showDialog(conditionDetailBean, operatorsName, queryParamsName);
    }

    private void showDialog(final ConditionDetailBean conditionDetailBean, String operatorsName, String queryParamsName) {
        // Without operators nothing is configured and the dialog is not shown.
        if (mOperatorsBeanList.isEmpty()) {
            return;
        }
        mQueryParamsName = TextUtils.isEmpty(queryParamsName) ? "" : queryParamsName;
        showTitle(conditionDetailBean.getConditionName());

        if (mOperatorsList != null && mOperatorsList.size() > 0) {
            wheelView1.setVisibility(View.VISIBLE);
            wheelView1.setWheelAdapter(new ArrayWheelAdapter(mContext));
            wheelView1.setWheelData(mOperatorsList);
            // With no earlier operator a default is chosen from the condition name; for unknown
            // names it is "", which indexOf reports as -1.
            if (operatorsName == null && mOperatorsList.size() > 0) {
                operatorsName = getOperatorsName(conditionDetailBean);
            }
            wheelView1.setSelection(mOperatorsList.indexOf(operatorsName));
            // Switching operators only toggles the upper-bound wheel; the value wheels keep their
            // data and selection.
            wheelView1.setOnWheelItemSelectedListener((position, o) -> {
                //判断条件
                if (mOperatorsBeanList.get(mOperatorsList.indexOf(o)).getOperatorCode().contains(JUDGE_VALUE)) {
                    if (wheelView3.getVisibility() == View.GONE) {
                        wheelView3.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (wheelView3.getVisibility() == View.VISIBLE) {
                        wheelView3.setVisibility(View.GONE);
                    }
                }
            });
        }

        // A stored range value has brackets, e.g. "(10,20)", which this strips to "10,20" so it
        // can be split below.
        if (mOperatorsList.indexOf(operatorsName) != -1 &&
                mOperatorsBeanList.get(mOperatorsList.indexOf(operatorsName)).getOperatorCode().contains(JUDGE_VALUE)) {
            mQueryParamsName = mQueryParamsName.substring(1, mQueryParamsName.length() - 1);
            mIsSection = true;
        }
        if (mQueryParamsList != null && mQueryParamsList.size() > 0) {
            wheelView2.setVisibility(View.VISIBLE);
            wheelView2.setWheelAdapter(new ArrayWheelAdapter(mContext));
            wheelView2.setWheelData(mQueryParamsList);
            // Style id 1 is the numeric style that handleDatas expands into integers, so only
            // those wheels show the unit code as extra text.
            String extraText = conditionDetailBean.getParamStyleId() == 1 ? conditionDetailBean.getUnitCode() : null;
            wheelView2.setExtraText(extraText);

            // The third wheel is always filled with the same values; for a non-range selection it
            // is hidden 300 ms later through the handler instead of at once.
            wheelView3.setVisibility(View.VISIBLE);
            wheelView3.setWheelAdapter(new ArrayWheelAdapter(mContext));
            wheelView3.setWheelData(mQueryParamsList);
            wheelView3.setExtraText(extraText);

            // Example: "10,20" selects "10" on the second wheel and "20" on the third.
            if (mIsSection && mQueryParamsName.split(",").length == 2) {
                wheelView3.setVisibility(View.VISIBLE);
                wheelView2.setSelection(mQueryParamsList.indexOf(mQueryParamsName.split(",")[0]));
                wheelView3.setSelection(mQueryParamsList.indexOf(mQueryParamsName.split(",")[1]));
            } else {
                wheelView2.setSelection(mQueryParamsList.indexOf(getmQueryParamsName(conditionDetailBean, mQueryParamsName)));
                mHandler.postDelayed(() -> wheelView3.setVisibility(View.GONE), 300);
            }
        }

        show();
    }

    /**
     * Returns the given value, or for an empty one a default chosen by condition name; unmatched
     * names give "".
     */
    private String getmQueryParamsName(ConditionDetailBean conditionDetailBean, String queryParamsName) {
        String mQueryParamsName = "";
        if (TextUtils.isEmpty(queryParamsName)) {
            if (conditionDetailBean.getConditionName().equals("天气")) {
                mQueryParamsName = "小雨";
            } else if (conditionDetailBean.getConditionName().equals("温度")) {
                mQueryParamsName = "0";
            } else if (conditionDetailBean.getConditionName().equals("湿度")) {
                mQueryParamsName = "50";
            } else if (conditionDetailBean.getConditionName().contains("PM")) {
                mQueryParamsName = "35";
            }
        } else {
            mQueryParamsName = queryParamsName;
        }
        return mQueryParamsName;
    }

    /**
     * Default operator by condition name: "是" for weather and season, "小于" for temperature,
     * humidity and PM; otherwise "".
     */
    private String getOperatorsName(ConditionDetailBean conditionDetailBean) {
        String operatorsName = "";
        String operation = conditionDetailBean.getConditionName();
        if (operation.equals("天气") ||
                operation.equals("季节")) {
            operatorsName = "是";
        } else if (operation.equals("温度") ||
                operation.equals("湿度") ||
                operation.contains("PM")) {
            operatorsName = "小于";
        }
        return operatorsName;
    }

    /**
     * Temperature, humidity and PM conditions are titled as outdoor readings; other names are
     * shown unchanged.
     */
    private void showTitle(String conditionName) {
        if (conditionName.equals("湿度")) {
            conditionName = "室外湿度";
        } else if (conditionName.equals("温度")) {
            conditionName = "室外温度";
        } else if (conditionName.contains("PM")) {
            conditionName = "室外PM2.5";
        }

        mTvTitle.setText(conditionName);
    }

    @Override
    public void onClick(View view) {
        if (R.id.tv_cancel == view.getId()) {
            dismiss();
        } else if (R.id.tv_confirm == view.getId()) {
            // Without a callback or operators the confirm button only dismisses.
            if (mSceneDialogCallBack != null && mOperatorsBeanList.size() > 0) {
                ConditionDetailBean.OperatorsBean operatorsBean =
                        mOperatorsBeanList.get(wheelView1.getCurrentPosition());
                int pos = wheelView2.getCurrentPosition();
                String mQueryParamsName = (String) wheelView2.getSelectionItem();

                ConditionDetailBean.QueryParamsBean queryParamsBean;
                String mQueryParams;
                // In the numeric style all values come from the first query param bean, so that
                // bean is always reported and the value is the wheel text itself.
                if (mConditionDetailBean.getParamStyleId() == 1) {
                    queryParamsBean = mConditionDetailBean.getQueryParams().get(0);
                    mQueryParams = (String) wheelView2.getmList().get(pos);
                    // The third wheel being visible is what marks the current operator as a range
                    // here.
                    if (wheelView3.getVisibility() == View.VISIBLE) {
                        String thirdWheel = (String) wheelView3.getmList().get(wheelView3.getCurrentPosition());

                        String operatorCode = operatorsBean.getOperatorCode();
                        // Splitting on "X" gives the parts around the marker; when the part after
                        // it has no "=", the bounds may not be equal either.
                        String[] splitJudge = operatorCode.split("X");

                        // An upper bound below the lower one shows a toast and returns without
                        // dismissing, so the user can correct it.
                        if (Integer.parseInt(thirdWheel) < Integer.parseInt(mQueryParams)) {
                            CommonToast.showErrorToast(mContext, mContext.getString(R.string.select_section_tips));
                            return;
                        } else if (splitJudge.length == 2 && !splitJudge[1].contains("=") &&
                                Integer.parseInt(thirdWheel) == Integer.parseInt(mQueryParams)) {
                            CommonToast.showErrorToast(mContext, mContext.getString(R.string.select_section_tips));
                            return;
                        }
                        // Value and display name both become the bracketed "(low,high)" form, e.g.
                        // "(10,20)", which showDialog strips again when reopened.
                        mQueryParams = "(" + mQueryParams + "," + thirdWheel + ")";
                        mQueryParamsName = mQueryParams;
                    }
                } else {
                    // In the list style the wheel position indexes the query params directly,
                    // since handleDatas added one name per bean in the same order.
                    queryParamsBean = mConditionDetailBean.getQueryParams().get(pos);
                    mQueryParams = queryParamsBean.getQueryParamValue();
                }


                // Result fields in order: operator id, query param id, value, operator name and
                // display name, joined by single spaces.
                mSceneDialogCallBack.onConfirmClick(operatorsBean.getOperatorId() + " " +
                        queryParamsBean.getQueryParamId() + " " +
                        mQueryParams + " " + operatorsBean.getOperatorName() + " " +
                        mQueryParamsName);
            }
            dismiss();
        }
    }


    public void setSceneDialogCallBack(SceneDialogCallBack mSceneDialogCallBack) {
        this.mSceneDialogCallBack = mSceneDialogCallBack;
    }

    public ConditionDetailBean getConditionDetailBean() {
        return mConditionDetailBean;
    }

    /**
     * Clears and refills the three lists so a reused dialog never keeps a previous condition's
     * items.
     */
    private void handleDatas(ConditionDetailBean conditionDetailBean) {
        mConditionDetailBean = conditionDetailBean;
        //清空集合
        mOperatorsBeanList.clear();
        mOperatorsList.clear();
        mQueryParamsList.clear();
        if (mConditionDetailBean != null) {
            if (conditionDetailBean.getOperators() != null && conditionDetailBean.getOperators().size() > 0) {
                for (ConditionDetailBean.OperatorsBean operatorsBean : conditionDetailBean.getOperators()) {
                    mOperatorsBeanList.add(operatorsBean);
                    mOperatorsList.add(operatorsBean.getOperatorName());
                }
            }
            if (conditionDetailBean.getQueryParams() != null && conditionDetailBean.getQueryParams().size() > 0) {
                for (ConditionDetailBean.QueryParamsBean queryParamsBean : conditionDetailBean.getQueryParams()) {
                    // Numeric style: the first bean's name holds a bracketed inclusive range, e.g.
                    // "(0,100)".
                    if (conditionDetailBean.getParamStyleId() == 1) {
                        String queryParamName = queryParamsBean.getQueryParamName();
                        queryParamName = queryParamName.substring(1, queryParamName.length() - 1);
                        String[] split = queryParamName.split(",");
                        int startNum = Integer.parseInt(split[0]);
                        int endNum = Integer.parseInt(split[1]);

                        // PM values step by 5, so "(0,100)" yields 0, 5, … 100, which is 21 items;
                        // other conditions step by 1.
                        if (conditionDetailBean.getConditionName().contains("PM")) {
                            for (int i = startNum; i <= endNum; i += 5) {
                                mQueryParamsList.add(i + "");
                            }
                        } else {
                            for (int i = startNum; i <= endNum; i++) {
                                mQueryParamsList.add(i + "");
                            }
                        }
                        // Only the first bean is expanded in the numeric style; the rest are
                        // skipped.
                        break;
                    } else {
                        mQueryParamsList.add(queryParamsBean.getQueryParamName());
                    }
                }
            }
        }
    }

}
