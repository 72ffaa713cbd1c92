/*
 * Binds the user's past feedback entries as swipeable rows showing the question text, a type label
 * or product name, and the submission time. Taps on the delete button and on the content go to the
 * listener from setOnSwipeMenuClickListener, with the item and its position. That listener has to
 * be set before the first tap.
 */
package com.calsalio.slznapp.ui.adapter.my;

import android.content.Context;
import android.view.View;

import com.calsalio.appliances.common.callback.ISwipeMenuClickListener;
import com.calsalio.appliances.common.utils.DateUtil;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginbizsdk.manager.HetUserManager;
import com.calsalio.recyclerview.recycler.HelpRecyclerViewDragAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;
import com.calsalio.recyclerview.swipemenu.SwipeMenuLayout;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.model.my.helpfeedback.FeedbackBean;

import java.util.Date;

/**
 * 反馈记录
 */

public class FeedbackRecordAdapter extends HelpRecyclerViewDragAdapter<FeedbackBean> {
    private String content = null;
    private HetUserInfoBean userInfo;
    private ISwipeMenuClickListener listener;
    private Context context;
    public FeedbackRecordAdapter(Context context) {
        super(context, R.layout.item_feedback_record);
        this.context = context;
        userInfo = HetUserManager.getInstance().getUserInfo();
    }
    public void setOnSwipeMenuClickListener(ISwipeMenuClickListener listener) {
        this.listener = listener;
    }
    @Override
    protected void HelperBindData(HelperRecyclerViewHolder viewHolder, int position, FeedbackBean item) {
        bindFeedback(viewHolder, position, item);
    }

    protected void bindFeedback(HelperRecyclerViewHolder viewHolder, int position, final FeedbackBean item) {
        ((SwipeMenuLayout) viewHolder.itemView).setSwipeEnable(true);

        content = item.getContent();
        String text = content;
        // Square brackets in the content are swapped before display, e.g. "a[b]" is shown as
        // "a%b#".
        if (text.contains("[")) {
            text = text.replace("[", "%");
        }
        if (text.contains("]")) {
            text = text.replace("]", "#");
        }
        viewHolder.setText(R.id.question, text);
        // Feedback types map to labels by position: type 1 uses index 0, and types 3 to 5 use
        // indexes 2 to 4, so the type must lie from 1 to 5. The last label is padded with five
        // leading spaces.
        String[] typeNames = new String[]{context.getString(R.string.suggestion_desc), context.getString(R.string.hardware_device), context.getString(R.string.network_rel), context.getString(R.string.suggestion_), "     " + context.getString(R.string.others)};
        int selectedFeedbackType = item.getFeedbackType();
        // Type 2 shows the related product's name instead of a label, or an empty string when no
        // product is attached.
        if (selectedFeedbackType == 2) {
            if (item.getProduct() != null) {
                viewHolder.setText(R.id.name, item.getProduct().getProductName());
            } else {
                viewHolder.setText(R.id.name, "");
            }
        } else {
            viewHolder.setText(R.id.name, typeNames[selectedFeedbackType - 1]);
        }
        // feedbackTime is read as epoch milliseconds. Formatting and parsing it with the same
        // minute pattern drops the seconds, then DateUtil.getLocalDate adjusts the date before it
        // is formatted once more.
        viewHolder.setText(R.id.time, DateUtil.format(DateUtil.getLocalDate(DateUtil.parse(DateUtil.format(new Date(item.getFeedbackTime()), "yyyy-MM-dd HH:mm"), "yyyy-MM-dd HH:mm")), "yyyy-MM-dd HH:mm"));

        // The position captured here is the one at bind time, not the row's current position.
        viewHolder.setOnClickListener(R.id.btDelete, v -> onDeleteClicked(item, position, v));
        viewHolder.setOnClickListener(R.id.smContentView, v -> onItemClicked(item, position, v));

    }

    private void onDeleteClicked(FeedbackBean item, int position, View v) {
        listener.onDeleteBtnCilck(item, position);
    }
    private void onItemClicked(FeedbackBean item, int position, View v) {

        listener.onItemClick(v, item, position);
    }

}
