/*
 * Shows recommended stories in a horizontal list and routes taps, play-all and more to the shared
 * music player. initView gives one stories list to both the adapter and a MusicHandler. It
 * registers that handler with MusicPlayerManager and MusicGlobalConfig, and with the activity when
 * it is a SleepMusicActivity; onDetachedFromWindow removes the first two registrations.
 * loadStories must run before any tap, because the click handlers read roomInfo. Playback changes
 * come back through updatePlayStatus and the sleep-timer event, and both end in
 * refreshPlayingState, which matches the global current music against the list.
 */
package com.calsalio.slznapp.ui.widget.childroom;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calsalio.appliances.common.base.BaseView;
import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.log.Logc;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.api.ChildrenRoomApi;
import com.calsalio.slznapp.manager.music.MusicPlayerManager;
import com.calsalio.slznapp.model.music.MusicModel;
import com.calsalio.slznapp.model.music.MusicPalyStatus;
import com.calsalio.slznapp.model.music.enums.MusicStatus;
import com.calsalio.slznapp.model.music.enums.PlayMode;
import com.calsalio.slznapp.model.RoomInfoBean;
import com.calsalio.slznapp.ui.adapter.childroom.RecommendStoryAdapter;
import com.calsalio.slznapp.ui.fragment.bedroom.SleepMusicActivity;
import com.calsalio.slznapp.fragment.home.HomeFragment;
import com.calsalio.slznapp.ui.widget.music.MusicDownLoadUtil;
import com.calsalio.slznapp.ui.widget.music.MusicGlobalConfig;
import com.calsalio.slznapp.ui.widget.music.MusicHandler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 推荐故事
 */
public class RecommendStoryView extends BaseView {

    /** 播放全部或者停止循环 */
    private LinearLayout playAllLayout;
    /** 查看更多 */
    private TextView moreText;

    private RecyclerView storyList;

    /** 推荐故事 */
    private ArrayList<MusicModel> stories;

    private RecommendStoryAdapter storyAdapter;

    /** 循环播放状态 */
    private boolean loopMode;

    /**
     * Set by loadStories; story taps and play-all read its room id without a null check.
     */
    private RoomInfoBean roomInfo;

    /**
     * Created in initView with a starting playing index of -1, which updatePlayStatus treats as
     * nothing to update.
     */
    public MusicHandler musicHandler;

    private HomeFragment homeFragment;

    public void setHomeNewFragment(HomeFragment homeNewFragment) {
        this.homeFragment = homeNewFragment;
    }

    public RecommendStoryView(Context context) {
        super(context);
    }

    public RecommendStoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecommendStoryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutID() {
        return R.layout.layout_recommend_story;
    }

    @Override
    public void initView(View view) {
        playAllLayout = findViewById(R.id.ll_play_all);
        moreText = findViewById(R.id.tv_story_more);
        storyList = findViewById(R.id.rv_recommend_story);
        // stories is created before the adapter and handler because both take it in their
        // constructors.
        storyList.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));
        stories = new ArrayList<>();
        storyAdapter = new RecommendStoryAdapter(stories, mContext);
        storyList.setAdapter(storyAdapter);

        storyAdapter.setItemMargin(8);

        // Registered once per view, when the layout is built.
        registerTimeOverListener();

        musicHandler = new MusicHandler((Activity) mContext, storyAdapter, stories, -1);
        // The state listener lets the player push status changes to the handler until
        // onDetachedFromWindow removes it.
        MusicPlayerManager.getInstance(mContext).addStateListener(musicHandler);
        // B bound the player at its start (ApplianceApplication, out); A's start does not, so the page binds it
        MusicPlayerManager.getInstance(mContext).bindPlayerService();

        MusicGlobalConfig.getInstance().addSwitchListener(musicHandler);

        // Only a SleepMusicActivity host also routes its music events to the handler.
        if (mContext instanceof SleepMusicActivity) {
            ((SleepMusicActivity) mContext).setMusicEventListener(musicHandler);
        }

        // (B registered musicHandler with HomeNewFragment\'s player bar here; A\'s HomeFragment has none, and
        // homeFragment is always null while the constructor runs this.)

        storyAdapter.setOnItemClickListener((view1, musicModel, position) -> {
            MusicModel model = musicModel;

            // 切换回默认单曲模式
            if (SharePreferencesUtil.getInt(mContext, "MUSIC_PLAY_MODE") != 1) {
                SharePreferencesUtil.putInt(mContext, "MUSIC_PLAY_MODE", 1);
                MusicGlobalConfig.getInstance().setPlayMode(PlayMode.SINGLE);
            }

            musicHandler.handleItemClick(view1, model, position, roomInfo.getRoomId(), true);

            // Re-reads the global current music so the tapped card's status and the playing index
            // sync at once.
            refreshPlayingState();
        });
    }

    @Override
    public void bindEvent() {
        playAllLayout.setOnClickListener(this::onPlayAllClick);
        moreText.setOnClickListener(this::onMoreClick);
    }

    /**
     * Toggles loopMode; setSelectedId receives 1 when entering loop mode and 2 when leaving it.
     */
    private void onPlayAllClick(View view) {
        loopMode = !loopMode;
        MusicGlobalConfig.getInstance().setSelectedId(loopMode ? 1 : 2);
        if (loopMode) {
            // With no stories loaded, loop mode still flips on, but nothing plays and the stored
            // play mode is not changed.
            if (stories.size() > 0) {
                SharePreferencesUtil.putInt(mContext, "MUSIC_PLAY_MODE", 2);
                MusicGlobalConfig.getInstance().setPlayMode(PlayMode.LOOP);
                // Loop playback always starts from the first story.
                musicHandler.handleItemClick(null, stories.get(0), 0, roomInfo.getRoomId(), true);
                refreshPlayingState();
            }

        } else {
            SharePreferencesUtil.putInt(mContext, "MUSIC_PLAY_MODE", 1);
            MusicGlobalConfig.getInstance().setPlayMode(PlayMode.SINGLE);
            // Leaving loop mode hands the current track and its index back to handleItemClick;
            // this is skipped when there is no current track or the handler has no index.
            if (MusicGlobalConfig.getInstance().getCurrentMusic() != null
                    && musicHandler.getPlayingIndex() != -1) {
                musicHandler.handleItemClick(null, MusicGlobalConfig.getInstance().getCurrentMusic(),
                        musicHandler.getPlayingIndex(), roomInfo.getRoomId(), true);
                refreshPlayingState();
            }
        }

    }

    private void onMoreClick(View view) {
        // Opens the full story list for this room.
        SleepMusicActivity.startStory(mContext, roomInfo);
    }


    public void loadStories(String userId, RoomInfoBean roomInfo) {
        this.roomInfo = roomInfo;
        ChildrenRoomApi.getInstance().getRecommendStories(userId)
                .subscribe(this::handleStoriesResult, this::handleStoriesError);
    }

    private void handleStoriesResult(ApiResult result) {

        if (result.isOk()) {
            List<MusicModel> list = (List<MusicModel>) result.getData();
            // An empty or failed result hides the whole view instead of showing an empty row.
            if (list != null && list.size() > 0) {
                stories.clear();
                stories.addAll(list);

                // Download status is applied before the notify, so cards render with it.
                MusicDownLoadUtil.updateDownloadStatus(getContext(), stories);

                storyAdapter.notifyDataSetChanged();
                refreshPlayingState(); // 更新播放状态
                setVisibility(View.VISIBLE);
            } else {
                setVisibility(View.GONE);
            }
        } else {
            setVisibility(View.GONE);
        }

    }

    private void handleStoriesError(Throwable e) {
        e.printStackTrace();
        setVisibility(View.GONE);
    }

    /**
     * Does nothing while no music is current. Otherwise each story equal by isSameAs takes the
     * current status, becomes the playing index and replaces the global current music with this
     * list's instance, so later changes to the global object land on the card's model. If several
     * stories match, the last one wins.
     */
    public void refreshPlayingState() {
        if (MusicGlobalConfig.getInstance().getCurrentMusic() != null) {
            for (int i = 0; i < stories.size(); i++) {
                MusicModel model = stories.get(i);
                if (model.isSameAs(MusicGlobalConfig.getInstance().getCurrentMusic())) {
                    model.setStatus(MusicGlobalConfig.getInstance().getCurrentMusic().getStatus());
                    musicHandler.setPlayingIndex(i);
                    MusicGlobalConfig.getInstance().setCurrentMusic(model);
                }
            }

            storyAdapter.notifyDataSetChanged();
        }
    }


    public void updatePlayStatus(MusicPalyStatus status, boolean remoteStop) {
        if (musicHandler == null) return;

        // A remote stop resets every playing or paused story to DOWNLOADED and returns without
        // touching the playing index or the global current music.
        if (remoteStop) {
            for (int i = 0; i < stories.size(); i++) {
                if (stories.get(i).getStatus() == MusicStatus.PLAYING || stories.get(i).getStatus() == MusicStatus.PAUSE) {
                    stories.get(i).setStatus(MusicStatus.DOWNLOADED);
                }
            }
            storyAdapter.notifyDataSetChanged();
            return;
        }

        int playingIndex = musicHandler.getPlayingIndex();
        // An index outside the adapter's range is ignored, e.g. -1 before any play, or a stale 5
        // after the list shrank to 3 items.
        if (playingIndex >= storyAdapter.getItemCount() || playingIndex <= -1) {
            return;
        }
        // The global current music is updated only when the reported track is the same one.
        if (status.getMusic() != null
                && MusicGlobalConfig.getInstance().getCurrentMusic() != null
                && status.getMusic().isSameAs(MusicGlobalConfig.getInstance().getCurrentMusic())) {
            MusicGlobalConfig.getInstance().getCurrentMusic().setStatus(status.isPlaying() ? MusicStatus.PLAYING : MusicStatus.PAUSE);
        }

        stories.get(playingIndex).setStatus(status.isPlaying() ? MusicStatus.PLAYING : MusicStatus.PAUSE);

        // The payload asks for a partial rebind of just that card.
        storyAdapter.notifyItemChanged(playingIndex, "payload");

        // A full refresh follows, so the index and global instance are matched again against the
        // list.
        refreshPlayingState();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Undoes the registrations made in initView, so the player and global config stop
        // holding this handler (and with it the activity, adapter and list).
        MusicPlayerManager.getInstance(mContext).removeStateListener(musicHandler);
        MusicGlobalConfig.getInstance().removeSwitchListener(musicHandler);
    }

    /**
     * Holding the view through a WeakReference keeps the RxManage registration from keeping it
     * alive; events are ignored while the view is not attached.
     */
    private void registerTimeOverListener() {
        final WeakReference<RecommendStoryView> ref = new WeakReference<>(this);
        RxManage.getInstance().register("SLEEP_MUSIC_TIME_OVER", (o) -> {
            RecommendStoryView target = ref.get();
            if (target != null && target.isAttachedToWindow()) {
                target.onSleepTimeOver(o);
            }
        });
    }

    /**
     * On the sleep-timer end event, the list's play states are re-synced with the global current
     * music.
     */
    private void onSleepTimeOver(Object o) {
        refreshPlayingState();
        Logc.e("yz", "收到结束事件, 更新首页音乐暂停状态");
    }

}
