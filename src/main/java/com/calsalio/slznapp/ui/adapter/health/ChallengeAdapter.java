/*
 * Binds ChallengeModelBean items into item_challenge cards with a background picture, name,
 * description and prize pool, plus a time label and status badge chosen by the challenge phase.
 * The three phase checks run one after another and do not exclude each other, so when several are
 * true the last one wins, and the in-progress check comes last. When none is true, the label and
 * badge keep whatever an earlier bind set.
 */
package com.calsalio.slznapp.ui.adapter.health;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.model.health.ChallengeModelBean;

public class ChallengeAdapter extends HelperRecyclerViewAdapter {
    public ChallengeAdapter(Context context) {
        super(context, R.layout.item_challenge);
    }

    protected void HelperBindData(HelperRecyclerViewHolder helperRecyclerViewHolder, int position, Object itemData) {
        this.bindChallenge(helperRecyclerViewHolder, position, (ChallengeModelBean)itemData);
    }

    protected void bindChallenge(HelperRecyclerViewHolder holder, int position, ChallengeModelBean bean) {
        SimpleDraweeView bg = (SimpleDraweeView)holder.getView(R.id.sdv_bg);
        bg.setImageURI(bean.getChallengeDetailPicture());
        holder.setText(R.id.tv_title, bean.getChallengeName());
        holder.setText(R.id.tv_content, bean.getChallengeDescription());
        holder.setText(R.id.tv_coin, String.format(this.mContext.getString(R.string.label_challenge_pool), bean.getChallengePool()));
        ImageView userStatus = (ImageView)holder.getView(R.id.iv_user_status);
        TextView tvTime = (TextView)holder.getView(R.id.tv_challenge_time);
        // Sign-up phase: the label reads enrolment, and the badge shows only if the user has
        // joined.
        if (bean.isSignTime()) {
            tvTime.setText(this.mContext.getString(R.string.enrolment));
            if (bean.hasJoin()) {
                userStatus.setVisibility(View.VISIBLE);
                userStatus.setImageResource(R.mipmap.ic_challeng_sign);
            } else {
                userStatus.setVisibility(View.GONE);
            }
        }

        // Finished phase: the done badge shows only if the user joined and signed on the last day.
        if (bean.isChallengeOver()) {
            tvTime.setText(this.mContext.getString(R.string.challenge_finish));
            if (bean.hasJoin() && bean.lastDayHasSign()) {
                userStatus.setVisibility(View.VISIBLE);
                userStatus.setImageResource(R.mipmap.ic_challenge_done);
            } else {
                userStatus.setVisibility(View.GONE);
            }
        }

        // In-progress phase: the badge is always shown with the remaining time, and its icon
        // depends on whether the user joined.
        if (bean.isChallenging()) {
            userStatus.setVisibility(View.VISIBLE);
            tvTime.setText(bean.calChallengeLeftTime());
            if (bean.hasJoin()) {
                userStatus.setImageResource(R.mipmap.ic_challenging_join);
            } else {
                userStatus.setImageResource(R.mipmap.ic_challenge_going);
            }
        }

    }
}
