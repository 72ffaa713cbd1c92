/*
 * Lists the scenes for one room, passed as the roomId argument, in a grid XRecyclerView grouped
 * into manual and intelligent scenes, with a TextView from outside acting as the edit/done toggle.
 * That button must be supplied through setEditButton before initEvent, because initEvent and every
 * refresh write to it. Every onResume calls refresh, which leaves edit mode and reloads. Reloads
 * also follow pull-to-refresh, the error retry button and each SCENE_OPERATE_SUCCESS event on
 * RxBus. Load subscriptions collect in rxManage and the bus subscription is kept, so that
 * onDestroyView can cancel both.
 */
package com.calsalio.slznapp.ui.fragment.intelli;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calsalio.appliances.common.base.BaseTortaNexFragment;
import com.calsalio.appliances.common.manager.RecyclerViewManager;
import com.calsalio.appliances.common.model.common.PagerListBean;
import com.calsalio.appliances.common.utils.PageStateHolder;
import com.calsalio.appliances.scene.api.SceneApi;
import com.calsalio.appliances.scene.model.NewMySceneBean;
import com.calsalio.basic.base.RxBus;
import com.calsalio.basic.base.RxManage;
import com.calsalio.recyclerview.XRecyclerView;
import com.calsalio.recyclerview.group.GroupedRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.model.ExpandableGroup;
import com.calsalio.slznapp.activity.CommonH5Activity;
import com.calsalio.slznapp.adapter.AllMySceneAdapter;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

public class NewMySceneFragment extends BaseTortaNexFragment {

    private static final String ROOM_ID_KEY = "roomId";

    private XRecyclerView recyclerView;
    private PageStateHolder pageStateHolder;
    private List<ExpandableGroup> sceneGroups;

    /**
     * Stays 0 when the fragment has no arguments. It is read in initData and used for both the API
     * call and detail routes.
     */
    private int roomId;
    private AllMySceneAdapter sceneAdapter;
    private TextView editButton;
    private Subscription sceneSubscription;
    /**
     * Holds every load subscription until onDestroyView clears it.
     */
    private RxManage rxManage = new RxManage();

    public boolean isEditMode;

    /**
     * Keeping roomId in the arguments Bundle lets it survive the fragment being recreated by the
     * system.
     */
    public static NewMySceneFragment newInstance(int roomId) {
        NewMySceneFragment fragment = new NewMySceneFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(ROOM_ID_KEY, roomId);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setEditButton(TextView editButton) {
        this.editButton = editButton;
    }

    @Override
    protected View initView(LayoutInflater inflater) {
        View rootView = inflater.inflate(R.layout.activity_rel_recyclerview, null);
        recyclerView = rootView.findViewById(R.id.list_recyclerview);
        pageStateHolder = new PageStateHolder((ViewGroup) rootView.findViewById(R.id.rel_container));
        return rootView;
    }

    @Override
    protected void initData() {
        super.initData();

        if (getArguments() != null) {
            roomId = getArguments().getInt(ROOM_ID_KEY);
        }
        RecyclerViewManager manager = new RecyclerViewManager();
        // Keeps the grid-configured instance that the manager returns.
        recyclerView = manager.initGridXRecyclerView(mActivity, recyclerView, 2, true, false);

        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                loadScenes();
            }

            @Override
            public void onLoadMore() {

            }
        });

        sceneGroups = new ArrayList<>();
        sceneAdapter = new AllMySceneAdapter(this, sceneGroups);
        recyclerView.setAdapter(sceneAdapter);

        sceneAdapter.setOnChildClickListener((groupedAdapter, holder, groupPosition, childPosition, obj) -> onSceneClick(groupedAdapter, holder, groupPosition, childPosition, obj));

        // The event payload is ignored; any post of this event reloads the list.
        sceneSubscription = RxBus.getInstance().register("SCENE_OPERATE_SUCCESS", e -> onSceneOperated(e));
    }

    private void onSceneClick(GroupedRecyclerViewAdapter groupedAdapter, HelperRecyclerViewHolder holder, int groupPosition, int childPosition, Object obj) {
        if (isEditMode) {
            return;
        }
        NewMySceneBean bean = (NewMySceneBean) sceneGroups.get(groupPosition).getChildren().get(childPosition);
        // The route ends with the room id. For example, userSceneId 42 in room 7 gives
        // .../scene/detail/42/0/7.
        CommonH5Activity.start(mActivity, "file:///android_asset/scene/index.html#/scene/detail/" + bean.getUserSceneId() + "/0/" + roomId);
    }

    private void onSceneOperated(Object e) {
        loadScenes();
    }

    @Override
    protected void initEvent() {
        super.initEvent();

        editButton.setOnClickListener(view -> onEditClick(view));
    }

    private void onEditClick(View v) {
        // Toggles edit mode and updates the button label to match, then tells the adapter.
        isEditMode = !isEditMode;
        updateEditButtonText();
        sceneAdapter.setEditMode(isEditMode);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on the first resume too, so this is the first load; initData does not load.
        refresh();
    }

    @Override
    public void refresh() {
        isEditMode = false;
        updateEditButtonText();
        sceneAdapter.setEditMode(false);
        // Redraws the current rows out of edit mode before the reload answers.
        sceneAdapter.notifyDataSetChanged();
        loadScenes();
    }

    private void updateEditButtonText() {
        // Shows btn_complete while editing and scene_edit otherwise.
        if (isEditMode) {
            editButton.setText(getString(R.string.btn_complete));
        } else {
            editButton.setText(getString(R.string.scene_edit));
        }
    }

    /**
     * 加载数据
     */
    private void loadScenes() {
        // Each call adds one more subscription to rxManage. They are released together only in
        // onDestroyView.
        rxManage.add(SceneApi.getInstance().getUserSceneListByRoomAndScenePackage(roomId)
                .subscribe(result -> {
                    if (result.isOk()) {
                        PagerListBean<NewMySceneBean> pagerList = result.getData();
                        List<NewMySceneBean> scenes = pagerList.getList();
                        if (scenes != null && scenes.size() > 0) {
                            ArrayList<ExpandableGroup> groups = groupScenes(scenes);
                            sceneGroups.clear();
                            sceneGroups.addAll(groups);
                            sceneAdapter.notifyDataSetChanged();
                            // Shown only when getUserVisibleHint is true, so the button appears on
                            // the page the user sees.
                            editButton.setVisibility(getUserVisibleHint() ? View.VISIBLE : View.GONE);
                            updateLoadState(PageStateHolder.LoadState.SUCCESS);
                        } else {
                            // An empty or missing list ends edit mode, clears the old groups and
                            // hides the edit button before showing EMPTY.
                            isEditMode = false;
                            updateEditButtonText();
                            sceneGroups.clear();
                            sceneAdapter.notifyDataSetChanged();
                            editButton.setVisibility(View.GONE);
                            updateLoadState(PageStateHolder.LoadState.EMPTY);
                        }
                    } else {
                        // A failed response shows its code and message and then the ERROR state
                        // with a retry button.
                        showMessage(result.getCode(), result.getMsg());
                        updateLoadState(PageStateHolder.LoadState.ERROR);
                    }
                }, e -> onLoadError(e)));
    }

    private void onLoadError(Throwable e) {
        showMessage(e);
        updateLoadState(PageStateHolder.LoadState.ERROR);
    }

    private void updateLoadState(PageStateHolder.LoadState loadState) {
        // Every outcome ends the progress dialog and the pull-refresh spinner before the new state
        // is applied.
        hideDialog();
        recyclerView.refreshComplete();
        //异常情况处理
        if (loadState == PageStateHolder.LoadState.ERROR) {
            // The retry listener and the empty image and text are set before setLoadState, so the
            // view shown already has them.
            pageStateHolder.setErrorButtonClickListener(v -> onRetryClick(v));
        } else if (loadState == PageStateHolder.LoadState.EMPTY) {
            pageStateHolder.setEmptyViewImg(R.mipmap.ic_empty_scene);
            pageStateHolder.setEmptyViewText(getString(R.string.no_scene_data));
        }
        pageStateHolder.setLoadState(loadState);
    }

    private void onRetryClick(View v) {
        loadScenes();
    }

    /**
     * 按手动控制、智能场景分类
     */
    private ArrayList<ExpandableGroup> groupScenes(List<NewMySceneBean> objList) {
        // Splits scenes in input order: type 1 is manual and any other type is intelligent. It
        // always returns two groups titled from string resources, manual first, even when one is
        // empty.
        ArrayList<ExpandableGroup> groups = new ArrayList<>();
        List<NewMySceneBean> manualScenes = new ArrayList<>();
        List<NewMySceneBean> intelligentScenes = new ArrayList<>();
        // 按动手、智能分组
        for (NewMySceneBean item : objList) {
            if (item.getType() == 1) {
                manualScenes.add(item);
            } else {
                intelligentScenes.add(item);
            }
        }
        ExpandableGroup manualSceneGroup = new ExpandableGroup<>(getString(R.string.manual_scene), manualScenes);
        ExpandableGroup intelligentSceneGroup = new ExpandableGroup<>(getString(R.string.intellect_scene), intelligentScenes);
        groups.add(manualSceneGroup);
        groups.add(intelligentSceneGroup);
        return groups;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Other screens receive SCENE_OPERATE_SUCCESS too, so only this view's receiver is cancelled.
        sceneSubscription.unsubscribe();
        // A scene list that comes after the view is gone is dropped.
        rxManage.clear();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
