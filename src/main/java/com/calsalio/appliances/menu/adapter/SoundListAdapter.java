/*
 * Lists Ringtone objects as selectable sounds, each row with a title, a check box and a play/pause
 * button. The adapter holds the selected position, starting at 0. setSelectedPosition redraws all
 * rows, so only the matching row shows a checked box and a visible play button. Tapping that
 * button toggles its ringtone's playback through clickPlay.
 */
package com.calsalio.appliances.menu.adapter;

import android.content.Context;
import android.media.Ringtone;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.calsalio.appliances.menu.R;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;

public class SoundListAdapter extends HelperRecyclerViewAdapter {

    /**
     * Starts at 0, so the first sound is checked before any choice is made.
     */
    private int selectedPosition=0;

    @Override
    protected void HelperBindData(HelperRecyclerViewHolder helperRecyclerViewHolder, int i, Object o) {
        bindRingtoneItem(helperRecyclerViewHolder, i, (Ringtone) o);
    }

    public SoundListAdapter(Context context) {
        super(context, R.layout.item_sound);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    protected void bindRingtoneItem(HelperRecyclerViewHolder holder, int pos, Ringtone ringtone) {

        // Ringtone.getTitle needs a Context to resolve the sound's display title.
        holder.setText(R.id.tv_sound_name, ringtone.getTitle(mContext));

        final CheckBox checkBox=(CheckBox)holder.getView(R.id.check_sound);
        final ImageView imageView = (ImageView) holder.getView(R.id.iv_sound_play);
        // Compares holder.getPosition() rather than the pos argument. Both branches set the box
        // and the button, so recycled rows drop stale state.
        if(holder.getPosition()==selectedPosition){
            checkBox.setChecked(true);
            imageView.setVisibility(View.VISIBLE);
        }else{
            checkBox.setChecked(false);
            imageView.setVisibility(View.GONE);
        }

        // The lambda captures this row's ringtone and image view, so only the tapped row's icon
        // changes.
        imageView.setOnClickListener(v -> clickPlay(ringtone, imageView, v));
    }

    /**
     * 提示音播放
     * @param ringtone
     * @param imageView
     * @param v
     */
    private static void clickPlay(Ringtone ringtone, ImageView imageView, View v) {
        // The icon shows the next action. While the sound plays, a tap stops it and shows the play
        // icon. While it is stopped, a tap starts it and shows the pause icon.
        if (ringtone.isPlaying()) {
            imageView.setImageResource(R.mipmap.sound_play);
            ringtone.stop();
        } else {
            imageView.setImageResource(R.mipmap.sound_pause);
            ringtone.play();
        }
    }

}
