/*
 * Binds today's clock-in entries into a horizontal row of cards, plus one final row that the bind
 * step treats as an add-task view. checkLayout delegates to getLayoutKind, which flags only the
 * final position. HelperBindData casts each item to TodayClockBean before bindItem runs. bindItem
 * sets margins on every row, and image, name, challenge badge and clock state on all rows but the
 * last. Margins come from setItemMargins, which has to run before binding for any gap to appear.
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
import com.calsalio.slznapp.model.health.TodayClockBean;

public class ClockListBigAdapter extends HelperRecyclerViewAdapter {

    /**
     * Pixel values converted from dp by setItemMargins; until that call both stay 0, so rows bind
     * with no gaps.
     */
    private int startMargin;
    private int endMargin;

    public ClockListBigAdapter(Context context) {
        super(context, R.layout.item_clock_task_big, R.layout.view_add_task);
    }

    public void setItemMargins(int start, int end) {
        startMargin = DensityUtils.dip2px(mContext, start);
        endMargin = DensityUtils.dip2px(mContext, end);
    }

    @Override
    public int checkLayout(Object bean, int index) {
        return getLayoutKind((TodayClockBean) bean, index);
    }

    @Override
    protected void HelperBindData(HelperRecyclerViewHolder holder, int position, Object o) {
        bindItem(holder, position, (TodayClockBean) o);
    }

    protected void bindItem(HelperRecyclerViewHolder holder, final int position, TodayClockBean item) {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        // The first row gets both gaps, middle rows only an end gap, and the last row an end gap
        // taken from startMargin. With a single item, position 0 takes the first branch even
        // though it is also the last row.
        if (position == 0) {
            lp.setMargins(startMargin, 0, endMargin, 0);
        } else if (position == this.getItemCount() - 1) {
            lp.setMargins(0, 0, startMargin, 0);
        } else {
            lp.setMargins(0, 0, endMargin, 0);
        }
        holder.itemView.setLayoutParams(lp);

        SimpleDraweeView sdvSmall = holder.getView(R.id.sdv_task_small);
        TextView tvName = holder.getView(R.id.tv_task_name);

        int type = item.getType();
        // the last item is the "add task" view and has no data to bind
        if (position != this.getItemCount() - 1) {
            // Type 2 reads the task fields and every other type the challenge fields;
            // concatenating with an empty string turns a null cover into the text "null" instead
            // of passing null to Uri.parse.
            sdvSmall.setImageURI(Uri.parse((type == 2 ? item.getTaskGrayCover() : item.getChallengeGrayCover()) + ""));
            tvName.setText(type == 2 ? item.getTaskName() : item.getChallengeName());
            holder.setVisible(R.id.iv_challenge, type == 3);

            TextView tvState = holder.getView(R.id.tv_task_state);
            tvState.setVisibility(View.VISIBLE);
            // A record status of 3 on either the task or the challenge shows the lack state; every
            // other combination shows the waiting state.
            if (item.getTaskRecordStatus() == 3 || item.getChallengeRecordStatus() == 3) {
                tvState.setText(mContext.getString(R.string.lack_clock));
                tvState.setBackgroundResource(R.drawable.bg_task_state_lack);
            } else {
                tvState.setText(mContext.getString(R.string.wait_clock));
                tvState.setBackgroundResource(R.drawable.bg_task_state_wait);
            }
        }
    }

    /**
     * Returns 1 only for the last position and 0 for all others, so the result depends on the
     * current item count and not on the item; with three items, positions 0 and 1 give 0 and
     * position 2 gives 1.
     */
    public int getLayoutKind(TodayClockBean item, int position) {
        if (position == getItemCount() - 1) {
            return 1;
        } else {
            return 0;
        }
    }

}
