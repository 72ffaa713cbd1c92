/*
 * Lists family members by nickname and shows a check mark on the row whose user id equals the
 * stored selected id. Calling setSelectedUserId rebinds the whole list, so the mark moves at once.
 */
package com.calsalio.slznapp.ui.adapter.device;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.calsalio.recyclerview.recycler.HelperRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.model.member.FamilyMemberNewBean;

public class FamilyMemberAdapter extends HelperRecyclerViewAdapter<FamilyMemberNewBean, HelperRecyclerViewHolder> {



  public FamilyMemberAdapter(Context context) {
    super(context, R.layout.item_member_select);
  }

  /**
   * Null or empty means that no row shows the mark.
   */
  private String selectedUserId;

  public void setSelectedUserId(String selectedUserId) {
    this.selectedUserId = selectedUserId;
    notifyDataSetChanged();
  }

  @Override
  protected void HelperBindData(HelperRecyclerViewHolder holder, int position, FamilyMemberNewBean item) {
    bindMember(holder, position, item);
  }

  protected void bindMember(HelperRecyclerViewHolder vh, int position, FamilyMemberNewBean bean) {
    ImageView ivChoosed = vh.getView(R.id.iv_member_choosed);
    // The empty check comes first, so a null selection never reaches equals; a bean with a null
    // user id never matches.
    if (!TextUtils.isEmpty(selectedUserId) && selectedUserId.equals(bean.getUserId())) {
      ivChoosed.setVisibility(View.VISIBLE);
    } else {
      ivChoosed.setVisibility(View.GONE);
    }
    vh.setText(R.id.tv_member, bean.getNickName());
  }
}
