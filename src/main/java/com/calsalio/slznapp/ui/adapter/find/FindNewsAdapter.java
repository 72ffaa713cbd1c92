/*
 * Binds FindNewsBean items of a helper RecyclerView list into rows showing cover, title, summary,
 * collect count and view count. HelperBindData casts each item and hands it to bindNews, so the
 * list must hold only FindNewsBean objects.
 */
package com.calsalio.slznapp.ui.adapter.find;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.model.FindNewsBean;

public class FindNewsAdapter extends HelperRecyclerViewAdapter {
    public FindNewsAdapter(Context context, int layoutResId) {
        super(context, layoutResId);
    }

    protected void HelperBindData(HelperRecyclerViewHolder helperRecyclerViewHolder, int position, Object itemData) {
        this.bindNews(helperRecyclerViewHolder, position, (FindNewsBean)itemData);
    }

    protected void bindNews(HelperRecyclerViewHolder holder, int position, FindNewsBean bean) {
        String url = bean.getCover();
        // An empty cover clears the image. Title, summary and counts are still bound.
        SimpleDraweeView iv = (SimpleDraweeView)holder.getView(R.id.list_icon);
        if (!TextUtils.isEmpty(url)) {
            iv.setImageURI(Uri.parse(url));
        } else {
            // Rows are recycled, so passing null clears a cover left by an earlier item instead of
            // showing it under the wrong title.
            iv.setImageURI((Uri) null);
        }

        holder.setText(R.id.list_title, bean.getTitle());
        holder.setText(R.id.list_content, bean.getSummary());
        int value = bean.getCollectCount();
        // The int is turned into text by string concatenation; a count of 12 shows "12".
        holder.setText(R.id.list_collect_num, "" + value);
        int count = bean.getViewsCount();
        holder.setText(R.id.list_browse_num, "" + count);
    }
}
