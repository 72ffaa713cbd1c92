/*
 * Binds MenuBean items into recipe list rows showing the cover, name, an ingredient summary,
 * collect count and view count. HelperBindData casts each item and passes it to bindMenuItem,
 * which builds the ingredient text through getMaterialStr.
 */
package com.calsalio.appliances.menu.adapter;

import android.content.Context;
import android.net.Uri;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.appliances.common.model.menu.MenuBean;
import com.calsalio.appliances.common.model.menu.MenuStuffBean;
import com.calsalio.appliances.menu.R;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;

import java.util.List;

/**
 *菜谱列表
 */
public class MenuListAdapter extends HelperRecyclerViewAdapter {

    @Override
    protected void HelperBindData(HelperRecyclerViewHolder helperRecyclerViewHolder, int i, Object o) {
        bindMenuItem(helperRecyclerViewHolder,i, (MenuBean) o);
    }

    public MenuListAdapter(Context context) {
        super(context, R.layout.item_menu_tortanex_menu);
    }

    protected void bindMenuItem(HelperRecyclerViewHolder holder, int pos, MenuBean menuBean) {
        SimpleDraweeView menuIcon = (SimpleDraweeView) holder.getView(R.id.sdv_menu_icon);
        // Only null is checked here; an empty cover string is still parsed.
        menuIcon.setImageURI(menuBean.getCover() == null ? null : Uri.parse(menuBean.getCover()));
        holder.setText(R.id.tv_title, menuBean.getName());
        holder.setText(R.id.tv_content, getMaterialStr(menuBean));
        holder.setText(R.id.tv_collect_num, menuBean.getCollect()+"");
        holder.setText(R.id.tv_browse_num, menuBean.getViews()+"");
    }


    /**
     * Joins ingredient names with the 、 separator. Example: names egg and salt build "egg、salt、",
     * and the trailing separator is then cut to give "egg、salt". A null bean or a null or empty
     * list yields an empty string.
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
        String matterialStr = stringBuilder.toString();
        // With no ingredients the builder is empty and nothing is cut. When a separator is
        // present, the last character is always the one appended by the loop.
        if(matterialStr.contains("、")){
            matterialStr = matterialStr.substring(0, matterialStr.length()-1);
        }
        return matterialStr;
    }

}
