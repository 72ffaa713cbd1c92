/*
 * Binds TargetBean items into item_clock_task_big, showing the large picture and hiding the small
 * one. setSpacing stores two pixel margins that bindBigTarget applies by position. It should
 * therefore be called before items are bound; until then both margins are 0.
 */
package com.calsalio.slznapp.ui.adapter.health;

import android.content.Context;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.basic.utils.DensityUtils;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.model.health.TargetBean;

public class BigTargetAdapter extends HelperRecyclerViewAdapter {
    private int startSpacing;
    private int endSpacing;

    public BigTargetAdapter(Context context) {
        super(context, R.layout.item_clock_task_big);
    }

    protected void HelperBindData(HelperRecyclerViewHolder helperRecyclerViewHolder, int position, Object itemData) {
        this.bindBigTarget(helperRecyclerViewHolder, position, (TargetBean)itemData);
    }

    // values are in dp and converted to px
    public void setSpacing(int startSpacing, int endSpacing) {
        this.startSpacing = DensityUtils.dip2px(this.mContext, startSpacing);
        this.endSpacing = DensityUtils.dip2px(this.mContext, endSpacing);
    }

    protected void bindBigTarget(HelperRecyclerViewHolder holder, int position, TargetBean bean) {
        RecyclerView.LayoutParams param = (RecyclerView.LayoutParams)holder.itemView.getLayoutParams();
        // With setSpacing(16, 8), the first item gets 16dp left and 8dp right, middle items 8dp
        // right, and the last item 16dp right. A single item takes the first-item branch.
        if (position == 0) {
            param.setMargins(this.startSpacing, 0, this.endSpacing, 0);
        } else if (position == this.getItemCount() - 1) {
            param.setMargins(0, 0, this.startSpacing, 0);
        } else {
            param.setMargins(0, 0, this.endSpacing, 0);
        }

        // The params are set again so the changed margins take effect on a recycled view.
        holder.itemView.setLayoutParams(param);
        holder.setVisible(R.id.sdv_task_small, false);
        SimpleDraweeView task_big = (SimpleDraweeView)holder.getView(R.id.sdv_task_big);
        task_big.setVisibility(View.VISIBLE);
        // The "" concatenation turns a null picture into the text "null" before parsing.
        task_big.setImageURI(Uri.parse(bean.getTargetHightPicture() + ""));
        holder.setText(R.id.tv_task_name, bean.getTargetName());
    }
}
