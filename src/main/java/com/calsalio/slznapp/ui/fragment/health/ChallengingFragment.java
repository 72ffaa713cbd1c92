/*
 * Shows the user's in-progress challenges as a paged list, with a page-state overlay for error,
 * empty and loaded states. Each resume and each pull-to-refresh reloads page 1, and load-more
 * moves to the next page, both through the presenter with a page size of 20. The presenter answers
 * through showUserChallenges or showEmpty, and both end in updateLoadState. The shared page field
 * picks replacing or appending and is stepped back by showEmpty.
 */
package com.calsalio.slznapp.ui.fragment.health;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calsalio.appliances.common.base.BaseTortaNexFragment;
import com.calsalio.appliances.common.manager.RecyclerViewManager;
import com.calsalio.appliances.common.model.common.PagerListBean;
import com.calsalio.appliances.common.utils.PageStateHolder;
import com.calsalio.recyclerview.XRecyclerView;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.model.health.NewChallengeModelBean;
import com.calsalio.slznapp.presenter.health.UserChallengeListConstract;
import com.calsalio.slznapp.presenter.health.UserChallengeListPresenter;
import com.calsalio.slznapp.ui.activity.health.challenge.NewChallengeDetailActivity;
import com.calsalio.slznapp.ui.adapter.health.NewChallengeAdapter;

/**
 * des:挑战中列表
 */

public class ChallengingFragment extends BaseTortaNexFragment<UserChallengeListPresenter> implements
        XRecyclerView.LoadingListener, UserChallengeListConstract.View{

    private XRecyclerView recyclerView;
    private NewChallengeAdapter adapter;
    private PageStateHolder pageState;
    /**
     * One-based page of the latest request. It is read both when sending the request and when its
     * result arrives.
     */
    private int page = 1;

    public static ChallengingFragment newInstance(){
        return new ChallengingFragment();
    }

    @Override
    protected View initView(LayoutInflater inflater) {
        mView = inflater.inflate(R.layout.fragment_challenging_task, null);
        recyclerView = (XRecyclerView) mView.findViewById(R.id.list_challenge);
        return mView;
    }

    @Override
    protected void initData() {
        super.initData();

        // The field is replaced by the instance the manager returns.
        recyclerView = new RecyclerViewManager().initXRecyclerView(mActivity, recyclerView, true, true);
        recyclerView.setLoadingListener(this);
        adapter = new NewChallengeAdapter(mActivity);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener((view, object, position) -> {
            NewChallengeModelBean bean = (NewChallengeModelBean) object;
            NewChallengeDetailActivity.start(mActivity, bean.getChallengeId());
        });
        // The overlay wraps rel_container and exists only after initData, so updateLoadState must
        // not run before then.
        pageState = new PageStateHolder((ViewGroup) mView.findViewById(R.id.rel_container));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume goes back to page 1, so pages appended earlier are replaced by the first
        // page.
        reloadFirstPage();
    }

    private void loadChallenges() {
        mPresenter.loadUserChallenges(page, 20);
    }

    @Override
    public void showUserChallenges(PagerListBean<NewChallengeModelBean> data) {
        // A missing list or pager skips the list update, but updateLoadState still runs. That
        // shows EMPTY if the adapter holds no items and SUCCESS otherwise.
        if (data != null && data.getList() != null && data.getPager() != null) {
            if (page == 1) {
                recyclerView.setLoadingMoreEnabled(data.getPager().isHasNextPage());
                adapter.setListAll(data.getList());
            } else {
                // Later pages are added 750 ms after the result arrives. updateLoadState below
                // runs first, so the state is chosen from the item count before the new items are
                // added.
                new Handler().postDelayed(() -> appendPage(data), 750);
            }
        }
        updateLoadState(false);
    }

    /**
     * Works on the result captured when it was posted, so the load-more setting follows that
     * page's pager.
     */
    private void appendPage(PagerListBean<NewChallengeModelBean> data) {
        recyclerView.setLoadingMoreEnabled(data.getPager().isHasNextPage());
        adapter.addItemsToLast(data.getList());
    }

    @Override
    public void showEmpty() {
        // The error state's retry button calls loadChallenges when clicked. It reads page at that
        // moment, which is after the step-back below, so it asks for the same page again.
        updateLoadState(true);
        // Undoes the increment from loadNextPage with a floor of 1. Page 2 goes back to 1, and
        // page 1 stays 1.
        if (page > 1){
            page--;
        }else{
            page = 1;
        }
    }

    private void updateLoadState(boolean isError) {
        // Hides the progress dialog and stops the refresh indicator for success, empty and error
        // alike.
        hideDialog();
        recyclerView.refreshComplete();
        if (isError){
            pageState.setLoadState(PageStateHolder.LoadState.ERROR).setErrorButtonClickListener(view -> loadChallenges());

        }else if(adapter.getItemCount() == 0){
            pageState.setLoadState(PageStateHolder.LoadState.EMPTY).setEmptyViewText(mActivity.getString(R.string.search_empty));
        }else{
            pageState.setLoadState(PageStateHolder.LoadState.SUCCESS);
        }
    }

    @Override
    public void onRefresh() {
        // Waits 1500 ms before reloading page 1. Each pull posts its own reload.
        new Handler().postDelayed(this::reloadFirstPage, 1500);
    }

    private void reloadFirstPage(){
        page = 1;
        loadChallenges();
    }

    @Override
    public void onLoadMore() {
        new Handler().postDelayed(this::loadNextPage, 1500);
    }

    private void loadNextPage() {
        // page is raised before the request, and showEmpty lowers it again.
        page += 1;
        loadChallenges();
    }
}
