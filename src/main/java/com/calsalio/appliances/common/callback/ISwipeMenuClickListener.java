/*
 * Reports taps on a swipe-delete list row or on its delete button, passing the row's bean and its
 * position.
 */
package com.calsalio.appliances.common.callback;

import android.view.View;

/**
 *  @description: 侧滑删除框内容的点击事件接口回调
 */
public interface ISwipeMenuClickListener<T> {
    void onItemClick(View view, T bean, int position);
    void onDeleteBtnCilck(T bean,int position);
}
