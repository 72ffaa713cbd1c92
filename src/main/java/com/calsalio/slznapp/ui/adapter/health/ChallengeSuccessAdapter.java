/*
 * Binds ChallengeSuccessBean winners into item_challenge_success rows with avatar, user name,
 * coins won and rank. Ranks 1 to 3 show a medal in iv_rank. Any other rank hides the medal and
 * shows the number in tv_rank.
 */
package com.calsalio.slznapp.ui.adapter.health;

import android.content.Context;
import android.net.Uri;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.model.health.ChallengeSuccessBean;

public class ChallengeSuccessAdapter extends HelperRecyclerViewAdapter {
    public ChallengeSuccessAdapter(Context context) {
        super(context, R.layout.item_challenge_success);
    }

    protected void HelperBindData(HelperRecyclerViewHolder helperRecyclerViewHolder, int position, Object itemData) {
        this.bindSuccess(helperRecyclerViewHolder, position, (ChallengeSuccessBean)itemData);
    }

    protected void bindSuccess(HelperRecyclerViewHolder holder, int position, ChallengeSuccessBean bean) {
        SimpleDraweeView sdvAvatar = (SimpleDraweeView)holder.getView(R.id.sdv_avatar);
        // The "" concatenation turns a null avatar into the text "null" before parsing.
        sdvAvatar.setImageURI(Uri.parse("" + bean.getAvatar()));
        holder.setText(R.id.tv_user_name, bean.getUserName());
        // The win amount is turned into a string first, so label_coin_number is filled with text
        // rather than a number.
        holder.setText(R.id.tv_user_coin, String.format(this.mContext.getString(R.string.label_coin_number), String.valueOf(bean.getWinMoney())));
        // the top three ranks show a medal, the others a number
        holder.setVisible(R.id.iv_rank, true);
        // Both rank views are reset on every bind because the row may be recycled from a different
        // rank.
        holder.setVisible(R.id.tv_rank, false);
        switch(bean.getRank()) {
            case 1:
                holder.setImageResource(R.id.iv_rank, R.mipmap.ic_challenge_first);
                break;
            case 2:
                holder.setImageResource(R.id.iv_rank, R.mipmap.ic_challenge_second);
                break;
            case 3:
                holder.setImageResource(R.id.iv_rank, R.mipmap.ic_challenge_third);
                break;
            // Any rank other than 1 to 3 shows its number; rank 7 shows "7", and 0 or a negative
            // rank is shown the same way.
            default:
                holder.setVisible(R.id.iv_rank, false);
                holder.setVisible(R.id.tv_rank, true);
                holder.setText(R.id.tv_rank, String.valueOf(bean.getRank()));
        }

    }
}
