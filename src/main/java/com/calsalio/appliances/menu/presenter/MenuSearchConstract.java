/*
 * Contract for recipe search: the presenter fetches one page of results for a menu name, and the
 * view receives either the paged MenuBean list or a bare failure notice.
 */
package com.calsalio.appliances.menu.presenter;

import com.calsalio.appliances.common.base.BaseTortaNexPresenter;
import com.calsalio.appliances.common.base.BaseTortaNexView;
import com.calsalio.appliances.common.model.common.PagerListBean;
import com.calsalio.appliances.common.model.menu.MenuBean;

public interface MenuSearchConstract {

	interface View extends BaseTortaNexView {
		void showSearchList(PagerListBean<MenuBean> listBean);
		void onFailed();
	}

	abstract class Presenter extends BaseTortaNexPresenter<View> {

		public abstract void getSearchList(String menuName, int page, int rows);

	}

}
