/*
 * Lists a room's scenes in a grid split into two groups: scenes whose isSatisfy is true, and the
 * rest. onResume shows a loading dialog if nothing is listed yet, then fetches the room's scenes
 * from SceneApi. Pull-to-refresh and the error retry button call the same loadScenes. Results
 * refill the groups list that the adapter shares. Every outcome passes through showLoadState,
 * which closes the dialog, ends refreshing and sets the page state. Tapping a scene opens its H5
 * intro page for this room.
 */
package com.calsalio.slznapp.ui.activity.myhome;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calsalio.appliances.common.base.BaseTortaNexActivity;
import com.calsalio.appliances.common.manager.RecyclerViewManager;
import com.calsalio.appliances.common.model.common.PagerListBean;
import com.calsalio.appliances.common.utils.PageStateHolder;
import com.calsalio.appliances.scene.api.SceneApi;
import com.calsalio.appliances.scene.model.NewRecommendSceneBean;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.recyclerview.XRecyclerView;
import com.calsalio.recyclerview.group.GroupedRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.model.ExpandableGroup;
import com.calsalio.slznapp.model.RoomInfoBean;
import com.calsalio.slznapp.activity.CommonH5Activity;
import com.calsalio.slznapp.ui.adapter.myhome.AllRecommendSceneAdapter;

import java.util.ArrayList;
import java.util.List;

public class AllRecommendSceneActivity extends BaseTortaNexActivity {

    public static void start(Context context, RoomInfoBean room) {
        Intent intent = new Intent(context, AllRecommendSceneActivity.class);
        intent.putExtra("roomInfo", room);
        context.startActivity(intent);
    }

    private XRecyclerView recyclerView;
    private PageStateHolder pageStateHolder;

    private AllRecommendSceneAdapter adapter;
    private RoomInfoBean room;
    /**
     * The same list instance is given to the adapter. It is cleared and refilled, never replaced,
     * so notifyDataSetChanged shows the new data.
     */
    private List<ExpandableGroup> groups;

    @Override
    protected View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.activity_rel_recyclerview, null);
        recyclerView = view.findViewById(R.id.list_recyclerview);
        pageStateHolder = new PageStateHolder((ViewGroup) view.findViewById(R.id.rel_container));
        return view;
    }

    @Override
    protected void initData() {
        super.initData();
        room = (RoomInfoBean) getIntent().getSerializableExtra("roomInfo");
        mTitleView.setTitleText(String.format(getString(R.string.room_name_format), room.getRoomName(), getString(R.string._recommend_scene)));
        recyclerView = new RecyclerViewManager().initGridXRecyclerView(this, recyclerView, 2, true, false);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                loadScenes();
            }

            // Load more does nothing, because each load fetches the room's whole list in one call.
            @Override
            public void onLoadMore() {

            }
        });
        groups = new ArrayList<>();
        adapter = new AllRecommendSceneAdapter(this, groups);
        recyclerView.setAdapter(adapter);
        adapter.setOnChildClickListener(this::onSceneChildClick);
    }

    private void onSceneChildClick(GroupedRecyclerViewAdapter adapter, HelperRecyclerViewHolder holder, int groupPosition, int childPosition, Object item) {
        CommonH5Activity.start(AllRecommendSceneActivity.this, "file:///android_asset/scene/index.html#/scene/intro/" + ((NewRecommendSceneBean) groups.get(groupPosition).getChildren().get(childPosition)).getSceneId() + "/" + room.getRoomId());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The dialog is shown only while the list is empty, so returning to a filled screen
        // refreshes without it.
        if (adapter.getGroupCount() == 0) {
            showDialog();
        }
        // Runs on every resume, so the list is fetched again each time the screen comes back to
        // the front.
        loadScenes();
    }

    private void loadScenes() {
        SceneApi.getInstance().getSceneListByRoomId(room.getRoomId()).subscribe(apiResult -> onScenesLoaded(apiResult), e -> onLoadError(e));
    }

    private void onScenesLoaded(ApiResult apiResult) {
        if (apiResult.isOk()) {
            // The cast assumes the result data is a PagerListBean of NewRecommendSceneBean.
            PagerListBean<NewRecommendSceneBean> pageBean = (PagerListBean<NewRecommendSceneBean>) apiResult.getData();
            List<NewRecommendSceneBean> list = pageBean.getList();
            // A null or empty list shows the empty state but leaves any earlier groups in the
            // list.
            if (list != null && list.size() > 0) {
                ArrayList<ExpandableGroup> newGroups = groupScenes(list);
                groups.clear();
                groups.addAll(newGroups);
                adapter.notifyDataSetChanged();
                showLoadState(PageStateHolder.LoadState.SUCCESS);
            } else {
                showLoadState(PageStateHolder.LoadState.EMPTY);
            }
        } else {
            // A result that is not ok shows its code and message, then the error state.
            showMessage(apiResult.getCode(), apiResult.getMsg());
            showLoadState(PageStateHolder.LoadState.ERROR);
        }
    }

    private void onLoadError(Throwable e) {
        showMessage(e);
        showLoadState(PageStateHolder.LoadState.ERROR);
    }

    private void showLoadState(PageStateHolder.LoadState state) {
        hideDialog();
        // Called for the first load and for pull-to-refresh alike, so the refresh indicator is
        // always ended.
        recyclerView.refreshComplete();
        if (state == PageStateHolder.LoadState.ERROR) {
            // The retry listener is attached on each error and calls loadScenes again.
            pageStateHolder.setErrorButtonClickListener(this::onRetryClick);
        } else if (state == PageStateHolder.LoadState.EMPTY) {
            pageStateHolder.setEmptyViewText(getString(R.string.no_data));
        }
        pageStateHolder.setLoadState(state);
    }

    private void onRetryClick(View v) {
        loadScenes();
    }

    /**
     * Both groups are always returned, even when one is empty, and each keeps the input order. For
     * example, A (satisfied), B, C (satisfied) give a recommended group [A, C] and a more group
     * [B].
     */
    private ArrayList<ExpandableGroup> groupScenes(List<NewRecommendSceneBean> scenes) {
        ArrayList<ExpandableGroup> groups = new ArrayList<>();
        List<NewRecommendSceneBean> recommendScenes = new ArrayList<>();
        List<NewRecommendSceneBean> otherScenes = new ArrayList<>();
        for (NewRecommendSceneBean scene : scenes) {
            if (scene.isSatisfy()) {
                recommendScenes.add(scene);
            } else {
                otherScenes.add(scene);
            }
        }
        groups.add(new ExpandableGroup(getString(R.string.recommend_scene), recommendScenes));
        groups.add(new ExpandableGroup(getString(R.string.more_scene), otherScenes));
        return groups;
    }
}
