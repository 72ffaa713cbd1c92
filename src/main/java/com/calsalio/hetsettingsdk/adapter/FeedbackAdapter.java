/*
 * Binds feedback entries to swipeable rows built from item_feedback, showing the content, a
 * category label, a formatted time and an unread dot. Delete taps go back to the screen through
 * the listener set with setDeleteListener.
 */
package com.calsalio.hetsettingsdk.adapter;

import android.content.Context;
import android.view.View;

import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginbizsdk.manager.HetUserManager;
import com.calsalio.hetsettingsdk.R;
import com.calsalio.hetsettingsdk.bean.FeedbackBean;
import com.calsalio.hetsettingsdk.constant.DateUtil;
import com.calsalio.recyclerview.recycler.HelpRecyclerViewDragAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;
import com.calsalio.recyclerview.swipemenu.SwipeMenuLayout;

import java.util.Date;

/**
 * 意见反馈列表适配器
 */

public class FeedbackAdapter extends HelpRecyclerViewDragAdapter<FeedbackBean> {
    private HetUserInfoBean userInfo;
    private Context context;
    private DeleteClickListener deleteListener;

    /**
     * The current user is read once, when the adapter is created.
     */
    public FeedbackAdapter(Context context) {
        super(context, R.layout.item_feedback);
        this.context = context;
        HetUserManager userManager = HetUserManager.getInstance();
        userInfo = userManager.getUserInfo();
    }

    @Override
    protected void HelperBindData(final HelperRecyclerViewHolder viewHolder, final int position, final FeedbackBean bean) {
        ((SwipeMenuLayout) viewHolder.itemView).setSwipeEnable(true);
        // The bean and position captured during this bind are passed to the listener. No listener
        // means the tap does nothing.
        viewHolder.setOnClickListener(R.id.btDelete, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deleteListener != null) {
                    deleteListener.onDeleteClick(bean, position);
                }
            }
        });
        viewHolder.setText(R.id.question, bean.getContent().trim());
        // The labels map to feedback types 1 to 6 in this order, so type n uses questionType[n -
        // 1]. Type 2 shows the product's name instead of its label.
        String[] questionType = new String[]{context.getString(R.string.common_setting_suggestion_desc),
                context.getString(R.string.common_setting_hardware_device),
                context.getString(R.string.common_setting_network_rel), context.getString(R.string.common_setting_suggestion_),
                context.getString(R.string.common_setting_others), context.getString(R.string.common_setting_take_photos)
        };
        int type = bean.getFeedbackType();
        if (type == 2) {
            if (bean.getProduct() != null) {
                viewHolder.setText(R.id.name, bean.getProduct().getProductName());
            }
        } else {
            // 未知类型显示为“其他”
            if (type <= 0 || type > questionType.length) {
                type = 5;
            }
            viewHolder.setText(R.id.name, questionType[type - 1]);
        }
        // The feedback time in milliseconds is formatted, passed through DateUtil.convertTime,
        // then parsed and formatted again, so the row always shows the "yyyy-MM-dd HH:mm" pattern.
        String time = DateUtil.convertTime(DateUtil.formatDate(new Date(bean.getFeedbackTime()), "yyyy-MM-dd HH:mm"), "yyyy-MM-dd HH:mm");
        time = DateUtil.formatDate(DateUtil.parseDate(time), "yyyy-MM-dd HH:mm");
        viewHolder.setText(R.id.time, time);
        // The unread dot shows only when readState is 1. Every other value hides it.
        viewHolder.setVisible(R.id.ivDot, bean.getReadState() == 1 ? true : false);

    }

    public void setDeleteListener(DeleteClickListener listener) {
        deleteListener = listener;
    }


    public interface DeleteClickListener {
        void onDeleteClick(FeedbackBean bean, int position);
    }
}
