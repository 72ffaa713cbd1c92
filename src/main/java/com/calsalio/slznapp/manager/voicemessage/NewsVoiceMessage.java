/*
 * Shows a news reply as HTML: the content text followed by a highlighted open-link label. A tap on
 * the content view opens the news detail screen. Because bindClickListener is overridden, a tap
 * opens the article instead of calling the listener's onMessageClick; long-press and touch
 * handling come from the base class.
 */
package com.calsalio.slznapp.manager.voicemessage;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.calsalio.log.Logc;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.ui.activity.common.NewsDetailActivity;
import com.calsalio.slznapp.model.db.VoiceRobotBean;
import com.calsalio.slznapp.model.db.VoiceRobotNewsBean;
import com.calsalio.slznapp.ui.adapter.my.VoiceRobotAdapter;

import java.util.List;

public class NewsVoiceMessage extends BaseVoiceMessage
{

    public NewsVoiceMessage(HelperRecyclerViewHolder viewHolder, VoiceRobotBean voiceRobotBean, Context context) {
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
    protected void bindClickListener(int position, VoiceRobotAdapter.OnItemClickListener listener) {
        View contentView = getContentView();
        if (contentView == null) {
            Logc.info("mainContentView is null");
            return;
        }

        contentView.setOnClickListener(this::openNews);
    }

    /**
     * Only the first news entry is opened, and its id is turned into a string for
     * NewsDetailActivity.start. The list must therefore hold at least one entry when the user
     * taps.
     */
    private void openNews(View v) {
        List<VoiceRobotNewsBean> news = voiceRobotBean.getContent().getNews();
        int position = 0;
        NewsDetailActivity.start(context, String.valueOf(news.get(position).getNewsId()));
    }

    @Override
    public View getContentView() {
        if (viewHolder == null) {
            return null;
        }

        return viewHolder.getView(R.id.rl_item_voice_robot_content);
    }
}
