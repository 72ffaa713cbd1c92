/*
 * Supplies type-name labels to a list-style view through the CustomAdapter base, using the
 * getCount, getItem and getView pattern. The list passed to the constructor is kept by reference
 * and read on every call. Row views are inflated once and reused through a ViewHolder stored in
 * each view's tag.
 */
package com.calsalio.appliances.menu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calsalio.appliances.baseui.list.CustomAdapter;
import com.calsalio.appliances.menu.R;
import com.calsalio.appliances.menu.model.MenuTypeBean;

import java.util.List;

public class MenuTypeLabelAdapter extends CustomAdapter {

    private LayoutInflater inflater;
    private List<MenuTypeBean> typeBeans;

    public MenuTypeLabelAdapter(Context context, List<MenuTypeBean> typeBeans) {
        this.typeBeans = typeBeans;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return typeBeans == null ? 0 : typeBeans.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns null when there are no items; otherwise the index goes to List.get unchanged.
        return getCount() == 0 ? null : (Object) typeBeans.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The item id is simply the position.
        return i;
    }

    class ViewHolder {
        TextView label;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // Only a new view is inflated and tagged; a recycled view already carries its holder in
        // its tag, so findViewById is not repeated.
        if (view == null) {
            // Inflating with the parent but attachToRoot false applies the parent's layout params
            // without adding the view to it.
            view = inflater.inflate(R.layout.item_menu_type_label, viewGroup, false);
            viewHolder = new ViewHolder();
            viewHolder.label = (TextView) view.findViewById(R.id.tv_type_label);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        viewHolder.label.setText(typeBeans.get(i).getTypeName());
        return view;
    }
}
