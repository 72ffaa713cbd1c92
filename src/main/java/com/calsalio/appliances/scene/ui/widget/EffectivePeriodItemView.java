/*
 * Shows one row of the effective period list: an icon that doubles as the "chosen" mark, a text
 * label and a bottom divider, all inflated from view_effective_period into this RelativeLayout.
 * The constructor inflates the children first, then reads the EffectivePeriodItemView XML
 * attributes and pushes each one through the same public setters that callers use later. Being
 * chosen is not kept in a field; it is the visibility of the icon view, so setChoosed and
 * isChoosed always agree.
 */
package com.calsalio.appliances.scene.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.calsalio.appliances.baseui.DividerLine;
import com.calsalio.appliances.scene.R;

/**
 * <p>
 * 生效时段右边显示的地方
 */

public class EffectivePeriodItemView extends RelativeLayout
{
    /**
     * Default label size in sp, used only when the XML gives no size.
     */
    private static final int TEXT_SIZE_16 = 16;
    private Context mContext;
    private ImageView mChoosed;
    private TextView mEffectivePeriodName;
    private DividerLine mBottomLine;


    /**
     * initView must run before the attributes are applied, because every setter below writes into
     * the inflated child views.
     */
    public EffectivePeriodItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView(context);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.EffectivePeriodItemView);
        int effectivePeriodSrc = typedArray.getResourceId(R.styleable.EffectivePeriodItemView_effectivePeriodSrc, -1);

        String conditionNameTvContent = typedArray.getString(R.styleable.EffectivePeriodItemView_effectivePeriodTvContent);
        // The size is read in pixels (the default 16 sp is converted to px first) and converted
        // back to sp on the next step, because setConditionNameTvSize applies it with
        // COMPLEX_UNIT_SP.
        int conditionNameTvSize = typedArray.getDimensionPixelSize(R.styleable.EffectivePeriodItemView_effectivePeriodTvSize, sp2px(TEXT_SIZE_16));
        int conditionNameTvColor = typedArray.getColor(R.styleable.EffectivePeriodItemView_effectivePeriodTvColor, ContextCompat.getColor(mContext, R.color.color_30));
        boolean bottomLineVisible = typedArray.getBoolean(R.styleable.EffectivePeriodItemView_effectivePeriodLineVisible, true);
        boolean choosed = typedArray.getBoolean(R.styleable.EffectivePeriodItemView_effectivePeriodChoosed, false);

        // Example at scaledDensity 3: 16 sp gives 48 px, and 48 / 3 + 0.5 = 16.5 truncates back to
        // 16 sp.
        conditionNameTvSize = px2sp(conditionNameTvSize);
        // -1 is the fallback passed to getResourceId, so no attribute means the layout's own icon
        // is kept.
        if (effectivePeriodSrc != -1) {
            setIvIcon(effectivePeriodSrc);
        }
        // Null or empty text leaves whatever text the layout already has.
        if (!TextUtils.isEmpty(conditionNameTvContent)) {
            setConditionNameTvContent(conditionNameTvContent);
        }
        setConditionNameTvSize(conditionNameTvSize);
        setConditionNameTvColor(conditionNameTvColor);
        setBottomLineVisible(bottomLineVisible);
        setChoosed(choosed);

        // Recycled only after every attribute has been read.
        typedArray.recycle();
    }



    /**
     * description：初始化布局
     */
    private void initView(Context context)
    {
        // Inflating with this as the root attaches the children to this view, so mView is this
        // view and the lookups search its new children.
        View mView = LayoutInflater.from(context).inflate(R.layout.view_effective_period, this);
        mChoosed = (ImageView) mView.findViewById(R.id.iv_choosed);
        mEffectivePeriodName = (TextView) mView.findViewById(R.id.tv_content);
        mBottomLine = (DividerLine) mView.findViewById(R.id.view_bottom_line);
    }

    public void setConditionNameTvSize(float conditionNameTvSize) {
        mEffectivePeriodName.setTextSize(TypedValue.COMPLEX_UNIT_SP, conditionNameTvSize);
    }

    public void setConditionNameTvColor(int conditionNameTvColor) {
        mEffectivePeriodName.setTextColor(conditionNameTvColor);
    }

    public void setConditionNameTvContent(String conditionNameTvContent) {
        mEffectivePeriodName.setText(conditionNameTvContent);
    }

    /**
     * The icon goes into the background of the same ImageView whose visibility marks the chosen
     * state.
     */
    public void setIvIcon(int mRes) {
        mChoosed.setBackgroundResource(mRes);
    }

    public void setBottomLineVisible(boolean bottomLineVisible) {
        if (bottomLineVisible) {
            mBottomLine.setVisibility(VISIBLE);
        } else {
            mBottomLine.setVisibility(GONE);
        }
    }

    /**
     * Despite the parameter name, true makes the icon visible (chosen) and false removes it with
     * GONE.
     */
    public void setChoosed(boolean isGone) {
        if (isGone) {
            mChoosed.setVisibility(VISIBLE);
        } else {
            mChoosed.setVisibility(GONE);
        }
    }

    /**
     * The chosen state is read back from the icon's visibility.
     */
    public boolean isChoosed(){
        return mChoosed.getVisibility() == View.VISIBLE;
    }

    /**
     * sp转px
     *
     * @param spValue sp值
     * @return 返回计算的px值
     */
    public int sp2px(int spValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spValue, getResources().getDisplayMetrics());
    }

    /**
     * dp转px
     *
     * @param dpValue dp值
     * @return 返回计算的px值
     */
    public int dp2px(int dpValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, getResources().getDisplayMetrics());
    }

    /**
     * px转sp
     *
     * @param pxValue px值
     * @return 返回计算的sp值
     */
    public int px2sp(float pxValue) {
        final float fontScale = getResources().getDisplayMetrics().scaledDensity;
        // Adding 0.5 before the int cast rounds to the nearest whole sp for non-negative sizes.
        return (int) (pxValue / fontScale + 0.5f);
    }
}
