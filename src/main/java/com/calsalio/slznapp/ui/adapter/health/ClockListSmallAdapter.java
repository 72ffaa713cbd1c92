/*
 * Binds a horizontal row of StepDetailListBean cards, marks one of them as selected and shows a
 * clocked-in label on qualifying cards. The date passed to the constructor never changes and is
 * only compared with the localized today string. setSelectedPosition records the index and rebinds
 * every row, so both the old and the new selection update. Margins follow the same first, middle
 * and last scheme, in pixels converted from dp by setItemMargins.
 */
package com.calsalio.slznapp.ui.adapter.health;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.basic.utils.DensityUtils;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.model.health.StepDetailListBean;

public class ClockListSmallAdapter extends HelperRecyclerViewAdapter {

    private String date;
    /**
     * Defaults to the first row, so position 0 shows as selected until setSelectedPosition is
     * called.
     */
    private int selectedPosition = 0;
    private int startMargin;
    private int endMargin;

    public ClockListSmallAdapter(Context context, String date) {
        super(context, R.layout.item_clock_task_small);
        this.date = date;
    }

    public void setItemMargins(int start, int end) {
        startMargin = DensityUtils.dip2px(mContext, start);
        endMargin = DensityUtils.dip2px(mContext, end);
    }

    public void setSelectedPosition(int index) {
        selectedPosition = index;
        notifyDataSetChanged();
    }

    @Override
    protected void HelperBindData(HelperRecyclerViewHolder holder, int position, Object o) {
        bindItem(holder, position, (StepDetailListBean) o);
    }

    protected void bindItem(HelperRecyclerViewHolder holder, final int position, StepDetailListBean item) {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        if (position == 0) {
            lp.setMargins(startMargin, 0, endMargin, 0);
        } else if (position == this.getItemCount() - 1) {
            lp.setMargins(0, 0, startMargin, 0);
        } else {
            lp.setMargins(0, 0, endMargin, 0);
        }
        holder.itemView.setLayoutParams(lp);

        // The flag is set on every bind, true or false, which clears a selected state a recycled
        // view may carry from another position.
        holder.itemView.setSelected(selectedPosition == position);

        SimpleDraweeView sdvSmall = holder.getView(R.id.sdv_task_small);
        sdvSmall.setImageURI(Uri.parse("" + item.getUnit()));

        holder.setText(R.id.tv_task_name, item.getDate());

        TextView tvState = holder.getView(R.id.tv_task_state);

        // The label appears only when the sort index is 2 and the adapter's date equals the
        // localized today string; otherwise it is hidden, so recycled views drop it.
        if (item.getSortIndex() == 2 && mContext.getString(R.string.date_today).equals(date)) {
            tvState.setText(mContext.getString(R.string.had_clock));
            tvState.setBackgroundResource(R.drawable.bg_task_state);

            tvState.setVisibility(View.VISIBLE);
        } else {
            tvState.setVisibility(View.GONE);
        }
    }
}
