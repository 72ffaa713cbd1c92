/*
 * Binds category names into a menu list. The row at selectedIndex gets a white background and the
 * selected text color, and every other row gets the normal colors. Colors are resolved once, in
 * the constructor. Changing the selection redraws nothing, so callers follow it with
 * notifyDataSetChanged, as MenuView does.
 */
package com.dev.bind.ui.activity.index;

import android.content.Context;
import android.graphics.Color;

import androidx.core.content.ContextCompat;

import com.dev.bind.ui.R;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;

import java.util.List;

public class MenuAdapter extends HelperRecyclerViewAdapter<String> {

    private Context context;
    /**
     * Starts at 0, so the first row shows as selected before any tap.
     */
    private int selectedIndex = 0;
    private int selectedTextColor;
    private int normalBgColor;

    private int normalTextColor;

    private int lastIndex = 0;

    public MenuAdapter(List<String> list, Context context, int... layoutIds) {
        super(list, context, layoutIds);
        this.context = context;
        selectedTextColor = ContextCompat.getColor(context, R.color.menu_text_sel);

        normalBgColor = ContextCompat.getColor(this.context, R.color.background);
        normalTextColor = ContextCompat.getColor(this.context, R.color.menu_text);
    }


    private void showSelected(HelperRecyclerViewHolder helperRecyclerViewHolder) {
        helperRecyclerViewHolder.setBackgroundColor(R.id.item_name, Color.WHITE);
        helperRecyclerViewHolder.setTextColor(R.id.item_name, selectedTextColor);
    }


    private void showNormal(HelperRecyclerViewHolder helperRecyclerViewHolder) {
        helperRecyclerViewHolder.setBackgroundColor(R.id.item_name, normalBgColor);
        helperRecyclerViewHolder.setTextColor(R.id.item_name, normalTextColor);
    }


    @Override
    protected void HelperBindData(HelperRecyclerViewHolder helperRecyclerViewHolder, int i, String mData) {
        // Each bind sets both the background and the text color, so a recycled row never keeps
        // another row's highlight.
        if (i == selectedIndex) {
            showSelected(helperRecyclerViewHolder);
        } else {
            showNormal(helperRecyclerViewHolder);
        }

        helperRecyclerViewHolder.setText(R.id.item_name, mData);
    }


    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }
}
