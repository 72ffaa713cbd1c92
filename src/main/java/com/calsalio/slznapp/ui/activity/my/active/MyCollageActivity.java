/*
 * Lists the user's group activities page by page, with MyCollagePresenter loading each page and
 * calling back showCollageActivities or onFailed. pageIndex is the shared state: initData and
 * refresh request page 1, load-more increments it before requesting, and a failure moves it back.
 * Refresh and load-more wait 1500 ms before requesting, and appended pages are added 750 ms after
 * they arrive. A PageStateHolder over the container shows the empty and error states, and its
 * retry button repeats the request for the current pageIndex.
 */
package com.calsalio.slznapp.ui.activity.my.active;

import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.calsalio.appliances.common.base.BaseTortaNexActivity;
import com.calsalio.appliances.common.manager.RecyclerViewManager;
import com.calsalio.appliances.common.utils.PageStateHolder;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.data.api.token.model.AuthModel;
import com.calsalio.recyclerview.XRecyclerView;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.helper.OperationsHelper;
import com.calsalio.slznapp.utils.HostManager;
import com.calsalio.slznapp.model.my.collage.CollageActivityBean;
import com.calsalio.slznapp.model.my.collage.CollageActivityWrapBean;
import com.calsalio.slznapp.presenter.my.MyCollageConstract;
import com.calsalio.slznapp.presenter.my.MyCollagePresenter;
import com.calsalio.slznapp.ui.adapter.my.MyCollageActivityAdapter;

/**
 * 我的活动
 */

public class MyCollageActivity extends BaseTortaNexActivity<MyCollagePresenter> implements XRecyclerView.LoadingListener,
        MyCollageConstract.View {

    private XRecyclerView recyclerView;
    private MyCollageActivityAdapter adapter;
    private int pageIndex = 1;
    private LinearLayout container;
    private PageStateHolder pageStateHolder;

    @Override
    protected View initView(LayoutInflater inflater) {
        mView = inflater.inflate(R.layout.activity_my_collage, null);
        initRecyclerView(mView);
        return mView;
    }

    private void initRecyclerView(View mView) {
        recyclerView = (XRecyclerView) mView.findViewById(R.id.list_my_collage);
        //设置加载效果
        recyclerView = new RecyclerViewManager().initXRecyclerView(this, recyclerView, true, true);
        recyclerView.setLoadingListener(this);
        //数据填充
        adapter = new MyCollageActivityAdapter(this);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener((view, o, position) -> onCollageItemClick(view, o, position));

        container = (LinearLayout) mView.findViewById(R.id.ll_container);

    }

    private void onCollageItemClick(View view, Object o, int i) {
        // The clicked item is cast to CollageActivityBean, so every item in the adapter must be of
        // that type.
        OperationsHelper.getInstance().openActivityDetail(mContext, ((CollageActivityBean) o).getType());
    }

    /**
     * 拼团活动详情 链接
     */
    private String buildH5Url(int id) {
        String accessToken = "";
        AuthModel authModel = TokenManager.getInstance().getAuthModel();
        if (authModel != null) {
            accessToken = authModel.getAccessToken();
        }
        String activityDetailUrl = HostManager.getInstance().getH5Url("/manages/mobile/cHousehold/assistance/page/index.html");
        return activityDetailUrl +
                "?appId=" + "31611" +
                "&activityId=" + id +
                (TextUtils.isEmpty(accessToken) ? "" : ("&accessToken=" + accessToken));
    }

    @Override
    protected void initData() {
        super.initData();

        // The holder needs container, which initRecyclerView sets during initView, so initView
        // must have run first.
        pageStateHolder = new PageStateHolder(container);
        showDialog();
        requestPage();
    }

    private void requestPage() {
        mPresenter.loadCollageActivities(pageIndex);
    }

    @Override
    public void onRefresh() {
        new Handler().postDelayed(() -> reloadFirstPage(), 1500);
    }

    private void reloadFirstPage() {
        pageIndex = 1;
        requestPage();
    }

    @Override
    public void onLoadMore() {
        new Handler().postDelayed(() -> loadNextPage(), 1500);
    }

    private void loadNextPage() {
        pageIndex++;
        requestPage();
    }

    @Override
    public void showCollageActivities(CollageActivityWrapBean collageActivityWrapBean) {
        recyclerView.refreshComplete();
        // A null or empty list on any page switches the holder to the empty state with its text.
        if (collageActivityWrapBean.getActivities() == null || collageActivityWrapBean.getActivities().size() == 0) {
            pageStateHolder.setLoadState(PageStateHolder.LoadState.EMPTY)
                    .setEmptyViewText(getString(R.string.mycollage_empty));
        } else {
            // Page 1 replaces the whole list, so a refresh drops earlier pages, and later pages
            // are appended. Both paths keep load-more on only while the pager reports a next page:
            // page 2 of 3 keeps it on, and page 3 turns it off.
            if (pageIndex == 1) {
                adapter.setListAll(collageActivityWrapBean.getActivities());
                recyclerView.setLoadingMoreEnabled(collageActivityWrapBean.getPager().isHasNextPage());
            } else {
                new Handler().postDelayed(() -> {
                    adapter.addItemsToLast(collageActivityWrapBean.getActivities());
                    recyclerView.setLoadingMoreEnabled(collageActivityWrapBean.getPager().isHasNextPage());
                }, 750);
            }
        }

    }

    @Override
    public void onFailed() {
        recyclerView.refreshComplete();
        pageStateHolder.setLoadState(PageStateHolder.LoadState.ERROR)
                .setErrorButtonClickListener(view -> onRetryClick(view));
        // Stepping back one page makes the next load-more ask again for the page that failed: a
        // failed page 3 leaves pageIndex at 2, and the next load-more sets it to 3. At page 1 it
        // stays 1.
        if (pageIndex > 1) {
            pageIndex--;
        }
    }

    private void onRetryClick(View view) {
        requestPage();
    }

}
