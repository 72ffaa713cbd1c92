/*
 * Shows each task as a cover image with its name below, one row per item, using the
 * item_small_target layout. Binding runs through bindTarget, which a subclass can override to
 * change how a row is filled.
 */
package com.calsalio.slznapp.ui.adapter.health;

import android.content.Context;
import android.net.Uri;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.model.health.TaskBean;

public class SmallTargetAdapter extends HelperRecyclerViewAdapter<TaskBean> {

    public SmallTargetAdapter(Context context) {
        super(context, R.layout.item_small_target);
    }

    @Override
    protected void HelperBindData(HelperRecyclerViewHolder viewHolder, int position, TaskBean itemData) {
        bindTarget(viewHolder, position, itemData);
    }

    protected void bindTarget(HelperRecyclerViewHolder viewHolder, int position, TaskBean itemData) {
        SimpleDraweeView draweeViewTask = (SimpleDraweeView) viewHolder.getView(R.id.sdv_task);
        // The empty-string prefix turns a null cover into the text "null", so Uri.parse always
        // gets a string and never a null argument.
        draweeViewTask.setImageURI(Uri.parse("" + itemData.getTaskHighCover()));
        viewHolder.setText(R.id.tv_task_name, itemData.getTaskName());
    }


}
