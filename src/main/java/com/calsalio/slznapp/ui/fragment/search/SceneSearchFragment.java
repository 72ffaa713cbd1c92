/*
 * Shows paged scene search results in a two-column grid. It fetches 10 items per page for the
 * current keyword and opens a scene intro page from the bundled HTML assets when a tile is tapped.
 * initView inflates the shared search layout and adds side margins, and initData then sets up the
 * grid and the page state holder. That order matters because loadData's handlers use both. The
 * page field is reset by search and onRefresh, advanced by onLoadMore before its request, and
 * stepped back by onFailed; page 1 replaces the grid contents and later pages are appended.
 */
package com.calsalio.slznapp.ui.fragment.search;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.calsalio.appliances.common.base.BaseTortaNexFragment;
import com.calsalio.appliances.common.manager.RecyclerViewManager;
import com.calsalio.appliances.common.model.common.PagerListBean;
import com.calsalio.appliances.common.model.menu.MenuBean;
import com.calsalio.appliances.common.model.scene.RecommendSceneBean;
import com.calsalio.appliances.common.utils.PageStateHolder;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.DensityUtils;
import com.calsalio.recyclerview.XRecyclerView;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.api.SearchApi;
import com.calsalio.slznapp.activity.CommonH5Activity;
import com.calsalio.slznapp.ui.adapter.search.SceneSearchAdapter;
import com.calsalio.ui.sdk.CommonToast;

public class SceneSearchFragment extends BaseTortaNexFragment implements XRecyclerView.LoadingListener {

    private XRecyclerView recyclerView;
    private SceneSearchAdapter adapter;
    private PageStateHolder pageStateHolder;
    private PagerListBean<MenuBean> pager;
    /**
     * 1-based page number for the next request; also decides whether results replace or extend the
     * grid.
     */
    private int page = 1;

    private String keyword;

    public static SceneSearchFragment newInstance() {
        return new SceneSearchFragment();
    }

    @Override
    protected View initView(LayoutInflater layoutInflater) {
        View contentView = layoutInflater.inflate(R.layout.fragment_search_list, null);
        recyclerView = contentView.findViewById(R.id.list_recyclerview);
        // The cast requires the list to sit directly in a RelativeLayout in fragment_search_list;
        // both 10 dp margins are passed through DensityUtils.dip2px before being applied.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();
        layoutParams.leftMargin = DensityUtils.dip2px(mActivity, 10.0F);
        layoutParams.rightMargin = DensityUtils.dip2px(mActivity, 10.0F);
        recyclerView.setLayoutParams(layoutParams);

        return contentView;
    }

    @Override
    protected void initData() {
        super.initData();
        setupList();
        pageStateHolder = new PageStateHolder((ViewGroup) mView.findViewById(R.id.rel_container));
    }

    private void setupList() {
        RecyclerViewManager manager = new RecyclerViewManager();
        // Replaces the plain list setup with a grid of 2 columns, keeping the same listener and
        // adapter wiring.
        recyclerView = manager.initGridXRecyclerView(mActivity, recyclerView, 2,true, true);
        recyclerView.setLoadingListener(this);
        adapter = new SceneSearchAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener((view, data, pos) -> {
            RecommendSceneBean bean = data;
            // Builds a route into the bundled asset HTML with the bean's manage id in it and opens
            // it in CommonH5Activity.
            CommonH5Activity.start(getActivity(), "file:///android_asset/scene/index.html#/scene/intro/" + bean.getManageId() + "/0");
        });
    }

    public void search(String keyword) {
        // A repeated keyword sends no new request; the argument must be non-null because equals is
        // called on it.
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
        // Advanced before the request so loadData fetches the next page; onFailed reverts it on
        // failure.
        page += 1;
        loadData();
    }

    private void loadData() {
        if (page == 1) {
            showDialog();
        }
        // Fixed page size of 10; success and error both pass through the isActive guard below.
        SearchApi.getInstance().searchScenes(keyword, page, 10).subscribe(apiResult -> handleResult(apiResult), throwable -> handleError(throwable));
    }

    private void handleResult(ApiResult apiResult) {
        // A result arriving after the fragment is no longer active is ignored, including hiding
        // the dialog.
        if (isActive()) {
            hideDialog();
            if (apiResult.isOk()) {
                showList((PagerListBean<RecommendSceneBean>) apiResult.getData());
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

    private void showList(PagerListBean<RecommendSceneBean> beanPagerListBean) {
        recyclerView.refreshComplete();
        // A null bean or list leaves the adapter as it was; the empty check still runs on its
        // current contents.
        if (beanPagerListBean != null && beanPagerListBean.getList() != null) {
            if (page == 1) {
                adapter.setListAll(beanPagerListBean.getList());
            } else {
                adapter.addItemsToLast(beanPagerListBean.getList());
            }
            // Load-more follows the response's next-page flag; getPager is assumed non-null
            // whenever a list is present.
            recyclerView.setLoadingMoreEnabled(beanPagerListBean.getPager().isHasNextPage());
        }
        // Based on the adapter's total, so only an empty first result shows the no-data view.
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
        // Rolls back onLoadMore's increment, so a failed page 4 leaves page at 3 and the next
        // load-more retries page 4; page 1 stays 1.
        if (page > 1) page -= 1;
        recyclerView.refreshComplete();
        // The grid is hidden even if earlier pages loaded, leaving the error view and its retry
        // button.
        recyclerView.setVisibility(View.GONE);
        pageStateHolder.setLoadState(PageStateHolder.LoadState.ERROR).setErrorButtonClickListener(view -> onRetry(view));
    }

    /**
     * 重新加载
     */
    private void onRetry(View view) {
        // Repeats the request for the current page and keyword.
        loadData();
    }
}
