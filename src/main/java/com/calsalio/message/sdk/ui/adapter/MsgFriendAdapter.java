/*
 * Binds friend-request messages into swipeable rows with a translated title and description, icon,
 * creation time and an accept control. The delete button forwards the bound bean and position to
 * the listener set through setDeleteListener. For pending requests, the accept button forwards
 * them to the one set through setAcceptListener. The readonly flag decides whether the accept
 * control appears at all, and status decides its text and enabled state.
 */
package com.calsalio.message.sdk.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.message.sdk.R;
import com.calsalio.message.sdk.bean.MessageBean;
import com.calsalio.message.sdk.language.HetMsgTransManager;
import com.calsalio.message.sdk.utils.MessageUtils;
import com.calsalio.recyclerview.recycler.HelpRecyclerViewDragAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;
import com.calsalio.recyclerview.swipemenu.SwipeMenuLayout;

import java.util.Date;

/**
 * 好友添加消息类型
 *
 */
public class MsgFriendAdapter extends HelpRecyclerViewDragAdapter<MessageBean> {

    /**
     * Called when a pending request's accept button is tapped. The field is read at click time.
     */
    private FriendAcceptListener acceptListener;
    private FriendDeleteListener deleteListener;

    public MsgFriendAdapter(Context context) {
        super(context, R.layout.het_message_item_message_friend);
    }

    @Override
    protected void HelperBindData(HelperRecyclerViewHolder holder, final int position, final MessageBean bean) {
        ((SwipeMenuLayout) holder.itemView).setSwipeEnable(true); //侧滑显示删除按钮
        String title = HetMsgTransManager.getInstance().translate(bean.getTitle());
        String des = HetMsgTransManager.getInstance().translate(bean.getDescription());
        // The title is cut to 16 and the description to 14, both after translation.
        holder.setText(R.id.tv_title, MessageUtils.truncate(title, 16))
                .setText(R.id.tv_description, MessageUtils.truncate(des, 14))
                .setOnClickListener(R.id.btDelete, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteListener.onDelete(bean, position);
                    }
                });

        SimpleDraweeView simpleDraweeView = (SimpleDraweeView) holder.getView(R.id.sv_msg_item);
        simpleDraweeView.setImageURI(Uri.parse(bean.getIcon()));

        // createTime is read as epoch milliseconds. The try covers only formatting, and if
        // formatTime throws, the current time is shown instead.
        Date date = new Date(Long.valueOf(bean.getCreateTime()));
        try {
            holder.setText(R.id.tv_createtime, MessageUtils.formatTime(mContext, date));
        } catch (Exception e) {
            holder.setText(R.id.tv_createtime, MessageUtils.formatTime(mContext, new Date(System.currentTimeMillis())));
        }

        // A readonly value of 0 hides the accept control, and any other value shows it.
        if (bean.getReadonly() == 0) { //隐藏按钮
            holder.setVisible(R.id.tv_accept, false);
        } else {
            int viewId = R.id.tv_accept;
            holder.setVisible(viewId,true);

            // Status 1 enables the button, labels it accept and attaches the handler that forwards
            // the bean and bound position.
            if (bean.getStatus() == 1) { //未接受
                holder.getView(viewId).setEnabled(true);
                holder.setText(viewId, mContext.getString(R.string.common_msg_accept))
                        .setOnClickListener(viewId, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                acceptListener.onAccept(bean, position);
                            }
                        });
            } else if (bean.getStatus() == 2) { //已接受
                // Status 2 disables the button and shows the already-accepted label. A disabled
                // view does not deliver clicks, so a handler left from an earlier bind of this
                // view is not triggered.
                holder.getView(viewId).setEnabled(false);
                holder.setText(viewId, mContext.getString(R.string.common_msg_already_accept));
            }
        }

    }

    public void setDeleteListener(FriendDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    public void setAcceptListener(FriendAcceptListener acceptListener) {
        this.acceptListener = acceptListener;
    }

    public interface FriendDeleteListener{
        void onDelete(MessageBean bean, int position);
    }

    public interface FriendAcceptListener{
        void onAccept(MessageBean bean, int position);
    }
}
