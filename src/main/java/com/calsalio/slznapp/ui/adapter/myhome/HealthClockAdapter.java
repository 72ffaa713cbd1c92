/*
 * Shows health punch-card items with two layouts: a clock card for items with a punch name and an
 * all-targets view for items without one. checkLayout picks the layout per item.
 * setHorizontalMargins must run before binding, or every margin stays zero. A clock card's colours
 * and text depend on whether today's punch is recorded.
 */
package com.calsalio.slznapp.ui.adapter.myhome;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.appliances.baseui.utils.DensityUtils;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.model.health.UserPunchBean;

public class HealthClockAdapter extends HelperRecyclerViewAdapter {

    /**
     * These pixel margins are set by setHorizontalMargins and stay 0 until it is called.
     */
    private int startMargin, endMargin, verticalMargin;

    public HealthClockAdapter(Context context) {
        // The index from checkLayout selects between these two layouts in this order.
        super(context, R.layout.item_health_clock, R.layout.view_all_target);
    }

    @Override
    protected void HelperBindData(HelperRecyclerViewHolder viewHolder, int position, Object item) {
        bindItem(viewHolder, position, (UserPunchBean) item);
    }

    @Override
    public int checkLayout(Object item, int position) {
        return getLayoutIndex((UserPunchBean) item, position);
    }

    public void setHorizontalMargins(int start, int end) {
        // start and end are in dp and converted here. The vertical margin is fixed at 4 dp.
        this.startMargin = DensityUtils.dip2px(mContext, start);
        this.endMargin = DensityUtils.dip2px(mContext, end);
        this.verticalMargin = DensityUtils.dip2px(mContext, 4);
    }

    protected void bindItem(HelperRecyclerViewHolder viewHolder, int position, UserPunchBean item) {
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) viewHolder.itemView.getLayoutParams();
        // The first item gets the start margin on the left, and the last mirrors it with start on
        // the right; middle items use end on both sides. With start 16 and end 6, the sides are
        // 16|6, 6|6 and 6|16, so the gap between cards is 12. A single item takes the first
        // branch.
        if (position == 0) {
            layoutParams.setMargins(startMargin, verticalMargin, endMargin, verticalMargin);
        } else if (position == getItemCount() - 1) {
            layoutParams.setMargins(endMargin, verticalMargin, startMargin, verticalMargin);
        } else {
            layoutParams.setMargins(endMargin, verticalMargin, endMargin, verticalMargin);
        }
        // Margins are applied before the name check, so the all-targets view is spaced too.
        viewHolder.itemView.setLayoutParams(layoutParams);

        // 有打卡名称时绑定打卡项
        if (!TextUtils.isEmpty(item.getPunchName())) {
            // 卡片背景
            CardView cardView = (CardView) viewHolder.getView(R.id.card_health_clock);
            TextView tvHealthBag = (TextView) viewHolder.getView(R.id.tv_target_content);

            // A todayRecord of 1 gives a coloured card with the finish-day count. Any other value
            // gives a white card with the punch time window.
            if (item.getTodayRecord() == 1) {
                // 今日已打卡背景颜色
                if (!TextUtils.isEmpty(item.getColor())) {
                    // Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB and throws
                    // IllegalArgumentException on strings it cannot parse.
                    cardView.setCardBackgroundColor(Color.parseColor(item.getColor()));
                } else {
                    cardView.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.color_31c3f0));
                }
                tvHealthBag.setTextColor(ContextCompat.getColor(mContext, R.color.color_333333));
                // finish_days is a format string, filled with the finish-day count.
                tvHealthBag.setText(String.format(mContext.getString(R.string.finish_days), item.getFinishDays()));
            } else {
                // 未打卡背景颜色
                cardView.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
                tvHealthBag.setTextColor(ContextCompat.getColor(mContext, R.color.color_999999));
                // The start and end times are joined by a hyphen as they are, without formatting.
                tvHealthBag.setText(item.getPunchStartTime() + "-" + item.getPunchEndTime());
            }

            // 打卡图标
            SimpleDraweeView sdvHealthClock = (SimpleDraweeView) viewHolder.getView(R.id.sdv_target_icon);
            sdvHealthClock.setImageURI(item.getHomeIcon());

            // 打卡名称
            viewHolder.setText(R.id.tv_target_name, item.getPunchName());
        }
    }

    /**
     * 获取布局索引
     * 为0时，加载item_health_clock布局
     * 为1时，加载view_all_target布局
     */
    public int getLayoutIndex(UserPunchBean item, int position) {
        // A null or empty punch name selects the all-targets layout, and bindItem then only sets
        // its margins.
        if (TextUtils.isEmpty(item.getPunchName())) {
            return 1;
        }
        return 0;
    }
}
