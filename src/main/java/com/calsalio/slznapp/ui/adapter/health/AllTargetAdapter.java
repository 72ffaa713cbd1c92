/*
 * Binds the user's UserPunchBean targets into item_target cards. When today's record is 1, the
 * card takes the target's colour (or color_31c3f0 if none) and the text shows the finished days in
 * color_30. Any other value gives a white card with color_77 text showing the punch time range.
 * Icon and name are bound in both cases.
 */
package com.calsalio.slznapp.ui.adapter.health;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.model.health.UserPunchBean;

public class AllTargetAdapter extends HelperRecyclerViewAdapter {
    public AllTargetAdapter(Context context) {
        super(context, R.layout.item_target);
    }

    protected void HelperBindData(HelperRecyclerViewHolder helperRecyclerViewHolder, int position, Object itemData) {
        this.bindTarget(helperRecyclerViewHolder, position, (UserPunchBean)itemData);
    }

    protected void bindTarget(HelperRecyclerViewHolder holder, int position, UserPunchBean bean) {
        CardView card = (CardView)holder.getView(R.id.card_target);
        TextView content = (TextView)holder.getView(R.id.tv_target_content);
        if (bean.getTodayRecord() == 1) {
            if (!TextUtils.isEmpty(bean.getColor())) {
                // A non-empty colour must parse with Color.parseColor or the call throws.
                card.setCardBackgroundColor(Color.parseColor(bean.getColor()));
            } else {
                card.setCardBackgroundColor(ContextCompat.getColor(this.mContext, R.color.color_31c3f0));
            }

            content.setTextColor(ContextCompat.getColor(this.mContext, R.color.color_30));
            // The finish_days format string is filled with the finished day count.
            content.setText(String.format(this.mContext.getString(R.string.finish_days), bean.getFinishDays()));
        } else {
            card.setCardBackgroundColor(ContextCompat.getColor(this.mContext, R.color.white));
            content.setTextColor(ContextCompat.getColor(this.mContext, R.color.color_77));
            // Start and end times are joined by a hyphen; a start of 7 and an end of 9 shows
            // "7-9".
            content.setText(bean.getPunchStartTime() + "-" + bean.getPunchEndTime());
        }

        SimpleDraweeView icon = (SimpleDraweeView)holder.getView(R.id.sdv_target_icon);
        // A null icon passes null and clears the image. Otherwise the parsed URI is turned back
        // into a string for the string overload of setImageURI.
        icon.setImageURI(bean.getHomeIcon() == null ? null : "" + Uri.parse(bean.getHomeIcon()));
        holder.setText(R.id.tv_target_name, bean.getPunchName());
    }
}
