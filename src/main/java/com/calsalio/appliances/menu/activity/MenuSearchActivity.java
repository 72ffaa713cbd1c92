/*
 * Searches recipes by text and keeps a local history of past search terms. The history is stored
 * as SearchHistoryBean rows with searchType 1, read and written through ActiveAndroid queries. The
 * search view's callback drives the screen: typing hides the history, clearing the text brings it
 * back, and submitting saves the term and requests page 1. The result list loads more pages
 * through onLoadMore. mPageIndex tracks the last requested page and is rolled back on failure, and
 * dismissView switches between the result list and the no-data panel by adapter count.
 */
package com.calsalio.appliances.menu.activity;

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
import com.calsalio.appliances.common.model.menu.MenuBean;
import com.calsalio.appliances.common.widget.TortanexSearchView;
import com.calsalio.appliances.menu.R;
import com.calsalio.appliances.menu.adapter.MenuListAdapter;
import com.calsalio.appliances.menu.adapter.SearchHistoryAdapter;
import com.calsalio.appliances.menu.presenter.MenuSearchConstract;
import com.calsalio.appliances.menu.presenter.MenuSearchPresenter;
import com.calsalio.recyclerview.XRecyclerView;
import com.calsalio.recyclerview.divider.HorizontalDividerItemDecoration;

import java.util.List;

public class MenuSearchActivity extends BaseTortaNexActivity<MenuSearchPresenter> implements MenuSearchConstract.View, XRecyclerView.LoadingListener {
    private TortanexSearchView mSearchView;

    private LinearLayout mLlSearchHistory;
    private RecyclerView mListHistory;
    private TextView mTvClearHistory;

    private XRecyclerView mListSearch;
    private LinearLayout mLlNoData;

    private SearchHistoryAdapter mSearchHistoryAdapter;
    private MenuListAdapter mListSearchAdapter;
    /**
     * Last requested result page, starting at 1. It is reset by each new search, raised by
     * onLoadMore and lowered again by onFailed.
     */
    private int mPageIndex = 1;
    /**
     * The submitted term, kept so that load-more requests query the same text even if the box is
     * edited afterwards.
     */
    private String mSearchDesc;

    @Override
    protected View initView(LayoutInflater layoutInflater) {
        View view = View.inflate(this, R.layout.activity_menu_search, null);
        mSearchView = (TortanexSearchView) view.findViewById(R.id.tortanex_search_view);
        mLlSearchHistory = (LinearLayout) view.findViewById(R.id.ll_search_history);

        // History stays hidden until getHistoryList finds saved rows.
        mLlSearchHistory.setVisibility(View.GONE);
        mListHistory = (RecyclerView) view.findViewById(R.id.list_search_history);
        mTvClearHistory = (TextView) view.findViewById(R.id.tv_clear_history);

        mListSearch = (XRecyclerView) view.findViewById(R.id.list_search);
        mLlNoData = (LinearLayout) view.findViewById(R.id.ll_no_data);

        return view;
    }

    @Override
    protected void initData() {
        super.initData();
        initTitle();
        mSearchView.setEditClearFocus();
    }

    private void initTitle() {
        mTitleView.setVisibility(View.GONE);
        // The title bar is hidden, and the status bar padding is applied to the base content
        // instead.
        BuildManager.applyStatusBarPadding(this, mBaseContent);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        mSearchView.setISearchCallBack(iSearchCallBack);
        mTvClearHistory.setOnClickListener(this);

        initRecyclerView();

        // Runs after initRecyclerView because it fills the history adapter and may clear the
        // search adapter.
        getHistoryList();
    }

    private void initRecyclerView() {
        mListHistory = new RecyclerViewManager()
                .initLinearRecyclerView(this, mListHistory);
        mListHistory.addItemDecoration(new HorizontalDividerItemDecoration
                .Builder(mContext)
                .color(ContextCompat.getColor(mContext, R.color.color_c6))
                .showLastDivider()
                .margin(1)
                .build());

        mSearchHistoryAdapter = new SearchHistoryAdapter(this);
        mListHistory.setAdapter(mSearchHistoryAdapter);
        // Picking a history entry fills the box and runs the same path as a typed search, which
        // also moves that term to the top of the history.
        mSearchHistoryAdapter.setOnItemClickListener((view1, item, position) -> {
            mSearchView.setEditText(((SearchHistoryBean) item).getSearchDesc());
            mSearchView.setEditClearFocus();
            iSearchCallBack.getSearchList();
        });

        mListSearch = new RecyclerViewManager()
                .initXRecyclerView(this, mListSearch, false, true);
        mListSearch.addItemDecoration(new HorizontalDividerItemDecoration
                .Builder(mContext)
                .color(ContextCompat.getColor(mContext, R.color.color_ee))
                .size(1)
                .showLastDivider()
                .margin(1)
                .build());
        // onRefresh is empty, so only load-more is acted on.
        mListSearch.setLoadingListener(this);

        mListSearchAdapter = new MenuListAdapter(this);
        mListSearch.setAdapter(mListSearchAdapter);
        mListSearchAdapter.setOnItemClickListener((view, menuBean, position) ->
                MenuDetailActivity.startMenuDetailActivity(this, ((MenuBean) menuBean).getMenuId(), false));

    }

    /**
     * Reads type-1 history rows with a positive time, newest first. With no rows, the history
     * section is hidden and any old search results are cleared. A query exception is printed and
     * leaves the views unchanged.
     */
    private void getHistoryList() {
        try {
            List<SearchHistoryBean> mList = new Select()
                    .from(SearchHistoryBean.class)
                    .where("time > ? and searchType = ?", "0", "1")
                    .orderBy("time DESC").execute();

            if (mList != null && mList.size() > 0) {
                mLlSearchHistory.setVisibility(View.VISIBLE);
                mSearchHistoryAdapter.setListAll(mList);

            } else {
                mLlSearchHistory.setVisibility(View.GONE);
                if (mListSearchAdapter.getList() != null)
                    mListSearchAdapter.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_clear_history) {

            // Removes every type-1 history row, not only the rows shown, then hides the now-empty
            // section.
            new Delete().from(SearchHistoryBean.class).where("searchType = ?", "1").execute();
            mSearchHistoryAdapter.clear();
            mLlSearchHistory.setVisibility(View.GONE);
        }
    }


    /**
     * Receives the search view's events; the history click handler above also calls getSearchList
     * on it directly.
     */
    TortanexSearchView.ISearchCallBack iSearchCallBack = new TortanexSearchView.ISearchCallBack() {
        @Override
        public void onTextChanged(CharSequence text) {
            // Any text hides the history. An empty box reloads the history, clears the results and
            // hides the result list, so the screen returns to its starting state.
            if (text.length() > 0) {
                mLlSearchHistory.setVisibility(View.GONE);

            } else {
                getHistoryList();
                if (mListSearchAdapter.getList() != null)
                    mListSearchAdapter.clear();
                mListSearch.setVisibility(View.GONE);
            }

            // The no-data panel is hidden on every edit, so it only reappears after a search
            // response.
            mLlNoData.setVisibility(View.GONE);
        }

        @Override
        public void getSearchList() {
            mSearchView.setEditClearFocus();
            mSearchDesc = mSearchView.getEditText();

            // Deleting any row with the same term before saving keeps each term once, and the new
            // time puts it first in getHistoryList's time DESC order.
            new Delete().from(SearchHistoryBean.class).where("searchDesc =? and searchType = ?", mSearchDesc, "1").execute();

            SearchHistoryBean history = new SearchHistoryBean();
            history.setSearchDesc(mSearchDesc);
            history.setTime(System.currentTimeMillis());
            history.setSearchType(1);
            history.save();

            // A new search always starts from page 1 so that showSearchList replaces the list
            // instead of appending to it.
            mPageIndex = 1;
            mPresenter.getSearchList(mSearchDesc, mPageIndex, 10);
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
     * The page is raised before the request; onFailed undoes it. For example, a failed page 3
     * drops the index back to 2, so the next load-more asks for page 3 again.
     */
    @Override
    public void onLoadMore() {
        mPageIndex++;
        mPresenter.getSearchList(mSearchDesc, mPageIndex, 10);
    }

    /**
     * Page 1 replaces the list and later pages append to it. Load-more stays enabled only while
     * the pager reports a next page, and a null response leaves the list unchanged.
     */
    @Override
    public void showSearchList(PagerListBean<MenuBean> mList) {
        mListSearch.refreshComplete();
        if (mList != null && mList.getList() != null) {
            if (mPageIndex == 1) {
                mListSearchAdapter.setListAll(mList.getList());
            } else {
                mListSearchAdapter.addItemsToLast(mList.getList());
            }

            mListSearch.setLoadingMoreEnabled(mList.getPager().isHasNextPage());
        }

        dismissView();
    }

    @Override
    public void onFailed() {
        if (mPageIndex > 1) {
            mPageIndex--;
        }
        // The loading state is ended on failure too, so the list does not keep showing a spinner.
        mListSearch.refreshComplete();
        dismissView();
    }

    /**
     * Shows either the result list or the no-data panel, never both, based on the adapter's item
     * count.
     */
    private void dismissView() {
        if (mListSearchAdapter.getItemCount() == 0) {
            mLlNoData.setVisibility(View.VISIBLE);
            mListSearch.setVisibility(View.GONE);

        } else {
            mListSearch.setVisibility(View.VISIBLE);
            mLlNoData.setVisibility(View.GONE);
        }
    }
}
