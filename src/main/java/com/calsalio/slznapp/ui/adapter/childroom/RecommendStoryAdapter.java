/*
 * Binds the recommended story rows: the name, a rounded cover loaded from the first entity's URL,
 * and an overlay showing each story's download or playback state. The first and last items get an
 * outer margin set through setItemMargin, which insets the end covers from the list edges. For
 * each state, the status switch sets the cover alpha, the circle overlay, the Lottie note
 * animation and the name colour together, so a recycled row never keeps the look of its previous
 * story.
 */
package com.calsalio.slznapp.ui.adapter.childroom;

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
import com.calsalio.slznapp.utils.GlideRoundTransform;

import java.util.List;

/**
 * 推荐故事列表
 */
public class RecommendStoryAdapter extends HelperRecyclerViewAdapter<MusicModel> {

    /**
     * Edge margin in pixels, converted from dp by setItemMargin; it stays zero until that is
     * called.
     */
    private int margin;
    
    @Override
    protected void HelperBindData(HelperRecyclerViewHolder HelperHolder, int position, MusicModel item) {
        bindStoryItem(HelperHolder, position, item);
    }

    /**
     * Takes the story list and inflates item_recommend_story for each row.
     */
    public RecommendStoryAdapter( List list, Context context) {
        super(list, context, R.layout.item_recommend_story);
    }

    /**
     * Only rows bound after this call use the new margin; rows already shown keep the old one
     * until they are rebound.
     */
    public void setItemMargin(int margin) {
        this.margin = DensityUtils.dip2px(mContext, margin);
    }

    protected void bindStoryItem(HelperRecyclerViewHolder myHolder, int position, MusicModel musicModel) {

        // Margins are set on every bind because holders are recycled. With 5 items, position 0
        // gets the left margin, 4 gets the right, and 1 to 3 get none. A single item gets only the
        // left margin because the first branch wins.
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) myHolder.itemView.getLayoutParams();
        if (position == 0) {
            params.setMargins(margin, 0, 0, 0);
        } else if (position == this.getItemCount() - 1) {
            params.setMargins(0, 0, margin, 0);
        } else {
            params.setMargins(0, 0, 0, 0);
        }

        myHolder.itemView.setLayoutParams(params);

        ImageView ivStory = myHolder.getView(R.id.iv_story);
        TextView tvStoryName = myHolder.getView(R.id.tv_story_name);
        RelativeLayout cicleShape = myHolder.getView(R.id.circle_shape);
        LottieAnimationView animationView = myHolder.getView(R.id.animation_view);
        tvStoryName.setText(musicModel.getName());

        // The cover comes from the first entity in getEntities; a null or empty list shows the
        // placeholder.
        if (musicModel.getEntities() != null && musicModel.getEntities().size() > 0) {
            MusicEntity entity = musicModel.getEntities().get(0);
            if (!TextUtils.isEmpty(entity.getUrl())) {
                Glide.with(mContext).load(entity.getUrl()).placeholder(R.drawable.default_story_placeholder)
                        .error(R.drawable.default_story_placeholder).centerCrop().dontAnimate()
                        .transform(new BitmapTransformation[]{new GlideRoundTransform(mContext, 4)}).into(ivStory);
            } else {
                ivStory.setImageResource(R.drawable.default_story_placeholder);
            }

        } else {
            ivStory.setImageResource(R.drawable.default_story_placeholder);
        }
        // The colour starts as the normal one, so every state except PLAYING resets it on a
        // recycled row.
        int tvNormalColor = ContextCompat.getColor(mContext, R.color.color_30);
        int tvNameColor = tvNormalColor;
        // DOWNLOADING dims the cover to 0.2 and scales the circle by getProgress, so the circle
        // grows as the download advances. PLAYING and PAUSE show a full-size circle with the
        // animation running or paused. UNDOWNLOAD and DOWNLOADED hide both overlays.
        switch (musicModel.getStatus()) {
            case UNDOWNLOAD:
                ivStory.setAlpha(1f);
                cicleShape.setVisibility(View.GONE);
                animationView.setVisibility(View.GONE);
                break;
            case DOWNLOADING:
                ivStory.setAlpha(0.2f);
                float scale = musicModel.getProgress();
                cicleShape.setBackgroundResource(R.drawable.circle_shape);
                cicleShape.setScaleX(scale);
                cicleShape.setScaleY(scale);
                cicleShape.setVisibility(View.VISIBLE);
                animationView.setVisibility(View.GONE);
                break;
            case DOWNLOADED:
                cicleShape.setVisibility(View.GONE);
                ivStory.setAlpha(1f);
                animationView.setVisibility(View.GONE);
                break;
            case PLAYING:
                ivStory.setAlpha(1f);
                tvNameColor = ContextCompat.getColor(mContext, R.color.color_3888ff);
                cicleShape.setBackgroundResource(R.drawable.circle_shape);
                cicleShape.setScaleX(1);
                cicleShape.setScaleY(1);
                cicleShape.setVisibility(View.VISIBLE);
                animationView.setVisibility(View.VISIBLE);
                animationView.playAnimation();
                break;
            case PAUSE:
                ivStory.setAlpha(1f);
                cicleShape.setBackgroundResource(R.drawable.circle_shape);
                cicleShape.setScaleX(1);
                cicleShape.setScaleY(1);
                cicleShape.setVisibility(View.VISIBLE);
                animationView.setVisibility(View.VISIBLE);
                animationView.pauseAnimation();
                break;
        }
        tvStoryName.setTextColor(tvNameColor);

    }
}
