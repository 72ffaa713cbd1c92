/*
 * Declares the two-step QR login contract: the presenter first requests a login for a scanned
 * code, then confirms it, and each step reports success or error to the view.
 */
package com.calsalio.slznapp.presenter.myhome;

import com.calsalio.appliances.common.base.BaseTortaNexPresenter;
import com.calsalio.appliances.common.base.BaseTortaNexView;

/**
 * description: 二维码登录的确认页
 */
public interface QrLoginConfirmConstract {
	interface View extends BaseTortaNexView {
		void showQrLoginSuccess(String ticket);

		void showQrLoginError();
		void showConfirmSuccess();
		void showConfirmError();

	}

	abstract class Presenter extends BaseTortaNexPresenter<View> {
		/**
		 * 请求二维码登录
		 *
		 * @param qrCode  二维码
		 */
		public abstract void requestQrLogin(String qrCode);

		/**
		 * 确认登录
		 * @param qrCode  二维码
		  */
		public abstract void confirmQrLogin(String qrCode);
	}
}
