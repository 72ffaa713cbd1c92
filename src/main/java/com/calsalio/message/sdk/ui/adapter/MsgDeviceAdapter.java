/*
 * Binds device-control invitation messages into swipeable rows. Each bind enables the swipe menu
 * and shows the translated title, passed through MessageUtils.truncate with 8 and followed by a
 * fixed invite-control suffix. It also loads the icon and wires the delete button to the listener
 * set through setDeleteListener.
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
 * 设备消息类型
 *
 */
public class MsgDeviceAdapter extends HelpRecyclerViewDragAdapter<MessageBean> {

    /**
     * Receives delete taps. The click handler reads this field when tapped, not at bind time, so a
     * listener set after rows are bound still gets the calls.
     */
    private DeviceDeleteListener deleteListener;

    public MsgDeviceAdapter(Context context) {
        // Every row inflates this one layout, and the cast of itemView to SwipeMenuLayout in the
        // bind relies on its root being that view.
        super(context, R.layout.het_message_item_message_device);
    }

    @Override
    protected void HelperBindData(HelperRecyclerViewHolder holder, final int position, final MessageBean bean) {
        ((SwipeMenuLayout) holder.itemView).setSwipeEnable(true); //侧滑显示删除按钮
        // The title is translated before truncation, so the limit of 8 applies to the translated
        // text. The appended suffix comes from string resources.
        String title = HetMsgTransManager.getInstance().translate(bean.getTitle());
        holder.setText(R.id.tv_title, MessageUtils.truncate(title, 8) + mContext.getString(R.string.common_msg_invite_control_device))
                .setOnClickListener(R.id.btDelete, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // bean and position are the values captured when this row was bound. A
                        // reused view gets a new handler on its next bind.
                        deleteListener.onDelete(bean, position);
                    }
                });
        SimpleDraweeView simpleDraweeView = (SimpleDraweeView) holder.getView(R.id.sv_msg_item);
        // The icon string is parsed and handed to the Fresco view as given.
        simpleDraweeView.setImageURI(Uri.parse(bean.getIcon()));
    }

    public void setDeleteListener(DeviceDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    public interface DeviceDeleteListener{
        void onDelete(MessageBean bean, int position);
    }
}
