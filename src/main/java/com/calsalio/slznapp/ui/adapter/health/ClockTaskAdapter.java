/*
 * Binds TaskBean rows for one chosen day, choosing a big or small cover, a challenge badge, a
 * clock state label and, in edit mode, a delete button with an animation. setDataWithDate stores
 * the day and replaces the list in one step. setEditMode flips the delete controls and rebinds
 * every row. Delete taps reach the registered IDeleteTaskListener through dispatchDelete. Binding
 * writes back to the bean: on any day other than today, the record status is forced to 2 before it
 * is read.
 */
package com.calsalio.slznapp.ui.adapter.health;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.appliances.common.utils.DateUtil;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.model.health.TaskBean;

import java.util.List;

public class ClockTaskAdapter extends HelperRecyclerViewAdapter {

    /**
     * Compared with DateUtil.getTodayStr on every bind; while it is null, as before
     * setDataWithDate runs, no row counts as today.
     */
    private String date;
    private boolean editMode;

    private IDeleteTaskListener deleteListener;

    public ClockTaskAdapter(Context context) {
        super(context, R.layout.item_clock_task);
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    public void setDataWithDate(String date, List<TaskBean> list) {
        this.date = date;
        setListAll(list);
    }


    @Override
    protected void HelperBindData(HelperRecyclerViewHolder holder, int position, Object o) {
        bindItem(holder, position, (TaskBean) o);
    }

    protected void bindItem(HelperRecyclerViewHolder holder, int position, TaskBean item) {

        SimpleDraweeView sdvSmall = holder.getView(R.id.sdv_task_small);
        SimpleDraweeView sdvBig = holder.getView(R.id.sdv_task_big);

        // Overwrites the status in the bean itself, so the change stays in the list data and is
        // not undone if the date later becomes today.
        if (!DateUtil.getTodayStr().equals(date)) {
            item.setTaskRecordStatus(2);  //过去天数时，隐藏缺卡
        }

        String imgUrl;
        // Status 2 picks the high cover and every other status the gray one.
        if (item.getTaskRecordStatus() == 2) {
            imgUrl = item.getTaskHighCover();
        } else {
            imgUrl = item.getTaskGrayCover();
        }

        ImageView ivChallenge = holder.getView(R.id.iv_challenge);
        if (item.getType() == 3) {
            ivChallenge.setVisibility(View.VISIBLE);
        } else {
            ivChallenge.setVisibility(View.GONE);
        }

        TextView tvState = holder.getView(R.id.tv_task_state);
        // Type 1 shows only the big image view and all other types only the small one; both use
        // the same URL, with null turned into the text "null" by the concatenation.
        if (item.getType() == 1) {
            sdvSmall.setVisibility(View.GONE);
            sdvBig.setVisibility(View.VISIBLE);
            sdvBig.setImageURI(Uri.parse("" + imgUrl));
        } else {
            sdvSmall.setVisibility(View.VISIBLE);
            sdvBig.setVisibility(View.GONE);
            sdvSmall.setImageURI(Uri.parse("" + imgUrl));
        }
        holder.setText(R.id.tv_task_name, item.getTaskName());

        // Status 2 or type 1 hides the label; otherwise status 3 shows the lack state and any
        // other status the waiting state.
        if (item.getTaskRecordStatus() == 2 || item.getType() == 1) {
            tvState.setVisibility(View.GONE);
        } else {
            tvState.setVisibility(View.VISIBLE);

            if (item.getTaskRecordStatus() == 3) {
                tvState.setText(mContext.getString(R.string.lack_clock));
                tvState.setBackgroundResource(R.drawable.bg_task_state_lack);
            } else {
                tvState.setText(mContext.getString(R.string.wait_clock));
                tvState.setBackgroundResource(R.drawable.bg_task_state_wait);
            }
        }

        ImageView ivDelete = holder.getView(R.id.iv_task_delete);
        // The animation is loaded anew on each bind and started only for type 2 rows in edit mode;
        // clearAnimation stops it on rows that no longer qualify, including recycled views.
        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.item_delete_anim);
        RelativeLayout relationContainer = holder.getView(R.id.rel_container);
        if (editMode && item.getType() == 2) {
            ivDelete.setVisibility(View.VISIBLE);
            relationContainer.startAnimation(animation);
        } else {
            ivDelete.setVisibility(View.GONE);
            relationContainer.clearAnimation();
        }

        // The lambda captures the position at bind time, so the listener receives the index as of
        // the row's last bind, not a later adapter position.
        ivDelete.setOnClickListener(v -> {
            dispatchDelete(item, position, v);
        });
    }

    private void dispatchDelete(TaskBean bean, int position, View v) {
        // Taps are dropped silently when no listener is set.
        if (deleteListener != null) {
            deleteListener.onDeleteBtnCilck(v, bean, position);
        }
    }

    public void setDeleteListener(IDeleteTaskListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    public interface IDeleteTaskListener {
        void onDeleteBtnCilck(View v, TaskBean bean, int position);
    }
}
