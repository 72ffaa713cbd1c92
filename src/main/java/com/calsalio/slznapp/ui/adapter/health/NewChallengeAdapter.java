/*
 * Binds challenge cards, each with a title, description, background, points line, phase label,
 * join button and status badge, all chosen from the challenge status and the user's join status.
 * formatPointPool builds the points text, or formatSharedPoints once the challenge status is 4;
 * both enlarge the number with a size span. Join taps go through onJoinClick to the
 * OnClickJoinListener set by setJoinListener. Visibility is set per case rather than reset up
 * front, so combinations a case does not handle keep whatever the recycled view showed.
 */
package com.calsalio.slznapp.ui.adapter.health;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.basic.utils.DensityUtils;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.model.health.NewChallengeModelBean;

import java.util.Locale;

/**
 * 新挑战列表adapter
 */

public class NewChallengeAdapter extends HelperRecyclerViewAdapter {

    private OnClickJoinListener listener;

    public NewChallengeAdapter(Context context) {
        super(context, R.layout.item_new_challenge);
    }

    @Override
    protected void HelperBindData(HelperRecyclerViewHolder holder, int position, Object o) {
        bindItem(holder, position, (NewChallengeModelBean) o);
    }

    protected void bindItem(HelperRecyclerViewHolder holder, int position, NewChallengeModelBean item) {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        // Every card gets a 12dp bottom gap and a 12dp top gap, except that the first takes a 20dp
        // top and the last a 20dp bottom. With one item only the first branch runs, so that card
        // gets a 20dp top and a 12dp bottom.
        lp.bottomMargin = DensityUtils.dip2px(mContext, 12);
        if (position == 0) {
            lp.topMargin = DensityUtils.dip2px(mContext, 20);
        } else if (position == getItemCount() - 1) {
            lp.topMargin = DensityUtils.dip2px(mContext, 12);
            lp.bottomMargin = DensityUtils.dip2px(mContext, 20);
        } else {
            lp.topMargin = DensityUtils.dip2px(mContext, 12);
        }
        holder.itemView.setLayoutParams(lp);

        holder.setText(R.id.tv_title, item.getChallengeName());
        holder.setText(R.id.tv_desc, item.getDescripe());

        SimpleDraweeView sdvBg = holder.getView(R.id.sdv_bg);
        sdvBg.setImageURI(item.getHomeIcon());

        TextView tvPool = holder.getView(R.id.tv_point);
        tvPool.setText(formatPointPool(item.getPointPool()));

        // Phase 0 reads "首期", and any other phase n shows n + 1, so phase 1 gives "2期".
        holder.setText(R.id.tv_phase, item.getPhase() == 0 ? "首期" : String.format(Locale.getDefault(), "%d期", item.getPhase() + 1));

        // The handler captures the position from this bind and is attached even when the button is
        // then hidden.
        holder.setOnClickListener(R.id.btn_join, v -> {
            onJoinClick(position, item, v);
        });

        TextView userStatus = holder.getView(R.id.tv_status);

        switch (item.getChallengeStatus()) {
            case 1:   //报名中
                // Join status 0 shows only the join button, while 1 hides it and shows the joined
                // badge with the countdown. Other join values leave visibility as the recycled
                // view had it.
                switch (item.getJoinStatus()) {
                    case 0:
                        holder.setVisible(R.id.tv_status, false);
                        holder.setVisible(R.id.btn_join, true);
                        holder.setVisible(R.id.tv_time_tip, false);
                        break;
                    case 1:
                        holder.setVisible(R.id.tv_status, true);
                        holder.setVisible(R.id.btn_join, false);
                        holder.setVisible(R.id.tv_time_tip, true);
                        holder.setText(R.id.tv_time_tip, formatCountDown(item.getCountDown()));

                        userStatus.setBackgroundResource(R.drawable.bg_challenge_user_status);
                        holder.setText(R.id.tv_status, mContext.getString(R.string.has_join));
                        break;
                }
                break;
            case 2:   //即将开始
                // The button is hidden and the tip shows the sign_up_end text for every join
                // status; only join status 1 adds the joined badge.
                holder.setVisible(R.id.btn_join, false);
                holder.setVisible(R.id.tv_time_tip, true);
                holder.setText(R.id.tv_time_tip, mContext.getString(R.string.sign_up_end));
                switch (item.getJoinStatus()) {
                    case 0:

                        holder.setVisible(R.id.tv_status, false);
                        break;
                    case 1:
                        holder.setVisible(R.id.tv_status, true);
                        userStatus.setBackgroundResource(R.drawable.bg_challenge_user_status);
                        holder.setText(R.id.tv_status, mContext.getString(R.string.has_join));
                        break;
                }
                break;
            case 3:    //挑战中
                holder.setVisible(R.id.btn_join, false);
                holder.setVisible(R.id.tv_status, true);
                holder.setVisible(R.id.tv_time_tip, true);
                // Users with join status 0 see the sign_up_end text; any other join value shows
                // day progress, so continuity 3 with cycle 21 reads "挑战第3/21天".
                if (item.getJoinStatus() == 0) {
                    holder.setText(R.id.tv_time_tip, mContext.getString(R.string.sign_up_end));
                } else {
                    holder.setText(R.id.tv_time_tip, "挑战第" + item.getContinuity() + "/" + item.getCycle() + "天");
                }

                // The badge was made visible above and is hidden again only when the join status
                // is not 1, 2 or 3.
                if (item.getJoinStatus() == 2) { //挑战成功
                    userStatus.setBackgroundResource(R.drawable.bg_challenge_user_status_success);
                    holder.setText(R.id.tv_status, mContext.getString(R.string.challenge_success));
                } else if (item.getJoinStatus() == 3) {   //挑战失败
                    userStatus.setBackgroundResource(R.drawable.bg_challenge_user_status_failure);
                    holder.setText(R.id.tv_status, mContext.getString(R.string.challenge_failure));
                } else if (item.getJoinStatus() == 1) {   //已加入挑战
                    userStatus.setBackgroundResource(R.drawable.bg_challenge_user_status);
                    holder.setText(R.id.tv_status, mContext.getString(R.string.challenging));
                } else {
                    holder.setVisible(R.id.tv_status, false);
                }
                break;
            case 4:  //已结束
                // Replaces the pool text set before the switch with the shared-points form.
                tvPool.setText(formatSharedPoints(item.getPointPool()));
                holder.setVisible(R.id.btn_join, false);
                holder.setVisible(R.id.tv_time_tip, true);
                holder.setText(R.id.tv_time_tip, mContext.getString(R.string.challenge_finish));

                if (item.getJoinStatus() == 2) { //挑战成功
                    holder.setVisible(R.id.tv_status, true);
                    userStatus.setBackgroundResource(R.drawable.bg_challenge_user_status_success);
                    holder.setText(R.id.tv_status, mContext.getString(R.string.challenge_success));
                } else if (item.getJoinStatus() == 3) {   //挑战失败
                    holder.setVisible(R.id.tv_status, true);
                    userStatus.setBackgroundResource(R.drawable.bg_challenge_user_status_failure);
                    holder.setText(R.id.tv_status, mContext.getString(R.string.challenge_failure));
                } else {
                    holder.setVisible(R.id.tv_status, false);
                }
                break;
        }
    }

    private void onJoinClick(int position, NewChallengeModelBean item, View v) {
        // Taps are ignored until a listener is set.
        if (listener != null) {
            listener.onClickJoin(position, item);
        }
    }

    /**
     * The span starts at index 5 and covers as many characters as the number has, so it lands
     * exactly on the number only when the point_pool label is three characters long before the two
     * spaces. The size is 16 in dip units because the second argument is true.
     */
    private SpannableString formatPointPool(int num) {
        String text = mContext.getString(R.string.point_pool) + "  " + num;
        SpannableString ss = new SpannableString(text);
        AbsoluteSizeSpan size = new AbsoluteSizeSpan(16, true);
        ss.setSpan(size, 5, String.valueOf(num).length() + 5, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return ss;
    }

    private SpannableString formatSharedPoints(int num) {
        // "已瓜分" is three characters and two spaces follow, so the number starts at index 5; for
        // 1200 the span covers indices 5 to 9, and the trailing label keeps its normal size.
        String text = "已瓜分" + "  " + num + "  " + "积分";
        SpannableString ss = new SpannableString(text);
        AbsoluteSizeSpan size = new AbsoluteSizeSpan(16, true);
        ss.setSpan(size, 5, String.valueOf(num).length() + 5, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return ss;
    }

    private String formatCountDown(int days) {
        // A value of 7 yields "挑战倒计时 7天"; the count is shown as given, including zero or negative
        // values.
        return "挑战倒计时" + " " + days + "天";
    }

    public void setJoinListener(OnClickJoinListener joinListener) {
        listener = joinListener;
    }

    public interface OnClickJoinListener {
        void onClickJoin(int position, NewChallengeModelBean item);
    }
}
