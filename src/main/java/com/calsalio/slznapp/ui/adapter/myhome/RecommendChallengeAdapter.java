/*
 * Binds recommended-challenge cards in a horizontal list, applying edge-dependent margins. Each
 * card is filled with the name, description, point pool, cycle and background image from its
 * NewChallengeModelBean. A tap on a card's join button is forwarded to the listener set through
 * setJoinListener, when one is set.
 */
package com.calsalio.slznapp.ui.adapter.myhome;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.appliances.baseui.utils.DensityUtils;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.model.health.NewChallengeModelBean;

/**
 * 推荐挑战adapter
 */

public class RecommendChallengeAdapter extends HelperRecyclerViewAdapter<NewChallengeModelBean> {

    private int startMargin;
    private int endMargin;
    private int verticalMargin;
    private IRecommendChallengeJoinListener joinListener;

    @Override
    protected void HelperBindData(HelperRecyclerViewHolder viewHodler, int position, NewChallengeModelBean item) {
        bindChallengeItem(viewHodler, position, item);
    }

    public RecommendChallengeAdapter(Context context) {
        super(context, R.layout.item_home_challenge);
    }

    /**
     * Must be called before binding. left becomes the margin at the outer edges of the first and
     * last cards, right becomes the margin on each inner edge, and 4dp is used above and below.
     */
    public void setMarginDips(int left, int right) {
        startMargin = DensityUtils.dip2px(mContext, left);
        endMargin = DensityUtils.dip2px(mContext, right);
        verticalMargin = DensityUtils.dip2px(mContext, 4.0F);

    }

    protected void bindChallengeItem(HelperRecyclerViewHolder viewHolder, final int position, final NewChallengeModelBean challengeModel) {
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) viewHolder.itemView.getLayoutParams();

        // A list with a single item takes only this branch.
        if (position == 0) {//第一个场景（最左边）
            params.setMargins(startMargin, verticalMargin, endMargin, verticalMargin);
        } else if (position == getItemCount() - 1) {//最后一个卡片（最右边）
            params.setMargins(endMargin, verticalMargin, startMargin, verticalMargin);
        } else {//屁屁都不在的兄弟们（最可怜）
            params.setMargins(endMargin, verticalMargin, endMargin, verticalMargin);
        }
        viewHolder.itemView.setLayoutParams(params);

        // An empty name or description leaves that text view unchanged.
        if (!TextUtils.isEmpty(challengeModel.getChallengeName())) {
            viewHolder.setText(R.id.tv_challenge_name, challengeModel.getChallengeName());
        }

        if (!TextUtils.isEmpty(challengeModel.getDescripe())) {
            viewHolder.setText(R.id.tv_descripe, challengeModel.getDescripe());
        }

        // Appending "" never produces an empty string, so the point pool and cycle texts are
        // always set, even to "null" if a getter returns null.
        if (!TextUtils.isEmpty(challengeModel.getPointPool() + "")) {
            viewHolder.setText(R.id.tv_pointPool, challengeModel.getPointPool() + "");
        }
        if (!TextUtils.isEmpty(challengeModel.getCycle() + "")) {
            viewHolder.setText(R.id.tv_cycle, challengeModel.getCycle() + "");
        }

        SimpleDraweeView imageView = viewHolder.getView(R.id.sdv_challenge_bg);
        if (!TextUtils.isEmpty(challengeModel.getHomeIcon())) {
            imageView.setImageURI(Uri.parse(challengeModel.getHomeIcon()));
        }

        // The listener is read at click time, so a listener set after binding still receives the
        // tap; the position passed along is the one from this bind.
        viewHolder.getView(R.id.tv_go_join).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (joinListener != null)
                    joinListener.onGoJoinClick(v, challengeModel, position);
            }
        });

    }

    public void setJoinListener(IRecommendChallengeJoinListener joinListener) {
        this.joinListener = joinListener;
    }

    /**
     * Callback for the join button, receiving the clicked view, the card's bean and the card's
     * position at bind time.
     */
    public interface IRecommendChallengeJoinListener {
        void onGoJoinClick(View view, NewChallengeModelBean challengeModelBean, int position);
    }
}
