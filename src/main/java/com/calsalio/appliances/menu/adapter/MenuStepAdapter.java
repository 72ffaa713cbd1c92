/*
 * Binds MenuStepBean cooking steps into rows with a step image, a 1-based step number and the step
 * text. HelperBindData casts each item and passes it to bindStepItem.
 */
package com.calsalio.appliances.menu.adapter;

import android.content.Context;
import android.net.Uri;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.appliances.menu.R;
import com.calsalio.appliances.menu.model.MenuStepBean;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;

/**
 * 步骤
 */
public class MenuStepAdapter extends HelperRecyclerViewAdapter {

    @Override
    protected void HelperBindData(HelperRecyclerViewHolder helperRecyclerViewHolder, int i, Object o) {
        bindStepItem(helperRecyclerViewHolder,i, (MenuStepBean) o);
    }

    public MenuStepAdapter(Context context) {
        super(context, R.layout.item_menu_step);
    }

    protected void bindStepItem(HelperRecyclerViewHolder holder, int pos, MenuStepBean stepBean) {
        SimpleDraweeView menuStepIcon = (SimpleDraweeView) holder.getView(R.id.menu_step_icon);
        menuStepIcon.setImageURI(Uri.parse(stepBean.getStepCover()));
        // The number is the holder position plus one, followed by 、. The row at position 0 reads
        // "1、" and position 2 reads "3、".
        holder.setText(R.id.menu_step_postion,holder.getPosition()+1+"、");
        holder.setText(R.id.menu_step_content, stepBean.getStepIntro());
    }
}
