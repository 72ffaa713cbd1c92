/*
 * Binds DevProductBean rows for a popup list, showing the upper-cased MAC, the product name and
 * the icon URL. A bound or unbound label appears only for module ids that CustomSettings accepts.
 * setFlag stores a value that the shown binding code does not read.
 */
package com.dev.bind.ui.activity.adpter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.dev.bind.ui.R;
import com.dev.bind.ui.util.CustomSettings;
import com.calsalio.bind.bean.device.DevProductBean;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;

import java.util.HashMap;
import java.util.Map;

public class PopupAdapter extends HelperRecyclerViewAdapter<DevProductBean> {
    private boolean flag = true;
    private Map<String, Integer> typeCounts;
    private int count = 0;

    public PopupAdapter(Context context, int res) {
        super(context, res);
        typeCounts = new HashMap<String, Integer>();
        typeCounts.clear();
    }

    @Override
    protected void HelperBindData(HelperRecyclerViewHolder viewHolder, int position, DevProductBean Object) {
        final DevProductBean productBean = Object;
        // A null bean returns before any setText, so a reused row keeps whatever it showed before.
        if (productBean == null) {
            return;
        }
        String mac = productBean.getDeviceMacAddr();
        // An empty MAC clears the content view; any other MAC is shown upper-cased.
        if (!TextUtils.isEmpty(mac)) {
            viewHolder.setText(R.id.dev_detail_content, mac.toUpperCase());
        } else {
            viewHolder.setText(R.id.dev_detail_content, "");
        }
        String name = productBean.getProductName();
        viewHolder.setText(R.id.dev_pro_name,name);

        viewHolder.setImageUrl(R.id.dev_pop_icon_url,productBean.getProductIcon());

        // The bind label is only set for module ids that CustomSettings.isExtraTypeId accepts; for
        // other rows it is hidden.
        if(CustomSettings.isExtraTypeId(productBean.getModuleId())){
            // The label is visible only when isBind is true, so an unbound row holds the not-bound
            // text while it stays GONE.
            viewHolder.getView(R.id.tv_is_bind).setVisibility(productBean.isBind()? TextView.VISIBLE:TextView.GONE);
            ((TextView)viewHolder.getView(R.id.tv_is_bind)).setText(productBean.isBind()?R.string.device_is_bound:R.string.device_is_not_bound );
        } else {
            viewHolder.getView(R.id.tv_is_bind).setVisibility(TextView.GONE);
        }
    }

    public void setFlag(boolean f){
        this.flag = f;
    }

}
