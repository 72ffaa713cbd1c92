/*
 * Shows one album's tracks as a paged list with pull-to-refresh and load-more, fetching pages from
 * ChildrenRoomApi by album id and a 1-based page counter. Refresh resets the counter to 1 and
 * load-more raises it; empty pages and failures roll it back. Each page is tagged with the album
 * id, given download status and appended to musicList, one list instance shared with the adapter
 * and the MusicHandler. The handler is registered with MusicPlayerManager and MusicGlobalConfig,
 * handles item clicks and is unregistered in onDestroy; onCreate must read the arguments before
 * onViewCreated uses albumId.
 */
package com.calsalio.slznapp.ui.fragment.childroom;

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
import com.calsalio.slznapp.api.ChildrenRoomApi;
import com.calsalio.slznapp.constant.Key;
import com.calsalio.slznapp.manager.music.MusicPlayerManager;
import com.calsalio.slznapp.model.music.AlbumMusicModel;
import com.calsalio.slznapp.model.music.MusicModel;
import com.calsalio.slznapp.model.music.enums.MusicStatus;
import com.calsalio.slznapp.model.RoomInfoBean;
import com.calsalio.slznapp.ui.adapter.childroom.StoryListAdapter;
import com.calsalio.slznapp.ui.fragment.bedroom.SleepMusicActivity;
import com.calsalio.slznapp.ui.widget.music.CurrencyFooter;
import com.calsalio.slznapp.ui.widget.music.CurrencyHeader;
import com.calsalio.slznapp.ui.widget.music.ItemClickListener;
import com.calsalio.slznapp.ui.widget.music.MusicDownLoadUtil;
import com.calsalio.slznapp.ui.widget.music.MusicGlobalConfig;
import com.calsalio.slznapp.ui.widget.music.MusicHandler;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;

import rx.Subscription;

public class StoryListFragment extends Fragment implements ItemClickListener {

    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;

    /**
     * Holds only the latest request, which is cancelled in onDestroy if it is still running.
     */
    private Subscription subscription;
    private String albumId;
    private int intentType;
    private RoomInfoBean roomInfo;

    private StoryListAdapter adapter;
    private MusicHandler musicHandler;
    /**
     * The same instance is given to the adapter and the handler, so it is cleared and refilled in
     * place rather than replaced.
     */
    private ArrayList<MusicModel> musicList = new ArrayList<>();

    /**
     * Page of the request in flight, starting at 1; it is decremented when a later page fails or
     * comes back empty.
     */
    private int page = 1;
    private int pageSize = 50;
    protected boolean viewCreated;

    /**
     * Stores the room, album id and list index in the arguments, so they survive recreation;
     * onCreate reads them back with the same keys.
     */
    public static StoryListFragment newInstance(RoomInfoBean bean, String albumId, int intentType) {
        StoryListFragment fragment = new StoryListFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("roomInfo", bean);
        bundle.putString("albumId", albumId);
        bundle.putInt(Key.IntentKey.LIST_INDEX, intentType);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            roomInfo = (RoomInfoBean) bundle.getSerializable("roomInfo");
            albumId = bundle.getString("albumId");
            intentType = bundle.getInt(Key.IntentKey.LIST_INDEX);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewCreated = true;

        recyclerView = view.findViewById(R.id.rcv_music);
        refreshLayout = view.findViewById(R.id.smart_refresh);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // With auto load-more off, the next page loads only when the footer is pulled.
        refreshLayout.setEnableAutoLoadMore(false);

        adapter = new StoryListAdapter();
        // The fragment's fields outlive its view, so a recreated view can get the tracks that were
        // already loaded.
        adapter.addMusicList(musicList, true);

        // The handler is created once per fragment instance; later view creations only rebind
        // activity and adapter, keeping its registrations. Removing before adding prevents a
        // duplicate state listener.
        if (musicHandler == null) {
            musicHandler = new MusicHandler(getActivity(), adapter, musicList, 2);
            MusicPlayerManager.getInstance(getActivity()).removeStateListener(musicHandler);
            MusicPlayerManager.getInstance(getActivity()).addStateListener(musicHandler);
            MusicGlobalConfig.getInstance().addSwitchListener(musicHandler);
            musicHandler.setAlbumId(albumId);
            musicHandler.setListIndex(intentType);
            // Only a SleepMusicActivity host gets the handler as its music event listener.
            if (getActivity() instanceof SleepMusicActivity) {
                ((SleepMusicActivity) getActivity()).setMusicEventListener(musicHandler);
            }

        } else {
            musicHandler.setActivity(getActivity());
            musicHandler.setAdapter(adapter);
        }

        adapter.setItemClickListener(this);
        recyclerView.setAdapter(adapter);

        refreshLayout.setRefreshHeader(new CurrencyHeader(getActivity()));
        refreshLayout.setHeaderHeight(60.0F);
        refreshLayout.setRefreshFooter(new CurrencyFooter(getActivity()));
        refreshLayout.setFooterHeight(60.0F);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnRefreshListener(this::onRefresh);
        refreshLayout.setOnLoadMoreListener(this::onLoadMore);

        // The first page is fetched only when nothing is loaded yet, so a recreated view keeps the
        // existing data.
        if (musicList == null || musicList.size() <= 0) {
            loadPage();
        }
    }

    private void onRefresh(RefreshLayout layout) {
        this.page = 1;
        loadPage();
    }

    private void onLoadMore(RefreshLayout layout) {
        // The page is raised before the request; handleResult and finishLoading lower it again if
        // this page adds nothing.
        this.page++;
        loadPage();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (musicHandler != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_list_music, container, false);
    }

    // 加载专辑分页数据
    private void loadPage() {
        subscription = ChildrenRoomApi.getInstance()
                .getAlbumMedia(albumId, page)
                .subscribe(this::handleResult, this::handleError);
    }

    private void handleResult(ApiResult result) {
        // A non-empty page 1 replaces the list and a later page appends. An empty page 1 ends the
        // refresh but keeps the old list, while an empty later page rolls back: page 3 empty →
        // page 2 and the footer shows no more data.
        if (result.isOk()) {
            AlbumMusicModel albumMusicModel = (AlbumMusicModel) result.getData();
            if (albumMusicModel != null && albumMusicModel.getMusics() != null && albumMusicModel.getMusics().size() > 0) {
                if (page == 1) {
                    refreshLayout.finishRefresh(); // 结束刷新
                    showMusicList(((AlbumMusicModel) result.getData()).getMusics(), true);
                } else {
                    showMusicList(((AlbumMusicModel) result.getData()).getMusics(), false);
                    refreshLayout.finishLoadMore(); // 结束加载更多
                }
            } else {
                if (page == 1) {
                    refreshLayout.finishRefresh(); // 结束刷新
                } else {
                    page--;
                    refreshLayout.finishLoadMoreWithNoMoreData(); // 结束加载更多
                }
            }
        } else {
            // A result that is not ok is treated like a network error.
            finishLoading();
        }
    }

    private void handleError(Throwable throwable) {
        finishLoading();
    }

    private void finishLoading() {
        // A failed load-more rolls back, so the next pull requests the same page again; page 1 is
        // never lowered.
        if (page == 1) {
            refreshLayout.finishRefresh(); // 结束刷新
        } else {
            page--;
            refreshLayout.finishLoadMore(); // 结束加载更多
        }
    }

    /**
     * 显示分页数据（给适配器添加数据）
     *
     * @param musicModels 本页数据
     * @param isRefresh   true 刷新第一页，false 加载更多
     */
    public void showMusicList(ArrayList<MusicModel> musicModels, boolean isRefresh) {
        // The list is not cleared when the incoming list is the shared list itself, because
        // clearing it would also empty musicModels.
        if (musicList != musicModels && isRefresh) {
            musicList.clear();
        }
        if (musicModels != null) {
            for (int i = 0; i < musicModels.size(); i++) {
                // albumId must be numeric text, because Integer.parseInt throws
                // NumberFormatException otherwise.
                musicModels.get(i).setType(Integer.parseInt(albumId));

            }

            // Download status is set first; tracks whose artist contains "电台" are then forced to
            // DOWNLOADED, overriding it.
            MusicDownLoadUtil.updateDownloadStatus(getActivity(), musicModels);
            for(MusicModel model:musicModels){
                if(model.getArtist().contains("电台")){
                    model.setStatus(MusicStatus.DOWNLOADED);
                }
            }
            musicList.addAll(musicModels);
        }

        // After every page the whole accumulated list is passed again to both the adapter and the
        // handler.
        adapter.addMusicList(musicList, true);
        adapter.notifyDataSetChanged();
        musicHandler.initMusicList(musicList);
    }

    @Override
    public void onItemClick(View view, int position) {
        // Positions past the item count wrap back into range, e.g. 52 with 50 items gives 2; with
        // an empty adapter the position is used unchanged.
        int pos = adapter.getItemCount() > 0 ? position % adapter.getItemCount() : position;
        // The global selection is reset to -1 before the handler plays the clicked track in this
        // room.
        MusicGlobalConfig.getInstance().setSelectedId(-1);
        musicHandler.handleItemClick(view, adapter.getMusicList().get(pos), pos, roomInfo.getRoomId(), true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops a pending page request so its callbacks do not run on the destroyed fragment.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        // Removes the handler from the player and switch listeners, undoing the registration in
        // onViewCreated.
        if (musicHandler != null) {
            MusicPlayerManager.getInstance(getActivity()).removeStateListener(musicHandler);
            MusicGlobalConfig.getInstance().removeSwitchListener(musicHandler);
            Logc.e(StoryListFragment.class.getSimpleName(), "onDestroy in fragment " + intentType + " removeMusicStateListener");
        }
    }
}
