/*
 * Shows the user's submitted feedback as a paged list with pull-to-refresh, load-more,
 * swipe-to-delete and an empty or error panel. Every load goes through loadFeedbacks, which checks
 * the network, asks FeedbackApi for page pageIndex with ten items and routes the answer to
 * handleResult or handleError by load type. pageIndex is the shared cursor: refresh, resume,
 * retry, delete and FEEDBACK_UPDATE events reset it to 1, load-more increments it, and a failed
 * load-more steps it back. A refresh that returns no feedback opens FeedbackAddActivity in place
 * of this screen.
 */
package com.calsalio.hetsettingsdk.ui.activity.feedback;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.basic.utils.NetworkUtil;
import com.calsalio.hetsettingsdk.R;
import com.calsalio.hetsettingsdk.adapter.FeedbackAdapter;
import com.calsalio.hetsettingsdk.api.FeedbackApi;
import com.calsalio.hetsettingsdk.bean.FeedbackBean;
import com.calsalio.hetsettingsdk.bean.FeedbackListBean;
import com.calsalio.hetsettingsdk.ui.activity.HetSettingBaseActivity;
import com.calsalio.recyclerview.LoadingMoreFooter;
import com.calsalio.recyclerview.RefreshHeader;
import com.calsalio.recyclerview.XRecyclerView;
import com.calsalio.recyclerview.manager.RefreshLoadingManager;
import com.calsalio.recyclerview.recycler.BaseRecyclerViewAdapter;
import com.calsalio.recyclerview.swipemenu.SwipeMenuRecyclerView;
import com.calsalio.ui.sdk.CommonToast;
import com.calsalio.ui.sdk.nulldataview.CommonNullDataView;
import com.calsalio.ui.sdk.nulldataview.NullDataView;
import com.calsalio.ui.sdk.nulldataview.NullDataViewListener;
import com.calsalio.ui.sdk.nulldataview.NullDataViewManager;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 *     desc   : 反馈界面
 * </pre>
 */

public class FeedBackActivity extends HetSettingBaseActivity implements NullDataViewListener {

    private SwipeMenuRecyclerView recyclerView;

    /**
     * Passed on to FeedbackAddActivity; read from the isSkin extra, which only launchSkin sets.
     */
    private boolean isSkin;

    /**
     * Last page response; its pager tells load-more whether another page exists.
     */
    private FeedbackListBean listBean;
    private List<FeedbackBean> feedbackList;
    /**
     * One-based page number sent with the next request.
     */
    private int pageIndex = 1;
    private final int TYPE_REFRESH = 0x0001;
    private final int TYPE_LOAD_MORE = 0x0002;

    private FrameLayout emptyContainer;
    private NullDataView nullDataView;

    private FeedbackAdapter adapter;


    @Override
    public void onRetry() {
        pageIndex = 1;
        showLoadingDialog(getString(R.string.common_setting_data_getting));
        loadFeedbacks(TYPE_REFRESH);
    }

    public static void launch(Activity activity, ArrayList<DeviceBean> list) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("deviceList", list);
        Intent intent = new Intent(activity, FeedBackActivity.class);
        // CLEAR_TOP removes any activities above an existing FeedBackActivity in the task rather
        // than stacking another copy on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    public static void launchSkin(Activity activity, ArrayList<DeviceBean> list, boolean isSkin) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("deviceList", list);
        bundle.putBoolean("isSkin", isSkin);
        Intent intent = new Intent(activity, FeedBackActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    public void initView() {
        super.initView();
        setTopTitle(getString(R.string.common_setting_feedback));
        setUpNavigateMode();
        setRightText(getString(R.string.common_setting_add), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<DeviceBean> list = (ArrayList<DeviceBean>) getIntent().getSerializableExtra("deviceList");
                // isSkin is read when the button is tapped, so the value assigned a few lines
                // below is the one passed.
                FeedbackAddActivity.startSkinFeedbackActivity(FeedBackActivity.this, list, isSkin);
            }
        });

        isSkin = getIntent().getBooleanExtra("isSkin", false);

        /**
         * 设置空状态的view
         */
        emptyContainer = (FrameLayout) findViewById(R.id.fl_empty_container);
        nullDataView = NullDataViewManager.getInstance().createNullDataView(context, this);

        // A custom empty view from NullDataViewManager is used only if it is also a View;
        // otherwise a CommonNullDataView is built here and given this activity as its listener so
        // onRetry still fires.
        if (null != nullDataView && nullDataView instanceof View) {
            emptyContainer.addView((View) nullDataView);
        } else {
            nullDataView = new CommonNullDataView(context);
            ((CommonNullDataView) nullDataView).setNullDataViewListener(this);
            emptyContainer.addView((CommonNullDataView) nullDataView);
        }



        feedbackList = new ArrayList<>();
        recyclerView = (SwipeMenuRecyclerView) findViewById(R.id.feedback_list);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setLoadingMoreEnabled(true);

        /****设置侧滑的方式********************/
        recyclerView.setSwipeDirection(1);

        /****设置滑动加载更多支持***********************/
        if (null != RefreshLoadingManager.getInstance().getRefreshHeader(this)) {
            // Custom header and footer are installed only when the manager supplies one; otherwise
            // they are left unset here.
            recyclerView.setRefreshHeader((RefreshHeader) RefreshLoadingManager.getInstance().getRefreshHeader(this));
        }

        if (null != RefreshLoadingManager.getInstance().getLoadingMoreFooter(this)) {
            recyclerView.setLoadingMoreFooter((LoadingMoreFooter) RefreshLoadingManager.getInstance().getLoadingMoreFooter(this));
        }

        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pageIndex = 1;
                        loadFeedbacks(TYPE_REFRESH);
                    }
                }, 1500);

            }

            @Override
            public void onLoadMore() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Before any response listBean is null, so the first load-more still
                        // requests a page; once a pager says there is no next page, the footer
                        // switches to its no-more state without a request.
                        if (listBean != null && listBean.getPager() != null && !listBean.getPager().isHasNextPage()) {
                            recyclerView.noMoreLoading();
                        } else {
                            // Advanced before the request; loadFeedbacks and handleError step it
                            // back if this page fails, so the next attempt asks for the same page.
                            pageIndex++;
                            loadFeedbacks(TYPE_LOAD_MORE);
                        }
                    }
                }, 1500);

            }
        });




        adapter = new FeedbackAdapter(this);
        recyclerView.setAdapter(adapter);
        adapter.setListAll(feedbackList);
        adapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener<FeedbackBean>() {
            @Override
            public void onItemClick(View view, FeedbackBean feedbackBean, int position) {

                Intent intent = new Intent(FeedBackActivity.this, FeedbackDetailActivity.class);
                intent.putExtra("feedbackBean", feedbackBean);
                startActivity(intent);
            }
        });

        /**
         * 删除
         */
        adapter.setDeleteListener(new FeedbackAdapter.DeleteClickListener() {
            @Override
            public void onDeleteClick(final FeedbackBean feedbackBean, int position) {
                // On success the row is removed locally at once, then page 1 is reloaded so paging
                // matches the server; a failure only shows a toast and leaves the list.
                FeedbackApi.getInstance().deleteFeedback(feedbackBean.getFeedbackId()).
                        subscribe((result) -> {
                            if (adapter != null) {
                                adapter.remove(feedbackBean);
                                adapter.notifyDataSetChanged();
                            }
                            CommonToast.showShortToast(FeedBackActivity.this, getString(R.string.common_setting_delete_success));

                            pageIndex = 1;
                            loadFeedbacks(TYPE_REFRESH);
                        }, (e) -> {
                            CommonToast.showShortToast(FeedBackActivity.this, getString(R.string.common_setting_delete_fail));
                        });
            }
        });

        View view = View.inflate(this,R.layout.item_divider,null);
        // The divider layout sits as a list header above the first feedback row.
        recyclerView.addHeaderView(view);
        // Any FEEDBACK_UPDATE event posted through RxManage triggers a reload from page 1, with no
        // loading dialog.
        RxManage.getInstance().register("FEEDBACK_UPDATE", (obj) -> onFeedbackUpdate(obj));

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads from page 1 each time the screen returns to the foreground, which also performs
        // the first load after initView.
        pageIndex = 1;
        showLoadingDialog(getString(R.string.common_setting_data_getting));
        loadFeedbacks(TYPE_REFRESH);
    }

    private void onFeedbackUpdate(Object obj) {
        pageIndex = 1;
        loadFeedbacks(TYPE_REFRESH);
    }

    private void loadFeedbacks(final int type) {
        if (!NetworkUtil.isNetworkAvailable(this)) {
            // Without network a load-more undoes its page increment and only toasts, keeping the
            // shown rows, while a refresh shows the no-network panel; both close the dialog and
            // stop the refresh spinner.
            if (type == TYPE_LOAD_MORE) {
                pageIndex--;
                CommonToast.showToast(this, getString(R.string.cb_no_network));
            } else {
                emptyContainer.setVisibility(View.VISIBLE);
                nullDataView.showNoNetwork(getString(R.string.cb_no_network));
            }
            hideLoadingDialog();
            recyclerView.refreshComplete();
            return;
        } else {
            emptyContainer.setVisibility(View.GONE);
        }
        FeedbackApi
                .getInstance()
                .getFeedbackList(pageIndex, 10).subscribe((result) -> {
            handleResult(type, result);
        }, (e) -> handleError(type, e));
    }


    private void appendFeedbacks(){
        // Appends the latest page, held in feedbackList, and disables load-more when the pager
        // reports the last page.
        adapter.addItemsToLast(feedbackList);
        recyclerView.setLoadingMoreEnabled(listBean.getPager().isHasNextPage());
    }

    private void handleResult(int type, ApiResult result) {
        hideLoadingDialog();
        recyclerView.refreshComplete();
        listBean = (FeedbackListBean) result.getData();
        // Taken when a response has data whose list is null or non-empty; a null list stops at the
        // early return with the dialog already hidden, while an empty list or missing data falls
        // to the else branch.
        if (listBean != null && (listBean.getList() == null || listBean.getList().size() != 0)) {
            feedbackList = listBean.getList();

            if (feedbackList == null)
                return;

            if (type == TYPE_REFRESH) {
                adapter.setListAll(feedbackList);
                recyclerView.setLoadingMoreEnabled(listBean.getPager().isHasNextPage());
            } else if (type == TYPE_LOAD_MORE) {
                // The append is delayed 750 ms, so the visibility check below runs on the rows
                // held before this page is added.
                new Handler().postDelayed(() -> appendFeedbacks(), 750);

            }

            if (adapter.getList().size() > 0) {
                emptyContainer.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            } else {
                emptyContainer.setVisibility(View.VISIBLE);
                nullDataView.showEmpty(FeedBackActivity.this.getString(R.string.common_setting_no_record));
                recyclerView.setVisibility(View.GONE);
            }
        } else {
            // A response with this code closes the screen whatever the load type.
            if(result.getCode()==100010101){
              finish();
                return;
            }
            // Only a refresh redirects; an empty load-more page leaves the list as it is.
            if (type == TYPE_REFRESH) {
                //没有反馈信息直接转到新增界面
                ArrayList<DeviceBean> list = (ArrayList<DeviceBean>) getIntent().getSerializableExtra("deviceList");
                FeedbackAddActivity.startSkinFeedbackActivity(this, list, isSkin);
                this.finish();
            }
        }

    }

    private void handleError(int type, Throwable e) {
        hideLoadingDialog();

        // Any failure, load-more included, hides the list and shows the error panel.
        emptyContainer.setVisibility(View.VISIBLE);
        nullDataView.onError(this.getString(R.string.common_setting_get_data_fail));
        recyclerView.setVisibility(View.GONE);

        if (type == TYPE_LOAD_MORE) {
            pageIndex--;
        }

        recyclerView.refreshComplete();



        // A timeout also calls timeOutFinish from the base activity.
        if (e instanceof SocketTimeoutException) {
            timeOutFinish();
        }
    }
}
