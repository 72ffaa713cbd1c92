/*
 * Shows one album's tracks as a vertical list with pull-to-refresh and manual load-more, always
 * through the sleep album API. Pages are merged into one musicList shared with the adapter and a
 * MusicHandler, which is registered with the player manager and global music config and removed in
 * onDestroy. Each request carries its own page number. The field is advanced only after a later
 * page arrives with tracks, so a failed or empty load-more leaves it unchanged. Tracks whose
 * artist text contains "电台" are marked as downloaded.
 */
package com.calsalio.slznapp.ui.fragment.bedroom;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.log.Logc;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.api.SleepApi;
import com.calsalio.slznapp.constant.Key;
import com.calsalio.slznapp.manager.music.MusicListAdapter;
import com.calsalio.slznapp.manager.music.MusicPlayerManager;
import com.calsalio.slznapp.model.music.AlbumMusicModel;
import com.calsalio.slznapp.model.music.MusicModel;
import com.calsalio.slznapp.model.music.enums.MusicStatus;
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

public class MusicListFragment extends Fragment implements ItemClickListener {

    private RecyclerView recyclerView;

    private MusicListAdapter adapter;

    /**
     * Kept for the fragment's lifetime and handed to the handler; setMusicList clears and appends
     * to it rather than replacing it.
     */
    private ArrayList<MusicModel> musicList = new ArrayList<>();

    private RoomInfoBean roomInfo;

    protected boolean initialized;

    /**
     * Last page that loaded successfully; onLoadMore requests the page after it.
     */
    private int pageNumber = 1;
    private int pageSize = 50;

    private String albumId;

    private SmartRefreshLayout refreshLayout;

    private MusicHandler musicHandler;

    private int sourceType;

    private Subscription subscription;

    public static MusicListFragment newInstance(RoomInfoBean roomInfo, String albumId, int sourceType) {
        MusicListFragment fragment = new MusicListFragment();
        Bundle args = new Bundle();
        args.putSerializable("roomInfo", roomInfo);
        args.putString("albumId", albumId);
        args.putInt(Key.IntentKey.SOURCE_TYPE, sourceType);
        fragment.setArguments(args);
        return fragment;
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
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initialized = true;
        recyclerView = view.findViewById(R.id.rcv_music);
        refreshLayout = view.findViewById(R.id.smart_refresh);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        refreshLayout.setEnableAutoLoadMore(false);

        adapter = new MusicListAdapter();
        adapter.updateMusics(musicList, true);
        if (musicHandler == null) {
            musicHandler = new MusicHandler(getActivity(), adapter, musicList, 2);
            MusicPlayerManager.getInstance(getActivity()).removeStateListener(musicHandler);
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

        // The first page is fetched only when nothing is loaded yet, so a rebuilt view keeps the
        // tracks it has.
        if (musicList == null || musicList.size() <= 0)
            loadPage(1);
    }

    private void onRefresh(RefreshLayout refreshLayout) {
        // Refresh resets the counter before requesting page 1.
        pageNumber = 1;
        loadPage(pageNumber);
    }

    // 页码只在加载成功后更新
    private void onLoadMore(RefreshLayout refreshLayout) {
        // For example, with pageNumber 2 this asks for page 3, and the field becomes 3 only in
        // handlePageResult.
        loadPage(pageNumber + 1);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (musicHandler != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void setMusicList(ArrayList<MusicModel> musicList, boolean isCover) {
        if (this.musicList != musicList && isCover) {
            this.musicList.clear();
        }

        if (musicList != null) {
            // Download states are refreshed before the artist check, so the DOWNLOADED status set
            // below wins for those tracks.
            MusicDownLoadUtil.updateDownloadStatus(getActivity(), musicList);
            for (MusicModel musicModel : musicList) {
                if (musicModel.getArtist().contains("电台")) {
                    musicModel.setStatus(MusicStatus.DOWNLOADED);
                }
            }
            this.musicList.addAll(musicList);
        }
        adapter.updateMusics(MusicListFragment.this.musicList, true);
        adapter.notifyDataSetChanged();
        musicHandler.initMusicList(this.musicList);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_list_music, container, false);
    }

    private void loadPage(int pageNumber) {
        // Both lambdas capture the requested page, so each response is handled against the page it
        // asked for, even if another request started since.
        SleepApi.getInstance().fetchMusicList(albumId, pageNumber).subscribe((apiResult -> {
            onPageResult(pageNumber, apiResult);
        }), (e -> {
            onPageError(pageNumber, e);
        }));
    }

    private void onPageResult(int pageNumber, ApiResult apiResult) {
        // Ignores responses after detach and moves view work to the UI thread.
        if (!isAdded() || getActivity() == null) return;

        getActivity().runOnUiThread(() -> handlePageResult(apiResult, pageNumber));
    }

    private void handlePageResult(ApiResult apiResult, int pageNumber) {
        if (((AlbumMusicModel) apiResult.getData()) != null && ((AlbumMusicModel) apiResult.getData()).getMusics() != null && ((AlbumMusicModel) apiResult.getData()).getMusics().size() > 0) {
            // Page 1 replaces the list without touching the field, which onRefresh already set to
            // 1.
            if (pageNumber == 1) {
                refreshLayout.finishRefresh();
                setMusicList(((AlbumMusicModel) apiResult.getData()).getMusics(), pageNumber == 1);
            } else {
                // Commits the new page number only now that the page has returned tracks.
                this.pageNumber = pageNumber;
                setMusicList(((AlbumMusicModel) apiResult.getData()).getMusics(), pageNumber == 1);
                refreshLayout.finishLoadMore();
            }
        } else {
            if (pageNumber == 1) {
                refreshLayout.finishRefresh();
            } else {
                // An empty later page marks the end of data; the field still holds the last good
                // page.
                refreshLayout.finishLoadMoreWithNoMoreData();
            }
        }
    }

    private void onPageError(int pageNumber, Throwable e) {
        if (!isAdded() || getActivity() == null) return;

        getActivity().runOnUiThread(() -> finishLoading(pageNumber));
    }

    /**
     * Closes whichever indicator the failed request belonged to; pageNumber needs no rollback
     * because it was never advanced.
     */
    private void finishLoading(int pageNumber) {
        if (pageNumber == 1) {
            refreshLayout.finishRefresh();
        } else {
            refreshLayout.finishLoadMore();
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        int realPosition = position;
        // Wraps the position into the adapter's range; for example, position 13 with 10 items
        // becomes 3.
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
        // never made, nothing is removed.
        if (musicHandler != null) {
            MusicPlayerManager.getInstance(getActivity()).removeStateListener(musicHandler);
            MusicGlobalConfig.getInstance().removeSwitchListener(musicHandler);

            Logc.e(MusicListFragment.class.getSimpleName(), "onDestroy in fragment " + sourceType + " removeMusicStateListener");
        }
    }
}
