/*
 * Loads the user's scenes, splits them into two groups by type, and shows them in a two-column
 * grid. The page can show the list, an empty message, an error, or a login prompt. Data flows from
 * initData or refresh into loadScenes, then to handleSceneResult or the error callback, then
 * through groupScenes into sceneGroups, followed by a notifyDataSetChanged on the adapter. The
 * edit icon, title, tab strip and add icon belong to the parent and arrive through bindViews,
 * which must run before initEvent or refresh use them. editMode is toggled by the edit icon and is
 * also written directly by the parent.
 */
package com.calsalio.slznapp.fragment;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tortanex.unioauth.OneKeyLoginActivity;
import com.google.android.material.tabs.TabLayout;
import com.calsalio.appliances.baseui.utils.NetworkUtils;
import com.calsalio.appliances.common.base.BaseTortaNexFragment;
import com.calsalio.appliances.common.model.common.PagerListBean;
import com.calsalio.appliances.common.utils.PageStateHolder;
import com.calsalio.appliances.prv.PullToRefreshBase;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.log.Logc;
import com.calsalio.recyclerview.group.GroupedRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;
import com.calsalio.recyclerview.sticky.StickyNestedScrollView;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.activity.CommonH5Activity;
import com.calsalio.slznapp.adapter.AllMySceneAdapter;
import com.calsalio.slznapp.model.ExpandableGroup;
import com.calsalio.slznapp.scene.api.SceneApi;
import com.calsalio.slznapp.scene.model.NewMySceneBean;
import com.calsalio.slznapp.view.PullToRefreshNestedScrollView;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

public class IntelligencePageSceneFragment extends BaseTortaNexFragment{
    private PullToRefreshNestedScrollView refreshLayout;
    private RecyclerView recyclerView;
    private RelativeLayout rootLayout;
    private ConstraintLayout unLoginLayout;
    private ConstraintLayout contentLayout;
    private PageStateHolder stateHolder;
    /**
     * Created once in initView and handed to the adapter in initData. After that it is only
     * changed in place with clear and addAll, followed by notifyDataSetChanged, and click handling
     * reads children from it by group and child position.
     */
    private List<ExpandableGroup> sceneGroups;
    /**
     * Public so the parent can turn off edit mode on it in onHiddenChanged.
     */
    public AllMySceneAdapter adapter;
    private ImageView editIcon;
    private  TextView editTitleView;
    private  TabLayout tabLayout;
    private  ImageView addSceneIcon;
    /**
     * When true, child clicks do not open scene details. The parent clears it in onHiddenChanged,
     * and refresh and an empty result clear it here.
     */
    public boolean editMode;
    /**
     * Scenes of type 1 go to the manual group and every other type goes to the smart group. The
     * result always holds exactly two groups, manual first, even when one is empty: types [1, 2,
     * 1] give a manual group of 2 and a smart group of 1. The list must not be null; the caller
     * checks this first.
     */
    private ArrayList<ExpandableGroup> groupScenes(List<NewMySceneBean> sceneList) {
        ArrayList<ExpandableGroup> result = new ArrayList<>();
        List<NewMySceneBean> manualScenes = new ArrayList<>();
        List<NewMySceneBean> smartScenes = new ArrayList<>();

        for (NewMySceneBean scene : sceneList) {
            if (scene.getType() == 1) {
                manualScenes.add(scene);
            } else {
                smartScenes.add(scene);
            }
        }

        ExpandableGroup<NewMySceneBean> manualGroup = new ExpandableGroup<>("手动控制", manualScenes);
        ExpandableGroup<NewMySceneBean> smartGroup = new ExpandableGroup<>( "智能场景",  smartScenes);
        result.add(manualGroup);
        result.add(smartGroup);


        return result;
    }

    public static IntelligencePageSceneFragment newInstance() {
        IntelligencePageSceneFragment fragment = new IntelligencePageSceneFragment();

        return fragment;
    }

    /**
     * The load state is set to SUCCESS so the state holder's empty or error view does not cover
     * the login layout, which then replaces the content layout.
     */
    private void showLoginGuide() {
        stateHolder.setLoadState(PageStateHolder.LoadState.SUCCESS);
        contentLayout.setVisibility(View.GONE);
        unLoginLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initData() {
        super.initData();
        // Must exist before loadScenes, since both result handlers set its state.
        stateHolder = new PageStateHolder(rootLayout);
        //我的场景
        adapter = new AllMySceneAdapter(IntelligencePageSceneFragment.this, sceneGroups);
        recyclerView.setAdapter(adapter);
        // The first load runs without the network and login checks that refresh makes. A failure
        // goes to the error callback in loadScenes instead.
        loadScenes();

    }

    @Override
    protected void initEvent() {
        super.initEvent();
        editIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the mode, then updates the hook, the header views and the adapter, so all
                // three agree.
                editMode = !editMode;

                onEditModeChanged(editMode);
                updateEditMode(editMode);
                adapter.setEditMode(editMode);
            }
        });
        addSceneIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // file:///android_asset/scene/index.html#/addScene/0
                CommonH5Activity.start(mActivity, "file:///android_asset/scene/index.html#/addScene/0");
            }
        });
        unLoginLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OneKeyLoginActivity.startHetLoginActy(mActivity, null, null, 0);

            }
        });
        adapter.setOnChildClickListener(new GroupedRecyclerViewAdapter.OnChildClickListener() {
            @Override
            public void onChildClick(GroupedRecyclerViewAdapter adapter, HelperRecyclerViewHolder holder, int groupPosition, int childPosition, Object child) {
                if (editMode) {
                    return;
                }
                // groupPosition 0 is the manual group and 1 is the smart group, as built by
                // groupScenes; childPosition indexes within that group. The detail page's address
                // is built from the scene's userSceneId followed by "/0/0".
                String url = "file:///android_asset/scene/index.html#/scene/detail/" + ((NewMySceneBean) sceneGroups.get(groupPosition).getChildren().get(childPosition)).getUserSceneId() + "/0/0";
                CommonH5Activity.start(mActivity, url);
                Log.d("SCENE_DETAIL_URL", url);
            }
        });

        // Only pulling down does anything, matching the PULL_FROM_START mode set in initView.
        refreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<StickyNestedScrollView>() {
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<StickyNestedScrollView> refreshView) {
            }

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<StickyNestedScrollView> refreshView) {
                refresh();
            }
        });
    }

    @Override
    protected View initView(LayoutInflater inflater) {
        mView = inflater.inflate(R.layout.fragment_intelligence_page_scene, null);
        refreshLayout = mView.findViewById(R.id.scroll_container);
        recyclerView = mView.findViewById(R.id.list_recyclerview);
        rootLayout = mView.findViewById(R.id.con_root);
        unLoginLayout = mView.findViewById(R.id.con_un_login);
        contentLayout = mView.findViewById(R.id.con_content);
        refreshLayout.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // Two columns per row.
        recyclerView.setLayoutManager(new GridLayoutManager(mActivity, 2));
        sceneGroups = new ArrayList<ExpandableGroup>();
        return mView;
    }

    /**
     * Whatever the outcome, the pull-to-refresh indicator is completed in one of the two handlers.
     */
    public void loadScenes() {
        SceneApi.getInstance()
                .getUserSceneListByRoomAndScenePackage(0)
                .subscribe(result -> handleSceneResult(result), new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Logc.error("发现页我的场景error>>>" + throwable.toString());
                        // On failure, a logged-out user sees the login prompt and a logged-in user
                        // sees the error state.
                        if (!TokenManager.getInstance().isLogin()) {
                            showLoginGuide();
                            refreshLayout.onRefreshComplete();
                        } else {
                            refreshLayout.onRefreshComplete();
                            stateHolder.setLoadState(PageStateHolder.LoadState.ERROR);


                        }

                    }
                });
    }

    private void handleSceneResult(ApiResult result) {
        Logc.error("发现页我的场景success>>>" + result.toString());
        // SUCCESS is set first and may be replaced below by EMPTY or ERROR. Every response ends
        // the pull-to-refresh.
        stateHolder.setLoadState(PageStateHolder.LoadState.SUCCESS);
        refreshLayout.onRefreshComplete();

        if (result.isOk()) {
            contentLayout.setVisibility(View.VISIBLE);
            unLoginLayout.setVisibility(View.GONE);
            // The data is cast to PagerListBean, and its list may be null, which is treated like
            // an empty list.
            PagerListBean pageListBean = (PagerListBean) result.getData();
            List<NewMySceneBean> sceneListDetail = pageListBean.getList();

            if ((null != sceneListDetail) && (sceneListDetail.size() > 0)) {
                ArrayList<ExpandableGroup> sceneGroups = groupScenes(sceneListDetail);
                this.sceneGroups.clear();
                // INVISIBLE hides the edit icon but keeps its space in the header, unlike the GONE
                // used for an empty result.
                editIcon.setVisibility(View.INVISIBLE);
                this.sceneGroups.addAll(sceneGroups);
                adapter.notifyDataSetChanged();

            } else {
                //无场景
                editMode=false;
                onEditModeChanged(editMode);
                updateEditMode(editMode);
                sceneGroups.clear();
                adapter.notifyDataSetChanged();
                editIcon.setVisibility(View.GONE);
                stateHolder.setLoadState(PageStateHolder.LoadState.EMPTY)
                        .setEmptyViewText("还没有添加场景~");
            }
        } else if (TokenManager.getInstance().isLogin()) {
            showMessage(result.getCode(), result.getMsg());
            stateHolder.setLoadState(PageStateHolder.LoadState.ERROR);
            editIcon.setVisibility(View.INVISIBLE);
            addSceneIcon.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();


    }

    /**
     * Always leaves edit mode in the flag, hook and adapter first. The tab strip and title are not
     * changed here; the parent resets them around its own calls.
     */
    @Override
    public void refresh() {
        editMode=false;
        onEditModeChanged(editMode);
        adapter.setEditMode(editMode);
        // Offline gives the error state without a request, logged out gives the login prompt, and
        // logged in starts a new load. Only the logged-out case hides the add icon.
        if (NetworkUtils.isNetworkAvailable(mActivity)) {
            if (!TokenManager.getInstance().isLogin()) {
                showLoginGuide();
                editIcon.setVisibility(View.INVISIBLE);
                addSceneIcon.setVisibility(View.INVISIBLE);
            } else {
                loadScenes();
                editIcon.setVisibility(View.INVISIBLE);
                addSceneIcon.setVisibility(View.VISIBLE);
            }
        } else {
            stateHolder.setLoadState(PageStateHolder.LoadState.ERROR);
            editIcon.setVisibility(View.INVISIBLE);
            addSceneIcon.setVisibility(View.VISIBLE);

        }


    }

    /**
     * Stores references to views owned by the parent, without copying them. Edit-mode changes made
     * here therefore show in the parent's header.
     */
    public void bindViews(ImageView editIcon, TextView editTitleView, TabLayout tabLayout, ImageView addScreenIcon) {
        this.editIcon = editIcon;
        this.editTitleView = editTitleView;
        this.tabLayout = tabLayout;
        this.addSceneIcon = addScreenIcon;

    }
    /**
     * Edit mode hides the tab strip but keeps its space, and shows the edit title in its place.
     * Leaving it does the reverse, with the title set to GONE.
     */
    public void updateEditMode(boolean editMode) {
        Logc.error("onHiddenChanged>> isEdit   " + editMode);
        tabLayout.setVisibility(editMode?View.INVISIBLE:View.VISIBLE);
        this.editTitleView.setVisibility(editMode?View.VISIBLE:View.GONE);
    }

    public void showEmpty() {
        stateHolder.setLoadState(PageStateHolder.LoadState.EMPTY);
    }

    public void onEditModeChanged(boolean isEdit) {
    }
}
