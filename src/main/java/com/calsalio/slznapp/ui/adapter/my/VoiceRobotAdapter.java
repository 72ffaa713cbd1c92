/*
 * Shows the voice robot conversation as a multi-layout list. VoiceMessageFactory supplies both the
 * view type of each row and the object that binds it, so the layout ids passed in must match the
 * types the factory returns. Each bind hands that message object the position, the whole list, the
 * robot key and the click listener.
 */
package com.calsalio.slznapp.ui.adapter.my;

import android.content.Context;

import com.calsalio.recyclerview.recycler.HelperRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;
import com.calsalio.slznapp.manager.VoiceMessageFactory;
import com.calsalio.slznapp.manager.voicemessage.BaseVoiceMessage;
import com.calsalio.slznapp.model.db.VoiceRobotBean;
import com.calsalio.slznapp.model.db.VoiceRobotDeviceInfoBean;

import java.util.List;

/**
 * 语音机器人适配器
 */
public class VoiceRobotAdapter extends HelperRecyclerViewAdapter<VoiceRobotBean> {
    private String robotKey;
    private OnItemClickListener itemClickListener;

    public VoiceRobotAdapter(List<VoiceRobotBean> mList, String robotKey, Context context, int... layoutResIds) {
        super(mList, context, layoutResIds);
        this.robotKey = robotKey;
    }

    @Override
    protected void HelperBindData(HelperRecyclerViewHolder viewHolder, int position, VoiceRobotBean item) {
        bindVoiceMessage(viewHolder, position, item);
    }


    @Override
    public int checkLayout(VoiceRobotBean item, int position) {
        // Delegates to resolveLayout, which asks the factory for the item's view type.
        return resolveLayout(item, position);
    }

    protected void bindVoiceMessage(HelperRecyclerViewHolder viewHolder, int position, VoiceRobotBean item) {
        // A new message object is made on every bind, and it receives the full list rather than
        // only the item.
        BaseVoiceMessage battleMessage = VoiceMessageFactory.getInstance().createMessage(viewHolder, item, mContext);
        battleMessage.bind(position, mList, robotKey, itemClickListener);
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    public int resolveLayout(VoiceRobotBean item, int position) {
        return VoiceMessageFactory.getInstance().getItemViewType(item);
    }

    /**
     * @param listener 设置监听事件
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        // The listener stays null until this is called, and is passed as it stands to each message
        // on bind.
        this.itemClickListener = listener;
    }

    /**
     * 点击监听事件
     */
    public interface OnItemClickListener {

        void onMessageClick(BaseVoiceMessage message);

        void onMessageClickAt(BaseVoiceMessage message, int position);

        void onDeviceClick(BaseVoiceMessage message, VoiceRobotDeviceInfoBean deviceInfoBean);

        void onMessageLongClick(BaseVoiceMessage message);

        void onMessageDelete(BaseVoiceMessage message);
    }
}
