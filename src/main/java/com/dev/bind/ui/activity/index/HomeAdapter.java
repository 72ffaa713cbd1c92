/*
 * Binds the products of one device type into grid cells, filling name, code and icon for each row
 * through the helper view holder.
 */
package com.dev.bind.ui.activity.index;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.dev.bind.ui.R;
import com.dev.bind.ui.activity.index.listener.DevProductCallback;
import com.dev.bind.ui.util.CustomSettings;
import com.calsalio.bind.bean.device.DevProductBean;
import com.calsalio.bind.bean.device.DevTypeIdBean;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;

public class HomeAdapter extends HelperRecyclerViewAdapter<DevProductBean> {


    private Context context;

    private DevTypeIdBean typeBean;

    private DevProductCallback productClickListener;

    public HomeAdapter(Context context, DevTypeIdBean typeBean) {
        // The product list comes straight from the type bean, so typeBean must not be null.
        super(typeBean.getProduct(), context, R.layout.item_home_category);
        this.context = context;
        this.typeBean = typeBean;
    }

    @Override
    protected void HelperBindData(HelperRecyclerViewHolder helperRecyclerViewHolder, int i, DevProductBean mData) {
        DevProductBean item = mList.get(i);

        helperRecyclerViewHolder.setText(R.id.item_home_name, item.getProductName());
        helperRecyclerViewHolder.setText(R.id.item_home_code, item.getProductCode());

        // The code view is only ever made visible here. When the setting is off, its visibility is
        // whatever the layout or an earlier bind left.
        if (CustomSettings.isShowProductCode()) {
            helperRecyclerViewHolder.getView(R.id.item_home_code).setVisibility(View.VISIBLE);
        }

        // An empty icon string skips the image load and leaves the cell's current image.
        if (!TextUtils.isEmpty(item.getProductIcon())) {
            helperRecyclerViewHolder.setImageUrl(R.id.item_album, item.getProductIcon());
        }
    }


    public void setProductClickListener(DevProductCallback productClickListener) {
        this.productClickListener = productClickListener;
    }
}
