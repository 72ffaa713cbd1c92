/*
 * Binds recommended health check-in cards in a horizontal list from PunchBean items, applying
 * edge-dependent margins. A card that is checked in today gets a filled background from the bean's
 * color or a default color resource; other cards are white. Tapping the add button marks the bean
 * as joined, swaps the add icon for the added label, and notifies the listener set through
 * setJoinListener.
 */
package com.calsalio.slznapp.ui.adapter.myhome;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.appliances.baseui.utils.DensityUtils;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.model.health.PunchBean;

/**
 * 推荐健康打卡adapter
 */

public class RecommendHealthClockAdapter extends HelperRecyclerViewAdapter<PunchBean> {

    private int startMargin;
    private int endMargin;
    private int verticalMargin;
    private IRecommendClockJoinListener joinListener;

    @Override
    protected void HelperBindData(HelperRecyclerViewHolder viewHodler, int position, PunchBean item) {
        bindPunchItem(viewHodler, position, item);
    }

    public RecommendHealthClockAdapter(Context context) {
        super(context, R.layout.item_health_clock_recommend,R.layout.view_all_target);
    }


    /**
     * Converts dp to px; left is used for the outer edges of the first and last cards, right for
     * each inner edge, and 4dp above and below. Until this runs, all three margins are 0.
     */
    public void setMarginDips(int left, int right) {
        startMargin = DensityUtils.dip2px(mContext, left);
        endMargin = DensityUtils.dip2px(mContext, right);
        verticalMargin = DensityUtils.dip2px(mContext, 4.0F);

    }

    protected void bindPunchItem(final HelperRecyclerViewHolder viewHolder, final int position, final PunchBean punchBean) {
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) viewHolder.itemView.getLayoutParams();

        if (position == 0) {//第一个场景（最左边）
            params.setMargins(startMargin, verticalMargin, endMargin, verticalMargin);
        } else if (position == getItemCount() - 1) {//最后一个卡片（最右边）
            params.setMargins(endMargin, verticalMargin, startMargin, verticalMargin);
        } else {//屁屁都不在的兄弟们（最可怜）
            params.setMargins(endMargin, verticalMargin, endMargin, verticalMargin);
        }
        viewHolder.itemView.setLayoutParams(params);

        // All card content, including the colors, is set only when the punch name is non-empty.
        if (!TextUtils.isEmpty(punchBean.getPunchName())) {
            CardView cardView = viewHolder.getView(R.id.card_health_clock);
            TextView contentTv = viewHolder.getView(R.id.tv_target_content);
            // todayRecord 1 selects the filled card, using the bean's color string if present and
            // color_31c3f0 otherwise, with color_30 text. Any other value gives a white card with
            // color_77 text.
            if (punchBean.getTodayRecord() == 1) {
                if (!TextUtils.isEmpty(punchBean.getColor())) {
                    // Color.parseColor throws IllegalArgumentException for a string it cannot
                    // parse.
                    cardView.setCardBackgroundColor(Color.parseColor(punchBean.getColor()));
                } else {
                    cardView.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.color_31c3f0));
                }
                contentTv.setTextColor(ContextCompat.getColor(mContext, R.color.color_30));
            } else {
                cardView.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
                contentTv.setTextColor(ContextCompat.getColor(mContext, R.color.color_77));
            }

            SimpleDraweeView simpleDraweeView = viewHolder.getView(R.id.sdv_target_icon);
            // The String overload of setImageURI also accepts a missing address.
            simpleDraweeView.setImageURI(punchBean.getHomeIcon());
            viewHolder.setText(R.id.tv_target_name, punchBean.getPunchName());
        }
        viewHolder.setOnClickListener(R.id.iv_add, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener the tap does nothing, and the joined state stays unchanged.
                if (joinListener != null) {
                    viewHolder.getView(R.id.iv_add).setVisibility(View.GONE);
                    viewHolder.getView(R.id.tv_add).setVisibility(View.VISIBLE);
                    // Storing joined in the bean makes the next bind, which reads getJoined below,
                    // keep the added label instead of reverting to the add icon.
                    punchBean.setJoined(1);
                    joinListener.onJoinClick(v, punchBean, position);
                }

            }
        });
        // Every bind shows the add icon or the added label according to the bean's joined value.
        boolean joined = punchBean.getJoined() == 1;
        viewHolder.getView(R.id.iv_add).setVisibility(joined ? View.GONE : View.VISIBLE);
        viewHolder.getView(R.id.tv_add).setVisibility(joined ? View.VISIBLE : View.GONE);
    }

    public void setJoinListener(IRecommendClockJoinListener joinListener) {
        this.joinListener = joinListener;
    }

    /**
     * Callback for the add button, receiving the view, a bean already marked as joined, and the
     * card's position at bind time.
     */
    public interface IRecommendClockJoinListener {
        void onJoinClick(View view, PunchBean punchBean, int position);
    }
}
