/*
 * A dialog anchored at the bottom of the screen that shows up to three scroll wheels filled from
 * string lists and returns the chosen values through a callback. setDatas, or setConditionDetail,
 * inflates the wheel layout into the content container and refills wheelViewList. setUnits and
 * setCurPosition work on those wheels by index, so they must be called after it, and
 * setCurPosition also shows the dialog. On confirm, the selected items are joined with spaces once
 * the wheels have been built; if they never were, the callback gets no values. Builder forwards
 * each setter to a single dialog created in its own constructor.
 */
package com.calsalio.appliances.common.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.calsalio.appliances.baseui.wheelview.ArrayWheelAdapter;
import com.calsalio.appliances.baseui.wheelview.WheelView;
import com.calsalio.appliances.common.R;
import com.calsalio.appliances.common.model.scene.ConditionDetailBean;
import com.calsalio.ui.sdk.CustomLoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class CommonSceneDialog extends CustomLoadingDialog implements View.OnClickListener {
    private Context mContext;
    private LinearLayout mContainer;
    private ConditionDetailBean mConditionDetailBean;
    private TextView mTvCancle;
    private TextView mTvConfirm;
    private TextView mTvTitle;
    private LinearLayout mLlTitle;


    /**
     * Holds the strings last passed to setUnits, one per wheel and in wheel order.
     */
    protected String[] mLayoutIds;
    /**
     * Holds the lists passed to setDatas. Its length sets how many wheels getDefaultView fills and
     * how many selections onClick reads.
     */
    protected List<String>[] wewe;

    private final int DEFAULT_ITEM = 5;
    private List<WheelView> wheelViewList = new ArrayList<>();
    /**
     * Becomes true the first time getDefaultView runs and is never reset. onClick uses it to
     * choose between reporting the wheel selections and a bare confirm.
     */
    private boolean isDefaultView = false;
    private CommonSceneDialogCallBack mCommonSceneDialogCallBack;

    public CommonSceneDialog(Context context) {
        super(context, R.style.HetUi_Style_Dialog);
        mContext = context;
        initUI();
    }

    private void initUI() {
        View root = LayoutInflater.from(mContext).inflate(R.layout.dialog_common_scene, null);
        mLlTitle = root.findViewById(R.id.ll_dialog_title);
        mTvCancle = root.findViewById(R.id.tv_cancel);
        mTvTitle = root.findViewById(R.id.tv_title);
        mTvConfirm = root.findViewById(R.id.tv_confirm);
        // The click listeners are attached only when the layout provides these views. The text and
        // visibility setters below use them without a check.
        if (mTvCancle != null) {
            mTvCancle.setOnClickListener(this);
        }
        if (mTvConfirm != null) {
            mTvConfirm.setOnClickListener(this);
        }
        mContainer = root.findViewById(R.id.ll_dialog_content_container);
        setContentView(root);
        // These settings place the dialog at the bottom edge at full screen width, with a height
        // that fits its content.
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        window.setWindowAnimations(R.style.HetUi_AnimBottom);
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Each call inflates new wheels and replaces the contents of wheelViewList with them, so
     * indices 0 to 2 always point at the latest set.
     */
    private View getDefaultView() {
        isDefaultView = true;
        wheelViewList.clear();
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_base_wheelview, null);
        wheelViewList.add((WheelView) view.findViewById(R.id.base_wheel_view_1));
        wheelViewList.add((WheelView) view.findViewById(R.id.base_wheel_view_2));
        wheelViewList.add((WheelView) view.findViewById(R.id.base_wheel_view_3));
        WheelView.WheelViewStyle style = new WheelView.WheelViewStyle(mContext);
        style.selectedTextColor = ContextCompat.getColor(mContext, R.color.blue_text_color);
        style.textColor = ContextCompat.getColor(mContext, R.color.color_91);
        style.selectedTextSize = 18;
        style.textSize = 16;
        // Only the first wewe.length wheels are shown and filled. For example, two lists fill
        // wheels 1 and 2 and leave wheel 3 as the layout defines it. wewe must already be set and
        // hold at most three lists, because wheelViewList has exactly three entries.
        for (int i = 0; i < wewe.length; i++) {
            wheelViewList.get(i).setVisibility(View.VISIBLE);
            wheelViewList.get(i).setStyle(style);
            wheelViewList.get(i).setWheelAdapter(new ArrayWheelAdapter(mContext));
            wheelViewList.get(i).setWheelData(wewe[i]);
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        // Cancel dismisses the dialog, but confirm does not, so closing the dialog after confirm
        // is left to the callback.
        if (R.id.tv_cancel == v.getId()) {
            dismiss();
        } else if (R.id.tv_confirm == v.getId()) {
            if (mCommonSceneDialogCallBack == null) {
                return;
            } else {
                if (isDefaultView) {
                    StringBuilder sb = new StringBuilder();
                    // For example, wheels showing "08" and "30" build "08 30 ", which trim turns
                    // into the single value "08 30".
                    for (int i = 0; i < wewe.length; i++) {
                        sb.append((String) wheelViewList.get(i).getSelectionItem()).append(" ");
                    }
                    mCommonSceneDialogCallBack.onConfirmClick(sb.toString().trim());
                } else {
                    mCommonSceneDialogCallBack.onConfirmClick();
                }
            }
        }
    }

    /**
     * 设置取消按钮文字
     *
     * @param cancleText
     */
    public void setCancleText(String cancleText) {
        // Null or empty text restores the default cancel label instead of leaving the button
        // blank.
        if (!TextUtils.isEmpty(cancleText)) {
            mTvCancle.setText(cancleText);
        } else {
            mTvCancle.setText(mContext.getResources().getString(R.string.btn_cancel));
        }
    }

    /**
     * 设置取消按钮显示与否
     *
     * @param visiable - View.VISIBLE、View.GONE、View.INVISIBLE
     */
    public void setCancleVisiable(int visiable) {
        mTvCancle.setVisibility(visiable);
    }

    public void setCommonSceneDialogCallBack(CommonSceneDialogCallBack callBack) {
        mCommonSceneDialogCallBack = callBack;
    }

    /**
     * Rebuilds the wheels from wewe, so setDatas must have been called first.
     */
    public void setConditionDetail(ConditionDetailBean detail) {
        mConditionDetailBean = detail;
        setViewContent(getDefaultView());
    }

    /**
     * 设置确认按钮文字
     *
     * @param confirmText
     */
    public void setConfirmText(String confirmText) {
        if (!TextUtils.isEmpty(confirmText)) {
            mTvConfirm.setText(confirmText);
        } else {
            mTvConfirm.setText(mContext.getResources().getString(R.string.btn_confirm));
        }
    }

    /**
     * 设置确认按钮显示与否
     *
     * @param visiable - View.VISIBLE、View.GONE、View.INVISIBLE
     */
    public void setConfirmVisiable(int visiable) {
        mTvConfirm.setVisibility(visiable);
    }

    /**
     * 设置当前item，需要在所有数据设置完成后才能调用，顺序、个数必须和wheelView一致
     *
     * @param curPosition
     */
    public void setCurPosition(int... curPosition) {
        // curPosition[i] goes to wheel i. For example, setCurPosition(3, 0) selects item 3 on the
        // first wheel and item 0 on the second, then shows the dialog. Passing more than three
        // values throws, because only three wheels exist.
        for (int i = 0; i < curPosition.length; i++) {
            wheelViewList.get(i).setSelection(curPosition[i]);
        }
        show();
    }

    public void setDatas(List<String>... datas) {
        // Each call inflates fresh wheels, which drops the units and selections set on earlier
        // ones. setUnits and setCurPosition must therefore follow the last setDatas.
        wewe = datas;
        setViewContent(getDefaultView());
    }

    /**
     * 设置标题文字
     *
     * @param titleText
     */
    public void setTitle(String titleText) {
        // A null or empty title leaves the current text unchanged, unlike the button setters,
        // which fall back to default labels.
        if (!TextUtils.isEmpty(titleText)) {
            mTvTitle.setText(titleText);
        }
    }

    /**
     * 设置标题居左还是居中
     *
     * @param gravity
     */
    public void setTitleGravity(int gravity) {
        mTvTitle.setGravity(gravity);
        // Only an exact Gravity.CENTER gets color_30 at 17sp. Any other value, such as
        // CENTER_HORIZONTAL on its own, gets color_91 at 16sp.
        if (gravity == Gravity.CENTER) {
            mTvTitle.setTextColor(ContextCompat.getColor(mContext, R.color.color_30));
            mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        } else {
            mTvTitle.setTextColor(ContextCompat.getColor(mContext, R.color.color_91));
            mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        }

    }

    /**
     * 设置标题显示与否
     *
     * @param visiable - View.VISIBLE、View.GONE、View.INVISIBLE
     */
    public void setTitleVisiable(int visiable) {
        // Changes the visibility of the whole title row container, not only the title TextView.
        mLlTitle.setVisibility(visiable);
    }

    /**
     * 设置wheelView单位信息，顺序、个数和wheelView保持一致
     *
     * @param units
     */
    public void setUnits(String... units) {
        mLayoutIds = units;
        // units[i] becomes the extra text of wheel i. wheelViewList is empty until setDatas has
        // run.
        for (int i = 0; i < mLayoutIds.length; i++) {
            wheelViewList.get(i).setExtraText(mLayoutIds[i]);
        }
    }

    public void setViewContent(View view) {
        // Clears the container first, so a custom view passed here replaces the wheels, and a
        // later setDatas replaces the custom view.
        mContainer.removeAllViews();
        mContainer.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Each setter acts on the dialog at once. create returns that same instance and does not show
     * it.
     */
    public static class Builder {
        private CommonSceneDialog mDialog;

        public Builder(Context context) {
            mDialog = new CommonSceneDialog(context);
        }

        public CommonSceneDialog create() {
            return mDialog;
        }

        public Builder setCancleText(String cancleText) {
            mDialog.setCancleText(cancleText);
            return this;
        }

        public Builder setCancleVisiable(int visiable) {
            mDialog.setCancleVisiable(visiable);
            return this;
        }

        public Builder setCommonSceneDialogCallBack(CommonSceneDialogCallBack callBack) {
            mDialog.setCommonSceneDialogCallBack(callBack);
            return this;
        }


        public Builder setConditionDetail(ConditionDetailBean detail) {
            mDialog.setConditionDetail(detail);
            return this;
        }

        public Builder setConfirmText(String confirmText) {
            mDialog.setConfirmText(confirmText);
            return this;
        }

        public Builder setConfirmVisiable(int visiable) {
            mDialog.setConfirmVisiable(visiable);
            return this;
        }

        public Builder setDatas(List<String>... datas) {
            mDialog.setDatas(datas);
            return this;
        }

        public Builder setTitle(String titleText) {
            mDialog.setTitle(titleText);
            return this;
        }

        public Builder setTitleGravity(int gravity) {
            mDialog.setTitleGravity(gravity);
            return this;
        }

        public Builder setTitleVisiable(int visiable) {
            mDialog.setTitleVisiable(visiable);
            return this;
        }

        public Builder setUnits(String... units) {
            mDialog.setUnits(units);
            return this;
        }

        public Builder setViewContent(View view) {
            mDialog.setViewContent(view);
            return this;
        }

    }

    public interface CommonSceneDialogCallBack {

        /**
         * Receives the joined wheel text as one value, or an empty array when the wheel layout was
         * never built.
         */
        void onConfirmClick(String... value);
    }
}
