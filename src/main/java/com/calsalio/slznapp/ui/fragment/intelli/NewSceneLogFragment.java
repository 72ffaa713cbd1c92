/*
 * Shows a paged list of scene log entries inside a pull-to-refresh scroll view, with a login
 * prompt when the user is signed out. initData reads the arguments, binds the adapter to the
 * shared sceneLogs list, subscribes to scene-operation broadcasts and calls refresh. refresh and
 * loadData choose how to query scene events: directly by room, or by first collecting user scene
 * ids from the atmosphere list. The page field is shared by pull-down, pull-up and broadcast
 * reloads. onSceneEventsLoaded replaces or appends entries and switches pull-up on only while the
 * server reports a next page.
 */
package com.calsalio.slznapp.ui.fragment.intelli;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calsalio.appliances.common.base.BaseTortaNexFragment;
import com.calsalio.appliances.common.model.common.PagerListBean;
import com.calsalio.appliances.common.utils.PageStateHolder;
import com.calsalio.appliances.prv.PullToRefreshBase;
import com.calsalio.appliances.scene.api.SceneApi;
import com.calsalio.appliances.scene.model.SceneLogBean;
import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.hetsmartloginuisdk.ui.activity.HetLoginActivity;
import com.calsalio.recyclerview.sticky.StickyNestedScrollView;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.api.KitchenApi;
import com.calsalio.slznapp.model.livingroom.LivingAtmosphereBean;
import com.calsalio.slznapp.ui.adapter.integral.GroupedListAdapter;
import com.calsalio.slznapp.ui.widget.PullToRefreshNestedScrollView;

import java.util.ArrayList;
import java.util.List;

public class NewSceneLogFragment extends BaseTortaNexFragment {

	private PullToRefreshNestedScrollView refreshScrollView;
	private RecyclerView recyclerView;
	private LinearLayout unLoginLayout;
	private PageStateHolder pageStateHolder;
	private List<SceneLogBean> sceneLogs;
	private GroupedListAdapter adapter;
	/**
	 * One-based page sent with each scene event request. refresh and scene broadcasts reset it to
	 * 1, pull-up increments it, and the result handlers clear the list only when it is 1.
	 */
	private int page = 1;
	private int roomId;
	/**
	 * atmosphere selects the atmosphere-id path in loadData; intelligence decides whether the
	 * login prompt replaces the list when signed out.
	 */
	private boolean atmosphere, intelligence;

	public static NewSceneLogFragment newInstance(int roomId, boolean isAtmosphere, boolean isIntellignet) {
		NewSceneLogFragment fragment = new NewSceneLogFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("roomId", roomId);
		bundle.putBoolean("isAtmosphere", isAtmosphere);
		// The key "isIntelligence" must match the one read in initData, or the flag always reads
		// false.
		bundle.putBoolean("isIntelligence", isIntellignet);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	protected View initView(LayoutInflater inflater) {
		mView = inflater.inflate(R.layout.fragment_scene_log, null);
		refreshScrollView = mView.findViewById(R.id.scroll_container);
		recyclerView = mView.findViewById(R.id.list_recyclerview);
		unLoginLayout = mView.findViewById(R.id.ll_un_login);
		pageStateHolder = new PageStateHolder((ViewGroup) mView.findViewById(R.id.rel_container));
		return mView;
	}

	@Override
	protected void initData() {
		super.initData();
		// Without arguments roomId stays 0 and both flags stay false, so loadData queries events
		// with room 0.
		if (getArguments() != null) {
			roomId = getArguments().getInt("roomId");
			atmosphere = getArguments().getBoolean("isAtmosphere", false);
			intelligence = getArguments().getBoolean("isIntelligence", false);
		}
		// Only pull-down is allowed at first; onSceneEventsLoaded enables pull-up when a next page
		// exists.
		refreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
		sceneLogs = new ArrayList<>();
		adapter = new GroupedListAdapter(mActivity, sceneLogs);
		recyclerView.setAdapter(adapter);
		registerSceneListener();
		refresh();
	}

	@Override
	protected void initEvent() {
		super.initEvent();
		refreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<StickyNestedScrollView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<StickyNestedScrollView> refreshView) {
				refresh();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<StickyNestedScrollView> refreshView) {
				// The incremented value is what loadSceneEvents sends, and because it is above 1
				// the results are appended.
				page++;
				loadData();
			}
		});

		unLoginLayout.setOnClickListener(v -> openLogin(v));
	}

	private void openLogin(View v) {
		HetLoginActivity.startLogin(mActivity, null, null, 0);
	}

	@Override
	public void refresh() {
		if (TokenManager.getInstance().isLogin()) {
			unLoginLayout.setVisibility(View.GONE);

			refreshScrollView.setVisibility(View.VISIBLE);
			page = 1;
			loadData();
		} else {
			refreshScrollView.f();
			if (intelligence) {
				unLoginLayout.setVisibility(View.VISIBLE);
				refreshScrollView.setVisibility(View.GONE);
			}
		}
	}

	private void loadData() {
		// Example: roomId 5 with atmosphere true fetches the atmosphere list first; roomId 5 with
		// atmosphere false, or roomId 0, calls loadSceneEvents("", roomId).
		if (roomId != 0) {
			if (atmosphere) {
				KitchenApi.getInstance().getAtmosphereList()
						.subscribe(apiResult -> onKitchenResult(apiResult), throwable -> onKitchenError(throwable));
			} else {
				loadSceneEvents("", roomId);
			}
		} else {
			loadSceneEvents("", roomId);
		}
	}

	private void onKitchenResult(ApiResult apiResult) {
		if (apiResult.isOk()) {
			List<LivingAtmosphereBean> list = (List<LivingAtmosphereBean>) apiResult.getData();

			// Joins the non-empty userSceneId values with commas. For ids "a", "", "b" this builds
			// "a,b,", and the trailing comma is cut off below to give "a,b".
			StringBuilder sceneIds = new StringBuilder();
			for (LivingAtmosphereBean atmosphereBean : list) {
				if (!TextUtils.isEmpty(atmosphereBean.userSceneId)) {
					sceneIds.append(atmosphereBean.userSceneId).append(",");
				}
			}
			String userScenes = sceneIds.toString();
			if (!TextUtils.isEmpty(userScenes)) {
				userScenes = sceneIds.toString().substring(0, userScenes.length() - 1);
			} else {
				refreshScrollView.f();
				pageStateHolder.setLoadState(PageStateHolder.LoadState.EMPTY)
						.setEmptyViewText(getString(R.string.scene_log_empty));
				return;
			}
			if (!TextUtils.isEmpty(userScenes)) {
				// The id list filters the events here, and -1 is passed in place of a room id.
				loadSceneEvents(userScenes, -1);
			}
		} else {
			refreshScrollView.f();
			pageStateHolder.setLoadState(PageStateHolder.LoadState.ERROR);
		}
	}

	private void onKitchenError(Throwable throwable) {
		refreshScrollView.f();
		pageStateHolder.setLoadState(PageStateHolder.LoadState.ERROR);
		refreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
	}

	private void loadSceneEvents(String userSceneIds, int roomId) {
		SceneApi.getInstance().getSceneEvents(userSceneIds, roomId, page)
				.subscribe(apiResult -> onSceneEventsLoaded(apiResult), throwable -> onSceneEventsError(throwable));
	}

	private void onSceneEventsLoaded(ApiResult apiResult) {
		// SUCCESS is set first and then replaced by EMPTY or ERROR in the branches below.
		pageStateHolder.setLoadState(PageStateHolder.LoadState.SUCCESS);

		refreshScrollView.f();

		if (apiResult.isOk()) {
			List<SceneLogBean> list = ((PagerListBean<SceneLogBean>) apiResult.getData()).getList();
			if (list != null && list.size() > 0) {
				// Page 1 replaces the list; later pages are appended to it.
				if (page == 1) {
					sceneLogs.clear();
				}
				sceneLogs.addAll(list);
				adapter.notifyDataSetChanged();

				if (((PagerListBean<SceneLogBean>) apiResult.getData()).getPager().isHasNextPage()) {
					refreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
				} else {
					refreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				}
			} else {
				// An empty later page keeps the entries already shown and only turns pull-up off.
				if (page == 1) {
					sceneLogs.clear();
					adapter.notifyDataSetChanged();
					pageStateHolder.setLoadState(PageStateHolder.LoadState.EMPTY)
							.setEmptyViewText(getString(R.string.scene_log_empty));
				}
				refreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			}
		} else {
			refreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			pageStateHolder.setLoadState(PageStateHolder.LoadState.ERROR);
		}
	}

	private void onSceneEventsError(Throwable throwable) {
		refreshScrollView.f();
		refreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		// A failure on a later page leaves the current list visible without the error state.
		if (page == 1) {
			pageStateHolder.setLoadState(PageStateHolder.LoadState.ERROR);
		}
	}

	// 注册场景操作监听
	private void registerSceneListener() {
		RxManage.getInstance().register("SCENE_OPERATE_SUCCESS", o -> onSceneOperated(o));
	}

	private void onSceneOperated(Object o) {
		// Reloads page 1 directly, without the login check done in refresh.
		page = 1;
		loadData();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
