/*
 * Shows paged news search results in a list. It fetches 10 items per page for the current keyword
 * and opens the news detail screen when an item is tapped. initView inflates the layout, and
 * initData then sets up the list and the page state holder. Search, refresh and load-more all end
 * in loadData, whose result handlers touch those views, so they may only run after initData. The
 * page field is shared: search and onRefresh reset it to 1, onLoadMore advances it before the
 * request, and onFailed steps it back; page 1 replaces the list while later pages are appended.
 */
package com.calsalio.slznapp.ui.fragment.search;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calsalio.appliances.common.base.BaseTortaNexFragment;
import com.calsalio.appliances.common.manager.RecyclerViewManager;
import com.calsalio.appliances.common.model.common.PagerListBean;
import com.calsalio.appliances.common.utils.PageStateHolder;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.recyclerview.XRecyclerView;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.api.SearchApi;
import com.calsalio.slznapp.model.FindNewsBean;
import com.calsalio.slznapp.ui.activity.common.NewsDetailActivity;
import com.calsalio.slznapp.ui.adapter.myhome.RecommendReadAdapter;
import com.calsalio.ui.sdk.CommonToast;

public class NewsSearchFragment extends BaseTortaNexFragment implements XRecyclerView.LoadingListener {

    private XRecyclerView recyclerView;
    private RecommendReadAdapter adapter;
    private PageStateHolder pageStateHolder;
    /**
     * 1-based page number sent with the next request; its value also decides whether results
     * replace or extend the list.
     */
    private int page = 1;

    /**
     * 搜索关键词
     */
    private String keyword;

    public static NewsSearchFragment newInstance() {
        return new NewsSearchFragment();
    }

    @Override
    protected View initView(LayoutInflater layoutInflater) {
        View contentView = layoutInflater.inflate(R.layout.fragment_search_list, null);
        recyclerView = contentView.findViewById(R.id.list_recyclerview);
        return contentView;
    }

    @Override
    protected void initData() {
        super.initData();
        setupList();
        // Built after setupList because it wraps the container that holds the list and swaps empty
        // or error views in over it.
        pageStateHolder = new PageStateHolder((ViewGroup) mView.findViewById(R.id.rel_container));
    }

    private void setupList() {
        RecyclerViewManager manager = new RecyclerViewManager();
        recyclerView = manager.initXRecyclerView(mActivity, recyclerView, true, true);
        recyclerView.setLoadingListener(this);
        adapter = new RecommendReadAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        // The adapter hands back untyped data, so it is cast to FindNewsBean; the numeric news id
        // is passed to the detail screen as a string.
        adapter.setOnItemClickListener((view, data, pos) -> {
            FindNewsBean bean = (FindNewsBean) data;
            NewsDetailActivity.start(mActivity, String.valueOf(bean.getNewsId()));
        });
    }

    public void search(String keyword) {
        // Searching the same keyword twice in a row does nothing, so no duplicate request is sent;
        // the keyword must be non-null because equals is called on it.
        if (!keyword.equals(this.keyword)) {
            this.keyword = keyword;
            page = 1;
            loadData();
        }
    }

    @Override
    public void onRefresh() {
        page = 1;
        loadData();
    }

    @Override
    public void onLoadMore() {
        // Advanced before the request so loadData asks for the next page; onFailed undoes this if
        // the request fails.
        page += 1;
        loadData();
    }

    private void loadData() {
        //只有第一页才需要加载的dialog
        if (page == 1) {
            showDialog();
        }
        // Page size is fixed at 10, and both outcomes go through handlers that first check the
        // fragment is still active.
        SearchApi.getInstance().searchNews(keyword, page, 10).subscribe(apiResult -> handleResult(apiResult), throwable -> handleError(throwable));
    }

    private void handleResult(ApiResult apiResult) {
        // A response arriving after the fragment is no longer active is dropped without touching
        // any view, including the dialog.
        if (isActive()) {
            hideDialog();
            if (apiResult.isOk()) {
                showList((PagerListBean<FindNewsBean>) apiResult.getData());
            } else {
                onFailed(apiResult.getMsg());
            }
        }
    }

    private void handleError(Throwable throwable) {
        if (isActive()) {
            hideDialog();
            onFailed(getString(R.string.network_error));
        }
    }

    private void showList(PagerListBean<FindNewsBean> pagerListBean) {
        recyclerView.refreshComplete();
        // A null bean or list leaves the adapter unchanged, but the empty check below still runs
        // against whatever it already holds.
        if (pagerListBean != null && pagerListBean.getList() != null) {
            if (page == 1) {
                adapter.setListAll(pagerListBean.getList());
            } else {
                adapter.addItemsToLast(pagerListBean.getList());
            }
            // Load-more stays enabled only while the response reports another page; getPager is
            // assumed non-null whenever a list is present.
            recyclerView.setLoadingMoreEnabled(pagerListBean.getPager().isHasNextPage());
        }
        // Decided from the adapter's total, so an empty later page keeps earlier results visible,
        // while an empty first page shows the no-data view.
        if (adapter.getItemCount() == 0) {
            recyclerView.setVisibility(View.GONE);
            pageStateHolder.setLoadState(PageStateHolder.LoadState.EMPTY).setEmptyViewImg(R.mipmap.iv_empty).setEmptyViewText(mActivity.getString(R.string.search_no_data));
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            pageStateHolder.setLoadState(PageStateHolder.LoadState.SUCCESS);
        }
    }

    private void onFailed(String errorMsg) {
        CommonToast.showToast(mActivity, errorMsg);
        // Rolls back the page advanced by onLoadMore: after a failed page 3, page is 2 and the
        // next load-more asks for page 3 again; page 1 is never decremented.
        if (page > 1) page -= 1;
        recyclerView.refreshComplete();
        // The list is hidden even when earlier pages had loaded, leaving only the error view with
        // its retry button.
        recyclerView.setVisibility(View.GONE);
        pageStateHolder.setLoadState(PageStateHolder.LoadState.ERROR).setErrorButtonClickListener(view -> onRetry(view));
    }

    /**
     * 重新加载
     */
    private void onRetry(View view) {
        // Requests the current value of page again with the same keyword.
        loadData();
    }
}
