/*
 * Shows the signed-in user's favourite recipes as a paged list with pull-to-refresh, load-more and
 * swipe-to-delete. Each fetch goes through requestFavorites, which builds a cache key for that
 * page and user. A good response is cached and passed to showData. A non-zero code or an error
 * falls back to the cached page through loadFromCacheOrFail, and reaches onRequestFailed only when
 * no cache exists. Every path shares the page field: onResume and refresh reset it to 1, load-more
 * increments it, and a failed later page decrements it back.
 */
package com.calsalio.appliances.menu.fragment;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.calsalio.appliances.common.base.BaseTortaNexFragment;
import com.calsalio.appliances.common.callback.ISwipeMenuClickListener;
import com.calsalio.appliances.common.manager.RecyclerViewManager;
import com.calsalio.appliances.common.model.common.PagerBean;
import com.calsalio.appliances.common.model.common.PagerListBean;
import com.calsalio.appliances.common.model.menu.MenuBean;
import com.calsalio.appliances.common.utils.RouteUtils;
import com.calsalio.appliances.common.utils.ShareDataUtils;
import com.calsalio.appliances.menu.R;
import com.calsalio.appliances.menu.adapter.MenuListCollectAdapter;
import com.calsalio.appliances.menu.api.MenuApi;
import com.calsalio.appliances.menu.constant.MenuKey;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.GsonUtil;
import com.calsalio.basic.utils.NetworkUtil;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginbizsdk.manager.HetUserManager;
import com.calsalio.log.Logc;
import com.calsalio.recyclerview.XRecyclerView;
import com.calsalio.recyclerview.swipemenu.SwipeMenuRecyclerView;
import com.calsalio.ui.sdk.CommonToast;

import java.io.Serializable;

/**
 * 菜谱
 */
@Route(path = "/menu/fragment/collect")
public class MenuCollectFragment extends BaseTortaNexFragment implements XRecyclerView.LoadingListener {
	private SwipeMenuRecyclerView recyclerView;
	private RelativeLayout emptyLayout;
	private MenuListCollectAdapter adapter;
	/**
	 * 1-based page of the latest request; showData and onRequestFailed read it to choose between
	 * replacing and appending rows, or to roll it back.
	 */
	private int page = 1;
	/**
	 * Last page response shown, from the server or the cache; appendData and checkEmptyAndReload
	 * read its pager to learn whether more pages exist.
	 */
	private PagerListBean<MenuBean> pagerBean;

	public static MenuCollectFragment newInstance() {
		return new MenuCollectFragment();
	}

	@Override
	protected View initView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.fragment_collect_list, null);
		initViews(view);
		return view;
	}

	private void initViews(View view) {
		recyclerView = (SwipeMenuRecyclerView) view.findViewById(R.id.collect_list);
		emptyLayout = (RelativeLayout) view.findViewById(R.id.nocollect_rel);
		((TextView) view.findViewById(R.id.tv_nocollect)).setText(getString(R.string.no_collect));

		//设置刷新加载更多
		recyclerView = new RecyclerViewManager().initSwipeMenuRecyclerView(mActivity, recyclerView, true, true);
		recyclerView.setSwipeDirection(1);
		recyclerView.setLoadingListener(this);

		//设置适配器和监听
		adapter = new MenuListCollectAdapter(getActivity(), R.layout.item_collect);
		recyclerView.setAdapter(adapter);
		View headView = View.inflate(mActivity, R.layout.item_divider, null);
		recyclerView.addHeaderView(headView);
		// Swipe delete and row tap both arrive here with the row's data as an Object, which is
		// cast to MenuBean before use.
		adapter.setSwipeMenuClickListener(new ISwipeMenuClickListener() {
			/**
			 * 滑动删除某个收藏的回调
			 * @param o
			 * @param position
			 */
			@Override
			public void onDeleteBtnCilck(Object o, int position) {
				deleteFavorite((MenuBean) o, position);
			}

			/**
			 * 点击打开详情的回调
			 * @param view
			 * @param o
			 * @param position
			 */
			@Override
			public void onItemClick(View view, Object o, int position) {
				openDetail(view, (MenuBean) o, position);
			}

			private void deleteFavorite(MenuBean bean, int position) {
				cancelCollect(bean);
			}

			private void openDetail(View view, MenuBean bean, int position) {
				RouteUtils.startMenuDetailActivity(bean.getMenuId(), false);
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each time the fragment resumes, the list is rebuilt from page one.
		page = 1;
		requestFavorites();
	}

	@Override
	public void onRefresh() {
		// 延迟重新加载
		new Handler().postDelayed(() -> reloadFirstPage(), 1500L);
	}

	private void reloadFirstPage() {
		page = 1;
		requestFavorites();
	}

	@Override
	public void onLoadMore() {
		// 延迟加载更多
		new Handler().postDelayed(() -> loadNextPage(), 1500L);
	}

	private void loadNextPage() {
		// Incremented before the request. onRequestFailed undoes this, so a failed page 3 leaves
		// page at 2 and the next load-more asks for page 3 again.
		page++;
		requestFavorites();
	}

	private void requestFavorites() {
		HetUserInfoBean userInfo = HetUserManager.getInstance().getUserInfo();
		// Without user info no request is made and nothing else changes.
		if (userInfo != null) {
			// The key embeds the page and the user id, so each user's pages are cached under
			// separate entries.
			String cacheKey = "/v1/app/customization/cookbook/user/getFavoriteList?pageIndex=" + page + "&pageRows=20&userId=" + userInfo.getUserId();
			MenuApi.getInstance().getFavoriteList(page, 10)
					.subscribe(result -> onFavoriteResult(cacheKey, result), error -> onFavoriteError(cacheKey, error));
		}
	}

	private void onFavoriteResult(String cacheKey, ApiResult<PagerListBean<MenuBean>> result) {
		// A non-zero code counts as failure but may still show cached data for the same key.
		if (result.getCode() != 0) {
			Logc.logError("getFavoriteList e =" + result.getMsg());
			loadFromCacheOrFail(cacheKey, MenuKey.TypeKey.GET_FAVORITE_LIST, -1,
					result.getCode(), result.getMsg(), null);
		} else {
			// Written before display so that a later failure for the same page and user can fall
			// back to this data.
			ShareDataUtils.saveCacheData(mActivity, cacheKey, result.getData(), -1);
			showData(MenuKey.TypeKey.GET_FAVORITE_LIST, result.getData());
		}
	}

	private void onFavoriteError(String cacheKey, Throwable error) {
		Logc.logError("getFavoriteList e =" + error.getMessage());
		loadFromCacheOrFail(cacheKey, MenuKey.TypeKey.GET_FAVORITE_LIST, -1,
				-1, null, error);
	}

	private void loadFromCacheOrFail(String cacheKey, int requestId, int extra, int code, String msg, Throwable error) {
		// Looks up the entry that onFavoriteResult stored under the same key; a hit is shown as if
		// it were fresh, with no error to the user.
		Serializable cache = ShareDataUtils.getCacheData(mActivity, cacheKey);
		if (cache != null) {
			Logc.logInfo("Cache:Data=" + GsonUtil.getInstance().toJson(cache));
			showData(requestId, cache);
		} else {
			onRequestFailed(requestId, msg, error);
		}
	}

	private void showData(int requestId, Object o) {
		// Stops whichever indicator, refresh or load-more, triggered the request.
		recyclerView.refreshComplete();
		if (MenuKey.TypeKey.GET_FAVORITE_LIST == requestId) {
			pagerBean = (PagerListBean<MenuBean>) o;
			// A response missing its list or pager changes nothing in the adapter, but the empty
			// view is still updated below.
			if (pagerBean != null && pagerBean.getList() != null && pagerBean.getPager() != null) {
				// Page 1 replaces the whole list and resets load-more from hasNextPage; later
				// pages are appended after a 750 ms delay.
				if (page == 1) {
					recyclerView.setLoadingMoreEnabled(pagerBean.getPager().isHasNextPage());
					adapter.setListAll(pagerBean.getList());
				} else {
					// 延迟设置数据
					new Handler().postDelayed(() -> appendData(), 750L);
				}
			}
			// Runs at once, so on later pages it sees the adapter as it was before the delayed
			// append.
			updateEmptyView();
		}
	}

	/**
	 * Reads the pagerBean field when the delayed task runs, so it appends whichever response was
	 * stored last.
	 */
	private void appendData() {
		recyclerView.setLoadingMoreEnabled(pagerBean.getPager().isHasNextPage());
		adapter.addItemsToLast(pagerBean.getList());
	}

	private void onRequestFailed(int requestId, String msg, Throwable error) {
		if (MenuKey.TypeKey.GET_FAVORITE_LIST == requestId) {
			recyclerView.refreshComplete();
			// Rolls back the increment from loadNextPage; page never drops below 1.
			if (page > 1) {
				page--;
			}
			handleException(msg, error);
			updateEmptyView();
		}
	}

	private void updateEmptyView() {
		if (adapter.getItemCount() == 0) {
			recyclerView.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.VISIBLE);
		} else {
			recyclerView.setVisibility(View.VISIBLE);
			emptyLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 取消收藏，会直接刷新当前列表
	 *
	 * @param bean
	 */
	private void cancelCollect(@NonNull MenuBean bean) {
		// When offline, only a toast is shown and no request is made, so the row stays in the
		// list.
		if (!NetworkUtil.isNetworkAvailable(getContext())) {
			CommonToast.showToast(mActivity, getString(com.calsalio.appliances.common.R.string.network_error));
		} else {
			MenuApi.getInstance().getMenuOpe(4, bean.getMenuId())
					.subscribe(result -> onCancelResult(bean, result), error -> onCancelError(error));
		}
	}

	private void onCancelResult(MenuBean bean, ApiResult result) {
		if (result.getCode() == 0) {
			// The row is removed only after a zero result code; any other code leaves the list
			// unchanged.
			adapter.remove(bean);
			checkEmptyAndReload();
		}
	}

	/**
	 * After the last visible favourite is removed, more pages on the server trigger a new request
	 * with the current page value; otherwise the empty layout is shown, and with no pagerBean
	 * nothing happens.
	 */
	private void checkEmptyAndReload() {
		if (adapter != null && adapter.getList().size() == 0) {
			if (pagerBean != null) {
				PagerBean pagerBean1 = pagerBean.getPager();
				if (pagerBean1 != null && pagerBean1.isHasNextPage()) { // 如果还有后续页,就重新请求
					requestFavorites();
				} else {
					updateEmptyView();
				}
			}
		}
	}

	// 取消收藏失败时不做处理
	private static void onCancelError(Throwable error) {
	}

}
