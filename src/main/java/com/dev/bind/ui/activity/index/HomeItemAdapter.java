/*
 * Adapts a list of products for an AdapterView, one cell per product with name, code and a Fresco
 * image taken from the icon URI. getView inflates a cell only when no recycled view is given, and
 * caches its subviews in a ViewHold kept in the view's tag, so rebinding skips the view lookups. A
 * null product list counts as empty for getCount and gives null from getItem.
 */
package com.dev.bind.ui.activity.index;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dev.bind.ui.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.bind.bean.device.DevProductBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeItemAdapter extends BaseAdapter {


    private Context context;
    private List<DevProductBean> products;


    public HomeItemAdapter(Context context, List<DevProductBean> products) {
        this.context = context;
        this.products = products;
    }


    /**
     * Keys each product by type id and subtype id. A later product with the same key replaces the
     * earlier one, so the last wins: two products with type 3 and subtype 1 leave only the second.
     * The result follows HashMap order, not input order, and null or empty input gives null.
     */
    private List<DevProductBean<?>> removeDuplicates(List<DevProductBean<?>> list) {

        if (list == null || list.isEmpty()) {
            return null;
        }
        Map<String, DevProductBean<?>> uniqueMap = new HashMap<String, DevProductBean<?>>();
        for (DevProductBean<?> device : list) {
            String uniqueId = device.getDeviceTypeId() + "-" + device.getDeviceSubtypeId();
            uniqueMap.put(uniqueId, device);
        }
        return new ArrayList<DevProductBean<?>>(uniqueMap.values());
    }

    @Override
    public int getCount() {

        if (products != null) {
            return products.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        if (products != null) {
            return products.get(position);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id follows the position, not the product, when the list
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        if (products != null) {
            DevProductBean item = products.get(position);
            ViewHold holder;
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.item_home_category, null);
                holder = new ViewHold();

                holder.nameView = (TextView) convertView.findViewById(R.id.item_home_name);
                holder.codeView = (TextView) convertView.findViewById(R.id.item_home_code);
                holder.albumView = (SimpleDraweeView) convertView.findViewById(R.id.item_album);
                convertView.setTag(holder);
            } else {
                // A recycled view already carries its holder in the tag, set when that view was
                // inflated in the branch above.
                holder = (ViewHold) convertView.getTag();
            }


            holder.nameView.setText(item.getProductName());
            holder.codeView.setText(item.getProductCode());

            if (!TextUtils.isEmpty(item.getProductIcon())) {
                Uri uri = Uri.parse(item.getProductIcon());
                holder.albumView.setImageURI(uri);
            } else {
                // Clearing the image stops a recycled cell from showing the previous product's
                // icon.
                holder.albumView.setImageURI((Uri) null);
            }
        }

        return convertView;
    }


    private static class ViewHold {

        private TextView nameView;
        private TextView codeView;
        private SimpleDraweeView albumView;
    }
}
