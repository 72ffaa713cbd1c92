/*
 * Lists the user's own scenes in a grid, routed at "/scene/all", where scenes can be opened,
 * started, stopped, deleted or edited. The list is reloaded from the presenter on every onResume
 * and on pull-to-refresh, and the presenter answers through notifyAndGetMap, onlyNotify,
 * loadSuccess, showEmptyView or showErrorView. isEdit is the shared state: the title's right text
 * toggles it, the adapter's edit mode follows it, item clicks are ignored while it is set, and
 * back leaves edit mode before it finishes the activity. The public scene methods pass start, stop
 * and delete requests on to the presenter.
 */
package com.calsalio.appliances.scene.ui.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.ItemTouchHelper;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.calsalio.appliances.common.base.BaseTortaNexActivity;
import com.calsalio.appliances.common.manager.RecyclerViewManager;
import com.calsalio.appliances.common.utils.PageStateHolder;
import com.calsalio.appliances.common.utils.RouteUtils;
import com.calsalio.appliances.scene.R;
import com.calsalio.appliances.scene.presenter.AllSceneContract;
import com.calsalio.appliances.scene.presenter.AllScenePresenter;
import com.calsalio.appliances.scene.ui.adapter.AllSceneAdapter;
import com.calsalio.recyclerview.XRecyclerView;
import com.calsalio.recyclerview.callback.ItemDragCallback;

@Route(path = "/scene/all")
public class AllSceneActivity extends BaseTortaNexActivity<AllScenePresenter> implements AllSceneContract.View {
    private XRecyclerView rvScene;
    private TextView tvAddScene;

    private AllSceneAdapter mAllSceneAdapter;
    /**
     * True while the list is in edit mode; clearing it also needs the title restored, through
     * titleViewState or doBack, so the buttons match the mode.
     */
    private boolean isEdit;
    private ConstraintLayout container;
    private PageStateHolder mPageStateHolder;

    @Override
    protected View initView(LayoutInflater inflater) {
        mView = View.inflate(this,R.layout.activity_all_scene, null);
        rvScene = mView.findViewById(R.id.rv_scene);
        tvAddScene = mView.findViewById(R.id.tv_add_scene);
        container = mView.findViewById(R.id.container);
        return mView;
    }

    @Override
    protected void initData() {
        super.initData();
        rvScene = new RecyclerViewManager().initGridXRecyclerView(this,rvScene,2,true,false);
        mAllSceneAdapter = new AllSceneAdapter(mPresenter.getBeanList(),this);
        rvScene.setAdapter(mAllSceneAdapter);
        // Item dragging starts out disabled.
        openItemDrag(false);
        mPageStateHolder = new PageStateHolder(container);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading in onResume rather than once in initData picks up scenes changed on screens
        // opened from here, such as the add-scene route.
        mPresenter.getUserSceneList();
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        mTitleView.setLeftOnClickListener((v)->doBack());
        mTitleView.setRightTextWithListener(getString(R.string.scene_edit),(v)->{
            // Each tap flips edit mode, then brings the title and the adapter's edit mode into
            // line with it.
            isEdit = !isEdit;
            titleViewState(isEdit);
            mAllSceneAdapter.setIsEdit(isEdit);
        });
        mAllSceneAdapter.setOnItemClickListener((v, entity, position) -> {
            // While editing, taps do not open the scene, so a tap meant for editing does not
            // navigate away.
            if (isEdit) {
                return;
            }
            SceneConditionActionActivity.startConditionActionActivity(this, mPresenter.getBeanList().get(position));
        });
        rvScene.setLoadingListener(new XRecyclerView.LoadingListener(){
            @Override public void onRefresh() {
                mPresenter.getUserSceneList();
            }

            // Left empty, so a load-more gesture requests nothing.
            @Override public void onLoadMore() {

            }
        });
        tvAddScene.setOnClickListener((v)->RouteUtils.startAddSceneActivity());
    }


    @Override
    public void notifyAndGetMap(boolean isRefresh) {
        mAllSceneAdapter.notifyDataSetChanged();
        mPresenter.queryMapCircles(mPresenter.getBeanList());
        if(isRefresh){
            mPresenter.getUserSceneList();
        }
    }

    @Override
    public void onlyNotify() {
        mAllSceneAdapter.notifyDataSetChanged();
    }

    @Override
    public void loadSuccess() {
        showTitleRightView(true);
        mPageStateHolder.setLoadState(PageStateHolder.LoadState.SUCCESS);
    }

    @Override
    public void showEmptyView() {
        // Empty and error states leave edit mode and hide the edit button, because there are no
        // loaded scenes to edit.
        isEdit = false;
        titleViewState(false);
        showTitleRightView(false);
        mPageStateHolder.setLoadState(PageStateHolder.LoadState.EMPTY).setEmptyViewText(getString(R.string.all_scene_no_data));
    }

    @Override
    public void showErrorView() {
        mPageStateHolder.setLoadState(PageStateHolder.LoadState.ERROR);
        mPageStateHolder.setErrorButtonClickListener((v)->{mPresenter.getUserSceneList();});
        isEdit = false;
        titleViewState(false);
        showTitleRightView(false);
    }

    @Override
    public void refreshComplete() {
        rvScene.refreshComplete();
    }

    @Override
    public void onBackPressed() {
        doBack();
    }

    /**
     * The map circle is updated with the same flag after the start or stop request, whichever
     * branch ran.
     */
    public void sceneOpenOrStop(boolean openOrStop, int sceneId) {
        if (openOrStop) {
            mPresenter.startScene(sceneId);
        } else {
            mPresenter.stopScene(sceneId);
        }
        mPresenter.operateMapCircle(sceneId,openOrStop);
    }



    public void deleteScene(int sceneId) {
        mPresenter.deleteScene(sceneId);
    }

    public void closeSceneAndDeleteScene(int sceneId){
        mPresenter.closeSceneAndDeleteScene(sceneId);
    }

    /**
     * With drag true, an ItemDragCallback wraps the adapter, an ItemTouchHelper is attached to the
     * list and given to the adapter with move flags set to 3, and the list is redrawn.
     */
    private void openItemDrag(boolean drag) {
        if (drag) {
            ItemDragCallback itemDragCallback = new ItemDragCallback(mAllSceneAdapter);

            ItemTouchHelper touchHelper = new ItemTouchHelper(itemDragCallback);
            touchHelper.attachToRecyclerView(rvScene);
            itemDragCallback.setDragMoveFlags(3);
            mAllSceneAdapter.enableDragItem(touchHelper);
            mAllSceneAdapter.notifyDataSetChanged();
        } else {
            mAllSceneAdapter.disableDragItem();
        }
    }

    /**
     * Edit mode swaps the back arrow for a cancel text, shows the complete label on the right and
     * hides the add button; leaving it restores the arrow and the edit label and shows the add
     * button again.
     */
    private void titleViewState(boolean isEdit) {
        if (isEdit) {
            mTitleView.getTvRightView().setText(getString(R.string.btn_complete));
            mTitleView.setLeftText(getString(R.string.cancel));
            mTitleView.setLeftTextColor(getResources().getColor(R.color.color_1f85ec));
            mTitleView.setLeftImageView(0);
            tvAddScene.setVisibility(View.GONE);
        } else {
            tvAddScene.setVisibility(View.VISIBLE);
            mTitleView.getTvRightView().setText(getString(R.string.scene_edit));
            mTitleView.setLeftImageView(R.mipmap.ic_title_back_gray);
            mTitleView.getLeftImageView().setVisibility(View.VISIBLE);
            mTitleView.setLeftText("");
            mTitleView.setLeftImageView(R.mipmap.ic_title_back_gray);
        }
    }

    private void showTitleRightView(boolean isShowRightTextView){
        mTitleView.setRightTextVisible(isShowRightTextView?View.VISIBLE : View.GONE);
    }

    private void doBack(){
        // Back first leaves edit mode, restoring the title and telling the adapter, and only a
        // back press with isEdit false finishes the activity.
        if (isEdit) {
            //恢复标题显示状态
            mTitleView.getTvRightView().setText(getString(R.string.scene_edit));
            mTitleView.setLeftText("");
            mTitleView.setLeftImageView(R.mipmap.ic_title_back_gray);
            //隐藏删除图标显示
            isEdit = !isEdit;
            mAllSceneAdapter.setIsEdit(isEdit);
            tvAddScene.setVisibility(View.VISIBLE);
        } else {
            finish();
        }
    }
}
