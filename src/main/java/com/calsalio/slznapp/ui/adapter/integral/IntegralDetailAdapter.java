/*
 * Binds point records into a timeline, showing the date and its circle marker only on the first of
 * neighbouring records whose getDate() values are equal. Grouping only looks at the record before
 * and after in getList(), so records of one date must be adjacent to share a marker. Each point
 * value gets a sign and a colour: negative and zero values share one colour, positive values get a
 * "+" and another colour. The bottom connecting line is drawn only towards a next record with the
 * same date.
 */
package com.calsalio.slznapp.ui.adapter.integral;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calsalio.appliances.common.utils.DateUtil;
import com.calsalio.appliances.integral.model.IntegralRecordBean;
import com.calsalio.basic.utils.DensityUtils;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;
import com.calsalio.slznapp.R;

import java.util.Date;

public class IntegralDetailAdapter extends HelperRecyclerViewAdapter<IntegralRecordBean> {

    public IntegralDetailAdapter(Context context) {
        super(context, R.layout.item_integral_detail);
    }

    @Override
    protected void HelperBindData(HelperRecyclerViewHolder holder, int position, IntegralRecordBean itemData) {
        bindRecord(holder, position, itemData);
    }

    protected void bindRecord(HelperRecyclerViewHolder holder, int position, IntegralRecordBean itemData) {
        View view_line = holder.getView(R.id.view_line);
        // Only the first row's line is pushed down by 15dp, converted to pixels; other rows reset
        // it to 0 because views are recycled.
        int marginTop = position == 0 ? DensityUtils.dip2px(mContext, 15) : 0;
        // The cast requires view_line's parent to be a RelativeLayout, otherwise it throws
        // ClassCastException.
        RelativeLayout.LayoutParams linearLayoutParams = (RelativeLayout.LayoutParams) view_line.getLayoutParams();
        linearLayoutParams.setMargins(0, marginTop, 0, 0);//4个参数按顺序分别是左上右下
        view_line.setLayoutParams(linearLayoutParams);

        View view_circle = holder.getView(R.id.view_circle);
        TextView tv_record_date = holder.getView(R.id.tv_record_date);
        // Visibility is set on every path because a recycled view keeps whatever its last bind
        // left.
        if (position >= 1) {
            if (itemData.getDate() == getList().get((position - 1)).getDate()) {
                view_circle.setVisibility(View.GONE);
                tv_record_date.setVisibility(View.GONE);
            } else {
                view_circle.setVisibility(View.VISIBLE);
                tv_record_date.setVisibility(View.VISIBLE);
            }
        } else {
            view_circle.setVisibility(View.VISIBLE);
            tv_record_date.setVisibility(View.VISIBLE);
        }
        // The record date is cut down to its day by formatting and parsing it back, then passed
        // through DateUtil.getLocalDate before display.
        Date date1 = DateUtil.parse(DateUtil.format(new Date(itemData.getDate()), "yyyy年MM月dd日"), "yyyy年MM月dd日");
        tv_record_date.setText(DateUtil.format(DateUtil.getLocalDate(date1), "yyyy年MM月dd日"));
        holder.setText(R.id.tv_task_name, itemData.getTaskName());
        TextView tv_operate_point = holder.getView(R.id.tv_operate_point);
        String operatePoint = itemData.getOperatePoint();
        // A null point clears this view's text so nothing from its last bind is shown.
        if (operatePoint != null) {
            if (operatePoint.startsWith("-")) {
                tv_operate_point.setText(operatePoint);
                tv_operate_point.setTextColor(Color.parseColor("#42a600"));
            } else if ("0".equals(operatePoint)) {
                tv_operate_point.setText("-0");
                tv_operate_point.setTextColor(Color.parseColor("#42a600"));
            } else {
                tv_operate_point.setText("+" + operatePoint);
                tv_operate_point.setTextColor(Color.parseColor("#ff803B"));
            }
        } else {
            tv_operate_point.setText("");
        }
        // The operate time goes through the same format, parse and DateUtil.getLocalDate steps,
        // kept to hours and minutes.
        Date date = DateUtil.parse(DateUtil.format(new Date(itemData.getOperateTime()), "HH:mm"), "HH:mm");
        holder.setText(R.id.tv_operate_time, DateUtil.format(DateUtil.getLocalDate(date), "HH:mm"));

        // Bottom line only connects to the next record of the same day
        holder.setVisible(R.id.view_bottom_line, (getItemCount() - 1 > position) && itemData.getDate() == getList().get((position + 1)).getDate());
    }
}
