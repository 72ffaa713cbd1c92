/*
 * Lists the conditions that can be picked for one condition type, showing each with its icon, a
 * display name and the value chosen so far. HelperBindData renames weather-style conditions to
 * their outdoor versions. It then builds the value text from the attached condition instance, or
 * shows a choose prompt when nothing is set.
 */
package com.calsalio.appliances.scene.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.calsalio.appliances.scene.R;
import com.calsalio.appliances.scene.model.ConditionBean;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;

public class SelectConditionAdapter extends HelperRecyclerViewAdapter<ConditionBean.ConditionsBean> {

    /**
     * Stored from the constructor, though binding never reads it.
     */
    private String mConditionTypeKey;

    public SelectConditionAdapter(Context context, String conditionTypeKey) {
        super(context, R.layout.item_select_condition);
        this.mConditionTypeKey = conditionTypeKey;
    }

    @Override
    protected void HelperBindData(HelperRecyclerViewHolder viewHolder, int position, ConditionBean.ConditionsBean itemData) {
        String conditionName = itemData.getConditionName();
        viewHolder.setImageResource(R.id.iv_icon, itemData.getIconResId());

        // 空气质量条件，显示时换成“室外”的名称
        if (conditionName.equals(mContext.getString(R.string.humidity))) {
            conditionName = mContext.getString(R.string.humidity_outside);
        } else if (conditionName.equals(mContext.getString(R.string.temperature))) {
            conditionName = mContext.getString(R.string.temperature_outside);
        } else if (conditionName.contains(mContext.getString(R.string.pm))) {
            conditionName = mContext.getString(R.string.pm_outside);
        }
        viewHolder.setText(R.id.tv_name, conditionName);

        TextView tvValue = (TextView) viewHolder.getView(R.id.tv_value);

        // 默认未选中条件
        String value = mContext.getString(R.string.set_personal_info_choose);
        // The value counts as chosen only when an instance exists and its value name is not null.
        // An empty value name still counts as chosen.
        if (
                itemData.getUserConditionInstancesBean() != null &&
                // 判断是否有选中、设置
                !(itemData.getUserConditionInstancesBean().getConditionValueName() == null))
        {
            // Shown as operator plus value, with the unit added after them only when the unit is
            // not empty.
            value = itemData.getUserConditionInstancesBean().getOperatorName() + itemData.getUserConditionInstancesBean().getConditionValueName();
            // 设置单位
            if (!TextUtils.isEmpty(itemData.getUserConditionInstancesBean().getUnitCode())) {
                value += itemData.getUserConditionInstancesBean().getUnitCode();
            }

        }
        tvValue.setText(value);

    }

}
