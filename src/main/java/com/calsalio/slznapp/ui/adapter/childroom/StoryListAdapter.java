/*
 * Binds the story playlist rows and reports taps to an ItemClickListener, using the position
 * stored in each row's tag. The adapter owns musicList, which is filled through addMusicList. The
 * context used for Glide and colours is taken from the parent in createHolder, so binding depends
 * on a holder having been created first. Each bind shows the name, a rounded cover and the
 * duration from the first entity, then maps the story status to alpha, a circle overlay and two
 * Lottie views: a buffering view and a note animation. For stories whose artist contains 电台, the
 * shared progress value picks between those two views while playing or paused.
 */
package com.calsalio.slznapp.ui.adapter.childroom;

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
import com.calsalio.slznapp.ui.widget.music.HetLottieAnimationView;
import com.calsalio.slznapp.ui.widget.music.ItemClickListener;
import com.calsalio.slznapp.utils.GlideRoundTransform;
import com.calsalio.slznapp.utils.TimeUtil;

import java.util.ArrayList;

/**
 * 播放列表
 */
public class StoryListAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    /**
     * Captured from the parent in createHolder and used by bindHolder for Glide and colours.
     */
    private Context context;
    private ArrayList<MusicModel> musicList = new ArrayList<>();
    private int spanCount;
    /**
     * One value shared by all rows, not tracked per story. Below 100 it shows the buffering view
     * on rows whose artist contains 电台, and a change shows only after those rows are rebound.
     */
    private int progress;

    public void setSpanCount(int spanCount) {
        this.spanCount = spanCount;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    @SuppressLint("NewApi")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Only holders made by createHolder reach this point, so the cast matches.
        ViewHolder holder = (ViewHolder) viewHolder;
        bindHolder(holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }


    public ViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_list_story, parent, false);
        // Set again on each creation, so all holders share the latest parent's context.
        context = parent.getContext();
        return new ViewHolder(view);
    }

    /**
     * Holds the row's views once, so binding avoids repeated lookups; circle comes from the
     * cicle_shape id.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView storyName;
        public ImageView cover;
        public TextView duration;
        public RelativeLayout itemContent;
        public RelativeLayout content;
        public View circle;
        public HetLottieAnimationView animationView;
        public HetLottieAnimationView bufferView;

        public ViewHolder(View itemView) {
            super(itemView);
            storyName = (TextView) itemView.findViewById(R.id.tv_story_name);
            duration = (TextView) itemView.findViewById(R.id.tv_story_duration);
            cover = itemView.findViewById(R.id.iv_story);
            content = itemView.findViewById(R.id.rl_content);
            circle = itemView.findViewById(R.id.cicle_shape);
            animationView = itemView.findViewById(R.id.animation_view);
            itemContent = itemView.findViewById(R.id.rl_item_content);
            bufferView = itemView.findViewById(R.id.animation_buffer_view);
        }
    }

    /**
     * While this is null, onClick ignores taps.
     */
    private ItemClickListener itemClickListener;

    public ItemClickListener getItemClickListener() {
        return itemClickListener;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @SuppressLint("NewApi")
    public void bindHolder(final ViewHolder holder, int position) {

        MusicModel musicModel = musicList.get(position);
        holder.storyName.setText(musicModel.getName());
        Logc.log("----------musicModel-------" + GsonUtil.getInstance().toJson(musicModel));
        // Every story must carry at least one entity here. Only a null URL falls back to the
        // placeholder; an empty string still goes to Glide.
        if (musicModel.getEntities().get(0).getUrl() != null) {

            Glide.with(context).load(musicModel.getEntities().get(0).getUrl())
                    .placeholder(R.drawable.default_story_placeholder)
                    .error(R.drawable.default_story_placeholder)
                    .centerCrop()
                    .dontAnimate()
                    .transform(new BitmapTransformation[]{new GlideRoundTransform(context, 4)})
                    .into(holder.cover);
        } else {
            holder.cover.setImageResource(R.drawable.default_story_placeholder);
        }
        // The tag holds the position at bind time, and onClick reads it back. The adapter itself
        // is the one listener for every row.
        holder.itemContent.setTag(position);
        holder.itemContent.setOnClickListener(this);
        // The duration also comes from the first entity and is formatted by
        // TimeUtil.formatDuration.
        holder.duration.setText(TimeUtil.formatDuration(musicModel.getEntities().get(0).getDuration()));
        int tvNameColor = ContextCompat.getColor(context, R.color.color_30);
        int tvDurationColor = ContextCompat.getColor(context, R.color.color_c6);
        // The buffer view is reset on every bind, so only radio rows in PLAYING or PAUSE with
        // progress below 100 show it.
        holder.bufferView.setVisibility(View.GONE);
        holder.bufferView.pauseAnimation();
        switch (musicModel.getStatus()) {
            case UNDOWNLOAD:
                holder.content.setAlpha(1f);
                holder.circle.setVisibility(View.GONE);
                holder.animationView.setVisibility(View.GONE);
                break;
            case DOWNLOADING:
                holder.content.setAlpha(0.2f);
                holder.animationView.setVisibility(View.GONE);
                float scale = musicModel.getProgress();
                holder.circle.setBackgroundResource(R.drawable.circle_shape);
                holder.circle.setScaleX(scale);
                holder.circle.setScaleY(scale);
                holder.circle.setVisibility(View.VISIBLE);
                break;
            case DOWNLOADED:
                holder.circle.setVisibility(View.GONE);
                holder.content.setAlpha(1f);
                holder.animationView.setVisibility(View.GONE);
                break;
            case PLAYING:
                holder.content.setAlpha(1f);
                tvNameColor = ContextCompat.getColor(context, R.color.color_3888ff);
                holder.circle.setBackgroundResource(R.drawable.circle_shape);
                holder.circle.setScaleX(1f);
                holder.circle.setScaleY(1f);
                holder.circle.setVisibility(View.VISIBLE);
                // For radio stories, progress below 100 spins the buffer view and hides the notes,
                // and 100 or more plays the notes instead. Other stories always play the notes.
                if (musicModel.getArtist().contains("电台")){
                    if (progress < 100) {
                        //转动
                        holder.bufferView.setVisibility(View.VISIBLE);
                        holder.bufferView.playAnimation();
                        //音符
                        holder.animationView.setVisibility(View.GONE);
                        holder.animationView.pauseAnimation();

                    } else {
                        //缓冲隐藏
                        holder.bufferView.setVisibility(View.GONE);
                        holder.bufferView.pauseAnimation();
                        //音符
                        holder.animationView.setVisibility(View.VISIBLE);
                        holder.animationView.playAnimation();
                    }
                } else {
                    holder.animationView.setVisibility(View.VISIBLE);
                    holder.animationView.playAnimation();
                }
                // Only a playing row colours its duration like its name; the other states keep
                // color_c6.
                tvDurationColor = tvNameColor;
                break;
            case PAUSE:
                holder.content.setAlpha(1f);
                holder.circle.setBackgroundResource(R.drawable.circle_shape);
                holder.circle.setScaleX(1f);
                holder.circle.setScaleY(1f);
                holder.circle.setVisibility(View.VISIBLE);
                // Same split as in PLAYING, but both animations are paused, so the buffer view can
                // stay visible without moving.
                if (musicModel.getArtist().contains("电台")){
                    if (progress < 100) {
                        //转动
                        holder.bufferView.setVisibility(View.VISIBLE);
                        holder.bufferView.pauseAnimation();
                        //音符
                        holder.animationView.setVisibility(View.GONE);
                        holder.animationView.pauseAnimation();

                    } else {
                        //缓冲隐藏
                        holder.bufferView.setVisibility(View.GONE);
                        holder.bufferView.pauseAnimation();
                        //音符
                        holder.animationView.setVisibility(View.VISIBLE);
                        holder.animationView.pauseAnimation();
                    }
                } else {
                    holder.animationView.setVisibility(View.VISIBLE);
                    holder.animationView.pauseAnimation();
                }

                break;
        }
        holder.storyName.setTextColor(tvNameColor);
        holder.duration.setTextColor(tvDurationColor);


    }

    @Override
    public int getItemCount() {
        return musicList.size();
    }

    /**
     * Returns the live list, so changes made through it need a notify call before they show.
     */
    public ArrayList<MusicModel> getMusicList() {
        return musicList;
    }

    /**
     * When isReload is true the contents are replaced; otherwise the new items are appended. The
     * list must be non-null for addAll, and the whole list is redrawn either way.
     */
    public void addMusicList(ArrayList<MusicModel> list, boolean isReload) {
        if (isReload) {
            musicList.clear();
        }
        musicList.addAll(list);
        notifyDataSetChanged();
    }


    @Override
    public void onClick(View view) {
        // The position comes from the row's last bind, not from the holder's current adapter
        // position.
        int position=(int)view.getTag();
        if (itemClickListener != null) {
            itemClickListener.onItemClick(view,position);
        }
    }
}
