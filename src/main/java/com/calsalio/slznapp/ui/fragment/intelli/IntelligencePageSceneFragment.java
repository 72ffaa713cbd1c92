/*
 * Shows the user's scenes in an XRecyclerView split into a manual group and an intelligent group,
 * and shows a loaded, empty, error or login-prompt state through PageStateHolder and two layouts.
 * The parent screen supplies its toolbar views through bindViews, and initEvent needs them to
 * attach the edit and add handlers. Edit mode lives in isEditMode and is copied to three places:
 * the adapter, the parent's tab bar, which is hidden, and the edit title, which is shown. refresh
 * and an empty result take all three out of edit mode. loadScenes calls the scene API with 0 and
 * refills sceneGroups in place, which is the same list the adapter holds.
 */
package com.calsalio.slznapp.ui.fragment.intelli;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.tabs.TabLayout;
import com.calsalio.appliances.baseui.utils.NetworkUtils;
import com.calsalio.appliances.common.base.BaseTortaNexFragment;
import com.calsalio.appliances.common.manager.RecyclerViewManager;
import com.calsalio.appliances.common.model.common.PagerListBean;
import com.calsalio.appliances.common.utils.PageStateHolder;
import com.calsalio.appliances.scene.api.SceneApi;
import com.calsalio.appliances.scene.model.NewMySceneBean;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.hetsmartloginuisdk.ui.activity.HetLoginActivity;
import com.calsalio.log.Logc;
import com.calsalio.recyclerview.XRecyclerView;
import com.calsalio.recyclerview.group.GroupedRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.model.myhome.SceneGroupBean;
import com.calsalio.slznapp.ui.activity.common.CommonH5Activity;
import com.calsalio.slznapp.ui.adapter.myhome.AllMySceneAdapter;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

/**
 * <p>
 * 我的场景
 * </p>
 */
public class IntelligencePageSceneFragment extends BaseTortaNexFragment {

    private XRecyclerView recyclerView;
    private RelativeLayout rootLayout;
    private ConstraintLayout unLoginLayout;
    private ConstraintLayout contentLayout;

    private PageStateHolder pageStateHolder;

    /**
     * Same list instance the adapter is built with, so it is cleared and refilled in place and the
     * adapter sees each change after notifyDataSetChanged.
     */
    private List<SceneGroupBean> sceneGroups;

    /**
     * Public because the parent fragment switches the adapter out of edit mode when it is shown
     * again.
     */
    public AllMySceneAdapter sceneAdapter;

    /**
     * Public and also written by the parent. The edit click toggles it, and refresh and an empty
     * load reset it to false.
     */
    public boolean isEditMode;

    private ImageView editIcon;//编辑图标
    private ImageView addSceneIcon;//添加场景图标
    private TextView titleText;//标题
    private TabLayout tabLayout;//tab包裹

    public static IntelligencePageSceneFragment newInstance() {
        return new IntelligencePageSceneFragment();
    }

    /**
     * Only stores the references. It must run before initEvent and setEditMode, which use
     * editIcon, addSceneIcon, tabLayout and titleText.
     */
    public void bindViews(ImageView editIcon, TextView titleText, TabLayout tabLayout, ImageView addSceneIcon) {
        this.editIcon = editIcon;
        this.titleText = titleText;
        this.tabLayout = tabLayout;
        this.addSceneIcon = addSceneIcon;
    }

    @Override
    protected View initView(LayoutInflater inflater) {
        mView = inflater.inflate(R.layout.fragment_intelligence_page_scene, null);
        recyclerView = (XRecyclerView) mView.findViewById(R.id.rv_intel);
        rootLayout = mView.findViewById(R.id.con_root);
        unLoginLayout = mView.findViewById(R.id.con_un_login);
        contentLayout = mView.findViewById(R.id.con_content);
        RecyclerViewManager manager = new RecyclerViewManager();
        // Keeps the instance that setUpRecyclerView returns, not the one found in the layout.
        recyclerView = manager.setUpRecyclerView(mActivity, recyclerView, 2, true, false);
        // Created here because initData builds the adapter around this list.
        sceneGroups = new ArrayList<>();
        return mView;
    }

    @Override
    protected void initData() {
        super.initData();
        pageStateHolder = new PageStateHolder(rootLayout);

        sceneAdapter = new AllMySceneAdapter(this, sceneGroups);
        recyclerView.setAdapter(sceneAdapter);
        // The first load runs whether or not the user is logged in; the error path shows the login
        // prompt when they are not.
        loadScenes();
    }

    @Override
    public void refresh() {
        // Leaves edit mode in the adapter first. Then it branches: offline gives the ERROR state
        // with the icons visible; online but logged out gives the login prompt with the icons
        // hidden; online and logged in reloads with the icons visible.
        isEditMode = false;
        onEditStateChanged(false);
        sceneAdapter.setEditMode(false);
        if (NetworkUtils.isNetworkAvailable(mActivity)) {
            if (!TokenManager.getInstance().isLogin()) {
                showUnLoginState();
                editIcon.setVisibility(View.INVISIBLE);
                addSceneIcon.setVisibility(View.INVISIBLE);
            } else {
                loadScenes();
                editIcon.setVisibility(View.VISIBLE);
                addSceneIcon.setVisibility(View.VISIBLE);
            }
        } else {
            pageStateHolder.setLoadState(PageStateHolder.LoadState.ERROR);
            editIcon.setVisibility(View.VISIBLE);
            addSceneIcon.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        editIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click flips the flag and pushes the new value to the hook, to the parent's
                // tab bar and title, and to the adapter.
                isEditMode = !isEditMode;
                onEditStateChanged(isEditMode);
                setEditMode(isEditMode);
                sceneAdapter.setEditMode(isEditMode);
            }
        });
        addSceneIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the bundled add-scene page in CommonH5Activity with a trailing 0 in the
                // route.
                CommonH5Activity.start(mActivity, "file:///android_asset/scene/index.html#/addScene/" + 0);
            }
        });
        unLoginLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HetLoginActivity.startLogin(mActivity, null, null, 0);
            }
        });
        sceneAdapter.setOnChildClickListener(new GroupedRecyclerViewAdapter.OnChildClickListener() {
            @Override
            public void onChildClick(GroupedRecyclerViewAdapter groupedAdapter, HelperRecyclerViewHolder holder, int groupPosition, int childPosition, Object obj) {
                // In edit mode a tap does not open the detail page.
                if (isEditMode) {
                    return;
                }
                // The route comes from the tapped item's userSceneId. For example, userSceneId 42
                // gives .../scene/detail/42/0/0. groupPosition 0 is the manual group and 1 is the
                // intelligent group.
                CommonH5Activity.start(mActivity, "file:///android_asset/scene/index.html#/scene/detail/"
                        + ((NewMySceneBean) sceneGroups.get(groupPosition).getItems().get(childPosition)).getUserSceneId()
                        + "/0/0");
            }
        });
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads the whole list. Load-more does nothing because
                // everything arrives in one response.
                loadScenes();
            }

            @Override
            public void onLoadMore() {

            }
        });
    }


    /**
     * Empty hook that is called on every edit-mode change.
     */
    public void onEditStateChanged(boolean isEdit) {

    }

    public void setEditMode(boolean isEdit) {
        Logc.log("onHiddenChanged>> isEdit   " + isEdit);
        // INVISIBLE keeps the tab bar's space while the edit title takes its place. Leaving edit
        // mode hides the title with GONE.
        tabLayout.setVisibility(isEdit ? View.INVISIBLE : View.VISIBLE);
        titleText.setVisibility(isEdit ? View.VISIBLE : View.GONE);
    }

    private void showUnLoginState() {
        // Sets the holder to SUCCESS so none of its empty or error views cover the login prompt,
        // then swaps the content for unLoginLayout.
        pageStateHolder.setLoadState(PageStateHolder.LoadState.SUCCESS);
        contentLayout.setVisibility(View.GONE);
        unLoginLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 展示空布局
     */
    public void showEmptyState() {
        pageStateHolder.setLoadState(PageStateHolder.LoadState.EMPTY);
    }

    /**
     * 加载数据
     */
    public void loadScenes() {
        SceneApi.getInstance().getUserSceneListByRoomAndScenePackage(0)
                .subscribe(result -> {
                    Logc.log("发现页我的场景success>>>" + result.toString());
                    // SUCCESS and the end of the pull-refresh spinner are applied to every
                    // response before isOk is checked. Later branches may replace the state.
                    pageStateHolder.setLoadState(PageStateHolder.LoadState.SUCCESS);
                    recyclerView.refreshComplete();
                    if (result.isOk()) {
                        contentLayout.setVisibility(View.VISIBLE);
                        unLoginLayout.setVisibility(View.GONE);
                        PagerListBean<NewMySceneBean> pagerList = (PagerListBean<NewMySceneBean>) result.getData();
                        List<NewMySceneBean> scenes = pagerList.getList();
                        if (scenes != null && scenes.size() > 0) {
                            ArrayList<SceneGroupBean> groups = groupScenes(scenes);
                            sceneGroups.clear();
                            editIcon.setVisibility(View.VISIBLE);
                            sceneGroups.addAll(groups);
                            sceneAdapter.notifyDataSetChanged();
                            // The last visibility call wins: the icon ends VISIBLE only when
                            // getUserVisibleHint is true, and GONE otherwise.
                            editIcon.setVisibility(getUserVisibleHint() ? View.VISIBLE : View.GONE);
                        } else {
                            // An empty or missing list leaves edit mode everywhere, clears the old
                            // groups, hides the edit icon and shows the EMPTY state with its text.
                            isEditMode = false;
                            onEditStateChanged(false);
                            setEditMode(false);
                            sceneGroups.clear();
                            sceneAdapter.notifyDataSetChanged();
                            editIcon.setVisibility(View.GONE);
                            pageStateHolder.setLoadState(PageStateHolder.LoadState.EMPTY).setEmptyViewText("还没有添加场景~");
                        }
                    } else {
                        // A failed response changes the page only for a logged-in user. When
                        // logged out, the SUCCESS state set above stays.
                        if (TokenManager.getInstance().isLogin()) {
                            showMessage(result.getCode(), result.getMsg());
                            pageStateHolder.setLoadState(PageStateHolder.LoadState.ERROR);
                            editIcon.setVisibility(View.VISIBLE);
                            addSceneIcon.setVisibility(View.VISIBLE);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onError(throwable);
                    }

                    // Both branches stop the pull-refresh spinner. A logged-out user sees the
                    // login prompt and a logged-in user sees the ERROR state.
                    public void onError(Throwable e) {
                        Logc.log("发现页我的场景error>>>" + e.toString());
                        if (!TokenManager.getInstance().isLogin()) {
                            showUnLoginState();
                            recyclerView.refreshComplete();
                        } else {
                            recyclerView.refreshComplete();
                            pageStateHolder.setLoadState(PageStateHolder.LoadState.ERROR);
                        }
                    }
                });
    }

    /**
     * 按手动控制、智能场景分类
     */
    private ArrayList<SceneGroupBean> groupScenes(List<NewMySceneBean> objList) {
        // Type 1 goes to the manual group and any other type goes to the intelligent group,
        // keeping input order. There are always two groups, manual first, and either may be empty.
        // For example, types [1, 2, 1] give 2 manual scenes and 1 intelligent scene.
        ArrayList<SceneGroupBean> groups = new ArrayList<>();

        List<NewMySceneBean> manualScenes = new ArrayList<>();
        List<NewMySceneBean> intelligentScenes = new ArrayList<>();

        // 按动手、智能分组
        for (NewMySceneBean item :
                objList) {
            if (item.getType() == 1) {
                manualScenes.add(item);
            } else {
                intelligentScenes.add(item);
            }
        }
        SceneGroupBean manualSceneGroup = new SceneGroupBean<>("手动控制", manualScenes);
        SceneGroupBean intelligentSceneGroup = new SceneGroupBean<>("智能场景", intelligentScenes);
        groups.add(manualSceneGroup);
        groups.add(intelligentSceneGroup);
        return groups;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
