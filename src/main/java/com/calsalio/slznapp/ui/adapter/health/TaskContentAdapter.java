/*
 * Lists the value lines of one step detail. Each row shows a name and its text value, using the
 * item_task_content layout. TaskDetailAdapter creates this adapter to show the values of the
 * selected task.
 */
package com.calsalio.slznapp.ui.adapter.health;

import android.content.Context;

import com.calsalio.recyclerview.recycler.HelperRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.model.health.StepDetailValueListBean;

public class TaskContentAdapter extends HelperRecyclerViewAdapter<StepDetailValueListBean> {

    public TaskContentAdapter(Context context) {
        super(context, R.layout.item_task_content);
    }

    @Override
    protected void HelperBindData(HelperRecyclerViewHolder viewHolder, int position, StepDetailValueListBean itemData) {
        bindTaskContent(viewHolder, position, itemData);
    }

    protected void bindTaskContent(HelperRecyclerViewHolder viewHolder, final int position, final StepDetailValueListBean itemData) {
        // The name gets a leading "· " bullet marker, so each row reads like a list entry.
        viewHolder.setText(R.id.tv_task_content_name, "· " + itemData.getValueName());
        viewHolder.setText(R.id.tv_task_content_value, itemData.getValueText());
    }
}
