/*
 * A bottom dialog that picks a delay as minutes and seconds on two wheels, each holding 0 to 59.
 * The constructor builds the view through initView and then initDialog, which needs the inflated
 * root view. setSelection splits a delay given in seconds across the wheels and opens the dialog.
 * Confirm joins the two wheel positions back into total seconds and sends them to the callback as
 * a string.
 */
package com.calsalio.appliances.scene.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.calsalio.appliances.baseui.wheelview.ArrayWheelAdapter;
import com.calsalio.appliances.baseui.wheelview.WheelView;
import com.calsalio.appliances.scene.R;
import com.calsalio.appliances.scene.impl.SceneDialogCallBack;
import com.calsalio.ui.sdk.CommonBottomDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description (延时时间对话框)
 */

public class DelayedTimeDialog extends CommonBottomDialog implements View.OnClickListener {

    private Context mContext;
    private View rootView;

    private TextView mTvCancle;
    private TextView mTvTitle;
    private TextView mTvConfirm;

    private WheelView wheelView1;
    private WheelView wheelView2;


    private SceneDialogCallBack mSceneDialogCallBack;
    private WheelView.WheelViewStyle wheelViewStyle;


    public DelayedTimeDialog(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    private void initView() {
        // One style object is shared by both wheels, so the selected-text color is set only once
        // here.
        wheelViewStyle = new WheelView.WheelViewStyle(mContext);
        wheelViewStyle.selectedTextColor = ContextCompat.getColor(mContext,R.color.color_30);

        rootView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_base_wheelview, null, false);
        setViewContent(rootView);
        setCanceledOnTouchOutside(true);
        // initDialog must run after inflation, since it looks up every view in rootView.
        initDialog();
    }


    private void initDialog() {
        mTvCancle = rootView.findViewById(R.id.tv_cancel);
        mTvTitle = rootView.findViewById(R.id.tv_title);
        mTvConfirm = rootView.findViewById(R.id.tv_confirm);
        if (mTvCancle != null) {
            mTvCancle.setOnClickListener(this);
        }
        if (mTvConfirm != null) {
            mTvConfirm.setOnClickListener(this);
        }
        wheelView1 = rootView.findViewById(R.id.base_wheel_view_1);
        wheelView1.setStyle(wheelViewStyle);
        wheelView2 = rootView.findViewById(R.id.base_wheel_view_2);
        wheelView2.setStyle(wheelViewStyle);

        wheelView1.setWheelSize(62, 2);
        wheelView2.setWheelSize(62, 2);

        mTvTitle.setText(mContext.getString(R.string.delayed));

        wheelView1.setVisibility(View.VISIBLE);
        // Each wheel gets its own adapter, and the min and second strings are set as the wheels'
        // extra text.
        wheelView1.setWheelAdapter(new ArrayWheelAdapter(mContext));
        wheelView1.setWheelData(createMinDatas());
        wheelView1.setExtraText(mContext.getString(R.string.min));

        wheelView2.setVisibility(View.VISIBLE);
        wheelView2.setWheelAdapter(new ArrayWheelAdapter(mContext));
        wheelView2.setWheelData(createSecondDatas());
        wheelView2.setExtraText(mContext.getString(R.string.second));

    }

    /**
     * Splits seconds into wheel positions, so 125 gives minute 2 and second 5, and null selects 0
     * and 0. A delay of 3600 or more gives a minute position above 59, the last entry.
     */
    public void setSelection(Integer delayedTime) {
        int mins = 0;
        int seconds = 0;
        if (delayedTime != null) {
            mins = delayedTime / 60;
            seconds = delayedTime % 60;
        }
        wheelView1.setSelection(mins);
        wheelView2.setSelection(seconds);
        // The dialog is shown here, so this call is what opens it with the given value.
        show();
    }


    @Override
    public void onClick(View v) {
        if (R.id.tv_cancel == v.getId()) {
            dismiss();
        } else if (R.id.tv_confirm == v.getId()) {
            if (mSceneDialogCallBack != null) {
                // Positions equal the values because the entries are 0 to 59 in order, so
                // positions 2 and 5 give 2 * 60 + 5 = 125.
                int delayedTime = wheelView1.getCurrentPosition() * 60 + wheelView2.getCurrentPosition();
                mSceneDialogCallBack.onConfirmClick(delayedTime + "");
            }
        }
    }


    public void setSceneDialogCallBack(SceneDialogCallBack sceneDialogCallBack) {
        this.mSceneDialogCallBack = sceneDialogCallBack;
    }


    /**
     * Entry i is the text of i, which keeps position and value equal; createSecondDatas builds the
     * same list.
     */
    private List<String> createMinDatas() {
        List<String> data = new ArrayList<>();
        for (int i = 0; i < 60; i++) {
            data.add("" + i);
        }
        return data;
    }

    private List<String> createSecondDatas() {
        List<String> data = new ArrayList<>();
        for (int i = 0; i < 60; i++) {
            data.add("" + i);
        }
        return data;
    }


}
