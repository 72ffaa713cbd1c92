/*
 * Binds operational messages into swipeable rows with an optional picture, a translated title cut
 * to 16, a plain-text summary and the creation time. The delete button forwards the bean and bound
 * position to the listener set through setDeleteListener. MsgSysAdapter stores a listener of this
 * same type, so one implementation can serve both adapters.
 */
package com.calsalio.message.sdk.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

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
 * 消息运营类型
 *
 */
public class MsgOperateAdapter extends HelpRecyclerViewDragAdapter<MessageBean> {

    /**
     * Read at click time by the delete button handler.
     */
    private OperateDeleteListener deleteListener;

    public MsgOperateAdapter(Context context) {
        super(context, R.layout.het_message_item_operate_msg);
    }

    @Override
    protected void HelperBindData(HelperRecyclerViewHolder holder, final int position, final MessageBean bean) {
        ((SwipeMenuLayout) holder.itemView).setSwipeEnable(true); //侧滑显示删除按钮
        SimpleDraweeView draweeView = (SimpleDraweeView) holder.getView(R.id.iv_icon);
        // Only a non-empty pictureUrl is parsed and loaded.
        if (!TextUtils.isEmpty(bean.getPictureUrl())) {
            draweeView.setImageURI(Uri.parse(bean.getPictureUrl()));
        } else {
            // Clearing with a null Uri keeps a recycled row from showing the previous item's
            // picture. The cast selects the Uri overload of setImageURI rather than the String
            // one.
            draweeView.setImageURI((Uri) null);
        }

        String title = HetMsgTransManager.getInstance().translate(bean.getTitle());
        holder.setText(R.id.tv_title, MessageUtils.truncate(title,16))
                .setOnClickListener(R.id.btDelete, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteListener.onDelete(bean, position);
                    }
                });
        TextView tv_description = (TextView) holder.getView(R.id.tv_description);
        // The summary is treated as HTML: fromHtml parses the markup and toString drops the
        // styling, so "<b>Sale</b>" is shown as "Sale".
        if (!TextUtils.isEmpty(bean.getSummary())) {
            tv_description.setText(Html.fromHtml(bean.getSummary()).toString());
        } else {
            // Empty text is set explicitly so a reused row does not keep the prior summary.
            tv_description.setText("");
        }

        // createTime is parsed as epoch milliseconds. The try falls back to the current time if
        // formatTime throws.
        Date date = new Date(Long.valueOf(bean.getCreateTime()));
        try {
            holder.setText(R.id.tv_createtime, MessageUtils.formatTime(mContext, date));
        } catch (Exception e) {
            holder.setText(R.id.tv_createtime, MessageUtils.formatTime(mContext, new Date(System.currentTimeMillis())));
        }
    }

    public void setDeleteListener(OperateDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    public interface OperateDeleteListener{
        void onDelete(MessageBean bean, int position);
    }
}
