/*
 * Binds collected FindNewsBean items into rows that also carry a swipe menu. Cover and text are
 * bound as in the plain news list. bindNews also wires the delete button and the content area to
 * the listener given through setSwipeMenuClickListener, passing the bean and the position of this
 * bind. Both click paths call the listener directly, so it has to be set before any row can be
 * tapped.
 */
package com.calsalio.slznapp.ui.adapter.find;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.appliances.common.callback.ISwipeMenuClickListener;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.model.FindNewsBean;

public class FindNewsCollectAdapter extends HelperRecyclerViewAdapter {
    private ISwipeMenuClickListener listener;

    public FindNewsCollectAdapter(Context context, int layoutResId) {
        super(context, layoutResId);
    }

    protected void HelperBindData(HelperRecyclerViewHolder holder, int position, Object itemData) {
        this.bindNews(holder, position, (FindNewsBean)itemData);
    }

    protected void bindNews(HelperRecyclerViewHolder holder, int position, FindNewsBean bean) {
        String url = bean.getCover();
        // An empty cover leaves the image view as it already is.
        if (!TextUtils.isEmpty(url)) {
            SimpleDraweeView iv = (SimpleDraweeView)holder.getView(R.id.list_icon);
            iv.setImageURI(Uri.parse(url));
        }

        holder.setText(R.id.list_title, bean.getTitle());
        holder.setText(R.id.list_content, bean.getSummary());
        int value = bean.getCollectCount();
        holder.setText(R.id.list_collect_num, "" + value);
        int count = bean.getViewsCount();
        holder.setText(R.id.list_browse_num, "" + count);
        // Listeners are set again on every bind so each one captures this row's bean and position.
        holder.setOnClickListener(R.id.btDelete, (v) -> {
            this.onDeleteClick(bean, position, v);
        });
        // A tap on the row body is reported as an item click, together with the tapped view.
        holder.setOnClickListener(R.id.smContentView, (v) -> {
            this.onItemClick(bean, position, v);
        });
    }

    private void onDeleteClick(FindNewsBean bean, int position, View v) {
        this.listener.onDeleteBtnCilck(bean, position);
    }

    private void onItemClick(FindNewsBean bean, int position, View v) {
        this.listener.onItemClick(v, bean, position);
    }

    public void setSwipeMenuClickListener(ISwipeMenuClickListener listener) {
        this.listener = listener;
    }
}
