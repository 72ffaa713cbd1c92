/*
 * Shows a paged list of scene trigger logs from the last month in a pull-to-refresh scroll view,
 * or a login prompt for logged-out users when the isIntelligence flag is set. refresh resets
 * pageIndex to 1 and loads, and pulling up increments pageIndex and loads the next page. Results
 * are added to sceneLogs, the list the GroupedListAdapter was built with, and pull-up stays
 * enabled only while the server reports another page. A SCENE_OPERATE_SUCCESS event also reloads
 * from page 1, and PageStateHolder shows the success, empty or error state over the container.
 */
package com.calsalio.slznapp.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.tortanex.sdk.sceneapi.SceneApi;
import cn.tortanex.sdk.sceneapi.response.PagerResponse;
import cn.tortanex.sdk.sceneapi.response.SceneLog;

import com.tortanex.unioauth.OneKeyLoginActivity;
import com.calsalio.appliances.common.base.BaseTortaNexFragment;
import com.calsalio.appliances.common.utils.PageStateHolder;
import com.calsalio.appliances.prv.PullToRefreshBase;
import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.recyclerview.sticky.StickyNestedScrollView;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.adapter.GroupedListAdapter;
import com.calsalio.slznapp.view.PullToRefreshNestedScrollView;

import java.util.ArrayList;
import java.util.List;

public class NewSceneLogFragment extends BaseTortaNexFragment {
    /**
     * 1-based page number sent with the request; on page 1 results replace the list, on higher
     * pages they are appended.
     */
    private int pageIndex = 1;
    private PullToRefreshNestedScrollView refreshScrollView;
    private RecyclerView logRecyclerView;
    private GroupedListAdapter groupedAdapter;
    /**
     * The list instance given to GroupedListAdapter in initData; each change is followed by
     * notifyDataSetChanged.
     */
    private List<SceneLog> sceneLogs;
    private int roomId;
    private PageStateHolder pageStateHolder;
    /**
     * Read from the arguments; decides whether the logged-out state shows the login prompt.
     */
    private boolean isIntelligence;
    private LinearLayout loginPromptLayout;

    /**
     * The request is built from pageIndex alone; the triggerType and roomId parameters do not
     * reach it.
     */
    private void loadSceneLogs(String triggerType, int roomId) {
        SceneApi sceneApi = new SceneApi();
        sceneApi.listTriggerLogsLastMonth(pageIndex)
                .subscribe(
                        result -> handleSceneLogResult(result),
                        throwable -> handleSceneLogError(throwable)
                );
    }

    /**
     * Loads with whatever pageIndex holds, so callers set the page before calling it.
     */
    private void reloadLogs() {
        String triggertype = "";
        loadSceneLogs(triggertype, roomId);
    }

    private void registerSceneOperateEvent() {
        RxManage.getInstance().register("SCENE_OPERATE_SUCCESS", item -> onSceneOperateSuccess(item));
    }

    /**
     * Example: page 1 returns 20 items with a next page, giving 20 rows and mode BOTH; pulling up
     * loads page 2 with 5 items and no next page, giving 25 rows and PULL_FROM_START.
     */
    private void handleSceneLogResult(ApiResult<PagerResponse<SceneLog>> result) {
        // SUCCESS is set first; an empty first page or a failed result overrides it below.
        pageStateHolder.setLoadState(PageStateHolder.LoadState.SUCCESS);
        refreshScrollView.onRefreshComplete();
        if (result.isOk()) {
            List<SceneLog> items = result.getData().getList();
            if (items != null && items.size() > 0) {
                if (pageIndex == 1) {
                    sceneLogs.clear();
                }
                sceneLogs.addAll(items);
                groupedAdapter.notifyDataSetChanged();
                // BOTH enables pull-up to load the next page; PULL_FROM_START turns it off once
                // the last page is reached.
                if (result.getData().getPager().isHasNextPage()) {
                    refreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
                } else {
                    refreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
            } else {
                // An empty later page keeps the rows already loaded; only an empty first page
                // clears them and shows the empty text.
                if (pageIndex == 1) {
                    sceneLogs.clear();
                    groupedAdapter.notifyDataSetChanged();
                    pageStateHolder.setLoadState(PageStateHolder.LoadState.EMPTY)
                            .setEmptyViewText(getString(R.string.scene_log_empty));
                }
                refreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
        } else {
            refreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            pageStateHolder.setLoadState(PageStateHolder.LoadState.ERROR);
        }
    }

    /**
     * A network failure ends the pull, turns off pull-up and shows the error state.
     */
    private void handleSceneLogError(Throwable throwable) {
        refreshScrollView.onRefreshComplete();
        refreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        pageStateHolder.setLoadState(PageStateHolder.LoadState.ERROR);
    }

    private void onLoginClick(View v) {
        OneKeyLoginActivity.startHetLoginActy(mActivity, null, null, 0);
    }

    private void onSceneOperateSuccess(Object event) {
        pageIndex = 1;
        reloadLogs();
    }

    /**
     * Stores roomId and isIntelligence in the arguments, which initData reads back.
     */
    public static NewSceneLogFragment newInstance(int roomId, boolean isIntelligence) {
        NewSceneLogFragment fragment = new NewSceneLogFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("roomId", roomId);
        bundle.putBoolean("isIntelligence", isIntelligence);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Uses the views assigned in initView, creates the list and adapter, subscribes to scene
     * operations and loads the first page through refresh.
     */
    @Override
    protected void initData() {
        super.initData();
        if (getArguments() != null) {
            roomId = getArguments().getInt("roomId");
            isIntelligence = getArguments().getBoolean("isIntelligence", false);
        }
        // Pull-up starts disabled until a result reports another page.
        refreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        logRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        sceneLogs = new ArrayList<>();
        groupedAdapter = new GroupedListAdapter(mActivity, sceneLogs);
        logRecyclerView.setAdapter(groupedAdapter);
        registerSceneOperateEvent();
        refresh();
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        // Pulling up advances pageIndex and loads the next page.
        refreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<StickyNestedScrollView>() {
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<StickyNestedScrollView> refreshView) {
                pageIndex++;
                reloadLogs();
            }

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<StickyNestedScrollView> refreshView) {
                refresh();
            }
        });
        loginPromptLayout.setOnClickListener(v -> onLoginClick(v));
    }

    @Override
    protected View initView(LayoutInflater inflater) {
        LayoutInflater layoutInflater = inflater;
        mView = layoutInflater.inflate(R.layout.fragment_scene_log, null);
        refreshScrollView = mView.findViewById(R.id.scroll_container);
        logRecyclerView = mView.findViewById(R.id.list_recyclerview);
        loginPromptLayout = mView.findViewById(R.id.ll_un_login);
        pageStateHolder = new PageStateHolder((ViewGroup) mView.findViewById(R.id.rel_container));
        return mView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * Logged in: hides the prompt, shows the list and reloads from page 1. Logged out with
     * isIntelligence set: shows the prompt and hides the list; logged out without it, nothing
     * changes.
     */
    @Override
    public void refresh() {
        if (TokenManager.getInstance().isLogin()) {
            if (loginPromptLayout != null) {
                loginPromptLayout.setVisibility(View.GONE);
            }
            refreshScrollView.setVisibility(View.VISIBLE);
            pageIndex = 1;
            reloadLogs();
        } else {
            if (isIntelligence) {
                if (loginPromptLayout != null) {
                    loginPromptLayout.setVisibility(View.VISIBLE);
                }
                refreshScrollView.setVisibility(View.GONE);
            }
        }
    }
}
