/*
 * Shows a paged list of news articles, fetched from FindApi twenty at a time and converted into
 * SleepKnowledgeItemModel rows for SleepKnowlodgeAdapter. The page field is shared state.
 * Pull-to-refresh resets it to 1, load-more increments it before the request, and a failed or
 * empty load-more rolls it back so the same page is requested again. The adapter holds the same
 * items list, so that list is changed in place and the adapter is then notified. Tapping a row
 * opens NewsDetailActivity with that row's id.
 */
package com.calsalio.slznapp.ui.activity.childroom;

import android.view.LayoutInflater;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.calsalio.appliances.common.base.BaseTortaNexActivity;
import com.calsalio.appliances.common.manager.RecyclerViewManager;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.ToastUtil;
import com.calsalio.recyclerview.XRecyclerView;
import com.calsalio.recyclerview.divider.HorizontalDividerItemDecoration;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.api.FindApi;
import com.calsalio.slznapp.model.FindNewsBean;
import com.calsalio.slznapp.model.find.FindNewsListBean;
import com.calsalio.slznapp.model.sleep.SleepKnowledgeItemModel;
import com.calsalio.slznapp.ui.activity.common.NewsDetailActivity;
import com.calsalio.slznapp.ui.adapter.bedroom.SleepKnowlodgeAdapter;
import com.calsalio.ui.sdk.avloading.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class ChildMoreArticleActivity extends BaseTortaNexActivity {

    private XRecyclerView recyclerView;
    private SleepKnowlodgeAdapter adapter;
    /**
     * The same list instance is handed to the adapter in initData; it is cleared and appended in
     * place, never replaced, because the adapter would otherwise keep showing the old list.
     */
    private List<SleepKnowledgeItemModel> items = new ArrayList<>();
    /**
     * 1-based number of the page last requested; page 1 means a refresh.
     */
    private int page = 1;
    /**
     * Also serves as the end-of-list threshold: a later page with fewer rows than this turns
     * load-more off.
     */
    private int pageSize = 20;

    @Override
    protected View initView(LayoutInflater inflater) {
        mView = inflater.inflate(R.layout.activity_recyclerview, null);
        recyclerView = mView.findViewById(R.id.list_recyclerview);
        return mView;
    }

    @Override
    protected void initData() {
        super.initData();
        adapter = new SleepKnowlodgeAdapter(items,this);

        // Keeps the view returned by the manager in the field, since every later call goes through
        // this reference.
        recyclerView = new RecyclerViewManager().initXRecyclerView(this,recyclerView,true,true);

        // Transparent divider of size 0, with 24dp converted to pixels for this screen's density
        // as its margin.
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .color(ContextCompat.getColor(this, R.color.transparent))
                .margin(DensityUtil.dip2px(this, 24f))
                .size(0)
                .showLastDivider()
                .build());

        recyclerView.setAdapter(adapter);
        loadData();
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        // Uses the adapter built in initData, so initData has to have run first.
        adapter.setOnItemClickListener(this::onItemClick);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {  //下拉刷新监听
            @Override
            public void onRefresh() {
                page = 1;
                loadData();
            }

            @Override
            public void onLoadMore() {  //上拉加载
                // Incremented before the request; handleResult and finishLoading undo this when
                // the page comes back empty or fails.
                page++;
                loadData();
            }
        });
    }

    private void onItemClick(View v, Object item, int position) {
        SleepKnowledgeItemModel model = (SleepKnowledgeItemModel) item;
        // The id was copied from FindNewsBean.getNewsId in convertNews.
        NewsDetailActivity.startWithFrom(mContext, String.valueOf(model.getId()),1);
    }

    private void loadData() {
        // Requests whatever page is current at call time; results go to handleResult and thrown
        // errors to handleError.
        FindApi.getInstance().getNewsList(page, pageSize)
                .subscribe(result -> handleResult(result), error -> handleError(error));
    }

    private void handleResult(ApiResult result) {
        if (result.isOk()) {
            FindNewsListBean data = (FindNewsListBean) result.getData();
            // Non-empty page; on page 1 the old rows are dropped first, so a refresh replaces the
            // list instead of duplicating it.
            if (data != null && data.getList().size() > 0) {
                if (page == 1) {
                    items.clear();
                    recyclerView.refreshComplete();
                } else {
                    recyclerView.loadMoreComplete();
                    // Example: page 3 returning 12 rows gives 12 < 20, so load-more stops; exactly
                    // 20 rows keeps it on.
                    recyclerView.setNoMore(data.getList().size() < pageSize);
                }
                items.addAll(convertNews(data.getList()));
                adapter.notifyDataSetChanged();
            } else {
                // Empty page past the first: step back, e.g. from 4 to 3, so the next pull asks
                // for 4 again rather than 5.
                if (page > 1) {
                    page = page - 1;
                    ToastUtil.showToast(this, getResources().getString(R.string.no_data));
                    recyclerView.loadMoreComplete();
                } else {
                    recyclerView.refreshComplete();
                }
            }
        } else {
            // A non-ok result is handled like an error, but without the toast.
            finishLoading();
        }
    }

    private void handleError(Throwable error) {
        finishLoading();
        ToastUtil.showToast(this, error.getMessage());
    }

    private void finishLoading() {
        // Rolls back the increment made in onLoadMore; for page 1 only the refresh indicator needs
        // stopping.
        if (page > 1) {
            page = page - 1;
            recyclerView.loadMoreComplete();
        } else {
            recyclerView.refreshComplete();
        }
    }

    /**
     * Copies only id, cover, summary and title; an empty input list gives an empty result.
     */
    private List<SleepKnowledgeItemModel> convertNews(List<FindNewsBean> list) {
        List<SleepKnowledgeItemModel> news = new ArrayList<>();
        for (FindNewsBean newsInfo : list) {
            SleepKnowledgeItemModel model = new SleepKnowledgeItemModel();
            model.setId(newsInfo.getNewsId());
            model.setCover(newsInfo.getCover());
            model.setSummary(newsInfo.getSummary());
            model.setTitle(newsInfo.getTitle());
            news.add(model);
        }
        return news;
    }

}
