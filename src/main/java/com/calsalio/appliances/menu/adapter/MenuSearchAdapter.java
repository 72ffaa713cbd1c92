/*
 * Binds MenuBean search results into an article-style search row that shows only the cover and
 * name. Each bind also sets the row's margins, giving a 30dp gap above the first row and below
 * every row.
 */
package com.calsalio.appliances.menu.adapter;

import android.content.Context;
import android.net.Uri;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.appliances.common.model.menu.MenuBean;
import com.calsalio.appliances.menu.R;
import com.calsalio.basic.utils.DensityUtils;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;

/**
 * 搜索适配器
 */
public class MenuSearchAdapter extends HelperRecyclerViewAdapter {

    @Override
    protected void HelperBindData(HelperRecyclerViewHolder helperRecyclerViewHolder, int i, Object o) {
        bindSearchItem(helperRecyclerViewHolder,i, (MenuBean) o);
    }

    public MenuSearchAdapter(Context context) {
        super(context, R.layout.item_menu_search);
    }

    protected void bindSearchItem(HelperRecyclerViewHolder holder, int pos, MenuBean menuBean) {
        //间隔
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        // The top margin is 30dp only at position 0, and every row gets a 30dp bottom margin, so
        // rows sit 30dp apart. dip2px converts dp to pixels for the screen density.
        lp.setMargins(0,pos == 0?DensityUtils.dip2px(mContext, 30):0,0, DensityUtils.dip2px(mContext, 30));
        holder.itemView.setLayoutParams(lp);

        SimpleDraweeView articleIcon =(SimpleDraweeView) holder.getView(R.id.sdv_article_cover);
        articleIcon.setImageURI(Uri.parse(menuBean.getCover()+""));

        holder.setText(R.id.tv_article_title, menuBean.getName());
        // The layout's content and read-volume views are hidden, leaving only the cover and title
        // visible in search rows.
        holder.setVisible(R.id.tv_article_content, false);
        holder.setVisible(R.id.tv_read_volume, false);
    }
}
