/*
 * Binds family members into a single-choice list: each row shows the member's nickname and checks
 * its box only when the member's user id equals the id last passed to setSelectedUserId.
 */
package com.calsalio.slznapp.ui.adapter.device;

import android.content.Context;
import android.widget.CheckBox;

import com.calsalio.recyclerview.recycler.HelperRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.model.member.FamilyMemberNewBean;

public class SelectMemberAdapter extends HelperRecyclerViewAdapter<FamilyMemberNewBean> {

    private String selectedUserId;

    public SelectMemberAdapter(Context context) {
        super(context, R.layout.item_select_list);
    }

    /**
     * Only stores the id; rows already on screen keep their old check state until the adapter
     * rebinds them.
     */
    public void setSelectedUserId(String userId) {
        selectedUserId = userId;
    }

    @Override
    protected void HelperBindData(HelperRecyclerViewHolder holder, int position, FamilyMemberNewBean item) {
        holder.setText(R.id.tv_name, item.getNickName());
        CheckBox checkBox = holder.getView(R.id.check_select);
        checkBox.setChecked(item.getUserId().equals(selectedUserId));
    }

}
