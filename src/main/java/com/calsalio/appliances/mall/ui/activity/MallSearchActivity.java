/*
 * Product search screen: typing hides the saved history and shows the result list, while clearing
 * the text restores the history and empties the results. Submitting a keyword stores it as a mall
 * search record in the local database, resets to page 1 and asks the presenter for results;
 * scrolling to the end asks for the next page. The presenter's success and Failed replies fill or
 * roll back the list, then dismissView chooses between the list and the empty notice.
 */
package com.calsalio.appliances.mall.ui.activity;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.calsalio.appliances.common.base.BaseTortaNexActivity;
import com.calsalio.appliances.common.manager.BuildManager;
import com.calsalio.appliances.common.manager.RecyclerViewManager;
import com.calsalio.appliances.common.model.common.PagerListBean;
import com.calsalio.appliances.common.model.db.SearchHistoryBean;
import com.calsalio.appliances.common.widget.TortanexSearchView;
import com.calsalio.appliances.mall.R;
import com.calsalio.appliances.mall.adapter.MallListAdapter;
import com.calsalio.appliances.mall.adapter.SearchHistoryAdapter;
import com.calsalio.appliances.mall.constant.Constant;
import com.calsalio.appliances.mall.model.MallBean;
import com.calsalio.appliances.mall.presenter.MallConstract;
import com.calsalio.appliances.mall.presenter.MallPersenter;
import com.calsalio.recyclerview.XRecyclerView;
import com.calsalio.recyclerview.divider.HorizontalDividerItemDecoration;
import com.calsalio.ui.sdk.CommonToast;

import java.util.List;

public class MallSearchActivity extends BaseTortaNexActivity<MallPersenter> implements MallConstract.View, XRecyclerView.LoadingListener{

    private TortanexSearchView mSearchView;

    private LinearLayout mNoSearchLin;

    private XRecyclerView mSearchList;

    private LinearLayout mHistoryLin;

    private TextView mClearTv;

    private RecyclerView mHistoryList;

    private SearchHistoryAdapter mHistoryAdapter;

    private MallListAdapter mSearchListAdapter;

    /*搜索内容*/
    private String mSearchDesc;

    /**
     * Page last requested; load-more raises it first and a failed load lowers it back, never below
     * 1.
     */
    private int mPageIndex = 1;

    @Override
    protected View initView(LayoutInflater inflater) {
    View view = View.inflate(this, R.layout.activity_mall_search, null);
    mSearchView = view.findViewById(R.id.tortanex_search_view);

    mNoSearchLin =  view.findViewById(R.id.no_search_list);
    TextView noCollictTv = view.findViewById(R.id.no_search_tv);
    noCollictTv.setText(getString(R.string.mall_no_search_list));

    mSearchList = view.findViewById(R.id.search_list);

    /*历史搜索关键词*/
    mHistoryLin =  view.findViewById(R.id.search_history_lin);
    // History stays hidden until getHistoryList finds records.
    mHistoryLin.setVisibility(View.GONE);
    mHistoryList = view.findViewById(R.id.search_history_list);
    mClearTv = view.findViewById(R.id.clear_history_tv);
    return view;
    }

    @Override
    protected void initData() {
        super.initData();
        initTitle();
        mSearchView.setEditClearFocus();
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void initTitle() {

        // The base title bar is hidden and padding for the status bar is applied to the content
        // instead.
        mTitleView.setVisibility(View.GONE);
        BuildManager.applyStatusBarPadding(this, mBaseContent);

    }

    @Override
    protected void initEvent() {
        super.initEvent();
        mSearchView.setISearchCallBack(iSearchCallBack);
        mClearTv.setOnClickListener(this);
        // The recycler views and their adapters must exist before the history is loaded, because
        // getHistoryList writes into mHistoryAdapter.
        initHistoryRecyclerView();

        initRecyclerView();
        /*设置数据*/
        getHistoryList();

    }

    private void initHistoryRecyclerView() {
        /*初始化搜索历史显示*/
        mHistoryList = new RecyclerViewManager().initLinearRecyclerView(MallSearchActivity.this, mHistoryList);
        mHistoryList.addItemDecoration(new HorizontalDividerItemDecoration.Builder(mContext)
                .color(ContextCompat.getColor(mContext, R.color.color_c6)).applyDefaults().size(1).build());
        mHistoryAdapter = new SearchHistoryAdapter(this);
        mHistoryList.setAdapter(mHistoryAdapter);
        // Tapping a history entry puts its text in the input and runs the same search as
        // submitting, which also moves that entry to the top.
        mHistoryAdapter.setOnItemClickListener((view, item, position) -> {
            mSearchView.setEditText(((SearchHistoryBean)item).getSearchDesc());
            mSearchView.setEditClearFocus();
            iSearchCallBack.getSearchList();
        });

    }

    private void initRecyclerView() {
        /*初始化商城搜索显示*/
        mSearchList = new RecyclerViewManager().initXRecyclerView(MallSearchActivity.this, mSearchList, false, true);
        mSearchList.setLoadingListener(this);
        mSearchListAdapter = new MallListAdapter(this, R.layout.item_mall_search_list);
        mSearchList.setAdapter(mSearchListAdapter);
        mSearchListAdapter.setOnItemClickListener((view, o, position) -> {
            MallBean bean = (MallBean) o;
            // Items without a link address open nothing and show a notice instead.
            if (null != bean.getLinkAddress()) {
                MallWebViewActivity.startWebViewActivity(MallSearchActivity.this,bean);

            } else {
                CommonToast.showToast(MallSearchActivity.this, getString(R.string.address_empty));
            }

        });
    }


    /**
     * 获取搜索历史
     */
    private void getHistoryList() {
        // Reads mall searches only (searchType 2) with a positive time, newest first; any database
        // error is printed and leaves the history as it was.
        try {
            List<SearchHistoryBean> historyList = new Select()
                    .from(SearchHistoryBean.class)
                    .where("time > ? and searchType = ?", "0","2")  // searchType 2.商城搜索
                    .orderBy("time DESC")
                    .execute();
            // With no records the section hides and the adapter is emptied, guarding clear()
            // against a list that was never set.
            if(historyList!=null && historyList.size()>0){
                mHistoryLin.setVisibility(View.VISIBLE);
                mHistoryAdapter.setListAll(historyList);
            } else {
                mHistoryLin.setVisibility(View.GONE);
                if(mHistoryAdapter.getList()!=null){
                    mHistoryAdapter.clear();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.clear_history_tv) {//清空搜索历史
            // Only mall search records (searchType 2) are deleted; other search types stay in the
            // table.
            new Delete().from(SearchHistoryBean.class).where("searchType = ?","2").execute();
            mHistoryAdapter.clear();
            mHistoryLin.setVisibility(View.GONE);
        }

    }


    /**
     * 搜索框监听
     */
    TortanexSearchView.ISearchCallBack iSearchCallBack = new TortanexSearchView.ISearchCallBack() {

        @Override
        public void onTextChanged(CharSequence s) {
            // Runs on each edit, so the empty notice from a previous search disappears as soon as
            // the text changes.
            mNoSearchLin.setVisibility(View.GONE);
            if (0 < s.length()) {
                mHistoryLin.setVisibility(View.GONE);
                mSearchList.setVisibility(View.VISIBLE);
            } else {
                getHistoryList();
                if (mSearchListAdapter.getList()!=null){
                    mSearchListAdapter.clear();
                }
                mSearchListAdapter.notifyDataSetChanged();
                mSearchList.setVisibility(View.GONE);
            }
        }

        // Runs on submit and on history taps.
        @Override
        public void getSearchList() {
            mSearchView.setEditClearFocus();
            /* 点击搜索后添加到数据库中*/
            mSearchDesc = mSearchView.getEditText();
            // Deleting the same keyword before saving keeps one record per keyword and moves it to
            // the top, since history is sorted by time.
            new Delete().from(SearchHistoryBean.class).where("searchDesc =? and searchType = ?", mSearchDesc,"2").execute();
            SearchHistoryBean entity = new SearchHistoryBean();
            entity.setSearchDesc(mSearchDesc);
            entity.setTime(System.currentTimeMillis());
            entity.setSearchType(2);
            entity.save();

            // A new keyword always starts again from page 1, so success replaces the list rather
            // than appending.
            mPageIndex = 1;

            // Rows per page are fixed at 10 here and in onLoadMore.
            mPresenter.getSearchList(MallSearchActivity.this,mSearchDesc,mPageIndex, 10);
        }

        @Override
        public void cancel() {
            finish();
        }
    };

    @Override
    public void onRefresh() {

    }

    /**
     * The page is raised before the request; Failed lowers it again if the load does not succeed.
     */
    @Override
    public void onLoadMore() {
        mPageIndex++;
        mPresenter.getSearchList(MallSearchActivity.this,mSearchDesc,mPageIndex, 10);
    }

    /**
     * Replies for other request codes are ignored.
     */
    @Override
    public void success(int code, Object obj, int total) {
        if (Constant.GET_MALL_SEARCH_LIST == code) {
            mSearchList.refreshComplete();
            PagerListBean<MallBean> bean = (PagerListBean<MallBean>) obj;
            if (null != bean && null != bean.getList()) {
                // Page 1 replaces the adapter contents, later pages append; with pages of 10, a
                // full reply for page 3 adds items 21 to 30.
                if (mPageIndex == 1) {
                    mSearchListAdapter.setListAll( bean.getList());
                } else {
                    mSearchListAdapter.addItemsToLast(bean.getList());
                }
                // Load-more stays on only while the pager says another page exists.
                mSearchList.setLoadingMoreEnabled(bean.getPager().isHasNextPage());
            }
            dismissView();
        }
    }

    @Override
    public void Failed(int code, String erroCode) {
        if (Constant.GET_MALL_SEARCH_LIST == code) {
            mSearchList.refreshComplete();
            // Undoes the increment made in onLoadMore so the next attempt asks for the same page;
            // page 1 is never lowered.
            if (1 < mPageIndex) {
                --mPageIndex;
            }
            CommonToast.showToast(MallSearchActivity.this, getString(R.string.network_error));
            dismissView();
        }
    }


    /**
     * 设置显示缺省还是查询列表
     */
    private void dismissView() {
        // Decides by the adapter's item count, so a failed first search with no earlier results
        // shows the empty notice.
        if (0 == mSearchListAdapter.getItemCount()) {
            mNoSearchLin.setVisibility(View.VISIBLE);
            mSearchList.setVisibility(View.GONE);
        } else {
            mSearchList.setVisibility(View.VISIBLE);
            mNoSearchLin.setVisibility(View.GONE);
        }
    }
}
