/*
 * Shows statistics entries as a value, a unit and a name. An optional text color, fixed when the
 * adapter is built, restyles every row the same way. Binding runs through bindInfo, which a
 * subclass can override.
 */
package com.calsalio.slznapp.ui.adapter.health;

import android.content.Context;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.annotation.ColorInt;

import com.calsalio.recyclerview.recycler.HelperRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.model.health.CustomBean;

public class StatisticsInfoAdapter extends HelperRecyclerViewAdapter<CustomBean> {

    /**
     * -1 means "keep the layout's colors". Because -1 is also the int for opaque white
     * (0xFFFFFFFF), passing white to the second constructor counts as no override.
     */
    private int textColor = -1;

    public StatisticsInfoAdapter(Context context) {
        super(context, R.layout.item_statistics_info);
    }

    public StatisticsInfoAdapter(Context context, @ColorInt int color) {
        super(context, R.layout.item_statistics_info);
        this.textColor = color;
    }

    @Override
    protected void HelperBindData(HelperRecyclerViewHolder viewHolder, int position, CustomBean itemData) {
        bindInfo(viewHolder, position, itemData);
    }

    protected void bindInfo(HelperRecyclerViewHolder viewHolder, int position, CustomBean itemData) {
        TextView tvInfoValue = (TextView) viewHolder.getView(R.id.tv_info_value);
        TextView tvInfoUnit = (TextView) viewHolder.getView(R.id.tv_info_unit);
        TextView tvInfoName = (TextView) viewHolder.getView(R.id.tv_info_name);

        // The style is set again on every bind. This is consistent because textColor never changes
        // after the adapter is built, so recycled rows never carry a stale style.
        if (textColor != -1) {
            tvInfoValue.setTextColor(textColor);
            tvInfoUnit.setTextColor(textColor);
            tvInfoName.setTextColor(textColor);
            // The 13sp name size is applied only together with a custom color. Uncolored rows keep
            // the size from the layout.
            tvInfoName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        }

        tvInfoValue.setText(itemData.getValue());
        tvInfoUnit.setText(itemData.getUnit());
        tvInfoName.setText(itemData.getName());
    }


}
