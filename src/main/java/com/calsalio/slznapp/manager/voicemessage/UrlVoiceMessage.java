/*
 * Shows a link reply as HTML text ending in a highlighted open-link label. A tap on the content
 * view opens the content's URL in CommonH5Activity. Overriding bindClickListener replaces the
 * listener's onMessageClick for taps, while long-press and touch callbacks still come from the
 * base class.
 */
package com.calsalio.slznapp.manager.voicemessage;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.calsalio.log.Logc;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.model.db.VoiceRobotBean;
import com.calsalio.slznapp.activity.CommonH5Activity;
import com.calsalio.slznapp.ui.adapter.my.VoiceRobotAdapter;

import java.util.List;

public class UrlVoiceMessage extends BaseVoiceMessage
{

    public UrlVoiceMessage(HelperRecyclerViewHolder viewHolder, VoiceRobotBean voiceRobotBean, Context context) {
        super(viewHolder, voiceRobotBean, context);
    }

    @Override
    public void bind(int position, List<VoiceRobotBean> beanList, String headerImg, VoiceRobotAdapter.OnItemClickListener listener) {
        super.bind(position, beanList, headerImg, listener);

        String text = voiceRobotBean.getContent().getText();
        TextView tvMsg = (TextView) viewHolder.getView(R.id.tv_item_voice_robot_text);
        // The content text goes through Html.fromHtml together with the label, so any markup
        // already in the text is interpreted too.
        text += "<font color='" + context.getResources().getColor(R.color.tab_text_color_press) + "'> " + context.getString(R.string.voice_robot_url_openurl) + "</font>";
        tvMsg.setText(Html.fromHtml(text));
    }

    @Override
    protected void bindClickListener(int position, final VoiceRobotAdapter.OnItemClickListener listener) {
        View contentView = getContentView();
        if (contentView == null) {
            Logc.info("mainContentView is null");
            return;
        }

        contentView.setOnClickListener(this::openUrl);
    }

    private void openUrl(View v) {
        // The URL is read from the current bean when the user taps, so replacing the bean after
        // bind changes which page opens.
        CommonH5Activity.start(context, voiceRobotBean.getContent().getUrl());
    }

    @Override
    public View getContentView() {
        if (viewHolder == null) {
            return null;
        }

        return viewHolder.getView(R.id.rl_item_voice_robot_content);
    }
}
