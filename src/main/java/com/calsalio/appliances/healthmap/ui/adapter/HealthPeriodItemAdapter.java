/*
 * Shows each EventTimeBean in item_event_period as a checkable row. The raw start, end and
 * duration are joined as start~end(duration), and the checkbox follows isSelected. Unlike the
 * detail adapter, no time formatting is applied.
 */
package com.calsalio.appliances.healthmap.ui.adapter;

import android.content.Context;
import android.widget.TextView;

import com.calsalio.appliances.healthmap.R;
import com.calsalio.appliances.healthmap.model.EventTimeBean;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;

public class HealthPeriodItemAdapter extends HelperRecyclerViewAdapter {
    
    public HealthPeriodItemAdapter(Context context) {
        super(context, R.layout.item_event_period);
    }
    
    /**
     * 绑定数据到列表项
     */
    @Override
    protected void HelperBindData(HelperRecyclerViewHolder viewHolder, int position, Object item) {
        EventTimeBean timeBean = (EventTimeBean) item;
        bindPeriod(viewHolder, position, timeBean);
    }
    
    protected void bindPeriod(HelperRecyclerViewHolder viewHolder, int position, EventTimeBean timeBean) {
        TextView tv_time_period = (TextView) viewHolder.getView(R.id.tv_time_period);
        // The values are converted to strings as they are, with no formatting and no fallback for
        // an empty duration.
        tv_time_period.setText(timeBean.getStartTime() + "~" + timeBean.getEndTime() + "("
                + timeBean.getDuration() + ")");
        // The checked state is set on every bind so that a recycled row does not keep another
        // item's state.
        viewHolder.setChecked(R.id.check_select, timeBean.isSelected());
    }
}
