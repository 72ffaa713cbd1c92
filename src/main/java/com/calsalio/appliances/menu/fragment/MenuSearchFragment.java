/*
 * Searches recipes by keyword and shows paged results with pull-to-refresh, load-more, and an
 * empty or error state drawn by PageStateHolder. setKeyword, onRefresh, onLoadMore and the retry
 * button all funnel into requestSearch, which uses the shared page and keyWord fields. A good
 * response goes to showResult; anything else goes to onFailed, which restores page and shows the
 * error state. Results are handled only while isActive() is true, and a row tap opens the recipe
 * detail by menu id.
 */
package com.calsalio.appliances.menu.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.calsalio.appliances.common.base.BaseTortaNexFragment;
import com.calsalio.appliances.common.manager.RecyclerViewManager;
import com.calsalio.appliances.common.model.common.PagerListBean;
import com.calsalio.appliances.common.model.menu.MenuBean;
import com.calsalio.appliances.common.utils.PageStateHolder;
import com.calsalio.appliances.common.utils.RouteUtils;
import com.calsalio.appliances.menu.R;
import com.calsalio.appliances.menu.adapter.MenuSearchAdapter;
import com.calsalio.appliances.menu.api.MenuApi;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.recyclerview.XRecyclerView;
import com.calsalio.ui.sdk.CommonToast;

/**
 * 搜索页面
 */

@Route(path = "/menu/fragment/search")
public class MenuSearchFragment extends BaseTortaNexFragment implements XRecyclerView.LoadingListener{
	private XRecyclerView recyclerView;
	private MenuSearchAdapter adapter;
	private String keyWord;
	/**
	 * 1-based page of the current request; page 1 shows the loading dialog and replaces the list,
	 * while later pages append.
	 */
	private int page = 1;
	private PageStateHolder stateHolder;
	private PagerListBean<MenuBean> pagerBean;

	public static MenuSearchFragment newInstance() {
		return new MenuSearchFragment();
	}

	@Override
	protected View initView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.fragment_search_list, null);
		recyclerView = (XRecyclerView) view.findViewById(R.id.list_recyclerview);
		return view;
	}

	@Override
	protected void initData() {
		super.initData();
		initRecycler();
		// Built from the rel_container view of mView; both showResult and onFailed use it.
		stateHolder = new PageStateHolder((ViewGroup) mView.findViewById(R.id.rel_container));
	}

	private void initRecycler() {
		// Replaces the field with the view returned by RecyclerViewManager, and the listener and
		// adapter are set on that returned instance.
		recyclerView = new RecyclerViewManager().initXRecyclerView(mActivity, recyclerView, true, true);
		recyclerView.setLoadingListener(this);

		adapter = new MenuSearchAdapter(getActivity());
		recyclerView.setAdapter(adapter);
		adapter.setOnItemClickListener((view, o, position) -> openDetail(view, o, position));
	}

	private static void openDetail(View view, Object o, int position) {
		RouteUtils.startMenuDetailActivity(((MenuBean) o).getMenuId(), false);
	}

	public void setKeyword(String keyword) {
		// Repeating the same keyword does nothing, and a new one restarts at page 1; keyword must
		// not be null, since equals is called on it.
		if (!keyword.equals(this.keyWord)) {
			this.keyWord = keyword;
			page = 1;
			requestSearch();
		}
	}

	@Override
	public void onRefresh() {
		page = 1;
		requestSearch();
	}

	@Override
	public void onLoadMore() {
		// Incremented before the request; onFailed decrements it again if the load fails.
		page++;
		requestSearch();
	}

	private void requestSearch() {
		if (page == 1) {
			showDialog();
		}
		MenuApi.getInstance()
				.getSearchList(keyWord, page, 10)
				.subscribe(result -> onSearchResult(result), error -> onSearchError(error));
	}

	private void onSearchResult(ApiResult<PagerListBean<MenuBean>> result) {
		if (isActive()) {
			hideDialog();
			if (result.isOk()) {
				showResult(result.getData());
			} else {
				onFailed(result.getMsg());
			}
		}
	}

	private void onSearchError(Throwable error) {
		if (isActive()) {
			hideDialog();
			onFailed(getString(R.string.network_error));
		}
	}

	private void showResult(PagerListBean<MenuBean> pagerBean) {
		recyclerView.refreshComplete();
		if (pagerBean != null && pagerBean.getList() != null) {
			if (page == 1) {
				adapter.setListAll(pagerBean.getList());
			} else {
				adapter.addItemsToLast(pagerBean.getList());
			}
			recyclerView.setLoadingMoreEnabled(pagerBean.getPager().isHasNextPage());
		}
		// Checked even when the response carried no list, so an empty first page shows the empty
		// image and text.
		if (adapter.getItemCount() == 0){
			recyclerView.setVisibility(View.GONE);
			stateHolder.setLoadState(PageStateHolder.LoadState.EMPTY)
				.setEmptyViewImg(R.mipmap.iv_empty)
				.setEmptyViewText(mActivity.getString(R.string.search_no_data));
		} else {
			recyclerView.setVisibility(View.VISIBLE);
			stateHolder.setLoadState(PageStateHolder.LoadState.SUCCESS);
		}
	}

	private void onFailed(String msg) {
		CommonToast.showMessageToast(mActivity, msg);
		// Undoes the increment from onLoadMore: a failed page 2 sets page back to 1, so retry
		// reloads page 1 and the next load-more asks for page 2 again.
		if (page > 1) { // 加载失败恢复page
			page--;
		}
		recyclerView.refreshComplete();
		// Any failure hides the list, even when it already holds rows from earlier pages.
		recyclerView.setVisibility(View.GONE);
		stateHolder.setLoadState(PageStateHolder.LoadState.ERROR)
				.setErrorButtonClickListener(view -> retry(view));
	}

	private void retry(View view) {
		requestSearch();
	}
}
