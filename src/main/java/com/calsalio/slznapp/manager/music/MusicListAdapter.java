/*
 * Shows MusicModel items as list rows with name, formatted duration, a circle-cropped cover from
 * the first entity's URL and status overlays, and logs each model as JSON while binding. Besides
 * the per-item status, one adapter-wide bufferProgress decides what playing or paused rows show
 * when their artist contains "电台": the buffering animation below 100, the normal playing animation
 * at 100 or more. updateMusics appends or replaces items and rebinds all rows. Clicks on a row's
 * content view report the position stored in its tag to the ItemClickListener.
 */
package com.calsalio.slznapp.manager.music;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.calsalio.basic.utils.GsonUtil;
import com.calsalio.log.Logc;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.model.music.MusicEntity;
import com.calsalio.slznapp.model.music.MusicModel;
import com.calsalio.slznapp.ui.widget.music.GlideCircleTransform;
import com.calsalio.slznapp.ui.widget.music.HetLottieAnimationView;
import com.calsalio.slznapp.ui.widget.music.ItemClickListener;
import com.calsalio.slznapp.utils.TimeUtil;

import java.util.ArrayList;

/**
 * 说明:音乐列表适配器
 */
public class MusicListAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    private Context context;
    private ArrayList<MusicModel> musicModels = new ArrayList<>();
    private int mode;
    private ItemClickListener itemClickListener;
    /**
     * Shared by every row, not stored per item. setBufferProgress only stores it, so rows show a
     * new value at their next bind, for example after notifyDataSetChanged.
     */
    private int bufferProgress;


    @SuppressLint("NewApi")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((ViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newViewHolder(parent, viewType);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setBufferProgress(int bufferProgress) {
        this.bufferProgress = bufferProgress;
    }

    public ViewHolder newViewHolder(final ViewGroup parent, int viewType) {

        View root = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_list_music, parent, false);

        // Kept for Glide and colour lookups in bindViewHolder. Holders are always created before
        // they are bound, so it is set by then.
        context = parent.getContext();

        return new ViewHolder(root);
    }

    public ItemClickListener getItemClickListener() {
        return itemClickListener;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @SuppressLint("NewApi")
    public void bindViewHolder(final ViewHolder holder, final int position) {
        final MusicModel musicModel = musicModels.get(position);

        holder.nameText.setText(musicModel.getName());
        // Serializes the whole model on every bind, including binds caused by scrolling.
        Logc.info("----------musicModel-------" + GsonUtil.getInstance().toJson(musicModel));
        // The first entity is read here and again for the duration below, so each model needs at
        // least one entity. A null URL shows the placeholder without a load.
        if (musicModel.getEntities().get(0).getUrl() != null) {
            Glide.with(context)
                    .load(musicModel.getEntities().get(0).getUrl())
                    .placeholder(R.drawable.default_music_placeholder)
                    .error(R.drawable.default_music_placeholder)
                    .centerCrop()
                    .dontAnimate()
                    .transform(new BitmapTransformation[]{new GlideCircleTransform(context)})
                    .into(holder.coverImage);
        } else {
            holder.coverImage.setImageResource(R.drawable.default_music_placeholder);
        }
        // The tag is rewritten on each bind, so a click on a recycled row reports its current
        // position.
        holder.contentItem.setTag(position);
        holder.contentItem.setOnClickListener(this);
        holder.durationText.setText(TimeUtil.formatDuration(musicModel.getEntities().get(0).getDuration()));
        // Defaults for the name and duration text. Only PLAYING replaces them, setting both to the
        // highlight colour.
        int textColor = ContextCompat.getColor(context, R.color.color_30);
        int textGrapColor = ContextCompat.getColor(context, R.color.color_c6);
        // Reset before the switch so a recycled row that showed buffering doesn't keep it. Only
        // the "电台" branches of PLAYING and PAUSE turn it back on.
        holder.bufferAnimationView.setVisibility(View.GONE);
        holder.bufferAnimationView.pauseAnimation();
        switch (musicModel.getStatus()) {
            case UNDOWNLOAD: {
                holder.rootContent.setAlpha(1);
                holder.circleShape.setVisibility(View.GONE);
                holder.animationView.setVisibility(View.GONE);

            }
            break;
            case DOWNLOADING: {
                // A downloading row is dimmed to 0.2 here, unlike in the grid adapter. The circle
                // scales with progress: 0.25 draws it at a quarter of full size.
                holder.rootContent.setAlpha(0.2f);
                holder.animationView.setVisibility(View.GONE);
                float progress = musicModel.getProgress();
                holder.circleShape.setScaleX(progress);
                holder.circleShape.setScaleY(progress);
                holder.circleShape.setVisibility(View.VISIBLE);
            }
            break;

            case DOWNLOADED: {
                holder.circleShape.setVisibility(View.GONE);
                holder.rootContent.setAlpha(1);
                holder.animationView.setVisibility(View.GONE);
            }
            break;
            case PLAYING:
                holder.rootContent.setAlpha(1);
                textColor = ContextCompat.getColor(context, R.color.color_3888ff);
                textGrapColor = textColor;
                holder.circleShape.setScaleX(1f);
                holder.circleShape.setScaleY(1f);
                holder.circleShape.setVisibility(View.VISIBLE);

                // getArtist() must not be null here. For these items bufferProgress picks the
                // animation: at 40 the buffering animation plays and the playing one is hidden,
                // and at 100 the two swap.
                if (musicModel.getArtist().contains("电台")) {
                    if (bufferProgress < 100) {
                        holder.bufferAnimationView.setVisibility(View.VISIBLE);
                        holder.bufferAnimationView.playAnimation();
                        holder.animationView.setVisibility(View.GONE);
                        holder.animationView.pauseAnimation();
                    } else {
                        holder.bufferAnimationView.setVisibility(View.GONE);
                        holder.bufferAnimationView.pauseAnimation();
                        holder.animationView.setVisibility(View.VISIBLE);
                        holder.animationView.playAnimation();
                    }
                } else {
                    holder.animationView.setVisibility(View.VISIBLE);
                    holder.animationView.playAnimation();
                }
                break;
            case PAUSE:
                holder.rootContent.setAlpha(1);
                holder.circleShape.setScaleX(1f);
                holder.circleShape.setScaleY(1f);
                holder.circleShape.setVisibility(View.VISIBLE);
                // The same check while paused. Both animations are stopped, and bufferProgress
                // only chooses which of the two stays visible.
                if (musicModel.getArtist().contains("电台")) {
                    if (bufferProgress < 100) {
                        holder.bufferAnimationView.setVisibility(View.VISIBLE);
                        holder.bufferAnimationView.pauseAnimation();
                        holder.animationView.setVisibility(View.GONE);
                        holder.animationView.pauseAnimation();
                    } else {
                        holder.bufferAnimationView.setVisibility(View.GONE);
                        holder.bufferAnimationView.pauseAnimation();
                        holder.animationView.setVisibility(View.VISIBLE);
                        holder.animationView.pauseAnimation();
                    }
                }else{
                    // Items without the marker ignore bufferProgress and show the playing
                    // animation stopped.
                    holder.animationView.setVisibility(View.VISIBLE);
                    holder.animationView.pauseAnimation();
                }
                break;
            default:
                break;
        }
        // Applied after the switch, so the defaults hold for every state except PLAYING.
        holder.nameText.setTextColor(textColor);
        holder.durationText.setTextColor(textGrapColor);
    }


    @Override
    public int getItemCount() {
        return musicModels.size();
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public TextView durationText;
        public ImageView coverImage;
        public View circleShape;
        public HetLottieAnimationView animationView;
        public HetLottieAnimationView bufferAnimationView;
        public RelativeLayout contentItem;
        public RelativeLayout rootContent;

        public ViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tv_music_name);
            durationText = itemView.findViewById(R.id.tv_music_duration);
            coverImage = itemView.findViewById(R.id.iv_music);
            rootContent = itemView.findViewById(R.id.rl_content);
            circleShape = itemView.findViewById(R.id.cicle_shape);
            animationView = itemView.findViewById(R.id.animation_view);
            contentItem = itemView.findViewById(R.id.rl_item_content);
            bufferAnimationView = itemView.findViewById(R.id.animation_buffer_view);
        }
    }


    /**
     * isClear true replaces the items and false appends them. All rows then rebind, which is also
     * when a changed bufferProgress takes effect.
     */
    public void updateMusics(ArrayList<MusicModel> musicModels, boolean isClear) {
        if (isClear) {
            this.musicModels.clear();
        }
        this.musicModels.addAll(musicModels);
        notifyDataSetChanged();

    }

    /**
     * Returns the live list, not a copy, so edits made through it appear after the next notify.
     */
    public ArrayList<MusicModel> getMusicModels() {
        return musicModels;
    }

    @Override
    public void onClick(View v) {
        // The position comes from the tag set in bindViewHolder. Without a listener the click is
        // ignored.
        int position = (int) v.getTag();
        if (itemClickListener != null) {
            itemClickListener.onItemClick(v, position);
        }
    }
}
