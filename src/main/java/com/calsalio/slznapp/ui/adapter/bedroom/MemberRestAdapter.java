/*
 * Fills a member's rest row from a SleepStatusBean: the description text, a running heart-rate
 * curve, and a status label looked up by score value in a string array read once in the
 * constructor.
 */
package com.calsalio.slznapp.ui.adapter.bedroom;

import android.content.Context;

import com.calsalio.recyclerview.recycler.HelperRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.model.bedroom.SleepStatusBean;
import com.calsalio.slznapp.ui.widget.bedroom.HeartRateCurveView;

import java.util.List;

public class MemberRestAdapter extends HelperRecyclerViewAdapter {

	private String[] statusLabels;

	public MemberRestAdapter(List data, Context context) {
		super(data, context, R.layout.item_member_rest);
		statusLabels = mContext.getResources().getStringArray(R.array.sleep_status_arr);
	}

	@Override
	protected void HelperBindData(HelperRecyclerViewHolder helper, int position, Object item) {
		bindRest(helper, position, (SleepStatusBean) item);
	}

	protected void bindRest(HelperRecyclerViewHolder helper, int position, SleepStatusBean item) {
		helper.setTag(R.id.cl_container, position);
		HeartRateCurveView curveView = (HeartRateCurveView) helper.getView(R.id.heart_rate_curve);
		// Started on every bind, recycled rows included.
		curveView.startScroll();
		helper.setText(R.id.tv_member_name, item.getSleepDesc());
		// A score at or above the array length leaves the state text as the recycled row had it.
		if (item.getScoreValue() < statusLabels.length)
			helper.setText(R.id.tv_sleep_state, statusLabels[item.getScoreValue()]);
	}
}
