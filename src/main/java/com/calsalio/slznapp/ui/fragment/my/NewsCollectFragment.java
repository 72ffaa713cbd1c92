package com.calsalio.slznapp.ui.fragment.my;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.calsalio.appliances.common.base.BaseTortaNexFragment;
import com.calsalio.appliances.common.callback.ISwipeMenuClickListener;
import com.calsalio.appliances.common.manager.RecyclerViewManager;
import com.calsalio.appliances.common.model.common.PagerBean;
import com.calsalio.appliances.common.utils.ShareDataUtils;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.GsonUtil;
import com.calsalio.basic.utils.NetworkUtil;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginbizsdk.manager.HetUserManager;
import com.calsalio.log.Logc;
import com.calsalio.recyclerview.XRecyclerView;
import com.calsalio.recyclerview.swipemenu.SwipeMenuRecyclerView;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.api.FindApi;
import com.calsalio.slznapp.ui.activity.common.NewsDetailActivity;
import com.calsalio.slznapp.model.FindNewsBean;
import com.calsalio.slznapp.model.find.FindNewsListBean;
import com.calsalio.slznapp.ui.adapter.find.FindNewsCollectAdapter;

import java.io.Serializable;

/**
 * Paged list of collected news, with pull-to-refresh, load-more and swipe-to-delete. Each page is
 * cached per user so it can still be shown when a request fails.
 */
public class NewsCollectFragment extends BaseTortaNexFragment implements XRecyclerView.LoadingListener {

    private SwipeMenuRecyclerView recyclerView;
    private RelativeLayout emptyView;
    private FindNewsCollectAdapter adapter;

    private FindNewsListBean listData;
    /**
     * 1-based page index of the last requested page.
     */
    private int page = 1;

    public static NewsCollectFragment newInstance() {
        return new NewsCollectFragment();
    }

    @Override
    protected View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_collect_list, null);
        initList(view);
        return view;
    }

    private void initList(View view) {
        recyclerView = view.findViewById(R.id.collect_list);
        emptyView = view.findViewById(R.id.nocollect_rel);
        TextView emptyText = view.findViewById(R.id.tv_nocollect);
        emptyText.setText(getString(R.string.no_news_collect));

        recyclerView = new RecyclerViewManager().initSwipeMenuRecyclerView(mActivity, recyclerView, true, true);
        // swipe direction 1: swipe to reveal the delete button
        recyclerView.setSwipeDirection(1);
        recyclerView.setLoadingListener(this);
        adapter = new FindNewsCollectAdapter(getActivity(), R.layout.item_collect);
        recyclerView.setAdapter(adapter);
        View headView = View.inflate(mActivity, R.layout.item_divider, null);
        recyclerView.addHeaderView(headView);
        adapter.setSwipeMenuClickListener(new ISwipeMenuClickListener() {
            @Override
            public void onDeleteBtnCilck(Object news, int pos) {
                deleteNews((FindNewsBean) news, pos);
            }

            @Override
            public void onItemClick(View view, Object news, int pos) {
                openNews(view, (FindNewsBean) news, pos);
            }

            public void deleteNews(FindNewsBean news, int pos) {
                cancelCollect(news);
            }

            public void openNews(View view, FindNewsBean news, int pos) {
                NewsDetailActivity.start(getActivity(), String.valueOf(news.getNewsId()));
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads from the first page, replacing the list.
        page = 1;
        loadCollects();
    }

    @Override
    public void onRefresh() {
        // Refresh and load-more run after a 1.5s delay rather than immediately.
        new Handler().postDelayed(this::resetAndReload, 1500);
    }

    private void resetAndReload() {
        page = 1;
        loadCollects();
    }

    @Override
    public void onLoadMore() {
        new Handler().postDelayed(this::loadNextPage, 1500);
    }

    private void loadNextPage() {
        // The page is advanced before the request. onLoadFailed steps it back so the same page is
        // retried next time.
        ++page;
        loadCollects();
    }

    private void loadCollects() {
        HetUserInfoBean userInfo = HetUserManager.getInstance().getCurrentUser();
        // Without user info no request is made and the cache key cannot be built.
        if (userInfo == null) {
            return;
        }
        // The cache key is unique per page and user, so the fallback shows the same page that was
        // requested.
        String cacheKey = "/v1/app/cms/news/getCollectNewsList?pageIndex=" + page + "&pageRows=20&userId=" + userInfo.getUserId();
        FindApi.getInstance().getCollectNewsList(page, 10)
                .subscribe(apiResult -> onCollectLoaded(cacheKey, apiResult), it -> onCollectError(cacheKey, it));
    }

    private void onCollectLoaded(String cacheKey, ApiResult apiResult) {
        // A non-zero code is treated like a network error: the cached copy of this page is shown
        // if one exists.
        if (apiResult.getCode() != 0) {
            Logc.info("getFavoriteList e =" + apiResult.getMsg());
            fallbackToCache(cacheKey, apiResult.getMsg(), null);
            return;
        }

        // Only successful responses refresh the cache.
        ShareDataUtils.saveCacheData(mActivity, cacheKey, (Serializable) apiResult.getData(), -1);
        showCollects(apiResult.getData());
    }

    private void onCollectError(String cacheKey, Throwable throwable) {
        Logc.info("getFavoriteList e =" + throwable.getMessage());
        fallbackToCache(cacheKey, null, throwable);
    }

    private void fallbackToCache(String key, String originMessage, Throwable originThrowable) {
        Serializable cachedData = ShareDataUtils.getCacheData(mActivity, key);
        if (cachedData != null) {
            Logc.info("Cache:Data=" + GsonUtil.getInstance().toJson(cachedData));
            showCollects(cachedData);
        } else {
            // The error is reported only when there is no cached page to show instead.
            onLoadFailed(originMessage, originThrowable);
        }
    }

    private void showCollects(Object data) {
        recyclerView.refreshComplete();
        listData = (FindNewsListBean) data;
        if (listData != null && listData.getList() != null && listData.getPager() != null) {
            // Page 1 replaces the adapter contents. Later pages are appended after a 750ms delay.
            if (page == 1) {
                recyclerView.setLoadingMoreEnabled(listData.getPager().isHasNextPage());
                adapter.setListAll(listData.getList());
            } else {
                new Handler().postDelayed(this::appendCollects, 750);
            }
        }
        // For later pages this runs before the delayed append, so it sees the item count from
        // before the append.
        updateEmptyView();
    }

    private void appendCollects() {
        recyclerView.setLoadingMoreEnabled(listData.getPager().isHasNextPage());
        adapter.addItemsToLast(listData.getList());
    }

    private void onLoadFailed(String originMessage, Throwable originThrowable) {
        recyclerView.refreshComplete();
        if (page > 1) {
            page--;
        }
        handleException(originMessage, originThrowable);
        updateEmptyView();
    }

    private void updateEmptyView() {
        if (adapter.getItemCount() == 0) {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    private void cancelCollect(@NonNull FindNewsBean data) {
        // Without a network nothing happens, and the item stays in the list.
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            return;
        }
        FindApi.getInstance().operateNews(-1, String.valueOf(data.getNewsId()))
                .subscribe(apiResult -> onCancelResult(data, apiResult), NewsCollectFragment::ignoreError);
    }

    private void onCancelResult(@NonNull FindNewsBean data, ApiResult result) {
        if (result.getCode() == 0) {
            // The item is removed only after the server confirms with code 0. Errors are ignored
            // and the list is left unchanged.
            adapter.remove(data);
            checkEmpty();
        }
    }

    private static void ignoreError(Throwable error) {

    }

    /**
     * After the last visible item is deleted, this fetches more if the server reported another
     * page. Otherwise it shows the empty view.
     */
    private void checkEmpty() {
        // Does nothing while items remain or before any page has loaded.
        if (adapter == null || adapter.getList().size() != 0 || listData == null) {
            return;
        }
        PagerBean pager = listData.getPager();
        if (pager != null && pager.isHasNextPage()) {
            loadCollects();
        } else {
            updateEmptyView();
        }
    }
}
