/*
 * Shows the user's feedback records as a paged list with pull-to-refresh, load-more,
 * swipe-to-delete, and tap-to-open detail. All loading goes through the presenter in pages of 10.
 * Results return through showFeedbackList, onFailed and onFeedbackDeleted. pageIndex is shared
 * state: a refresh resets it to 1, load-more increments it before requesting, and a failure steps
 * it back. The list also reloads page 1 when a "feedback_update" event arrives through RxManage,
 * which FeedbackDetailActivity posts after a reply is submitted.
 */
package com.calsalio.slznapp.ui.activity.my.feedback;

import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.calsalio.appliances.common.base.BaseTortaNexActivity;
import com.calsalio.appliances.common.callback.ISwipeMenuClickListener;
import com.calsalio.appliances.common.manager.RecyclerViewManager;
import com.calsalio.basic.base.RxManage;
import com.calsalio.recyclerview.XRecyclerView;
import com.calsalio.recyclerview.swipemenu.SwipeMenuRecyclerView;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.model.my.helpfeedback.FeedbackBean;
import com.calsalio.slznapp.model.my.helpfeedback.FeedbackListBean;
import com.calsalio.slznapp.presenter.my.FeedBackRecordConstract;
import com.calsalio.slznapp.presenter.my.FeedBackRecordPresenter;
import com.calsalio.slznapp.ui.adapter.my.FeedbackRecordAdapter;

import java.util.ArrayList;
import java.util.List;

public class FeedBackRecordActivity extends BaseTortaNexActivity<FeedBackRecordPresenter> implements FeedBackRecordConstract.View {

    private SwipeMenuRecyclerView recyclerView;
    private FeedbackRecordAdapter adapter;
    /**
     * The most recent page response. Its pager decides whether load-more stays enabled and whether
     * another page is requested.
     */
    private FeedbackListBean feedbackListBean;
    private LinearLayout noRecordLayout;

    private List<FeedbackBean> feedbackItems = new ArrayList<>();
    /**
     * Pages are 1-based; page 1 is the first page and the target of every refresh.
     */
    private int pageIndex = 1;
    /**
     * These two codes travel through the presenter and come back in showFeedbackList, where they
     * choose between replacing and appending.
     */
    private final int refreshType = 1;
    private final int loadMoreType = 2;

    @Override
    protected View initView(LayoutInflater inflater) {
        mView = View.inflate(this, R.layout.activity_feedback_record, null);
        recyclerView = (SwipeMenuRecyclerView) mView.findViewById(R.id.list_feedback_record);
        noRecordLayout = (LinearLayout)mView.findViewById(R.id.ll_no_record);
        return mView;
    }

    @Override
    protected void initData() {
        super.initData();
        recyclerView = new RecyclerViewManager().initSwipeMenuRecyclerView(this, recyclerView, true, true);
        recyclerView.setSwipeDirection(1);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // The reload starts 1.5 seconds after the pull gesture.
                new Handler().postDelayed(() -> refreshFeedback(), 1500);

            }

            private void refreshFeedback() {
                pageIndex = 1;
                loadFeedback(refreshType);
            }

            @Override
            public void onLoadMore() {
                new Handler().postDelayed(() -> loadMoreFeedback(), 1500);
            }

            private void loadMoreFeedback() {
                // Without a response or pager yet, the next page is requested anyway. Only an
                // explicit "no next page" stops it.
                if (feedbackListBean != null && feedbackListBean.getPager() != null) {
                    if (!feedbackListBean.getPager().isHasNextPage()) {
                        recyclerView.loadMoreComplete();
                        return;
                    }
                }

                // Incremented before the request. For example, going from page 2 to 3, a failure
                // makes onFailed step back to 2 so the next attempt asks for 3 again.
                pageIndex++;
                loadFeedback(loadMoreType);
            }
        });

        adapter = new FeedbackRecordAdapter(FeedBackRecordActivity.this);
        recyclerView.setAdapter(adapter);
        adapter.setOnSwipeMenuClickListener(new ISwipeMenuClickListener<FeedbackBean>() {
            @Override
            public void onDeleteBtnCilck(FeedbackBean itemData, int position) {
                onDeleteItem(itemData, position);
            }

            @Override
            public void onItemClick(View itemView, FeedbackBean data, int position) {
                onItemOpen(itemView, data, position);
            }

            public void onItemOpen(View itemView, FeedbackBean data, int position) {
                Intent intent = new Intent(FeedBackRecordActivity.this, FeedbackDetailActivity.class);
                // FeedbackDetailActivity reads this bean back with getSerializableExtra under the
                // same "feedbackBean" key.
                intent.putExtra("feedbackBean", data);
                startActivity(intent);
            }

            public void onDeleteItem(FeedbackBean data, int position) {
               // The row is removed only after the presenter reports success through
               // onFeedbackDeleted.
               mPresenter.deleteFeedback(data);
            }
        });

        View divider = View.inflate(this, R.layout.item_divider, null);
        recyclerView.addHeaderView(divider);

        // The first load uses the refresh code with pageIndex still at its initial 1.
        loadFeedback(refreshType);
        RxManage.getInstance().register("feedback_update", data -> onFeedbackUpdated(data));
    }

    private void onFeedbackUpdated(Object data) {
        // Any "feedback_update" event, whatever its data, resets to page 1 and replaces the list.
        pageIndex = 1;
        loadFeedback(refreshType);
    }

    private void loadFeedback(int loadType) {
        mPresenter.loadFeedbackList(loadType, pageIndex, 10);
    }

    //加载意见列表
    @Override
    public void showFeedbackList(int loadType, FeedbackListBean feedbackListBean) {
        // The refresh indicator stops on every response, including load-more and empty ones.
        recyclerView.refreshComplete();
        this.feedbackListBean = feedbackListBean;
        if (this.feedbackListBean == null) return;
        // This holds only the page just received, not the accumulated list. The adapter keeps the
        // full list.
        feedbackItems =  this.feedbackListBean.getList();
        if (feedbackItems == null) return;
        if (loadType == refreshType) {
            adapter.setListAll(feedbackItems);
            // On refresh, load-more is enabled only when the pager reports a next page.
            recyclerView.setLoadingMoreEnabled(this.feedbackListBean.getPager().isHasNextPage());
        } else if (loadType == loadMoreType){
            // The append runs 750 ms later. The empty-state check below therefore sees the adapter
            // contents from before this page is added.
            new Handler().postDelayed(() -> appendFeedbacks(), 750);
        }
        // Visibility depends on what the adapter holds, not on the page just received.
        if(adapter.getList().size() > 0 ) {
            noRecordLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }else {
            noRecordLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    private void appendFeedbacks() {
        adapter.addItemsToLast(feedbackItems);
        recyclerView.setLoadingMoreEnabled(feedbackListBean.getPager().isHasNextPage());
    }

    @Override
    public void onFailed() {
        recyclerView.refreshComplete();
        // Undoes the load-more increment. Page 1 is never decremented, so a failed refresh leaves
        // pageIndex at 1.
        if (pageIndex > 1) pageIndex--;
    }

    @Override
    public void onFeedbackDeleted(FeedbackBean data) {
        if (adapter != null) {
            // Removed locally first so the row disappears at once; the page-1 reload that follows
            // then replaces the whole list.
            adapter.remove(data);
            adapter.notifyDataSetChanged();
        }
        //删除后,刷新列表
        pageIndex = 1;
        loadFeedback(refreshType);
    }

}
