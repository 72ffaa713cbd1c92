/*
 * Lists the user's exchange records as a paged list with two tabs, TYPE_GOODS and TYPE_CODE, which
 * share one list, one page counter and one adapter. Switching tab or pulling to refresh resets
 * pageIndex to 1 and asks the presenter for ten records. Load more asks for the next page only
 * when the last answer says more exist. The presenter answers through showUserExchangeRecords or
 * through onFailed, which also restores the page counter. Tapping a record of type 1 opens its
 * detail screen.
 */
package com.calsalio.appliances.integral.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.calsalio.appliances.common.base.BaseTortaNexActivity;
import com.calsalio.appliances.common.manager.RecyclerViewManager;
import com.calsalio.appliances.common.utils.PageStateHolder;
import com.calsalio.appliances.integral.R;
import com.calsalio.appliances.integral.adapter.ExchangeRecordAdapter;
import com.calsalio.appliances.integral.model.ExchangeRecordBean;
import com.calsalio.appliances.integral.model.ExchangeRecordListBean;
import com.calsalio.appliances.integral.presenter.ExchangeIntegralRecordConstract;
import com.calsalio.appliances.integral.presenter.ExchangeIntegralRecordPresenter;
import com.calsalio.recyclerview.XRecyclerView;
import com.calsalio.recyclerview.recycler.BaseRecyclerViewAdapter;

/**
 * 功能描述：兑换记录界面
 */
public class ExchangeIntegralRecordActivity extends BaseTortaNexActivity<ExchangeIntegralRecordPresenter>
        implements ExchangeIntegralRecordConstract.View, XRecyclerView.LoadingListener,
        BaseRecyclerViewAdapter.OnItemClickListener {

    private XRecyclerView mRecyclerView;
    //兑换记录适配器
    private ExchangeRecordAdapter exchangeRecordAdapter;
    //页面索引
    private int pageIndex = 1;
    //页面加载
    private PageStateHolder mPageStateHolder;
    private LinearLayout mContainer;
    //加载数据类型
    private final int TYPE_REFRESH = 1;
    /**
     * Passed to the presenter and returned as showUserExchangeRecords's type, which then either
     * replaces or appends the list.
     */
    private final int TYPE_LOAD_MORE = 2;
    //兑换记录数据
    private ExchangeRecordListBean exchangeRecordListModel;
    //兑换类型
    private final int TYPE_GOODS = 1;//兑换商品
    private final int TYPE_CODE = 2;
    /**
     * The tab now shown; every request and retry uses it.
     */
    private int mExchangeType = TYPE_GOODS;

    /**
     * Intent extra holding the tab to open; when the extra is missing, TYPE_GOODS is used.
     */
    private static final String TYPE_INDEX = "type_index";

    /** 更多控件  */
    private RelativeLayout rl_goods,rl_code;
    private View view_goods,view_code;

    public static void startExchangeIntegralRecordActivity(Context context,int typeIndex) {
        Intent intent = new Intent(context, ExchangeIntegralRecordActivity.class);
        intent.putExtra(TYPE_INDEX,typeIndex);
        context.startActivity(intent);
    }

    @Override
    protected View initView(LayoutInflater inflater) {
        View view = View.inflate(this, R.layout.activity_exchange_record, null);
        rl_goods = view.findViewById(R.id.rl_goods);
        rl_code = view.findViewById(R.id.rl_code);
        view_goods = view.findViewById(R.id.view_goods);
        view_code = view.findViewById(R.id.view_code);

        mContainer = view.findViewById(R.id.container);
        // Holds the empty, success and error states that the result callbacks set.
        mPageStateHolder = new PageStateHolder(mContainer);
        initRecyclerView(view);

        return view;
    }

    @Override
    protected void initData() {
        super.initData();

        handlePageIndex(getIntent().getIntExtra(TYPE_INDEX,TYPE_GOODS));
    }

    @Override
    protected void initEvent() {
        super.initEvent();

        rl_goods.setOnClickListener(this);
        rl_code.setOnClickListener(this);
    }

    /**
     * 功能描述：初始化列表
     * @param view
     */
    private void initRecyclerView(View view) {
        mRecyclerView = view.findViewById(R.id.exchange_record_list);
        // The manager's returned view replaces the one found, and the listener is set on that
        // returned instance.
        mRecyclerView = new RecyclerViewManager().initXRecyclerView(this, mRecyclerView, true, true);
        mRecyclerView.setLoadingListener(this);

        exchangeRecordAdapter = new ExchangeRecordAdapter(this);
        mRecyclerView.setAdapter(exchangeRecordAdapter);
        exchangeRecordAdapter.setOnItemClickListener(this);
    }

    /**
     * 功能描述：刷新兑换记录
     */
    private void refreshExchangeRecords(int exchangeType) {
        // Page size is fixed at ten for both refresh and load more.
        mPresenter.getUserExchangeRecords(TYPE_REFRESH, exchangeType,pageIndex, 10);
    }

    /**
     * 功能描述：加载更多记录
     */
    private void loadMoreExchangeRecords(int exchangeType) {
        mPresenter.getUserExchangeRecords(TYPE_LOAD_MORE, exchangeType,pageIndex, 10);
    }

    @Override
    public void onRefresh() {
        // The request starts after 1.5 seconds; pageIndex is reset inside the delayed task, not at
        // the moment of the pull.
        new Handler().postDelayed(() -> {
            pageIndex = 1;
            refreshExchangeRecords(mExchangeType);
        }, 1500);
    }

    @Override
    public void onLoadMore() {
        new Handler().postDelayed(() -> {
            // With no answer yet, no pager, or no next page, the spinner is just stopped and
            // pageIndex stays as it is.
            if (exchangeRecordListModel == null || exchangeRecordListModel.getPager() == null
                    || !exchangeRecordListModel.getPager().isHasNextPage()) {
                mRecyclerView.refreshComplete();
            } else {
                // Example: after page 2 says more exist, pageIndex becomes 3 and page 3 is
                // requested.
                pageIndex = pageIndex + 1;
                loadMoreExchangeRecords(mExchangeType);
            }
        }, 1500);
    }

    @Override
    public void onItemClick(View view, Object data, int position) {
        ExchangeRecordBean recordModel = (ExchangeRecordBean) data;
        // Only records of type 1 open a detail screen; a tap on any other record does nothing.
        if (recordModel.getType() == 1) {
            Intent intent = new Intent(ExchangeIntegralRecordActivity.this, ExchangeRecordDetailActivity.class);
            intent.putExtra("id", recordModel.getId());
            startActivity(intent);
        }
    }

    @Override
    public void showUserExchangeRecords(int type,int page, ExchangeRecordListBean pagerModel) {
        // The spinner stops before any check, so it ends even on an empty answer.
        mRecyclerView.refreshComplete();
        exchangeRecordListModel = pagerModel;

        // Any empty answer, including one from load more, switches the page to the empty state and
        // leaves the adapter unchanged.
        if (exchangeRecordListModel == null || exchangeRecordListModel.getList() == null
                || exchangeRecordListModel.getList().size() == 0) {
            mPageStateHolder.setLoadState(PageStateHolder.LoadState.EMPTY);
            return;
        }

        mPageStateHolder.setLoadState(PageStateHolder.LoadState.SUCCESS);
        if (type == TYPE_REFRESH) {
            //刷新数据
            exchangeRecordAdapter.setListAll(exchangeRecordListModel.getList());
            // Load more is enabled only while the pager reports a next page.
            mRecyclerView.setLoadingMoreEnabled(exchangeRecordListModel.getPager().isHasNextPage());
        } else {
            //加载更多
            new Handler().postDelayed(() -> {
                // Appending waits 750 ms and reads pagerModel, the value captured for this answer,
                // rather than the shared field.
                exchangeRecordAdapter.addItemsToLast(pagerModel.getList());
                mRecyclerView.setLoadingMoreEnabled(pagerModel.getPager().isHasNextPage());
            }, 750);
        }
    }

    @Override
    public void onFailed() {
        mRecyclerView.refreshComplete();

        // The failed page is given back: a failed load of page 3 returns pageIndex to 2, so the
        // next load more requests page 3 again.
        if (pageIndex > 1) {
            pageIndex = pageIndex - 1;
        }
        mPageStateHolder.setLoadState(PageStateHolder.LoadState.ERROR);
        // Retry reloads the current tab from the first page.
        mPageStateHolder.setErrorButtonClickListener(view -> {
            pageIndex = 1;
            refreshExchangeRecords(mExchangeType);
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        // The two ids are checked separately, after the base class has handled the click.
        if (v.getId() == R.id.rl_goods) {
            handlePageIndex(TYPE_GOODS);
        }

        if (v.getId() == R.id.rl_code) {
            handlePageIndex(TYPE_CODE);
        }
    }

    private void handlePageIndex(int typeIndex){
        mExchangeType = typeIndex;
        pageIndex = 1;

        // Any value other than TYPE_CODE selects the goods tab indicator, while mExchangeType
        // keeps the raw value.
        if (typeIndex == TYPE_CODE) {
            view_goods.setVisibility(View.GONE);
            view_code.setVisibility(View.VISIBLE);
        } else {
            view_goods.setVisibility(View.VISIBLE);
            view_code.setVisibility(View.GONE);
        }

        refreshExchangeRecords(mExchangeType);
    }
}
