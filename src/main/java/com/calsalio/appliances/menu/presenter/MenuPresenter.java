/*
 * Presenter for the recipe screens: each method starts a MenuApi call, adds its subscription to
 * mRxManage, and reports to mView through success or Failed tagged with a MenuKey.TypeKey id. The
 * cached reads share one pattern. On success the data is saved under a key built from the endpoint
 * path and its parameters. On a bad code or an error, dealCacheData serves the last saved data for
 * that key and fails only when none exists. getMenuList, getMenuByMenuId and getMenuType also
 * drive the loading dialog and act only while checkActive() holds.
 */
package com.calsalio.appliances.menu.presenter;

import androidx.annotation.NonNull;

import com.calsalio.appliances.common.base.BaseTortaNexActivity;
import com.calsalio.appliances.common.utils.ShareDataUtils;
import com.calsalio.appliances.menu.R;
import com.calsalio.appliances.menu.api.MenuApi;
import com.calsalio.appliances.menu.constant.MenuKey;
import com.calsalio.appliances.menu.model.MenuDetailBean;
import com.calsalio.basic.utils.GsonUtil;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginbizsdk.manager.HetUserManager;
import com.calsalio.log.Logc;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class MenuPresenter extends MenuConstract.Presenter {
	@Override
	public void onStart() {
	}

	@Override
	public void getMenuList(@NonNull BaseTortaNexActivity activity, int typeId, int pageIndex, int pageRows) {
		// The dialog appears only for the first page, so load-more pages fetch without it.
		if (pageIndex == 1) mView.showDialog();
		// The key carries all three parameters, so each type, page and row count is cached apart,
		// e.g. typeId 3, page 2 and 10 rows get their own entry.
		String cacheKey = "/v1/app/customization/cookbook/menu/menuList?typeId=" + typeId + "&pageIndex=" + pageIndex + "&pageRows=" + pageRows;
		mRxManage.add(MenuApi.getInstance().getMenuList(typeId, pageIndex, pageRows)
				.subscribe(result -> {
					if (checkActive()) {
						mView.hideDialog();
						if (result.isOk()) {
							ShareDataUtils.saveCacheData(activity, cacheKey, result.getData(), -1);
							mView.success(MenuKey.TypeKey.GET_MENU_LIST, -1, result.getData());
						} else {
							dealCacheData(cacheKey, MenuKey.TypeKey.GET_MENU_LIST, -1, result.getCode(), result.getMsg());
						}
					}
				}, error -> {
					if (checkActive()) {
						mView.hideDialog();
						// For a transport error the code is -1 and the message comes from
						// activity.handleException.
						dealCacheData(cacheKey, MenuKey.TypeKey.GET_MENU_LIST, -1, -1, activity.handleException(error));
					}
				}));
	}

	@Override
	public void getMenuByMenuId(@NonNull BaseTortaNexActivity activity, int menuId) {
		mView.showDialog();
		String cacheKey = "/v1/app/customization/cookbook/menu/getMenuByMenuId?menuId=" + menuId;
		mRxManage.add(MenuApi.getInstance().getMenuByMenuId(menuId)
				.subscribe(result -> {
					if (checkActive()) {
						mView.hideDialog();
						try {
							// The response arrives as a raw JSON string, so code, msg and data are
							// read by hand rather than through ApiResult.
							JSONObject jsonObject = new JSONObject(result);
							int code = jsonObject.getInt("code");
							if (code != 0) {
								String message = jsonObject.getString("msg");
								dealCacheData(cacheKey, MenuKey.TypeKey.GET_MENU_BYID, -1, code, message);
							} else {
								JSONObject data = jsonObject.getJSONObject("data");
								// Only the data object is converted to MenuDetailBean with Gson,
								// and that bean is what gets cached.
								MenuDetailBean menuDetailBean = GsonUtil.getInstance().toObject(data.toString(), MenuDetailBean.class);
								ShareDataUtils.saveCacheData(activity, cacheKey, menuDetailBean, -1);
								mView.success(MenuKey.TypeKey.GET_MENU_BYID, -1, menuDetailBean);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							dealCacheData(cacheKey, MenuKey.TypeKey.GET_MENU_BYID, -1, -1, activity.getString(R.string.network_error));
						}
					}
				}, error -> {
					if (checkActive()) {
						mView.hideDialog();
						dealCacheData(cacheKey, MenuKey.TypeKey.GET_MENU_BYID, -1, -1, activity.handleException(error));
					}
				}));
	}

	@Override
	public void getTopMenuByRand(@NonNull BaseTortaNexActivity activity, int num, int topNum) {
		String cacheKey = "/v1/app/customization/cookbook/menu/getTopMenuByRand?num=" + num + "&topNum=" + topNum;
		mRxManage.add(MenuApi.getInstance().getTopMenuByRand(num, topNum)
				.subscribe(result -> {
					// Unlike getMenuList, there is no dialog and no checkActive guard, so results
					// reach mView whenever they arrive.
					if (result.isOk()) {
						ShareDataUtils.saveCacheData(activity, cacheKey, result.getData(), -1);
						mView.success(MenuKey.TypeKey.GET_TOP_MENU_BYRAND, -1, result.getData());
					} else {
						dealCacheData(cacheKey, MenuKey.TypeKey.GET_TOP_MENU_BYRAND, -1, result.getCode(), result.getMsg());
					}
				}, error -> dealCacheData(cacheKey, MenuKey.TypeKey.GET_TOP_MENU_BYRAND, -1, -1, activity.handleException(error))));
	}

	@Override
	public void getMenuType(@NonNull BaseTortaNexActivity activity, int parentId) {
		mView.showDialog();
		String cacheKey = "/v1/app/customization/cookbook/menu/type?parentId=" + parentId;
		mRxManage.add(MenuApi.getInstance().getMenuType(parentId)
				.subscribe(result -> {
					if (checkActive()) {
						mView.hideDialog();
						if (result.isOk()) {
							ShareDataUtils.saveCacheData(activity, cacheKey, result.getData(), -1);
							// parentId is passed as the second argument of success, both here and
							// when dealCacheData serves the cache, instead of the -1 that most
							// calls use.
							mView.success(MenuKey.TypeKey.GET_MENU_TYPE, parentId, result.getData());
						} else {
							dealCacheData(cacheKey, MenuKey.TypeKey.GET_MENU_TYPE, parentId, result.getCode(), result.getMsg());
						}
					}
				}, error -> {
					if (checkActive()) {
						mView.hideDialog();
						dealCacheData(cacheKey, MenuKey.TypeKey.GET_MENU_TYPE, parentId, -1, activity.handleException(error));
					}
				}));
	}

	@Override
	public void getMenuBanner(@NonNull BaseTortaNexActivity activity, int typeId) {
		// typeId serves as the labelId in the cache key and comes back as the second argument of
		// success.
		String cacheKey = "/v1/app/customization/cookbook/menu/label?labelId=" + typeId;
		mRxManage.add(MenuApi.getInstance().getMenuLabel(typeId)
				.subscribe(result -> {
					if (result.isOk()) {
						ShareDataUtils.saveCacheData(activity, cacheKey, result.getData(), -1);
						mView.success(MenuKey.TypeKey.GET_MENU_BANNER, typeId, result.getData());
					} else {
						dealCacheData(cacheKey, MenuKey.TypeKey.GET_MENU_BANNER, typeId, result.getCode(), result.getMsg());
					}
				}, error -> dealCacheData(cacheKey, MenuKey.TypeKey.GET_MENU_BANNER, typeId, -1, activity.handleException(error))));
	}

	@Override
	public void getMenuOped(int menuType, int menuId) {
		mRxManage.add(MenuApi.getInstance().getMenuOped(menuType, menuId)
				.subscribe(result -> {
					// Only a successful result reaches the view; a bad code or an error produces
					// no callback.
					if (result.isOk()) {
						mView.success(MenuKey.TypeKey.GET_MENU_OPED, -1, result.getData());
					}
				}, error -> {

				}));
	}

	@Override
	public void menuShare(int menuId) {
		mRxManage.add(MenuApi.getInstance().menuShare(menuId)
				.subscribe(result -> {

				}, error -> {

				}));
	}

	@Override
	public void getMenuOpe(@NonNull BaseTortaNexActivity activity, int opeType, int menuId) {
		mRxManage.add(MenuApi.getInstance().getMenuOpe(opeType, menuId)
				.subscribe(result -> {
					// There is no cache here, so a bad code or an error goes straight to Failed
					// with GET_MENU_OPE.
					if (result.isOk()) {
						mView.success(MenuKey.TypeKey.GET_MENU_OPE, -1, result.getData());
					} else {
						mView.Failed(MenuKey.TypeKey.GET_MENU_OPE, result.getCode(), result.getMsg());
					}
				}, error -> mView.Failed(MenuKey.TypeKey.GET_MENU_OPE, -1, activity.handleException(error))));
	}

	@Override
	public void getFavoriteList(@NonNull BaseTortaNexActivity activity, int pageIndex, int pageRows) {
		HetUserInfoBean userInfo = HetUserManager.getInstance().getUserInfo();
		if (userInfo != null) {
			// The key includes the user id, so favourites cached for one account are never served
			// to another; without user info nothing is requested and the view gets no callback.
			String cacheKey = "/v1/app/customization/cookbook/user/getFavoriteList?pageIndex=" + pageIndex + "&pageRows=" + pageRows + "&userId=" + userInfo.getUserId();
			mRxManage.add(MenuApi.getInstance().getFavoriteList(pageIndex, pageRows)
					.subscribe(result -> {
						if (result.isOk()) {
							ShareDataUtils.saveCacheData(activity, cacheKey, result.getData(), -1);
							mView.success(MenuKey.TypeKey.GET_FAVORITE_LIST, -1, result.getData());
						} else {
							dealCacheData(cacheKey, MenuKey.TypeKey.GET_FAVORITE_LIST, -1, result.getCode(), result.getMsg());
						}
					}, error -> dealCacheData(cacheKey, MenuKey.TypeKey.GET_FAVORITE_LIST, -1, -1, activity.handleException(error))));
		}
	}

	@Override
	public void setClock(int menuId, String cronTime, String days, int remind, String title) {
		mRxManage.add(MenuApi.getInstance().setClock(menuId, cronTime, days, remind, title)
				.subscribe(result -> {
					// Every branch, whether success, bad code or error, shows a message and then
					// finishes the activity.
					if (result.isOk()) {
						mView.showMessage(result.getCode(), activity.getString(R.string.alarm_setting_success));
						activity.finish();
					} else {
						mView.showMessage(result.getCode(), activity.getString(R.string.alarm_setting_failed));
						activity.finish();
					}
				}, error -> {
					mView.showMessage(-1, activity.getString(R.string.alarm_setting_failed));
					activity.finish();
				}));
	}

	@Override
	public void getClock(int menuId) {
		mRxManage.add(MenuApi.getInstance().getClock(menuId)
				.subscribe(result -> {
					if (result.isOk()) {
						// As in getMenuOped, only a successful result reaches the view.
						mView.success(MenuKey.TypeKey.GET_CLOCK, -1, result.getData());
					}
				}, error -> {

				}));
	}

	@Override
	public void cancelClock(int menuId) {
		// The result is ignored either way, and nothing is reported to the view.
		mRxManage.add(MenuApi.getInstance().cancelClock(menuId)
				.subscribe(result -> {

				}, error -> {

				}));
	}

	/**
	 * Reads the same key the success path wrote; a hit is delivered through success with the
	 * original cmd, so the view gets cached data through the same call as fresh data.
	 */
	private void dealCacheData(String cacheKey, int requestId, int cmd, int code, String msg) {
		Serializable cache = ShareDataUtils.getCacheData(activity, cacheKey);
		if (cache != null) {
			Logc.logInfo("Cache:Data=" + GsonUtil.getInstance().toJson(cache));
			mView.success(requestId, cmd, cache);
		} else {
			mView.Failed(requestId, code, msg);
		}
	}

}
