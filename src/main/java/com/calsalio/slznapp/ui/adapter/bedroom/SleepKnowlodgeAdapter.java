/*
 * Fills a sleep-knowledge row from a SleepKnowledgeItemModel: a Glide cover, center-cropped then
 * rounded, a title, and at most three label tags inflated into a flow layout. Tags are added in
 * reverse label order.
 */
package com.calsalio.slznapp.ui.adapter.bedroom;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.model.sleep.SleepKnowledgeItemModel;
import com.calsalio.slznapp.model.sleep.SleepKonwledgeTagsEntity;
import com.calsalio.slznapp.ui.widget.FlowLayout1;
import com.calsalio.slznapp.utils.GlideRoundTransform;

import java.util.ArrayList;
import java.util.List;

public class SleepKnowlodgeAdapter extends HelperRecyclerViewAdapter {

	public SleepKnowlodgeAdapter(List list, Context context) {
		super(list, context, R.layout.layout_sleep_knowlodge_item);
	}

	@Override
	protected void HelperBindData(HelperRecyclerViewHolder helper, int position, Object item) {
		bindKnowledge(helper, position, (SleepKnowledgeItemModel) item);
	}

	protected void bindKnowledge(HelperRecyclerViewHolder helper, int position, SleepKnowledgeItemModel item) {
		ImageView imgKnowledgeCover = (ImageView) helper.getView(R.id.img_sleep_konwledge_cover);//封面
		FlowLayout1 tagsSleepLayout = (FlowLayout1) helper.getView(R.id.fl_sleep_tag);
		// Holds the first three labels when there are more than three.
		List<SleepKonwledgeTagsEntity> moreSleepTags = new ArrayList<>();
		// Concatenation turns a null cover into the string "null", which is what Glide then loads.
		Glide.with(mContext).load("" + item.getCover())
				.transform(new BitmapTransformation[]{new CenterCrop(), new GlideRoundTransform(mContext, 5)})
				.into(imgKnowledgeCover);

		// A null title likewise shows as "null".
		helper.setText(R.id.tv_sleep_title_name, "" + item.getTitle());//标题

		// The flow layout is cleared first, so null or empty labels show no tags from a
		// recycled row.
		tagsSleepLayout.removeAllViews();
		if (item.getMoreLabels() != null && item.getMoreLabels().size() > 0) {
			//标签
			LayoutInflater mInflater = LayoutInflater.from(mContext);
			tagsSleepLayout.removeAllViews();
			moreSleepTags.clear();
			// Beyond three labels only the first three appear; for A, B, C, D the views are added
			// as C, B, A.
			if (item.getMoreLabels().size() > 3) {
				//如果标签多于三个，只取前三个
				for (int y = 0; y < 3; y++) {
					SleepKonwledgeTagsEntity sleepKonwledgeTagsEntity = item.getMoreLabels().get(y);
					moreSleepTags.add(sleepKonwledgeTagsEntity);
				}
				for (int l = 2; l >= 0; l--) {
					// Inflating against the flow layout without attaching gives the tag layout
					// params from that parent; addView then attaches it.
					TextView tagsTextTv1_1 = (TextView) mInflater.inflate(R.layout.sleep_fl_label_tv, tagsSleepLayout, false);
					tagsTextTv1_1.setText("" + moreSleepTags.get(l).getLabelName());
					tagsSleepLayout.addView(tagsTextTv1_1);
				}
			} else if (item.getMoreLabels().size() <= 3) {
				// Three or fewer labels are all added last to first; A, B gives B then A.
				for (int i = item.getMoreLabels().size() - 1; i >= 0; i--) {
					TextView tagsTextTv = (TextView) mInflater.inflate(R.layout.sleep_fl_label_tv, tagsSleepLayout, false);
					tagsTextTv.setText("" + item.getMoreLabels().get(i).getLabelName());
					tagsSleepLayout.addView(tagsTextTv);
				}
			}
		}
	}
}
