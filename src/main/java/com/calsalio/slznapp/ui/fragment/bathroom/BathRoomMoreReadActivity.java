/*
 * Full list of reading feed items with pull-to-refresh and load-more. Each resume sets the list to
 * refreshing; onRefresh resets the time cursor and loads with 0, and onLoadMore passes the
 * publishTime of the last item received. onReadsLoaded ends the matching indicator, replaces the
 * items for a first page or appends them for later pages, and turns load-more off once a page has
 * fewer than 10 items. Clicking an item opens BathRoomReadDetailActivity.
 */
package com.calsalio.slznapp.ui.fragment.bathroom;

import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.calsalio.appliances.common.base.BaseTortaNexActivity;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.recyclerview.BaseLoadingFooter;
import com.calsalio.recyclerview.BaseRefreshHeader;
import com.calsalio.recyclerview.XRecyclerView;
import com.calsalio.recyclerview.manager.RefreshLoadingManager;
import com.calsalio.recyclerview.recycler.BaseRecyclerViewAdapter;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.api.KitchenApi;
import com.calsalio.slznapp.model.bathroom.ReadBean;
import com.calsalio.slznapp.ui.adapter.bathroom.ReadAdapter;

import java.util.ArrayList;
import java.util.List;

public class BathRoomMoreReadActivity extends BaseTortaNexActivity {
    private XRecyclerView readList;
    private List<ReadBean> readItems;
    private ReadAdapter readAdapter;
    /**
     * publishTime of the last item of the latest non-empty page; 0 means the next load is a first
     * page.
     */
    private long lastPublishTime = 0;

    @Override
    protected View initView(LayoutInflater inflater) {
        mView = inflater.inflate(R.layout.activity_bathroom_moreread, null);
        readList = mView.findViewById(R.id.rv_read);
        // The custom header and footer are set only when RefreshLoadingManager supplies them;
        // otherwise the list keeps its own.
        if (RefreshLoadingManager.getInstance().getRefreshHeader(this) != null)
            readList.setRefreshHeader((BaseRefreshHeader) RefreshLoadingManager.getInstance().getRefreshHeader(this));
        if (RefreshLoadingManager.getInstance().getLoadingFooter(this) != null)
            readList.setLoadingMoreFooter((BaseLoadingFooter) RefreshLoadingManager.getInstance().getLoadingFooter(this));
        readList.setLayoutManager(new LinearLayoutManager(this));
        // readItems is the list handed to the adapter, and it is the one onReadsLoaded clears and
        // fills before notifyDataSetChanged.
        readItems = new ArrayList<>();
        readAdapter = new ReadAdapter(readItems, this);
        readList.setAdapter(readAdapter);
        return mView;
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        readList.setRefreshing(true);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        readAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object data, int position) {
                BathRoomReadDetailActivity.start(BathRoomMoreReadActivity.this, readItems.get(position));
            }
        });
        readList.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                lastPublishTime = 0;
                loadReads(0);
            }

            @Override
            public void onLoadMore() {
                loadReads(lastPublishTime);
            }
        });
    }

    private void loadReads(long lastTime) {
        KitchenApi.getInstance().getFeeds(lastTime, "10")
                .subscribe(o -> {
                    ApiResult<List<ReadBean>> result = o;
                    onReadsLoaded(result, lastTime);
                }, error -> {
                    onLoadFailed(error);
                });
    }

    private void onLoadFailed(Throwable error) {
        // Both indicators are ended on failure because the error path does not know which kind of
        // load failed.
        readList.refreshComplete();
        readList.loadMoreComplete();
    }
    private void onReadsLoaded(ApiResult<List<ReadBean>> result, long lastTime) {
        // lastTime 0 marks a first page, so a load-more made before any page has arrived is
        // handled as a refresh.
        if (lastTime == 0) {
            readList.refreshComplete();
        } else {
            readList.loadMoreComplete();
        }
        if (result.isOk()) {
            List<ReadBean> results = result.getData();
            if (results != null && results.size() > 0) {
                // For example, a page of 10 items whose last publishTime is 1000 makes the next
                // onLoadMore call getFeeds(1000, "10").
                lastPublishTime = result.getData().get(results.size() - 1).publishTime;
                if (lastTime == 0) {
                    readItems.clear();
                }
                // Load-more stays enabled only while a page has at least 10 items.
                readList.setLoadingMoreEnabled(results.size() >= 10);
                readItems.addAll(results);
                readAdapter.notifyDataSetChanged();
            } else if (lastTime != 0) {
                readList.setLoadingMoreEnabled(false);
            }
        }
    }
}
