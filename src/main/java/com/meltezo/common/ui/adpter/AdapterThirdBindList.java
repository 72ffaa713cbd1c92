/*
 * Adapter for the third-party binding list that writes each bean's title into the row's name text
 * view. A listener for swipe-menu delete clicks can be stored through setISwipeMenuClickListener.
 */
package com.meltezo.common.ui.adpter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.meltezo.common.R;
import com.meltezo.common.ui.ThirdBindBean;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;

public class AdapterThirdBindList extends HelperRecyclerViewAdapter<ThirdBindBean> {

    private ISwipeMenuClickListener mDelBtnClickListener;

    public AdapterThirdBindList(Context context, int layoutId) {
        super(context, layoutId);
    }


    @Override
    protected void HelperBindData(HelperRecyclerViewHolder viewHolder, int position, ThirdBindBean thirdBindBean) {
        String title = thirdBindBean.title;

        // A null or empty title becomes an empty string, so a recycled row never keeps the
        // previous item's text; the bean itself must not be null.
        viewHolder.setText(R.id.third_bind_type_name, TextUtils.isEmpty(title) ? "" : title);

    }


    //滑动菜单点击事件回调接口
    public interface ISwipeMenuClickListener {
         void onDelBtnCilck(View view, int position);
    }

    /**
     * 设置滑动菜单点击监听器
     *
     * @param listener
     */
    public void setISwipeMenuClickListener(ISwipeMenuClickListener listener) {
        this.mDelBtnClickListener = listener;
    }

}
