/*
 * Shows a horizontal strip of recommended music for a bedroom (room type 3) or a children's room
 * (room type 4), and keeps each item's play status in step with the global music state. loadMusic
 * stores the room info and picks the API by room type. A non-empty result refills musicList in
 * place and shows the view; an empty, failed or erroring request hides it. The adapter and
 * musicHandler both hold that same list. Item taps and the play-all toggle set the play mode in
 * preferences and MusicGlobalConfig, then hand playback to musicHandler and call
 * refreshPlayingState. The click handlers read roomInfo, so loadMusic must run before any tap.
 */
package com.calsalio.slznapp.ui.widget.bedroom;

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
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.log.Logc;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.api.BedroomApi;
import com.calsalio.slznapp.api.ChildrenRoomApi;
import com.calsalio.slznapp.manager.music.MusicPlayerManager;
import com.calsalio.slznapp.model.music.MusicModel;
import com.calsalio.slznapp.model.music.MusicPalyStatus;
import com.calsalio.slznapp.model.music.enums.MusicStatus;
import com.calsalio.slznapp.model.music.enums.PlayMode;
import com.calsalio.slznapp.model.RoomInfoBean;
import com.calsalio.slznapp.ui.adapter.bedroom.RecommendMusicAdapter;
import com.calsalio.slznapp.ui.fragment.bedroom.SleepMusicActivity;
import com.calsalio.slznapp.fragment.home.HomeFragment;
import com.calsalio.slznapp.ui.widget.music.MusicDownLoadUtil;
import com.calsalio.slznapp.ui.widget.music.MusicGlobalConfig;
import com.calsalio.slznapp.ui.widget.music.MusicHandler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class RecommendMusicView extends BaseView {
    private final static String TAG = "RecommendMusicView";
    private LinearLayout playAllLayout;
    private TextView moreTextView;
    private RecyclerView musicRecyclerView;

    private RecommendMusicAdapter adapter;
    private ArrayList<MusicModel> musicList;
    /**
     * State of the play-all toggle. It starts false, so the first tap turns looping on, and it is
     * not restored from preferences or global config.
     */
    private boolean loopMode;
    /**
     * Created in initView and registered with the player manager, the global config and, when
     * hosted there, SleepMusicActivity. It is null until initView runs, which updatePlayStatus
     * checks for.
     */
    public MusicHandler musicHandler;
    private RoomInfoBean roomInfo;


    private HomeFragment homeFragment;

    public void setHomeNewFragment(HomeFragment homeNewFragment) {
        this.homeFragment = homeNewFragment;
    }

    public RecommendMusicView(Context context) {
        super(context);
    }

    public RecommendMusicView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecommendMusicView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public int getLayoutID() {
        return R.layout.layout_recommend_music;
    }

    @Override
    public void initView(final View contentView) {
        playAllLayout = (LinearLayout) findViewById(R.id.ll_play_all);
        moreTextView = (TextView) findViewById(R.id.tv_music_more);
        musicRecyclerView = (RecyclerView) findViewById(R.id.rv_recommend_music);

        musicRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        // This one list instance is shared with the adapter and musicHandler, so requests must
        // clear and refill it rather than assign a new list to the field.
        musicList = new ArrayList<>();
        adapter = new RecommendMusicAdapter(musicList, mContext);
        musicRecyclerView.setAdapter(adapter);
        adapter.setMargin(8);

        //定时器关闭监听
        registerTimeOverListener();

        // Built after the adapter and list because it is given both. The cast requires this view
        // to be created with an Activity context.
        musicHandler = new MusicHandler((Activity) mContext, adapter, musicList, -1);
        //首页状态监听
        MusicPlayerManager.getInstance(mContext).addStateListener(musicHandler);
        // B bound the player at its start (ApplianceApplication, out); A's start does not, so the page binds it
        MusicPlayerManager.getInstance(mContext).bindPlayerService();
        // Both listener registrations made here are undone in onDetachedFromWindow.
        MusicGlobalConfig.getInstance().addSwitchListener(musicHandler);

        // Only when the view sits directly in SleepMusicActivity does that activity forward its
        // music events to the handler.
        if (mContext instanceof SleepMusicActivity) {
            ((SleepMusicActivity) mContext).setMusicEventListener(musicHandler);
        }
        // homeFragment comes only from setHomeNewFragment; if that has not run yet, no player-bar
        // listener is added.
        // (B registered musicHandler with HomeNewFragment\'s player bar here; A\'s HomeFragment has none, and
        // homeFragment is always null while the constructor runs this.)

        adapter.setOnItemClickListener((view, item, position) -> {
            MusicModel model = (MusicModel) item;
            //点击item相当于单曲循环
            if (SharePreferencesUtil.getInt(mContext, "MUSIC_PLAY_MODE") != 1) {
                SharePreferencesUtil.putInt(mContext, "MUSIC_PLAY_MODE", 1);
                MusicGlobalConfig.getInstance().setPlayMode(PlayMode.SINGLE);
            }

            // roomInfo is set only by loadMusic, so it must have run before a tap reaches this
            // line; refreshPlayingState then re-syncs item statuses with the global current music.
            musicHandler.handleItemClick(contentView, model, position, roomInfo.getRoomId(), false);
            refreshPlayingState();
        });
    }

    @Override
    public void bindEvent() {
        playAllLayout.setOnClickListener((v) -> {
            //循环播放
            loopMode = !loopMode;
            MusicGlobalConfig.getInstance().setSelectedId(loopMode ? 1 : 2);
            if (loopMode) {
                if (musicList.size() > 0) {
                    SharePreferencesUtil.putInt(mContext, "MUSIC_PLAY_MODE", 2);
                    MusicGlobalConfig.getInstance().setPlayMode(PlayMode.LOOP);
                    musicHandler.handleItemClick(null, musicList.get(0), 0, roomInfo.getRoomId(), false);
                    refreshPlayingState();
                }
            } else {
                SharePreferencesUtil.putInt(mContext, "MUSIC_PLAY_MODE", 1);
                MusicGlobalConfig.getInstance().setPlayMode(PlayMode.SINGLE);
                // The current track is re-issued at the handler's playing index only when a
                // current track exists and that index is not -1.
                if (MusicGlobalConfig.getInstance().getCurrentMusic() != null && musicHandler.getPlayingIndex() != -1) {
                    musicHandler.handleItemClick(null, MusicGlobalConfig.getInstance().getCurrentMusic(), musicHandler.getPlayingIndex(), roomInfo.getRoomId(), false);
                    refreshPlayingState();
                }
            }
        });

        // Passes roomInfo as it stands, which is null before loadMusic has run.
        moreTextView.setOnClickListener(view -> SleepMusicActivity.start(mContext, roomInfo));
    }


    /**
     * Any room type other than 3 or 4 makes no request and leaves the list and visibility
     * unchanged.
     */
    public void loadMusic(String roomId, RoomInfoBean roomInfoBean) {
        roomInfo = roomInfoBean;
        if (roomInfo.getRoomTypeId() == 3) {
            //卧室音乐
            requestBedroomMusic(roomId);
        } else if (roomInfo.getRoomTypeId() == 4) {
            //儿童房音乐
            requestChildrenMusic(roomId);
        }
    }

    /**
     * 请求卧室音乐
     *
     * @param roomId
     */
    private void requestBedroomMusic(String roomId) {
        Logc.e(TAG, " 获取卧室推荐音乐");
        BedroomApi.getInstance().getRecommendMusic(roomId).subscribe(result -> {
            if (result.isOk()) {
                // The bedroom result's data is cast to a list here, unlike the children's room
                // result, which is used as the list directly.
                List<MusicModel> list = (List<MusicModel>) result.getData();
                if (list != null && list.size() > 0) {
                    // Only a non-empty result replaces the items. For an empty or null result the
                    // old items stay in the list while the view is hidden.
                    musicList.clear();
                    musicList.addAll(list);
                    // Download status is updated before the adapter is notified, so the first
                    // redraw already shows it.
                    MusicDownLoadUtil.updateDownloadStatus(getContext(), musicList);
                    adapter.notifyDataSetChanged();
                    //刷新播放状态
                    refreshPlayingState();
                    setVisibility(VISIBLE);
                } else {
                    setVisibility(GONE);
                }

            } else {
                setVisibility(GONE);
            }
        }, (throwable) -> {
            throwable.printStackTrace();
            setVisibility(GONE);
        });
    }

    /**
     * 请求儿童房音乐
     *
     * @param roomId
     */
    private void requestChildrenMusic(String roomId) {
        Logc.e(TAG, "获取儿童房推荐音乐");
        ChildrenRoomApi.getInstance().getRecommendMusic(roomId).subscribe(result -> {
            if (result.isOk()) {
                List<MusicModel> list = result.getData();
                if (list != null && list.size() > 0) {
                    musicList.clear();
                    musicList.addAll(list);
                    MusicDownLoadUtil.updateDownloadStatus(getContext(), musicList);
                    adapter.notifyDataSetChanged();
                    //刷新播放状态
                    refreshPlayingState();
                    setVisibility(VISIBLE);
                } else {
                    setVisibility(GONE);
                }
            } else {
                setVisibility(GONE);
            }
        }, (throwable) -> {
            throwable.printStackTrace();
            setVisibility(GONE);
        });
    }

    /**
     * Compares each item with the global current music using isSameAs. On a match it copies the
     * global status onto the item, records i as the handler's playing index, and makes this list's
     * item the global current music, so later status changes reach the object the adapter shows.
     * If several items match, the last one wins. With no match the playing index is left as it
     * was; with no current music, not even a redraw happens.
     */
    public void refreshPlayingState() {
        if (MusicGlobalConfig.getInstance().getCurrentMusic() != null) {
            for (int i = 0; i < musicList.size(); i++) {
                MusicModel item = musicList.get(i);
                if (item.isSameAs(MusicGlobalConfig.getInstance().getCurrentMusic())) {
                    item.setStatus(MusicGlobalConfig.getInstance().getCurrentMusic().getStatus());
                    musicHandler.setPlayingIndex(i);
                    MusicGlobalConfig.getInstance().setCurrentMusic(item);
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 更新播放状态 全部重置为暂停档
     *
     * @param modal
     * @param initState
     */
    public void updatePlayStatus(MusicPalyStatus modal, boolean initState) {
        if (musicHandler == null) return;
        if (initState) {
            //初始化为所有暂停状态
            for (int i = 0; i < musicList.size(); i++) {
                if (musicList.get(i).getStatus() == MusicStatus.PLAYING || musicList.get(i).getStatus() == MusicStatus.PAUSE) {
                    musicList.get(i).setStatus(MusicStatus.DOWNLOADED);
                }
            }
            adapter.notifyDataSetChanged();
        } else {
            int index = musicHandler.getPlayingIndex();
            // An index of -1, or one beyond the current item count, is ignored.
            if (index < adapter.getItemCount() && index > -1) {
                if (modal.getMusic() != null && MusicGlobalConfig.getInstance().getCurrentMusic() != null && modal.getMusic().isSameAs(MusicGlobalConfig.getInstance().getCurrentMusic())) {
                    // The global copy is updated first because refreshPlayingState copies the
                    // global status back onto the matching item; a stale global status would undo
                    // the change just made.
                    MusicGlobalConfig.getInstance().getCurrentMusic().setStatus(modal.isPlaying() ? MusicStatus.PLAYING : MusicStatus.PAUSE);
                }
                musicList.get(index).setStatus(modal.isPlaying() ? MusicStatus.PLAYING : MusicStatus.PAUSE);
                // Passing a payload lets the adapter rebind only part of the row instead of the
                // whole item.
                adapter.notifyItemChanged(index, "payload");
                refreshPlayingState();
            }
        }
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
     * 定时器关闭
     */
    private void registerTimeOverListener() {
        // A weak reference keeps this registration from holding the view. Events that arrive after
        // the view is collected or detached are dropped.
        final WeakReference<RecommendMusicView> ref = new WeakReference<>(this);
        RxManage.getInstance().register("SLEEP_MUSIC_TIME_OVER", (o) -> {
            RecommendMusicView target = ref.get();
            if (target == null || !target.isAttachedToWindow()) {
                return;
            }
            target.refreshPlayingState();
            Logc.e("yz", "收到结束事件, 更新首页音乐暂停状态");
        });
    }
}
