/*
 * Binds family members as checkable rows with an avatar and a name, and keeps the selection flag
 * on each member bean. A tap toggles that member, first clearing all the others when the set type
 * is 10002. It then redraws every row and tells the owning activity whether its confirm action
 * should be enabled. getSelectedIds reads the same flags to build the result.
 */
package com.calsalio.slznapp.ui.adapter.livingroom;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.model.member.FamilyMemberNewBean;
import com.calsalio.slznapp.ui.fragment.livingroon.LivingRoomMemberSetActivity;

import java.util.ArrayList;
import java.util.List;

public class LivingRoomMemberSetAdapter extends HelperRecyclerViewAdapter<FamilyMemberNewBean> {

    private LivingRoomMemberSetActivity activity;

    /**
     * 10002 means single selection; any other value lets several members be selected.
     */
    private int memberSetType;

    public LivingRoomMemberSetAdapter(List<FamilyMemberNewBean> mList, LivingRoomMemberSetActivity activity, int memberSetType) {
        super(mList, activity, R.layout.item_living_member_setting);
        this.activity = activity;
        this.memberSetType = memberSetType;
    }

    @Override
    protected void HelperBindData(HelperRecyclerViewHolder viewHolder, int position, FamilyMemberNewBean item) {
        bindMemberItem(viewHolder, position, item);
    }

    protected void bindMemberItem(HelperRecyclerViewHolder viewHolder, int position, final FamilyMemberNewBean item) {
        SimpleDraweeView ivIcon = viewHolder.getView(R.id.iv_icon);
        if (!TextUtils.isEmpty(item.getHeadPictureUrl())) {
            ivIcon.setImageURI(Uri.parse(item.getHeadPictureUrl()));
        } else {
            // Clearing with a null Uri keeps a recycled row from showing the previous member's
            // avatar.
            ivIcon.setImageURI((Uri) null);
        }
        viewHolder.setText(R.id.tv_name, item.getNickName());
        viewHolder.itemView.setOnClickListener(v -> toggleSelect(item, v));
        viewHolder.setChecked(R.id.check_select, item.isSelected());
    }

    /**
     * 切换成员选中状态，单选模式下先清除其他选中项
     *
     * @param item 成员数据
     * @param v    控件view
     */
    private void toggleSelect(FamilyMemberNewBean item, View v) {
        // In single mode the clear runs before the flip, so the tapped item is always false when
        // it is flipped: tapping an already selected member leaves it selected.
        if (memberSetType == 10002) {
            //单选，先清除所有选中项
            clearSelection();
        }

        boolean isSelected = !item.isSelected();
        item.setSelected(isSelected);
        notifyDataSetChanged();

        updateSelectAll();
    }

    /**
     * 获取选中成员id
     */
    public String getSelectedIds() {
        // Ids are joined with a trailing comma, e.g. selected ids 3 and 7 give "3,7,"; with
        // nothing selected the result is an empty string.
        List<FamilyMemberNewBean> members = getList();
        StringBuilder sb = new StringBuilder();
        for (FamilyMemberNewBean member : members) {
            if (member.isSelected()) {
                sb.append(member.getFamilyMemberId()).append(",");
            }
        }
        return sb.toString();
    }

    /**
     * 取消所有数据的选中
     */

    private void clearSelection() {
        for (FamilyMemberNewBean member : mList) {
            member.setSelected(false);
        }
    }

    /**
     * 通知页面当前是否有成员被选中
     */
    private void updateSelectAll() {
        List<Boolean> isSelectedAll = new ArrayList<>();
        for (FamilyMemberNewBean member : mList) {
            isSelectedAll.add(member.isSelected());
        }

        // Confirm is enabled when at least one member is selected; an empty list disables it.
        activity.setConfirmEnabled(isSelectedAll.contains(true));
    }
}
