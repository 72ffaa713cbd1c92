/*
 * Hosts the kitchen room page, stacking user/environment, scene/device and three recipe or
 * ingredient module views inside a pull-to-refresh scroll container. initView binds the views and
 * the pull listener. initData reads the RoomInfoBean argument and passes its room id and type to
 * userAndEnvView. onResume and pull-down both call refresh, which loads every module from the
 * room's cached data when the user is logged in. The refresh indicator is completed by the
 * scene/device callback, or at once when logged out.
 */
package com.calsalio.slznapp.ui.fragment.kitchen;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.calsalio.appliances.common.base.BaseTortaNexFragment;
import com.calsalio.appliances.prv.PullToRefreshBase;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.recyclerview.sticky.StickyNestedScrollView;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.model.db.RoomDataCacheBean;
import com.calsalio.slznapp.model.RoomInfoBean;
import com.calsalio.slznapp.view.PullToRefreshNestedScrollView;
import com.calsalio.slznapp.ui.widget.myhome.SceneAndDeviceView;
import com.calsalio.slznapp.utils.DbUtils;

public class KitchenFragment extends BaseTortaNexFragment {
	/**
	 * Public and mutable; KitchenCookBookView reads it to cap its list and to route clicks on the
	 * trailing entry.
	 */
	public static int maxRecipeCount = 6;
	/**
	 * 主功能下拉刷新容器
	 */
	private PullToRefreshNestedScrollView scrollContainer;
	private KitchenRecipeRecommendationView recipeRecommendationView;//菜谱推荐
	private KitchenCookBookView cookBookView;//菜谱
	private KitchenIngredientManagerView ingredientManagerView;//食材管理
	private KitchenUserAndEnvView userAndEnvView;//用户和环境卡片
	private SceneAndDeviceView sceneAndDeviceView;//场景和设备是在一起的

	private RoomInfoBean roomInfo;

	public static KitchenFragment newInstance(RoomInfoBean roomInfo) {
		KitchenFragment fragment = new KitchenFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("roomInfo", roomInfo);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	protected View initView(LayoutInflater inflater) {
		mView = inflater.inflate(R.layout.fragment_kitchen, null);

		recipeRecommendationView =  mView.findViewById(R.id.mKitchenRecipeRecommendationView);
		cookBookView =  mView.findViewById(R.id.mKitchenCookBookView);
		ingredientManagerView =  mView.findViewById(R.id.mKitchenIngredientManagerView);
		userAndEnvView =  mView.findViewById(R.id.mKitchenUserAndEnvView);
		sceneAndDeviceView =  mView.findViewById(R.id.mKitchenSceneAndDeviceView);
		scrollContainer =  mView.findViewById(R.id.scroll_container);

		scrollContainer.setOnRefreshListener(pullToRefreshBase -> onRefresh(pullToRefreshBase));

		// Posted so it runs after layout, when the scroll view's first child exists and can be
		// made visible.
		scrollContainer.post(() -> scrollToTop());

		return mView;
	}

	private void onRefresh(PullToRefreshBase pullToRefreshBase) {
		refresh(true);
	}

	private void scrollToTop() {
		StickyNestedScrollView sticky = scrollContainer.getRefreshableView();
		sticky.getChildAt(0).setVisibility(View.VISIBLE);
	}

	@Override
	protected void initData() {
		super.initData();
		if (getArguments() != null) {
			roomInfo = ((RoomInfoBean) getArguments().getSerializable("roomInfo"));
		}
		// Needs the roomInfo argument, which newInstance supplies; without it roomInfo is null
		// here.
		userAndEnvView.setRoomInfo(roomInfo.getRoomId(),roomInfo.getRoomTypeId());
	}

	private void loadModules() {
		if(!TokenManager.getInstance().isLogin()){
			scrollContainer.onRefreshComplete();
			return;
		}
		// Every module below receives the same cached data for this room id.
		RoomDataCacheBean roomData=DbUtils.getRoomDataCache(roomInfo.getRoomId());
		userAndEnvView.loadEnv(roomData,roomInfo.getRoomId(),String.valueOf(roomInfo.getRoomTypeId()));
		userAndEnvView.loadCards(roomData);
		// Only this callback completes the refresh indicator; the recipe and ingredient loads do
		// not stop it.
		sceneAndDeviceView.bindRoom(this,roomData, roomInfo, () -> stopRefreshing());//场景与设备部分
		recipeRecommendationView.getDataList();//菜谱推荐
		cookBookView.getDataList();//菜谱列表
		ingredientManagerView.getDataList();//食材管理

	}

	private void stopRefreshing() {
		scrollContainer.onRefreshComplete();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads all modules on every resume, without showing the indicator.
		refresh(false);
	}

	@Override
	public void refresh(boolean showLoading) {
		if (showLoading) {
			scrollContainer.setRefreshing();
		}
		loadModules();
	}

}
