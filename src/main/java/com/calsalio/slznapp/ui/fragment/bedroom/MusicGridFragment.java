/*
 * Shows one album's tracks in a four-column grid with pull-to-refresh and manual load-more.
 * Arguments supply the room, album id and source type. The room's type id picks the sleep album
 * API (3) or the children-room API (4), and any other type starts no request. Each page is merged
 * into musicList, which is shared with the adapter and with a MusicHandler registered with the
 * player manager and global music config. Item clicks go to that handler, and onDestroy
 * unregisters it. pageNumber is advanced before a load-more request and stepped back when that
 * page is empty or fails.
 */
package com.calsalio.slznapp.ui.fragment.bedroom;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.log.Logc;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.api.ChildrenRoomApi;
import com.calsalio.slznapp.api.SleepApi;
import com.calsalio.slznapp.constant.Key;
import com.calsalio.slznapp.manager.music.MusicGridAdapter;
import com.calsalio.slznapp.manager.music.MusicPlayerManager;
import com.calsalio.slznapp.model.music.AlbumMusicModel;
import com.calsalio.slznapp.model.music.MusicModel;
import com.calsalio.slznapp.model.RoomInfoBean;
import com.calsalio.slznapp.ui.widget.music.CurrencyFooter;
import com.calsalio.slznapp.ui.widget.music.CurrencyHeader;
import com.calsalio.slznapp.ui.widget.music.ItemClickListener;
import com.calsalio.slznapp.ui.widget.music.MusicDownLoadUtil;
import com.calsalio.slznapp.ui.widget.music.MusicGlobalConfig;
import com.calsalio.slznapp.ui.widget.music.MusicHandler;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;

import rx.Subscription;

public class MusicGridFragment extends Fragment implements ItemClickListener {

    private RecyclerView recyclerView;

    private MusicGridAdapter adapter;

    /**
     * One list instance for the fragment's lifetime; setMusicList clears and appends to it rather
     * than replacing it, and that same instance is given to the handler and adapter.
     */
    private ArrayList<MusicModel> musicList = new ArrayList<>();

    private RoomInfoBean roomInfo;

    private GridLayoutManager gridLayoutManager;

    protected boolean initialized;
    private boolean pendingLoad;

    /**
     * Page being requested or last loaded; 1 means a full reload that replaces the list.
     */
    private int pageNumber = 1;
    private int pageSize = 48;

    private String albumId;

    private SmartRefreshLayout refreshLayout;

    /**
     * Survives view recreation: a rebuilt view points the existing handler at the new activity and
     * adapter instead of registering a second one.
     */
    private MusicHandler musicHandler;

    private int sourceType;

    private Subscription subscription;

    /**
     * sourceType is stored under Key.IntentKey.SOURCE_TYPE and becomes the handler's list index.
     */
    public static MusicGridFragment newInstance(RoomInfoBean roomInfo, String albumId, int sourceType) {
        MusicGridFragment fragment = new MusicGridFragment();
        Bundle args = new Bundle();
        args.putSerializable("roomInfo", roomInfo);
        args.putString("albumId", albumId);
        args.putInt(Key.IntentKey.SOURCE_TYPE, sourceType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebinds every cell from current data on return; it is skipped until onViewCreated has
        // made the handler and adapter.
        if (musicHandler != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            roomInfo = (RoomInfoBean) args.getSerializable("roomInfo");
            albumId = args.getString("albumId");
            sourceType = args.getInt(Key.IntentKey.SOURCE_TYPE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_list_music, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initialized = true;

        recyclerView = view.findViewById(R.id.rcv_music);
        refreshLayout = view.findViewById(R.id.smart_refresh);

        // Load-more fires only on an explicit pull, not when the grid is scrolled to the end.
        refreshLayout.setEnableAutoLoadMore(false);

        gridLayoutManager = new GridLayoutManager(getContext(), 4);
        recyclerView.setLayoutManager(gridLayoutManager);
        adapter = new MusicGridAdapter();
        // The adapter gets the current list first, so a rebuilt view shows tracks that are already
        // loaded without a new request.
        adapter.updateMusics(musicList, true);
        if (musicHandler == null) {
            musicHandler = new MusicHandler(getActivity(), adapter, musicList, 1);
            // It is registered in two places, and onDestroy removes it from both.
            MusicPlayerManager.getInstance(getActivity()).addStateListener(musicHandler);
            MusicGlobalConfig.getInstance().addSwitchListener(musicHandler);
            musicHandler.setAlbumId(albumId);
            musicHandler.setListIndex(sourceType);

            // When hosted by SleepMusicActivity, the handler also receives that activity's music
            // events.
            if (getActivity() instanceof SleepMusicActivity)
                ((SleepMusicActivity) getActivity()).setMusicEventListener(musicHandler);
        } else {
            musicHandler.setActivity(getActivity());
            musicHandler.setAdapter(adapter);
        }

        adapter.setItemClickListener(this);

        recyclerView.setAdapter(adapter);

        refreshLayout.setRefreshHeader(new CurrencyHeader(getActivity()));
        refreshLayout.setHeaderHeight(60f);
        refreshLayout.setRefreshFooter(new CurrencyFooter(getActivity()));
        refreshLayout.setFooterHeight(60f);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnRefreshListener((OnRefreshListener) refreshLayout1 -> {
            onRefresh(refreshLayout1);
        });
        refreshLayout.setOnLoadMoreListener((OnLoadMoreListener) refreshLayout1 -> {
            onLoadMore(refreshLayout1);
        });

        // Only an empty list triggers the first request; a rebuilt view that already holds tracks
        // keeps them.
        if (musicList == null || musicList.size() <= 0) {
            pageNumber = 1;
            loadMusic();
        }
    }

    private void onRefresh(RefreshLayout refreshLayout) {
        pageNumber = 1;
        loadMusic();
    }

    private void onLoadMore(RefreshLayout refreshLayout) {
        // Advanced before the request; the result handlers step it back on an empty page or an
        // error, for example 2 becomes 3 and returns to 2 on failure.
        pageNumber++;
        loadMusic();
    }

    private void loadMusic() {
        if (roomInfo.getRoomTypeId() == 3) {
            loadAlbumMusic();
        } else if (roomInfo.getRoomTypeId() == 4) {
            loadChildrenMusic();
        }
    }

    // 加载专辑音乐
    private void loadAlbumMusic() {
        SleepApi.getInstance().fetchMusicList(albumId, pageNumber).subscribe(this::onAlbumMusicResult, this::onAlbumMusicError);
    }

    private void onAlbumMusicResult(ApiResult apiResult) {
        // Drops the result if the fragment is detached, then moves to the UI thread because views
        // are touched.
        if (!isAdded() || getActivity() == null) return;

        getActivity().runOnUiThread(() -> handleAlbumMusicResult(apiResult));
    }

    private void handleAlbumMusicResult(ApiResult apiResult) {
        AlbumMusicModel resultData = (AlbumMusicModel) apiResult.getData();
        if (resultData != null && resultData.getMusics() != null && resultData.getMusics().size() > 0) {
            // Page 1 replaces the list; later pages append to it.
            if (pageNumber == 1) {
                refreshLayout.finishRefresh();
                setMusicList(resultData.getMusics(), true);
            } else {
                setMusicList(resultData.getMusics(), false);
                refreshLayout.finishLoadMore();
            }
        } else {
            if (pageNumber == 1) {
                refreshLayout.finishRefresh();
            } else {
                // An empty later page undoes the increment from onLoadMore and tells the footer
                // there is no more data.
                pageNumber--;
                refreshLayout.finishLoadMoreWithNoMoreData();
            }
        }
    }

    private void onAlbumMusicError(Throwable e) {
        if (!isAdded() || getActivity() == null) return;

        getActivity().runOnUiThread(this::finishLoadWithError);
    }

    // 加载儿童房音乐
    private void loadChildrenMusic() {
        ChildrenRoomApi.getInstance().getAlbumMedia(albumId, pageNumber).subscribe(this::onChildrenMusicResult, this::onChildrenMusicError);
    }

    /**
     * Unlike the album path, this checks isOk first and treats a not-ok result the same as a
     * network error.
     */
    private void onChildrenMusicResult(ApiResult apiResult) {
        if (apiResult.isOk()) {
            AlbumMusicModel resultData = (AlbumMusicModel) apiResult.getData();
            if (resultData != null && resultData.getMusics() != null && resultData.getMusics().size() > 0) {
                if (pageNumber == 1) {
                    refreshLayout.finishRefresh();
                    setMusicList(resultData.getMusics(), true);
                } else {
                    setMusicList(resultData.getMusics(), false);
                    refreshLayout.finishLoadMore();
                }

            } else {
                if (pageNumber == 1) {
                    refreshLayout.finishRefresh();
                } else {
                    pageNumber--;
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
            }
        } else {
            finishLoadWithError();
        }
    }

    private void onChildrenMusicError(Throwable e) {
        finishLoadWithError();
    }

    /**
     * Shared error path: page 1 only closes the header, and later pages undo the increment so the
     * next pull asks for the same page again.
     */
    private void finishLoadWithError() {
        if (pageNumber == 1) {
            refreshLayout.finishRefresh();
        } else {
            pageNumber--;
            refreshLayout.finishLoadMore();
        }
    }

    /**
     * With isCover the list is cleared first, unless the incoming list is this same object, which
     * would otherwise empty itself before addAll.
     */
    public void setMusicList(ArrayList<MusicModel> musicList, boolean isCover) {
        if (this.musicList != musicList && isCover) {
            this.musicList.clear();
        }

        if (musicList != null) {
            for (int i = 0; i < musicList.size(); i++) {
                // Each track's type is set to albumId parsed as an int, so albumId must be a
                // decimal integer string or parseInt throws NumberFormatException.
                musicList.get(i).setType(Integer.parseInt(albumId));
            }
            MusicDownLoadUtil.updateDownloadStatus(getActivity(), musicList);
            this.musicList.addAll(musicList);
        }
        adapter.updateMusics(MusicGridFragment.this.musicList, true);
        adapter.notifyDataSetChanged();
        // The handler gets the merged list again after every change.
        musicHandler.initMusicList(this.musicList);
    }

    @Override
    public void onItemClick(View view, int position) {
        // Wraps the position into the adapter's range; for example, position 13 with 10 items
        // becomes 3. The selected id is then reset to -1 before the handler takes the click.
        int realPosition = position;
        if (adapter.getItemCount() > 0) {
            realPosition = position % adapter.getItemCount();
        }

        MusicGlobalConfig.getInstance().setSelectedId(-1);
        musicHandler.handleItemClick(view, adapter.getMusicModels().get(realPosition), realPosition, roomInfo.getRoomId(), false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unregisters from the same two registries it joined in onViewCreated; if the handler was
        // never made, there is nothing to remove.
        if (musicHandler != null) {
            MusicPlayerManager.getInstance(getActivity()).removeStateListener(musicHandler);
            MusicGlobalConfig.getInstance().removeSwitchListener(musicHandler);

            Logc.e(MusicGridFragment.class.getSimpleName(), "onDestroy in fragment " + sourceType + " removeMusicStateListener");
        }
    }
}
