/*
 * Shows a paged list of sleep articles for one content id, fetched through SleepApi into a
 * RecyclerView. initData wires the adapter to the shared items list and requests page 1.
 * Pull-to-refresh and load-more then move the page counter and request again. onPageLoaded and
 * onPageError settle each response, and a failed later page steps the counter back so the same
 * page is asked for again next time. Tapping an item opens the article in a web page and reports
 * the read.
 */
package com.calsalio.slznapp.ui.fragment.bedroom;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.calsalio.appliances.common.base.BaseTortaNexFragment;
import com.calsalio.appliances.common.manager.RecyclerViewManager;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.ToastUtil;
import com.calsalio.recyclerview.XRecyclerView;
import com.calsalio.recyclerview.divider.HorizontalDividerItemDecoration;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.api.SleepApi;
import com.calsalio.slznapp.utils.HostManager;
import com.calsalio.slznapp.model.sleep.SleepKnowledgeItemModel;
import com.calsalio.slznapp.activity.CommonH5Activity;
import com.calsalio.slznapp.ui.adapter.bedroom.SleepKnowlodgeAdapter;
import com.calsalio.ui.sdk.avloading.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class SleepKnowledgeFragment extends BaseTortaNexFragment {

    private Bundle arguments;
    private XRecyclerView recyclerView;
    private SleepKnowlodgeAdapter adapter;
    /**
     * The adapter is built over this same list instance, so changes made here show up after
     * notifyDataSetChanged.
     */
    private List<SleepKnowledgeItemModel> items = new ArrayList<>();
    private String contentId = "";
    /**
     * Holds the page most recently requested; load-more raises it before the request and a failure
     * lowers it again.
     */
    private int page = 1;
    private int pageSize = 20;

    /**
     * Only the "id" entry is read back by initData; a fragment built without this method has no
     * arguments to read.
     */
    public static SleepKnowledgeFragment newInstance(String title, String contentId) {
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("id", contentId);
        SleepKnowledgeFragment fragment = new SleepKnowledgeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View initView(LayoutInflater inflater) {
        mView = inflater.inflate(R.layout.activity_recyclerview, null);
        recyclerView = ((XRecyclerView) mView.findViewById(R.id.list_recyclerview));
        return mView;
    }

    @Override
    protected void initData() {
        super.initData();
        arguments = getArguments();
        // The id is passed unchanged to every fetchArticleList call as the content filter.
        contentId = arguments.getString("id");
        adapter = new SleepKnowlodgeAdapter(items, getActivity());
        // The field is replaced by the view that initXRecyclerView returns, so the listener and
        // adapter are attached to that returned view.
        recyclerView = new RecyclerViewManager()
                .initXRecyclerView(getActivity(), recyclerView, true, false);
        // A transparent 24dp divider, kept after the last item as well, works as vertical spacing
        // between cards.
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(mActivity).
                color(ContextCompat.getColor(mActivity, R.color.transparent)).size(DensityUtil.dp2px(mActivity, 24f))
                .margin(0).showLastDivider().build());
        recyclerView.setAdapter(adapter);
        // The first load passes 1 directly, which matches the field's starting value.
        loadPage(1);

    }

    @Override
    protected void initEvent() {
        super.initEvent();
        adapter.setOnItemClickListener(this::onItemClick);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                SleepKnowledgeFragment.this.page = 1;
                loadPage(page);
            }

            @Override
            public void onLoadMore() {
                // Example: after page 2 loaded, load-more sets page to 3 and requests 3; if that
                // fails, the handlers reset it to 2.
                SleepKnowledgeFragment.this.page = page + 1;
                loadPage(page);
            }
        });
    }

    private void onItemClick(View view, Object o, int position) {
        SleepKnowledgeItemModel model = ((SleepKnowledgeItemModel) o);
        // The article opens in A's H5 page (B's SingleWebActivity, with its share button and login-state
        // answers, is a twin that stays out).
        String otherUrl = HostManager.getInstance().getH5Url("/manages/mobile/zalriVia/sleepApp/page/#/article?articleId=" + model.getId());
        CommonH5Activity.start(getActivity(), otherUrl);
        // The id is read from items at the clicked position, and the read is reported with source
        // "2".
        reportRead("" + items.get(position).getId(), "2");
    }

    // Reports the opened article; the response is not used.
    private void reportRead(String articleId, String source) {
        SleepApi.getInstance().recordArticleBrowse(articleId, source)
                .subscribe(SleepKnowledgeFragment::ignoreResult, SleepKnowledgeFragment::ignoreError);
    }

    private static void ignoreError(Throwable throwable) {
    }

    private static void ignoreResult(ApiResult result) {
    }

    /**
     * The requested page number is captured for the callbacks, so each response is handled by the
     * page it asked for even if the field changes meanwhile.
     */
    private void loadPage(final int page1) {
        SleepApi.getInstance().fetchArticleList(page1, pageSize, contentId)
                .subscribe(result -> onPageLoaded(page1, result),
                        throwable -> onPageError(page1, throwable));
    }

    /**
     * Page 1 replaces the list and later pages append to it. Results that are not ok only stop
     * the loading indicator.
     */
    private void onPageLoaded(int page, ApiResult result) {
        if (result.isOk()) {
            List data = (List) result.getData();
            int size = data.size();
            if (size > 0) {
                if (page == 1) {
                    items.clear();
                    recyclerView.refreshComplete();
                } else {
                    recyclerView.loadMoreComplete();
                    // A short page ends paging. With pageSize 20, a page of 12 sets no-more, while
                    // a full page of 20 leaves load-more on.
                    recyclerView.setNoMore(size >= pageSize ? false : true);
                }
                // The raw List from the result is appended without a type check; page 1 was
                // cleared just above, so it replaces the old items.
                items.addAll(data);
                adapter.notifyDataSetChanged();
            } else {
                // An empty later page stops the load-more indicator and marks the end of the list;
                // the no-data toast is shown only for page 1.
                if (page > 1) {
                    recyclerView.loadMoreComplete();
                    recyclerView.setNoMore(true);
                } else {
                    ToastUtil.showToast(mActivity, getResources().getString(R.string.no_data));
                    recyclerView.refreshComplete();
                }
            }
        } else {
            if (page == 1) {
                recyclerView.refreshComplete();
            } else {
                // Undoing the increment made in onLoadMore lets the next load-more retry this
                // page.
                this.page = page - 1;
                recyclerView.loadMoreComplete();
            }
        }
    }

    private void onPageError(int page1, Throwable throwable) {
        if (page1 == 1) {
            recyclerView.refreshComplete();
        } else {
            SleepKnowledgeFragment.this.page = page1 - 1;
            recyclerView.loadMoreComplete();
        }
        // Every failure, on any page, also shows the throwable's message; the string prefix means
        // a null message still yields text.
        ToastUtil.showToast(mActivity, "" + throwable.getMessage());
    }
}
