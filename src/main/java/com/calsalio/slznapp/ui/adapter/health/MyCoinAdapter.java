/*
 * Binds the user's coin records into rows that show the duty name, the creation time with every
 * hyphen turned into a dot, and a signed, colored coin amount chosen by record type.
 */
package com.calsalio.slznapp.ui.adapter.health;

import android.content.Context;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.calsalio.recyclerview.recycler.HelperRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.model.my.user.UserCoinBean;

public class MyCoinAdapter extends HelperRecyclerViewAdapter {

    public MyCoinAdapter(Context context) {
        super(context, R.layout.item_challenge_coin);;
    }

    @Override
    protected void HelperBindData(HelperRecyclerViewHolder holder, int position, Object o) {
        bindItem(holder, position, (UserCoinBean) o);
    }

    protected void bindItem(HelperRecyclerViewHolder holder, final int position, UserCoinBean item) {

        holder.setText(R.id.tv_name, item.getDutyName());
        // getLocalCreateTime must not return null here, since replace is called on its result
        // directly.
        holder.setText(R.id.tv_time, item.getLocalCreateTime().replace("-", "."));
        TextView tvCoin = holder.getView(R.id.tv_coin_number);

        // Type 1 prefixes a plus sign in color_ff8d28 and type 2 a minus sign in color_30, so a
        // coin value of 30 reads "+30" or "-30"; other types leave the recycled text and color in
        // place.
        switch (item.getType()) {
            case 1:
                tvCoin.setText("+" + item.getCoin());
                tvCoin.setTextColor(ContextCompat.getColor(mContext, R.color.color_ff8d28));
                break;
            case 2:
                tvCoin.setText("-" + item.getCoin());
                tvCoin.setTextColor(ContextCompat.getColor(mContext, R.color.color_30));
                break;
        }
    }
}
