/*
 * Binds control-invitation messages into swipeable rows with a translated title cut to 10, a
 * translated description cut to 16 and an icon. Unlike the device, friend and operate adapters,
 * its single listener receives the tapped view and position rather than the bean, so the receiver
 * looks the item up by position itself.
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

/**
 * 邀请控制消息类型
 *
 */
public class MsgInvitationAdapter extends HelpRecyclerViewDragAdapter<MessageBean> {

    /**
     * Receives taps on the delete button. It is set through setActionListener and read at click
     * time.
     */
    private InvitationActionListener actionListener;

    public MsgInvitationAdapter(Context context) {
        super(context, R.layout.het_message_item_message_invitation);
    }

    @Override
    protected void HelperBindData(HelperRecyclerViewHolder holder, final int position, final MessageBean bean) {
        ((SwipeMenuLayout) holder.itemView).setSwipeEnable(true); //侧滑显示删除按钮
        String title = HetMsgTransManager.getInstance().translate(bean.getTitle());
        String des = HetMsgTransManager.getInstance().translate(bean.getDescription());
        holder.setText(R.id.tv_title, MessageUtils.truncate(title,10));   // 10个字符
        holder.setText(R.id.tv_description, MessageUtils.truncate(des,16));  //16个字符
        SimpleDraweeView simpleDraweeView = (SimpleDraweeView) holder.getView(R.id.sv_msg_item);
        simpleDraweeView.setImageURI(Uri.parse(bean.getIcon()));
        holder.setOnClickListener(R.id.btDelete, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the clicked delete button view and the position captured when this row
                // was bound.
                actionListener.onItemAction(v, position);
            }
        });
    }

    public void setActionListener(InvitationActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * The view argument lets one listener tell actions apart by view id. Only the delete button is
     * wired to it here.
     */
    public interface InvitationActionListener{
        void onItemAction(View view, int position);
    }
}
