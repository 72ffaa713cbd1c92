/*
 * Lists PunchBean check-in targets using two layouts, an item layout and a header layout.
 * getLayoutType gives a bean with an empty punch name type 1 and any other bean type 0. bindTarget
 * only fills beans that have a name, so nameless beans get no data bound. For a named target it
 * sets the card colour, icon, name, reward, description, the add button's text and selected state,
 * and a record line chosen from the joined flag and today's record. Button taps go to the
 * IAddOrDeleteTargetListener when one is set.
 */
package com.calsalio.slznapp.ui.adapter.health;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.model.health.PunchBean;

public class AddTargetAdapter extends HelperRecyclerViewAdapter<PunchBean> {
    private IAddOrDeleteTargetListener listener;

    public AddTargetAdapter(Context context) {
        super(context, R.layout.item_add_target, R.layout.view_add_target_header);
    }

    protected void HelperBindData(HelperRecyclerViewHolder helperRecyclerViewHolder, int position, PunchBean itemData) {
        this.bindTarget(helperRecyclerViewHolder, position, itemData);
    }

    protected void bindTarget(HelperRecyclerViewHolder holder, int position, PunchBean bean) {
        if (!TextUtils.isEmpty(bean.getPunchName())) {
            CardView card = (CardView)holder.getView(R.id.card_add_target);
            if (!TextUtils.isEmpty(bean.getColor())) {
                // A non-empty colour must be in a form Color.parseColor accepts, such as
                // "#RRGGBB", or it throws IllegalArgumentException. An empty colour falls back to
                // color_31c3f0.
                card.setCardBackgroundColor(Color.parseColor(bean.getColor()));
            } else {
                card.setCardBackgroundColor(ContextCompat.getColor(this.mContext, R.color.color_31c3f0));
            }

            SimpleDraweeView icon = (SimpleDraweeView)holder.getView(R.id.sdv_target_icon);
            // The "" concatenation turns a null home icon into the text "null" before parsing.
            icon.setImageURI(Uri.parse(bean.getHomeIcon() + ""));
            holder.setText(R.id.tv_target_name, bean.getPunchName());
            // reward_integral_number is a format string filled with the award points.
            holder.setText(R.id.tv_reward_integral, String.format(this.mContext.getString(R.string.reward_integral_number), bean.getAwardPoints()));
            holder.setText(R.id.tv_punch_descripe, bean.getDescripe());
            Button btn = (Button)holder.getView(R.id.btn_target_state);
            // Joined 1 shows the already-added label; any other value shows the add label.
            btn.setText(bean.getJoined() == 1 ? this.mContext.getString(R.string.already_add) : this.mContext.getString(R.string.add));
            TextView tv_record = (TextView)holder.getView(R.id.tv_record);
            ImageView iv_arrow = (ImageView)holder.getView(R.id.iv_arrow);
            // Joined 0 hides both the record line and the arrow. Joined 1 shows the line, and
            // shows the arrow only while today has no record. Other values change neither view.
            switch(bean.getJoined()) {
                case 0:
                    tv_record.setVisibility(View.GONE);
                    iv_arrow.setVisibility(View.GONE);
                    break;
                case 1:
                    if (bean.hasTodayRecord()) {
                        tv_record.setVisibility(View.VISIBLE);
                        tv_record.setText(R.string.has_clock);
                        iv_arrow.setVisibility(View.GONE);
                    } else {
                        tv_record.setVisibility(View.VISIBLE);
                        tv_record.setText(R.string.sign_clock);
                        iv_arrow.setVisibility(View.VISIBLE);
                    }
            }

            boolean flag = bean.getJoined() == 1;
            // The button is selected only when joined is 1, matching its text.
            btn.setSelected(flag);
            btn.setOnClickListener((v) -> {
                this.onAddOrDeleteClick(bean, position, v);
            });
        }
    }

    private void onAddOrDeleteClick(PunchBean bean, int position, View view) {
        // With no listener set, taps on the button do nothing.
        if (this.listener != null) {
            this.listener.onAddOrDeleteCilck(view, bean, position);
        }
    }

    /**
     * Delegates to getLayoutType, so both return the same type for a bean.
     */
    public int checkLayout(PunchBean itemData, int position) {
        return this.getLayoutType(itemData, position);
    }

    // items without a punch name use the header layout
    public int getLayoutType(PunchBean bean, int position) {
        return TextUtils.isEmpty(bean.getPunchName()) ? 1 : 0;
    }

    public void setListener(IAddOrDeleteTargetListener listener) {
        this.listener = listener;
    }

    public interface IAddOrDeleteTargetListener {
        void onAddOrDeleteCilck(View view, PunchBean bean, int position);
    }
}
