/*
 * Shows the simulator scenes in pages of 10 through the presenter and keeps curPage so each answer
 * either replaces the list (page 1) or is appended. Tapping a scene opens the condition picker.
 * The first tap fetches the scene's details and caches its first rule by sceneId; later taps reuse
 * the cached rule. The picker's result is written into that cached rule and committed with the
 * tapped item. Swipe-deleting asks the presenter, and the row goes only on deleteSuccess.
 */
package com.calsalio.appliances.scene.ui.activity;

import android.content.Intent;
import android.os.Handler;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;

import com.calsalio.appliances.common.base.BaseTortaNexActivity;
import com.calsalio.appliances.common.manager.RecyclerViewManager;
import com.calsalio.appliances.common.model.scene.UserCustomSceneBean;
import com.calsalio.appliances.scene.R;
import com.calsalio.appliances.scene.model.simulator.SimulatorSceneItemBean;
import com.calsalio.appliances.scene.model.simulator.SimulatorSceneWrapBean;
import com.calsalio.appliances.scene.presenter.SceneSimulationConstract;
import com.calsalio.appliances.scene.presenter.SceneSimulationPresenter;
import com.calsalio.appliances.scene.ui.adapter.SimulatorSceneAdapter;
import com.calsalio.recyclerview.XRecyclerView;
import com.calsalio.recyclerview.swipemenu.SwipeMenuRecyclerView;

import java.util.List;

/**
 * @desc 场景模拟：模拟场景列表（分页），点开进入模拟条件选择，左滑删除
 */
public class SceneSimulationActivity extends BaseTortaNexActivity<SceneSimulationPresenter> implements SceneSimulationConstract.View,
        XRecyclerView.LoadingListener, SimulatorSceneAdapter.ISimulatorSceneListener {

    /** The list path sends 10 rows a page whatever is asked. */
    private static final int PAGE_ROWS = 10;

    private SwipeMenuRecyclerView mRecyclerView;
    private SimulatorSceneAdapter mAdapter;
    /** 1-based page last asked for. */
    private int curPage = 1;
    /** Each opened scene's first rule, by sceneId; the picker's conditions are taken into it. */
    private final SparseArray<UserCustomSceneBean> mScenes = new SparseArray<>();
    /**
     * The scene whose picker is open; onActivityResult relies on it, so it must be set before the
     * picker starts.
     */
    private int mOpenSceneId;
    /**
     * Sent to the presenter with the edited rule when the picker returns.
     */
    private SimulatorSceneItemBean mOpenItem;

    @Override
    protected View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.activity_scene_simulation, null);
        mRecyclerView = view.findViewById(R.id.rv_simulation_scene);
        // The manager's return value replaces the found view, and the listener and adapter are set
        // on that returned instance.
        mRecyclerView = new RecyclerViewManager().initSwipeMenuRecyclerView(this, mRecyclerView, true, false);
        mRecyclerView.setLoadingListener(this);
        mAdapter = new SimulatorSceneAdapter(this, R.layout.item_simulator_scene);
        mAdapter.setISimulatorSceneListener(this);
        mRecyclerView.setAdapter(mAdapter);
        return view;
    }

    @Override
    protected void initData() {
        super.initData();
        getPage(1);
    }

    private void getPage(int page) {
        // Set before the request so showSimulatorSceneList and onFailed know which page the answer
        // belongs to.
        curPage = page;
        // The second argument is the row offset: page 3 asks from row (3 - 1) * 10 = 20.
        mPresenter.getSimulatorSceneList(page, (page - 1) * PAGE_ROWS);
    }

    @Override
    public void onRefresh() {
        // Refresh starts again from page 1 after 1.5 s, and the answer then replaces the whole
        // list.
        new Handler().postDelayed(() -> getPage(1), 1500);
    }

    @Override
    public void onLoadMore() {
        // getPage raises curPage before the request. If the request fails, onFailed lowers it
        // again, so the next pull retries the same page.
        new Handler().postDelayed(() -> getPage(curPage + 1), 1500);
    }

    @Override
    public void showSimulatorSceneList(SimulatorSceneWrapBean wrapBean) {
        // Stops the refresh or load-more spinner before the null check, so it also ends when no
        // list came back.
        mRecyclerView.refreshComplete();
        if (wrapBean == null || wrapBean.getList() == null) {
            return;
        }
        if (curPage == 1) {
            mAdapter.setListAll(wrapBean.getList());
        } else {
            mAdapter.addItemsToLast(wrapBean.getList());
        }
        // a full page may have a next one
        mRecyclerView.setLoadingMoreEnabled(wrapBean.getList().size() == PAGE_ROWS);
    }

    @Override
    public void onFailed() {
        mRecyclerView.refreshComplete();
        // Undoes the page raise of a failed load-more: a failed page 2 drops curPage back to 1.
        // Page 1 stays 1.
        if (curPage > 1) {
            curPage--;
        }
    }

    @Override
    public void deleteSuccess(SimulatorSceneItemBean itemBean) {
        // Runs only after the server confirms, so a failed delete leaves the row in place.
        mAdapter.remove(itemBean);
    }

    @Override
    public void onItemClick(View view, SimulatorSceneItemBean item, int position) {
        mOpenItem = item;
        mOpenSceneId = item.getSceneId();
        // A cached rule opens the picker at once. Otherwise the details are fetched and
        // showSimulatorSceneDetail opens it.
        if (mScenes.get(mOpenSceneId) != null) {
            SelectConditionActivity.startSelectSimulatorConditionActivity(this, mOpenSceneId, mScenes.get(mOpenSceneId));
        } else {
            mPresenter.getSimulatorSceneDetail(mOpenSceneId);
        }
    }

    @Override
    public void showSimulatorSceneDetail(int sceneId, List<UserCustomSceneBean> rules) {
        // Only the first rule is kept. With no rules, the picker still opens with whatever is
        // cached for the scene, which is null the first time.
        if (rules != null && rules.size() > 0) {
            mScenes.put(sceneId, rules.get(0));
        }
        SelectConditionActivity.startSelectSimulatorConditionActivity(this, sceneId, mScenes.get(sceneId));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // the picker's back() answers 2 with every condition of the scene
        if (requestCode == 2 && resultCode == 2 && mScenes.get(mOpenSceneId) != null) {
            // Overwrites the cached rule's conditions, so the next open of this scene shows the
            // edited ones. The commit is skipped when nothing was cached.
            mScenes.get(mOpenSceneId).setUserConditionInstances(data.getParcelableArrayListExtra("user_condition_instances_list"));
            mPresenter.commitSimulatorScene(mOpenItem, mScenes.get(mOpenSceneId));
        }
    }

    @Override
    public void onDeleteBtnCilck(SimulatorSceneItemBean item, int position) {
        // Only asks the presenter; the row is removed in deleteSuccess.
        mPresenter.deleteSimulatorScene(item);
    }
}
