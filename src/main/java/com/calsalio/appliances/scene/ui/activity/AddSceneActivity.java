/*
 * Shows a grid of recommended scenes, routed at "/scene/add", with a header button that starts
 * building a custom scene. The presenter loads pages into its bean list, and the adapter and the
 * click handler both read from that list. The presenter then calls back through
 * AddSceneContract.View to redraw, stop the refresh or load-more indicator, turn paging on or off,
 * or switch the PageStateHolder between success, empty and error. initEvent uses the adapter and
 * header views created in initData, so it has to run after it.
 */
package com.calsalio.appliances.scene.ui.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.calsalio.appliances.common.base.BaseTortaNexActivity;
import com.calsalio.appliances.common.manager.RecyclerViewManager;
import com.calsalio.appliances.common.utils.PageStateHolder;
import com.calsalio.appliances.scene.R;
import com.calsalio.appliances.scene.presenter.AddSceneContract;
import com.calsalio.appliances.scene.presenter.AddScenePresenter;
import com.calsalio.appliances.scene.ui.adapter.NewRecommendSceneAdapter;
import com.calsalio.recyclerview.XRecyclerView;

@Route(path = "/scene/add")
public class AddSceneActivity extends BaseTortaNexActivity<AddScenePresenter> implements AddSceneContract.View{

    private XRecyclerView rvSceneRecommend;
    private NewRecommendSceneAdapter mAdapter;
    private ImageView        ivAddCustomScene;
    private TextView         mTvTip;
    private PageStateHolder mPageStateHolder;

    @Override
    protected View initView(LayoutInflater inflater) {
        // The layout is inflated with no parent, and mView is kept because initData later looks up
        // rl_root in it.
        mView = LayoutInflater.from(this).inflate(R.layout.activity_add_scene, null);
        rvSceneRecommend = mView.findViewById(R.id.rv_scene_recommend);
        return mView;
    }

    @Override
    protected void initData() {
        super.initData();
        // The view returned by the manager replaces the inflated reference, so all later calls act
        // on the configured list.
        rvSceneRecommend = new RecyclerViewManager().initGridXRecyclerView(this,rvSceneRecommend,2,true,true);
        // Item clicks read entries from mPresenter.getBeanList() by position, so the adapter and
        // the presenter's list must stay in the same order.
        mAdapter = new NewRecommendSceneAdapter(mPresenter.getBeanList(),this);
        rvSceneRecommend.setAdapter(mAdapter);
        // The header holds the add-custom-scene button and the tip text, and is added as an
        // XRecyclerView header view rather than as an adapter item.
        View view = LayoutInflater.from(this).inflate(R.layout.layout_recommend_scene_head_view, null);
        ivAddCustomScene = view.findViewById(R.id.iv_add_smart_scene);
        mTvTip = view.findViewById(R.id.tv_tip);
        rvSceneRecommend.addHeaderView(view);
        RelativeLayout rlRoot = mView.findViewById(R.id.rl_root);
        // Loading, empty and error states are drawn over rl_root rather than over the list itself.
        mPageStateHolder = new PageStateHolder(rlRoot);
        // true requests the list as a refresh, so the first load starts from the beginning.
        mPresenter.getRecommendSceneList(true);
    }



    @Override
    protected void initEvent() {
        super.initEvent();
        ivAddCustomScene.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SelectCondition2Activity.startSelectCondition2Activity(mContext,
                        getString(R.string.condition_huo),
                        false,
                        null);

            }
        });
        rvSceneRecommend.setLoadingListener(new XRecyclerView.LoadingListener(){
            @Override
            public void onRefresh() {
                // The flag chooses between a refresh and the next page, and
                // refreshOrLoadMoreComplete takes the same kind of flag to stop the matching
                // indicator.
                mPresenter.getRecommendSceneList(true);
            }

            @Override
            public void onLoadMore() {
                mPresenter.getRecommendSceneList(false);
            }
        });
        mAdapter.setOnItemClickListener((view,entity,position)->{
            // The detail screen gets the manage id and source type of the recommendation at the
            // tapped position in the presenter's list.
            RecommendScreenDetailActivity.startNewScreenDetailActivity(this,mPresenter.getBeanList().get(position).getManageId(),mPresenter.getBeanList().get(position).getSourceType());
        });
    }

    @Override
    public void refreshOrLoadMoreComplete(boolean isRefresh) {
        if(isRefresh){
            rvSceneRecommend.refreshComplete();
        }else {
            rvSceneRecommend.loadMoreComplete();
        }
    }

    @Override
    public void isEnablePullRefreshOrLoadingMore(boolean isEnablePullRefresh, boolean isEnableLoadingMore) {
        rvSceneRecommend.setPullRefreshEnabled(isEnablePullRefresh);
        rvSceneRecommend.setLoadingMoreEnabled(isEnableLoadingMore);
    }

    @Override
    public void showEmptyView() {
        mPageStateHolder.setLoadState(PageStateHolder.LoadState.EMPTY).setEmptyViewText(getString(R.string.empty_scene_tip));
    }

    @Override
    public void loadSuccess() {
        // The header tip is shown only after a successful load and hidden on error, while
        // showEmptyView leaves it as it is.
        mTvTip.setVisibility(View.VISIBLE);
        mPageStateHolder.setLoadState(PageStateHolder.LoadState.SUCCESS);
    }

    @Override
    public void showErrorView() {
        mTvTip.setVisibility(View.GONE);
        mPageStateHolder.setLoadState(PageStateHolder.LoadState.ERROR);
        // Retry reloads from the first page, the same way a pull-to-refresh does.
        mPageStateHolder.setErrorButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPresenter.getRecommendSceneList(true);
            }
        });
    }

    @Override
    public void notifyDataSetChange() {
        mAdapter.notifyDataSetChanged();
    }
}
