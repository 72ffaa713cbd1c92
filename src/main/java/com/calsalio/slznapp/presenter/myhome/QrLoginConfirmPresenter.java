/*
 * Sends the QR login request and its confirmation through QrLoginApi, keeping each subscription in
 * mRxManage. Each step maps an ok ApiResult to its success callback, and both a non-ok reply and a
 * thrown error to the same error callback, so the view sees one of two outcomes per step.
 */
package com.calsalio.slznapp.presenter.myhome;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.slznapp.api.QrLoginApi;

import rx.functions.Action1;

/**
 * description: 二维码登录确认的Presenter实现类
 */
public class QrLoginConfirmPresenter extends QrLoginConfirmConstract.Presenter {
	@Override
	public void onStart() {

	}

	@Override
	public void requestQrLogin(String qrCode) {
		mRxManage.add(QrLoginApi.getInstance().requestQrLogin(qrCode).subscribe(new Action1() {
			@Override
			public void call(Object o) {
				handleQrLoginResult((ApiResult) o);
			}
		}, new Action1() {
			@Override
			public void call(Object o) {
				handleQrLoginError((Throwable) o);
			}
		}));
	}

	/**
	 * The ok payload is cast to String and passed to the view as the login ticket.
	 */
	private void handleQrLoginResult(ApiResult result) {
		if (result.isOk()) {
			mView.showQrLoginSuccess((String) result.getData());
		} else {
			mView.showQrLoginError();
		}
	}

	private void handleQrLoginError(Throwable e) {
		mView.showQrLoginError();
	}

	@Override
	public void confirmQrLogin(String qrCode) {
		mRxManage.add(QrLoginApi.getInstance().confirmQrLogin(qrCode).subscribe(new Action1() {
			@Override
			public void call(Object o) {
				handleConfirmResult((ApiResult) o);
			}
		}, new Action1() {
			@Override
			public void call(Object o) {
				handleConfirmError((Throwable) o);
			}
		}));
	}

	private void handleConfirmResult(ApiResult result) {
		if (result.isOk()) {
			mView.showConfirmSuccess();
		} else {
			mView.showConfirmError();
		}

	}

	private void handleConfirmError(Throwable e) {
		mView.showConfirmError();
	}
}
