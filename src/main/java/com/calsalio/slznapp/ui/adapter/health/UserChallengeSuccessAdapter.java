/*
 * Lists users' challenge successes. Each row shows a congratulation message with the challenge
 * name put into the format string congratulate_challenge_success. Binding runs through
 * bindChallenge, which a subclass can override.
 */
package com.calsalio.slznapp.ui.adapter.health;

import android.content.Context;

import com.calsalio.recyclerview.recycler.HelperRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.model.health.UserChallengeSuccessBean;

public class UserChallengeSuccessAdapter extends HelperRecyclerViewAdapter<UserChallengeSuccessBean> {
    private String congratulateText;

    public UserChallengeSuccessAdapter(Context context) {
        super(context, R.layout.item_challenge_user_success);
        // The format string is read once per adapter, not on every bind. mContext is already set
        // here because the super constructor runs first.
        congratulateText = mContext.getString(R.string.congratulate_challenge_success);
    }

    @Override
    protected void HelperBindData(HelperRecyclerViewHolder viewHolder, int position, UserChallengeSuccessBean itemData) {
        bindChallenge(viewHolder, position, itemData);
    }

    protected void bindChallenge(HelperRecyclerViewHolder viewHolder, int position, UserChallengeSuccessBean itemData) {
        // String.format fills the loaded string's placeholder with the challenge name. A null name
        // is written as the text "null".
        viewHolder.setText(R.id.tv_name, String.format(congratulateText, itemData.getChallengeName()));

    }
}
