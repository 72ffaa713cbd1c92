/*
 * Shows the user's completed challenges as a paged list with pull-to-refresh and load-more, and
 * opens a challenge's detail page on tap. loadData asks the presenter for the page held in
 * currentPage, and the presenter answers through showUserChallenges or showEmpty. Page 1 replaces
 * the adapter's contents, while later pages are appended. Every answer ends in updateLoadState,
 * which stops the refresh spinner and picks the error, empty or content view. Refresh and
 * load-more both wait 1500 ms before asking for data.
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
 * Lists the user's completed challenges 20 per page, reloading from the first page each time the
 * fragment resumes.
 */
public class CompletedFragment extends BaseTortaNexFragment<UserChallengeListPresenter> implements
        XRecyclerView.LoadingListener, UserChallengeListConstract.View {

    private XRecyclerView recyclerView;
    private PageStateHolder pageStateHolder;

    private NewChallengeAdapter adapter;
    /**
     * One-based number of the page last requested and the only paging state: it is raised before a
     * load-more request and rolled back by showEmpty.
     */
    private int currentPage = 1;

    public static CompletedFragment newInstance() {
        return new CompletedFragment();
    }

    @Override
    protected View initView(LayoutInflater layoutInflater) {
        mView = layoutInflater.inflate(R.layout.fragment_challenging_task, null);
        recyclerView = (XRecyclerView) mView.findViewById(R.id.list_challenge);
        return mView;
    }

    @Override
    protected void initData() {
        super.initData();
        // The manager hands back the configured list, so the field is reassigned to keep using
        // that instance.
        recyclerView = new RecyclerViewManager().initXRecyclerView(mActivity, recyclerView, true, true);
        recyclerView.setLoadingListener(this);

        adapter = new NewChallengeAdapter(mActivity);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener((view, item, position) -> onItemClick(view, item, position));

        // Wraps the list's container so updateLoadState can switch it between the error, empty and
        // content states.
        pageStateHolder = new PageStateHolder((ViewGroup) mView.findViewById(R.id.rel_container));
    }

    private void onItemClick(View view, Object item, int position) {
        NewChallengeModelBean modelBean = (NewChallengeModelBean) item;
        NewChallengeDetailActivity.start(mActivity, modelBean.getChallengeId());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume starts again from page 1, so coming back to this page always shows freshly
        // loaded data.
        resetAndLoad();
    }

    private void loadData() {
        mPresenter.loadCompletedChallenges(currentPage, 20);
    }

    @Override
    public void showUserChallenges(PagerListBean<NewChallengeModelBean> pagerBean) {
        // A response without a list or pager leaves the items as they are, but it still falls
        // through to updateLoadState below.
        if (pagerBean != null && pagerBean.getList() != null && pagerBean.getPager() != null) {
            if (currentPage == 1) {
                recyclerView.setLoadingMoreEnabled(pagerBean.getPager().isHasNextPage());
                adapter.setListAll(pagerBean.getList());
            } else {
                // Later pages are appended after a 750 ms delay, while the load state below is
                // updated at once.
                new Handler().postDelayed(() -> appendChallenges(pagerBean), 750);
            }
        }
        updateLoadState(false);
    }

    private void appendChallenges(PagerListBean<NewChallengeModelBean> pagerBean) {
        recyclerView.setLoadingMoreEnabled(pagerBean.getPager().isHasNextPage());
        adapter.addItemsToLast(pagerBean.getList());
    }

    @Override
    public void showEmpty() {
        // Shows the error view and undoes the page step: if load-more raised the page from 2 to 3
        // and page 3 came back empty, the counter drops to 2, so the next load-more asks for 3
        // again; on page 1 it stays 1.
        updateLoadState(true);
        if (currentPage > 1) {
            currentPage--;
        } else {
            currentPage = 1;
        }
    }

    private void updateLoadState(boolean isLoadFail) {
        hideDialog();
        recyclerView.refreshComplete();

        if (isLoadFail) {
            pageStateHolder.setLoadState(PageStateHolder.LoadState.ERROR)
                           .setErrorButtonClickListener(view -> onErrorRetry(view));
        } else if (adapter.getItemCount() == 0) {
            pageStateHolder.setLoadState(PageStateHolder.LoadState.EMPTY)
                           .setEmptyViewText(mActivity.getString(R.string.search_empty));
        } else {
            pageStateHolder.setLoadState(PageStateHolder.LoadState.SUCCESS);
        }
    }

    private void onErrorRetry(View view) {
        // Retry asks again for currentPage as it stands, without resetting it.
        loadData();
    }

    @Override
    public void onRefresh() {
        // After 1500 ms the counter returns to 1 and the first page is requested; its result
        // replaces the whole list.
        new Handler().postDelayed(() -> resetAndLoad(), 1500);
    }

    private void resetAndLoad() {
        currentPage = 1;
        loadData();
    }

    @Override
    public void onLoadMore() {
        new Handler().postDelayed(() -> loadNextPage(), 1500);
    }

    private void loadNextPage() {
        // The counter moves before the request; showEmpty moves it back if that page comes back
        // empty.
        currentPage++;
        loadData();
    }

}
