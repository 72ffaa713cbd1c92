/*
 * Binds system-message rows using two layouts, chosen per item by checkLayout from the readonly
 * flag: 0 for plain system messages and 1 for operational ones. Both kinds show a translated title
 * cut to 20 and the formatted time. System messages show the full translated content. Operational
 * ones show content cut to 10 plus an action label read from shared preferences. Every row's
 * delete button forwards the bean and bound position to a listener of MsgOperateAdapter's type.
 */
package com.calsalio.message.sdk.ui.adapter;

import android.content.Context;
import android.view.View;

import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.basic.utils.StringUtils;
import com.calsalio.message.sdk.R;
import com.calsalio.message.sdk.bean.MessageBean;
import com.calsalio.message.sdk.language.HetMsgTransManager;
import com.calsalio.message.sdk.utils.MessageUtils;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;

import java.util.Date;

/**
 * 消息中心
 *
 */
public class MsgSysAdapter extends HelperRecyclerViewAdapter<MessageBean> {

    /**
     * Typed as MsgOperateAdapter's listener, so the same implementation can be set on both
     * adapters. It is read at click time.
     */
    private MsgOperateAdapter.OperateDeleteListener deleteListener;

    public MsgSysAdapter(Context context) {
        // Two item layouts are registered, and checkLayout returns the readonly value to choose
        // between them.
        super(context, R.layout.het_message_item_message_sys_check, R.layout.het_message_item_message_sys_operation);
    }

    @Override
    protected void HelperBindData(HelperRecyclerViewHolder holder, final int position, final MessageBean bean) {
        String title = HetMsgTransManager.getInstance().translate(bean.getTitle());
        String content = HetMsgTransManager.getInstance().translate(bean.getDescription());
        // Translation happens before truncation, so the limit of 20 applies to the translated
        // title.
        String translate_title = MessageUtils.truncate(title, 20);
        // createTime is parsed once as epoch milliseconds before the switch and shared by both
        // cases. The try blocks inside cover only formatting.
        Date date = new Date(Long.valueOf(bean.getCreateTime()));

        // Readonly values other than 0 and 1 set no text, but the delete handler below is still
        // attached.
        switch (bean.getReadonly()) {
            case 0: {//系统消息
                holder.setText(R.id.tv_title, translate_title);
                try {
                    holder.setText(R.id.tv_datatime, MessageUtils.formatTime(mContext, date));
                } catch (Exception e) {
                    holder.setText(R.id.tv_datatime, MessageUtils.formatTime(mContext, new Date(System.currentTimeMillis())));
                }
                holder.setText(R.id.tv_content, content);
                break;
            }
            case 1: {//运营消息

                holder.setText(R.id.tv_title, translate_title);
                try {
                    holder.setText(R.id.tv_datatime, MessageUtils.formatTime(mContext, date));
                } catch (Exception e) {
                    holder.setText(R.id.tv_datatime, MessageUtils.formatTime(mContext, new Date(System.currentTimeMillis())));
                }
                // Operational content is cut to 10, while system content in case 0 is shown
                // untruncated.
                holder.setText(R.id.tv_content, MessageUtils.truncate(content, 10));
                // The label comes from preferences under "sys_msg_operation_text". When it is
                // blank, tv_operation is left unchanged.
                if (!StringUtils.isBlank(SharePreferencesUtil.getString(mContext, "sys_msg_operation_text"))) {
                    holder.setText(R.id.tv_operation, SharePreferencesUtil.getString(mContext, "sys_msg_operation_text"));
                }
                break;
            }
        }

        holder.setOnClickListener(R.id.btDelete, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the bean and the position captured when this row was bound.
                deleteListener.onDelete(bean, position);
            }
        });

    }


    @Override
    public int checkLayout(MessageBean bean, int position) {
        // Returns the readonly flag itself, the same 0 or 1 that the bind switch branches on.
        return bean.getReadonly();
    }

    public void setDeleteListener(MsgOperateAdapter.OperateDeleteListener deleteListener){
        this.deleteListener = deleteListener;
    }

    public interface SysDeleteListener{
        void onDelete(MessageBean bean, int position);
    }
}
