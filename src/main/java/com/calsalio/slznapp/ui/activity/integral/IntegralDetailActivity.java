/*
 * Shows the user's point total and a paged history of point records, with pull-to-refresh and
 * load-more. Every load goes through loadRecords to IntegralDetailPresenter and is tagged with a
 * load type: pageSizeOne replaces the list from page one, and pageSizeTwo appends the next page.
 * showUserPointRecord branches on that tag. pageIndex is shared by all loads: load-more advances
 * it before requesting, and failure or being offline steps it back. The point total comes only
 * from the launch intent, and a CHANGE_SUCCESS bus event reloads the first page.
 */
package com.calsalio.slznapp.ui.activity.integral;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.calsalio.appliances.common.base.BaseTortaNexActivity;
import com.calsalio.appliances.common.manager.RecyclerViewManager;
import com.calsalio.appliances.common.model.common.PagerBean;
import com.calsalio.appliances.integral.model.IntegralRecordBean;
import com.calsalio.appliances.integral.model.IntegralRecordListBean;
import com.calsalio.appliances.integral.presenter.IntegralDetailConstract;
import com.calsalio.appliances.integral.presenter.IntegralDetailPresenter;
import com.calsalio.basic.base.RxBus;
import com.calsalio.basic.utils.NetworkUtil;
import com.calsalio.recyclerview.XRecyclerView;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.ui.adapter.integral.IntegralDetailAdapter;
import com.calsalio.ui.sdk.CommonToast;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

/**
 * Desc 积分明细界面
 */
public class IntegralDetailActivity extends BaseTortaNexActivity<IntegralDetailPresenter>
        implements IntegralDetailConstract.View {

    private TextView integralTextView;// 用户积分
    private XRecyclerView recyclerView;

    private IntegralDetailAdapter recordAdapter;
    /**
     * Pager from the last response; null before the first one, which load-more treats as having no
     * further page.
     */
    private PagerBean pager;

    /**
     * One-based page to request next.
     */
    private int pageIndex = 1;
    /**
     * Last received page; appendRecords reads it after a delay.
     */
    private List<IntegralRecordBean> recordList = new ArrayList<>();

    /**
     * Used as load-type tags, not sizes: 1 replaces the list and 2 appends to it.
     */
    private final int pageSizeOne = 1;
    private final int pageSizeTwo = 2;

    private int myPoint;// 我的积分
    private Subscription changeSubscription;

    /**
     * 打开积分明细页面
     *
     * @param context       (Context)
     * @param myPoint(int)  我的积分
     */
    public static void startActivity(Context context, int myPoint) {
        Intent intent = new Intent(context, IntegralDetailActivity.class);
        // initData reads this extra back, with 0 as the default.
        intent.putExtra(EXTRA_MY_POINT, myPoint);
        context.startActivity(intent);
    }

    @Override
    protected View initView(LayoutInflater inflater) {
        //加载布局
        mView = View.inflate(this, R.layout.activity_recyclerview, null);

        //找寻控件
        recyclerView = (XRecyclerView) mView.findViewById(R.id.list_recyclerview);

        return mView;
    }

    @Override
    protected void initData() {
        super.initData();
        //加载数据
        Intent intent = getIntent();
        myPoint = intent.getIntExtra(EXTRA_MY_POINT, 0);

        //加载头部
        View view = View.inflate(this, R.layout.view_integral_detail_header, null);
        integralTextView = (TextView) view.findViewById(R.id.tv_integral);
        // Set once from the intent; later record loads do not change it.
        integralTextView.setText(String.valueOf(myPoint));

        recyclerView = new RecyclerViewManager().initXRecyclerView(this, recyclerView, true, true);
        recyclerView.addHeaderView(view);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Refresh waits 1.5 s, then restarts at page 1.
                new Handler().postDelayed(() -> resetRecords(), 1500);
            }

            @Override
            public void onLoadMore() {
                new Handler().postDelayed(() -> loadNextPage(), 1500);
            }

            private void resetRecords() {
                pageIndex = 1;
                loadRecords(pageSizeOne);
            }

            private void loadNextPage() {
                // Advances only when the last pager reports another page; otherwise the load-more
                // footer is closed without a request.
                if (pager != null && pager.isHasNextPage()) {
                    pageIndex++;
                    loadRecords(pageSizeTwo);
                } else {
                    recyclerView.loadMoreComplete();
                }
            }
        });
        recordAdapter = new IntegralDetailAdapter(this);
        recordAdapter.setListAll(recordList);
        recyclerView.setAdapter(recordAdapter);

        //监听积分变化
        changeSubscription = RxBus.getInstance().register("CHANGE_SUCCESS", object -> onPointChanged(object));

        //加载第一页
        loadRecords(pageSizeOne);
    }

    @Override
    protected void onDestroy() {
        // Other screens receive CHANGE_SUCCESS too, so only this screen's receiver is cancelled.
        changeSubscription.unsubscribe();
        super.onDestroy();
    }

    private void onPointChanged(Object object) {
        pageIndex = 1;
        loadRecords(pageSizeOne);
    }

    /**
     * 加载积分明细
     */
    private void loadRecords(int loadType) {
        // Offline, the spinner is stopped and a page advanced by load-more is stepped back.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            CommonToast.showErrorToast(this, getString(R.string.network_error));
            recyclerView.refreshComplete();
            if (loadType == pageSizeTwo && pageIndex > 1) {
                pageIndex--;
            }
            return;
        }

        // Success arrives in showUserPointRecord and failure in onFailed.
        mPresenter.getUserPointRecord(loadType, pageIndex, 10);
    }

    /**
     * 显示积分明细
     *
     * @param listBean(IntegralRecordListBean
     */
    @Override
    public void showUserPointRecord(int loadType, IntegralRecordListBean listBean) {
        recyclerView.refreshComplete();
        pager = listBean.getPager();
        // Kept in the field because the append path reads it 750 ms later in appendRecords.
        recordList = listBean.getList();
        if (recordList != null) {
            if (loadType == pageSizeOne) {
                recordAdapter.setListAll(recordList);
                // Load-more stays enabled only while the pager reports a further page.
                recyclerView.setLoadingMoreEnabled(pager != null && pager.isHasNextPage());
            } else {
                new Handler().postDelayed(() -> appendRecords(), 750);
            }
        }
    }

    private void appendRecords() {
        recordAdapter.addItemsToLast(recordList);
        recordAdapter.notifyDataSetChanged();
        recyclerView.setLoadingMoreEnabled(pager != null && pager.isHasNextPage());
    }

    @Override
    public void onFailed() {
        recyclerView.refreshComplete();
        // Undoes the advance made by loadNextPage, e.g. a failed request for page 3 leaves
        // pageIndex at 2, so the next load-more asks for page 3 again.
        if (pageIndex > 1) {
            pageIndex--;
        }
    }

    /**
     * Intent key shared by startActivity and initData.
     */
    public static final String EXTRA_MY_POINT = "my_point";

}
