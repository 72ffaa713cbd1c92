/*
 * Shows a plain robot text reply in a bubble. The text view itself is the content view, so clicks,
 * long presses and selection attach directly to it.
 */
package com.calsalio.slznapp.manager.voicemessage;

import android.content.Context;
import android.view.View;

import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.model.db.VoiceRobotBean;
import com.calsalio.slznapp.ui.adapter.my.VoiceRobotAdapter;

import java.util.List;

public class TextVoiceMessage extends BaseVoiceMessage
{

    public TextVoiceMessage(HelperRecyclerViewHolder viewHolder, VoiceRobotBean voiceRobotBean, Context context) {
        super(viewHolder, voiceRobotBean, context);
    }

    @Override
    public void bind(int position, List<VoiceRobotBean> beanList, String headerImg, VoiceRobotAdapter.OnItemClickListener listener) {
        super.bind(position, beanList, headerImg, listener);

        // getContent() must be non-null here, since its text is read directly.
        viewHolder.setText(R.id.tv_item_voice_robot_text, voiceRobotBean.getContent().getText());
    }

    @Override
    public View getContentView() {
        if (viewHolder == null) {
            return null;
        }

        return viewHolder.getView(R.id.tv_item_voice_robot_text);
    }

    @Override
    public boolean isBubbleStyle() {
        return true;
    }
}
