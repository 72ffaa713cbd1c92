/*
 * Binds one row per message type in the message center, using a plain adapter with no swipe menu.
 * Title and icon come from MessageUtils.getMessageTypeInfo with keys 1 and 2 when it returns
 * non-blank text for the type, and otherwise from the bean. The row then shows the translated
 * title, the translated description cut to 16, an unread badge and the formatted creation time.
 * The whole bind sits in a catch that logs, so a failing row keeps what was set before the
 * failure.
 */
package com.calsalio.message.sdk.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.basic.utils.StringUtils;
import com.calsalio.log.Logc;
import com.calsalio.message.sdk.R;
import com.calsalio.message.sdk.bean.MessageTypeBean;
import com.calsalio.message.sdk.language.HetMsgTransManager;
import com.calsalio.message.sdk.utils.MessageUtils;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;

import java.util.Date;

/**
 * 消息中心
 *
 */
public class MsgMainAdapter extends HelperRecyclerViewAdapter<MessageTypeBean> {

    public MsgMainAdapter(Context context) {
        super(context, R.layout.het_message_item_message_main);
    }

    @Override
    protected void HelperBindData(HelperRecyclerViewHolder holder, int position, MessageTypeBean bean) {
        try {
            // getMessageTypeInfo is called twice per field, once for the blank test and once for
            // the value. For example, a non-blank key-1 result replaces bean.getTitle().
            String title = StringUtils.isBlank(MessageUtils.getMessageTypeInfo(mContext,bean.getMessageType(),1)) ? bean.getTitle() : MessageUtils.getMessageTypeInfo(mContext,bean.getMessageType(),1);
            String icon = StringUtils.isBlank(MessageUtils.getMessageTypeInfo(mContext,bean.getMessageType(),2)) ? bean.getIcon() : MessageUtils.getMessageTypeInfo(mContext,bean.getMessageType(),2);
            // Translation runs on whichever title was chosen, so type-info text is translated too.
            String translate_title = HetMsgTransManager.getInstance().translate(title);
            String des = HetMsgTransManager.getInstance().translate(bean.getDescription());

            holder.setText(R.id.tv_title, translate_title);
            holder.setText(R.id.tv_description, MessageUtils.truncate(des,16));
            // An empty icon is never passed to Uri.parse, and the image view is left as it is.
            if (!TextUtils.isEmpty(icon)) { //网络icon过滤
                SimpleDraweeView simpleDraweeView = (SimpleDraweeView) holder.getView(R.id.sv_msg_item);
                simpleDraweeView.setImageURI(Uri.parse(icon));
            }
            // Counts of zero or below hide the badge. A positive count is shown as text, so 3
            // displays "3".
            if(bean.getUnreadCount() <= 0) { //未读
                holder.setVisible(R.id.tv_unread,false);
            } else {
                int viewId = R.id.tv_unread;
                holder.setVisible(viewId,true);
                holder.setText(viewId, bean.getUnreadCount() + "");
            }

            // createTime is parsed as epoch milliseconds. If formatTime throws, the current time
            // is shown.
            Date date = new Date(Long.valueOf(bean.getCreateTime()));
            try {
                holder.setText(R.id.tv_createtime, MessageUtils.formatTime(mContext, date));
            } catch (Exception e) {
                holder.setText(R.id.tv_createtime, MessageUtils.formatTime(mContext, new Date(System.currentTimeMillis())));
            }
        }catch(Exception e){
            Logc.error(e.getMessage());
            e.printStackTrace();
        }
    }

}
