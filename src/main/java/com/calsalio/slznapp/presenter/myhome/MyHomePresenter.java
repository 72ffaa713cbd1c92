/*
 * Drives the my-home screen by starting four MyHomeApi requests, each kept in mRxManage, and
 * routing every reply to the view. Each success handler runs only while checkActive holds. A news
 * page load and a news search end the same way: the dialog is hidden, then the view gets either
 * the list or a message followed by the load-error state. The home-info and recommended-tools
 * requests update the view only on an ok result, and on failure they just print the stack trace,
 * so the view is not told.
 */
package com.calsalio.slznapp.presenter.myhome;

import com.calsalio.appliances.common.model.common.PagerListBean;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.slznapp.api.MyHomeApi;
import com.calsalio.slznapp.model.FindNewsBean;
import com.calsalio.slznapp.model.myhome.RecommendToolsBean;

import rx.functions.Action1;

public class MyHomePresenter extends MyHomeConstract.Presenter {

	@Override
	public void onStart() {

	}

	@Override
	public void loadNewsPage(int pageNum, int pageSize) {

		// The raw Action1 callbacks receive Object, so the reply is cast to ApiResult and the
		// error to Throwable before being handed on.
		mRxManage.add(MyHomeApi.getInstance().getRecommendReadList(pageNum, pageSize).subscribe(new Action1() {
			@Override
			public void call(Object o) {
				handlerPage((ApiResult) o);
			}
		}, new Action1() {
			@Override
			public void call(Object o) {
				handerException((Throwable) o);
			}
		}));
	}

	/**
	 * When checkActive holds, the dialog is hidden on every outcome; a non-ok result shows its
	 * code and message, then puts the view in its load-error state.
	 */
	private void handlerPage(ApiResult result) {
		if (checkActive()) {
			mView.hideDialog();
			if (result.isOk()) {
				mView.showNewsList((PagerListBean<FindNewsBean>) result.getData());
			} else {
				mView.showMessage(result.getCode(), result.getMsg());
				mView.showLoadError();
			}

		}
	}

	private void handerException(Throwable e) {
		if (checkActive()) {
			mView.hideDialog();
			mView.showMessage(e);
			mView.showLoadError();
		}
	}

	@Override
	public void loadHomeInfo() {

		// Only an ok reply reaches the view, through showHomeInfo with no arguments, so the
		// reply's payload is never read.
		mRxManage.add(MyHomeApi.getInstance().closeScene().subscribe(new
				                                                             Action1() {
					                                                             @Override
					                                                             public void call(Object o) {
						                                                             handlerResult((ApiResult) o);
					                                                             }
				                                                             },

				new Action1() {
					@Override
					public void call(Object o) {
						handleException((Throwable) o);
					}
				}));

	}

	private void handlerResult(ApiResult result) {
		if (checkActive()) {
			if (result.isOk()) {
				mView.showHomeInfo();
			}
		}
	}

	/**
	 * Static and with no view access, so a failed home-info request only prints the trace.
	 */
	private static void handleException(Throwable e) {
		e.printStackTrace();
	}

	@Override
	public void loadRecommendTools(String type) {
		mRxManage.add(MyHomeApi.getInstance().getRecommendHome(type).subscribe(new
				                                                                       Action1() {
					                                                                       @Override
					                                                                       public void call(Object o) {
						                                                                       handlerListResult((ApiResult) o);
					                                                                       }
				                                                                       },

				new Action1() {
					@Override
					public void call(Object o) {
						handleListException((Throwable) o);
					}
				}));
	}

	/**
	 * An ok payload is cast to RecommendToolsBean; a non-ok reply is dropped without telling the
	 * view.
	 */
	private void handlerListResult(ApiResult result) {
		if (checkActive()) {
			if (result.isOk()) {
				mView.showRecommendTools((RecommendToolsBean) result.getData());
			}
		}
	}

	private static void handleListException(Throwable e) {
		e.printStackTrace();
	}


	@Override
	public void searchNews(String keyword) {
		mRxManage.add(MyHomeApi.getInstance().getRecommendNewsList(keyword).subscribe(new Action1() {
			@Override
			public void call(Object o) {
				handleSearch((ApiResult) o);
			}
		}, new Action1() {
			@Override
			public void call(Object o) {
				handerError((Throwable) o);
			}
		}));
	}

	/**
	 * Same steps as handlerPage, so search results reach the view through the same showNewsList
	 * call as a page load.
	 */
	private void handleSearch(ApiResult result) {
		if (checkActive()) {
			mView.hideDialog();
			if (result.isOk()) {
				mView.showNewsList((PagerListBean<FindNewsBean>) result.getData());
			} else {
				mView.showMessage(result.getCode(), result.getMsg());
				mView.showLoadError();
			}

		}
	}

	private void handerError(Throwable e) {
		if (checkActive()) {
			mView.hideDialog();
			mView.showMessage(e);
			mView.showLoadError();
		}
	}

}
