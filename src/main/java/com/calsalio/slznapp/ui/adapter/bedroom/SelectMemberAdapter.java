/*
 * Lists SelectMemberBean rows with an image, a name and a checkbox; tapping a row flips that
 * bean's selected flag and redraws the list, and getSelectedIds collects the getPosition values of
 * the selected beans.
 */
package com.calsalio.slznapp.ui.adapter.bedroom;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.model.myhome.SelectMemberBean;

public class SelectMemberAdapter extends HelperRecyclerViewAdapter {

	public SelectMemberAdapter(Context context) {
		super(context, R.layout.item_select_member);
	}

	@Override
	protected void HelperBindData(HelperRecyclerViewHolder helper, int position, Object item) {
		bindMember(helper, position, (SelectMemberBean) item);
	}

	/**
	 * Each selected value is followed by a comma: selected positions 3 and 5 give "3,5,", and no
	 * selection or a null list gives an empty string.
	 */
	public String getSelectedIds() {
		StringBuilder stringBuilder = new StringBuilder();
		if (getList() != null) {
			for (Object element : getList()) {
				SelectMemberBean bean = (SelectMemberBean) element;
				if (bean.isSelected()) {
					stringBuilder.append(bean.getPosition());
					stringBuilder.append(",");
				}
			}
		}
		return stringBuilder.toString();
	}

	protected void bindMember(HelperRecyclerViewHolder helper, final int position, final SelectMemberBean item) {
		SimpleDraweeView sdvMember = (SimpleDraweeView) helper.getView(R.id.sdv_member);
		// Skipped when empty, so a recycled view keeps its previous image.
		if (!TextUtils.isEmpty(item.getPhone()))
			sdvMember.setImageURI(Uri.parse(item.getPhone()));
		helper.setText(R.id.tv_name, item.getAvatar());
		helper.setCheckedState(R.id.check_select, item.isSelected());
		// The listener captures this bind's position and item.
		helper.itemView.setOnClickListener(v -> toggleSelection(position, item, v));
	}

	private void toggleSelection(int position, SelectMemberBean item, View v) {
		((SelectMemberBean) mList.get(position)).setSelected(!item.isSelected());
		// Redraws every row so the checkbox shows the new flag.
		notifyDataSetChanged();
	}
}
