/*
 * Lists plain text lines, each shown after a circular marker whose color is set to color_77 on
 * every bind. Binding runs through bindTaskInfo, which a subclass can override.
 */
package com.calsalio.slznapp.ui.adapter.health;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.calsalio.recyclerview.recycler.HelperRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;
import com.calsalio.slznapp.R;

public class TaskInfoAdapter extends HelperRecyclerViewAdapter<String> {

    public TaskInfoAdapter(Context context) {
        super(context, R.layout.item_task_info);
    }

    @Override
    protected void HelperBindData(HelperRecyclerViewHolder viewHolder, int position, String itemData) {
        bindTaskInfo(viewHolder, position, itemData);
    }


    protected void bindTaskInfo(HelperRecyclerViewHolder viewHolder, int position, String itemData) {

        ImageView ivAlarm = (ImageView) viewHolder.getView(R.id.iv_circle);
        // The cast requires the iv_circle background in item_task_info to be a GradientDrawable.
        // Any other drawable there throws a ClassCastException on bind.
        GradientDrawable gradientDrawable = (GradientDrawable) ivAlarm.getBackground();
        gradientDrawable.setColor(ContextCompat.getColor(mContext, R.color.color_77));

        viewHolder.setText(R.id.tv_task_info,itemData);

    }

}
