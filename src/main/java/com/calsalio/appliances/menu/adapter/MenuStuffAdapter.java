/*
 * Binds MenuStuffBean ingredients into rows holding the name and dosage text. The helper base
 * class calls HelperBindData for each row, which casts the item and forwards it to bindStuffItem.
 * No state is kept between rows.
 */
package com.calsalio.appliances.menu.adapter;

import android.content.Context;

import com.calsalio.appliances.common.model.menu.MenuStuffBean;
import com.calsalio.appliances.menu.R;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;

/**
 * 原材料
 */
public class MenuStuffAdapter extends HelperRecyclerViewAdapter {

    @Override
    protected void HelperBindData(HelperRecyclerViewHolder helperRecyclerViewHolder, int i, Object o) {
        bindStuffItem(helperRecyclerViewHolder,i, (MenuStuffBean) o);
    }

    public MenuStuffAdapter(Context context) {
        super(context, R.layout.item_menu_material);
    }

    protected void bindStuffItem(HelperRecyclerViewHolder holder, int pos, MenuStuffBean stuffBean) {
        holder.setText(R.id.tv_material_name, stuffBean.getStuffName());
        // The dosage text is shown exactly as the bean returns it, in its own view beside the
        // name.
        holder.setText(R.id.tv_material_content, stuffBean.getStuffDosage());
    }
}
