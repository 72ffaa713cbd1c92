/*
 * Shows weekday buttons for a scene timing. Each row's label and its blue or white look follow the
 * bean's selected flag.
 */
package com.calsalio.appliances.scene.ui.adapter;

import android.content.Context;
import android.widget.TextView;

import com.calsalio.appliances.scene.R;
import com.calsalio.appliances.scene.model.SceneTimingBean;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;

public class SceneTimingAdapter extends HelperRecyclerViewAdapter<SceneTimingBean> {

    public SceneTimingAdapter(Context cxt) {
        super(cxt, R.layout.item_scene_timing);
        // Sets the inherited context field that HelperBindData uses to load drawables and colors.
        mContext = cxt;
    }

    @Override
    protected void HelperBindData(HelperRecyclerViewHolder viewHolder, int position, SceneTimingBean itemData) {
        TextView playImageView = (TextView) viewHolder.getView(R.id.tv_time);
        playImageView.setText(itemData.getWeekday());
        // Both the background and the text color are set in each branch, so a recycled row never
        // mixes the two looks.
        if (itemData.isSelected()) {
            playImageView.setBackground(mContext.getResources().getDrawable(R.drawable.bg_btn_time_blue));
            playImageView.setTextColor(mContext.getResources().getColor(R.color.white));
        } else {
            playImageView.setBackground(mContext.getResources().getDrawable(R.drawable.bg_btn_time_white));
            playImageView.setTextColor(mContext.getResources().getColor(R.color.color_30_tran_95));
        }
    }
}
