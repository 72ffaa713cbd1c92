/*
 * Fills a music tile from a MusicModel: edge margins for the first and last tiles, a round cover
 * loaded with Glide from the first entity's URL, and a status that sets icon alpha, an overlay
 * circle's scale and visibility, a Lottie animation and the title color. setMargin must be called
 * before binding for the edge tiles to get spacing.
 */
package com.calsalio.slznapp.ui.adapter.bedroom;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.calsalio.basic.utils.DensityUtils;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.model.music.MusicEntity;
import com.calsalio.slznapp.model.music.MusicModel;
import com.calsalio.slznapp.ui.widget.music.GlideCircleTransform;

import java.util.List;

public class RecommendMusicAdapter extends HelperRecyclerViewAdapter {

	/**
	 * Edge spacing in pixels, converted from dp by setMargin; 0 until it is called.
	 */
	private int margin;

	public RecommendMusicAdapter(List data, Context context) {
		super(data, context, R.layout.item_recommend_music);
	}

	@Override
	protected void HelperBindData(HelperRecyclerViewHolder helper, int position, Object item) {
		bindMusic(helper, position, (MusicModel) item);
	}

	public void setMargin(int dp) {
		this.margin = DensityUtils.dip2px(mContext, dp);
	}

	protected void bindMusic(HelperRecyclerViewHolder helper, int position, MusicModel item) {
		RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) helper.itemView.getLayoutParams();
		// Every branch sets all four margins, so a recycled view never keeps an edge margin; with
		// one item only the first branch runs and that tile gets no right margin.
		if (position == 0) {//第一个
			lp.setMargins(margin, 0, 0, 0);//l,t,r,b
		} else if (position == getItemCount() - 1) {
			lp.setMargins(0, 0, margin, 0);
		} else {
			lp.setMargins(0, 0, 0, 0);
		}
		helper.itemView.setLayoutParams(lp);
		ImageView ivIcon = (ImageView) helper.getView(R.id.iv_music);
		TextView tvName = (TextView) helper.getView(R.id.tv_music_name);
		RelativeLayout circle = (RelativeLayout) helper.getView(R.id.cicle_shape);
		LottieAnimationView animationView = (LottieAnimationView) helper.getView(R.id.animation_view);
		tvName.setText(item.getName());
		// With no entities the icon shows the placeholder.
		if (item.getEntities() != null && item.getEntities().size() > 0) {
			// Only the first entity's URL is used.
			MusicEntity entity = item.getEntities().get(0);
			if (!TextUtils.isEmpty(entity.getUrl())) {
				Glide.with(mContext)
						.load(entity.getUrl())
						.placeholder(R.drawable.default_music_placeholder)
						.error(R.drawable.default_music_placeholder)
						.centerCrop()
						.dontAnimate()
						.transform(new BitmapTransformation[]{new GlideCircleTransform(mContext)})
						.into(ivIcon);
			} else {
				ivIcon.setImageResource(R.drawable.default_music_placeholder);
			}
		} else {
			ivIcon.setImageResource(R.drawable.default_music_placeholder);
		}
		// Only PLAYING changes this color, and it is applied after the switch for every status.
		int titleColor = ContextCompat.getColor(mContext, R.color.color_30);
		switch (item.getStatus()) {
			case UNDOWNLOAD:
				ivIcon.setAlpha(1f);
				circle.setVisibility(View.GONE);
				animationView.setVisibility(View.GONE);
				break;
			case DOWNLOADING:
				// Dimmed to 20% while downloading.
				ivIcon.setAlpha(.2f);
				// Progress is the circle's scale directly: 0.5 draws it at half size, 1 at full
				// size.
				float scale1 = item.getProgress();
				circle.setScaleX(scale1);
				circle.setScaleY(scale1);
				circle.setVisibility(View.VISIBLE);
				animationView.setVisibility(View.GONE);
				break;
			case DOWNLOADED:
				circle.setVisibility(View.GONE);
				ivIcon.setAlpha(1f);
				animationView.setVisibility(View.GONE);
				break;
			case PLAYING:
				ivIcon.setAlpha(1f);
				titleColor = ContextCompat.getColor(mContext, R.color.color_3888ff);
				// Both PLAYING and PAUSE reset the scale to 1, since a row last bound as
				// DOWNLOADING may keep a partial scale.
				circle.setScaleX(1f);
				circle.setScaleY(1f);
				circle.setVisibility(View.VISIBLE);
				animationView.setVisibility(View.VISIBLE);
				animationView.playAnimation();
				break;
			case PAUSE:
				// PAUSE differs from PLAYING only by keeping the default title color and pausing
				// the animation.
				ivIcon.setAlpha(1f);
				circle.setScaleX(1f);
				circle.setScaleY(1f);
				circle.setVisibility(View.VISIBLE);
				animationView.setVisibility(View.VISIBLE);
				animationView.pauseAnimation();
				break;
		}
		tvName.setTextColor(titleColor);
	}
}
