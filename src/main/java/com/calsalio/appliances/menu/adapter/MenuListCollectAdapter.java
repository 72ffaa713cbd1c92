/*
 * Binds collected recipes into rows of a caller-supplied layout that has a swipe delete button and
 * a content area. Each row shows the cover, name, ingredient summary, collect count and view
 * count. Taps on the delete button and on the content view go to the ISwipeMenuClickListener given
 * through setSwipeMenuClickListener, together with the bound bean and its position. Both handlers
 * call the listener directly, so it must be set before the user can tap a row.
 */
package com.calsalio.appliances.menu.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.appliances.common.callback.ISwipeMenuClickListener;
import com.calsalio.appliances.common.model.menu.MenuBean;
import com.calsalio.appliances.common.model.menu.MenuStuffBean;
import com.calsalio.appliances.menu.R;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;

import java.util.List;

public class MenuListCollectAdapter extends HelperRecyclerViewAdapter {

    /**
     * Receives delete and item taps; it is set from outside after construction.
     */
    private ISwipeMenuClickListener swipeMenuClickListener;

    @Override
    protected void HelperBindData(HelperRecyclerViewHolder helperRecyclerViewHolder, int i, Object o) {
        bindMenuItem(helperRecyclerViewHolder, i, (MenuBean) o);
    }

    /**
     * The caller's layout must contain list_icon, list_title, list_content, list_collect_num,
     * list_browse_num, btDelete and smContentView, since bindMenuItem looks up each of those ids.
     */
    public MenuListCollectAdapter(Context context, int layoutId) {
        super(context,layoutId);
    }

    protected void bindMenuItem(HelperRecyclerViewHolder holder, int pos, MenuBean menuBean) {

        SimpleDraweeView menuIcon = (SimpleDraweeView) holder.getView(R.id.list_icon);
        String cover = menuBean.getCover();
        menuIcon.setImageURI(cover != null ? Uri.parse(cover) : null);
        holder.setText(R.id.list_title, menuBean.getName());
        holder.setText(R.id.list_content, getMaterialStr(menuBean));
        holder.setText(R.id.list_collect_num, menuBean.getCollect()+"");
        holder.setText(R.id.list_browse_num, menuBean.getViews()+"");

        // Listeners are reattached on every bind, so the captured bean and position always belong
        // to the row's current data.
        holder.setOnClickListener(R.id.btDelete, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MenuListCollectAdapter.this.onDeleteClicked(menuBean, pos, v);
            }
        });

        holder.setOnClickListener(R.id.smContentView, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MenuListCollectAdapter.this.onItemClicked(menuBean, pos, v);
            }
        });
    }

    /**
     * pos is the adapter position at bind time and is passed straight to onDeleteBtnCilck.
     */
    private void onDeleteClicked(MenuBean menuBean, int pos, View v) {
        swipeMenuClickListener.onDeleteBtnCilck(menuBean, pos);
    }

    private void onItemClicked(MenuBean item, int pos, View v) {
        swipeMenuClickListener.onItemClick(v, item, pos);
    }

    /**
     * Same joining as in MenuListAdapter: names separated by 、 with the trailing separator
     * removed, and an empty string when there are no ingredients.
     */
    private String getMaterialStr(MenuBean menuBean) {
        StringBuilder stringBuilder=new StringBuilder();
        if(menuBean!=null){
            List<MenuStuffBean> menuStuffBeans=menuBean.getStuffList();
            if(menuStuffBeans!=null && menuStuffBeans.size()>0){
                for(MenuStuffBean stuffBean:menuStuffBeans){
                    stringBuilder.append(stuffBean.getStuffName());
                    stringBuilder.append("、");
                }
            }
        }
        String matterialStr=stringBuilder.toString();
        if(matterialStr.contains("、")){
            matterialStr=matterialStr.substring(0,matterialStr.length()-1);
        }
        return matterialStr;
    }

    /**
     * Replaces any listener set earlier.
     */
    public void setSwipeMenuClickListener(ISwipeMenuClickListener swipeMenuClickListener) {
        this.swipeMenuClickListener = swipeMenuClickListener;
    }
}
