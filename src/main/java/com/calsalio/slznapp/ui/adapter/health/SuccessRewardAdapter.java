/*
 * Lists rewards, one row per item. The item's name fills the reward-type text and its value fills
 * the reward-content text. Binding runs through bindReward, which a subclass can override.
 */
package com.calsalio.slznapp.ui.adapter.health;

import android.content.Context;

import com.calsalio.recyclerview.recycler.HelperRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.model.health.CustomBean;

public class SuccessRewardAdapter extends HelperRecyclerViewAdapter<CustomBean> {

    public SuccessRewardAdapter(Context context) {
        super(context, R.layout.item_success_reward);
    }

    @Override
    protected void HelperBindData(HelperRecyclerViewHolder viewHolder, int position, CustomBean itemData) {
        bindReward(viewHolder, position, itemData);
    }

    protected void bindReward(HelperRecyclerViewHolder viewHolder, int position, CustomBean itemData) {
        viewHolder.setText(R.id.tv_reward_type, itemData.getName());
        viewHolder.setText(R.id.tv_reward_content, itemData.getValue());

    }
}
