/*
 * Binds each recycler row to a ClinkThirdBindBean: the base adapter's HelperBindData casts the row
 * item and hands it to bindThirdBindItem, which writes the bean's title into the row's text view.
 */
package com.meltezo.thirdoauth.ui.adpter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.meltezo.thirdoauth.R;
import com.meltezo.thirdoauth.ui.ClinkThirdBindBean;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;

public class ClinkAdapterThirdOAuthList extends HelperRecyclerViewAdapter {

    private ISwipeMenuClickListener swipeMenuClickListener;

    public interface ISwipeMenuClickListener {
        void onSwipeMenuClick(View view, int position);
    }

    @Override
    protected void HelperBindData(HelperRecyclerViewHolder helperRecyclerViewHolder, int position, Object item) {
        // The cast throws ClassCastException if a row item is not a ClinkThirdBindBean.
        ClinkThirdBindBean device = (ClinkThirdBindBean) item;
        bindThirdBindItem(helperRecyclerViewHolder, position, device);
    }

    public ClinkAdapterThirdOAuthList(Context mContext, int resId) {
        super(mContext, resId);
    }

    /**
     * Protected, so a subclass can override how a row is filled.
     */
    protected void bindThirdBindItem(HelperRecyclerViewHolder hel, int position, final ClinkThirdBindBean bean) {
        String name = bean.title;
        // A null or empty title is shown as an empty string.
        hel.setText(R.id.third_bind_type_name, TextUtils.isEmpty(name) ? "" : name);
    }

    public void setSwipeMenuClickListener(ISwipeMenuClickListener swipeMenuClickListener) {
        this.swipeMenuClickListener = swipeMenuClickListener;
    }
}
