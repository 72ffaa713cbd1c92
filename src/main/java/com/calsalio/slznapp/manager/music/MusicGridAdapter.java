/*
 * Shows MusicModel items as grid cells. Each cell gets the model's name, a circle-cropped cover
 * loaded by Glide from the first entity's URL, and an overlay that reflects the model's status.
 * The list is filled through updateMusics, which appends or replaces items and then rebinds every
 * cell. A click on a cell's content view reads the bound position back from the view tag and
 * passes the view and position to the ItemClickListener, if one is set.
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

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.model.music.MusicEntity;
import com.calsalio.slznapp.model.music.MusicModel;
import com.calsalio.slznapp.ui.widget.music.GlideCircleTransform;
import com.calsalio.slznapp.ui.widget.music.ItemClickListener;

import java.util.ArrayList;

public class MusicGridAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    private Context context;
    /**
     * Live backing list. getMusicModels hands out this same object, so changes made through it
     * show after the next notify.
     */
    private ArrayList<MusicModel> musicModels = new ArrayList<>();
    private int mode;
    private ItemClickListener itemClickListener;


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



    public ViewHolder newViewHolder(final ViewGroup parent, int viewType) {

        View root = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_grid_music, parent, false);

        // Kept for bindViewHolder's Glide load and colour lookups. It is set when a holder is
        // created, which RecyclerView always does before any bind.
        context = parent.getContext();

        return new ViewHolder(root);
    }

    @SuppressLint("NewApi")
    public void bindViewHolder(final ViewHolder holder, final int position) {
        holder.nameText.setText(musicModels.get(position).getName());
        int textColor = ContextCompat.getColor(context, R.color.color_30);
        final MusicModel musicModel = musicModels.get(position);
        // Every model needs at least one entity, since get(0) is read here. A null URL skips Glide
        // and shows the placeholder directly.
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

        // The position in the tag is what onClick reports. It is rewritten on every bind, so a
        // recycled view reports its current item.
        holder.rootContent.setTag(position);
        holder.rootContent.setOnClickListener(this);
        // Each branch sets alpha and visibility itself because holders are recycled and would
        // otherwise keep the previous item's overlay. An unmatched status leaves them as they
        // were.
        switch (musicModel.getStatus()) {
            case UNDOWNLOAD: {
                holder.rootContent.setAlpha(1);
                holder.circleShape.setVisibility(View.GONE);
                holder.animationView.setVisibility(View.GONE);

            }
            break;
            case DOWNLOADING: {
                holder.rootContent.setAlpha(1);
                // The overlay circle grows with download progress: 0.5 draws it at half size, and
                // 1 at the full size used for PLAYING and PAUSE.
                float progress = musicModel.getProgress();
                holder.circleShape.setScaleX(progress);
                holder.circleShape.setScaleY(progress);
                holder.circleShape.setVisibility(View.VISIBLE);
                holder.animationView.setVisibility(View.GONE);
            }
            break;

            case DOWNLOADED: {
                holder.circleShape.setVisibility(View.GONE);
                holder.rootContent.setAlpha(1);
                holder.animationView.setVisibility(View.GONE);
            }
            break;
            // Only this state swaps the name to the highlight colour; every other state keeps
            // color_30 from above.
            case PLAYING:
                holder.rootContent.setAlpha(1);
                textColor = ContextCompat.getColor(context, R.color.color_3888ff);
                holder.circleShape.setScaleX(1f);
                holder.circleShape.setScaleY(1f);
                holder.circleShape.setVisibility(View.VISIBLE);
                holder.animationView.setVisibility(View.VISIBLE);
                holder.animationView.playAnimation();
                break;
            // Same overlay as PLAYING but with the animation paused, so the cell shows a still
            // frame instead of hiding it.
            case PAUSE:
                holder.rootContent.setAlpha(1);
                holder.circleShape.setScaleX(1f);
                holder.circleShape.setScaleY(1f);
                holder.circleShape.setVisibility(View.VISIBLE);
                holder.animationView.setVisibility(View.VISIBLE);
                holder.animationView.pauseAnimation();
                break;
            default:
                break;
        }
        holder.nameText.setTextColor(textColor);
    }


    @Override
    public int getItemCount() {
        return musicModels.size();
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public ImageView coverImage;
        public View circleShape;
        public LottieAnimationView animationView;
        public RelativeLayout contentItem;
        public RelativeLayout rootContent;

        public ViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tv_music_name);
            coverImage = itemView.findViewById(R.id.iv_music);
            contentItem = itemView.findViewById(R.id.rl_item_content);
            rootContent = itemView.findViewById(R.id.rl_content);
            circleShape = itemView.findViewById(R.id.cicle_shape);
            animationView = itemView.findViewById(R.id.animation_view);
        }
    }


    /**
     * isClear true replaces the contents and false appends to them; either way every cell is
     * rebound.
     */
    public void updateMusics(ArrayList<MusicModel> musicModels, boolean isClear) {
        if (isClear) {
            this.musicModels.clear();
        }
        this.musicModels.addAll(musicModels);
        notifyDataSetChanged();

    }

    public ArrayList<MusicModel> getMusicModels() {
        return musicModels;
    }

    /**
     * Replaces the list reference without notifying, so the change appears only after the caller
     * triggers a notify.
     */
    public void setMusicModels(ArrayList<MusicModel> musicModels) {
        this.musicModels = musicModels;
    }

    @Override
    public void onClick(View v) {
        // The position comes from the tag set in bindViewHolder. Clicks are dropped when no
        // listener is set.
        int position = (int) v.getTag();
        if (itemClickListener != null) {
            itemClickListener.onItemClick(v, position);
        }
    }

    public ItemClickListener getItemClickListener() {
        return itemClickListener;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
