/*
 * Binds message-center entries as swipeable rows with an icon, a shortened title, a plain-text
 * summary and a formatted creation time. Taps on the content and on delete go to the listener from
 * setOnSwipeMenuClickListener, with the item and its bind-time position. That listener must be set
 * before the first tap.
 */
package com.calsalio.slznapp.ui.adapter.my;

import android.content.Context;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.appliances.common.callback.ISwipeMenuClickListener;
import com.calsalio.message.sdk.bean.MessageBean;
import com.calsalio.message.sdk.utils.MessageUtils;
import com.calsalio.recyclerview.recycler.HelpRecyclerViewDragAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;
import com.calsalio.recyclerview.swipemenu.SwipeMenuLayout;
import com.calsalio.slznapp.R;

import java.util.Date;

public class OperateMsgAdapter extends HelpRecyclerViewDragAdapter<MessageBean>{

    private ISwipeMenuClickListener listener;

    public OperateMsgAdapter(Context context) {
        super(context, R.layout.item_operatemsg);
    }

    @Override
    protected void HelperBindData(HelperRecyclerViewHolder viewHolder, int position, MessageBean item) {
        bindMessage(viewHolder, position, item);
    }

    protected void bindMessage(HelperRecyclerViewHolder viewHolder, int position, final MessageBean item) {
        ((SwipeMenuLayout) viewHolder.itemView).setSwipeEnable(true);
        SimpleDraweeView ivIcon = viewHolder.getView(R.id.iv_icon);

        //图片地址为空时清除图片
        if (!TextUtils.isEmpty(item.getPictureUrl())) {
            ivIcon.setImageURI(Uri.parse(item.getPictureUrl()));
        } else {
            // An empty address clears the icon, so a recycled row does not keep the last message's
            // picture.
            ivIcon.setImageURI("");
        }

        // The title is cut by MessageUtils.truncate with a limit of 16.
        viewHolder.setText(R.id.tv_title, MessageUtils.truncate(item.getTitle(), 16));

        TextView tvDesc = viewHolder.getView(R.id.tv_description);
        if (!TextUtils.isEmpty(item.getSummary())) {
            // HTML in the summary is parsed and only its text is kept, e.g. "<b>Sale</b> today"
            // shows as "Sale today".
            tvDesc.setText(Html.fromHtml(item.getSummary()).toString());
        } else {
            tvDesc.setText("");
        }

        // getCreateTime is treated as epoch milliseconds; if formatting throws, the row shows the
        // current time instead of leaving the field blank.
        try {
            viewHolder.setText(R.id.tv_createtime, MessageUtils.formatTime(mContext, new Date(item.getCreateTime())));
        } catch (Exception e) {
            viewHolder.setText(R.id.tv_createtime, MessageUtils.formatTime(mContext, new Date(System.currentTimeMillis())));
        }

        viewHolder.setOnClickListener(R.id.smContentView, v -> onItemClicked(item, position, v));
        viewHolder.setOnClickListener(R.id.btDelete, v -> onDeleteClicked(item, position, v));

    }

    private void onItemClicked(MessageBean item, int position, View v) {
        listener.onItemClick(v, item, position);
    }

    private void onDeleteClicked(MessageBean item, int position,View v) {
        listener.onDeleteBtnCilck(item, position);
    }

    public void setOnSwipeMenuClickListener(ISwipeMenuClickListener listener) {
        this.listener = listener;
    }
}
