/*
 * Shows the recipes of one menu type as a paged list with load-more. The type arrives as a
 * serializable Intent extra written by the static starter. initData reads it, sets the title,
 * builds the list and asks the presenter for page 1 of 10 items. Each load-more raises the page
 * counter and requests again. Success replaces the items (page 1) or appends them, and failure
 * rolls the counter back so the next attempt asks for the same page. After each result, the
 * empty-state layout takes the list's place when the adapter holds no items.
 */
package com.calsalio.appliances.menu.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.calsalio.appliances.common.base.BaseTortaNexActivity;
import com.calsalio.appliances.common.manager.RecyclerViewManager;
import com.calsalio.appliances.common.model.common.PagerListBean;
import com.calsalio.appliances.common.model.menu.MenuBean;
import com.calsalio.appliances.menu.R;
import com.calsalio.appliances.menu.adapter.MenuListAdapter;
import com.calsalio.appliances.menu.constant.MenuKey;
import com.calsalio.appliances.menu.model.MenuTypeBean;
import com.calsalio.appliances.menu.presenter.MenuConstract;
import com.calsalio.appliances.menu.presenter.MenuPresenter;
import com.calsalio.recyclerview.XRecyclerView;
import com.calsalio.recyclerview.divider.HorizontalDividerItemDecoration;

/**
 * @desc 分类列表
 */
public class MenuTypeListActivity extends BaseTortaNexActivity<MenuPresenter> implements MenuConstract.View, XRecyclerView.LoadingListener {

    private XRecyclerView mListType;
    private LinearLayout mLlNoCollect;

    private MenuTypeBean mMenuTypeBean;
    private MenuListAdapter mMenuListAdapter;
    /**
     * 1-based page number sent to the presenter; raised before each load-more request and lowered
     * again when that request fails.
     */
    private int mPageIndex = 1;

    public static void startMenuTypeListActivity(Activity activity, MenuTypeBean menuTypeBean) {
        Intent mIntent = new Intent(activity, MenuTypeListActivity.class);
        // The key "menu_type_bean" must match the one read in initData; MenuTypeBean travels as a
        // Serializable extra.
        mIntent.putExtra("menu_type_bean", menuTypeBean);
        activity.startActivity(mIntent);
    }

    @Override
    protected View initView(LayoutInflater inflater) {
        View view = inflater.from(this).inflate(R.layout.activity_menu_type_list, null);
        mListType = (com.calsalio.recyclerview.XRecyclerView) view.findViewById(R.id.list_collect);
        mLlNoCollect = (LinearLayout) view.findViewById(R.id.ll_no_collect);
        return view;
    }

    @Override
    protected void initData() {
        super.initData();
        // Null when the activity is started without the extra; the title then falls back to the
        // generic type string and getMenuList never sends a request.
        mMenuTypeBean = (MenuTypeBean) getIntent().getSerializableExtra("menu_type_bean");
        initTitle();
        initRecyclerView();
    }

    private void initTitle() {
        mTitleView.setTitleText(mMenuTypeBean != null ? mMenuTypeBean.getTypeName() : getString(R.string.type));
    }

    private void initRecyclerView() {
        // The manager hands back the configured view, so the field is reassigned with its return
        // value.
        mListType = new RecyclerViewManager().initXRecyclerView(this, mListType, false, true);
        mListType.addItemDecoration(new HorizontalDividerItemDecoration.Builder(mContext).color(ContextCompat.getColor(mContext, R.color.color_ee)).size(1).showLastDivider().margin(1).build());
        mListType.setLoadingListener(this);
        mMenuListAdapter = new MenuListAdapter(this);
        mListType.setAdapter(mMenuListAdapter);
        // Each click casts the item to MenuBean and opens its detail screen by menu id.
        mMenuListAdapter.setOnItemClickListener((v, item, position) -> {
            MenuBean itemData = (MenuBean) item;
            MenuDetailActivity.startMenuDetailActivity(MenuTypeListActivity.this, itemData.getMenuId(), false);
        });

        // The first request runs with mPageIndex still at 1, so its result replaces the adapter
        // contents.
        getMenuList();
    }

    @Override
    public void onLoadMore() {
        // The counter is raised before the request so the request carries the next page number;
        // Failed undoes this step.
        mPageIndex++;
        getMenuList();
    }

    @Override
    public void onRefresh() {
    }

    private void getMenuList() {
        if (mPresenter != null) {
            if (mMenuTypeBean != null) {
                // Page size is fixed at 10 items per request.
                mPresenter.getMenuList(this, mMenuTypeBean.getTypeId(), mPageIndex, 10);
            }
        }
    }

    @Override
    public void success(int reqCode, int from, Object result) {
        if (MenuKey.TypeKey.GET_MENU_LIST == reqCode) {
            // Called for every result of this request, so the loading indicator stops even when
            // the payload is unusable.
            mListType.refreshComplete();
            PagerListBean listBean = (PagerListBean) result;
            // A result missing its list or its pager leaves the adapter and the load-more state
            // unchanged.
            if (listBean != null && listBean.getList() != null && listBean.getPager() != null) {
                if (mPageIndex == 1) {
                    mMenuListAdapter.setListAll(listBean.getList());
                } else {
                    mMenuListAdapter.addItemsToLast(listBean.getList());
                }
                // Load-more is switched off once the pager reports no next page, so onLoadMore
                // stops firing.
                mListType.setLoadingMoreEnabled(listBean.getPager().isHasNextPage());
            }
            dismissView();
        }
    }

    @Override
    public void Failed(int reqCode, int from, String msg) {
        if (MenuKey.TypeKey.GET_MENU_LIST == reqCode) {
            // Page 1 is never decremented, so the counter stays at least 1. Example: a failed
            // request for page 3 sets the counter back to 2, and the next load-more asks for page
            // 3 again.
            if (mPageIndex > 1) {
                mPageIndex--;
            }
            mListType.refreshComplete();
            showMessage(from, getString(R.string.network_error));
            dismissView();
        }
    }

    private void dismissView() {
        // Runs after both success and failure, so a first-page failure with no data shows the
        // empty layout.
        if (mMenuListAdapter.getItemCount() == 0) {
            mListType.setVisibility(View.GONE);
            mLlNoCollect.setVisibility(View.VISIBLE);
        } else {
            mListType.setVisibility(View.VISIBLE);
            mLlNoCollect.setVisibility(View.GONE);
        }
    }
}
