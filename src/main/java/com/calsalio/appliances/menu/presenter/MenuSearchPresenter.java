/*
 * Fetches one page of search results through MenuApi and hands it to the view. The loading dialog
 * appears only for page 1, and results are dropped unless checkActive() holds. Any failure shows a
 * message, then calls onFailed.
 */
package com.calsalio.appliances.menu.presenter;

import com.calsalio.appliances.menu.R;
import com.calsalio.appliances.menu.api.MenuApi;

public class MenuSearchPresenter extends MenuSearchConstract.Presenter {

	@Override
	public void onStart() {
	}

	@Override
	public void getSearchList(String menuName, int page, int rows) {
		if (page == 1) mView.showDialog();
		mRxManage.add(MenuApi.getInstance().getSearchList(menuName, page, rows)
				.subscribe(result -> {
					if (checkActive()) {
						mView.hideDialog();
						if (result.isOk()) {
							mView.showSearchList(result.getData());
						} else {
							mView.showMessage(result.getCode(), result.getMsg());
							mView.onFailed();
						}

					}
				}, error -> {
					if (checkActive()) {
						mView.hideDialog();
						mView.showMessage(-1, activity.getString(R.string.network_error));
						mView.onFailed();
					}
				}));
	}

}
