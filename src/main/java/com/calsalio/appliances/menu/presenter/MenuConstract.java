package com.calsalio.appliances.menu.presenter;

import androidx.annotation.NonNull;

import com.calsalio.appliances.common.base.BaseTortaNexActivity;
import com.calsalio.appliances.common.base.BaseTortaNexPresenter;
import com.calsalio.appliances.common.base.BaseTortaNexView;

/**
 * Contract between menu screens and MenuPresenter. Results return through success or Failed,
 * tagged with a request id.
 */
public interface MenuConstract {

	interface View extends BaseTortaNexView {
		/**
		 * Called when no cached copy exists. code is the server code, or -1 when the request
		 * itself errored.
		 */
		void Failed(int requestId, int code, String msg);

		/**
		 * requestId names the call: 2001 list, 2002 detail, 2003 top, 2005 types, 2006 labels,
		 * 2007 like, 3001 operation, 3002 favourites, 3003 clock. code carries parentId or typeId
		 * for 2005 and 2006, and -1 otherwise. o may be a cached copy.
		 */
		void success(int requestId, int code, Object o);
	}

	abstract class Presenter extends BaseTortaNexPresenter<View> {

		/**
		 * 取菜谱分类列表
		 *
		 * @param parentId 分类id
		 */
		public abstract void getMenuType(@NonNull BaseTortaNexActivity activity, int parentId);

		/**
		 * 取菜谱列表
		 *
		 * @param typeId
		 * @param pageIndex
		 * @param pageRows
		 */
		public abstract void getMenuList(@NonNull BaseTortaNexActivity activity, int typeId, int pageIndex, int pageRows);

		/**
		 * 取菜谱标签列表
		 *
		 * @param typeId
		 */
		public abstract void getMenuBanner(@NonNull BaseTortaNexActivity activity, int typeId);

		/**
		 * 获取顶部特定数量菜谱
		 */
		public abstract void getTopMenuByRand(@NonNull BaseTortaNexActivity activity, int num, int topNum);

		/**
		 * 获取某个菜谱详情
		 *
		 * @param menuId
		 */
		public abstract void getMenuByMenuId(@NonNull BaseTortaNexActivity activity, int menuId);

		/**
		 * 菜谱点赞操作
		 *
		 * @param menuType
		 * @param menuId
		 */
		public abstract void getMenuOped(int menuType, int menuId);

		/**
		 * 菜谱分享统计
		 *
		 * @param menuId
		 */
		public abstract void menuShare(int menuId);

		/**
		 * 菜谱相关操作，如收藏
		 *
		 * @param opeType
		 * @param menuId
		 */
		public abstract void getMenuOpe(@NonNull BaseTortaNexActivity activity, int opeType, int menuId);

		/**
		 * 取当前用户的收藏信息
		 *
		 * @param pageIndex
		 * @param pageRows
		 */
		public abstract void getFavoriteList(@NonNull BaseTortaNexActivity activity, int pageIndex, int pageRows);

		/**
		 * 设置菜谱定时通知
		 * @param menuId		菜谱id
		 * @param cronTime	cron表达式
		 * @param days		星期，逗号分割
		 * @param remind		是否需要提醒
		 * @param title		闹铃名称
		 */
		public abstract void setClock(int menuId, String cronTime, String days, int remind, String title);

		/**
		 * 取菜谱通知设置
		 * @param menuId
		 */
		public abstract void getClock(int menuId);

		/**
		 * 取消菜谱通知
		 * @param menuId
		 */
		public abstract void cancelClock( int menuId);
	}
}
