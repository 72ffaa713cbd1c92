/*
 * Binds a list of Integer flags to rows whose labels come from a separate names array matched by
 * position, where a flag of 1 marks the row as checked. Row height and text colour depend on the
 * item count. Exactly two items give 48dp rows, with blue text on the checked row. Any other count
 * gives 44dp rows and a 35dp gap under the last row.
 */
package com.calsalio.appliances.scene.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.calsalio.appliances.scene.R;
import com.calsalio.basic.utils.DensityUtils;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SelectListAdapter extends HelperRecyclerViewAdapter<Integer> {
    private List<String> mDataList = new ArrayList<>();


    public SelectListAdapter(Context mContext, String[] nameArr) {
        super(mContext, R.layout.item_select_list);
        this.mContext = mContext;
        // Labels are read by position, so nameArr must have at least as many entries as the
        // adapter has items. Arrays.asList gives a fixed-size list view of that array.
        mDataList = Arrays.asList(nameArr);
    }

    @Override
    protected void HelperBindData(HelperRecyclerViewHolder viewHolder, int position, Integer item) {
        TextView tvName = viewHolder.getView(R.id.tv_name);
        tvName.setText(mDataList.get(position));
        int itemHeight = 44;
        if (getItemCount() == 2) {
            if (item == 1) {
                tvName.setTextColor(ContextCompat.getColor(mContext, R.color.blue_text_color));
            } else {
                tvName.setTextColor(ContextCompat.getColor(mContext, R.color.color_32));
            }
            itemHeight = 48;
        }
        int marginBttom=0;
        // Example: with three items, only the row at position 2 gets the 35dp bottom margin. With
        // two items the height is 48, so no row gets one.
        if(itemHeight==44&&position==getItemCount()-1){
            marginBttom= DensityUtils.dip2px(mContext, 35);
        }

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(mContext, itemHeight));
        params.setMargins(0,0,0,marginBttom);
        viewHolder.getView(R.id.rel_list_container).setLayoutParams(params);
        CheckBox btnSelect = viewHolder.getView(R.id.check_select);
        btnSelect.setChecked(item == 1 ? true : false);
    }
}
