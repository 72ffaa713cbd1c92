/*
 * Shows a message the user sent, in a bubble with the user's avatar and a status icon driven by
 * the bean's ask status. While sending, a spinning loading icon appears with no tap action. A
 * failed message shows an error icon; tapping it opens a one-button retry dialog, and confirming
 * calls the listener's onMessageLongClick with this message. The dialog is built once per wrapper
 * and reused.
 */
package com.calsalio.slznapp.manager.voicemessage;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.calsalio.basic.utils.StringUtils;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.model.db.VoiceRobotBean;
import com.calsalio.slznapp.ui.adapter.my.VoiceRobotAdapter;
import com.calsalio.slznapp.utils.AnimHelper;
import com.calsalio.ui.sdk.BaseAbstractDialog;
import com.calsalio.ui.sdk.CommonDialog;

import java.util.List;

public class UserVoiceMessage extends BaseVoiceMessage
{

    /**
     * Built lazily by initDialog on the first retry tap, then kept for later taps.
     */
    private CommonDialog dialog;

    public UserVoiceMessage(HelperRecyclerViewHolder viewHolder, VoiceRobotBean voiceRobotBean, Context context) {
        super(viewHolder, voiceRobotBean, context);
    }

    @Override
    public void bind(int position, List<VoiceRobotBean> beanList, String headerImg, VoiceRobotAdapter.OnItemClickListener listener) {
        super.bind(position, beanList, headerImg, listener);

        loadHeadImage(headerImg);

        viewHolder.setText(R.id.tv_item_voice_robot_text, voiceRobotBean.getContent().getText());

        ImageView ivInfo = (ImageView) viewHolder.getView(R.id.iv_item_voice_robot_info);
        // Cleared first so a recycled holder does not keep spinning from an earlier sending state.
        ivInfo.clearAnimation();
        switch (voiceRobotBean.getAskStatus()) {
            case 4097: // sending
                ivInfo.setVisibility(View.VISIBLE);
                ivInfo.setBackgroundResource(R.mipmap.ic_voice_loading);
                AnimHelper.startRotation(ivInfo, 0, 360, 500);
                // The listener is removed so a recycled icon does not keep the retry action from a
                // failed message.
                ivInfo.setOnClickListener(null);
                break;
            case 4099: // failed
                ivInfo.setVisibility(View.VISIBLE);
                ivInfo.setBackgroundResource(R.mipmap.ic_voice_error);
                ivInfo.setOnClickListener(v -> handleClick(listener, v));
                break;
            default:
                ivInfo.setVisibility(View.GONE);
                ivInfo.setOnClickListener(null);
                break;
        }
    }

    private void handleClick(VoiceRobotAdapter.OnItemClickListener listener, View v) {
        showRetryDialog(listener);
    }

    @Override
    public boolean isBubbleStyle() {
        return true;
    }

    /**
     * 加载更改用户头像
     */
    protected void loadHeadImage(String headerImg) {
        // When StringUtils.isNull reports the URL as missing, the head image view is left as it
        // already was.
        if (!StringUtils.isNull(headerImg)) {
            viewHolder.setImageUrl(R.id.iv_item_voice_robot_head, headerImg);
        }
    }

    @Override
    public View getContentView() {
        if (viewHolder == null) {
            return null;
        }

        return viewHolder.getView(R.id.tv_item_voice_robot_text);
    }

    private void showRetryDialog(final VoiceRobotAdapter.OnItemClickListener listener) {

        if (dialog == null){
            initDialog();
        }

        // The callback is replaced on every tap, so confirming uses the listener from the latest
        // bind.
        dialog.setCommonDialogCallBack(new BaseAbstractDialog.CommonDialogCallBack() {
            @Override
            public void onConfirmClick(String... msg) {
                listener.onMessageLongClick(UserVoiceMessage.this);
            }

            @Override
            public void onCancelClick() {

            }
        });
        dialog.show();
    }

    private void initDialog(){
        dialog = new CommonDialog(context);
        // A message-only dialog with one confirm button, using the retry texts.
        dialog.setDialogType(CommonDialog.DialogType.OnlyMes);
        dialog.setMessage(context.getString(R.string.voice_retry));
        dialog.setConfirmText(context.getString(R.string.voice_retry_confirm));
        dialog.setButtonCount(1);
    }
}
