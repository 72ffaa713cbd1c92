/*
 * Renders each EventTimeBean in the item_event_detail layout as one text line of the form
 * start-end(duration). The helper base adapter calls HelperBindData for each row, which casts the
 * item and passes it to bindTimePeriod, where HealthMapTimeUtil formats the three values.
 */
package com.calsalio.appliances.healthmap.ui.adapter;

import android.content.Context;
import android.widget.TextView;

import com.calsalio.appliances.healthmap.R;
import com.calsalio.appliances.healthmap.model.EventTimeBean;
import com.calsalio.appliances.healthmap.utils.HealthMapTimeUtil;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;

public class HealthEventDetailItemAdapter extends HelperRecyclerViewAdapter {
    
    public HealthEventDetailItemAdapter(Context context) {
        super(context, R.layout.item_event_detail);
    }
    
    @Override
    protected void HelperBindData(HelperRecyclerViewHolder viewHolder, int position, Object item) {
        // The cast assumes every item in the adapter's list is an EventTimeBean; any other type
        // throws ClassCastException here.
        EventTimeBean timeBean = (EventTimeBean) item;
        bindTimePeriod(viewHolder, position, timeBean);
    }
    
    protected void bindTimePeriod(HelperRecyclerViewHolder viewHolder, int position, EventTimeBean timeBean) {
        TextView tv_time_period = (TextView) viewHolder.getView(R.id.tv_time_period);
        String start = HealthMapTimeUtil.formatTime(timeBean.getStartTime());
        String end = HealthMapTimeUtil.formatTime(timeBean.getEndTime());
        String duration = HealthMapTimeUtil.formatDuration(timeBean.getDuration());
        // When the formatted duration comes back empty, a fixed one-minute label is shown instead,
        // so the parentheses never end up empty.
        if (duration.isEmpty()) {
            duration = "1分钟";
        }
        tv_time_period.setText(start.concat("-").concat(end).concat("(").concat(duration).concat(")"));
    }
}
